package org.fenviza.datasift;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.exceptions.ConfigNotInitializedException;

/**
 * Base class of every entity: it keeps the entity name and the configuration set by the registry,
 * and gives the configuration values to the process, falling back on the defaults of the
 * definitions.
 * 
 * @see ConfigParameterDefinition
 */
public abstract class ConfigParametrizableEntity implements ConfigurableEntity {

	// Logger, named after the concrete entity class
	private final Log log = LogFactory.getLog(getClass());

	private String name;
	/** Configuration parameter name to value; null until the registry sets it */
	private Map configParameters = null;

	/**
	 * @see org.fenviza.datasift.ConfigurableEntity#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see org.fenviza.datasift.ConfigurableEntity#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see org.fenviza.datasift.ConfigurableEntity#getConfigParameterDefinitions()
	 */
	public Map getConfigParameterDefinitions() {
		return doGetConfigParameterDefinitions();
	}

	/**
	 * @see org.fenviza.datasift.ConfigurableEntity#getConfigParameterDefinition(java.lang.String)
	 */
	public ConfigParameterDefinition getConfigParameterDefinition(String name) {
		return (ConfigParameterDefinition) getConfigParameterDefinitions().get(name);
	}

	/**
	 * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
	 */
	public void setConfigParameters(Map configParameters) {
		this.configParameters = configParameters;
	}

	/** Gets the configuration parameter definitions of the concrete entity */
	protected abstract Map doGetConfigParameterDefinitions();

	/** Gets the logger of the concrete entity */
	protected Log getLog() {
		return log;
	}

	/** Gets the prefix that identifies this entity in log messages */
	protected String getNameForLog() {
		return "[" + name + "] ";
	}

	/**
	 * Gets the value of a configuration parameter: the one that was set or, if none was, the
	 * default value of its definition.
	 */
	protected Object getConfigParameterForProcess(String name) {
		Object value = (configParameters == null) ? null : configParameters.get(name);
		if (value == null) {
			ConfigParameterDefinition definition = getConfigParameterDefinition(name);
			if (definition != null) {
				value = definition.getDefaultValue();
			}
		}
		return value;
	}

	/** Tells whether a configuration parameter has no value, neither set nor default */
	protected boolean isConfigParameterNullForProcess(String name) {
		return getConfigParameterForProcess(name) == null;
	}

	/**
	 * Checks that a configuration was set and that every required parameter has a value
	 * @throws ConfigNotInitializedException if not
	 */
	protected void checkConfigInitialized() throws ConfigNotInitializedException {
		if (configParameters == null) {
			throw new ConfigNotInitializedException(getNameForLog() + "No configuration was set");
		}
		Iterator definitionsIter = getConfigParameterDefinitions().values().iterator();
		while (definitionsIter.hasNext()) {
			ConfigParameterDefinition definition = (ConfigParameterDefinition) definitionsIter.next();
			if (definition.isRequired() && isConfigParameterNullForProcess(definition.getName())) {
				throw new ConfigNotInitializedException(getNameForLog() + "Required configuration " +
					"parameter \"" + definition.getName() + "\" has no value");
			}
		}
	}
}
