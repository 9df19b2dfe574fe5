package org.fenviza.datasift;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;
import org.fenviza.datasift.exceptions.RegistryNotInitializedException;

/**
 * Registry of Resolver entities. Its fields are static and declared again here, so all
 * ResolverRegistry instances share one digester, parsing cache, pair of configuration maps and
 * initialized flag. None of that state is shared with the other registries.
 */
public class ResolverRegistry extends EntityRegistry {

	private static Log log = LogFactory.getLog(ResolverRegistry.class);

	/**
	 * File names handed to EntityRegistry through getDefaultConfigurationFile() and
	 * getConfigurationRulesFile().
	 */
	private static final String DEFAULT_CONFIGURATION_FILE = "datasift-resolvers.xml";
	private static final String CONFIGURATION_RULES_FILE = "datasift-resolvers-rules.xml";

	private static final Class ENTITY_INTERFACE = Resolver.class;

	/**
	 * Only the cache is created up front. The digester and both configuration maps stay null until
	 * their setters run.
	 */
	private static Map parsingCache = new HashMap();
	private static Digester digester = null;

	// Resolvers configuration
	private static Map initialEntityClassesMap = null;
	private static Map initialEntityConfigurationsMap = null;

	/**
	 * Changed only through setRegistryInitialized, and the change applies to all instances at
	 * once.
	 */
	private static boolean registryInitialized = false;

	/**
	 * Empty constructor, validates that the registry was initialized
	 * 
	 * @throws RegistryNotInitializedException
	 */
	protected ResolverRegistry() throws RegistryNotInitializedException {
		super();
	}

	public Resolver getResolver(String entityName, Map configParameters) throws ConfigParametersException,
			EntityNotFoundException {
		// Casts whatever getEntity returns, so an entity that does not implement Resolver
		// surfaces here as a ClassCastException.
		return (Resolver) this.getEntity(entityName, configParameters);
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getEntityInterface()
	 */
	protected Class getEntityInterface() {
		return ENTITY_INTERFACE;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getDefaultConfigurationFile()
	 */
	protected String getDefaultConfigurationFile() {
		return DEFAULT_CONFIGURATION_FILE;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getConfigurationRulesFile()
	 */
	protected String getConfigurationRulesFile() {
		return CONFIGURATION_RULES_FILE;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getDigester()
	 */
	protected Digester getDigester() {
		return digester;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#setDigester(org.apache.commons.digester.Digester)
	 */
	protected void setDigester(Digester digester) {
		// Writes the static field, so the digester is replaced for every instance, not just this
		// one.
		this.digester = digester;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getParsingCache()
	 */
	protected Map getParsingCache() {
		return parsingCache;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#getInitialEntityClassesMap()
	 */
	protected Map getInitialEntityClassesMap() {
		return initialEntityClassesMap;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#setInitialEntityClassesMap(java.util.Map)
	 */
	protected void setInitialEntityClassesMap(Map initialClasses) {
		// Replaces the shared map for all instances. Passing null puts it back into its starting
		// state.
		this.initialEntityClassesMap = initialClasses;
	}

	/**
	 * Retrieves the initial configuration parameters from the entities that will be registered
	 * 
	 * @return a Map object with the initial configuration parameters read from the registers' configuration file
	 */
	protected Map getInitialEntityConfigurationsMap() {
		return initialEntityConfigurationsMap;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#setInitialEntityConfigurationsMap(java.util.Map)
	 */
	protected void setInitialEntityConfigurationsMap(Map initialConfigurations) {
		this.initialEntityConfigurationsMap = initialConfigurations;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#isRegistryInitialized()
	 */
	protected boolean isRegistryInitialized() {
		return this.registryInitialized;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#setRegistryInitialized(boolean)
	 */
	protected void setRegistryInitialized(boolean initialized) {
		this.registryInitialized = initialized;
	}

	/**
	 * @see org.fenviza.datasift.EntityRegistry#doSpecificValidation(org.fenviza.datasift.ConfigurableEntity)
	 */
	protected boolean doSpecificValidation(ConfigurableEntity entityInstance) {
		// There is no resolver-specific check, so every instance passes this step.
		return true;
	}

}
