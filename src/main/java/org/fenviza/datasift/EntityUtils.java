package org.fenviza.datasift;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenviza.datasift.exceptions.IncorrectParameterException;

/**
 * Constants and helpers shared by the entities and the registries: the common parameter
 * definitions, and the conversion and checking of parameter values.
 */
public class EntityUtils {

	/** Definitions map of an entity that takes no configuration parameters */
	public static final Map NO_CONFIG_PARAMETERS = Collections.unmodifiableMap(new HashMap());

	/** Whether a null data value is valid; Boolean, false by default */
	public static final ConfigParameterDefinition ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION =
		new ConfigParameterDefinition("acceptNull", "java.lang.Boolean", false, false, Boolean.FALSE);

	/** Whether a String data value is trimmed before it is processed; Boolean, true by default */
	public static final ConfigParameterDefinition TRIM_CONFIG_PARAMETER_DEFINITION =
		new ConfigParameterDefinition("trim", "java.lang.Boolean", false, false, Boolean.TRUE);

	/** Name of the data parameter of the entities that take a single one */
	private static final String SINGLE_DATA_PARAMETER_NAME = "data";

	/** Data parameter definitions: one required parameter "data" of the class each name gives */
	public static final Map SINGLE_DATA_BOOLEAN_PARAMETER = buildSingleDataParameter("java.lang.Boolean", false);
	public static final Map SINGLE_DATA_DOUBLE_PARAMETER = buildSingleDataParameter("java.lang.Double", false);
	public static final Map SINGLE_DATA_FLOAT_PARAMETER = buildSingleDataParameter("java.lang.Float", false);
	public static final Map SINGLE_DATA_INTEGER_PARAMETER = buildSingleDataParameter("java.lang.Integer", false);
	public static final Map SINGLE_DATA_STRING_PARAMETER = buildSingleDataParameter("java.lang.String", false);
	public static final Map SINGLE_DATA_MAP_PARAMETER = buildSingleDataParameter("java.util.Map", false);
	public static final Map SINGLE_DATA_COLLECTION_PARAMETER = buildSingleDataParameter("java.util.Collection", false);
	public static final Map SINGLE_DATA_OBJECT_PARAMETER = buildSingleDataParameter("java.lang.Object", false);
	/** An array of objects of any class */
	public static final Map SINGLE_DATA_OBJECT_ARRAY_PARAMETER = buildSingleDataParameter("java.lang.Object", true);

	/** private constructor... **/
	private EntityUtils() {}

	/**
	 * Builds the definitions map of an entity.
	 * @param definitions the parameter definitions
	 * @return an unmodifiable Map of parameter name to definition
	 */
	public static Map buildConfigParameterDefinitionsMap(ConfigParameterDefinition[] definitions) {
		Map result = new HashMap();
		for (int i = 0; i < definitions.length; i++) {
			result.put(definitions[i].getName(), definitions[i]);
		}
		return Collections.unmodifiableMap(result);
	}

	private static Map buildSingleDataParameter(String className, boolean multivalued) {
		return buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[] {
			new ConfigParameterDefinition(SINGLE_DATA_PARAMETER_NAME, className, multivalued, true)});
	}

	/**
	 * Builds a parameter value from its text. A String is the text itself, a Boolean is "true" or
	 * "false" (in any case) and any other class is built by its constructor taking a String. The
	 * text of a multivalued parameter is a comma separated list, each part trimmed, and the value
	 * an array of the class.
	 * @param name the parameter name, for the exception
	 * @param text the text of the value
	 * @param className the class of the value
	 * @param multivalued whether the value is an array
	 * @return the value
	 * @throws IncorrectParameterException if the text cannot be turned into the class
	 */
	public static Object obtainParameterFromString(String name, String text, String className, boolean multivalued)
			throws IncorrectParameterException {
		try {
			Class parameterClass = Class.forName(className);
			if (!multivalued) {
				return valueFromString(text, parameterClass);
			}
			String[] parts = StringUtils.split(text, ',');
			Object values = Array.newInstance(parameterClass, parts.length);
			for (int i = 0; i < parts.length; i++) {
				Array.set(values, i, valueFromString(parts[i].trim(), parameterClass));
			}
			return values;
		}
		catch (Exception e) {
			throw new IncorrectParameterException(name);
		}
	}

	private static Object valueFromString(String text, Class parameterClass) throws Exception {
		if (parameterClass == String.class) {
			return text;
		}
		if (parameterClass == Boolean.class) {
			// the Boolean constructor would read any other text as false
			if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
				throw new IllegalArgumentException("Not a boolean: " + text);
			}
			return Boolean.valueOf(text);
		}
		return parameterClass.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
	}

	/**
	 * Tells whether a value is of a class, or, when multivalued, an array whose elements all are.
	 * A null value, or a null element, is of any class.
	 */
	public static boolean isObjectOfClass(Object value, String className, boolean multivalued) {
		if (value == null) {
			return true;
		}
		Class parameterClass = null;
		try {
			parameterClass = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			return false;
		}
		if (!multivalued) {
			return parameterClass.isInstance(value);
		}
		if (!(value instanceof Object[])) {
			return false;
		}
		Object[] values = (Object[]) value;
		for (int i = 0; i < values.length; i++) {
			if ((values[i] != null) && !parameterClass.isInstance(values[i])) {
				return false;
			}
		}
		return true;
	}

	/** Gets the class name to show in messages, for example "java.lang.String[]" */
	public static String classToDisplay(String className, boolean multivalued) {
		return multivalued ? className + "[]" : className;
	}

	/** Gets a Map of parameter values as text for the logs, with arrays shown as lists */
	public static String valuesToDisplay(Map values) {
		if (values == null) {
			return "null";
		}
		StringBuffer strBuff = new StringBuffer("{");
		Iterator valuesIter = values.entrySet().iterator();
		while (valuesIter.hasNext()) {
			Map.Entry currentValue = (Map.Entry) valuesIter.next();
			Object value = currentValue.getValue();
			strBuff.append(currentValue.getKey()).append("=");
			strBuff.append((value instanceof Object[]) ? Arrays.asList((Object[]) value) : value);
			if (valuesIter.hasNext()) {
				strBuff.append(", ");
			}
		}
		return strBuff.append("}").toString();
	}

	/**
	 * Builds a Locale from its text, as "pt", "pt_BR" or "en_US_x".
	 */
	public static Locale obtainLocaleFromString(String localeStr) {
		// The locale text is split on '_' or '.': "pt_BR" gives language pt and country
		// BR, and "en_US_x" adds variant x; parts after the third are ignored.
		String[] localeSpec = StringUtils.split(localeStr, "_.");
		String language = localeSpec[0];
		if (1 == localeSpec.length) {
			return new Locale(language);
		}
		String country = localeSpec[1];
		if (2 == localeSpec.length) {
			return new Locale(language, country);
		}
		String variant = localeSpec[2];
		return new Locale(language, country, variant);
	}
}
