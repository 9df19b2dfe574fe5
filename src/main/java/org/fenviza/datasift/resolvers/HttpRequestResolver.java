/*
 * Resolves selectors against an HttpServletRequest target. A selector starting with "request:"
 * reads a request attribute, and one starting with "session:" reads a session attribute. Any other
 * selector names request parameters: a trailing "[]" asks for all values instead of the first, and
 * a "pattern:" prefix treats the rest as a regular expression matched against every parameter
 * name. Compiled patterns are kept in a static synchronized map that all instances share, keyed by
 * the pattern text.
 */
package org.fenviza.datasift.resolvers;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractResolver;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

public class HttpRequestResolver extends AbstractResolver {

  private Log log = getLog();

  private static final String PATTERN_PREFIX = "pattern:";

  private static final String REQUEST_PREFIX = "request:";

  private static final String SESSION_PREFIX = "session:";

  private static final String ARRAY_SUFFIX = "[]";

  /**
   * Keyed by the pattern text after the "[]" suffix and the prefix are removed, so "pattern:a.*"
   * and "pattern:a.*[]" share one compiled Pattern.
   */
  private static final Map patternCache = Collections.synchronizedMap(new HashMap());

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
    } else if (! target.getClass().isArray()) {
      // Any non-request object is rejected here without a log message.
      return target instanceof HttpServletRequest;
    } else {
      if (log.isDebugEnabled()) {
        log.debug(new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: Target is an array, ")
            .append("cannot be established as target")
            .toString());
      }
      return false;
    }
  }

  /**
   * @see AbstractResolver.resolve(String)
   */
  protected Object doResolve(String selector)
    throws ResolutionNotPossibleException {
    HttpServletRequest request = (HttpServletRequest) getTargetForProcess();

    // The attribute prefixes are checked before the "[]" handling, so "request:list[]" reads the
    // attribute named "list[]" and does not return an array.
    if (selector.startsWith(REQUEST_PREFIX)) {
      String attributeName = selector.substring(REQUEST_PREFIX.length());
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("Getting from the request the ")
            .append("attribute named \"")
            .append(attributeName)
            .append("\"")
            .toString());
      }
      // Verifying the ServletRequest casts loads the servlet API, so without it this class fails to
      // load and the bootstrap leaves it out of the registry.
      return ((ServletRequest) request).getAttribute(attributeName);
    } else if (selector.startsWith(SESSION_PREFIX)) {
      String attributeName = selector.substring(SESSION_PREFIX.length());
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("Getting from the session the ")
            .append("attribute named \"")
            .append(attributeName)
            .append("\"")
            .toString());
      }
      // getSession(false) never creates a session, so a request without one yields null instead of
      // starting one.
      HttpSession session = request.getSession(false);
      if (session == null) {
        log.debug(new StringBuffer()
            .append(getNameForLog())
            .append("Session does not exist!")
            .toString());
        return null;
      } else {
        return session.getAttribute(attributeName);
      }
    } else {
      boolean isArray = false;
      // Example: "ids[]" becomes the parameter name "ids" with isArray set.
      if (selector.endsWith(ARRAY_SUFFIX)) {
        isArray = true;
        selector = selector.substring(
          0, selector.length() - ARRAY_SUFFIX.length());
      }

      if (! selector.startsWith(PATTERN_PREFIX)) {
        if (log.isDebugEnabled()) {
          log.debug(new StringBuffer()
              .append(getNameForLog())
              .append("Getting from the request the ")
              .append("parameter named \"")
              .append(selector)
              .append("\"")
              .toString());
        }
        // getParameterValues returns null for an absent parameter, which gives null in both modes.
        // Single mode otherwise returns the first value, for example "a" for ?x=a&x=b.
        String[] values = ((ServletRequest) request).getParameterValues(selector);
        if (isArray) {
          return values;
        } else {
          return (values == null) ? null : values[0];
        }
      } else {
        String patternStr = selector.substring(PATTERN_PREFIX.length());
        Pattern pattern = (Pattern) patternCache.get(patternStr);
        // Pattern.compile throws PatternSyntaxException for invalid text, and that exception
        // propagates out of doResolve.
        if (pattern == null) {
          pattern = Pattern.compile(patternStr);
          patternCache.put(patternStr, pattern);
        }
        Map results = new HashMap();
        Enumeration parameterNames = ((ServletRequest) request).getParameterNames();
        while (parameterNames.hasMoreElements()) {
          String parameterName = (String) parameterNames.nextElement();
          // matches() requires the whole name to fit, so the pattern "user" matches "user" but not
          // "username".
          if (pattern.matcher(parameterName).matches()) {
            String[] values = ((ServletRequest) request).getParameterValues(parameterName);
            // Array mode stores each matching name's full value array. Single mode stores the
            // first value and skips names with null values. When no name matches, the result is an
            // empty map, not null.
            if (isArray) {
              results.put(parameterName, values);
            } else if (values != null) {
              results.put(parameterName, values[0]);
            }
          }
        }
        return results;
      }
    }
  }
}
