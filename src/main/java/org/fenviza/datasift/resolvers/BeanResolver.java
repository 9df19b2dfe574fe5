/*
 * Resolves selectors as JavaBean property names on a non-array target object. validateTarget
 * introspects the target's class with java.beans.Introspector and stores its property descriptors
 * by name, leaving out the "class" property. doResolve then looks the selector up in that map,
 * calls the property's getter on the current target, and turns primitive arrays into arrays of
 * wrapper objects. The descriptor map is instance state, rebuilt each time a non-null, non-array
 * target is validated, so resolution uses the descriptors of the last validated target.
 */
package org.fenviza.datasift.resolvers;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.fenviza.datasift.AbstractResolver;
import org.fenviza.datasift.EntityUtils;
import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

public class BeanResolver extends AbstractResolver {

  private Log log = getLog();

  /**
   * Maps each property name to its PropertyDescriptor; it stays null until validateTarget first
   * sees a non-null, non-array target.
   */
  private Map propertyDescriptors = null;

  /**
   * Introspection reports getClass, which every class inherits, as a read-only property named
   * "class", so that name is excluded.
   */
  private static final String CLASS_PROPERTY_NAME = "class";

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
      // A fresh map replaces the previous target's descriptors before introspection starts, so if
      // introspection fails below, the map is left empty rather than holding the old entries.
      propertyDescriptors = new HashMap();
      BeanInfo beanInfo = null;

      try {
        beanInfo = Introspector.getBeanInfo(target.getClass());
      } catch (IntrospectionException e) {
        if (log.isDebugEnabled()) {
          log.debug(new StringBuffer()
              .append(getNameForLog())
              .append("ERROR: There was an ")
              .append("error while doing ").append("introspection on bean.")
              .toString(), e);
        }
        return false;
      }

      PropertyDescriptor[] propertyDescriptorsArray =
        beanInfo.getPropertyDescriptors();

      for (int i = 0; i < propertyDescriptorsArray.length; i ++) {
        String propertyName = propertyDescriptorsArray[i].getName();
        // Example: a class with getName and isActive yields the entries "name" and "active", while
        // "class" from getClass is skipped.
        if (! propertyName.equals(CLASS_PROPERTY_NAME)) {
          if (log.isTraceEnabled()) {
            log.trace(
              new StringBuffer()
                .append(getNameForLog())
                .append("Adding descriptor for ")
                .append("property \"")
                .append(propertyName)
                .append("\"")
                .toString());
          }
          propertyDescriptors.put(propertyName, propertyDescriptorsArray[i]);
        }
      }

      return true;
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
    // Uses the map that validateTarget filled for the current target; the selector must match a
    // property name exactly, case included.
    PropertyDescriptor propertyDescriptor = (PropertyDescriptor)
      propertyDescriptors.get(selector);

    if (propertyDescriptor == null) {
      if (log.isDebugEnabled()) {
        log.debug(
          new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: No property with name \"")
            .append(selector).append("\" in bean").toString());
      }
      throw new ResolutionNotPossibleException(
        new StringBuffer()
          .append("No property with name \"")
          .append(selector)
          .append("\" in bean").toString());
    }

    // A property with a setter but no matching getter has a null read method.
    Method readMethod = propertyDescriptor.getReadMethod();

    if (readMethod == null) {
      if (log.isDebugEnabled()) {
        log.debug(new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: No get method for ")
            .append("property \"")
            .append(selector)
            .append("\" in bean")
            .toString());
      }
      throw new ResolutionNotPossibleException(
        new StringBuffer()
          .append("No get method for property \"")
          .append(selector)
          .append("\" in bean").toString());
    }

    Object object = null;
    try {
      // Invokes the getter with no arguments. Any exception, including one thrown by the getter
      // itself, is logged and wrapped into ResolutionNotPossibleException below.
      object = readMethod.invoke(getTargetForProcess(), null);
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug(new StringBuffer()
            .append(getNameForLog())
            .append("ERROR: An exception was thrown ")
            .append("when invoking get method for ")
            .append("property \"")
            .append(selector)
            .append("\"")
            .toString(), e);
      }
      throw new ResolutionNotPossibleException(e);
    }

    // A null property value is returned as is, before the array check asks for its class.
    if (object == null) {
      return object;
    }

    Class objectClass = object.getClass();

    // Primitive arrays are converted to arrays of their wrapper objects
    if (objectClass.isArray()) {
      // Seven primitive array types are converted. A char[] matches none of these tests and, like
      // object arrays, is returned unchanged. Example: int[]{1, 2} becomes Integer[]{1, 2}.
      if (object instanceof int[]) {
        return ArrayUtils.toObject((int[]) object);
      } else if (object instanceof boolean[]) {
        return ArrayUtils.toObject((boolean[]) object);
      } else if (object instanceof long[]) {
        return ArrayUtils.toObject((long[]) object);
      } else if (object instanceof float[]) {
        return ArrayUtils.toObject((float[]) object);
      } else if (object instanceof double[]) {
        return ArrayUtils.toObject((double[]) object);
      } else if (object instanceof byte[]) {
        return ArrayUtils.toObject((byte[]) object);
      } else if (object instanceof short[]) {
        return ArrayUtils.toObject((short[]) object);
      } else {
        return object;
      }
    } else {
      return object;
    }
  }

}
