/*
 * Overrides the unknown-token callback so that the token is written to the application error log.
 */
package com.drasalor.lago.lfc.token;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;

public class DefaultTokenErrorHandler extends DefaultErrorHandler {

  @Override
  public void unknownToken(String token) {
    Logger.APPLICATION.error("Unknown token: " + token);
  }
}
