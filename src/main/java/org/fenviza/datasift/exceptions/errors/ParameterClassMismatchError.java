/*
 * Holds three strings, each set once in the constructor and read through its own getter: a
 * parameter name, the class name it was found with, and the class name it needs.
 */
package org.fenviza.datasift.exceptions.errors;

public class ParameterClassMismatchError {
  private final String parameterName;
  private final String className;
  private final String neededClassName;

  public ParameterClassMismatchError(
    String parameterName,
    String className,
    String neededClassName
  ) {
    this.parameterName = parameterName;
    this.className = className;
    this.neededClassName = neededClassName;
  }

  public String getClassName() {
    return className;
  }

  public String getNeededClassName() {
    return neededClassName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
