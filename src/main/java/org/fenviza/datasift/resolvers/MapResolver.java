/*
 * Resolves a selector as a key in a Map target and returns the mapped value. validateTarget
 * accepts any non-null Map and logs at debug level when it refuses null or any other type.
 */
package org.fenviza.datasift.resolvers;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractResolver;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

public class MapResolver extends AbstractResolver {

  private Log log = getLog();

  /**
   * @see AbstractResolver#doGetConfigParameterDefinitions()
   */

  public Map doGetConfigParameterDefinitions() {
    return EntityUtils.NO_CONFIG_PARAMETERS;
  }

  /**
   * @see AbstractResolver#validateTarget(Object)
   */
  protected boolean validateTarget(Object target) {
    if (target == null) {
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: Trying to set a null ")
            .append("target")
            .toString());
      }
      return false;
    } else if (! (target instanceof Map)) {
      if (log.isDebugEnabled()) {
        log.debug(new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: Cannot set target ")
            .append("as it is not an object of ")
            .append("class java.util.Map").toString());
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * @see AbstractResolver.resolve(String)
   */
  protected Object doResolve(String selector)
    throws ResolutionNotPossibleException {
    Map target = (Map) getTargetForProcess();

    // There is no failure path here. A missing key and a key mapped to null both give null, and
    // the lookup follows the map's own key rules; a TreeMap, for example, compares keys instead of
    // using equals.
    return target.get(selector);
  }

}
