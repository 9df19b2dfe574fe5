package org.fenviza.datasift;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.config.LocalDTDEntityResolver;
import org.fenviza.datasift.config.SAXErrorHandler;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecsConfig;
import org.fenviza.datasift.exceptions.ConfigFileNotFoundException;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.DataParametersException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;
import org.fenviza.datasift.exceptions.InitializationException;
import org.fenviza.datasift.exceptions.InvalidConfigFileException;
import org.fenviza.datasift.exceptions.SpecNotFoundException;
import org.xml.sax.EntityResolver;

/**
 * Keeps one validation and one transformation SpecManager per instance. Both are filled from a
 * specs file that is parsed once per class load and shared by all instances. Specs missing from
 * the managers are loaded on demand from single-spec files on the classpath.
 */
public class SpecRegistry {


    private static final Log log =
        LogFactory.getLog( SpecRegistry.class );


    /**
     * Only SPEC_TYPE_VALIDATION is tested; any other value selects the transformation digester.
     */
    private static final short SPEC_TYPE_VALIDATION = 0;
    private static final short SPEC_TYPE_TRANSFORMATION = 1;


    // These CONFIGURATION files are valid for the multiple specs manager
    private static final String GLOBAL_CONFIGURATION_DTD_FILE =
        "datasift-specs_1_0.dtd";


    // These CONFIGURATION files are valid for all single specs manager
    private static final String SINGLE_SPEC_VALIDATION_DTD_FILE =
        "datasift-validation-spec_1_0.dtd";


    private static final String SINGLE_SPEC_TRANSFORMATION_DTD_FILE =
        "datasift-transformation-spec_1_0.dtd";


    // Name of the rules files for Digester to parse specs config files
    private static final String GLOBAL_CONFIGURATION_RULES_FILE =
        "datasift-specs-rules.xml";

    private static final String SINGLE_SPEC_VALIDATION_RULES_FILE =
        "datasift-validation-spec-rules.xml";

    private static final String SINGLE_SPEC_TRANSFORMATION_RULES_FILE =
        "datasift-transformation-spec-rules.xml";


    // Global default configuration file
    private static final String GLOBAL_DEFAULT_CONFIGURATION_FILE =
        "datasift-specs.xml";


    /**
     * Appended to the spec name to form a single-spec file name. For example, "orders" with the
     * validation suffix gives "orders.dsv.xml", which is looked up on the classpath.
     */
    private static final String SINGLE_SPEC_VALIDATION_FILE_SUFFIX  = ".dsv.xml";
    private static final String SINGLE_SPEC_TRANSFORMATION_FILE_SUFFIX  = ".dst.xml";


    // Cache of loaded and parsed configuration files to avoid parsing multiple
    // times.
    private static Map globalSpecsParsingCache = new HashMap();
    private static Map singleSpecParsingCache  = new HashMap();


    // The configuration file is only parsed once for all instances
    private static SpecsConfig globalSpecsConfig;


    private static Digester globalSpecsDigester;


    /**
     * Set only by the static initializer and checked by every constructor call.
     */
    private static boolean managerInitialized = false;


    private static Digester singleValidationSpecDigester;
    private static Digester singleTransformationSpecDigester;


    // The specs managers
    private final SpecManager validationSpecsManager;
    private final SpecManager transformationSpecsManager;


    // This attribute keeps information about single configuration files that
    // failed to load so that we don't attempt them again in the future, thus
    // avoiding wasting time the I/O.
    private final Set failedValidationFileLoadsSet       = new HashSet();
    private final Set failedTransformationFileLoadsSet   = new HashSet();


    /**
     * Runs once per class loader. Any failure other than a missing default file leaves
     * managerInitialized false, and then every constructor call throws InitializationException.
     */
    static
    {
        try
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "Reading default specs from global configuration file " +
                           GLOBAL_DEFAULT_CONFIGURATION_FILE
                         );
            }


            // Build Digester instance for the global specs configuration.
            // The rules file is retrieved from the classpath.
            EntityResolver entityResolver =
                new LocalDTDEntityResolver( GLOBAL_CONFIGURATION_DTD_FILE );

            ClassLoader classLoader = SpecRegistry.class.getClassLoader();
            URL  rules = classLoader.getResource(
                GLOBAL_CONFIGURATION_RULES_FILE
            );

            // If a rules resource is missing, rules is null. The failure that follows is caught by
            // the generic handler below, and the registry stays uninitialized.
            globalSpecsDigester =
                DigesterLoader.createDigester (
                    rules
                );


            // Set the Digester instance options
            globalSpecsDigester.setValidating    ( true );
            globalSpecsDigester.setEntityResolver( entityResolver );
            globalSpecsDigester.setErrorHandler  ( new SAXErrorHandler() );


            // Build Digester instance for single validation specs
            entityResolver =
                new LocalDTDEntityResolver( SINGLE_SPEC_VALIDATION_DTD_FILE );

            rules  = classLoader.getResource(
                SINGLE_SPEC_VALIDATION_RULES_FILE
            );

            singleValidationSpecDigester =
                DigesterLoader.createDigester(
                    rules
                );


            // Set the Digester instance options
            singleValidationSpecDigester.setValidating    ( true );
            singleValidationSpecDigester.setEntityResolver( entityResolver );
            singleValidationSpecDigester.setErrorHandler  ( new SAXErrorHandler() );


            // Build Digester instance for single transformation specs
            entityResolver =
                new LocalDTDEntityResolver( SINGLE_SPEC_TRANSFORMATION_DTD_FILE );

            rules  = classLoader.getResource(
                SINGLE_SPEC_TRANSFORMATION_RULES_FILE
            );

            singleTransformationSpecDigester =
                DigesterLoader.createDigester(
                    rules
                );


            // Set the Digester instance options
            singleTransformationSpecDigester.setValidating    ( true );
            singleTransformationSpecDigester.setEntityResolver( entityResolver );
            singleTransformationSpecDigester.setErrorHandler  ( new SAXErrorHandler() );


            // Load the global configuration file
            globalSpecsConfig = loadGlobalConfigFile(
                GLOBAL_DEFAULT_CONFIGURATION_FILE
            );


            if ( globalSpecsConfig == null )
            {
                log.debug( "ERROR: File parsing returned a null result" );
                throw new RuntimeException( "ERROR: File parsing returned a " +
                                            "null result"
                                          );
            }

            log.debug( "Spec manager correctly initialized" );
            managerInitialized = true;
        }
        catch( ConfigFileNotFoundException ce )
        {
            // A missing default file is not an error. The registry starts with no predefined specs
            // and relies on later configuration or single-spec files.
            globalSpecsConfig = new SpecsConfig();
            managerInitialized = true;
        }
        catch( InvalidConfigFileException ce )
        {
            log.debug( "ERROR: Could not initialize spec manager", ce );
        }
        catch( Exception e )
        {
            log.debug( "ERROR: Uncaught exception while initializing spec manager", e );
        }
    }


    /**
     * Both managers share the resolver registry. Validators are the entities for validation specs
     * and transformers for transformation specs. Each instance builds its own entities from the
     * shared global config, and a failure in any spec aborts construction.
     */
    public SpecRegistry(
        ResolverRegistry        resolverRegistry,
        ValidatorRegistry       validatorRegistry,
        TransformerRegistry     transformerRegistry
    )
    throws ConfigParametersException, DataParametersException,
    EntityNotFoundException, InitializationException
    {
        if ( managerInitialized )
        {

            //
            // Register the validation registries.
            //

            log.trace( "Initializing validation specs manager..." );

            validationSpecsManager =
                new SpecManager(
                    resolverRegistry,
                    validatorRegistry
                );

            // Register specs defined through a specs configuration file
            validationSpecsManager.addSpecConfigs(
                globalSpecsConfig.getValidationSpecConfigs()
            );


            //
            // Register the transformation registries.
            //

            log.trace( "Initializing transformation specs manager..." );

            // Reached only after every validation spec was added.
            transformationSpecsManager =
                new SpecManager(
                    resolverRegistry,
                    transformerRegistry
                );


            // Register specs defined through a specs configuration file
            transformationSpecsManager.addSpecConfigs(
                globalSpecsConfig.getTransformationSpecConfigs()
            );

            log.trace( "Registries initialized" );
        }
        else
        {
            log.debug( "ERROR: Manager was not properly initialized" );
            throw new InitializationException(
                "Manager was not properly initialized"
            );
        }
    }


    // This method reads and parses the global configuration file and returns
    // the SpecsConfig instance resulting from the parsing
    private static SpecsConfig loadGlobalConfigFile( String  fileName )
    throws ConfigFileNotFoundException, InvalidConfigFileException
    {
        // Locking the cache map also keeps the shared global Digester, which holds parsing state,
        // to one parse at a time.
        synchronized ( globalSpecsParsingCache )
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "Loading specs configuration file: " + fileName );
            }


            // Read the file from cache if already there
            SpecsConfig result = (SpecsConfig) globalSpecsParsingCache.get(
                fileName
            );

            // A cached result is a shared instance, so every caller gets the same SpecsConfig and
            // the same maps.
            if ( result != null )
            {
                if ( log.isTraceEnabled() )
                {
                    log.trace(
                        "File was cached, not parsing again. " +
                        "The following validation specs are being added: " +
                        result.getValidationSpecConfigs() + ", and " +
                        "the following transformation specs are being " +
                        "added: " + result.getTransformationSpecConfigs()
                    );
                }

                return result;
            }


            //
            // File was not in the cache, so we will now load the file and
            // parse it.
            //


            // Get the class loader for the configuration files in the
            // classpath, and get the requested file
            ClassLoader classLoader = SpecRegistry.class.getClassLoader();
            URL         configFileURL = classLoader.getResource( fileName );


            // If the file location could not be obtained, throw an exception
            if ( configFileURL == null )
            {

                // If the default configuration file is missing, it is not
                // logged as an error.
                if ( log.isDebugEnabled() )
                {
                    if ( fileName.equals( GLOBAL_DEFAULT_CONFIGURATION_FILE ) )
                    {
                        log.debug( "File " + fileName + " not found" );
                    }
                    else
                    {
                        log.debug( "ERROR: File " + fileName + " not found" );
                    }
                }

                // Failures are never cached here, so a missing or invalid file is looked up and
                // parsed again on each call.
                throw new ConfigFileNotFoundException( fileName );
            }


            // Read the file to get hold of the InputStream object which can be
            // passed to the Digester instance for parsing
            try ( InputStream configFileStrm =
                    new BufferedInputStream( configFileURL.openStream() ) )
            {

                // This is the point where we actually set up the machinary to
                // read all the object instances defined in the specs
                // configuration file
                // A parse that failed before may have left objects on the stack
                globalSpecsDigester.clear();
                result = (SpecsConfig)
                    globalSpecsDigester.parse ( configFileStrm );
            }
            catch( Exception e )
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "ERROR: Exception caught when loading " +
                               "configuration file " + fileName, e
                             );
                }

                throw new InvalidConfigFileException( fileName, e );
            }


            if ( log.isDebugEnabled () )
            {
                log.debug( "File " + fileName + " read, parsed and cached. " +
                           "The following validation specs are being added: " +
                           result.getValidationSpecConfigs() + ", and the " +
                           "following transformation specs are being added: " +
                           result.getTransformationSpecConfigs()
                         );
            }


            // Add the current parsing result to the cache so that it does not
            // need to be parsed again in case it is required again.
            globalSpecsParsingCache.put( fileName, result );
            return result;
        }
    }


    // This method reads and parses a given single spec file.
    private static SpecConfig loadSingleSpecConfigFile(
        String  fileName,
        String  specName,
        int     specType
    )
    throws ConfigFileNotFoundException, InvalidConfigFileException
    {
        // Locked for the same reason, covering both single-spec digesters.
        synchronized ( singleSpecParsingCache )
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "Loading single spec configuration file: " + fileName );
            }


            // Read the file from cache if already there
            SpecConfig result = (SpecConfig) singleSpecParsingCache.get(
                fileName
            );

            // The cache is keyed by file name and keeps the name set at parse time. Callers build
            // the file name from the spec name, so the two stay in step.
            if ( result != null )
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "File was cached, not parsing again. " +
                               "The following spec is being added: " + result
                             );
                }

                return result;
            }


            //
            // File was not in the cache, so we will now load the file and
            // parse it.
            //


            // Get the class loader for the configuration files in the
            // classpath, and get the requested file
            ClassLoader classLoader = SpecRegistry.class.getClassLoader();
            URL         configFileURL = classLoader.getResource( fileName );


            // If the file location could not be obtained, throw an exception
            if ( configFileURL == null )
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "ERROR: File " + fileName + " not found" );
                }

                // Callers treat this exception as "no such spec" and remember the file as failed.
                throw new ConfigFileNotFoundException( fileName );
            }


            // Read the file to get hold of the InputStream object which can be
            // passed to the Digester instance for parsing
            try ( InputStream configFileStrm =
                    new BufferedInputStream( configFileURL.openStream() ) )
            {

                // This is the point where we actually set up the machinary to
                // read all the object instances defined in the specs
                // configuration file
                if ( specType == SPEC_TYPE_VALIDATION )
                {
                    // A parse that failed before may have left objects on the stack
                    singleValidationSpecDigester.clear();
                    result = (SpecConfig)
                        singleValidationSpecDigester.parse ( configFileStrm );
                }
                else
                {
                    // A parse that failed before may have left objects on the stack
                    singleTransformationSpecDigester.clear();
                    result = (SpecConfig)
                        singleTransformationSpecDigester.parse ( configFileStrm );
                }


                // The spec takes the name it was requested by
                result.setName( specName );
            }
            catch( Exception e )
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "ERROR: Exception caught when loading configuration " +
                               "file " + fileName, e
                             );
                }

                throw new InvalidConfigFileException( fileName, e );
            }


            if ( log.isDebugEnabled () )
            {
                log.debug( "File " + fileName + " read, parsed and cached. " +
                           "The following spec is being added: " + result
                         );
            }


            // Add the current parsing result to the cache so that it does not
            // need to be parsed again in case it is required again.
            singleSpecParsingCache.put( fileName, result );
            return result;
        }
    }


    // This method adds validation and transformation specs from a
    // configuration file to the corresponding spec manager in this Register.
    public void configureFromSpecsFile( String  fileName )
    throws ConfigFileNotFoundException, InvalidConfigFileException,
    ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        // Specs from this file are merged into the managers, and a name already present is
        // replaced. Validation specs go first, so a failure there leaves the transformation specs
        // unadded. A failure partway through leaves the earlier specs registered.
        SpecsConfig specsConfig =
            loadGlobalConfigFile( fileName );

        Map  validationSpecsConfig =
            specsConfig.getValidationSpecConfigs();

        Map  transformationSpecsConfig =
            specsConfig.getTransformationSpecConfigs();


        validationSpecsManager.addSpecConfigs(
            validationSpecsConfig
        );

        transformationSpecsManager.addSpecConfigs(
            transformationSpecsConfig
        );
    }


    private void configureFromSingleValidationSpecFile(
        String  fileName, String  specName
    )
    throws ConfigFileNotFoundException, InvalidConfigFileException,
    ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        SpecConfig specConfig =
            loadSingleSpecConfigFile( fileName, specName, SPEC_TYPE_VALIDATION );

        validationSpecsManager.addSpecConfig( specConfig );
    }


    private void configureFromSingleTransformationSpecFile(
        String  fileName, String  specName
    )
    throws ConfigFileNotFoundException, InvalidConfigFileException,
    ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        SpecConfig specConfig =
            loadSingleSpecConfigFile( fileName, specName, SPEC_TYPE_TRANSFORMATION );

        transformationSpecsManager.addSpecConfig( specConfig );
    }


    /**
     * Registers a spec built in code, replacing any spec with the same name.
     */
    public void addValidationSpecConfig( SpecConfig specConfig )
    throws ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        validationSpecsManager.addSpecConfig( specConfig );
    }


    public void addTransformationSpecConfig( SpecConfig specConfig )
    throws ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        transformationSpecsManager.addSpecConfig( specConfig );
    }


    // These methods check if the requested spec exists in the manager. If
    // not, they try to load it from an individual file whose name is the
    // spec name followed by the validation or transformation suffix. Files
    // that failed to load are not attempted again.

    public Spec getValidationSpec( String  specName )
    throws SpecNotFoundException
    {
        if ( log.isTraceEnabled() )
        {
            log.trace( "Getting validation spec \"" + specName + "\"" +
                       " from the registry"
                     );
        }

        // The manager is checked first, so a spec from the global file or an earlier load is used
        // in preference to any single-spec file.
        Spec  result = validationSpecsManager.getSpec( specName );

        // When the file is already in the failed set, no load is tried and null is returned
        // instead of an exception.
        if ( result == null )
        {
            String  fileName = specName + SINGLE_SPEC_VALIDATION_FILE_SUFFIX;

            // Check that we didn't try to load it before but failed.
            if ( !failedValidationFileLoadsSet.contains( fileName ) )
            {
                if ( log.isTraceEnabled() )
                {
                    log.trace( "Validation spec \"" + specName + "\" was not " +
                               "found in the repository. System will try to " +
                               "load it from file " + fileName
                             );
                }

                try
                {
                    configureFromSingleValidationSpecFile( fileName, specName );
                    result = validationSpecsManager.getSpec( specName );

                    if ( result == null )
                    {
                        if ( log.isDebugEnabled() )
                        {
                            log.debug( "ERROR: Validation spec " + specName +
                                       "could not be found "
                                     );
                        }

                        throw new SpecNotFoundException(
                            "Validation",
                            specName
                        );
                    }
                }
                catch( SpecNotFoundException se )
                {
                    // Caught separately so that the catch-all below neither wraps this exception
                    // nor adds the file to the failed set.
                    throw se;
                }
                catch( ConfigFileNotFoundException ce )
                {
                    // A missing file is the expected outcome for names with no spec, so it is
                    // remembered without logging.
                    failedValidationFileLoadsSet.add( fileName );

                    throw new SpecNotFoundException(
                        "Validation",
                        specName
                    );
                }
                catch( Exception e )
                {
                    // Parse errors and entity or parameter errors all mark the file as failed.
                    // This instance never retries it, even if the file on the classpath changes
                    // later.
                    failedValidationFileLoadsSet.add( fileName );

                    if ( log.isDebugEnabled() )
                    {
                        log.debug(
                            "ERROR: Exception while loading " + fileName, e
                        );
                    }

                    throw new SpecNotFoundException(
                        "Validation",
                        specName
                    );
                }
            }
        }

        if ( log.isTraceEnabled() )
        {
            log.trace( "Validation spec \"" + specName + "\" retrieved: " +
                       result
                     );
         }

        return result;
    }



    public Spec getTransformationSpec( String  specName )
    throws SpecNotFoundException
    {
        if ( log.isTraceEnabled() )
        {
            log.trace( "Getting transformation spec \"" + specName + "\"" +
                       " from the registry"
                     );
        }

        // Uses the same lookup order and failure handling as getValidationSpec, with the
        // transformation suffix and the transformation failed set.
        Spec  result = transformationSpecsManager.getSpec( specName );

        if ( result == null )
        {
            String  fileName = specName + SINGLE_SPEC_TRANSFORMATION_FILE_SUFFIX;


            // Check that we didn't try to load it before but failed.
            if ( !failedTransformationFileLoadsSet.contains( fileName ) )
            {
                if ( log.isTraceEnabled() )
                {
                    log.trace( "Transformation spec \"" + specName + "\" was " +
                               "not found in the repository. System will try to " +
                               "load it from file " + fileName
                             );
                }

                try
                {
                    configureFromSingleTransformationSpecFile( fileName, specName );
                    result = transformationSpecsManager.getSpec( specName );

                    if ( result == null )
                    {
                        if ( log.isDebugEnabled() )
                        {
                            log.debug( "ERROR: Transformation spec " + specName +
                                       " could not be found "
                                     );
                        }

                        throw new SpecNotFoundException(
                            "Transformation",
                            specName
                        );
                    }
                }
                catch( SpecNotFoundException se )
                {
                    throw se;
                }
                catch( ConfigFileNotFoundException ce )
                {
                    failedTransformationFileLoadsSet.add( fileName );

                    throw new SpecNotFoundException(
                        "Transformation",
                        specName
                    );
                }
                catch( Exception e )
                {
                    failedTransformationFileLoadsSet.add( fileName );

                    if ( log.isDebugEnabled() )
                    {
                        log.debug(
                            "ERROR: Exception while loading " + fileName, e
                        );
                    }

                    throw new SpecNotFoundException(
                        "Transformation",
                        specName
                    );
                }
            }
        }

        if ( log.isTraceEnabled() )
        {
            log.trace( "Transformation spec \"" + specName + "\" retrieved: " +
                       result
                     );
         }

        return result;
    }


    // Overloads of getValidationSpec and getTransformationSpec that receive an
    // object instance instead of a spec name as a string. The method
    // retrieves the class name of the given object as string and then
    // perform the same retrieval of the spec as the previous methods.
    public Spec getValidationSpec( Object  object )
    throws SpecNotFoundException
    {
        String objectClassName = null;

        try
        {
            // A null object makes getClass throw NullPointerException, which is caught and turned
            // into a null result.
            objectClassName = object.getClass().getName();
        }
        catch( Exception e )
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "ERROR: Exception caught while retrieving class of " +
                           "object as default validation spec file name",
                           e
                         );
            }

            return null;
        }

        // Dots become slashes so that the class maps to a classpath path. For example, class
        // "pkg.sub.Order" looks for "pkg/sub/Order.dsv.xml". Nested classes keep their "$".
        return getValidationSpec(
           objectClassName.replaceAll( "\\.", "/" )
        );
    }



    public Spec getTransformationSpec( Object  object )
    throws SpecNotFoundException
    {
        String objectClassName = null;

        try
        {
            objectClassName = object.getClass().getName();
        }
        catch( Exception e )
        {
            if ( log.isDebugEnabled() )
            {
                log.debug(
                    "ERROR: Exception caught while retrieving class of " +
                    "object as default transformation spec file name", e
                );
            }

            return null;
        }

        // Uses the same mapping, so "pkg.sub.Order" looks for "pkg/sub/Order.dst.xml".
        return getTransformationSpec(
            objectClassName.replaceAll( "\\.", "/" )
        );
    }

}
