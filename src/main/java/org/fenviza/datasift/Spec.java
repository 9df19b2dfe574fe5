package org.fenviza.datasift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.exceptions.ConfigNotInitializedException;
import org.fenviza.datasift.exceptions.DataNotInitializedException;
import org.fenviza.datasift.exceptions.DataParametersException;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;
import org.fenviza.datasift.exceptions.errors.IncorrectParameterError;
import org.fenviza.datasift.exceptions.errors.MissingParameterError;

/**
 * A named set of items run on the same data. The resolver takes the data as its target and
 * resolves the selectors of each item; the values are handed to the item's entity as its data
 * parameters, and the entity is run and reset. The entities and the resolver are kept between
 * runs, so one run at a time goes through a spec.
 */
public class Spec
{


    private static final Log log = LogFactory.getLog( Spec.class );


    private final String  name;
    private final Resolver  resolver;

    // Item name to ProcessingEntity
    private final Map  entitiesByItem;

    // Item name to a Map of data parameter name to selector
    private final Map  dataParametersByItem;


    /**
     * Checks every item's data parameter names against the definitions of its entity: a name
     * the entity does not define gives an IncorrectParameterError, and a required parameter left
     * out a MissingParameterError. All the errors of all the items are thrown together.
     */
    public Spec( String  name,
                 Resolver  resolver,
                 Map  entitiesByItem,
                 Map  dataParametersByItem
               )
    throws DataParametersException
    {
        List  errors = new ArrayList();

        Iterator  itemsIter = entitiesByItem.entrySet().iterator();

        while ( itemsIter.hasNext() )
        {
            Map.Entry  currentItem = (Map.Entry) itemsIter.next();

            ProcessingEntity  entity = (ProcessingEntity) currentItem.getValue();
            Map  dataParameters = (Map) dataParametersByItem.get( currentItem.getKey() );
            Map  definitions = entity.getDataParameterDefinitions();

            Iterator  namesIter = dataParameters.keySet().iterator();

            while ( namesIter.hasNext() )
            {
                String  parameterName = (String) namesIter.next();

                if ( !definitions.containsKey( parameterName ) )
                {
                    errors.add( new IncorrectParameterError( parameterName ) );
                }
            }

            Iterator  definitionsIter = definitions.values().iterator();

            while ( definitionsIter.hasNext() )
            {
                ConfigParameterDefinition  definition =
                    (ConfigParameterDefinition) definitionsIter.next();

                if ( definition.isRequired() &&
                     !dataParameters.containsKey( definition.getName() ) )
                {
                    errors.add( new MissingParameterError( definition.getName() ) );
                }
            }
        }

        if ( !errors.isEmpty() )
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "ERROR: Spec \"" + name + "\" has " + errors.size() +
                           " incorrect or missing data parameters"
                         );
            }

            throw new DataParametersException( errors );
        }

        this.name = name;
        this.resolver = resolver;
        this.entitiesByItem = entitiesByItem;
        this.dataParametersByItem = dataParametersByItem;
    }


    public String getName()
    {
        return name;
    }


    /**
     * Runs every item's validator on the data.
     *
     * @return the result, with the Boolean outcome of each item by item name
     */
    public synchronized ValidationResult validate( Object  data )
    throws ResolutionNotPossibleException, DataParametersException,
    DataNotInitializedException, ConfigNotInitializedException
    {
        return new ValidationResult( run( data, true ) );
    }


    /**
     * Runs every item's transformer on the data. An item whose transformer throws
     * TransformationNotPossibleException keeps the exception as its result.
     *
     * @return the result, with the outcome of each item by item name
     */
    public synchronized TransformationResult transform( Object  data )
    throws ResolutionNotPossibleException, DataParametersException,
    DataNotInitializedException, ConfigNotInitializedException
    {
        return new TransformationResult( run( data, false ) );
    }


    // Runs every item's entity, a validator or a transformer, and gives the outcomes by item name
    private Map run( Object  data, boolean  validation )
    throws ResolutionNotPossibleException, DataParametersException,
    DataNotInitializedException, ConfigNotInitializedException
    {
        resolver.setTarget( data );

        Map  results = new HashMap();
        Iterator  itemsIter = entitiesByItem.entrySet().iterator();

        while ( itemsIter.hasNext() )
        {
            Map.Entry  currentItem = (Map.Entry) itemsIter.next();
            ProcessingEntity  entity = (ProcessingEntity) currentItem.getValue();

            setDataParameters( (String) currentItem.getKey(), entity );

            try
            {
                results.put( currentItem.getKey(),
                             validation ?
                                 Boolean.valueOf( ( (Validator) entity ).validate() ) :
                                 ( (Transformer) entity ).transform()
                           );
            }
            catch( TransformationNotPossibleException te )
            {
                results.put( currentItem.getKey(), te );
            }
            finally
            {
                entity.reset();
            }
        }

        return results;
    }


    // Resolves the selectors of an item and hands the values to its entity
    private void setDataParameters( String  itemName, ProcessingEntity  entity )
    throws ResolutionNotPossibleException, DataParametersException
    {
        Map  dataParameters = new HashMap();
        Iterator  selectorsIter =
            ( (Map) dataParametersByItem.get( itemName ) ).entrySet().iterator();

        while ( selectorsIter.hasNext() )
        {
            Map.Entry  currentSelector = (Map.Entry) selectorsIter.next();

            dataParameters.put( currentSelector.getKey(),
                                resolver.resolve( (String) currentSelector.getValue() ) );
        }

        if ( log.isTraceEnabled() )
        {
            log.trace( "Item \"" + itemName + "\" of spec \"" + name + "\" gets data " +
                       EntityUtils.valuesToDisplay( dataParameters )
                     );
        }

        entity.setDataParameters( dataParameters );
    }


    public String toString()
    {
        return "[SPEC " + name + " | RESOLVER: " + resolver.getName() +
               " | ITEMS: " + entitiesByItem.keySet() + "]";
    }
}
