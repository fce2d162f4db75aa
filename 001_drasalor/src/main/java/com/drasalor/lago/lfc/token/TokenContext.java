package com.drasalor.lago.lfc.token;

/**
 * Selects which token set a parser evaluates.
 */
public enum TokenContext {

  /**
   * Parsing is done in the context of all document related tokens.
   */
  DOCUMENT,
  /**
   * Parsing is done in the context of all element related tokens.
   */
  ELEMENT
}
