package org.fenviza.datasift.transformers.iterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractIteratingTransformer;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.DataSift;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.TransformationResult;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.DataSiftConfigurationException;
import org.fenviza.datasift.exceptions.DataSiftCreationException;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;
import org.fenviza.datasift.exceptions.TransformationNotPossibleException;

/**
 * The map iterator transformer traverses maps of data objects and applies defined nested transformation
 * configurations as defined to the entries contained in its data parameter. The entries of a passed map are
 * transformed into Maps of created results and are then found as values under the same keys as the
 * corresponding originals were found in the map. The number of elements in the resulting map is equal to the number
 * of successfully transformed elements in the input map. So, if not all of the entries in the map could be
 * transformed successfully, the resulting map might contain less elements than the original map. If no element
 * could by transformed successfully, the result is an empty map.</p>
 *
 * <h3>Iteration Failure</h3>
 * <p>An iteration transformation might fail in two ways:</p>
 * <ol>
 *  <li>The data parameter might not be specified or the passed map might be null. In this case the iteration
 *   fails even before it is started.</li>
 *  <li>During the transformation of the contained (item) data objects an error occurs if the
 *   <code>successCondition</code> configuration parameter is not fulfilled by them.</li>
 * </ol>
 * <p>If one of the failure conditions matches a {@link TransformationNotPossibleException} is thrown.</p>
 *
 * <h3>Condition Parameter</h3>
 * <p>The configuration semantics for this transformer are identical to the ones for
 * {@link org.fenviza.datasift.transformers.iterator.ArrayIteratorTransformer}.</p>
 *
 * <h3>Configuration Parameters</h3>
 * <table border="1">
 *  <tr><th>Parameter name</th><th>Parameter type</th><th>Semantics</th></tr>
 *  <tr><td><code>successCondition</code></td><td><code>java.lang.String</code></td><td>The success condition for
 *   the whole transformation. The value may be one of the constants defined for this transformer (see above). If
 *   an invalid value is passed, we use {@link #CONDITION_AND} as default.</td></tr>
 * </table>
 *
 * <h3>SpecItem Parameters</h3>
 * <table border="1">
 *  <tr><th>Parameter name</th><th>Parameter type</th><th>Semantics</th></tr>
 *  <tr><td><code>data</code></td><td><code>java.util.Map</code></td><td>The map of data objects upon which
 *   the nested transformation are to be applied. Such data is assumed to be bound to the user data variable
 *   <code>data</code>.</td></tr>
 * </table>
 *
 * <h3>Results Parameters</h3>
 * <p>This transformation has no named results parameters. The created data is arranged in a map, where the
 * values are all maps of results.</p>
 *
 * @see org.fenviza.datasift.transformers.iterator.ArrayIteratorTransformer
 * @see org.fenviza.datasift.transformers.iterator.CollectionIteratorTransformer
 */
public class MapIteratorTransformer extends AbstractIteratingTransformer {
  /**
   * Name under which the internal spec is registered in the nested DataSift and requested for each
   * entry, so both uses must agree. Each instance owns its DataSift, so the fixed name does not
   * collide across instances.
   */
  private static final String INTERNAL_SPEC_NAME = "MapIteratorTransformationSpec";
  private final Log log = getLog();
  /**
   * Created on the first doTransform call and kept for later calls. doReset does not clear it, so
   * the internal spec is built from the nested items only once.
   */
  private DataSift dataSift = null;

  /** The name of the configuration parameter that defines the success condition for iterative transformations. */
  public static final String CONDITION_CONFIG_PARAMETER_NAME = "successCondition";
  /** All items must have been transformed successfully for this condition to be fulfilled. */
  public static final String CONDITION_AND = "AND";
  /** At least one item must have been transformed successfully for this condition to be fulfilled. */
  public static final String CONDITION_OR = "OR";
  /** Exactly one item must have been transformed successfully for this condition to be fulfilled. */
  public static final String CONDITION_EXOR = "EXOR";
  /**
   * No or all items must have been transformed successfully for this condition to be fulfilled.
   */
  public static final String CONDITION_NEXOR = "NEXOR";
  /**
   * Declares successCondition as a String defaulting to CONDITION_AND.
   */
  private static final Map CONFIG_PARAMETERS_DEFINITION = EntityUtils.buildConfigParameterDefinitionsMap(
      new ConfigParameterDefinition[] {
          new ConfigParameterDefinition(CONDITION_CONFIG_PARAMETER_NAME, String.class.getName(), false, false,
              CONDITION_AND),});

  public Map doGetConfigParameterDefinitions() {
    return CONFIG_PARAMETERS_DEFINITION;
  }


  public Map doGetDataParameterDefinitions() {
    return EntityUtils.SINGLE_DATA_MAP_PARAMETER;
  }

  /**
   * Transforms each map entry with the nested items and returns a HashMap from each successful
   * entry's key to its result map. Failed entries and exceptions never stop the loop; the success
   * condition alone decides whether results are returned.
   */
  protected Object doTransform() throws TransformationNotPossibleException {
    // A missing or null map fails before any setup, so value is non-null below.
    if (isDataParameterNullForProcess("data")) {
      throw new TransformationNotPossibleException();
    }
    Map value = (Map) getDataParameterForProcess("data");
    String condition = (String) getConfigParameterForProcess(CONDITION_CONFIG_PARAMETER_NAME);
    // Matching ignores case, so "exor" selects CONDITION_EXOR. The constant is reassigned so the
    // final equals checks compare exact values.
    if (CONDITION_AND.equals(condition.toUpperCase())) {
      condition = CONDITION_AND;
    } else if (CONDITION_OR.equals(condition.toUpperCase())) {
      condition = CONDITION_OR;
    } else if (CONDITION_EXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_EXOR;
    } else if (CONDITION_NEXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_NEXOR;
    } else {
      // An unrecognized value is logged on every call and falls back to AND instead of failing.
      log.error(getNameForLog() + "Map iterator \"" + getName() + "\" was configured with " + "condition \""
          + condition + "\", which is none " + "of the allowed conditions (" + CONDITION_AND + ", " + CONDITION_OR
          + ", " + CONDITION_EXOR + ", " + CONDITION_NEXOR + "). Setting to default (" + CONDITION_AND + ")");
      condition = CONDITION_AND;
    }
    if (log.isDebugEnabled()) {
      log.debug(getNameForLog() + "Performing iterative transformation" + " on map: \"" + value + "\"");
    }
    if (dataSift == null) {
      // this is the case our first transform invocation.
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Creating nested DataSift " + "instance for MapIteratorTransformer");
      }
      try {
        dataSift = new DataSift();
      } catch (DataSiftCreationException e) {
        log.error(getNameForLog() + "Exception while creating nested " + "DataSift instance at "
            + "MapIteratorTransformer \"" + getName() + "\"", e);
        throw new TransformationNotPossibleException();
      }
      // create 'fake' spec
      SpecConfig specConfig = new SpecConfig();
      specConfig.setName(INTERNAL_SPEC_NAME);
      // Entries, not bare values, are handed to the nested DataSift, which is why this resolver
      // differs from the ObjectResolver used by the array and collection iterators.
      specConfig.setResolver("MapEntryResolver");
      List nestedItems = getNestedSpecItemConfigs();
      Iterator nestedItemsIter = nestedItems.iterator();
      while (nestedItemsIter.hasNext()) {
        SpecItemConfig currentItem = (SpecItemConfig) nestedItemsIter.next();
        currentItem = currentItem.cloneAsNotNested();
        specConfig.addSpecItemConfig(currentItem);
        if (log.isDebugEnabled()) {
          log.debug(getNameForLog() + "Nested spec item \"" + currentItem.getName() + "\" added to internal "
              + "spec");
        }
      }
      try {
        dataSift.addTransformationSpecConfig(specConfig);
      } catch (DataSiftConfigurationException e) {
        log.error(getNameForLog() + "Exception while configuring " + "nested DataSift instance at "
            + "MapIteratorTransformer \"" + getName() + "\"", e);
        // the unconfigured instance is not kept: the next call sets it up again
        dataSift = null;
        throw new TransformationNotPossibleException();
      }
    }
    // Empty input returns before any flag is evaluated, so every condition passes with an empty
    // map. Setup has already run, so a setup failure throws even for an empty map.
    if (value.isEmpty()) {
      return new HashMap();
    }
    // As a HashMap, the result does not keep the input map's iteration order.
    Map results = new HashMap();
    // noneSuccessful clears on the first success, allSuccessful clears on any failure or
    // exception, and someSuccessful is set by the first success.
    boolean noneSuccessful = true;
    boolean allSuccessful = true;
    boolean oneSuccessful = false;
    boolean someSuccessful = false;
    Iterator valueIter = value.entrySet().iterator();
    while (valueIter.hasNext()) {
      Map.Entry currentEntry = (Map.Entry) valueIter.next();
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Transforming map entry " + currentEntry);
      }
      try {
        TransformationResult currentResult = dataSift.transform(currentEntry, INTERNAL_SPEC_NAME);
        if (currentResult.isSuccessful()) {
          // True after the first success and false after any later one, regardless of failures in
          // between. Example: fail, ok, fail yields true, while ok, ok yields false.
          oneSuccessful = !someSuccessful;
          someSuccessful = true;
          noneSuccessful = false;
          Map resultMap = currentResult.getResults();
          // Input keys are distinct, so no put overwrites an earlier result, and the result size
          // equals the number of successful entries.
          results.put(currentEntry.getKey(), resultMap);
        } else {
          allSuccessful = false;
        }
      } catch (DataSiftExecutionException e) {
        log.error(getNameForLog() + "Exception while transforming " + "map entry with nested DataSift instance at "
            + "MapIteratorTransformer \"" + getName() + "\"", e);
        // An exception counts as a failed entry but leaves noneSuccessful set. Under NEXOR, a map
        // whose entries all throw therefore returns an empty map.
        allSuccessful = false;
      }
    }
    if (condition.equals(CONDITION_AND)) {
      if (allSuccessful) {
        return results;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else if (condition.equals(CONDITION_OR)) {
      if (someSuccessful) {
        return results;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else if (condition.equals(CONDITION_EXOR)) {
      if (oneSuccessful) {
        return results;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else {
      // Only NEXOR reaches this branch after normalization. It passes when every entry succeeded
      // or none did.
      if (allSuccessful || noneSuccessful) {
        return results;
      } else {
        throw new TransformationNotPossibleException();
      }
    }
  }

  protected void doReset() {
    // nothing to do here
  }

}
