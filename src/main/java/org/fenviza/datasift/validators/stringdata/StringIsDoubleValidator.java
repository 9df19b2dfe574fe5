package org.fenviza.datasift.validators.stringdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether a String data parameter can be successfully
 * converted to a double, and, if it does not have its minimum and maximum
 * allowed values configured with their default values (-{@link
 * java.lang.Double#MAX_VALUE Double.MAX_VALUE} and
 * {@link java.lang.Double#MAX_VALUE Double.MAX_VALUE}), that the converted
 * double is both greater than (or equal to) the minimum value and smaller
 * than (or equal to) the maximum value configured.
 */
public class StringIsDoubleValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * minimum allowed value to which the String can be converted as a double
	 */
	public static final String MIN_VALUE_CONFIG_PARAMETER_NAME = "minValue";
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * maximum allowed value to which the String can be converted as a double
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
				"java.lang.Double", false, false, new Double(-Double.MAX_VALUE)),
				new ConfigParameterDefinition(MAX_VALUE_CONFIG_PARAMETER_NAME,
				"java.lang.Double", false, false, new Double(Double.MAX_VALUE))});
	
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
		
		// The defaults, -Double.MAX_VALUE and Double.MAX_VALUE, span the whole finite double
		// range.
		Double minValue = (Double) getConfigParameterForProcess(MIN_VALUE_CONFIG_PARAMETER_NAME);
		Double maxValue = (Double) getConfigParameterForProcess(MAX_VALUE_CONFIG_PARAMETER_NAME);
		boolean checkValue = false;
		// checkValue only changes the debug message; the range test below is applied whether it is
		// set or not.
		if (minValue.doubleValue() > -Double.MAX_VALUE || maxValue.doubleValue() < Double.MAX_VALUE) {
			checkValue = true;
		}
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating whether value: \"").append(value).append(
					"\", which will ").append(trim.booleanValue() ? "" : "not ").append(
					"be trimmed, is a double").append(checkValue ? new StringBuffer().append(
					" (between ").append(minValue).append(" and ").append(maxValue).append(")").toString() : 
						"").toString());
		}
		// Double.valueOf already ignores leading and trailing whitespace, so " 2.5 " parses even
		// with trim off.
		if (trim.booleanValue()) {
			value = value.trim();
		}
		try {
			// Double.valueOf also accepts forms like "1e3", "0x1p4" and a trailing "d" or "f"
			// suffix.
			Double doubleValue = Double.valueOf(value);
			// Bounds are inclusive. "NaN" parses but fails, since every comparison with NaN is
			// false; "Infinity" parses but exceeds even the default maximum. Worked: minValue 0
			// and maxValue 10 accept "10" and reject "10.0001".
			if (doubleValue.doubleValue() >= minValue.doubleValue() &&
					doubleValue.doubleValue() <= maxValue.doubleValue()) {
				return true;
			}
			return false;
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
