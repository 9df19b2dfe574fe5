package org.fenviza.datasift.transformers.stringdata;

import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * The StringAsBooleanTransformer transforms a String (data.data) into a
 * Boolean. The words taken are those the StringIsBoolean validator accepts:
 * "true", "on" and "yes" for true, "false", "off" and "no" for false
 * (case insensitive).
 */
public class StringAsBooleanTransformer extends AbstractStringTransformer {

	/**
	 * @see org.fenviza.datasift.transformers.stringdata.AbstractStringTransformer#transformString(String)
	 */
	protected Object transformString(String value) throws TransformationNotPossibleException {
		String word = value.toLowerCase();
		if (word.equals("true") || word.equals("on") || word.equals("yes")) {
			return Boolean.TRUE;
		}
		if (word.equals("false") || word.equals("off") || word.equals("no")) {
			return Boolean.FALSE;
		}
		throw new TransformationNotPossibleException();
	}
}
