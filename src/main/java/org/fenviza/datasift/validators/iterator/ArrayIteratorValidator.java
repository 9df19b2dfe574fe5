package org.fenviza.datasift.validators.iterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractIteratingValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.DataSift;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.ValidationResult;
import org.fenviza.datasift.config.SpecConfig;
import org.fenviza.datasift.config.SpecItemConfig;
import org.fenviza.datasift.exceptions.DataSiftConfigurationException;
import org.fenviza.datasift.exceptions.DataSiftCreationException;
import org.fenviza.datasift.exceptions.DataSiftExecutionException;

/**
 * Provides an iterator plugin validator for the datasift
 * to provide content validation for arrays. Applies its nested validation
 * rules to each object in the array, and the array is considered successful
 * if some or all objects are acceptable per these rules.
 * This iterator is created with one configuration parameter: SUCCESS CONDITION.
 * Success condition is set to default to AND, but this parameter is
 * optional and can be set to AND, OR, EXOR, or NEXOR (defaulting to AND
 * if the given condition does not exist). According to the given condition, the overall
 * array validation will be successful if:
 * <br/>
 * AND - All items in the array are acceptable.
 * OR - At least one item in the array is acceptable.
 * EXOR - Exactly one item in the array is acceptable.
 * NEXOR - All of the items in the array are acceptable or none are acceptable.
 * <br/>
 * Note: This iterator will use a nested datasift instance for validating
 * each item. Any spec items included in this iterator's configuration
 * definition will be nested into the internal spec of this nested datasift.
 * However, there is no nested dependence between these specs, i.e., 
 * an item in this validator will not be able to see the results of another
 * item in this iterator's configuration definition.
 */
public class ArrayIteratorValidator extends AbstractIteratingValidator {
    
    /*****************************************************************
    /                       Fields                                    /
    /****************************************************************/
    
    private final Log log = getLog();
    
    /*****************************************************************
    /                       Public FIELDS                             /
    /****************************************************************/
    
    /**
     * SUCCESS CONDITION specifies whether this item should be valid if:
     * AND - All items in the array are acceptable.
     * OR - At least one item in the array is acceptable.
     * EXOR - Exactly one item in the array is acceptable.
     * NEXOR - All of the items in the array are acceptable or none are acceptable.
     * This defaults to AND.
     * This field is optional and can be set to AND, OR, EXOR, or NEXOR.
     * The parameter type of this field is java.lang.String
     */
    public static final String CONDITION_CONFIG_PARAMETER_NAME = "successCondition";
    
    
    /**
     * AND condition.
     */
    public static final String CONDITION_AND = "AND";
    
    
    /**
     * OR condition.
     */
    public static final String CONDITION_OR = "OR";
    
    
    /**
     * EXOR condition.
     */
    public static final String CONDITION_EXOR = "EXOR";
    
    
    /**
     * NEXOR condition.
     */
    public static final String CONDITION_NEXOR = "NEXOR";
    
    
    /*****************************************************************
    /                     Config Parameters                           /
    /****************************************************************/
    
    /**
     * Config parameters for this class.
     * <br/>
     * Includes definitions of: 
     * <li>
     * <ul>ACCEPT NULL</ul>
     * <ul>SUCCESS CONDITION</ul>
     * </li>
     */
    private static final Map CONFIG_PARAMETERS_DEFINITION =
            EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[] {
                EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
                new ConfigParameterDefinition(CONDITION_CONFIG_PARAMETER_NAME,
                        "java.lang.String", false, false, CONDITION_AND),
            });
    
    
    /*****************************************************************
    /                      Implemented Methods                        /
    /****************************************************************/
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractIteratingValidator#doGetConfigParameterDefinitions()
     */
    public Map doGetConfigParameterDefinitions() {
        return CONFIG_PARAMETERS_DEFINITION;
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractIteratingValidator#doGetDataParameterDefinitions()
     */
    public Map doGetDataParameterDefinitions() {
        return EntityUtils.SINGLE_DATA_OBJECT_ARRAY_PARAMETER;
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractIteratingValidator#doValidate()
     */
    protected boolean doValidate() {
        // A null array is decided by acceptNull alone, before the condition is read or the nested
        // DataSift is built.
        if (isDataParameterNullForProcess("data")) {
            return ((Boolean) getConfigParameterForProcess(
                    "acceptNull")).
                    booleanValue();
        }
        final Object[] value = (Object[]) getDataParameterForProcess(
                "data");
        // The condition is matched case-insensitively, so "or" and "Or" both become the OR
        // constant. This lets the checks at the end use exact equals.
        String condition = (String) getConfigParameterForProcess(
                CONDITION_CONFIG_PARAMETER_NAME);
        if (CONDITION_AND.equals(condition.toUpperCase())) {
            condition = CONDITION_AND;
        }
        else if (CONDITION_OR.equals(condition.toUpperCase())) {
            condition = CONDITION_OR;
        }
        else if (CONDITION_EXOR.equals(condition.toUpperCase())) {
            condition = CONDITION_EXOR;
        }
        else if (CONDITION_NEXOR.equals(condition.toUpperCase())) {
            condition = CONDITION_NEXOR;
        }
        else {
            // Any other text, such as "XOR", is logged as an error and treated as AND on every
            // call. The configured value itself is left unchanged.
            log.error(getNameForLog() + "Array iterator \"" + getName() +
                    "\" was configured with " + "condition \"" + condition +
                    "\", which is none " + "of the allowed conditions (" +
                    CONDITION_AND + ", " +
                    CONDITION_OR + ", " +
                    CONDITION_EXOR + ", " +
                    CONDITION_NEXOR + "). Setting to default (" +
                    CONDITION_AND + ")");
            condition = CONDITION_AND;
        }
        if (log.isDebugEnabled()) {
            log.debug(getNameForLog() + "Performing iterative validation on " +
                    "array: \"" + Arrays.asList(value) + "\"");
        }
        // The nested DataSift is built on the first non-null input and then kept in the field for
        // all later calls. The nested spec items are therefore read only once. If creation throws,
        // false is returned and the field stays null, so the next call tries again.
        if (dataSift == null) {
            if (log.isDebugEnabled()) {
                log.debug(getNameForLog() + "Creating nested DataSift " +
                        "instance for ArrayIteratorValidator");
            }
            try {
                dataSift = new DataSift();
            }
            catch (DataSiftCreationException e) {
                log.error(getNameForLog() + "Exception while creating nested " +
                        "DataSift instance at ArrayIteratorValidator \"" +
                        getName() + "\"", e);
                return false;
            }
            // Every item validation below passes this same INTERNAL_SPEC_NAME, so the two names
            // must stay equal.
            SpecConfig specConfig = new SpecConfig();
            specConfig.setName(INTERNAL_SPEC_NAME);
            specConfig.setResolver("ObjectResolver");
            List nestedItems = getNestedSpecItemConfigs();
            Iterator nestedItemsIter = nestedItems.iterator();
            while (nestedItemsIter.hasNext()) {
                SpecItemConfig currentItem = (SpecItemConfig) nestedItemsIter.
                        next();
                // Items join the internal spec as the copies returned by cloneAsNotNested. As the
                // class comment notes, none of them sees another item's results.
                currentItem = currentItem.cloneAsNotNested();
                specConfig.addSpecItemConfig(currentItem);
                if (log.isDebugEnabled()) {
                    log.debug(getNameForLog() + "Nested spec item \"" +
                            currentItem.getName() + "\" added to internal " +
                            "spec");
                }
            }
            try {
                dataSift.addValidationSpecConfig(specConfig);
            }
            catch (DataSiftConfigurationException e) {
                log.error(getNameForLog() + "Exception while configuring " +
                        "nested DataSift instance at ArrayIteratorValidator \"" +
                        getName() + "\"", e);
                // the unconfigured instance is not kept: the next call sets it up again
                dataSift = null;
                return false;
            }
        }
        // An empty array returns true under every condition. It does so before any item is
        // validated.
        if (value.length == 0) {
            return true;
        }
        else {
            // The flags start as for zero successes. Each item can only clear noneSuccessful and
            // allSuccessful, or set someSuccessful.
            boolean noneSuccessful = true;
            boolean allSuccessful = true;
            boolean oneSuccessful = false;
            boolean someSuccessful = false;
            for (int i = 0; i < value.length; i++) {
                Object currentItem = value[i];
                if (log.isDebugEnabled()) {
                    log.debug(getNameForLog() + "Validating array item " +
                            currentItem);
                }
                try {
                    ValidationResult currentResult = dataSift.
                            validate(currentItem, INTERNAL_SPEC_NAME);
                    if (currentResult.isSuccessful()) {
                        // oneSuccessful is true only after the first success. Example: with
                        // successes at items 1 and 3, it is true after item 1 and becomes !true =
                        // false at item 3, so it ends true only when exactly one item succeeds.
                        oneSuccessful = !someSuccessful;
                        someSuccessful = true;
                        noneSuccessful = false;
                    }
                    else {
                        // A failed item clears allSuccessful only. noneSuccessful keeps its value
                        // until some item succeeds.
                        allSuccessful = false;
                    }
                }
                catch (DataSiftExecutionException e) {
                    log.error(getNameForLog() + "Exception while validating " +
                            "array item with nested DataSift instance at " +
                            "ArrayIteratorValidator \"" + getName() + "\"", e);
                    // An exception counts as a failed item. Items that throw and never succeed
                    // therefore still satisfy NEXOR when no item succeeds.
                    allSuccessful = false;
                }
            }
            // By this point condition is exactly one of the four constants.
            if (condition.equals(CONDITION_AND)) {
                return allSuccessful;
            }
            else if (condition.equals(CONDITION_OR)) {
                return someSuccessful;
            }
            else if (condition.equals(CONDITION_EXOR)) {
                return oneSuccessful;
            }
            else {
                // NEXOR example: 3 of 3 passing gives true, 0 of 3 gives true, 2 of 3 gives false.
                return allSuccessful || noneSuccessful;
            }
        } // end if array length is not 0
    }
    
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractIteratingValidator#doReset()
     */
    protected void doReset() {
    
    }
    
    
    /*****************************************************************
    /                           Constants                             /
    /****************************************************************/
    
    /**
     * Stores the internal spec name used within this ArrayIteratorValidator's
     * nested DataSift.
     */
    private static final String INTERNAL_SPEC_NAME =
        "ArrayIteratorValidationSpec";
    
    
    /*****************************************************************
    /                           Variables                             /
    /****************************************************************/
    
    /**
     * Nested DataSift instance for use during validation by this
     * iterator.
     */
    private DataSift dataSift = null;
    
} // end class ArrayIteratorValidator
