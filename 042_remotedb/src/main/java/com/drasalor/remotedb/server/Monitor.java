/*
 * Writes a plain-text health report for a list of database aliases. doMonitor rewrites the log
 * file with a time stamp and identification section, then calls checkDB once per alias. checkDB
 * opens a connection, runs every line of the SQL file as a statement and reads each returned row,
 * collecting timing, row count and any error in a DBStats. doMonitor adds these into totals for a
 * closing statistics section, which also reports uptime measured from construction.
 */
package com.drasalor.remotedb.server;

import com.drasalor.common.debug.Debug;
import com.drasalor.remotedb.common.DBAlias;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Monitor {
  
  private String           _aServletIdentification;
  /**
   * Path of the report; each doMonitor run deletes and rewrites this file rather than appending.
   */
  private String           _aMonitorLogfile;
  /**
   * Path of a text file holding one SQL statement per non-empty line, reread for every alias
   * checked.
   */
  private String           _aMonitorSQLFile;
  private List<DBAlias>    _aDBAliases;
  /**
   * Set once in the constructor and reported as the start time; uptime is measured against it.
   */
  private Date             _aStartTime;

  /**
   * Result of checking one alias; a fresh instance starts as OK with zero time and rows, so only a
   * thrown exception marks it failed.
   */
  private class DBStats {
    public long     _nElapsedTime = 0;
    public int      _nFetchedRows = 0;
    public boolean  _bIsOk = true;
    public String   _aErrText = "";

    public DBStats() {}
  }

  public Monitor(String aServletIdentification, String aMonitorLogfile, String aMonitorSQLFile, List<DBAlias> aDBAliases) {
    this._aServletIdentification = aServletIdentification;
    this._aMonitorLogfile = aMonitorLogfile;
    this._aMonitorSQLFile = aMonitorSQLFile;
    this._aStartTime = new Date();
    this._aDBAliases = aDBAliases;
  }
  
  public void doMonitor(String aUsername, String aPassword) {
    // Monitoring runs only when both file paths are non-null and non-empty; otherwise it just logs
    // that it is off.
    if (_aMonitorLogfile != null && _aMonitorLogfile.length() != 0 &&
        _aMonitorSQLFile != null && _aMonitorSQLFile.length() != 0)
    {
        try {
          File aMonitorLogFile = new File(_aMonitorLogfile);
          aMonitorLogFile.delete();
          try (FileOutputStream fis = new FileOutputStream(aMonitorLogFile)) {
              // The PrintWriter is never closed itself, only the stream beneath it, so the
              // explicit flush calls are what get its buffered text into the file.
              PrintWriter aPW = new PrintWriter(fis);
              aPW.println("[Time stamp]");
              // Captured once, before any database is checked, so the reported uptime is measured
              // up to the start of this run, not its end.
              Date aNow = new Date();
              aPW.println(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(aNow));
              aPW.println();
              aPW.println("[Version]" );
              aPW.println(_aServletIdentification);
              long nElapsedTime = 0;
              int nFetchedRows = 0;
    
              aPW.flush();
              for (int i = 0; _aDBAliases != null && i < _aDBAliases.size(); i++) {
                  DBAlias aAlias = _aDBAliases.get(i);
                  aPW.println();
                  aPW.println("[" + aAlias.getAliasName() + "]");
                  // Flushing before checkDB puts the alias header on disk while a possibly slow
                  // connection or query is still running.
                  aPW.flush();
                  DBStats aStats = checkDB(aAlias, aUsername, aPassword);
                  nElapsedTime += aStats._nElapsedTime;
                  nFetchedRows += aStats._nFetchedRows;
                  aPW.println("elapsed time: " + aStats._nElapsedTime + " ms");
                  aPW.println("fetched rows: " + aStats._nFetchedRows);
                  String aStatus;
                  if (aStats._bIsOk) {
                      aStatus = "OK";
                  } else {
                      aStatus = "FAILED";
                      // The error text can be null when the exception carried no message, in which
                      // case only FAILED is written.
                      if (aStats._aErrText != null && aStats._aErrText.length() > 0) {
                          aStatus += " (" + aStats._aErrText + ")";
                      }
                  }
                  aPW.println("status: " + aStatus);
              }
    
              aPW.flush();
              aPW.println();
              aPW.println("[Statistics]" );
              aPW.println("elapsed time: " + nElapsedTime + " ms");
              aPW.println("fetched rows: " + nFetchedRows);
              aPW.println("servlet started at: " + _aStartTime.toString());
              aPW.println("servlet is running: " + (aNow.getTime() - _aStartTime.getTime()) + " ms");
              // Needed before the stream closes at the end of the try block; without it text still
              // buffered in the PrintWriter is lost.
              aPW.flush();
          }
        } catch (IOException aExc) {
            // Only I/O errors on the report file reach here; database and SQL-file errors are
            // caught per alias inside checkDB.
            Debug.print(aExc);
        }
    } else {
        Debug.println("Monitoring is switched off");
    }
  }
  
  private DBStats checkDB(DBAlias aAlias, String aUsername, String aPassword) {
      Debug.println("Monitoring " + aAlias.getAliasName());
      DBStats aStats = new DBStats();
      // The measured time covers connecting, reading the SQL file and running every statement,
      // including time spent before a failure.
      long nStart = System.currentTimeMillis();
      try (Connection aCon = aAlias.connect(aUsername, aPassword, aAlias::getDBLoginToken);
          Statement aStmt = aCon.createStatement();)
      {
          // The SQL file is read inside the try, so a missing or unreadable file marks this alias
          // FAILED instead of stopping the report.
          Vector<String> aStatements = getSQLStatements();
          for (int i = 0; i < aStatements.size(); i++) {
              String aCmd = aStatements.elementAt(i);
              boolean bResultSet = aStmt.execute(aCmd);
              // Walks every result of one statement using the JDBC rule that results are exhausted
              // only when the current one is not a result set and the update count is -1. Example:
              // a query returning 3 rows gives a result set, the 3 rows are counted,
              // getMoreResults returns false and getUpdateCount returns -1, so the loop ends.
              for (boolean bAbort = !bResultSet && (aStmt.getUpdateCount() == -1); !bAbort; bAbort = !bResultSet && (aStmt.getUpdateCount() == -1)) {
                  if (!bResultSet) {
                      // The update count is read and discarded; updates add nothing to the
                      // statistics.
                      aStmt.getUpdateCount();
                  } else {
                      try (ResultSet aResultSet = aStmt.getResultSet()) {
                          ResultSetMetaData aMetaData = aResultSet.getMetaData();
                          if (aMetaData != null) {
                              while (aResultSet.next()) {
                                  aStats._nFetchedRows++;
                                  int nColCount = aMetaData.getColumnCount();
                                  for (int c = 0; c < nColCount; c++) {
                                      // Every column of every row is read so the measured time
                                      // includes actually fetching the data, not just positioning
                                      // the cursor.
                                      aResultSet.getObject(c + 1);
                                  }
                              }
                          }
                      }
                  }
                  bResultSet = aStmt.getMoreResults();
              }
          }
      } catch (Exception e) {
        aStats._bIsOk = false;
        aStats._aErrText = e.getMessage();
      }
      long nEnd = System.currentTimeMillis();
      aStats._nElapsedTime = (nEnd - nStart);
      return aStats;
  }
  
  private Vector<String> getSQLStatements() throws IOException {
      try (BufferedReader aReader = new BufferedReader(new FileReader(_aMonitorSQLFile))) {
          Vector<String> aResult = new Vector<>();
          boolean bEOF = false;
          // Each non-empty line becomes one statement, so a statement cannot span lines; lines
          // holding only spaces are still kept.
          while (!bEOF) {
              String aLine = aReader.readLine();
              if (aLine != null) {
                  if (aLine.length() > 0) {
                      aResult.addElement(aLine);
                  }
              } else {
                  bEOF = true;
              }
          }
          return aResult;
      }
  }
}
