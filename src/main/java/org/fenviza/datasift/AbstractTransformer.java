package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * Base class of the transformers: {@link #transform()} checks that configuration and data were
 * set and hands on to {@link #doTransform()}.
 */
public abstract class AbstractTransformer extends ParametrizableEntity implements Transformer {

	/**
	 * @see org.fenviza.datasift.Transformer#transform()
	 */
	public Object transform() throws DataNotInitializedException, ConfigNotInitializedException,
			TransformationNotPossibleException {
		checkInitializedForProcess();
		return doTransform();
	}

	/** Transforms the data of the current process */
	protected abstract Object doTransform() throws TransformationNotPossibleException;
}
