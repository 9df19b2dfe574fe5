package org.fenviza.datasift.exceptions;

/**
 * Thrown when an entity name is not present in a registry.
 */
public class EntityNotFoundException extends Exception {

  public EntityNotFoundException(String entityName) {
    super("Entity not found: " + entityName);
  }
}
