package org.fenviza.datasift.transformers.mapdata;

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
 * The MultivaluedMapAsMapsMapTransformer transforms a Map
 * into a Map with Map objects. This transformer
 * allows the configuration of a subset of properties to transform
 * (config.setProperties).
 * The Map object in each of the entries depends on a given property,
 * that is defined by the setProperties array and an index at the end
 * of its name, for example ".0", ".1", ".12", etc.
 * This transformer is like MultivaluedMapAsBeanMapTransformer, but instead of generating 
 * Bean objects as a result of the transformation, this transformer does generate a
 * bunch of Map objects that are appended to a Map object as a result of the transformation.
 * 
 */
public class MultivaluedMapAsMapsMapTransformer extends AbstractTransformer {

	/**
	 * Logging
	 */
	private final Log log = getLog();
	
	/**
	 * The name of the configuration parameter of the keys to be set on each map
	 */
	public static final String SET_PROPERTIES_CONFIG_PARAMETER_NAME = "setProperties";
	
	/**
	 * The definitions of the configuration parameters of this transformer
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
					/**
					 * The names of the keys to be set on each map
					 */
					new ConfigParameterDefinition(SET_PROPERTIES_CONFIG_PARAMETER_NAME,
							String.class.getName(), true, true)});
	
	/**
	 * The name of the class property, which has to be ignored because it
	 * can be present in some beans, but it is not really a property to set
	 */
	private static final String CLASS_PROPERTY_NAME = "class";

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
			// Fails before anything else when the "data" map is missing or null.
			throw new TransformationNotPossibleException();
		}
		
		/**
		 * Do transformation
		 */
		Map value = (Map)getDataParameterForProcess("data");
		String[] setProperties = (String[])getConfigParameterForProcess(SET_PROPERTIES_CONFIG_PARAMETER_NAME);
		if (log.isDebugEnabled()) {
			log.debug(getNameForLog() + "Transforming value: \"" + value + "\", " +
					"into a Map of Map objects, by " +
					"setting on them the values for the following keys: " + 
					Arrays.asList(setProperties));
		}
		
		/**
		 * Collect the distinct indices found in the entry names
		 */
		Set resultMapKeySet = new HashSet();
		Iterator entriesIter = value.keySet().iterator();
		while (entriesIter.hasNext()) {
			// Every key of the data map must be a String, or this cast fails.
			String currentEntry = (String)entriesIter.next();
			// Keys sharing an index collapse into one result entry. A key matching no property, or
			// equal to one, yields "", so a map under "" built from the plain keys is added as
			// well.
			resultMapKeySet.add(getIndexFromEntry(currentEntry, setProperties));
		}
		/**
		 * Those are our indices
		 */
		String[] resultMapKeys = (String[])resultMapKeySet.toArray(new String[0]);
		/**
		 * The values for the mapping
		 */
		Map results = new HashMap();
		/**
		 * For each key of the results Maps
		 */
		for (int i = 0; i < resultMapKeys.length; i++) {			
			/**
			 * Do double mapping
			 */
			Map currentResult = new HashMap();
			/**
			 * Set properties
			 */
			for (int j = 0; j < setProperties.length; j++) {
				/**
				 * Copy the indexed value under the plain key
				 */
				Object newValue = value.get(setProperties[j] + resultMapKeys[i]);
				// Every inner map holds all setProperties keys, with null where the indexed entry
				// is absent. Unlike the bean variant, nothing here can fail.
				currentResult.put(setProperties[j], newValue);
			}
			/**
			 * Now set map on result map
			 */
			results.put(resultMapKeys[i], currentResult);
		}
		// With setProperties {"name","age"} and data {"name.0"="a", "age.0"=3, "name.1"="b"}, the
		// result is {".0"={name=a, age=3}, ".1"={name=b, age=null}}. An empty data map gives an
		// empty result.
		return results;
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
				// The entry starts with this property, so this is exactly the suffix after it. The
				// shortest suffix wins: with "name" and "nameShort", the entry "nameShort.3" gives
				// ".3".
				String candidateResult = StringUtils.substringAfter(entryName, setProperties[i]);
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
