package org.fenviza.datasift.config;

/**
 * Validator configuration.
 */
public class ValidatorConfig extends EntityConfig {

	/**
	 * A validator configuration is always complete.
	 */
	protected boolean doIsComplete() {
		// No validator setting is required beyond the name and the class name.
		return true;
	}
}
