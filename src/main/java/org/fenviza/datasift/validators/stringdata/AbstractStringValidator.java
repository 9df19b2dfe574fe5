package org.fenviza.datasift.validators.stringdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Base class of the validators of a single String data parameter: a null
 * value is valid only if the acceptNull parameter says so, and the value is
 * trimmed before it is checked when the trim parameter (true by default)
 * says so.
 */
public abstract class AbstractStringValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * The configuration parameters of the validators which take no parameter
	 * but acceptNull and trim
	 */
	protected static final Map ACCEPT_NULL_AND_TRIM_CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[]{
			EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
			EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION});

	/**
	 * @see org.fenviza.datasift.ConfigParametrizableEntity#doGetConfigParameterDefinitions()
	 * @return The configuration parameters of this data-taker
	 */
	public Map doGetConfigParameterDefinitions() {
		return ACCEPT_NULL_AND_TRIM_CONFIG_PARAMETERS_DEFINITION;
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
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating value: \"").append(value).append(
					"\", which will ").append(trim.booleanValue() ? "" : "not ").append(
					"be trimmed").toString());
		}
		if (trim.booleanValue()) {
			value = value.trim();
		}
		return validateString(value);
	}

	/**
	 * Checks the (trimmed, if so configured) String value.
	 * 
	 * @param value the value, never null
	 * @return Whether the value is valid
	 */
	protected abstract boolean validateString(String value);
	
	/**
	 * @see org.fenviza.datasift.Validator#reset()
	 */
	protected void doReset() {
		return;
	}

}
