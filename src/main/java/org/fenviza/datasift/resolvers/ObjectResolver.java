/*
 * Passes the target object itself through as the value of the single selector "value", after
 * checking the target against a class named by the className configuration parameter.
 * validateTarget loads that class with Class.forName on first use and keeps it in targetClass
 * until setConfigParameters clears it. Once the class is loaded, a null target is accepted and any
 * other target must be an instance of that class. Any other selector fails with
 * ResolutionNotPossibleException.
 */
package org.fenviza.datasift.resolvers;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractResolver;
import org.fenviza.datasift.ConfigParameterDefinition;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

public class ObjectResolver extends AbstractResolver {

  public static final String OBJECT_SELECTOR_NAME = "value";

  private Log log = getLog();

  /**
   * Resolved from the className parameter on the first successful validation after each
   * configuration and kept; later calls do not read the parameter again.
   */
  private Class targetClass = null;

  public static final String CLASS_NAME_CONFIG_PARAMETER_NAME = "className";

  /**
   * Combines the shared accept-null definition with one for className, whose definition carries
   * String's class name and java.lang.Object's class name.
   */
  private static final Map CONFIG_PARAMETERS_DEFINITION = EntityUtils
    .buildConfigParameterDefinitionsMap(new ConfigParameterDefinition[] {
      EntityUtils.ACCEPT_NULL_CONFIG_PARAMETER_DEFINITION,
      new ConfigParameterDefinition(CLASS_NAME_CONFIG_PARAMETER_NAME,
        String.class.getName(), false, false,
        Object.class.getName()) });

  public Map doGetConfigParameterDefinitions() {
    return CONFIG_PARAMETERS_DEFINITION;
  }

  protected boolean validateTarget(Object target) {
    String className = (String) getConfigParameterForProcess(
      CLASS_NAME_CONFIG_PARAMETER_NAME);

    // A failed load leaves targetClass null, so each later validation calls Class.forName again
    // and logs another error.
    if (targetClass == null) {
      try {
        targetClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        log.error(new StringBuffer()
            .append(getNameForLog())
            .append("ObjectResolver configured for ")
            .append("class ")
            .append(className)
            .append(", which does not exist in ")
            .append("the classpath")
            .toString());
        return false;
      }
    }
    // Null passes only after a class has loaded; when the class is missing, even a null target
    // fails above. isInstance accepts subclasses, so the className java.lang.Number admits an
    // Integer.
    return (target == null) ? true : targetClass.isInstance(target);
  }

  /**
   * Sets a new configuration, dropping the target class resolved for the previous one
   * @see org.fenviza.datasift.ConfigurableEntity#setConfigParameters(java.util.Map)
   */
  public void setConfigParameters(Map configParameters) {
    super.setConfigParameters(configParameters);
    targetClass = null;
  }

  /**
   * @see AbstractResolver.resolve(String)
   */
  protected Object doResolve(String selector)
    throws ResolutionNotPossibleException {

    // Returns the validated target unchanged, which may be null.
    if (OBJECT_SELECTOR_NAME.equals(selector)) {
      return getTargetForProcess();
    } else {
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: selector for ")
            .append("resolver ")
            .append(getName())
            .append(" should be called \"")
            .append(OBJECT_SELECTOR_NAME)
            .append("\"")
            .toString());
      }
      throw new ResolutionNotPossibleException(
        new StringBuffer()
          .append("ERROR: selector for ")
          .append("resolver ")
          .append(getName())
          .append(" should be called \"")
          .append(OBJECT_SELECTOR_NAME)
          .append("\"").toString());
    }

  }

}
