package org.fenviza.datasift.exceptions;

/**
 * Thrown when the configuration parameters supplied for an entity are not correct.
 */
public class ConfigParametersException extends Exception {

  public ConfigParametersException(String message) {
    super(message);
  }
}
