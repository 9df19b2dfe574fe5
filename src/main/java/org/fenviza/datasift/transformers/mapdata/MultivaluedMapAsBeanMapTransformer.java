package org.fenviza.datasift.transformers.mapdata;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractTransformer;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * The MultivaluedMapAsBeanMapTransformer transforms a Map (data.data)
 * containing values for different JavaBeans of a class specified (config.beanClassName)
 * into a Map of beans of that class. This transformer
 * allows the configuration of a subset of the bean properties to be set
 * (config.setProperties, list of all properties that are set in the bean) so only 
 * those properties will be set using values from the respective entries 
 * in the map with a matching property name followed by an index.
 * The resulting beans are put into the result Map under their index.
 * Note that the bean has to have an empty constructor in order to be constructed.
 * This transformer is like MapAsBeanTransformer, but instead of generating 
 * a single bean a result of the transformation, this transformer does generate a 
 * bunch of them that are appended to a Map object as a result of the transformation.
 * 
 */
public class MultivaluedMapAsBeanMapTransformer extends AbstractTransformer {

	/**
	 * Logging
	 */
	private final Log log = getLog();
	
	/**
	 * The name of the configuration parameter of the bean class name to be instantiated
	 */
	public static final String BEAN_CLASS_NAME_CONFIG_PARAMETER_NAME = "beanClassName";
	
	/**
	 * The name of the configuration parameter of the properties to be set on the bean
	 */
	public static final String SET_PROPERTIES_CONFIG_PARAMETER_NAME = "setProperties";
	
	/**
	 * The definitions of the configuration parameters of this transformer
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
					/**
					 * The name of the bean class to be instantiated
					 */
					new ConfigParameterDefinition(BEAN_CLASS_NAME_CONFIG_PARAMETER_NAME, 
							String.class.getName(), false, true),
					/**
					 * The names of the properties to be set on the bean
					 */
					new ConfigParameterDefinition(SET_PROPERTIES_CONFIG_PARAMETER_NAME,
							String.class.getName(), true, true)});
	
	/**
	 * The name of the class property, which has to be ignored because it
	 * can be present in some beans, but it is not really a property to set
	 */
	private static final String CLASS_PROPERTY_NAME = "class";

    /**
     * A map with all the property descriptors for the bean 
     */
    private Map propertyDescriptors;

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetDataParameterDefinitions()
	 */
	public Map doGetDataParameterDefinitions() {
		return EntityUtils.SINGLE_DATA_MAP_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doTransform()
	 */
	protected Object doTransform() throws TransformationNotPossibleException {
		/**
		 * Check if parameter for process is present
		 */
		if (isDataParameterNullForProcess("data")) {
			// Fails before anything else, so a missing or null "data" map never reaches bean
			// creation.
			throw new TransformationNotPossibleException();
		}
		
		/**
		 * Do transformation
		 */
		Map value = (Map)getDataParameterForProcess("data");
		String beanClassName = (String)getConfigParameterForProcess(BEAN_CLASS_NAME_CONFIG_PARAMETER_NAME);
		String[] setProperties = (String[])getConfigParameterForProcess(SET_PROPERTIES_CONFIG_PARAMETER_NAME);
		if (log.isDebugEnabled()) {
			log.debug(getNameForLog() + "Transforming value: \"" + value + "\", " +
					"into a Map of objects of class " + 
					beanClassName + ", by " +
					"setting on them the following properties: " + 
					Arrays.asList(setProperties));
		}
		
		// The bean built here exists only to be introspected and is then discarded. Descriptors
		// come from the class of the first call after each configuration and are reused until
		// setConfigParameters sets a new one.
		if (propertyDescriptors == null) {
			/**
			 * Get a test bean first
			 */
			Object bean = getBean(beanClassName);
			/**
			 * Initialize list of property descriptors if not initialized yet
			 */
			propertyDescriptors = getPropertyDescriptors(bean);
		}
		/**
		 * Collect the distinct indices found in the entry names
		 */
		Set resultMapKeySet = new HashSet();
		Iterator entriesIter = value.keySet().iterator();
		while (entriesIter.hasNext()) {
			// Every key of the data map must be a String, or this cast fails.
			String currentEntry = (String)entriesIter.next();
			// Keys that share an index collapse in the set. For example, "name.0" and "age.0"
			// yield one bean under ".0". A key that matches no property, or equals one exactly,
			// yields "", and a bean is then also built under "" from the plain keys.
			resultMapKeySet.add(getIndexFromEntry(currentEntry, setProperties));
		}
		/**
		 * Those are our indices
		 */
		String[] resultMapKeys = (String[])resultMapKeySet.toArray(new String[0]);
		/**
		 * The beans, keyed by index
		 */
		Map results = new HashMap();
		/**
		 * For each key of the results Maps
		 */
		for (int i = 0; i < resultMapKeys.length; i++) {			
			/**
			 * Create bean from scratch
			 */
			Object bean = getBean(beanClassName);
			/**
			 * Set properties
			 */
			for (int j = 0; j < setProperties.length; j++) {
				// Property names are checked only inside this loop. An empty data map therefore
				// returns an empty Map, even if setProperties names no real property.
				PropertyDescriptor propertyDescriptor = 
					(PropertyDescriptor)propertyDescriptors.get(setProperties[j]);
				if (propertyDescriptor == null) {
					/**
					 * There is no property with the given name in this bean!
					 */
					if (log.isDebugEnabled()) {
						log.debug(getNameForLog() + "ERROR: No property with name \"" + 
								setProperties[j] + "\" in bean");
					}
					throw new TransformationNotPossibleException();
				}
				Method writeMethod = propertyDescriptor.getWriteMethod();
				if (writeMethod == null) {
					/**
					 * There is no set method for the property
					 */
					if (log.isDebugEnabled()) {
						log.debug(getNameForLog() + "ERROR: No set method for " +
								"property \"" + setProperties[j] + "\" in bean");
					}
					throw new TransformationNotPossibleException();
				}
				/**
				 * Invoke set method
				 */
				try {
					/**
					 * Get value first
					 */
					Object newValue = value.get(setProperties[j] + resultMapKeys[i]);
					// An absent indexed key passes null to the setter. A primitive-typed setter
					// then makes the call throw, which becomes TransformationNotPossibleException.
					writeMethod.invoke(bean, new Object[] {newValue});
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug(getNameForLog() + "ERROR: An exception was thrown " +
								"when invoking set method for property \"" +
								setProperties[j] + "\"", e);
					}
					// One failing property aborts the whole transform, including beans already
					// built for other indices.
					throw new TransformationNotPossibleException();
				}
			}
			/**
			 * Now set bean on result map
			 */
			results.put(resultMapKeys[i], bean);
		}
		// Keys keep their separator exactly as found, e.g. ".0". Iteration order of the returned
		// HashMap is unspecified.
		return results;
	}
	
	/**
	 * Sets a new configuration, dropping the property descriptors read for the previous one
	 * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
	 */
	public void setConfigParameters(Map configParameters) {
		super.setConfigParameters(configParameters);
		propertyDescriptors = null;
	}
	
    /**
	 * @see org.fenviza.datasift.AbstractTransformer#doReset()
	 */
	@Override
	protected void doReset() {
		/**
		 * Nothing to do.
		 */
	}

	/***
	 * Get bean instance of the class specified.
	 * 
	 * @param beanClassName the given bean class
	 * @return the instance of bean
	 * @throws TransformationNotPossibleException if the bean cannot be instantiated
	 */
	private Object getBean(String beanClassName) throws TransformationNotPossibleException {
		Object result = null;
		try {
			// Called once per index, plus once for introspection on the first call after each
			// configuration. The class must have an accessible no-argument constructor.
			Class beanClass = Class.forName(beanClassName);
			result = beanClass.newInstance();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(getNameForLog() + "ERROR: Cannot create an " +
						"instance of \"" + beanClassName + "\"", e);
			}
			throw new TransformationNotPossibleException();
		}
		return result;
	}
	
	/***
	 * Get properties descriptors for bean.
	 * 
	 * @param object the object bean to introspect
	 * @return a Map with the distinct property names as the
	 * keys and the PropertyDescriptor instances as the values
	 * @throws TransformationNotPossibleException if a problem occurs
	 * while introspecting the bean
	 */
	@SuppressWarnings("unchecked")
	private Map getPropertyDescriptors(Object object) 
	throws TransformationNotPossibleException {
		Map result = new HashMap();
		BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(object.getClass());
		} catch (IntrospectionException e) {
			if (log.isDebugEnabled()) {
				log.debug(getNameForLog() + "ERROR: There was an " +
						"error while doing introspection on bean.", e);
			}
			throw new TransformationNotPossibleException();
		}
		PropertyDescriptor[] propertyDescriptorsArray = beanInfo.getPropertyDescriptors();
		for (int i = 0; i < propertyDescriptorsArray.length; i++) {
			String propertyName = propertyDescriptorsArray[i].getName();
			// getClass() shows up as a read-only property named class and is never settable, so it
			// is left out.
			if (!propertyName.equals(CLASS_PROPERTY_NAME)) {
				if (log.isTraceEnabled()) {
					log.trace(getNameForLog() + "Adding descriptor for " +
							"property \"" + propertyName + "\"");
				}
				result.put(propertyName, propertyDescriptorsArray[i]);
			}
		}
		return result;
	}
	
	/**
	 * Get the index of an entry: the shortest remainder of the entry name
	 * after one of the properties of the setProperties array that the entry
	 * name starts with.
	 * 
	 * @param entryName the name of the entry to check
	 * @param setProperties the names of the properties to look for
	 * @return the index of the entry, for example ".12" for "name.12" when
	 * "name" is one of the properties, or "" (empty String) if no property matches
	 */
    private String getIndexFromEntry(String entryName, String[] setProperties) {
		/**
		 * No candidate found yet
		 */
		String result = "";
		/**
		 * Check all candidates
		 */
		for (int i = 0; i < setProperties.length; i++) {
			if (entryName.startsWith(setProperties[i])) {
				// The entry starts with this property, so its first occurrence is at position 0
				// and this is exactly the suffix.
				String candidateResult = StringUtils.substringAfter(entryName, setProperties[i]);
				// The shortest suffix wins, so the longest matching property decides. With "name"
				// and "nameShort", the entry "nameShort.3" gives "Short.3" and ".3", and ".3" is
				// kept.
				if (result.equals("")) {
					result = candidateResult;
				} else if (result.length() > candidateResult.length()) {
					/**
					 * This candidateResult has less characters than the one that we
					 * had before, so this looks like our master node!
					 */
					result = candidateResult;
				}
			}
		}
		return result;
	}
}
