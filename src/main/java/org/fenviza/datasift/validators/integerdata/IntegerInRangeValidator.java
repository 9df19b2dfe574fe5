package org.fenviza.datasift.validators.integerdata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Provides a plugin validator for the datasift
 * to provide content validation for integers. Validates that the
 * integer passed in is between (inclusively) some
 * minimum and maximum value.
 */
public class IntegerInRangeValidator extends AbstractValidator {
    
    private final Log log = getLog();
    
    /*****************************************************************
    /                       Public FIELDS                             /
    /****************************************************************/
    
    /**
     * MIN VALUE specifies the lowest number that this object will be checked 
     * to see if it is greater than.
     * If not specified, will default to the lowest number value for an integer.
     * The parameter type of this field is java.lang.Integer
     */
    public static final String MIN_VALUE_CONFIG_PARAMETER_NAME = "minValue";
    
    
    /**
     * MAX VALUE specifies the highest number that this object will be checked 
     * to see if it is less than.
     * If not specified, will default to the highest number value for an integer.
     * The parameter type of this field is java.lang.Integer
     */
    public static final String MAX_VALUE_CONFIG_PARAMETER_NAME = "maxValue";
    
    
    /*****************************************************************
    /                    Config Parameters                            /
    /****************************************************************/
    
    /**
     * Config parameters for this class.
     * <br/>
     * Includes definitions of: 
     * <li>
     * <ul>ACCEPT NULL</ul>
     * <ul>MIN VALUE</ul>
     * <ul>MAX VALUE</ul>
     * </li>
     */
    private static final Map CONFIG_PARAMETERS_DEFINITION =
            EntityUtils.buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[] {
                EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
                new ConfigParameterDefinition(MIN_VALUE_CONFIG_PARAMETER_NAME,
                        "java.lang.Integer", false, false, new Integer(Integer.MIN_VALUE)),
                new ConfigParameterDefinition(MAX_VALUE_CONFIG_PARAMETER_NAME,
                        "java.lang.Integer", false, false, new Integer(Integer.MAX_VALUE)),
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
        return EntityUtils.SINGLE_DATA_INTEGER_PARAMETER;
    }
    
    /* (non-Javadoc)
     * @see org.fenviza.datasift.AbstractValidator#doValidate()
     */
    protected boolean doValidate() {
        // When data is null the range is never checked; the acceptNull config alone decides the
        // outcome.
        if (isDataParameterNullForProcess("data")) {
            return ((Boolean) getConfigParameterForProcess(
                    "acceptNull")).
                    booleanValue();
        }
        final int value = ((Integer) getDataParameterForProcess(
                "data")).intValue();
        // Unset bounds default to Integer.MIN_VALUE and Integer.MAX_VALUE. These cover every int,
        // so with neither bound configured any non-null value passes.
        final int minValue = ((Integer) getConfigParameterForProcess(
                MIN_VALUE_CONFIG_PARAMETER_NAME)).intValue();
        final int maxValue = ((Integer) getConfigParameterForProcess(
                MAX_VALUE_CONFIG_PARAMETER_NAME)).intValue();
        
        // The message is built only when debug logging is on, so normal calls pay no string
        // concatenation.
        if (log.isDebugEnabled()) {
            log.debug(getNameForLog() + "Validating whether value: " + value +
                    " is an integer between " + minValue + " and " + maxValue);
        }
        // Both bounds are inclusive: with minValue 1 and maxValue 10, the values 1 and 10 pass
        // while 0 and 11 fail. If minValue exceeds maxValue, no value passes.
        if (value >= minValue && value <= maxValue) {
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
    
} // end class IntegerInRangeValidator
