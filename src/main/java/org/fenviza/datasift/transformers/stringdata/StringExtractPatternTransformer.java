package org.fenviza.datasift.transformers.stringdata;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * The StringExtractPatternTransformer transforms a String (data.data) into the
 * part of it that the first match of a regular expression (config.pattern,
 * required) gives in a group (config.group, 0 by default: the whole match).
 * A String with no match cannot be transformed.
 */
public class StringExtractPatternTransformer extends AbstractStringTransformer {

	/**
	 * The name of the configuration parameter of the regular expression
	 */
	public static final String PATTERN_CONFIG_PARAMETER_NAME = "pattern";

	/**
	 * The name of the configuration parameter of the group to extract
	 */
	public static final String GROUP_CONFIG_PARAMETER_NAME = "group";

	/**
	 * The definitions of the configuration parameters of this transformer
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
					EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
					new ConfigParameterDefinition(PATTERN_CONFIG_PARAMETER_NAME,
							String.class.getName(), false, true),
					new ConfigParameterDefinition(GROUP_CONFIG_PARAMETER_NAME,
							Integer.class.getName(), false, false, new Integer(0))});

	/**
	 * The compiled pattern, built on the first transformation
	 */
	private Pattern pattern = null;

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) throws TransformationNotPossibleException {
		if (null == pattern) {
			pattern = Pattern.compile((String) getConfigParameterForProcess(PATTERN_CONFIG_PARAMETER_NAME));
		}
		Matcher matcher = pattern.matcher(value);
		if (!matcher.find()) {
			throw new TransformationNotPossibleException();
		}
		// A group the pattern does not have throws IndexOutOfBoundsException
		return matcher.group(((Integer) getConfigParameterForProcess(GROUP_CONFIG_PARAMETER_NAME)).intValue());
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
