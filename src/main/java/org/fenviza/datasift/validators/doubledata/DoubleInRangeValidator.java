package org.fenviza.datasift.validators.doubledata;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractValidator;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;

/**
 * Provides a plugin validator for the datasift
 * to provide content validation for doubles. Validates that the
 * double passed in is between (inclusively) some
 * minimum and maximum value.
 */
public class DoubleInRangeValidator extends AbstractValidator {
    
    private final Log log = getLog();
    
    /*****************************************************************
    /                       Public FIELDS                             /
    /****************************************************************/
    
    /**
     * MIN VALUE specifies the lowest number that this object will be checked 
     * to see if it is greater than.
     * If not specified, will default to the lowest number value for a double.
     * The parameter type of this field is java.lang.Double
     */
    public static final String MIN_VALUE_CONFIG_PARAMETER_NAME = "minValue";
    
    
    /**
     * MAX VALUE specifies the highest number that this object will be checked 
     * to see if it is less than.
     * If not specified, will default to the highest number value for a double.
     * The parameter type of this field is java.lang.Double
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
                        "java.lang.Double", false, false, new Double(-Double.MAX_VALUE)),
                new ConfigParameterDefinition(MAX_VALUE_CONFIG_PARAMETER_NAME,
                        "java.lang.Double", false, false, new Double(Double.MAX_VALUE)),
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
        return EntityUtils.SINGLE_DATA_DOUBLE_PARAMETER;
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
        final double value = ((Double) getDataParameterForProcess(
                "data")).doubleValue();
        // Unset bounds default to -Double.MAX_VALUE and Double.MAX_VALUE. The lower default is the
        // negated maximum, not Double.MIN_VALUE, which is the smallest positive double and would
        // reject zero and every negative value.
        final double minValue = ((Double) getConfigParameterForProcess(
                MIN_VALUE_CONFIG_PARAMETER_NAME)).doubleValue();
        final double maxValue = ((Double) getConfigParameterForProcess(
                MAX_VALUE_CONFIG_PARAMETER_NAME)).doubleValue();
        
        // The message is built only when debug logging is on, so normal calls pay no string
        // concatenation.
        if (log.isDebugEnabled()) {
            log.debug(getNameForLog() + "Validating whether value: " + value +
                    " is a double between " + minValue + " and " + maxValue);
        }
        // Both bounds are inclusive: with minValue 1.5 and maxValue 3.0, the values 1.5 and 3.0
        // pass and 3.01 fails. NaN fails every comparison, so it never passes. The infinities lie
        // outside even the default bounds. If minValue exceeds maxValue, no value passes.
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
    
} // end class DoubleInRangeValidator
