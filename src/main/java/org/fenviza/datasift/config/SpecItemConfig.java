package org.fenviza.datasift.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration of a spec item: its name, the registry name of its entity, the entity's
 * configuration parameters, the data parameters (data parameter name to the selector the resolver
 * picks its value with) and the nested items that iterating entities run on each element.
 */
public class SpecItemConfig {

	private String name;
	private String entityName;
	/** Configuration parameter name to value; never null */
	private Map configParamsConfig = new HashMap();
	/** Data parameter name to selector; never null */
	private Map dataParamsConfig = new HashMap();
	/** Nested SpecItemConfig objects; never null */
	private List nestedItems = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Map getConfigParamsConfig() {
		return configParamsConfig;
	}

	/** Adds a configuration parameter for the entity, replacing any value it had. **/
	public void addConfigParam(String name, Object value) {
		configParamsConfig.put(name, value);
	}

	public Map getDataParamsConfig() {
		return dataParamsConfig;
	}

	/** Binds a data parameter of the entity to the selector its value is resolved with. **/
	public void addDataParam(String name, String selector) {
		dataParamsConfig.put(name, selector);
	}

	public List getNestedItems() {
		return nestedItems;
	}

	/**
	 * Adds a nested item. The name is the one SpecConfig uses, so the same rules build items at any
	 * depth.
	 */
	public void addSpecItemConfig(SpecItemConfig nestedItem) {
		nestedItems.add(nestedItem);
	}

	/**
	 * Returns a copy of this item, with its own maps and list, to be used as a top level item of
	 * the internal spec of an iterating entity.
	 */
	public SpecItemConfig cloneAsNotNested() {
		SpecItemConfig clone = new SpecItemConfig();
		clone.setName(name);
		clone.setEntityName(entityName);
		clone.configParamsConfig.putAll(configParamsConfig);
		clone.dataParamsConfig.putAll(dataParamsConfig);
		clone.nestedItems.addAll(nestedItems);
		return clone;
	}
}
