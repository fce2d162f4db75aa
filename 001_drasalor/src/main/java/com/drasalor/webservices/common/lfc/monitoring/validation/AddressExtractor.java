/*
 * Parses host and port text out of connection strings so Pinger can open a socket to them.
 * extractURLConnection handles http or https URLs. extractDBConnection handles strings with an
 * optional prefix ending in '@', then host:port. Both return an Address, or null for null or empty
 * input. The Address then converts that text into a port number and, for dotted hosts, four
 * address bytes.
 */
package com.drasalor.webservices.common.lfc.monitoring.validation;

import java.util.regex.Pattern;

class AddressExtractor {

  /**
   * Host and port hold the raw substrings found; port is "" when the input had no ':'.
   */
  static class Address {
    public String host    = null;
    public String port    = null;

    public boolean isIpAddress() {
      Pattern IP_PATTERN  = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b");
      return IP_PATTERN.matcher(host).matches();
    }

    public byte[] getIpAddress() {
      return textToNumericFormatV4(host);
    }

    public int getPort() {
      int retPort = 0;

      // Null, empty or non-numeric ports, e.g. "" or "abc", all give 0.
      if(port != null && port.length() > 0) {
        try {
          retPort = Integer.parseInt(port);
        }
        catch(Exception ex) {
          // # Error. Return 0;
        }
      }
      return retPort;
    }

  }
 
  public static Address extractURLConnection(String urlConnection) {
    int     tempIdx             = -1;
    Address retValue            = null;
    String  tempStr             = null;

    retValue = new Address();
    if(urlConnection == null || urlConnection.isEmpty()) {
      return null;
    }
    // 1) Remove "http://" or "https://"
    tempStr = urlConnection.replaceFirst("https?://", "");
    // 2) Cut the rest of url
    tempIdx = tempStr.indexOf("/");
    if(tempIdx >= 0) {
      tempStr = tempStr.substring(0, tempIdx);      
    }
    // 3) Check if there is <host>:<port>
    tempIdx = tempStr.indexOf(":");
    if(tempIdx >= 0) {
      retValue.host = tempStr.substring(0, tempIdx);
      retValue.port = tempStr.substring(tempIdx + 1);
    }
    else {
      retValue.host = tempStr;
      retValue.port = "";
    }
    return retValue;
  }

  public static Address extractDBConnection(String dbConnection) {
    int     tempIdx             = -1;
    Address retValue            = null;
    String  tempStr             = null;

    retValue = new Address();
    if(dbConnection == null || dbConnection.isEmpty()) {
      return null;
    }
 
    // Example: "user/pw@dbhost:1521:SID" keeps "dbhost:1521:SID", so the host is "dbhost". The
    // rest, "1521:SID", is cut at the first ':' or '/' to give port "1521", and "dbhost:1521/svc"
    // gives the same port.
    tempStr = dbConnection;
    // 1) Remove anything until "@"
    tempIdx = dbConnection.indexOf("@");
    if(tempIdx >= 0) {
      tempStr = tempStr.substring(tempIdx + 1);
    }
    // 2) Check if there is <host>:<port>
    tempIdx = tempStr.indexOf(":");
    if(tempIdx >= 0) {
      retValue.host = tempStr.substring(0, tempIdx);
      tempStr = tempStr.substring(tempIdx + 1);
      // 3) Cut the rest if there is any
      tempIdx = tempStr.replace('/', ':').indexOf(":");
      if(tempIdx >= 0) {
        retValue.port = tempStr.substring(0, tempIdx);
      }
      else {
        retValue.port = tempStr;        
      }
    }
    else {
      retValue.host = tempStr;
      retValue.port = "";
    }
    return retValue;
  }

  public static byte[] textToNumericFormatV4(String src) {
    if(src.isEmpty()) {
        return null;
    }

    byte[] res      = new byte[4];
    String[] s      = src.split("\\.", -1);
    try {
      long val = 0;
      switch(s.length) {
        case 1:
            try {
              val = Long.parseLong(s[0]);
              if (val < 0 || val > 0xffffffffL) {
                return null;
              }
              res[0] = (byte) ((val >> 24) & 0xffL);
              res[1] = (byte) (((val & 0xffffffL) >> 16) & 0xffL);
              res[2] = (byte) (((val & 0xffffL) >> 8) & 0xffL);
              res[3] = (byte) (val & 0xffL);
            } catch (NumberFormatException e) {
              return null;    
            }
            break;
        case 2:
            // A NumberFormatException from this first parse is caught by the outer handler, which
            // also returns null.
            val = Integer.parseInt(s[0]);
            if (val < 0 || val > 0xff) {
              return null;
            }
            res[0] = (byte) (val & 0xffL);
            try {
              val = Integer.parseInt(s[1]);
              if (val < 0 || val > 0xffffffL) {
                return null;
              }
              res[1] = (byte) ((val >> 16) & 0xffL);
              res[2] = (byte) (((val & 0xffffL) >> 8) & 0xffL);
              res[3] = (byte) (val & 0xffL);
            } catch (NumberFormatException e) {
              return null;    
            }
            break;
        case 3:
            for (int i = 0; i < 2; i++) {
              try {
                  val = Integer.parseInt(s[i]);
                  if (val < 0 || val > 0xff) {
                    return null;
                  }
                  res[i] = (byte) (val & 0xffL);
              } catch (NumberFormatException e) {
                return null;
              }
            }
            try {
              val = Integer.parseInt(s[2]);
              if (val < 0 || val > 0xffffL) {
                return null;
              }
              res[2] = (byte) ((val >> 8) & 0xffL);
              res[3] = (byte) (val & 0xffL);
            } catch (NumberFormatException e) {
              return null;
            }
            break;
        case 4:
            for (int i = 0; i < 4; i++) {
              try {
                val = Integer.parseInt(s[i]);
              } catch (NumberFormatException e) {
                return null;
              }
              if (val < 0 || val > 0xff) {
                return null;
              }
              res[i] = (byte) (val & 0xffL);
            }
            break;
        default:
            return null;
      }
    } catch(NumberFormatException e) {
      return null;
    }
    return res;
  }

}
