/*
 * Extends the placeholder handler contract with a switch for replacing illegal path characters, a
 * token context selecting which token set applies, and parsing of a prefix.
 */
package com.drasalor.lago.lfc.token;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholderHandler;

public interface ITokenParser extends IPlaceholderHandler {

  public boolean isReplaceIllegalPathCharacters();

  public void setReplaceIllegalPathCharacters(boolean replaceIllegalPathCharacters);

  public TokenContext getTokenContext();

  public void setTokenContext(TokenContext tokenContext);

  public String parse(String prefix) throws ComoException;
}
