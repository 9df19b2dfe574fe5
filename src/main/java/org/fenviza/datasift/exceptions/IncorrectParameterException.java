package org.fenviza.datasift.exceptions;

/**
 * Thrown when a parameter value cannot be turned into, or is not of, the class it needs.
 */
public class IncorrectParameterException extends Exception {

  public IncorrectParameterException(String parameterName) {
    super("Incorrect value for parameter: " + parameterName);
  }
}
