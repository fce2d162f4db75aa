package com.drasalor.lago.lfc.pickup.handlers;

/**
 * This handler is for verbose control. It is to let you suppress logs for higher
 * speed and moves them to GUI when other tools act as callbacks.
 */
public interface ILoggingHandler {

  /** Whether logging is required at all.
   */
  boolean isLogging();
  
  /**
   * Sends you the given message, from whatsoever other tool.
   * 
   * @param s  The message as a string.
   */
  void log(String s);
  
  /**
   * Gibt den Log-Buffer zurück.
   * @return  Der Buffer. 
   */
  default StringBuilder getLogBuffer() { return null; }

  /** Setzt den Log-Buffer.
   */
  default void setLogBuffer(StringBuilder buffer) { };
}
