package org.fenviza.datasift.exceptions;

/**
 * Thrown when a registry could not be initialized.
 */
public class RegistryNotInitializedException extends Exception {

  public RegistryNotInitializedException() {
    super("Registry not initialized");
  }
}
