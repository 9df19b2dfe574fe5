package org.fenviza.datasift.transformers.iterator;

import java.util.ArrayList;
import java.util.Collection;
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
 * The collection iterator transformer traverses collections of data objects and applies defined nested
 * transformation configurations as defined to the elements contained in its data parameter. The
 * elements of the passed collection are transformed into Maps of created results
 * and created results are added to the returned collection. The number of elements in the resulting collection is
 * equal to the number of successfully transformed elements in the input collection. So, if not all of the
 * collection elements could be transformed successfully, the resulting collection might contain less elements than
 * the original one. If no element could by transformed successfully, the result is empty.</p>
 *
 * <h3>Iteration Failure</h3>
 * <p>An iteration transformation might fail in two ways:</p>
 * <ol>
 *  <li>The data parameter might not be specified or the passed collection might be null. In this case the
 *   iteration fails even before it is started.</li>
 *  <li>During the transformation of the contained (item) data objects an error occurs if the
 *   <code>successCondition</code> configuration parameter is not fulfilled by them.</li>
 * </ol>
 * <p>If one of the failure conditions matches a {@link TransformationNotPossibleException} is thrown.</p>
 *
 * <h3>Condition Parameter</h3>
 * <p>The allowed condition values have the same meaning as in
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
 *  <tr><td><code>data</code></td><td><code>java.util.Collection</code></td><td>The collection of data objects upon
 *   which the nested transformation are to be applied. Such data is assumed to be bound to the user data variable
 *   <code>data</code>.</td></tr>
 * </table>
 *
 * <h3>Results Parameters</h3>
 * <p>This transformation has no named results parameters. The created data is arranged in a list of maps.</p>
 *
 * @see org.fenviza.datasift.transformers.iterator.ArrayIteratorTransformer
 * @see org.fenviza.datasift.transformers.iterator.MapIteratorTransformer
 */
public class CollectionIteratorTransformer extends AbstractIteratingTransformer {
  /**
   * Name under which the internal spec is registered in the nested DataSift and requested for
   * every element, so both uses must agree. Each instance has its own DataSift, so the fixed name
   * cannot clash between instances.
   */
  private static final String INTERNAL_SPEC_NAME = "CollectionIteratorTransformationSpec";
  private final Log log = getLog();
  /**
   * Built lazily on the first doTransform call and reused afterwards. doReset does not clear it,
   * so nested items are read into the internal spec only once.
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
    return EntityUtils.SINGLE_DATA_COLLECTION_PARAMETER;
  }

  /**
   * Runs the nested items on each collection element and returns an ArrayList of result maps for
   * the successful elements, in the collection iterator's order. Per-element failures never abort
   * the loop. The success condition alone decides between returning the list and throwing
   * TransformationNotPossibleException.
   */
  protected Object doTransform() throws TransformationNotPossibleException {
    // A missing or null collection fails before any setup, so value is non-null below.
    if (isDataParameterNullForProcess("data")) {
      throw new TransformationNotPossibleException();
    }
    Collection value = (Collection) getDataParameterForProcess("data");
    String condition = (String) getConfigParameterForProcess(CONDITION_CONFIG_PARAMETER_NAME);
    // Matching ignores case, so "nexor" selects CONDITION_NEXOR. Reassigning the constant lets the
    // final equals checks match exactly.
    if (CONDITION_AND.equals(condition.toUpperCase())) {
      condition = CONDITION_AND;
    } else if (CONDITION_OR.equals(condition.toUpperCase())) {
      condition = CONDITION_OR;
    } else if (CONDITION_EXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_EXOR;
    } else if (CONDITION_NEXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_NEXOR;
    } else {
      // An unrecognized value is not rejected. It is logged on every call and treated as AND.
      log.error(getNameForLog() + "Collection iterator \"" + getName() + "\" was configured with "
          + "condition \"" + condition + "\", which is none " + "of the allowed conditions (" + CONDITION_AND
          + ", " + CONDITION_OR + ", " + CONDITION_EXOR + ", " + CONDITION_NEXOR
          + "). Setting to default (" + CONDITION_AND + ")");
      condition = CONDITION_AND;
    }
    if (log.isDebugEnabled()) {
      log.debug(getNameForLog() + "Performing iterative transformation" + " on collection: \"" + value + "\"");
    }
    if (dataSift == null) {
      // this is the case our first transform invocation.
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Creating nested DataSift " + "instance for CollectionIteratorTransformer");
      }
      try {
        dataSift = new DataSift();
      } catch (DataSiftCreationException e) {
        log.error(getNameForLog() + "Exception while creating nested " + "DataSift instance at "
            + "CollectionIteratorTransformer \"" + getName() + "\"", e);
        throw new TransformationNotPossibleException();
      }
      // create 'fake' spec
      SpecConfig specConfig = new SpecConfig();
      // The internal spec consists solely of this transformer's nested items, so each element is
      // transformed by exactly those items.
      specConfig.setName(INTERNAL_SPEC_NAME);
      // Elements are passed as the objects themselves, matching the array iterator. Only the map
      // iterator differs, because it passes Map.Entry objects.
      specConfig.setResolver("ObjectResolver");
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
            + "CollectionIteratorTransformer \"" + getName() + "\"", e);
        // the unconfigured instance is not kept: the next call sets it up again
        dataSift = null;
        throw new TransformationNotPossibleException();
      }
    }
    // Empty input returns before the flags are evaluated, so all four conditions pass with an
    // empty list. Setup has already run, so a setup failure throws even for an empty collection.
    if (value.isEmpty()) {
      return new ArrayList();
    }
    List results = new ArrayList();
    // noneSuccessful clears on the first success, allSuccessful clears on any failure or
    // exception, and someSuccessful is set by the first success.
    boolean noneSuccessful = true;
    boolean allSuccessful = true;
    boolean oneSuccessful = false;
    boolean someSuccessful = false;
    Iterator valueIter = value.iterator();
    while (valueIter.hasNext()) {
      Object currentItem = valueIter.next();
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Transforming collection item " + currentItem);
      }
      try {
        TransformationResult currentResult = dataSift.transform(currentItem, INTERNAL_SPEC_NAME);
        if (currentResult.isSuccessful()) {
          // Set true by the first success and false by any later one; failures do not touch it.
          // Example: fail, ok gives true, while ok, ok gives false.
          oneSuccessful = !someSuccessful;
          someSuccessful = true;
          noneSuccessful = false;
          Map resultMap = currentResult.getResults();
          results.add(resultMap);
        } else {
          allSuccessful = false;
        }
      } catch (DataSiftExecutionException e) {
        log.error(getNameForLog() + "Exception while transforming " + "collection item with nested DataSift instance at "
            + "CollectionIteratorTransformer \"" + getName() + "\"", e);
        // A thrown exception marks the element as failed without clearing noneSuccessful. Under
        // NEXOR, a collection whose elements all throw therefore returns an empty list.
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
      // Only NEXOR reaches here, since condition was normalized earlier. The result passes when
      // all elements succeeded or none did.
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
