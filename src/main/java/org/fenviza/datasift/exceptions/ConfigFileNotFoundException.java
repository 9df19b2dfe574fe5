package org.fenviza.datasift.exceptions;

/**
 * Thrown when a configuration file is not found on the class path.
 */
public class ConfigFileNotFoundException extends Exception {

  public ConfigFileNotFoundException(String fileName) {
    super("Configuration file not found: " + fileName);
  }
}
