/*
 * Supplies English texts for the remote DB error codes 0 to 15 as key/value pairs whose keys are
 * the codes as decimal strings. getErrorText looks a text up by code through the inherited
 * getObject.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.remotedb.util.RemoteDBError;

/**
 * Texte zu den Fehlercodes. Da eine Instanz dieser Klasse sowohl im 
 * RemoteDbClient als auch im RemoteDbServer vorkommt, ist es sinnvoll,
 * die Texte zentral zu pflegen.
 */
public class Errors extends RemoteDBError
{

  private Object[][] contents =
                      {
                        /* 0*/ { Integer.toString(0),  "no error"},
                        /* 1*/ { Integer.toString(1),  "internal server error."},
                        /* 2*/ { Integer.toString(2),  "User authorization failed, access denied."},
                        /* 3*/ { Integer.toString(3),  "No valid session id transferred."},
                        /* 4*/ { Integer.toString(4),  "Could not connect to server."},
                        /* 5*/ { Integer.toString(5),  "The server does not support the transmitted command."},
                        /* 6*/ { Integer.toString(6),  "The server is temporarily unavailable.\nPlease retry later."},
                        /* 7*/ { Integer.toString(7),  "No valid database name."},
                        /* 8*/ { Integer.toString(8),  "Vendor specific error code."},
                        /* 9*/ { Integer.toString(9),  "Cannot read from input stream or write to output stream."},
                        /*10*/ { Integer.toString(10), "Concurrency error."},
                        /*11*/ { Integer.toString(11), "Continuation or cancellation of not existing pending command."},
                        /*12*/ { Integer.toString(12), "The servlet is processing the command."},
                        /*13*/ { Integer.toString(13), "The server has prohibited the execution of the transmitted command."},
                        /*14*/ { Integer.toString(14), "Password does not match the required password policy."},
                        /*15*/ { Integer.toString(15), "Your password must be changed in configured intervals."},
                      };      

  @Override
  public String getErrorText( int nErrorCode)
  {
    // For example, code 13 becomes the key "13", and code 6 returns a two-line text with its
    // embedded newline.
    return (String)getObject( Integer.toString( nErrorCode));
  }
  
  
  /**
   * Returns the same array instance on every call rather than a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  
}
