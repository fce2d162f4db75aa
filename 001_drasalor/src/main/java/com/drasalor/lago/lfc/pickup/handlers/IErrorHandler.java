package com.drasalor.lago.lfc.pickup.handlers;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * This handler is used to verify data and pass the exceptions here.
 */
public interface IErrorHandler {

  /**
   * Verifies the passed ComoException e and lets you add some meaning text, or if
   * not actually an exception throws it afterwards.
   * 
   * @param currentPosition    Describes info about the current position.
   * @param e                  The exception object, either null or filled with the code and arguments.
   * @throws ComoException     You may forward the passed exception using <i>throw</i>
   *                           or just let it run empty.
   */
  void handleError(String currentPosition, ComoException e) throws ComoException ;

}
