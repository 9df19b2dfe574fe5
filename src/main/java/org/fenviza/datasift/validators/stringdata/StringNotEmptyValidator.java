package org.fenviza.datasift.validators.stringdata;

/**
 * Validator which checks whether the String data is not empty. As the data
 * is trimmed by default, a String of blanks is empty unless the trim
 * parameter is false.
 */
public class StringNotEmptyValidator extends AbstractStringValidator {

	/**
	 * @see org.fenviza.datasift.validators.stringdata.AbstractStringValidator#validateString(String)
	 */
	protected boolean validateString(String value) {
		return value.length() > 0;
	}

}
