package org.fenviza.datasift.validators.stringdata;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether the String data is a URL, that is, whether
 * a {@link java.net.URL URL} object can be created from it: it must have a
 * protocol the JVM knows (such as http, https, ftp, file or jar).
 */
public class StringIsUrlValidator extends AbstractValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[]{
			EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
			EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION});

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
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append(getNameForLog()).append(
					"Validating whether value: \"").append(value).append(
					"\", which will ").append(trim.booleanValue() ? "" : "not ").append(
					"be trimmed, is a URL").toString());
		}
		if (trim.booleanValue()) {
			value = value.trim();
		}
		try {
			new URL(value);
			return true;
		} catch (MalformedURLException mue) {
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
