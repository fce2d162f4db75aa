/*
 * Parses a request parameter string of key=value pairs joined by & into a table. The string may
 * arrive as hex text that is first turned into numbers two digits at a time and then run through
 * the RC4 crypter before splitting. Each setParameter call replaces the whole table, and the
 * getters read whatever the last call left.
 */
package com.drasalor.remotedb.server;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class RequestParameters {
  
  private Hashtable<String, String> _aRequestParameters = new Hashtable<>();
  private RC4 _aCrypter = RC4Builder.newRemoteDbCrypter();

  public void setParameter(String aParameter, boolean bHexcodedAndCrypted) {
      // The table is replaced before any checks, so a null input or a hex error leaves an empty
      // table rather than the previous values.
      _aRequestParameters = new Hashtable<>();
      String aP = aParameter;
      if (aP != null) {
          // Two hex digits make one value; with an odd length the last character is silently
          // ignored, e.g. length 7 yields 3 values.
          short[] aCryptIn = new short[aP.length() / 2];
          StringBuilder aBuf = new StringBuilder();
          if (bHexcodedAndCrypted) {
              try {
                  for (int nC = 0; nC < aP.length() / 2; nC++) {
                      aCryptIn[nC] = (short) Integer.parseInt(aP.substring(nC * 2, nC * 2 + 2), 16);
                  }
              } catch (NumberFormatException aExc) {
                  Debug.print(aExc);
                  Debug.println("error while de-HEXing parameter value");
                  return;
              }
              // The crypter is reset before every crypt call, so a parameter's result does not
              // depend on parameters decoded earlier.
              _aCrypter.reset();
              short[] aCryptOut = _aCrypter.crypt(aCryptIn);
              for (int nC = 0; nC < aCryptOut.length; nC++) {
                  aBuf.append((char) aCryptOut[nC]);
              }
          } else {
              aBuf.append(aParameter);
          }
          StringTokenizer aLineTzr = new StringTokenizer(aBuf.toString(), "&", false);
          int nPairCount = aLineTzr.countTokens();
          for (int i = 0; i < nPairCount; i++) {
              String aPair = aLineTzr.nextToken();
              StringTokenizer aPairTzr = new StringTokenizer(aPair, "=", false);
              // Only pairs splitting into exactly two tokens are kept: "a=b=c" and "a=" are
              // dropped, and since the tokenizer skips empty tokens, "=b" is dropped too. A
              // repeated key keeps its last value.
              if (aPairTzr.countTokens() == 2) {
                  String aKey = aPairTzr.nextToken();
                  String aValue = aPairTzr.nextToken();
                  _aRequestParameters.put(aKey, aValue);
              }
          }
      }
  }

  /**
   * Returns the live table, not a copy, so changes by the caller show up in later getParameter
   * calls.
   */
  public Hashtable<String, String> getParameters() {
      return _aRequestParameters;
  }
  
  public String getParameter(String aParamName) {
      return _aRequestParameters.get(aParamName);
  }
}
