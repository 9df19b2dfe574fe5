package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;

/**
 * Base interface for all data validators. Any validator is a processing entity, and thus it implements the
 * {@code ProcessingEntity} interface.
 */
public interface Validator extends ProcessingEntity {

	/**
	 * Validates the data that as been set for the validator. The validation performed on the data depends on the used
	 * validator. A Boolean object result is obtained from this validation: true if the data is valid, false otherwhite.
	 * 
	 * @return true if the data set form the validator is valid, false otherwhite
	 * @throws DataNotInitializedException
	 * @throws ConfigNotInitializedException
	 */
	public boolean validate() throws DataNotInitializedException, ConfigNotInitializedException;
}
