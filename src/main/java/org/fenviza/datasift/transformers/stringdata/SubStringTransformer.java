package org.fenviza.datasift.transformers.stringdata;

import java.util.Map;

import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * The SubStringTransformer transforms a String (data.data) into the part of it
 * from config.beginIndex (0 by default) to config.endIndex (the end of the
 * String by default), as {@link java.lang.String#substring(int, int)
 * String.substring} gives it. Indexes outside the String make the
 * transformation not possible.
 */
public class SubStringTransformer extends AbstractStringTransformer {

	/**
	 * The name of the configuration parameter of the first index, inclusive
	 */
	public static final String BEGIN_INDEX_CONFIG_PARAMETER_NAME = "beginIndex";

	/**
	 * The name of the configuration parameter of the last index, exclusive
	 */
	public static final String END_INDEX_CONFIG_PARAMETER_NAME = "endIndex";

	/**
	 * The definitions of the configuration parameters of this transformer
	 */
	private static final Map CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {
					EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION,
					new ConfigParameterDefinition(BEGIN_INDEX_CONFIG_PARAMETER_NAME,
							Integer.class.getName(), false, false, new Integer(0)),
					new ConfigParameterDefinition(END_INDEX_CONFIG_PARAMETER_NAME,
							Integer.class.getName(), false, false)});

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) {
		int beginIndex = ((Integer) getConfigParameterForProcess(BEGIN_INDEX_CONFIG_PARAMETER_NAME)).intValue();
		int endIndex = value.length();
		if (!isConfigParameterNullForProcess(END_INDEX_CONFIG_PARAMETER_NAME)) {
			endIndex = ((Integer) getConfigParameterForProcess(END_INDEX_CONFIG_PARAMETER_NAME)).intValue();
		}
		return value.substring(beginIndex, endIndex);
	}
}
