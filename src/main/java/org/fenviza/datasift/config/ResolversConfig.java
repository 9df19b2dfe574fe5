package org.fenviza.datasift.config;

import java.util.HashMap;

/**
 * Set of named Resolver configurations.
 */
public class ResolversConfig extends HashMap {

	/** Add a resolver configuration, indexed by it's name. **/
	public void addResolverConfig(ResolverConfig resolverConfig) {
		// A later config with the same getName() value replaces the earlier one in this map.
		put(resolverConfig.getName(), resolverConfig);
	}

	/** Get a resolver configuration, indexed by it's name. **/
	public ResolverConfig getResolverConfig(String name) {
		return (ResolverConfig)get(name);
	}
}
