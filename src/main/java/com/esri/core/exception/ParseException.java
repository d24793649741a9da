package com.esri.core.exception;

/**
 * Thrown when an input (a JSON description...) cannot be read as what it should describe.
 */
public class ParseException extends Exception {

  private static final long serialVersionUID = 1L;

  public ParseException(String message) {
    super(message);
  }
}
