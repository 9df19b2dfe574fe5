package org.fenviza.datasift.exceptions;

/**
 * Thrown when a processing entity is run before its data was set.
 */
public class DataNotInitializedException extends Exception {

  public DataNotInitializedException(String message) {
    super(message);
  }
}
