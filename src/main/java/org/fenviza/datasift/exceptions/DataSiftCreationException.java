package org.fenviza.datasift.exceptions;

/**
 * Thrown when a DataSift instance cannot be created; wraps the cause.
 */
public class DataSiftCreationException extends Exception {

  public DataSiftCreationException(String message, Exception cause) {
    super(message, cause);
  }
}
