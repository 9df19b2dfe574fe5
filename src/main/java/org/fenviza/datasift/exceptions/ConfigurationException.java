package org.fenviza.datasift.exceptions;

/**
 * Thrown when an entity configuration added from code is not correct.
 */
public class ConfigurationException extends Exception {

  public ConfigurationException(String message) {
    super(message);
  }
}
