package org.fenviza.datasift;

import java.util.Map;

import org.fenviza.datasift.exceptions.DataParametersException;

/**
 * Base interface for the entities that process data: validators and transformers. Besides its
 * configuration, a processing entity takes data parameters, which are set before every process
 * and cleared after it.
 */
public interface ProcessingEntity extends ConfigurableEntity {

	/**
	 * @return a Map of data parameter name to {@link ConfigParameterDefinition}
	 */
	public Map getDataParameterDefinitions();

	/**
	 * Sets the data to be processed.
	 * 
	 * @param dataParameters a Map of data parameter name to value
	 * @throws DataParametersException if a value is not of the class its definition needs
	 */
	public void setDataParameters(Map dataParameters) throws DataParametersException;

	/**
	 * Clears the data, leaving the entity ready for the next process.
	 */
	public void reset();
}
