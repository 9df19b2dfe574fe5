package org.fenviza.datasift.validators.stringdata;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Validator which checks whether the String data is a URL, that is, whether
 * a {@link java.net.URL URL} object can be created from it: it must have a
 * protocol the JVM knows (such as http, https, ftp, file or jar).
 */
public class StringIsUrlValidator extends AbstractStringValidator {

	/**
	 * @see org.fenviza.datasift.validators.stringdata.AbstractStringValidator#validateString(String)
	 */
	protected boolean validateString(String value) {
		try {
			new URL(value);
			return true;
		} catch (MalformedURLException mue) {
			return false;
		}
	}

}
