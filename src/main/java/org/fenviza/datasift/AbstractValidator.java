package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;

/**
 * Base class of the validators: {@link #validate()} checks that configuration and data were set
 * and hands on to {@link #doValidate()}.
 */
public abstract class AbstractValidator extends ParametrizableEntity implements Validator {

	/**
	 * @see org.fenviza.datasift.Validator#validate()
	 */
	public boolean validate() throws DataNotInitializedException, ConfigNotInitializedException {
		checkInitializedForProcess();
		return doValidate();
	}

	/** Validates the data of the current process */
	protected abstract boolean doValidate();
}
