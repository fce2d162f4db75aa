/*
 * Drives a remote database server over HTTP for manual tests. Each request opens a new URL
 * connection, writes a binary request header plus command-specific headers, and reads the reply
 * through readResponseHeader. readResponseHeader keeps resending a command-9 request on a fresh
 * connection while the server answers with error code 12. Sessions come from doLogin, and
 * statements run through doStatement, which records the result columns in _aColumnTypes; doFetch
 * decodes each row with those columns, so a fetch relies on the columns of the most recent
 * statement. Request ids come from one static counter shared by all instances, and testJDBC
 * queries the database directly through JDBC instead.
 */
package com.drasalor.remotedb.testclient;

import com.drasalor.common.remotedb.communication.CursorCmdHeader;
import com.drasalor.common.remotedb.communication.FetchResponseHeader;
import com.drasalor.common.remotedb.communication.LoginRequestHeader;
import com.drasalor.common.remotedb.communication.LoginResponseHeader;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.communication.StmtRequestHeader;
import com.drasalor.common.remotedb.communication.StmtResponseHeader;
import com.drasalor.common.remotedb.util.DBColumn;
import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.remotedb.util.DBTypes;
import com.drasalor.common.remotedb.util.DBValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Tests are chosen by method name through main or myMain. The public do* helpers print what they
 * receive and catch their own exceptions, printing the stack trace, so one failed request does not
 * stop the calling test.
 */
public class TestClient
{

    /**
     * Base server address, set in myMain; every doConnect opens against it, so it must be set
     * before any do* call.
     */
    private URL            _aURL          = null;

    /**
     * Connection of the current request. Each doConnect replaces it, including the reconnect
     * inside readResponseHeader, so each request has to finish reading its reply before the next
     * one starts.
     */
    private URLConnection  _aCon          = null;

    /**
     * Column descriptions of the latest statement's result set, refilled by doStatement and
     * testSelectFetchFlag. doFetch reads it to know how many values each row holds and how to
     * decode them, so rows are decoded with the most recent statement's columns whichever cursor
     * is fetched.
     */
    private Vector<DBColumn> _aColumnTypes = new Vector<DBColumn>();

    /**
     * Shared by all instances and advanced with post-increment, so a caller gets the value before
     * the increment: the first id handed out is 0, and the counter is then 1.
     */
    private static int     _nRequestId    = 0;

    public TestClient()
    {
        super();
        System.out.println( "TestClient" );
    }

    /**
     * Runs the test methods named in aTests, testRepost if none is named. The server URL is the
     * system property remotedb.url.
     */
    public void myMain( String[] aTests )
    {

        try
        {
            _aURL = new URL( System.getProperty( "remotedb.url", "http://localhost:8083/LagoRemoteDB" ) );

            // With no arguments only testRepost runs, because the loop below then runs zero times.
            if ( aTests.length == 0 )
                testRepost();
            // Each argument must name a no-argument method declared on this class, package-private
            // ones included, and they run in the given order. An unknown name throws
            // NoSuchMethodException, which skips all remaining tests.
            for ( String aTest : aTests )
                getClass().getDeclaredMethod( aTest ).invoke( this );
        }
        catch ( Exception e )
        {
            // An exception thrown inside an invoked test arrives wrapped in
            // InvocationTargetException and is only printed here.
            e.printStackTrace();
        }
    }

    /**
     * openConnection does not contact the server yet; the request is sent when its streams are
     * first used. Enabling output is what allows a request body, and for an HTTP URL this makes
     * the request a POST.
     */
    public void doConnect() throws IOException
    {
        _aCon = _aURL.openConnection();

        _aCon.setRequestProperty( "Content-Type", "application/octet-stream" );
        _aCon.setDoOutput( true );
        _aCon.setDoInput( true );
    }

    /**
     * Sends command code 1 with session id 0, taking alias, user and password from system
     * properties, and returns the session id from the login response. A request id of 0 means the
     * next value is drawn from the counter.
     */
    public int doLogin( int nRequestId )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }

        // Stays 0 unless the whole response is read, so callers receive session 0 when the login
        // fails.
        int nSessionId = 0;
        try
        {
            doConnect();
            OutputStream aOStream = _aCon.getOutputStream();
            DataOutputStream aDOStream = new DataOutputStream( aOStream );

            RequestHeader aRequestHeader = new RequestHeader( 0, nRequestId,
                (short) 1 );
            aRequestHeader.write( aDOStream );

            LoginRequestHeader aLoginRequest = new LoginRequestHeader(
                System.getProperty( "remotedb.alias", "vthin" ),
                System.getProperty( "remotedb.user", "postgres" ),
                System.getProperty( "remotedb.password", "<password>" ), "D", 1000, "pulbic" );
            // The login header must follow the request header in the same body, because the server
            // reads them in that order.
            aLoginRequest.write( aDOStream );

            aDOStream.flush();
            aOStream.flush();

            // read response from server
            ResponseHeader aResponseHeader = new ResponseHeader();
            // nSessionId is still 0 here, so any repost request sent by readResponseHeader carries
            // session 0.
            DataInputStream aDIStream = readResponseHeader( aResponseHeader,
                nSessionId );
            LoginResponseHeader aLoginResponse = new LoginResponseHeader();
            aLoginResponse.read( aDIStream );

            System.out.println( aResponseHeader.toString() );
            System.out.println( aLoginResponse.toString() );

            aDOStream.close();
            aDIStream.close();
            aOStream.close();

            nSessionId = aLoginResponse.getSessionId();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return nSessionId;
    }

    /**
     * Loads the Oracle JDBC driver class before asking DriverManager for a connection, and returns
     * null on any failure, which testJDBC checks.
     */
    Connection connectJDBC()
    {
        Connection aCon = null;
        try
        {
            Class.forName( "oracle.jdbc.driver.OracleDriver" );
            aCon = DriverManager.getConnection(
                System.getProperty( "remotedb.jdbcurl", "jdbc:oracle:oci8:@localhost:1521:LAGO" ), "DBUSER",
                "<password>" );
        }

        catch ( Exception e )
        {
            e.printStackTrace();
            aCon = null;
        }
        return aCon;
    }

    /**
     * Runs a select on cursor 1, then two fetches that both pass the explicit request id 4711
     * instead of drawing ids from the counter, then logs off.
     */
    void testRepost()
    {
        int nSessionId = doLogin( 0 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT elekeyi, elebezc FROM ele WHERE elekeyi  < 100", null );
        doFetch( nSessionId, 4711, 1 );
        doFetch( nSessionId, 4711, 1 );
        doLogoff( nSessionId, 0 );
    }

    void testJDBC()
    {
        Connection aCon = connectJDBC();
        if ( aCon != null )
        {
            try ( PreparedStatement aStmt = aCon
                .prepareStatement( "SELECT elememm FROM ele WHERE elekeyi = ?" ) )
            {
                aStmt.setInt( 1, 7854 );
                ResultSet aSet = aStmt.executeQuery();
                aSet.next();
                String aStr = aSet.getString( 1 );
                if ( aStr != null )
                {
                    // A string whose first character is NUL is treated as empty before its length
                    // and value are printed.
                    if ( aStr.charAt( 0 ) == '\0' )
                        aStr = "";
                    System.out.println( "elememm: L\uFFFDnge: " + aStr.length()
                        + " Value: " + aStr );

                }
                aSet.close();
                aStmt.close();
            }

            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    void testSelect()
    {
        int nSessionId = doLogin( 0 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT elekeyi, elebezc FROM ele WHERE elekeyi  < 100", null );
        // doFetch returns true once the server reports end of fetch, and also on a server error or
        // an exception, so this loop ends on failures too.
        while ( ! doFetch( nSessionId, 0, 1 ) )
            ;
        doLogoff( nSessionId, 0 );
    }

    /**
     * Sends the statement request inline instead of through doStatement so it can pass 2 as the
     * last StmtRequestHeader argument, where doStatement always passes 0. It then reads a fetch
     * response from the same reply, right after the column descriptions, without sending a
     * separate fetch request.
     */
    void testSelectFetchFlag()
    {
        int nSessionId;
        nSessionId = doLogin( 0 );
        try
        {
            // Cleared before the new columns are read, so row decoding uses only this statement's
            // columns.
            _aColumnTypes.removeAllElements();
            doConnect();

            OutputStream aOStream = _aCon.getOutputStream();
            DataOutputStream aDOStream = new DataOutputStream( aOStream );

            RequestHeader aRequestHeader = new RequestHeader( nSessionId,
                _nRequestId++, (short) 6 );
            aRequestHeader.write( aDOStream );

            CursorCmdHeader aCursorCmdHeader = new CursorCmdHeader( 1,
                (short) 1 );
            aCursorCmdHeader.write( aDOStream );

            // The binding count is 0, so nothing is written after this header.
            StmtRequestHeader aStmtRequestHeader = new StmtRequestHeader(
                "SELECT elebezc from ele where elekeyi < 100", (short) 0,
                (short) 2 );
            aStmtRequestHeader.write( aDOStream );

            aDOStream.flush();
            aOStream.flush();

            // read response from server
            ResponseHeader aResponseHeader = new ResponseHeader();
            DataInputStream aDIStream = readResponseHeader( aResponseHeader,
                nSessionId );

            System.out.println( aResponseHeader.toString() );
            StmtResponseHeader aStmtResponseHeader = new StmtResponseHeader();
            aStmtResponseHeader.read( aDIStream );
            System.out.println( aStmtResponseHeader.toString() );

            if ( aStmtResponseHeader.isResultSet() )
            {
                for ( short i = 0; i < aStmtResponseHeader.getCount(); i++ )
                {
                    DBColumn aCol = new DBColumn();
                    aCol.read( aDIStream );
                    System.out.println( aCol.toString() );
                    _aColumnTypes.addElement( aCol );
                }
            }
            // Always true, so every logging branch below runs.
            boolean bLog = true;

            FetchResponseHeader aFetchResponseHeader = new FetchResponseHeader();
            aFetchResponseHeader.read( aDIStream );
            if ( bLog )
                System.out.println( aFetchResponseHeader.toString() );
            for ( int nRow = 0; nRow < aFetchResponseHeader.getRowCount(); nRow++ )
            {
                StringBuilder aMsg = new StringBuilder();
                for ( int nCol = 0; nCol < _aColumnTypes.size(); nCol++ )
                {
                    // read isNULL
                    byte bIsNull = DBTypes.readRDbTinyInt( aDIStream );

                    DBColumn aCol = _aColumnTypes.elementAt( nCol );
                    DBValue aValue = new DBValue();

                    if ( bIsNull != 0 )
                    {
                        aValue.setNULL( aCol.getType() );
                    }
                    else
                    {
                        aValue.read( aDIStream, aCol.getType(), 255 );
                    }
                    if ( bLog )
                    {
                        aMsg.append( aCol.getName() + "=" + aValue.toString()
                            + " " );
                        if ( aMsg.length() > 50 )
                        {
                            if ( aMsg.length() > 150 )
                            {
                                aMsg.setLength( 150 );
                                aMsg.append( "..." );
                            }
                            System.out.println( aMsg.toString() );
                            aMsg.setLength( 0 );
                        }
                    }
                    if ( bLog )
                        System.out.println( aMsg.toString() );
                }

            }
            aDOStream.close();
            aDIStream.close();
            aOStream.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Logoff sits outside the try, so it runs even when the statement fails.
        doLogoff( nSessionId, 0 );
    }

    /**
     * Binds four integers at positions 1 to 4 and runs PROCTEST with cursor command 2 instead of
     * 1, then fetches once.
     */
    void testStoredProc()

    {
        int nSessionId = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 1 );
        aBindings.bindRDbInteger( (short) 2, 2 );
        aBindings.bindRDbInteger( (short) 3, 3 );
        aBindings.bindRDbInteger( (short) 4, 4 );
        doStatement( nSessionId, 0, 1, (short) 2,
            "PROCTEST", aBindings );
        doFetch( nSessionId, 0, 1 );
        doLogoff( nSessionId, 0 );
    }

    /**
     * Runs the same parameterised select twice on cursor 1 with the same bindings object, fetching
     * after each run.
     */
    void testPreparedStatement()
    {
        int nSessionId = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 515 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );
        doFetch( nSessionId, 0, 1 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );
        doFetch( nSessionId, 0, 1 );
        doLogoff( nSessionId, 0 );
    }

    /**
     * Opens cursors 1 and 2 with different bound keys before fetching either. The second
     * doStatement refills _aColumnTypes, so both fetches decode with its columns; here both
     * statements select the same single column.
     */
    void testMultipleCursors()
    {
        int nSessionId = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 515 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );

        aBindings.clear();
        aBindings.bindRDbInteger( (short) 1, 493 );
        doStatement( nSessionId, 0, 2, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );

        doFetch( nSessionId, 0, 1 );
        doFetch( nSessionId, 0, 2 );

        doLogoff( nSessionId, 0 );
    }

    /**
     * Logs in twice and uses cursor id 1 in both sessions, bound to different keys. Both sessions
     * are then fetched and logged off separately.
     */
    void testMultipleSessions()
    {

        int nSessionId1 = doLogin( 0 );
        int nSessionId2 = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 515 );
        doStatement( nSessionId1, 0, 1, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );

        aBindings.clear();
        aBindings.bindRDbInteger( (short) 1, 493 );
        doStatement( nSessionId2, 0, 1, (short) 1,
            "SELECT kombezc FROM kom WHERE komkeyi = :1", aBindings );

        doFetch( nSessionId1, 0, 1 );
        doFetch( nSessionId2, 0, 1 );

        doLogoff( nSessionId1, 0 );
        doLogoff( nSessionId2, 0 );
    }

    /**
     * Updates the description of row 515 through bindings :1 and :2, then reads the row back on
     * the same cursor. No begin-work or commit command is sent in between.
     */
    void testUpdate()
    {
        int nSessionId = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 515 );
        aBindings.bindRDbVarChar( (short) 2, "Tester" );
        doStatement( nSessionId, 0, 1, (short) 1,
            "UPDATE kom SET kombezc = :2 WHERE komkeyi = :1", aBindings );

        aBindings.clear();
        aBindings.bindRDbInteger( (short) 1, 515 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT * FROM kom WHERE komkeyi = :1", aBindings );
        doFetch( nSessionId, 0, 1 );

        doLogoff( nSessionId, 0 );
    }

    void testUpdateBlob()
    {
        int nSessionId = doLogin( 0 );
        byte[] aBlob = new byte[30000];
        for ( int i = 0; i < aBlob.length; i++ )
        {
            // Stores the low byte of the index, so values cycle 0 to 127, then -128 to -1. For
            // example, index 200 stores (byte) 200 = -56.
            aBlob[i] = (byte) i;
        }
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 10000 );
        aBindings.bindRDbLongVarBinary( (short) 2, aBlob );
        doStatement( nSessionId, 0, 1, (short) 1,
            "UPDATE kom SET komkomb = :2 WHERE komkeyi = :1", aBindings );

        aBindings.clear();
        aBindings.bindRDbInteger( (short) 1, 10000 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT * FROM kom WHERE komkeyi = :1", aBindings );
        doFetch( nSessionId, 0, 1 );

        doLogoff( nSessionId, 0 );
    }

    void testInsert()
    {
        byte[] aBlob = new byte[100];
        for ( int i = 0; i < aBlob.length; i++ )
        {
            aBlob[i] = (byte) i;
        }

        int nSessionId = doLogin( 0 );
        DBInputBindings aBindings = new DBInputBindings();
        aBindings.bindRDbInteger( (short) 1, 10000 );
        doStatement( nSessionId, 0, 1, (short) 1,
            "DELETE FROM kom WHERE komkeyi = :1", aBindings );

        // The delete's binding at position 1 is kept and extended here, so the insert gets key
        // 10000, the name and the 100-byte blob. The select after it passes all three bindings
        // although it names only :1.
        aBindings.bindRDbVarChar( (short) 2, "TestComponent" );
        aBindings.bindRDbLongVarBinary( (short) 3, aBlob );

        doStatement(
            nSessionId,
            0,
            1,
            (short) 1,
            "INSERT INTO kom (komkeyi, kombezc, komkomb) VALUES (:1, :2, :3)",
            aBindings );
        doStatement( nSessionId, 0, 1, (short) 1,
            "SELECT * FROM kom WHERE komkeyi = :1", aBindings );
        doFetch( nSessionId, 0, 1 );

        doLogoff( nSessionId, 0 );
    }

    /**
     * Sends command code 2 with no body through doSimpleCmd; doBeginWork, doCommit and doRollback
     * below follow the same pattern with codes 3, 4 and 5.
     */
    public void doLogoff( int nSessionId, int nRequestId )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        doSimpleCmd( nSessionId, nRequestId, (short) 2 );
    }

    public void doBeginWork( int nSessionId, int nRequestId )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        doSimpleCmd( nSessionId, nRequestId, (short) 3 );
    }

    public void doCommit( int nSessionId, int nRequestId )
    {

        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        doSimpleCmd( nSessionId, nRequestId, (short) 4 );
    }

    public void doRollback( int nSessionId, int nRequestId )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        doSimpleCmd( nSessionId, nRequestId, (short) 5 );
    }

    /**
     * Sends a request made of the request header alone and prints the response header. Any body
     * after that header is not read.
     */
    public void doSimpleCmd( int nSessionId, int nRequestId, short nCmd )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        try
        {
            doConnect();

            OutputStream aOStream = _aCon.getOutputStream();
            DataOutputStream aDOStream = new DataOutputStream( aOStream );

            RequestHeader aRequestHeader = new RequestHeader( nSessionId,
                nRequestId, nCmd );
            aRequestHeader.write( aDOStream );

            aDOStream.flush();
            aOStream.flush();

            // read response from server
            ResponseHeader aResponseHeader = new ResponseHeader();
            DataInputStream aDIStream = readResponseHeader( aResponseHeader,
                nSessionId );

            System.out.println( aResponseHeader.toString() );

            aDOStream.close();
            aDIStream.close();
            aOStream.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends command code 6 with a cursor header, then the statement header carrying the SQL text
     * and binding count, then the bindings. On a zero error code it reads the statement response
     * and, for a result set, one column description per reported column into _aColumnTypes for
     * later fetches.
     */
    public void doStatement( int nSessionId, int nRequestId, int nCursorId,
        short nCursorCmd, String aCmd, DBInputBindings aBindings )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        try
        {
            // Cleared before anything is sent, so after a failed statement the list stays empty
            // and a later fetch reads no values for any row.
            _aColumnTypes.removeAllElements();

            doConnect();
            OutputStream aOStream = _aCon.getOutputStream();
            DataOutputStream aDOStream = new DataOutputStream( aOStream );

            RequestHeader aRequestHeader = new RequestHeader( nSessionId,
                nRequestId, (short) 6 );
            aRequestHeader.write( aDOStream );

            CursorCmdHeader aCursorCmdHeader = new CursorCmdHeader( nCursorId,
                nCursorCmd );
            aCursorCmdHeader.write( aDOStream );

            // Zero when aBindings is null, which matches the absence of binding data below; the
            // count sent must agree with the bindings actually written.
            short nBindingCount = 0;
            if ( aBindings != null )
            {
                nBindingCount = aBindings.size();
            }

            StmtRequestHeader aStmtRequestHeader = new StmtRequestHeader( aCmd,
                nBindingCount, (short) 0 );
            aStmtRequestHeader.write( aDOStream );
            // the server reads the bindings right after the statement header
            if ( aBindings != null )
            {
                aBindings.write( aDOStream, false );
            }

            aDOStream.flush();
            aOStream.flush();

            // read response from server
            ResponseHeader aResponseHeader = new ResponseHeader();
            DataInputStream aDIStream = readResponseHeader( aResponseHeader,
                nSessionId );

            System.out.println( aResponseHeader.toString() );

            // When the error code is non-zero, nothing after the response header is read before
            // the streams are closed.
            if ( aResponseHeader.getErrorCode() == 0 )
            {
                StmtResponseHeader aStmtResponseHeader = new StmtResponseHeader();
                aStmtResponseHeader.read( aDIStream );
                System.out.println( aStmtResponseHeader.toString() );

                if ( aStmtResponseHeader.isResultSet() )
                {
                    for ( short i = 0; i < aStmtResponseHeader.getCount(); i++ )
                    {
                        DBColumn aCol = new DBColumn();
                        aCol.read( aDIStream );
                        _aColumnTypes.addElement( aCol );
                    }
                }
            }

            aDOStream.close();
            aDIStream.close();
            aOStream.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws a request id when none is given, then fetches with logging turned on.
     */
    public boolean doFetch( int nSessionId, int nRequestId, int nCursorId )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        return doFetch( nSessionId, nRequestId, nCursorId, true );
    }

    /**
     * Sends cursor command 3 for the given cursor and decodes the returned rows with the columns
     * recorded by the last statement. It returns the server's end-of-fetch flag, or true when the
     * server reports an error or an exception occurs.
     */
    public boolean doFetch( int nSessionId, int nRequestId, int nCursorId,
        boolean bLog )
    {
        if ( nRequestId == 0 )
        {
            nRequestId = _nRequestId++;
        }
        // Defaults to true, so every error path reports end of fetch and callers' fetch loops
        // stop.
        boolean bEndFetch = true;
        try
        {
            doConnect();
            OutputStream aOStream = _aCon.getOutputStream();
            DataOutputStream aDOStream = new DataOutputStream( aOStream );

            RequestHeader aRequestHeader = new RequestHeader( nSessionId,
                nRequestId, (short) 6 );
            aRequestHeader.write( aDOStream );

            CursorCmdHeader aCursorCmdHeader = new CursorCmdHeader( nCursorId,
                (short) 3 );
            aCursorCmdHeader.write( aDOStream );

            aDOStream.flush();
            aOStream.flush();

            // read response from server
            ResponseHeader aResponseHeader = new ResponseHeader();
            DataInputStream aDIStream = readResponseHeader( aResponseHeader,
                nSessionId );
            if ( bLog )
                System.out.println( aResponseHeader.toString() );

            if ( aResponseHeader.getErrorCode() == 0 )
            {
                FetchResponseHeader aFetchResponseHeader = new FetchResponseHeader();
                aFetchResponseHeader.read( aDIStream );
                bEndFetch = aFetchResponseHeader.isEndFetch();
                if ( bLog )
                    System.out.println( aFetchResponseHeader.toString() );
                for ( int nRow = 0; nRow < aFetchResponseHeader.getRowCount(); nRow++ )
                {
                    StringBuilder aMsg = new StringBuilder();
                    for ( int nCol = 0; nCol < _aColumnTypes.size(); nCol++ )
                    {
                        // read isNULL
                        byte bIsNull = DBTypes.readRDbTinyInt( aDIStream );

                        DBColumn aCol = _aColumnTypes.elementAt( nCol );
                        DBValue aValue = new DBValue();

                        // Each value is preceded by a one-byte null flag. When the flag is
                        // non-zero, no value bytes are read for that column and the next byte read
                        // is the following column's flag.
                        if ( bIsNull != 0 )
                        {
                            aValue.setNULL( aCol.getType() );
                        }
                        else
                        {
                            aValue.read( aDIStream, aCol.getType(), 255 );
                        }
                        if ( bLog )
                        {
                            aMsg.append( aCol.getName() + "="
                                + aValue.toString() + " " );
                            // Log text is buffered per row and printed once it passes 50
                            // characters; a buffer longer than 150 is cut to 150 characters plus
                            // "...". For example, with three 30-character entries the buffer
                            // reaches 60 after the second, so it prints and starts over.
                            if ( aMsg.length() > 50 )
                            {
                                if ( aMsg.length() > 150 )
                                {
                                    aMsg.setLength( 150 );
                                    aMsg.append( "..." );
                                }
                                System.out.println( aMsg.toString() );
                                aMsg.setLength( 0 );
                            }
                        }
                    }
                    // Prints what is left of the row, which is an empty line when the last chunk
                    // was just flushed.
                    if ( bLog )
                        System.out.println( aMsg.toString() );
                }
            }
            aDOStream.close();
            aDIStream.close();
            aOStream.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return bEndFetch;
    }

    /**
     * Reads the response header from the current connection and returns the stream positioned
     * after it, so the caller can read the command-specific body. On error code 12 it closes that
     * reply, writes a command-9 request with the next request id for the same session on a new
     * connection, and reads again. This repeats for as long as the server answers 12.
     */
    DataInputStream readResponseHeader( ResponseHeader aHeader,
        int nSessionId ) throws IOException
    {
        DataInputStream aDIStream = null;
        boolean bRead = false;
        while ( ! bRead )
        {
            // _aCon may have been replaced on an earlier pass, so the input stream is taken from
            // the current connection each time.
            InputStream aIStream = _aCon.getInputStream();
            aDIStream = new DataInputStream( aIStream );
            aHeader.read( aDIStream );

            // server asks for a repost: reconnect and send a repost request
            if ( aHeader.getErrorCode() == 12 )
            {
                aDIStream.close();
                aIStream.close();

                doConnect();
                OutputStream aOStream = _aCon.getOutputStream();
                DataOutputStream aDOStream = new DataOutputStream( aOStream );
                RequestHeader aRequestHeader = new RequestHeader( nSessionId,
                    _nRequestId++, (short) 9 );
                aRequestHeader.write( aDOStream );
            }
            else
            {
                bRead = true;
            }
        }
        // The caller reads the rest of the reply from this stream and closes it.
        return aDIStream;
    }

    /**
     * Arguments are test method names, handed to myMain.
     */
    public static void main( String[] args )
    {
        TestClient aApp = new TestClient();
        aApp.myMain( args );
    }

}
