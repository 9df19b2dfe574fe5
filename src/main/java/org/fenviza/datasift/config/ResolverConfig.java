package org.fenviza.datasift.config;

/**
 * Resolver configuration.
 */
public class ResolverConfig extends EntityConfig {

	/**
	 * A resolver configuration is always complete.
	 */
	protected boolean doIsComplete() {
		// No resolver setting is required, so completeness is never false.
		return true;
	}
}
