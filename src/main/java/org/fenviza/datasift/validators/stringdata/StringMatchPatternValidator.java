package org.fenviza.datasift.validators.stringdata;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Validator which checks whether the whole String data matches the regular
 * expression configured through the {@link #PATTERN_CONFIG_PARAMETER_NAME
 * pattern} parameter, written as {@link java.util.regex.Pattern Pattern}'s
 * javadoc specifies.<br>
 * <br>
 * The built-in StringIsEmail validator is this class with an e-mail pattern
 * preset.
 */
public class StringMatchPatternValidator extends AbstractStringValidator {
	/**
	 * The logger
	 */
	private final Log log = getLog();
	
	/**
	 * Indicates the name of the configuration parameter which specifies the
	 * regular expression the whole String must match
	 */
	public static final String PATTERN_CONFIG_PARAMETER_NAME = "pattern";
	
	/**
	 * The configuration parameters of this validator
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[]{
			EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
			EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
			new ConfigParameterDefinition(PATTERN_CONFIG_PARAMETER_NAME,
			"java.lang.String", false, true)});
	
	/**
	 * The compiled pattern, built on the first validation
	 */
	private Pattern pattern = null;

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
		// The pattern is compiled on the first call after each configuration, and reused afterwards
		if (null == pattern) {
			String patternStr = (String) getConfigParameterForProcess(PATTERN_CONFIG_PARAMETER_NAME);
			try {
				pattern = Pattern.compile(patternStr);
			} catch (PatternSyntaxException pse) {
				log.error(new StringBuffer().append(getNameForLog()).append(
						"Pattern \"").append(patternStr).append("\" is not a valid ").append(
						"regular expression").toString(), pse);
				return false;
			}
		}
		// matches() requires the whole value to match, not just a part of it
		return pattern.matcher(value).matches();
	}

	/**
	 * Sets a new configuration, dropping the pattern compiled from the previous one
	 * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
	 */
	public void setConfigParameters(Map configParameters) {
		super.setConfigParameters(configParameters);
		pattern = null;
	}

}
