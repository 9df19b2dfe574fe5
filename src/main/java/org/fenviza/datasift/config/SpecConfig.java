package org.fenviza.datasift.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a spec: its name, the registry name of its resolver with the resolver's
 * configuration parameters, and its items, kept by item name.
 */
public class SpecConfig {

	private String name;
	private String resolver;
	/** Resolver parameter name to value; never null */
	private Map resolverConfigParams = new HashMap();
	/** Item name to SpecItemConfig */
	private Map specItemConfigs = new HashMap();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResolver() {
		return resolver;
	}

	public void setResolver(String resolver) {
		this.resolver = resolver;
	}

	public Map getResolverConfigParams() {
		return resolverConfigParams;
	}

	/** Adds a configuration parameter for the resolver, replacing any value it had. **/
	public void addResolverConfigParam(String name, Object value) {
		resolverConfigParams.put(name, value);
	}

	public Map getSpecItemConfigs() {
		return specItemConfigs;
	}

	/** Adds an item, replacing any item of the same name. **/
	public void addSpecItemConfig(SpecItemConfig specItemConfig) {
		specItemConfigs.put(specItemConfig.getName(), specItemConfig);
	}

	public String toString() {
		return "[SPEC " + name + " | RESOLVER: " + resolver + " | ITEMS: " + specItemConfigs.keySet() + "]";
	}
}
