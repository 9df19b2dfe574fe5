package org.fenviza.datasift.exceptions;

import java.util.List;

/**
 * Thrown when the data parameters of an entity are not correct. It carries the list of errors
 * (IncorrectParameterError, MissingParameterError, ParameterClassMismatchError) that caused it.
 */
public class DataParametersException extends Exception {
  private final List errors;

  public DataParametersException(List errors) {
    super("Incorrect data parameters: " + errors.size() + " error(s)");
    this.errors = errors;
  }

  public List getErrors() {
    return errors;
  }
}
