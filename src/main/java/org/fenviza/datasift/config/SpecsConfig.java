package org.fenviza.datasift.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The validation and transformation specs read from a specs configuration file, each kind kept
 * by spec name.
 */
public class SpecsConfig {

	/** Spec name to validation SpecConfig */
	private Map validationSpecConfigs = new HashMap();
	/** Spec name to transformation SpecConfig */
	private Map transformationSpecConfigs = new HashMap();

	public Map getValidationSpecConfigs() {
		return validationSpecConfigs;
	}

	public Map getTransformationSpecConfigs() {
		return transformationSpecConfigs;
	}

	/** Add a validation spec configuration, indexed by it's name. **/
	public void addValidationSpecConfig(SpecConfig specConfig) {
		validationSpecConfigs.put(specConfig.getName(), specConfig);
	}

	/** Add a transformation spec configuration, indexed by it's name. **/
	public void addTransformationSpecConfig(SpecConfig specConfig) {
		transformationSpecConfigs.put(specConfig.getName(), specConfig);
	}
}
