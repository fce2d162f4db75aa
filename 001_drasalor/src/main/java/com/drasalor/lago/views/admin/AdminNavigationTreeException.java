/*
 * Unchecked exception that keeps a message and a cause, thrown when a navigation dataset key can't
 * be instantiated.
 */
package com.drasalor.lago.views.admin;

public class AdminNavigationTreeException extends RuntimeException {
  
  public AdminNavigationTreeException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
