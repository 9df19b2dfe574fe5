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
        try
        {
            specRegistry.addValidationSpecConfig( specConfig );
        }
        catch( Exception e )
        {
            throw new DataSiftConfigurationException(
                "Could not add validation spec " + specConfig.getName(), e
            );
        }
    }


    /**
     * Registers a transformation spec built in code, replacing any spec with the same name.
     */
    public void addTransformationSpecConfig( SpecConfig  specConfig )
    throws DataSiftConfigurationException
    {
        try
        {
            specRegistry.addTransformationSpecConfig( specConfig );
        }
        catch( Exception e )
        {
            throw new DataSiftConfigurationException(
                "Could not add transformation spec " + specConfig.getName(), e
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
        Spec  spec = null;

        try
        {
            spec = specRegistry.getValidationSpec( specName );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Validation spec " + specName + " not found", e );
        }

        return validate( data, spec, specName );
    }


    /**
     * Validates the data with the validation spec named after its class (see
     * {@link SpecRegistry#getValidationSpec(Object)}).
     */
    public ValidationResult validate( Object  data )
    throws DataSiftExecutionException
    {
        Spec  spec = null;

        try
        {
            spec = specRegistry.getValidationSpec( data );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Validation spec for data not found", e );
        }

        return validate( data, spec, "for data" );
    }


    /**
     * Transforms the data with the named transformation spec.
     */
    public TransformationResult transform( Object  data, String  specName )
    throws DataSiftExecutionException
    {
        Spec  spec = null;

        try
        {
            spec = specRegistry.getTransformationSpec( specName );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Transformation spec " + specName + " not found", e );
        }

        return transform( data, spec, specName );
    }


    /**
     * Transforms the data with the transformation spec named after its class (see
     * {@link SpecRegistry#getTransformationSpec(Object)}).
     */
    public TransformationResult transform( Object  data )
    throws DataSiftExecutionException
    {
        Spec  spec = null;

        try
        {
            spec = specRegistry.getTransformationSpec( data );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Transformation spec for data not found", e );
        }

        return transform( data, spec, "for data" );
    }


    // The spec registry answers null, not an exception, for a spec file that failed before
    private ValidationResult validate( Object  data, Spec  spec, String  specName )
    throws DataSiftExecutionException
    {
        if ( spec == null )
        {
            throw new DataSiftExecutionException( "Validation spec " + specName + " not available" );
        }

        try
        {
            return spec.validate( data );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Could not run validation spec " + spec.getName(), e );
        }
    }


    private TransformationResult transform( Object  data, Spec  spec, String  specName )
    throws DataSiftExecutionException
    {
        if ( spec == null )
        {
            throw new DataSiftExecutionException( "Transformation spec " + specName + " not available" );
        }

        try
        {
            return spec.transform( data );
        }
        catch( Exception e )
        {
            throw new DataSiftExecutionException( "Could not run transformation spec " + spec.getName(), e );
        }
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
