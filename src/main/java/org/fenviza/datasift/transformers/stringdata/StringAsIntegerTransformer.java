package org.fenviza.datasift.transformers.stringdata;

/**
 * The StringAsIntegerTransformer transforms a String (data.data) of decimal
 * digits into an Integer, as {@link java.lang.Integer#valueOf(String)
 * Integer.valueOf} reads it.
 */
public class StringAsIntegerTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) {
		return Integer.valueOf(value);
	}
}
