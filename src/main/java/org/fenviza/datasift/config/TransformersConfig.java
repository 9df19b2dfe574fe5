package org.fenviza.datasift.config;

import java.util.HashMap;

/**
 * Set of named Transformer configurations.
 */
public class TransformersConfig extends HashMap {

	/** Add a transformer configuration, indexed by it's name. **/
	public void addTransformerConfig(TransformerConfig transformerConfig) {
		put(transformerConfig.getName(), transformerConfig);
	}

	/** Get a transformer configuration, indexed by it's name. **/
	public TransformerConfig getTransformerConfig(String name) {
		return (TransformerConfig)get(name);
	}
}
