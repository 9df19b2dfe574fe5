package org.fenviza.datasift.exceptions;

/**
 * Thrown when a DataSift instance cannot run a spec; wraps the cause when there is one.
 */
public class DataSiftExecutionException extends Exception {

  public DataSiftExecutionException(String message) {
    super(message);
  }

  public DataSiftExecutionException(String message, Exception cause) {
    super(message, cause);
  }
}
