package org.fenviza.datasift.transformers.iterator;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The array iterator transformer traverses arrays of data objects and applies defined nested transformation
 * configurations as defined to the elements contained in its data parameter. Thus the elements of a passed
 * array are transformed into Maps of created results. The number of elements in the resulting array is equal to
 * the number of successfully transformed elements in the input array. So, if not all of the array elements
 * could be transformed successfully, the resulting array might contain less elements than the original one. If no
 * element could by transformed successfully, the result is an empty array.</p>
 *
 * <h3>Iteration Failure</h3>
 * <p>An iteration transformation might fail in two ways:</p>
 * <ol>
 *  <li>The data parameter might not be specified or the passed array might be null. In this case the iteration
 *   fails even before it is started.</li>
 *  <li>During the transformation of the contained (item) data objects an error occurs if the
 *   <code>successCondition</code> configuration parameter is not fulfilled by them.</li>
 * </ol>
 * <p>If one of the failure conditions matches a {@link TransformationNotPossibleException} is thrown.</p>
 *
 * <h3>Condition Parameter</h3>
 * <p>The following conditions are allowed:</p>
 * <dl>
 *  <dt>AND</dt><dd>All items MUST have been transformed successfully for this condition to be fulfilled.</dd>
 *  <dt>OR</dt><dd>At least one item needs to have been transformed successfully so the condition be fulfilled. The
 *   results might contain differently structured data.</dd>
 *  <dt>EXOR</dt><dd>Exactly one item needs to have been transformed successfully in order to fulfill the condition.
 *   The resulting array has exactly one element.</dd>
 *  <dt>NEXOR</dt><dd>Either all or no item was transformed successfully so that the condition be fulfilled. This
 *   means that the resulting array might either be empty or contain the same number of elements as the input array
 *   did.</dd>
 * </dl>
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
 *  <tr><td><code>data</code></td><td><code>java.lang.Object[]</code></td><td>The array of data objects upon which
 *   the nested transformation are to be applied. Such data is assumed to be bound to the user data variable
 *   <code>data</code>.</td></tr>
 * </table>
 *
 * <h3>Results Parameters</h3>
 * <p>This transformation has no named results parameters. The created data is arranged in an array of maps.</p>
 *
 * @see org.fenviza.datasift.transformers.iterator.CollectionIteratorTransformer
 * @see org.fenviza.datasift.transformers.iterator.MapIteratorTransformer
 */
public class ArrayIteratorTransformer extends AbstractIteratingTransformer {
  /**
   * Name under which the internal spec is registered in the nested DataSift and later requested
   * for every element, so both uses must agree. Each instance owns its own DataSift, so the fixed
   * name does not clash between instances.
   */
  private static final String INTERNAL_SPEC_NAME = "ArrayIteratorTransformationSpec";
  private final Log log = getLog();
  /**
   * Built on the first doTransform call and reused by later calls. doReset leaves it in place, so
   * the internal spec keeps the nested items as they were at that first call.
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
   * Declares successCondition as a String whose default is CONDITION_AND.
   */
  private static final Map CONFIG_PARAMETERS_DEFINITION = EntityUtils.buildConfigParameterDefinitionsMap(
      new ConfigParameterDefinition[] {
          new ConfigParameterDefinition(CONDITION_CONFIG_PARAMETER_NAME, String.class.getName(), false, false,
              CONDITION_AND),});

  public Map doGetConfigParameterDefinitions() {
    return CONFIG_PARAMETERS_DEFINITION;
  }


  public Map doGetDataParameterDefinitions() {
    return EntityUtils.SINGLE_DATA_OBJECT_ARRAY_PARAMETER;
  }

  /**
   * Runs the nested items once per array element and returns a Map[] with one result map per
   * successful element, in input order. Failed elements and DataSiftExecutionExceptions never stop
   * the loop. Only the success condition decides whether the results are returned or a
   * TransformationNotPossibleException is thrown.
   */
  protected Object doTransform() throws TransformationNotPossibleException {
    // A missing or null array fails here before any setup, so value is non-null below.
    if (isDataParameterNullForProcess("data")) {
      throw new TransformationNotPossibleException();
    }
    // A primitive array such as int[] is not an Object[], so it fails this cast with a
    // ClassCastException.
    Object[] value = (Object[]) getDataParameterForProcess("data");
    String condition = (String) getConfigParameterForProcess(CONDITION_CONFIG_PARAMETER_NAME);
    // Matching ignores case, so "or" selects CONDITION_OR. The constant is reassigned so the
    // equals checks at the end compare against exact values.
    if (CONDITION_AND.equals(condition.toUpperCase())) {
      condition = CONDITION_AND;
    } else if (CONDITION_OR.equals(condition.toUpperCase())) {
      condition = CONDITION_OR;
    } else if (CONDITION_EXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_EXOR;
    } else if (CONDITION_NEXOR.equals(condition.toUpperCase())) {
      condition = CONDITION_NEXOR;
    } else {
      // An unknown value is logged on every call and treated as AND rather than rejected.
      log.error(getNameForLog() + "Array iterator \"" + getName() + "\" was configured with " + "condition \""
          + condition + "\", which is none " + "of the allowed conditions (" + CONDITION_AND + ", " + CONDITION_OR
          + ", " + CONDITION_EXOR + ", " + CONDITION_NEXOR + "). Setting to default (" + CONDITION_AND + ")");
      condition = CONDITION_AND;
    }
    if (log.isDebugEnabled()) {
      // Arrays.asList makes the log list the elements instead of the array's identity string. The
      // guard avoids building that text when debug is off.
      log.debug(getNameForLog() + "Performing iterative transformation" + " on array: \"" + Arrays.asList(value) + "\"");
    }
    if (dataSift == null) {
      // this is the case our first transform invocation.
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Creating nested DataSift " + "instance for ArrayIteratorTransformer");
      }
      try {
        dataSift = new DataSift();
      } catch (DataSiftCreationException e) {
        log.error(getNameForLog() + "Exception while creating nested " + "DataSift instance at "
            + "ArrayIteratorTransformer \"" + getName() + "\"", e);
        throw new TransformationNotPossibleException();
      }
      // create 'fake' spec
      SpecConfig specConfig = new SpecConfig();
      // The internal spec holds only this transformer's nested items, so each element is processed
      // by exactly those items.
      specConfig.setName(INTERNAL_SPEC_NAME);
      // Array and collection iterators use ObjectResolver. The map iterator passes Map.Entry
      // objects and uses MapEntryResolver instead.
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
            + "ArrayIteratorTransformer \"" + getName() + "\"", e);
        // the unconfigured instance is not kept: the next call sets it up again
        dataSift = null;
        throw new TransformationNotPossibleException();
      }
    }
    // Empty input returns before the flags are evaluated, so every condition passes with an empty
    // Map[], including OR and EXOR. Setup runs first, so a setup failure still throws for an empty
    // array.
    if (value.length == 0) {
      return new Map[0];
    }
    List results = new ArrayList();
    // noneSuccessful clears on the first success. allSuccessful clears on any failure or
    // exception. someSuccessful is set on the first success.
    boolean noneSuccessful = true;
    boolean allSuccessful = true;
    boolean oneSuccessful = false;
    boolean someSuccessful = false;
    for (int i = 0; i < value.length; i++) {
      Object currentItem = value[i];
      if (log.isDebugEnabled()) {
        log.debug(getNameForLog() + "Transforming array item " + currentItem);
      }
      try {
        TransformationResult currentResult = dataSift.transform(currentItem, INTERNAL_SPEC_NAME);
        if (currentResult.isSuccessful()) {
          // True after the first success and false after any later one; failures leave it alone.
          // Example: outcomes fail, ok, fail give true, while ok, fail, ok give false.
          oneSuccessful = !someSuccessful;
          someSuccessful = true;
          noneSuccessful = false;
          Map resultMap = currentResult.getResults();
          results.add(resultMap);
        } else {
          allSuccessful = false;
        }
      } catch (DataSiftExecutionException e) {
        log.error(getNameForLog() + "Exception while transforming " + "array item with nested DataSift instance at "
            + "ArrayIteratorTransformer \"" + getName() + "\"", e);
        // An exception counts as a failed element and the loop continues. It does not clear
        // noneSuccessful, so under NEXOR an array whose elements all throw still yields an empty
        // result.
        allSuccessful = false;
      }
    }
    // The typed Map[] lets callers cast the result to Map[]. It holds only successful elements, so
    // it can be shorter than the input.
    Map[] resultsArray = (Map[]) results.toArray(new Map[0]);
    if (condition.equals(CONDITION_AND)) {
      if (allSuccessful) {
        return resultsArray;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else if (condition.equals(CONDITION_OR)) {
      if (someSuccessful) {
        return resultsArray;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else if (condition.equals(CONDITION_EXOR)) {
      if (oneSuccessful) {
        return resultsArray;
      } else {
        throw new TransformationNotPossibleException();
      }
    } else {
      // Reached only for NEXOR, because condition was normalized to one of the four constants.
      // Either every element succeeded or none did; a mix throws.
      if (allSuccessful || noneSuccessful) {
        return resultsArray;
      } else {
        throw new TransformationNotPossibleException();
      }
    }
  }

  protected void doReset() {
    // nothing to do here
  }

}
