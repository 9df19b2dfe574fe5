package org.fenviza.datasift.exceptions;

/**
 * Thrown when a spec is neither registered nor loadable from its own file.
 */
public class SpecNotFoundException extends Exception {

  public SpecNotFoundException(String specType, String specName) {
    super(specType + " spec not found: " + specName);
  }
}
