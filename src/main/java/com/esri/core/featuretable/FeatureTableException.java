package com.esri.core.featuretable;

/**
 * Represents all exceptions that can happen working with feature table.
 */
public class FeatureTableException extends Exception {

  /**
   * Creates a new instance of the FeatureTableException class with the specified error message.
   * 
   * @param msg
   *          the error message.
   */
  public FeatureTableException(String msg) {
    // Exception keeps the message, and getMessage() returns it.
    super(msg);
  }

  /**
   * Creates a new instance of the FeatureTableException class.
   */
  public FeatureTableException() {
    // With this form, getMessage() returns null.
    super();
  }

}
