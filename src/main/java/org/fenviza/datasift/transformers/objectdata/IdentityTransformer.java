package org.fenviza.datasift.transformers.objectdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractTransformer;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * The IdentityTransformer returns its data (data.data), of any class, as it
 * is. It lets a transformation spec copy a value into its results.
 */
public class IdentityTransformer extends AbstractTransformer {

	/**
	 * Logging
	 */
	private final Log log = getLog();

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return EntityUtils.NO_CONFIG_PARAMETERS;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetDataParameterDefinitions()
	 */
	public Map doGetDataParameterDefinitions() {
		return EntityUtils.SINGLE_DATA_OBJECT_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doTransform()
	 */
	protected Object doTransform() throws TransformationNotPossibleException {
		if (isDataParameterNullForProcess("data")) {
			throw new TransformationNotPossibleException();
		}
		Object value = getDataParameterForProcess("data");
		if (log.isDebugEnabled()) {
			log.debug(getNameForLog() + "Returning value: \"" + value + "\" as it is");
		}
		return value;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doReset()
	 */
	protected void doReset() {
		/**
		 * Nothing to do.
		 */
	}
}
