package org.fenviza.datasift;

import java.util.Map;

/**
 * Base interface for every entity kept in a registry. An entity has a name, defines the
 * configuration parameters it takes and receives their values from the registry.
 */
public interface ConfigurableEntity {

	/**
	 * @return the name the entity was registered under
	 */
	public String getName();

	/**
	 * @param name the name the entity was registered under
	 */
	public void setName(String name);

	/**
	 * @return a Map of parameter name to {@link ConfigParameterDefinition}
	 */
	public Map getConfigParameterDefinitions();

	/**
	 * @param name the parameter name
	 * @return the definition of the configuration parameter, or null if there is none of that name
	 */
	public ConfigParameterDefinition getConfigParameterDefinition(String name);

	/**
	 * Sets the configuration of the entity; values are already objects of the defined classes.
	 * 
	 * @param configParameters a Map of parameter name to value
	 */
	public void setConfigParameters(Map configParameters);
}
