package org.fenviza.datasift.transformers.stringdata;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The StringAsUrlTransformer transforms a String (data.data) into a
 * {@link java.net.URL URL}.
 */
public class StringAsUrlTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) throws MalformedURLException {
		return new URL(value);
	}
}
