package org.fenviza.datasift;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.config.EntityConfig;
import org.fenviza.datasift.config.LocalDTDEntityResolver;
import org.fenviza.datasift.config.RegistryBootstrapUtils;
import org.fenviza.datasift.config.SAXErrorHandler;
import org.fenviza.datasift.exceptions.ConfigFileNotFoundException;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.ConfigurationException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;
import org.fenviza.datasift.exceptions.IncorrectParameterException;
import org.fenviza.datasift.exceptions.InvalidConfigFileException;
import org.fenviza.datasift.exceptions.RegistryNotInitializedException;
import org.xml.sax.EntityResolver;

/**
 * This is a registry for an entity. An <i>entity</i> is just a java instance of class derived from an interface.
 * Registry can obtain an entity by name, with parameters. The registry initially loads a file with base configuration.
 * Later, another configuration file might be loaded or single entity configurations can be added from code.<br>
 * This class is abstract, in order to be acclimatized to the derived entity.
 * <p>
 * <b>Design notes</b><br>
 * Entity configurations are validated and transformed only once, at the time the configuration is added, instant in
 * which the parameters are also stored in a "final" state (a state in which they are at the time they are passed to
 * the clean entity instance).<br>
 * Then, when an entity instance (with configuration) is asked to the registry, a clean instance is created and the
 * stored "final" parameters are passed to it, avoiding to check them again.<br>
 * The registry has also a "cache" for parsed configuration XML files, for avoiding the parsing overhead.
 *  
 * @see org.fenviza.datasift.config.EntityConfig
 * @see ConfigParameterDefinition
 */
public abstract class EntityRegistry {
	
	// Logger
	private Log log = LogFactory.getLog(getClass());
	
// *** INSTANCE VARIABLES *** //
	/** Configuration DTD file for entities. The entity configuration XML files must be validated against this */
	private static final String ENTITIES_CONFIGURATION_DTD_FILE = "datasift-entities_1_0.dtd";
	/** Map with name as key and entity class, keeping reference to valid entities */
	private Map entityClassesMap;
	/** Map with name as key and entity configuration parameters (in "final" state) */
	private Map entityConfigurationsMap;

	
	/**
	 * Sets up the registry: bootstraps the entities, creates the digester and loads the default
	 * configuration file, if it exists.
	 * @throws InvalidConfigFileException if the default configuration file is not valid
	 */
	private void initializeRegistry() throws InvalidConfigFileException {
		if (log.isDebugEnabled()) {
			log.debug("Initializing registry for interface: " + getEntityInterface().getName());
		}
		
		entityClassesMap = new HashMap();
		entityConfigurationsMap = new HashMap();
		
		RegistryBootstrapUtils.bootstrapEntities(getEntityInterface(), entityClassesMap, entityConfigurationsMap);
		
		if (log.isDebugEnabled()) {
			log.debug("Registry bootstrapped. The following entities were added at initialization: " +
				entityClassesMap.keySet().toString());
		}
		
		EntityResolver entityResolver = new LocalDTDEntityResolver(ENTITIES_CONFIGURATION_DTD_FILE);
		// Resources are looked up through the loader that defined EntityRegistry, not through the
		// subclass's loader.
		ClassLoader classLoader = EntityRegistry.class.getClassLoader();
		URL rules = classLoader.getResource(getConfigurationRulesFile());
		Digester digester = DigesterLoader.createDigester(rules);
		digester.setValidating(true);
		digester.setEntityResolver(entityResolver);
		digester.setErrorHandler(new SAXErrorHandler());
		// The digester must be stored before loadConfigFile runs, because loadConfigFile obtains
		// it through getDigester().
		setDigester(digester);
		
		try {
			if (log.isDebugEnabled()) {
				log.debug("Trying to load default configuration file: " + getDefaultConfigurationFile());
			}
			
			// Only ConfigFileNotFoundException is tolerated for the default file. An invalid
			// default file propagates, and the constructor turns it into
			// RegistryNotInitializedException.
			loadConfigFile(getDefaultConfigurationFile());
			log.debug("Default configuration file processed");
		}
		catch (ConfigFileNotFoundException configFileNotFoundException) {
			// the file has not been found as a resource: this is no problem, just do not add more entities
			log.debug("Default configuration file was not found, no entities added. Registry can be used normally");
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Registry initialized, " + entityClassesMap.size() + " entities configured");
		}
		
		// The snapshot is taken after bootstrap and the default file, so later instances start
		// with both sets of entities.
		setInitialEntityClassesMap(new HashMap(entityClassesMap));
		setInitialEntityConfigurationsMap(new HashMap(entityConfigurationsMap));
		// The flag is set last. If anything above throws, it stays false and the next construction
		// runs the full initialization again.
		setRegistryInitialized(true);
	}
	
	/**
	 * Loads an entity configuration file (or gets it from cache), and adds all its entities to the registry
	 * @param fileName string with filename, expected to be in classpath
	 * @throws ConfigFileNotFoundException if the config file was not found
	 * @throws InvalidConfigFileException if the file is not valid against DTD
	 */
	private void loadConfigFile(String fileName) throws ConfigFileNotFoundException, InvalidConfigFileException {
		// synchronize all the method: the digester is shared
		synchronized (getParsingCache()) {
			if (log.isDebugEnabled()) {
				log.debug("Loading configuration file: " + fileName);
			}
			
			// is the file in cache?
			Map result = (Map) getParsingCache().get(fileName);
			if (result != null) {
				if (log.isDebugEnabled()) {
					log.debug("File was cached, not parsing again. The following entities are being added: " +
						result.keySet().toString());
				}
				// add the cached entities to this registry instance
				Iterator cachedConfigsIter = result.values().iterator();
				while (cachedConfigsIter.hasNext()) {
					// A cache hit does not fill this instance's maps by itself. Each cached
					// EntityConfig is validated again, which both re-transforms its string
					// parameters and registers it here. Entities validated before a failing one
					// stay registered.
					if (!validateEntityConfig((EntityConfig) cachedConfigsIter.next(), true)) {
						throw new InvalidConfigFileException(fileName);
					}
				}
			}
			else {
				ClassLoader classLoader = EntityRegistry.class.getClassLoader();
				URL configFileURL = classLoader.getResource(fileName);
				// getResource returns null when the name is not on the class loader's path.
				if (configFileURL == null) {
					// file was not found:
					if (log.isDebugEnabled()) {
						// for the default config, when it was not found it is not an error
						if (fileName.equals(getDefaultConfigurationFile())) {
							log.debug("File " + fileName + " not found");
						}
						else {
							log.debug("ERROR: File " + fileName + " not found");
						}
					}
					// This is the same exception whether or not the file is the default one. Only
					// the log text differs, and the caller decides whether it is an error.
					throw new ConfigFileNotFoundException(fileName);
				}
				
				// file found, parse it and store in cache
				try (InputStream configFileStrm = new BufferedInputStream(configFileURL.openStream())) {
					// The parse result is used as a Map whose values are EntityConfig objects, as
					// built by the rules file. Its keys are used only for logging.
					// A parse that failed before may have left objects on the stack
					getDigester().clear();
					result = (Map) getDigester().parse(configFileStrm);
				}
				catch (Exception e) {
					// trouble reading or parsing the file: invalid
					if (log.isDebugEnabled()) {
						log.debug("ERROR: Exception caught when loading configuration file " + fileName, e);
					}
					// Every failure while reading or parsing ends here, including DTD validation
					// errors reported through the error handler. The file is then not cached.
					throw new InvalidConfigFileException(fileName, e);
				}
				if (log.isDebugEnabled()) {
					log.debug("File " + fileName + " read, parsed and cached. The " +
						"following entities are being added: " + result.keySet().toString());
				}
					
				// loop all entities and validate them:
				// if one of the entities is not correctly configured, throw an exception
				Iterator entityConfigsIter = result.values().iterator();
				while (entityConfigsIter.hasNext()) {
					EntityConfig currentEntityConfig = (EntityConfig) entityConfigsIter.next();
					if (!validateEntityConfig(currentEntityConfig, true)) {
						if (log.isDebugEnabled()) {
							log.debug("ERROR: When loading configuration file " + fileName + ", " +
								"configuration for entity \"" + currentEntityConfig.getName() + "\" was " +
								"incorrect");
						}
						throw new InvalidConfigFileException(fileName);
					}
				}
				
				// if the parsed file was valid and fully configured, now, and only now, include it in cache
				getParsingCache().put(fileName, result);
			}
		}
	}
	
// *** PUBLIC METHODS FOR ADDING ENTITIES *** //	
	/**
	 * Method for adding an entity to the registry programatically.
	 * <p>
	 * The {@link org.fenviza.datasift.config.EntityConfig} object must be properly initialized and must 
	 * contain at least the entity name and the name of the class this name must be linked to.
	 * Initialization parameters can also be included; their values must already be objects of the
	 * classes the entity expects.
	 * 
	 * @param entityConfig {@link EntityConfig} object with entity configuration
	 * @throws RegistryNotInitializedException if the registry could not be properly initialized
	 * @throws ConfigurationException if the entity configuration validation failed
	 */
	public void addEntityConfig(EntityConfig entityConfig) throws RegistryNotInitializedException,
			ConfigurationException {
		if (log.isDebugEnabled()) {
			log.debug("Adding entity \"" + entityConfig.getName() + "\" to registry");
		}
		// validation also adds the entity to the registry when successful
		if (!validateEntityConfig(entityConfig, false)) {
			log.debug("ERROR: Entity configuration validation failed");
			throw new ConfigurationException("Entity configuration validation failed");
		}
	}
	
	/**
	 * Loads a bunch of entity configurations from an XML file
	 * @param fileName name of the XML file, must exist as a resource for the current ClassLoader
	 * @throws RegistryNotInitializedException if the registry is not initialized
	 * @throws ConfigFileNotFoundException if the config file was not found
	 * @throws InvalidConfigFileException if the file is not valid against the DTD file or configuration
	 *		is not correct
	 */
	public void configureFromFile(String fileName) throws RegistryNotInitializedException,
			ConfigFileNotFoundException, InvalidConfigFileException {
		// Loading a file is refused until the registry has been initialized.
		if (isRegistryInitialized()) {
			loadConfigFile(fileName);
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug("ERROR: Registry not correcly initialized");
			}
			throw new RegistryNotInitializedException();
		}
	}
		
	/**
	 * Validates entity configuration and, if it is correct, adds it to the registry.<br>
	 * Configuration tests:<br>
	 * <ul>
	 * <li>Check that class exists</li>
	 * <li>Check that class implements the right interface</li>
	 * <li>Check that an instance of the class can be created</li>
	 * <li>Check that all the parameters exist in the configuration parameter definitions of the class
	 * and have values of the right class</li>
	 * <li>Check the specific validation of the registry</li>
	 * </ul>
	 * 
	 * @param entityConfig entity configuration
	 * @param transformParamsFromString <code>true</code> if the parameter values are strings to be
	 *		transformed into their needed classes, <code>false</code> if they are already objects
	 *		whose class must be checked
	 * @return <code>true</code> if the entity is fine, <code>false</code> if not. If this method
	 * returns <code>true</code> an instance of the entity can be retrieved from the registry
	 */
	private boolean validateEntityConfig(EntityConfig entityConfig, boolean transformParamsFromString) {
		if (log.isTraceEnabled()) {
			log.trace("Validating configuration for entity: " + entityConfig.getName());
		}
		
		// is entity initialized?
		if (!entityConfig.isComplete()) {
			if (log.isDebugEnabled()) {
				log.debug("ERROR: Entity " + entityConfig.getName() + "configuration is incomplete");
			}
			return false;
		}
		
		// we will do the validation reflecting on a new instance
		
		String entityName = entityConfig.getName();
		String entityClassName = entityConfig.getClassName();
		Map configParams = entityConfig.getConfigParams();
		ConfigurableEntity entityInstance = null;
		
		// get the class if needed and get a valid instance
		Class entityClass = (Class) entityClassesMap.get(entityName);
		try {
			if (entityClass == null) {
				// the entity is not in map, it is new: get class
				entityClass = Class.forName(entityClassName);
			}
			// check that class implements the correct interface
			if (getEntityInterface().isAssignableFrom(entityClass)) {
				// create instance
				entityInstance = (ConfigurableEntity) entityClass.newInstance();
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("ERROR: Entity " + entityName + " declared " + "with class " +
						entityClassName + ", which does " + "not implement the " +
						getEntityInterface().getName() + " interface");
				}
				return false;
			}
		}
		catch (ClassNotFoundException classNotFoundException) {
			if (log.isDebugEnabled()) {
				log.debug("ERROR: Entity " + entityName + " declared " + "with class " +
					entityClassName + ", which does " + "not exist in the class loader",
					classNotFoundException);
			}
			return false;
		}
		catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("ERROR: Unexpected exception caught while creating instance of entity " +
					entityName + ", declared with class " + entityClassName, e);
			}
			return false;
		}
		
		// we have a class that implements the right interface
		// now, check that it is properly configured
		// for each parameter in entity configuration:
		// 1. search for it in entity instance definition
		// 2. if it is found, transform or check its value against the needed class
		Map configParameterDefinitions = entityInstance.getConfigParameterDefinitions();
		Map processedConfigurationParameters = new HashMap();
		Iterator configParamsIter = configParams.entrySet().iterator();
		while (configParamsIter.hasNext()) {
			// iterate entity configuration searching entry in entity definition
			Map.Entry currentConfigParam = (Map.Entry) configParamsIter.next();
			String paramName = (String) currentConfigParam.getKey();
			
			ConfigParameterDefinition parameterDefinition =
					(ConfigParameterDefinition) configParameterDefinitions.get(paramName);
			// Every supplied parameter must be declared by the entity class. Declared parameters
			// that are not supplied are not required, and an empty configParams skips straight to
			// the specific validation.
			if (parameterDefinition == null) {
				// the parameter is not in entity definition...
				if (log.isDebugEnabled()) {
					log.debug("ERROR: In entity " + entityName + ", no " +
						"configuration parameter with name \"" + paramName +
						"\" was found in entity class " + entityClassName);
				}
				return false;
			}
			else {
				try {
					// get the parameter value in its needed class
					Object parameterValue = null;
					if (transformParamsFromString) {
						// When transforming, each configured value is expected to be a String, as
						// produced by the XML rules.
						String paramValueStr = (String) currentConfigParam.getValue();
						parameterValue = EntityUtils.obtainParameterFromString(paramName, paramValueStr,
								parameterDefinition.getClassName(), parameterDefinition.isMultivalued());
					}
					else {
						// already transformed
						parameterValue = currentConfigParam.getValue();
						// check if really the right class
						boolean isCorrectClass = EntityUtils.isObjectOfClass(parameterValue,
								parameterDefinition.getClassName(), parameterDefinition.isMultivalued());
						if (!isCorrectClass) {
							// not the correct class
							throw new IncorrectParameterException(paramName);
						}
					}
					processedConfigurationParameters.put(paramName, parameterValue);
					if (log.isTraceEnabled()) {
						log.trace("In entity " + entityName + ", configuration parameter " + paramName +
							" validated OK");
					}
				}
				catch (IncorrectParameterException incorrectParamException) {
					if (log.isDebugEnabled()) {
						log.debug("ERROR: In entity " + entityName + ", " +
							"configuration parameter with name \"" + paramName + "\" was not " +
							"transformable into the needed class " +
							EntityUtils.classToDisplay(parameterDefinition.getClassName(),
							parameterDefinition.isMultivalued()));
					}
					return false;
				}
			}
		}
		// after all the parameters have been validated, apply the registry specific validation
		if (!doSpecificValidation(entityInstance)) {
			if (log.isDebugEnabled()) {
				log.debug("ERROR: In entity " + entityName + ", " + "specific validation for " +
					getEntityInterface().getName() + "failed");
			}
			return false;
		}
		// if we get to here everything is OK:
		// add entity to entity class map
		entityClassesMap.put(entityName, entityClass);
		// add entity configuration to "clean processed" entity configurations
		Map currentEntityConfigurations = (Map) entityConfigurationsMap.get(entityName);
		if (currentEntityConfigurations == null) {
			currentEntityConfigurations = new HashMap();
		}
		else {
			// copied: the stored map may be shared with the initial snapshot and other instances
			currentEntityConfigurations = new HashMap(currentEntityConfigurations);
		}
		// New values are merged into any parameters already stored for the name. Same-name
		// parameters are overwritten, and parameters the new config does not mention keep their
		// old values. For example, stored {a=1, b=2} plus new {b=3} gives {a=1, b=3}.
		currentEntityConfigurations.putAll(processedConfigurationParameters);
		entityConfigurationsMap.put(entityName, currentEntityConfigurations);
		
		return true;
	}
	
// *** PUBLIC METHODS FOR OBTAINING ENTITIES *** //
	/**
	 * Creates a new instance of an entity and sets it up with the already stored configuration
	 * and the supplied one.
	 * <p>
	 * The parameters passed in the supplied map are added to the ones stored in the registry. If a
	 * parameter appears both in supplied configuration and the one stored in the registry, the one
	 * in the supplied configuration wins. Supplied parameter values that are strings are transformed
	 * into the class the entity expects.
	 * <p>
	 * Every time this method is called a new instance is returned.
	 * @param entityName name of the entity to be instantiated
	 * @param configParameters configuration parameters to be supplied in addition to the ones
	 *		stored in registry
	 * @return an entity instance configured with the supplied configuration parameters
	 * @throws EntityNotFoundException if the entity was not previously added to the registry
	 * @throws ConfigParametersException if the configuration parameters are not correct
	 */
	public ConfigurableEntity getEntity(String entityName, Map configParameters)
			throws EntityNotFoundException, ConfigParametersException {
		if (log.isTraceEnabled()) {
			log.trace("Getting entity with name " + entityName + " initialized with " +
				"configuration parameters: " + EntityUtils.valuesToDisplay(configParameters));
		}
		// obtain the class with the entity name
		if (entityClassesMap.get(entityName) == null) {
			// entity not present in entity collection
			if (log.isDebugEnabled()) {
				log.debug("ERROR: Entity with name \"" + entityName + "\" not present in registry");
			}
			throw new EntityNotFoundException(entityName);
		}
		
		// get a clean instance
		ConfigurableEntity entity = getEntityCleanInstance(entityName);
		
		// get the stored parameters for the found entity; they were checked before adding them
		Map entityFixedConfiguration = (Map) entityConfigurationsMap.get(entityName);		
		// A null map here is treated as an internal inconsistency and raised as an unchecked
		// RuntimeException rather than a declared exception.
		if (entityFixedConfiguration == null) {
			// inconsistency: we should have got an emtpy map if nothing else; throw exception
			log.fatal("FATAL INCONSISTENCY: Got null while getting fixed configuration parameters " +
				"for entity " + entityName + ". It should have been previously " + "validated");
			throw new RuntimeException("FATAL INCONSISTENCY: Got null while getting fixed configuration " +
				"parameters for entity " + entityName + ". It should have been previously " + "validated");
		}
		if (log.isTraceEnabled()) {
			log.trace("The following parameters will be added to entity instance: " +
					EntityUtils.valuesToDisplay(entityFixedConfiguration));
		}
	
		// now iterate the supplied parameters and transform the string ones to the class
		// (and multivalued value) expected by entity instance
		Map transformedConfigParameters = new HashMap();
		try {
			// A null configParameters map raises inside this try and is reported as
			// ConfigParametersException.
			Iterator configParametersIter = configParameters.entrySet().iterator();
			while (configParametersIter.hasNext()) {
				Map.Entry currentConfigParameter = (Map.Entry) configParametersIter.next();
				// get the name and supplied value
				String parameterName = (String) currentConfigParameter.getKey();
				Object parameterValue = currentConfigParameter.getValue();
				// check if the supplied parameter is a string
				if (parameterValue instanceof String) {
					// the supplied parameter is a string: transform into actual class
					ConfigParameterDefinition parameterDefinition =
						entity.getConfigParameterDefinition(parameterName);
					parameterValue = EntityUtils.obtainParameterFromString(
							parameterName, (String) parameterValue, parameterDefinition.getClassName(),
							parameterDefinition.isMultivalued());					
				}
				transformedConfigParameters.put(parameterName, parameterValue);
			}
		}
		catch (Exception e) {
			log.debug("ERROR: Exception caught while transforming configuration parameters", e);
			throw new ConfigParametersException("Exception caught while transforming configuration parameters");
		}
		// merge stored and supplied parameters (supplied ones win) and set them in the instance
		Map newConfiguration = new HashMap();
		// The stored parameters are put first so that the supplied ones override them. For
		// example, stored {timeout=10} with supplied {timeout="20"} gives the transformed 20. A
		// fresh map is built, so the stored configuration itself is not modified.
		newConfiguration.putAll(entityFixedConfiguration);
		newConfiguration.putAll(transformedConfigParameters);
		entity.setConfigParameters(newConfiguration);
		
		return entity;
	}
	
	/** 
	 * Gets a new instance of a given entity without any configuration parameters.
	 * This method should always return a valid instance, as at the time it is invoked the entity
	 * is surely registered in the registry (otherwise it would have been caught before)
	 * @param entityName entity name the entity instance is asked for */
	private ConfigurableEntity getEntityCleanInstance(String entityName) {
		try {
			if (log.isTraceEnabled()) {
				log.trace("Getting entity clean instance for " + entityName);
			}
			Class entityClass = (Class) entityClassesMap.get(entityName);
			ConfigurableEntity entity = (ConfigurableEntity) entityClass.newInstance();
			entity.setName(entityName);	
			return entity;
		}
		catch(Exception e) {
			log.fatal("FATAL INCONSISTENCY: Unexpected exception while getting clean instance for entity " +
				entityName + ". It " + "should have been previously validated", e);
			throw new RuntimeException("FATAL INCONSISTENCY: Exception while getting clean instance " +
				"of entity " + entityName, e);
		}
	}
	
// *** CONSTRUCTOR AND ITS METHODS *** //
	/**
	 * Constructor. It tries to initialize the registry, and if it could not do it throws an exception
	 * @throws RegistryNotInitializedException if registry was not initializable
	 */
	protected EntityRegistry() throws RegistryNotInitializedException {
		// Only a construction that finds the flag false runs initializeRegistry. Any exception it
		// raises, checked or not, is reported as RegistryNotInitializedException; the cause is
		// only logged at debug level.
		if (!isRegistryInitialized()) {
			try {
				initializeRegistry();
			}
			catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug("ERROR: Registry not correcly initialized", e);
				}
				throw new RegistryNotInitializedException();
			}
		}
		else {
			// this is what happens when the second instance is being created
			// new instances of entityClassesMap and entityConfigurationsMap are created
			// then, they are initialized with the default configuration
			// this way, each instance has a base configuration, that can be modified
			// in a safe way (making a "shared nothing" instance)
			entityClassesMap = new HashMap();
			entityConfigurationsMap = new HashMap();
			entityClassesMap.putAll(getInitialEntityClassesMap());
			entityConfigurationsMap.putAll(getInitialEntityConfigurationsMap());
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Registry instance created and initialized with " +
					entityClassesMap.size() + " entities");
		}		
	}

	/** Gets the entity interface the registry is acclimatized to */
	protected abstract Class getEntityInterface();
	/** Gets the name of the default config file in classpath */
	protected abstract String getDefaultConfigurationFile();
	/** Gets the name of the Digester rules file in classpath */
	protected abstract String getConfigurationRulesFile();
	/** Gets the digester used for parsing configuration files */
	protected abstract Digester getDigester();
	/** Stores the digester used for parsing configuration files */
	protected abstract void setDigester(Digester digester);
	/** Gets the cache of parsed configuration files, keyed by file name; also used as parsing lock */
	protected abstract Map getParsingCache();
	/** Gets the initial entity classes map used as the base for new instances */
	protected abstract Map getInitialEntityClassesMap();
	/** Stores the initial entity classes map used as the base for new instances */
	protected abstract void setInitialEntityClassesMap(Map initialEntityClassesMap);
	/** Gets the initial entities' configurations map used as the base for new instances */
	protected abstract Map getInitialEntityConfigurationsMap();
	/** Stores the initial entities' configurations map used as the base for new instances */
	protected abstract void setInitialEntityConfigurationsMap(Map initialEntityConfigurationsMap);
	/** Gets if the registry has been initialized or not */
	protected abstract boolean isRegistryInitialized();
	/** Sets if the registry has been initialized or not */
	protected abstract void setRegistryInitialized(boolean registryInitialized);
	/** Method for making non generic validation for entities before adding them; the subclasses
	 * can add any extra validation they want to make */
	protected abstract boolean doSpecificValidation(ConfigurableEntity entityInstance);
	
}
