package org.fenviza.datasift.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of one entity: the name it is registered under, the name of its class and its
 * configuration parameters. Parameter values are Strings when they come from an XML file, and
 * objects of the classes the entity expects when they are added from code.
 */
public abstract class EntityConfig {

	private String name;
	private String className;
	/** Parameter name to value; never null */
	private Map configParams = new HashMap();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map getConfigParams() {
		return configParams;
	}

	/** Adds a configuration parameter, replacing any value it had. **/
	public void addConfigParam(String name, Object value) {
		configParams.put(name, value);
	}

	/**
	 * A configuration is complete when it has a name, a class name and whatever the concrete
	 * configuration requires.
	 */
	public boolean isComplete() {
		return (name != null) && (className != null) && doIsComplete();
	}

	/** Specific completeness check of each kind of entity configuration */
	protected abstract boolean doIsComplete();
}
