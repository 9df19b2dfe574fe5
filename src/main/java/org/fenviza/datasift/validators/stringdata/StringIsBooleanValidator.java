package org.fenviza.datasift.validators.stringdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether a single String data parameter can be
 * successfully converted to a Boolean, and, if an expected value is supplied
 * in the configuration (through the {@link #EXPECTED_VALUE_CONFIG_PARAMETER_NAME
 * expectedValue} parameter), whether the converted Boolean is that value.<br>
 * <br>
 * Accepted values for true are "true", "on" and "yes" (case insensitive);
 * accepted values for false are "false", "off" and "no" (case insensitive).
 * Only these values are accepted.
 */
public class StringIsBooleanValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * value that the Boolean created from the String must be converted to
	 */
	public static final String EXPECTED_VALUE_CONFIG_PARAMETER_NAME = "expectedValue";
	
	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION = 
			EntityUtils.buildConfigParameterDefinitionsMap(
					new ConfigParameterDefinition[]{
					EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
					EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
					new ConfigParameterDefinition(EXPECTED_VALUE_CONFIG_PARAMETER_NAME, "java.lang.Boolean", false, false)});
	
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
		// A null value is judged by acceptNull alone; trimming and expectedValue play no part.
		if (isDataParameterNullForProcess("data")) {
			Boolean acceptNull = (Boolean) getConfigParameterForProcess("acceptNull");
			return acceptNull.booleanValue();
		}
		String value = (String) getDataParameterForProcess("data");
		Boolean trim = (Boolean) getConfigParameterForProcess("trim");
		boolean checkValue = false;
    	Boolean expectedValue = null;
    	// Without expectedValue any of the six accepted words passes; with it, only the words that
    	// map to that value pass.
    	if (!isConfigParameterNullForProcess(EXPECTED_VALUE_CONFIG_PARAMETER_NAME)) {
    		checkValue = true;
    		expectedValue = (Boolean) getConfigParameterForProcess(EXPECTED_VALUE_CONFIG_PARAMETER_NAME);
    	}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating whether value: \"").append(value).append(
					"\", which will ").append(
					trim.booleanValue() ? "" : "not ").append("be trimmed, is a ").append(
					"boolean").append(checkValue ? new StringBuffer().append(
					" (with value: ").append(expectedValue).append(")").toString() : "").toString());
		}
		// Trimming happens before lowercasing and mapping, so with trim off " yes" is rejected.
		if (trim.booleanValue()) {
			value = value.trim();
		}
		// Lowercasing makes matching case-insensitive: "YES", "On" and "TRUE" all end up as
		// "true".
		value = value.toLowerCase();
		if (value.equals("on") || value.equals("yes")) {
			value = "true";
		}
		else if (value.equals("off") || value.equals("no")) {
			value = "false";
		}
		// After mapping only "true" and "false" are left as valid forms; anything else, such as
		// "1" or "y", fails.
		if (value.equals("true") || value.equals("false")) {
			if (checkValue) {
				// Worked: with expectedValue false, "Off" passes and "yes" fails.
				if (expectedValue.booleanValue() == Boolean.valueOf(value).booleanValue()) {
					return true;
				}
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * @see org.fenviza.datasift.Validator#reset()
	 */
	protected void doReset() {
		return;
	}

}
