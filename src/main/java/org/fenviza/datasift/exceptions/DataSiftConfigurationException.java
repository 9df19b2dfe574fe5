package org.fenviza.datasift.exceptions;

/**
 * Thrown when a DataSift instance cannot take a spec or a specs file; wraps the cause.
 */
public class DataSiftConfigurationException extends Exception {

  public DataSiftConfigurationException(String message, Exception cause) {
    super(message, cause);
  }
}
