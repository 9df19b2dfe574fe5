package org.fenviza.datasift.exceptions;

/**
 * Thrown when a resolver cannot take a target or resolve a selector on it.
 */
public class ResolutionNotPossibleException extends Exception {

  public ResolutionNotPossibleException(String message) {
    super(message);
  }

  public ResolutionNotPossibleException(Exception cause) {
    super(cause);
  }
}
