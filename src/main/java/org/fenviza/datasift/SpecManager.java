/*
 * Builds Spec objects from parsed spec configurations and keeps them in a map keyed by spec name.
 * For each spec, a resolver is fetched from the resolver registry. Then each item's entity is
 * fetched from the entity registry using that item's config parameters. Entities and
 * data-parameter maps are collected per item name and passed together into the new Spec. Looking
 * up an unknown name returns null.
 */
package org.fenviza.datasift;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.ConfigParametersException;
import org.fenviza.datasift.exceptions.DataParametersException;
import org.fenviza.datasift.exceptions.EntityNotFoundException;

public class SpecManager {


    private static final Log log = LogFactory.getLog( SpecManager.class );


    /**
     * Raw map from spec name to Spec, filled only by addSpecConfig; getSpecs hands out this same
     * map object.
     */
    private Map specs       = new HashMap();
    private ResolverRegistry  resolverRegistry;
    private EntityRegistry    entityRegistry;


    public SpecManager( ResolverRegistry resolverRegistry,
                        EntityRegistry    entityRegistry
                      )
    {
        // Register registry instances used by this specs loader.
        this.resolverRegistry = resolverRegistry;
        this.entityRegistry = entityRegistry;
    }

    public void addSpecConfigs( Map specsConfig )
    throws ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        Iterator specsIter = specsConfig.values().iterator();

        while ( specsIter.hasNext() )
        {
            SpecConfig currentSpecConfig = (SpecConfig) specsIter.next();
            // Specs are added one at a time, so if one throws, the earlier ones stay registered
            // and the later ones are skipped.
            addSpecConfig( currentSpecConfig );
        }
    }

    public void addSpecConfig( SpecConfig specConfig )
    throws ConfigParametersException, DataParametersException,
    EntityNotFoundException
    {
        if ( log.isDebugEnabled() )
        {
            log.debug( "Adding spec \"" + specConfig.getName() + "\"" +
                       "to manager"
                     );
        }

        String specName = specConfig.getName();

        // One resolver is obtained per spec and shared by all of its items.
        Resolver  resolver = resolverRegistry.getResolver(
            specConfig.getResolver(), specConfig.getResolverConfigParams() );


        Map  entitiesByItem = new HashMap();
        Map  dataParametersByItem = new HashMap();


        Iterator  specItemConfigsIter = specConfig.getSpecItemConfigs().entrySet().iterator();

        while( specItemConfigsIter.hasNext() )
        {
            Map.Entry  currentSpecItem = (Map.Entry) specItemConfigsIter.next();

            String  specItemName = (String) currentSpecItem.getKey();
            SpecItemConfig  specItemConfig = (SpecItemConfig) currentSpecItem.getValue();

            String  entityName   = specItemConfig.getEntityName();
            Map     configParameters = specItemConfig.getConfigParamsConfig();

            ProcessingEntity entity = null;
            try
            {
                // The registry result is cast here; a wrong type is turned into
                // EntityNotFoundException, so callers see one failure type for both a bad and a
                // missing entity.
                entity = (ProcessingEntity) entityRegistry.getEntity(
                    entityName, configParameters
                );
            }
            catch( ClassCastException ce )
            {
                log.fatal(
                    "FATAL INCONSISTENCY: Entity \"" + entityName + "\"" +
                    "got from entity registry is not a ProcessingEntity"
                );
                throw new EntityNotFoundException( entityName );
            }


            // If the entity is an instance of IteratingProcessingEntity, then
            // we set its nested items so it can later apply the corresponding
            // specs
            if ( IteratingProcessingEntity.class.isInstance( entity ) )
            {
                // Nested item configs are handed only to iterating entities, which apply them
                // later; other entities ignore nested items.
                IteratingProcessingEntity iteratingEntity =
                    (IteratingProcessingEntity) entity;

                iteratingEntity.setNestedSpecItemConfigs(
                    specItemConfig.getNestedItems()
                );
            }


            // Both maps use the same item-name keys, so the Spec can pair each entity with its
            // data parameters.
            entitiesByItem.put( specItemName, entity );

            Map  currentDataParamsConfig = specItemConfig.getDataParamsConfig();
            dataParametersByItem.put( specItemName, currentDataParamsConfig );
        }


        // Create the new Spec instance
        Spec newSpec = new Spec( specName, resolver, entitiesByItem,
                                 dataParametersByItem );

        if ( log.isDebugEnabled() )
        {
            log.debug( "Spec added: " + newSpec.toString() );
        }

        // A spec with an existing name replaces the earlier one.
        specs.put( newSpec.getName(), newSpec );
    }


    public Map getSpecs()
    {
        return specs;
    }


    public Spec getSpec( String specName )
    {
        // Returns null when no spec of that name was added.
        return (Spec) specs.get( specName );
    }
}
