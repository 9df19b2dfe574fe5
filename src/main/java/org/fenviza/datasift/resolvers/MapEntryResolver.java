/*
 * Resolves the two selectors "key" and "value" against a Map.Entry target, returning the entry's
 * key or value. validateTarget accepts only non-null Map.Entry instances and logs the reason at
 * debug level otherwise. doResolve casts the current target back to Map.Entry and, for any other
 * selector, throws ResolutionNotPossibleException with the same text it logs.
 */
package org.fenviza.datasift.resolvers;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractResolver;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

public class MapEntryResolver extends AbstractResolver {

  public static final String KEY_SELECTOR_NAME = "key";

  public static final String VALUE_SELECTOR_NAME = "value";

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
    // instanceof would also reject null, but this separate branch gives a null target its own log
    // message.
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
    } else if (! (target instanceof Map.Entry)) {
        if (log.isDebugEnabled()) {
          log.debug(new StringBuffer()
              .append(getNameForLog())
              .append("ERROR: Cannot set target ")
              .append("as it is not an object of ")
              .append("class java.util.Map.Entry").toString());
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
    // This cast relies on validateTarget admitting only Map.Entry objects.
    Map.Entry target = (Map.Entry) getTargetForProcess();

    // equals is called on the constant, so a null selector falls through to the exception rather
    // than causing a NullPointerException. Matching is case-sensitive, so "Key" fails.
    if (KEY_SELECTOR_NAME.equals(selector)) {
      return target.getKey();
    } else if (VALUE_SELECTOR_NAME.equals(selector)) {
      return target.getValue();
    } else {
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: selector for ")
            .append("resolver ")
            .append(getName())
            .append(" should be called either \"")
            .append(KEY_SELECTOR_NAME)
            .append("\" or \"")
            .append(VALUE_SELECTOR_NAME)
            .append("\". This is called \"")
            .append(selector)
            .append("\"").toString());
      }
      throw new ResolutionNotPossibleException(
        new StringBuffer()
          .append("ERROR: selector for ")
          .append("resolver ")
          .append(getName())
          .append(" should be called either \"")
          .append(KEY_SELECTOR_NAME)
          .append("\" or \"")
          .append(VALUE_SELECTOR_NAME)
          .append("\". This is called \"")
          .append(selector)
          .append("\"").toString());
    }

  }
}
