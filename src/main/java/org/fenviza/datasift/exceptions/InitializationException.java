package org.fenviza.datasift.exceptions;

/**
 * Thrown when the spec registry could not be initialized.
 */
public class InitializationException extends Exception {

  public InitializationException(String message) {
    super(message);
  }
}
