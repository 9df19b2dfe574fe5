package org.fenviza.datasift;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;
import org.fenviza.datasift.exceptions.DataParametersException;
import org.fenviza.datasift.exceptions.errors.ParameterClassMismatchError;

/**
 * Base class of the processing entities: besides the configuration it keeps the data parameters
 * of the current process, which {@link #reset()} clears.
 */
public abstract class ParametrizableEntity extends ConfigParametrizableEntity implements ProcessingEntity {

	/** Data parameter name to value; null until set and after a reset */
	private Map dataParameters = null;

	/**
	 * @see org.fenviza.datasift.ProcessingEntity#getDataParameterDefinitions()
	 */
	public Map getDataParameterDefinitions() {
		return doGetDataParameterDefinitions();
	}

	/**
	 * Sets the data parameters, after checking that every non null value is of the class its
	 * definition needs.
	 * 
	 * @see org.fenviza.datasift.ProcessingEntity#setDataParameters(java.util.Map)
	 */
	public void setDataParameters(Map dataParameters) throws DataParametersException {
		List errors = new ArrayList();
		Map definitions = getDataParameterDefinitions();
		Iterator dataParametersIter = dataParameters.entrySet().iterator();
		while (dataParametersIter.hasNext()) {
			Map.Entry currentDataParameter = (Map.Entry) dataParametersIter.next();
			String parameterName = (String) currentDataParameter.getKey();
			Object value = currentDataParameter.getValue();
			ConfigParameterDefinition definition = (ConfigParameterDefinition) definitions.get(parameterName);
			if ((definition != null) && (value != null) &&
					!EntityUtils.isObjectOfClass(value, definition.getClassName(), definition.isMultivalued())) {
				errors.add(new ParameterClassMismatchError(parameterName, value.getClass().getName(),
					EntityUtils.classToDisplay(definition.getClassName(), definition.isMultivalued())));
			}
		}
		if (!errors.isEmpty()) {
			if (getLog().isDebugEnabled()) {
				getLog().debug(getNameForLog() + "ERROR: Data parameters of wrong class: " +
					EntityUtils.valuesToDisplay(dataParameters));
			}
			throw new DataParametersException(errors);
		}
		this.dataParameters = dataParameters;
	}

	/**
	 * @see org.fenviza.datasift.ProcessingEntity#reset()
	 */
	public void reset() {
		dataParameters = null;
		doReset();
	}

	/** Gets the data parameter definitions of the concrete entity */
	protected abstract Map doGetDataParameterDefinitions();

	/** Clears whatever the concrete entity keeps for a single process */
	protected abstract void doReset();

	/** Gets the value of a data parameter for the current process */
	protected Object getDataParameterForProcess(String name) {
		return (dataParameters == null) ? null : dataParameters.get(name);
	}

	/** Tells whether a data parameter is missing or null */
	protected boolean isDataParameterNullForProcess(String name) {
		return getDataParameterForProcess(name) == null;
	}

	/**
	 * Checks that the entity is ready to process: configuration set and complete, and data set
	 * @throws ConfigNotInitializedException if the configuration is not
	 * @throws DataNotInitializedException if no data was set
	 */
	protected void checkInitializedForProcess() throws ConfigNotInitializedException, DataNotInitializedException {
		checkConfigInitialized();
		if (dataParameters == null) {
			throw new DataNotInitializedException(getNameForLog() + "No data was set");
		}
	}
}
