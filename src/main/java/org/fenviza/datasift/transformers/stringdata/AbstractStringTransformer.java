package org.fenviza.datasift.transformers.stringdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractTransformer;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * Base class of the transformers of String data (data.data). A null value
 * cannot be transformed; the value is trimmed when the trim configuration
 * parameter (true by default) says so, and a value that the concrete
 * transformer cannot read, so that it throws an exception, makes the
 * transformation not possible.
 */
public abstract class AbstractStringTransformer extends AbstractTransformer {

	/**
	 * Logging
	 */
	private final Log log = getLog();

	/**
	 * The definitions of the configuration parameters of the transformers
	 * which only take the trim parameter
	 */
	protected static final Map TRIM_CONFIG_PARAMETERS_DEFINITION =
			EntityUtils.buildConfigParameterDefinitionsMap(
			new ConfigParameterDefinition[] {EntityUtils.TRIM_CONFIG_PARAMETER_DEFINITION});

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetConfigParameterDefinitions()
	 */
	public Map doGetConfigParameterDefinitions() {
		return TRIM_CONFIG_PARAMETERS_DEFINITION;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doGetDataParameterDefinitions()
	 */
	public Map doGetDataParameterDefinitions() {
		return EntityUtils.SINGLE_DATA_STRING_PARAMETER;
	}

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doTransform()
	 */
	protected Object doTransform() throws TransformationNotPossibleException {
		if (isDataParameterNullForProcess("data")) {
			throw new TransformationNotPossibleException();
		}
		String value = (String) getDataParameterForProcess("data");
		// A transformer that does not define trim gets null here and leaves the value alone
		Boolean trim = (Boolean) getConfigParameterForProcess("trim");
		if ((trim != null) && trim.booleanValue()) {
			value = value.trim();
		}
		if (log.isDebugEnabled()) {
			log.debug(getNameForLog() + "Transforming value: \"" + value + "\"");
		}
		try {
			return transformString(value);
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(getNameForLog() + "ERROR: Cannot transform value: \"" + value + "\"", e);
			}
			throw new TransformationNotPossibleException();
		}
	}

	/**
	 * Transforms the (trimmed, if so configured) String value.
	 * 
	 * @param value the value, never null
	 * @return the result of the transformation
	 * @throws Exception if the value cannot be read
	 */
	protected abstract Object transformString(String value) throws Exception;

	/**
	 * @see org.fenviza.datasift.AbstractTransformer#doReset()
	 */
	protected void doReset() {
		/**
		 * Nothing to do.
		 */
	}
}
