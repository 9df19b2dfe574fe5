package org.fenviza.datasift.validators.booleandata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Provides a plugin validator for the datasift
 * to provide content validation for booleans. Validates that the
 * boolean passed in equals an expected boolean value (true or false).
 */
public class BooleanValueValidator extends AbstractValidator {
    
    /**
     * Logger from the base class, used here only to trace the comparison at debug level.
     */
    private final Log log = getLog();
    
    /*****************************************************************
    /                       Public FIELDS                             /
    /****************************************************************/
    
    /**
     * The expectedValue value specifies the boolean value that this object will be checked for.
     * This field is required. The parameter type of this field is java.lang.Boolean
     */
    public static final String EXPECTED_VALUE_CONFIG_PARAMETER_NAME = "expectedValue";
    
    /*****************************************************************
    /                    Config Parameters                            /
    /****************************************************************/
    
    /**
     * Config parameters for this class.
     * <br/>
     * Includes definitions of: 
     * <li>
     * <ul>ACCEPT NULL</ul>
     * <ul>EXPECTED VALUE</ul>
     * </li>
     */
    private static final Map CONFIG_PARAMETERS_DEFINITION =
            EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[] {
                EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
                new ConfigParameterDefinition(EXPECTED_VALUE_CONFIG_PARAMETER_NAME,
                        "java.lang.Boolean", false, true)
            });
    
    
    /*****************************************************************
    /                      Implemented Methods                        /
    /****************************************************************/
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractValidator#doGetConfigParameterDefinitions()
     */
    public Map doGetConfigParameterDefinitions() {
        return CONFIG_PARAMETERS_DEFINITION;
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractValidator#doGetDataParameterDefinitions()
     */
    public Map doGetDataParameterDefinitions() {
        return EntityUtils.SINGLE_DATA_BOOLEAN_PARAMETER;
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractValidator#doValidate()
     */
    protected boolean doValidate() {
        // A null data value skips the comparison. The acceptNull config alone decides the result,
        // so expectedValue is never read for null input.
        if (isDataParameterNullForProcess("data")) {
            return ((Boolean) getConfigParameterForProcess(
                    "acceptNull")).
                    booleanValue();
        }
        // The cast relies on the data being declared as a single boolean parameter. Both values
        // are unboxed before being compared.
        final boolean value = ((Boolean) getDataParameterForProcess(
                "data")).booleanValue();
        final boolean expectedValue = ((Boolean) getConfigParameterForProcess(
                EXPECTED_VALUE_CONFIG_PARAMETER_NAME)).booleanValue();
        if (log.isDebugEnabled()) {
            log.debug(getNameForLog() + "Validating whether value: " + value +
                    " is a boolean with value: " + expectedValue);
        }
        // Plain equality of the two primitives. With expectedValue false, data false passes and
        // data true fails.
        if (value == expectedValue) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractValidator#doReset()
     */
    protected void doReset() {
    
    }
    
} // end class BooleanValueValidator
