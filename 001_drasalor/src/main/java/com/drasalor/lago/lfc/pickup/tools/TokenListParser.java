package com.drasalor.lago.lfc.pickup.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to parse token lists.
 * 
 */
public final class TokenListParser
  {
   private TokenListParser()
     {
      //no-op
     }


   /**
    * Parses the given token list.
    * <p>
    * Tokens are separated by commas; surrounding whitespace is trimmed and empty tokens are skipped.
    * <p>
    * A comma can be quoted using backslash. Hence, to add a comma to a token, it has to be quoted.
    * 
    * @param rFoundTokens
    *           the token list to parse
    * @return a list of tokens
    */
   public static List<String> parse( String rFoundTokens )
     {
      List<String> parsedNames = new ArrayList<String>();
      StringBuilder buf = new StringBuilder();

      // A backslash makes the next character part of the token, whatever it is, including another
      // backslash. A backslash at the very end is dropped. For example, "a, b\,c ,,d" gives a,
      // "b,c" and d.
      boolean quoting = false;
      for( int i = 0; i < rFoundTokens.length(); i++ )
        {
         char ch = rFoundTokens.charAt( i );

         if( quoting )
           {
            buf.append( ch );
            quoting = false;
           } else
           {
            if( ch == '\\' )
              {
               quoting = true;
              } else
              {
               if( ch == ',' )
                 {
                  String curName = buf.toString();
                  // Trimming happens after unescaping, so an escaped leading or trailing space is
                  // still removed.
                  curName = curName.trim();
                  if( curName.length() > 0 )
                     parsedNames.add( curName );
                  buf.setLength( 0 );
                 } else
                 {
                  buf.append( ch );
                 }
              }
           }
        }

      // take the last token
      if( buf.length() > 0 )
        {
         String curName = buf.toString();
         curName = curName.trim();
         if( curName.length() > 0 )
            parsedNames.add( curName );
        }

      return parsedNames;
     }
  }
