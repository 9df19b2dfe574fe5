package org.fenviza.datasift;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.exceptions.DataSiftConfigurationException;
import org.fenviza.datasift.exceptions.DataSiftCreationException;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;

/**
 * Entry point of the library. An instance owns a resolver, a validator and a transformer
 * registry, each started from the built-in entities and the default entity files, and a spec
 * registry over them, started from the default specs file. Specs are run by name or, when no
 * name is given, by the class of the data.
 */
public class DataSift
{


    private static final Log log = LogFactory.getLog( DataSift.class );


    private final ResolverRegistry     resolverRegistry;
    private final ValidatorRegistry    validatorRegistry;
    private final TransformerRegistry  transformerRegistry;
    private final SpecRegistry         specRegistry;


    public DataSift()
    throws DataSiftCreationException
    {
        try
        {
            resolverRegistry    = new ResolverRegistry();
            validatorRegistry   = new ValidatorRegistry();
            transformerRegistry = new TransformerRegistry();

            specRegistry = new SpecRegistry(
                resolverRegistry,
                validatorRegistry,
                transformerRegistry
            );
        }
        catch( Exception e )
        {
            log.debug( "ERROR: Could not create DataSift instance", e );

            throw new DataSiftCreationException(
                "Could not create DataSift instance", e
            );
        }
    }


    /**
     * Registers a validation spec built in code, replacing any spec with the same name.
     */
    public void addValidationSpecConfig( SpecConfig  specConfig )
    throws DataSiftConfigurationException
    {
        addSpecConfig( specConfig, true );
    }


    /**
     * Registers a transformation spec built in code, replacing any spec with the same name.
     */
    public void addTransformationSpecConfig( SpecConfig  specConfig )
    throws DataSiftConfigurationException
    {
        addSpecConfig( specConfig, false );
    }


    private void addSpecConfig( SpecConfig  specConfig, boolean  validation )
    throws DataSiftConfigurationException
    {
        try
        {
            if ( validation )
            {
                specRegistry.addValidationSpecConfig( specConfig );
            }
            else
            {
                specRegistry.addTransformationSpecConfig( specConfig );
            }
        }
        catch( Exception e )
        {
            throw new DataSiftConfigurationException(
                "Could not add " + ( validation ? "validation" : "transformation" ) +
                " spec " + specConfig.getName(), e
            );
        }
    }


    /**
     * Adds the validation and transformation specs of a specs file on the classpath.
     */
    public void configureFromSpecsFile( String  fileName )
    throws DataSiftConfigurationException
    {
        try
        {
            specRegistry.configureFromSpecsFile( fileName );
        }
        catch( Exception e )
        {
            throw new DataSiftConfigurationException(
                "Could not configure from specs file " + fileName, e
            );
        }
    }


    /**
     * Validates the data with the named validation spec.
     */
    public ValidationResult validate( Object  data, String  specName )
    throws DataSiftExecutionException
    {
        return (ValidationResult) run( data, specName, true );
    }


    /**
     * Validates the data with the validation spec named after its class (see
     * {@link SpecRegistry#getValidationSpec(Object)}).
     */
    public ValidationResult validate( Object  data )
    throws DataSiftExecutionException
    {
        return (ValidationResult) run( data, null, true );
    }


    /**
     * Transforms the data with the named transformation spec.
     */
    public TransformationResult transform( Object  data, String  specName )
    throws DataSiftExecutionException
    {
        return (TransformationResult) run( data, specName, false );
    }


    /**
     * Transforms the data with the transformation spec named after its class (see
     * {@link SpecRegistry#getTransformationSpec(Object)}).
     */
    public TransformationResult transform( Object  data )
    throws DataSiftExecutionException
    {
        return (TransformationResult) run( data, null, false );
    }


    // Runs the validation or transformation spec on the data, giving its result
    private Object run( Object  data, String  specName, boolean  validation )
    throws DataSiftExecutionException
    {
        Spec  spec = getSpec( data, specName, validation );

        try
        {
            return validation ? spec.validate( data ) : spec.transform( data );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Could not run spec " + spec.getName(), e );
        }
    }


    // Gets the spec by name or, with no name, by the class of the data. The spec registry
    // answers null, not an exception, for a spec file that failed before.
    private Spec getSpec( Object  data, String  specName, boolean  validation )
    throws DataSiftExecutionException
    {
        String  specType = validation ? "Validation" : "Transformation";
        Spec  spec = null;

        try
        {
            if ( validation )
            {
                spec = ( specName == null ) ? specRegistry.getValidationSpec( data ) :
                                              specRegistry.getValidationSpec( specName );
            }
            else
            {
                spec = ( specName == null ) ? specRegistry.getTransformationSpec( data ) :
                                              specRegistry.getTransformationSpec( specName );
            }
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( specType + " spec " + specName + " not found", e );
        }

        if ( spec == null )
        {
            throw new DataSiftExecutionException( specType + " spec " + specName + " not available" );
        }

        return spec;
    }


    public ResolverRegistry getResolverRegistry()
    {
        return resolverRegistry;
    }


    public ValidatorRegistry getValidatorRegistry()
    {
        return validatorRegistry;
    }


    public TransformerRegistry getTransformerRegistry()
    {
        return transformerRegistry;
    }
}
