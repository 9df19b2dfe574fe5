package org.fenviza.datasift.validators.stringdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether a String data parameter can be successfully
 * converted to a int, and, if it does not have its minimum and maximum
 * allowed values configured with their default values (reachable through
 * {@link java.lang.Integer#MIN_VALUE Integer.MIN_VALUE} and
 * {@link java.lang.Integer#MAX_VALUE Integer.MAX_VALUE}), that the converted
 * int is both greater than (or equal to) the minimum value and smaller
 * than (or equal to) the maximum value configured.
 */
public class StringIsIntegerValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * minimum allowed value to which the String can be converted as a int
	 */
	public static final String MIN_VALUE_CONFIG_PARAMETER_NAME = "minValue";
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * maximum allowed value to which the String can be converted as a int
	 */
	public static final String MAX_VALUE_CONFIG_PARAMETER_NAME = "maxValue";

	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
		EntityUtils.buildConfigParameterDefinitionsMap(
				new ConfigParameterDefinition[] {
				EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
				EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
				new ConfigParameterDefinition(MIN_VALUE_CONFIG_PARAMETER_NAME,
				"java.lang.Integer", false, false, new Integer(Integer.MIN_VALUE)),
				new ConfigParameterDefinition(MAX_VALUE_CONFIG_PARAMETER_NAME,
				"java.lang.Integer", false, false, new Integer(Integer.MAX_VALUE))});
	
	/**
	 * @see org.fenviza.datasift.ConfigParametrizableEntity#doGetConfigParameterDefinitions()
	 * @return The configuration parameters of this data-taker
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.ParametrizableEntity#doGetDataParameterDefinitions()
	 * @return The data parameters of this data-taker
	 */
	public Map doGetDataParameterDefinitions() {
		return EntityUtils.SINGLE_DATA_STRING_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.Validator#validate()
	 * @return Whether the value was successfully validated
	 */
	protected boolean doValidate() {
		if (isDataParameterNullForProcess("data")) {
			Boolean acceptNull = (Boolean) getConfigParameterForProcess("acceptNull");
			return acceptNull.booleanValue();
		}
		String value = (String) getDataParameterForProcess("data");
		Boolean trim = (Boolean) getConfigParameterForProcess("trim");
		
		// The defaults, Integer.MIN_VALUE and Integer.MAX_VALUE, make every parseable int pass the
		// range test.
		Integer minValue = (Integer) getConfigParameterForProcess(MIN_VALUE_CONFIG_PARAMETER_NAME);
		Integer maxValue = (Integer) getConfigParameterForProcess(MAX_VALUE_CONFIG_PARAMETER_NAME);
		boolean checkValue = false;
		// checkValue only changes the debug message; the range test below is applied whether it is
		// set or not.
		if (minValue.intValue() > Integer.MIN_VALUE || maxValue.intValue() < Integer.MAX_VALUE) {
			checkValue = true;
		}
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating whether value: \"").append(value).append(
					"\", which will ").append(trim.booleanValue() ? "" : "not ").append(
					"be trimmed, is an integer").append(checkValue ? new StringBuffer().append(
					" (between ").append(minValue).append(" and ").append(maxValue).append(")").toString() : 
						"").toString());
		}
		// Integer.valueOf does not skip whitespace, so with trim off " 5" fails to parse.
		if (trim.booleanValue()) {
			value = value.trim();
		}
		try {
			// Only decimal digits are accepted, so "5.0" and "1e3" throw. Text beyond int range,
			// such as "2147483648", throws too, so it fails whatever the bounds.
			Integer intValue = Integer.valueOf(value);
			// Bounds are inclusive: minValue 1 and maxValue 10 accept "1" and "10" and reject "0"
			// and "11".
			if (intValue.intValue() < minValue.intValue() ||
					intValue.intValue() > maxValue.intValue()) {
				return false;
			}
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * @see org.fenviza.datasift.Validator#reset()
	 */
	protected void doReset() {
		return;
	}

}
