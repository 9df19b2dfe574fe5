package org.fenviza.datasift.transformers.stringdata;

/**
 * The StringAsFloatTransformer transforms a String (data.data) into a
 * Float, as {@link java.lang.Float#valueOf(String) Float.valueOf} reads it.
 */
public class StringAsFloatTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) {
		return Float.valueOf(value);
	}
}
