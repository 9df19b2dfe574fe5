package org.fenviza.datasift.exceptions;

/**
 * Thrown when a configuration file cannot be read, breaks its DTD or holds an incorrect
 * configuration.
 */
public class InvalidConfigFileException extends Exception {

  public InvalidConfigFileException(String fileName) {
    super("Invalid configuration file: " + fileName);
  }

  public InvalidConfigFileException(String fileName, Exception cause) {
    super("Invalid configuration file: " + fileName, cause);
  }
}
