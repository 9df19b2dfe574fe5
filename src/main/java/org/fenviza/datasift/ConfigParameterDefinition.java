package org.fenviza.datasift;

/**
 * Definition of a parameter of an entity: its name, the name of the class its values must have,
 * whether it takes an array of values of that class, whether it is required and the value used
 * when none was set. Configuration and data parameters are defined with this same class.
 */
public class ConfigParameterDefinition {

	private final String name;
	private final String className;
	private final boolean multivalued;
	private final boolean required;
	private final Object defaultValue;

	/**
	 * Creates a definition with no default value
	 */
	public ConfigParameterDefinition(String name, String className, boolean multivalued, boolean required) {
		this(name, className, multivalued, required, null);
	}

	/**
	 * Creates a definition whose value, when none is set, is the given default
	 */
	public ConfigParameterDefinition(String name, String className, boolean multivalued, boolean required,
			Object defaultValue) {
		this.name = name;
		this.className = className;
		this.multivalued = multivalued;
		this.required = required;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public boolean isMultivalued() {
		return multivalued;
	}

	public boolean isRequired() {
		return required;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
