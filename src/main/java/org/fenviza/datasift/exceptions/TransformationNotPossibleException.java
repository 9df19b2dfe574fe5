package org.fenviza.datasift.exceptions;

/**
 * Thrown by a transformer whose data cannot be transformed. A transformation result keeps
 * it as the failed item's value.
 */
public class TransformationNotPossibleException extends Exception {

  public TransformationNotPossibleException() {
    super("Transformation not possible");
  }
}
