/*
 * Tests whether a database, LFS or remote-database endpoint is reachable by opening a TCP socket
 * to the host and port parsed from its connection string. Each public test parses the string with
 * AddressExtractor and passes the Address to testConnImpl. When parsing gives null, it uses
 * PingResult.createDefault instead. The result reports success, the connect time in ms and, on
 * failure, a description and the exception text.
 */
package com.drasalor.webservices.common.lfc.monitoring.validation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class Pinger {

  /**
   * Plain result holder; pingAnswerTime stays 0 unless the connect succeeds.
   */
  static class PingResult {
    public boolean pingPassed          = false;
    public long    pingAnswerTime      = 0;
    public String  errorException      = null;
    public String  errorDescription    = null;

    public static PingResult createDefault() {
      PingResult result = null;
      
      result = new Pinger.PingResult();
      result.pingPassed = false;
      result.errorDescription = "Unknown";
      result.errorException = "";
      return result;
    }

  }

  // # LWS Db
  public static PingResult testDBConnection(String connectionURL) {
    PingResult        pingResult            = null;
    AddressExtractor.Address      address  = null;

    // Uses the DB form, meaning text after '@' with the port cut at ':' or '/', unlike the two
    // URL-based tests below.
    address = AddressExtractor.extractDBConnection(connectionURL);
    if(address != null) {
      pingResult = testConnImpl(address);
    }
    // testConnImpl never returns null, so the "Unknown" default appears only when the connection
    // string is null or empty.
    if(pingResult == null) {
      pingResult = PingResult.createDefault();
    }
    return pingResult;
  }

  public static PingResult testLFSConnection(String lfsURL) {
    PingResult        pingResult            = null;
    AddressExtractor.Address      address  = null;

    address = AddressExtractor.extractURLConnection(lfsURL);
    if(address != null) {
      pingResult = testConnImpl(address);
    }
    if(pingResult == null) {
      pingResult = PingResult.createDefault();
    }
    return pingResult;
  }

  // # RDB
  public static PingResult testRDBConnection(String rdbURL) {
    PingResult        pingResult            = null;
    AddressExtractor.Address      address  = null;

    address = AddressExtractor.extractURLConnection(rdbURL);
    if(address != null) {
      pingResult = testConnImpl(address);
    }
    if(pingResult == null) {
      pingResult = PingResult.createDefault();
    }
    return pingResult;
  }

  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // ~ Private part.
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  private static PingResult testConnImpl(AddressExtractor.Address address) {
    // Connect timeout in ms; a missing or unparsable port reaches InetSocketAddress as 0.
    int    timeoutMs      = 3000;
    PingResult        result      = null;
    boolean wasError = false;

    result = new PingResult();
    if((address != null) && (address.host != null) && (!address.host.isEmpty())) {
      try (Socket sock = new Socket()) {
        InetAddress addr = null;
        SocketAddress sockaddr = null;
        long startTime = -1;
        long endTime = -1;

        if(address.isIpAddress()) {
          // Dotted IPv4 hosts are converted to bytes directly, so no name lookup runs for them.
          addr = InetAddress.getByAddress(address.getIpAddress());
        }
        else {
          addr = InetAddress.getByName(address.host);
        }
        sockaddr = new InetSocketAddress(addr, address.getPort());
        
        startTime = System.currentTimeMillis();
        // The answer time covers only connect(): start 1000 and end 1042 give 42 ms.
        // try-with-resources closes the socket right afterwards.
        sock.connect(sockaddr, timeoutMs);
        endTime = System.currentTimeMillis();
        
        result.pingAnswerTime = endTime - startTime;
      }
      catch(UnknownHostException ex) {
        result.pingPassed = false;
        result.errorDescription = "Unknown host (" + address.host + ":" + address.port + ")";
        result.errorException = ex.toString();
        wasError = true;
      }
      catch(SocketTimeoutException ex) {
        result.pingPassed = false;
        result.errorDescription = "Timeout is reached (" + address.host + ":" + address.port + ")";
        result.errorException = ex.toString();
        wasError = true;
      }
      catch(IOException ex) {
        // UnknownHostException and SocketTimeoutException are subclasses of IOException, so they
        // must be caught first. Other I/O failures, such as a refused connection, land here.
        result.pingPassed = false;
        result.errorDescription = "Unknown error";
        result.errorException = ex.toString();
        wasError = true;
      }
      // pingPassed becomes true only here, when no catch block ran.
      if(!wasError) {
        result.pingPassed = true;
        result.errorDescription = "";
        result.errorException = "";
      }
    }
    else {
      result.pingPassed = false;
      result.errorDescription = "The host is not specified";
      result.errorException = "";
    }
    return result;
  }

}
