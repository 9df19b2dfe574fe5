package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * Base interface for all data transformers. Any transformer is a processing entity, and thus it implements the
 * {@code ProcessingEntity} interface.
 */
public interface Transformer extends ProcessingEntity {

	/**
	 * Transforms the data that as been set for the transformer. The transformation performed on the data depends on the
	 * used transformer. The result is obtained in the form of an object.
	 * 
	 * @return the result of transformation performend on the data set for the transforemer.
	 * @throws DataNotInitializedException
	 * @throws ConfigNotInitializedException
	 * @throws TransformationNotPossibleException
	 */
	public Object transform() throws DataNotInitializedException, ConfigNotInitializedException,
			TransformationNotPossibleException;
}
