/*
 * A checked exception for content failures that keeps its own message field, which getMessage
 * returns instead of the Throwable message. The no-argument form leaves the message null, and the
 * cause-only form copies the cause's message.
 */
package com.esri.core.internal.content;

public class ContentException extends Exception {
  
  private static final long serialVersionUID = 1L;
  String message;
  
  protected ContentException() {
    super();
  }

  protected ContentException(String message) {
    super(message);
    this.message = message;
  }
  
  protected ContentException (String message, Throwable e) {
    super(message, e);
    this.message = message;
  }
  
  protected ContentException(Throwable e) {
    super(e);
    this.message = e.getMessage();
  }
  
  public String getMessage() {
    return this.message;
  }
}
