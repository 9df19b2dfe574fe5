package org.fenviza.datasift.transformers.mapdata;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractTransformer;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 *The MapAsBeanTransformer transforms a map (data.data) into a JavaBean of a class
 * specified (config.beanClassName). This transformer
 * allows the configuration of a subset of the bean properties to be set
 * (config.setProperties) so only those properties will be set
 * using values from the entries in the map with the same key as the property name.
 * Note that the bean has to have an empty constructor in order to be constructed.
 * This transformer is like MultivaluedMapAsBeanMapTransformer, but instead of generating 
 * a Map object as a result of the transformation, this transformer does generate a single
 * JavaBean as a result of the transformation.
 * 
 */
public class MapAsBeanTransformer extends AbstractTransformer {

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

	/***
	 * @see org.fenviza.datasift.AbstractTransformer#doTransform()
	 */
	protected Object doTransform() 
	throws TransformationNotPossibleException {

		/**
		 * Check if parameter for process is present
		 */
		if (isDataParameterNullForProcess("data")) {
			// Fails before any config value is read, so a missing or null "data" map never reaches
			// bean creation.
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
					"into an object of class " + beanClassName + ", by " +
					"setting the following properties: " + Arrays.asList(setProperties));
		}
		/**
		 * Create bean from scratch
		 */
		Object bean = null;
		try {
			// A fresh bean is built on every call, so the class must be loadable and have an
			// accessible no-argument constructor. Any failure here surfaces only as
			// TransformationNotPossibleException, with the cause logged at debug level.
			Class beanClass = Class.forName(beanClassName);
			bean = beanClass.newInstance();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(getNameForLog() + "ERROR: Cannot create an " +
						"instance of \"" + beanClassName + "\"", e);
			}
			throw new TransformationNotPossibleException();
		}
		// Descriptors are read from the class of the first bean built after each configuration,
		// and reused on later calls until setConfigParameters sets a new one.
		if (propertyDescriptors == null) {
			/**
			 * Initialize list of property descriptors if not initialized yet
			 */
			propertyDescriptors = getPropertyDescriptors(bean);
		}
		/**
		 * Set properties
		 */
		for (int i = 0; i < setProperties.length; i++) {
			// The lookup is by exact property name. The class property is never in the map, so
			// naming it in setProperties fails here.
			PropertyDescriptor propertyDescriptor = 
				(PropertyDescriptor)propertyDescriptors.get(setProperties[i]);
			if (propertyDescriptor == null) {
				/**
				 * There is no property with the given name in this bean!
				 */
				if (log.isDebugEnabled()) {
					log.debug(getNameForLog() + "ERROR: No property with name \"" + 
							setProperties[i] + "\" in bean");
				}
				throw new TransformationNotPossibleException();
			}
			// A read-only property has a descriptor but no write method.
			Method writeMethod = propertyDescriptor.getWriteMethod();
			if (writeMethod == null) {
				/**
				 * There is no set method for the property
				 */
				if (log.isDebugEnabled()) {
					log.debug(getNameForLog() + "ERROR: No set method for " +
							"property \"" + setProperties[i] + "\" in bean");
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
				Object newValue = value.get(setProperties[i]);
				// A key that is absent from the map, or mapped to null, passes null to the setter.
				// For a primitive-typed setter the reflective call then throws, which ends up as
				// TransformationNotPossibleException. Map entries not named in setProperties are
				// ignored.
				writeMethod.invoke(bean, new Object[] {newValue});
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug(getNameForLog() + "ERROR: An exception was thrown " +
							"when invoking set method for property \"" + 
							setProperties[i] + "\"", e);
				}
				// The first failing property aborts the whole transform, so no partially filled
				// bean is ever returned.
				throw new TransformationNotPossibleException();
			}
		}
		return bean;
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
		// Keys are introspected property names; for example, getFirstName/setFirstName gives
		// "firstName".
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
			// Introspection reports getClass() as a read-only property named class. It is dropped
			// so it can never be a target.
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
	
}
