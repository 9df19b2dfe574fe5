package org.fenviza.datasift.exceptions;

/**
 * Thrown when an entity is run with no configuration, or with a required configuration
 * parameter that has no value.
 */
public class ConfigNotInitializedException extends Exception {

  public ConfigNotInitializedException(String message) {
    super(message);
  }
}
