package org.fenviza.datasift.transformers.stringdata;

/**
 * The StringAsDoubleTransformer transforms a String (data.data) into a
 * Double, as {@link java.lang.Double#valueOf(String) Double.valueOf} reads it.
 */
public class StringAsDoubleTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) {
		return Double.valueOf(value);
	}
}
