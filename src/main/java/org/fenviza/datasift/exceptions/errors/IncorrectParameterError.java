/*
 * Holds one parameter name, set once in the constructor and read back through a getter.
 */
package org.fenviza.datasift.exceptions.errors;

public class IncorrectParameterError {
  private final String parameterName;

  public IncorrectParameterError(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
