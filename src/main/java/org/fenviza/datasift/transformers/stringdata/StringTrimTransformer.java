package org.fenviza.datasift.transformers.stringdata;

import java.util.Map;

import org.fenviza.datasift.EntityUtils;

/**
 * The StringTrimTransformer transforms a String (data.data) into the same
 * String without its leading and trailing blanks. It always trims, so it
 * takes no trim parameter.
 */
public class StringTrimTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return EntityUtils.NO_CONFIG_PARAMETERS;
	}

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) {
		return value.trim();
	}
}
