package org.fenviza.datasift.config;

/**
 * Transformer configuration.
 */
public class TransformerConfig extends EntityConfig {

	/**
	 * A transformer configuration is always complete.
	 */
	protected boolean doIsComplete() {
		// No transformer setting is required beyond the name and the class name.
		return true;
	}
}
