/*
 * Holds one parameter name, set once in the constructor and read back through a getter.
 */
package org.fenviza.datasift.exceptions.errors;

public class MissingParameterError {
  private final String parameterName;

  public MissingParameterError(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
