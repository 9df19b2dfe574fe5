package org.fenviza.datasift.config;

import java.util.HashMap;

/**
 * Set of named Validator configurations.
 */
public class ValidatorsConfig extends HashMap {

	/** Add a validator configuration, indexed by it's name. **/
	public void addValidatorConfig(ValidatorConfig validatorConfig) {
		put(validatorConfig.getName(), validatorConfig);
	}

	/** Get a validator configuration, indexed by it's name. **/
	public ValidatorConfig getValidatorConfig(String name) {
		return (ValidatorConfig)get(name);
	}
}
