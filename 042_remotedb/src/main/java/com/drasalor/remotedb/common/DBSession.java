/*
 * Wraps one JDBC connection for a client session and routes execute, fetch, end-of-select, cancel
 * and close requests to DBCursor objects, which are kept in a map by cursor id and created on
 * first use. Each request method first stamps the activity time, and getInactivity reports the
 * milliseconds elapsed since then. close, rollbackAndClose and kill set a closed flag before
 * releasing resources. reconnect clears that flag once a replacement connection, opened on a
 * separate Connector thread with a 30 second limit, is in place. For sessions marked as
 * schema-user connections, the execute methods reject SQL containing any of a fixed list of
 * modifying keywords.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.client.RemoteDBException;
import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.tools.misc.DBSessionId;

import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Ein Server kann mehrere Sessions betreiben, je nachdem, wie viele Clients
 * derzeit mit dem Server verbunden sind. Eine Session verwaltet eine
 * JDBC-Verbindung.
 *
 */
public class DBSession
{
    private int _nSessionId;
    private DBSessionId _nDBSessionId;
    private Connection _aCon;
    private DBAlias _aAlias;
    private String _aLanguage;
    private int _nMaxResultBufferSize;  // Maximale Groesse einer ResultSet-Antwort an den Client
    private Map<Integer, DBCursor> _aCursors; // DBCursor-Objekte pro Cursor-Id
    private String _aVendorName;
    private String _aUserName;
    private String _aPassword;
    private int _nDebugFlags;

    private String hashSecretKey;

    private Date _aLastActivity = null;
    private boolean _bClosed;

    /**
     * Set while a reconnect attempt is waiting for its login thread. reconnect refuses to start a
     * second attempt while it is non-null, and close shuts the thread down.
     */
    private Connector _aConnector;

    /**
     * Logs in through the alias on its own thread so that reconnect can bound the wait. It reports
     * back through its fields, storing whichever of the three caught exceptions occurs for
     * reconnect to rethrow.
     */
    private class Connector extends Thread
    {
        SQLException _aSQLExc;
        ClassNotFoundException _aCNFExc;
        RemoteDBException _aRemDBExc;
        boolean established;

        @Override
        public void run()
        {
            try
            {
                Connection aCon = _aAlias.connect(_aUserName, _aPassword, _aAlias::getDBLoginToken);
                // A connection that arrives after reconnect has given up and interrupted this
                // thread is not installed, so the session never switches to a login that was
                // already reported as timed out.
                if (!isInterrupted())
                {
                    _aCon = aCon;
                    established = true;
                }

                // Cleared only on the non-exception path; after an exception, reconnect clears the
                // field itself.
                _aConnector = null;
            }
            catch (SQLException aSQLExc)
            {
                _aSQLExc = aSQLExc;
            }
            catch (ClassNotFoundException aCNFExc)
            {
                _aCNFExc = aCNFExc;
            }
            catch (RemoteDBException aRemDBExc)
            {
                _aRemDBExc = aRemDBExc;
            }
        }

        /**
         * Interrupts the thread, waits up to 5 seconds for run to end, then stops it; an
         * interrupted login is also discarded by the isInterrupted check in run.
         */
        public void shutdown()
        {
            interrupt();
            try
            {
                join(5000);
            }
            catch (InterruptedException ix)
            {
            }

            stop();
        }
    }

    private boolean schemaUserUsedForConnection = false;

    /**
     * Keywords refused for schema-user sessions; checkSchemaUserCommand matches each one as a
     * whole word in the upper-cased command text.
     */
    private static final List<String> notAllowedWordsForSchemaExecution = List.of(
            "INSERT",
            "UPDATE",
            "DELETE",
            "RENAME",
            "DROP",
            "CREATE",
            "TRUNCATE",
            "ALTER",
            "COMMIT",
            "ROLLBACK",
            "MERGE",
            "CALL",
            "EXPLAIN",
            "LOCK",
            "GRANT",
            "REVOKE",
            "SAVEPOINT",
            "TRANSACTION"
    );


    /**
     * Als Parameter werden die Charakteristiken der bereits hergestellten JDBC-Verbindung übergeben.
     * @param nSessionId Session ID
     */
    public DBSession(int nSessionId, String aUserName, String aPassword, Connection aCon, String aLanguage,
                     int nMaxResultBufferSize, int nDebugFlags, DBAlias aAlias)
    {
        _aLastActivity = new Date();
        _aCursors = new HashMap<Integer, DBCursor>();
        _aCon = aCon;
        _aAlias = aAlias;
        _aLanguage = aLanguage;
        _aUserName = aUserName;
        _aPassword = aPassword;
        _nDebugFlags = nDebugFlags;
        _nMaxResultBufferSize = nMaxResultBufferSize;
        // A non-positive limit falls back to 2048, so passing 0 or -1 yields 2048.
        if (_nMaxResultBufferSize <= 0)
        {
            _nMaxResultBufferSize = 2048;
        }
        _nSessionId = nSessionId;
        // The flag must be false before determineDBSessionId runs, because that method does
        // nothing on a closed session.
        _bClosed = false;
        try
        {
            DatabaseMetaData aMetaData = _aCon.getMetaData();
            _aVendorName = aMetaData.getDatabaseProductName();
            // A null product name becomes an empty string. If getMetaData throws, the vendor name
            // stays null and the DB session id is never looked up.
            if (_aVendorName == null)
            {
                _aVendorName = "";
            }
            determineDBSessionId();
            
        }
        catch (SQLException e)
        {
            Debug.print(e);
        }
    }

    @Override
    public String toString()
    {
        return "Session: " + _nSessionId + "(" + _aUserName + ")";
    }

    /**
     * 
     * Wenn eine Session entsorgt wird, dann wird auch immer die DB-Verbindung geschlossen.
     */
    @Override
    protected void finalize()
    {
        try
        {
            Debug.println("=>session::finalize");
            close();
        }
        catch (SQLException aSQLExc)
        {
            if ((_nDebugFlags & 8) != 0)
            {
                Debug.println("session::finalize can't close DB connection");
                Debug.print(aSQLExc);
            }
        }
        Debug.println("<=session::finalize");
    }

    /**
     * Erfasst den Zeitpunkt, wann der letzte Zugriff auf diese Session erfolgte.
     */
    public synchronized void activity()
    {
        _aLastActivity = new Date();
    }


    /**
     * Erfragt die Inaktivitaetszeit in ms seit dem letzten Aufruf von
     * activity().
     */
    public synchronized long getInactivity()
    {
        // Milliseconds since the last activity() call; e.g. a call made 1500 ms after the
        // constructor or the last request returns 1500.
        return new Date().getTime() - _aLastActivity.getTime();
    }


    /**
     * @return Zeitpunkt, wann das letzte Mal die Session-Funktionen
     * aufgerufen worden ist.
     */
    public Date getLastActivity()
    {
        return _aLastActivity;
    }


    public int getSessionId()
    {
        return this._nSessionId;
    }



    /**
     * @return name of the underlying DB user
     */
    public String getUserName()
    {
        return this._aUserName;
    }

    /**
     * 
     * @return Name of the underlying DB alias
     */
    public String getDBAliasName()
    {
        return this._aAlias.getAliasName();
    }


    /**
     * 
     * @return DB vendor name
     */
    public String getVendorName()
    {
        return this._aVendorName;
    }

    /**
     * @return SQL Connection after the last successful login
     */
    public Connection getConnection()
    {
        return this._aCon;
    }


    /**
     * 
     * @return Maximum Buffer size
     */
    public int getMaxResultBufferSize()
    {
        return this._nMaxResultBufferSize;
    }


    /**
     * @return Sprachkuerzel der Session.
     */
    public String getLanguage()
    {
        return this._aLanguage;
    }

    /**
     * Erfragt eine Liste ueber alle vereinbarten Cursor.
     */
    public List<DBCursor> getCursors()
    {
        // Returns a new list of the map values, so the close methods can close cursors while
        // iterating and only then clear the map.
        List<DBCursor> aHashValues = new ArrayList<DBCursor>(_aCursors.values());
        return aHashValues;
    }


    /**
     * 
     * @param nDebugFlags : Aktuelle Flags erneut setzen (fuer Cursors).
     */
    public void setDebugFlags(int nDebugFlags)
    {
        _nDebugFlags = nDebugFlags;
        Iterator<DBCursor> aEnum = this.getCursors().iterator();
        while(aEnum.hasNext())
        {
            DBCursor aCursor = aEnum.next();
            // Pushes the new flags to existing cursors; cursors created later receive the session
            // value through getCursor.
            aCursor.setDebugFlags(_nDebugFlags);
        }
    }



    public DBAlias getAlias()
    {
        return _aAlias;
    }

    /**
     * 
     * @return true, wenn diese Verbindung noch nicht geschlossene Cursor enthaelt.
     */
    public boolean hasCursors()
    {
        return _aCursors.size() > 0;

    }


    /**
     * 
     * @return Einstellung isSybaseStrings des DB-Alias.
     */
    public boolean isSybaseStrings()
    {
        return _aAlias.isSybaseStrings();
    }



    /**
     * Rollt die Transaktion zurueck, schliesst alle offenen Cursor und
     * danach die Verbindung.
     * @throws SQLException beim Schliessen von Cursor oder Verbindung.
     */
    public void rollbackAndClose() throws SQLException
    {
        if (!_bClosed)
            rollbackAndCloseImpl();
    }

    /**
     * Unlike close, this rolls back first. A failed rollback is logged rather than thrown, so
     * cursors and the connection still get closed. An exception from a cursor or from the
     * connection propagates with the session already marked closed.
     */
    private void rollbackAndCloseImpl() throws SQLException
    {
        // set this session closed to prevent other clients from accessing it
        _bClosed = true;

        try
        {
            this.rollback();
        }
        catch (SQLException aSQLExc)
        {
            Debug.println("Rollback failed");
            if ((_nDebugFlags & 8) != 0)
                Debug.print(aSQLExc);
        }

        Iterator<DBCursor> aEnum = this.getCursors().iterator();
        while(aEnum.hasNext())
        {
            DBCursor aCursor = aEnum.next();
            aCursor.close();
        }
        // Instanzen loeschen
        _aCursors.clear();

        _aCon.close();
    }

    /**
     * Closes every cursor, clears the map and closes the connection without rolling back, then
     * shuts down a pending Connector; a second call only logs. Because the flag is set first, a
     * failure partway through still leaves the session marked closed, and later calls do nothing.
     */
    public void close() throws SQLException
    {
        if (!_bClosed)
        {
            Debug.println("session::close (closing...");

            // set this session closed to prevent other clients from accesing it
            _bClosed = true;

            Iterator<DBCursor> aEnum = this.getCursors().iterator();
            while(aEnum.hasNext())
            {
                DBCursor aCursor = aEnum.next();
                aCursor.close();
            }
            // Instanzen loeschen
            _aCursors.clear();

            _aCon.close();

            if (_aConnector != null)
            {
            	_aConnector.shutdown();
            	_aConnector = null;
            }
        }
        else
            Debug.println("session::close (is already closed)");
    }


    public boolean isClosed()
    {
        return _bClosed;
    }


    /**
     * Schaltet AutoCommit ab.
     */
    public void beginWork() throws SQLException
    {
        activity();
        // Auto-commit stays off until rollback or commit switches it back on.
        _aCon.setAutoCommit(false);
    }

    /**
     * ROLLBACK und AutoCommit wieder einschalten.
     */
    public void rollback() throws SQLException
    {
        activity();
        _aCon.rollback();
        _aCon.setAutoCommit(true);
    }

    /**
     * COMMIT und AutoCommit wieder einschalten.
     */
    public void commit() throws SQLException
    {
        activity();
        _aCon.commit();
        _aCon.setAutoCommit(true);
    }


    /**
     * Fuehrt ein SQL-Cmd. ueber den Cursor aus. Bei Schema-Benutzern werden
     * aendernde Befehle abgelehnt.
     * @param nCursorId Cursorid.
     * @param aSQLCmd SQL-Cmd.
     * @param aBindings Bindings.
     */
    public void executeStmt(int nCursorId, String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags) throws IOException, SQLException, DBCursorException
    {
        // The keyword check comes before activity and cursor lookup, so a refused command neither
        // refreshes the inactivity timer nor creates a cursor.
        checkSchemaUserCommand(aSQLCmd);
        activity();
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.executeStmt(aSQLCmd, aBindings, aOut, nFlags);
    }


    public void executeProc(int nCursorId, String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags) throws IOException, SQLException, DBCursorException
    {
        checkSchemaUserCommand(aSQLCmd);
        activity();
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.executeProc(aSQLCmd, aBindings, aOut, nFlags);
    }


    public void executeProcInOut(int nCursorId, String aSQLCmd, DBInputBindings aBindings, DataOutputStream aOut, short nFlags) throws IOException, SQLException, DBCursorException
    {
        checkSchemaUserCommand(aSQLCmd);
        activity();
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.executeProcInOut(aSQLCmd, aBindings, aOut, nFlags);
    }


    /**
     * Naechste Zeilen zum Client uebertragen.
     * @param nCursorId Cursorid.
     */
    public void fetch(int nCursorId, RDbDataOutputStream aOut) throws IOException, SQLException, DBCursorException
    {
        activity();
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.fetch(aOut);
    }


    /**
     * Beendet das Select auf dem Cursor mit der ID.
     * @param nCursorId Cursorid.
     */
    public void endSelect(int nCursorId) throws SQLException, DBCursorException
    {
        activity();
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.endSelect();
    }


    public void cancel(int nCursorId) throws SQLException
    {
        activity();
        // getCursor is used here as well, so cancelling an unknown id first creates and registers
        // a new cursor for it.
        DBCursor aCursor = getCursor(nCursorId);
        aCursor.cancel();
    }

    /**
     * Schliesst einen bestimmten Cursor
     * @param nCursorId Cursorid.
     * @throws SQLException beim Schliessen des Cursors.
     */
    public void close(int nCursorId) throws SQLException
    {
        // Unknown ids are ignored here, unlike in getCursor, and the map entry is removed only
        // after the cursor closes without throwing.
        Integer aCursorKey = nCursorId ;
        DBCursor aCursor = _aCursors.get(aCursorKey);
        if (aCursor != null)
        {
            aCursor.close();
            _aCursors.remove(aCursorKey);
        }
    }


    /**
     * @return DBCursor-Instanz zur Id; wird bei Bedarf angelegt.
     */
    private DBCursor getCursor(int nCursorId)
    {
        // Creates and registers a cursor with the current debug flags for any id not yet in the
        // map. That cursor stays until close(int) or a session close removes it.
        Integer aCursorKey = nCursorId ;
        DBCursor aCursor = _aCursors.get(aCursorKey);

        if (aCursor == null)
        {
            aCursor = new DBCursor(nCursorId, this, _nDebugFlags);
            _aCursors.put(aCursorKey, aCursor);
        }
        return aCursor;
    }


    private synchronized void setCursorsClosed()
    {
        if (_aCursors != null)
        {
            Iterator<DBCursor> aEnum = this.getCursors().iterator();
            while(aEnum.hasNext())
            {
                DBCursor aCursor = aEnum.next();
                aCursor.setClosed();
            }

            _aCursors.clear();
        }
    }


    /**
     * Beendet die Verbindung ueber den DB-Alias. Schlaegt das fehl, wird
     * zurueckgerollt und geschlossen.
     */
    public void kill() throws SQLException
    {
        // Runs at most once: the flag is set before the alias is asked to end the session, so a
        // repeated kill returns at once.
        if (!isClosed() && _aCon != null)
        {
            _bClosed = true;

            // Die SQL-Connection wird nicht direkt geschlossen, sondern ueber den Alias beendet.
            boolean bOk = _aAlias.close(_aCon, this._nDBSessionId);
            // When the alias cannot end the session, every branch below only logs a reason and
            // then falls back to rollback and close.
            if (!bOk)
            {
                String aSessionAdminUserName = _aAlias.getSessionAdminUserName();
                String aSessionAdminPassword = _aAlias.getSessionAdminPassword();
                if (aSessionAdminUserName.length() == 0 || aSessionAdminPassword.length() == 0)
                {
                    Debug.println("kill: Session administrator account with which sessions are to be killed was not specified.");
                }
                else
                {
                    if (this._nDBSessionId != null)
                        Debug.println("kill: Call to stored procedure failed. Rolling back and closing session...");
                    else
                        Debug.println("kill: Cannot determine session id. Rolling back and closing session...");
                }
                Debug.println("kill: Rolling back and closing session...");
                rollbackAndCloseImpl();
                Debug.println("kill: Session rolled back and closed.");
            }
        }
    }


    /**
     * @return die DB-spezifische Session-Nummer.
     */
    public DBSessionId getDBSessionId()
    {
        return _nDBSessionId;
    }


    public void determineDBSessionId()
    {
        if (!isClosed() && _aCon != null)
        {

            // Reset first so that any failure below leaves the id null rather than a value from an
            // earlier connection.
            _nDBSessionId = null;
            try (Statement stmt = _aCon.createStatement())
            {
                try
                {
                    String aCmd = _aAlias.getGetSessionLoginCommand();
                    boolean bOk = false;
                    // Without a configured command nothing runs and the id stays null; execute
                    // returns true only when the command produced a result set.
                    if (aCmd != null)
                        bOk = stmt.execute(aCmd);
                    if (bOk)
                    {
                        // Hole aktuelle Session ID.
                        try (ResultSet rs = stmt.getResultSet())
                        {
                            if (rs != null)
                            {
                                boolean bAvail = rs.next();
                                // Only the first row is read, and its first three columns are read
                                // as ints to build the id.
                                if (bAvail)
                                    _nDBSessionId = new DBSessionId(rs.getInt(1), rs.getInt(2), rs.getInt(3));
                            }
                        }
                    }
                }
                catch (SQLException aExc1)
                {
                    // Failures of the command itself land here and are printed only when bit value
                    // 8 of the debug flags is set; the outer catch covers statement creation and
                    // closing.
                    if ((_nDebugFlags & 8) != 0)
                    {
                        Debug.print(aExc1);
                    }
                }
            }
            catch (SQLException aExc2)
            {
                if ((_nDebugFlags & 8) != 0)
                {
                    Debug.print(aExc2);
                }
            }

            // Logged even when no id was found, in which case it shows null.
            Debug.println("Database session id is " + _nDBSessionId + " (RDB session: " + _nSessionId +
                ", RDB user: " + _aUserName + ")");

        }

    }


    public void reconnect() throws RemoteDBException, SQLException, DBCursorException, ClassNotFoundException
    {
        if (_aConnector == null)
        {
            // Closing first releases the old connection and cursors and sets the closed flag,
            // which only the success path below clears.
            close();
            Connector aConnector = _aConnector = new Connector();
            aConnector.setDaemon(true);
            aConnector.start();
            try
            {
                // Waits at most 30 seconds; an interrupt of this thread simply ends the wait
                // early.
                aConnector.join(30000);
            }
            catch (InterruptedException ix)
            {
            }
            aConnector.interrupt(); // verhindert die Uebernahme einer verspaetet zustandegekommenen Verbindung
            _aConnector = null;
            // Stored exceptions are rethrown in a fixed order. With none stored and no connection
            // installed, the attempt counts as a login timeout. The session stays closed in every
            // failing case.
            if (aConnector._aSQLExc != null)
            {
                throw aConnector._aSQLExc;
            }
            else if (aConnector._aCNFExc != null)
            {
                throw aConnector._aCNFExc;
            }
            else if (aConnector._aRemDBExc != null)
            {
                throw aConnector._aRemDBExc;
            }
            else if (aConnector.established == false)
            {
                throw new SQLException("Login timeout.");
            }
            // else: all ok
            _bClosed = false;
            // Looks up the DB session id for the new connection, which kill later passes to the
            // alias.
            determineDBSessionId();
        }
        else
        {
            throw new SQLException("Login pending.");
        }
    }

    private void checkSchemaUserCommand(String aSQLCmd) throws SQLException
    {
        // Applies only to schema-user sessions and skips null or empty commands.
        if(isSchemaUserUsedForConnection() && aSQLCmd != null && aSQLCmd.length() > 0) {
            String currentSQLCommand = aSQLCmd.toUpperCase();
            // Matches each keyword with word boundaries over the whole upper-cased text, with (?s)
            // letting . span line breaks. "select created from t" passes because CREATED continues
            // past CREATE, while "select 1; drop table t" is refused.
            if(notAllowedWordsForSchemaExecution.stream().anyMatch(w -> currentSQLCommand.matches("(?s).*\\b" + w + "\\b.*"))) {
                throw new SQLException("User does not have permission to perform this action");
            }
        }
    }

    public boolean isSchemaUserUsedForConnection() {
        return schemaUserUsedForConnection;
    }

    public void setSchemaUserUsedForConnection(boolean schemaUserUsedForConnection) {
        this.schemaUserUsedForConnection = schemaUserUsedForConnection;
    }

    public String getHashSecretKey()
    {
    	return hashSecretKey;
    }

    public void setHashSecretKey(String hashSecretKey)
    {
    	this.hashSecretKey = hashSecretKey;
    }
}
