package org.fenviza.datasift.validators.stringdata;

import java.util.Map;

import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether the length of the String data (after it is
 * trimmed, if so configured) is both greater than (or equal to) the
 * {@link #MIN_LENGTH_CONFIG_PARAMETER_NAME minLength} parameter, 0 by
 * default, and smaller than (or equal to) the
 * {@link #MAX_LENGTH_CONFIG_PARAMETER_NAME maxLength} parameter, {@link
 * java.lang.Integer#MAX_VALUE Integer.MAX_VALUE} by default.
 */
public class StringLengthValidator extends AbstractStringValidator {
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * minimum allowed length of the String
	 */
	public static final String MIN_LENGTH_CONFIG_PARAMETER_NAME = "minLength";
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * maximum allowed length of the String
	 */
	public static final String MAX_LENGTH_CONFIG_PARAMETER_NAME = "maxLength";

	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
		EntityUtils.buildConfigParameterDefinitionsMap(
				new ConfigParameterDefinition[] {
				EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
				EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
				new ConfigParameterDefinition(MIN_LENGTH_CONFIG_PARAMETER_NAME,
				"java.lang.Integer", false, false, new Integer(0)),
				new ConfigParameterDefinition(MAX_LENGTH_CONFIG_PARAMETER_NAME,
				"java.lang.Integer", false, false, new Integer(Integer.MAX_VALUE))});

	/**
	 * @see org.fenviza.datasift.ConfigParametrizableEntity#doGetConfigParameterDefinitions()
	 * @return The configuration parameters of this data-taker
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.validators.stringdata.AbstractStringValidator#validateString(String)
	 */
	protected boolean validateString(String value) {
		Integer minLength = (Integer) getConfigParameterForProcess(MIN_LENGTH_CONFIG_PARAMETER_NAME);
		Integer maxLength = (Integer) getConfigParameterForProcess(MAX_LENGTH_CONFIG_PARAMETER_NAME);
		// Both bounds are inclusive: minLength 2 and maxLength 4 accept "ab" and "abcd" and
		// reject "a" and "abcde".
		return value.length() >= minLength.intValue() && value.length() <= maxLength.intValue();
	}

}
