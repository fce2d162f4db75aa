/*
 * Gives the LFS servlet its database access. The constructor reads the vendor name, the sequence
 * command and the key-management mode once. The methods then read and write the file table lfi,
 * the job table lfj and the type, volume and servlet tables through a Connection that each caller
 * supplies and keeps. Methods that take a type name turn it into a key through the server's type
 * table; getTypes builds such a table, keyed by both name and key. Job rows move from lfjfins 0
 * through jobStarted (2) to jobExecuted (1), and getNewJobKey supplies keys to repeatJob and
 * addDelJobs. Caught exceptions are logged, not rethrown, so callers learn of failure mostly
 * through return values.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.database.CMDbiDefinitions;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.model.datasets.LfsData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * Only setFileUser and setFileMaster are synchronized, and they lock on this instance. Every other
 * method depends on the caller's Connection for isolation. No method except the constructor closes
 * a Connection: callers own the connections they pass in and the ones createConnection hands out.
 */
public class LFSDatabaseService {

    /**
     * The owning server. It supplies the logger, the servlet key, the type table, the application
     * context and the cursor factory that all methods use.
     */
    LFSServer server = null;
    /**
     * Connection settings passed into the constructor and reused by every createConnection call.
     * They never change after construction.
     */
    private String connectionUrl = null;
    private String dbUser = "";
    private String dbPassword = "";
    /**
     * Read once in the constructor from the dbi row with dbicodi 1. It stays null if that read
     * fails. getJobs and getNewJobKey compare it with "Oracle" to choose SQL syntax, so null takes
     * the non-Oracle branch.
     */
    private String dbVendor = null;
    /**
     * Read in the constructor from the dbi row for NextSequence. getNewJobKey uses it as a
     * template whose ":1" is replaced by the sequence name whenever keyManagement is not "svw".
     */
    private String nextSequenceCommand = null;
    /**
     * Read in the constructor from the cnf row Global/Database/KeyMgr. Only the value "svw"
     * selects table-based key generation in getNewJobKey; null or any other value selects the
     * NextSequence command.
     */
    private String keyManagement = null;
    /**
     * Taken from the server at construction and used only by getServletdata, which reads through
     * it instead of a caller-supplied Connection.
     */
    private final CMCursorFactory cursorFactory;
    
    /**
     * Immutable result row of getFilesHostedByServlet. Being an inner, non-static class, it can
     * only be created through an LFSDatabaseService instance.
     */
    public class HostedFile {
        
        public final int typeId;
        public final int fileId;
        public final int version;
        public final long size;
        
        /**
         * The parameter order is type, file, version, size, matching the column order of the query
         * in getFilesHostedByServlet.
         */
        public HostedFile(int typeId, int fileId, int version, long size) {
            this.fileId = fileId;
            this.typeId = typeId;
            this.version = version;
            this.size = size;
        }
    }

    /**
     * Opens a private connection, runs three independent single-row reads to fill dbVendor,
     * nextSequenceCommand and keyManagement, then closes the connection. If createConnection
     * returns null, each createStatement call throws a NullPointerException. That exception is
     * caught and logged, and the field stays null, so construction itself does not fail.
     */
    public LFSDatabaseService(LFSServer server, String connectUrl, String dbUser, String dbPassword) {
        this.server = server;
        this.connectionUrl = connectUrl;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.cursorFactory = server.getCursorFactory();
        
        // gather some information
        Connection con = createConnection();

        // determine database vendor
        Statement statement = null;
        // The StringBuilder is reused for all three queries; setLength(0) empties it between them.
        StringBuilder cmd = new StringBuilder();
        cmd.append("SELECT dbitxtc FROM dbi");
        cmd.append(" WHERE dbicodi = 1");
        try {
            statement = con.createStatement();
            this.server.getLogger().log(3, cmd.toString());

            // Only the first row is read. If the table has no matching row, the field keeps its
            // null.
            try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                if (resultSet.next()) {
                    this.dbVendor = resultSet.getString(1);
                }
            }
            // The statement is closed here and again in finally. Closing an already closed JDBC
            // Statement has no effect, so the second close only matters when the query threw
            // first. The same pattern recurs in every method below.
            statement.close();
        } catch (Exception e) {
            this.server.getLogger().log(1, "encountered exception when reading database vendor from table DBI");
            this.server.getLogger().log(1, e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }

        // read 'NextSequence' command from DB
        cmd.setLength(0);
        cmd.append("SELECT dbitxtc FROM dbi");
        // The code of the NextSequence entry comes from CMDbiDefinitions, so this query reads
        // whatever dbi row that enum value points at.
        cmd.append(" WHERE dbicodi = " + CMDbiDefinitions.CMDBICmdId.NextSequence.getCode());
        try {
            statement = con.createStatement();
            this.server.getLogger().log(3, cmd.toString());

            try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                if (resultSet.next()) {
                    this.nextSequenceCommand = resultSet.getString(1);
                }
            }
            statement.close();
        } catch (Exception e) {
            this.server.getLogger().log(1, "encountered exception when reading 'NextSequence' command from table DBI");
            this.server.getLogger().log(1, e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }

        // read key management from table CNF
        cmd.setLength(0);
        // All four conditions are fixed literals, so this reads a single configuration value and
        // no input enters the SQL.
        cmd.append("SELECT cnfvalc FROM cnf");
        cmd.append(" WHERE cnfnamc = 'Global'");
        cmd.append(" AND cnfsecc = 'Database'");
        cmd.append(" AND cnftagc = 'KeyMgr'");
        try {
            statement = con.createStatement();
            this.server.getLogger().log(3, cmd.toString());

            try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                if (resultSet.next()) {
                    this.keyManagement = resultSet.getString(1);
                }
            }
            statement.close();
        } catch (Exception e) {
            this.server.getLogger().log(1, "encountered exception when reading key management from table CNF");
            this.server.getLogger().log(1, e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }

        // This closes only the constructor's own connection; con is null when createConnection
        // failed.
        try {
            if (con != null) {
                con.close();	// release the connection
            }
        } catch (SQLException e) {
            this.server.getLogger().log(1, "encountered exception when closing connection");
            this.server.getLogger().log(1, e);
        }
    }

    /**
     * Plain accessors for the constructor arguments. They return the values as stored, including
     * the password.
     */
    public String getConnectionUrl() {
        return connectionUrl;
    }

    public String getDBUser() {
        return this.dbUser;
    }

    public String getDBPassword() {
        return this.dbPassword;
    }
    
    /**
     * Maps a JDBC URL prefix to the driver class loaded before connecting. The three prefixes
     * share no leading text beyond "jdbc:", so at most one entry can match, even though Map.of
     * gives no iteration order.
     */
    private static final Map<String, String> DRIVER_MAP = Map.of(
        "jdbc:oracle", "oracle.jdbc.driver.OracleDriver",
        "jdbc:postgresql", "org.postgresql.Driver",
        "jdbc:h2", "org.h2.Driver"
    );

    /**
     * Returns the driver class of the first entry whose key the URL starts with, or "" when none
     * matches. For example, a URL starting with "jdbc:h2" yields "org.h2.Driver", and a URL with
     * any other prefix yields "".
     */
    private String resolveDriverClass(String connectionUrl) {
        return DRIVER_MAP.entrySet().stream()
            .filter(entry -> connectionUrl.startsWith(entry.getKey()))
            .map(Map.Entry::getValue)
            .findFirst()
            .orElse("");
    }

    /**
     * Loads the resolved driver class and asks DriverManager for a connection with the stored user
     * and password. It returns null on any failure, so every caller must check for null. The
     * methods below each treat a null Connection as "do nothing".
     */
    public Connection createConnection() {
        Connection con = null;
        String driverClass = resolveDriverClass(connectionUrl);
        try {
            // With an unmatched URL the class name is "". Class.forName then throws
            // ClassNotFoundException, which takes the branch that records an init error naming the
            // empty driver class.
            Class.forName(driverClass).newInstance();
            con = DriverManager.getConnection(connectionUrl, dbUser, dbPassword);
        } catch (Exception e) {
            server.getLogger().log(1, "encountered exception when creating database connection");
            server.getLogger().log(1, e);
            // Only a missing driver class is reported to the application context. A failed login
            // or an unreachable database is just logged, and the method returns null.
            if (e instanceof ClassNotFoundException) {
                server.getApplicationContext().setInitError("Database driver not found: " + driverClass, e);
            }

        }
        return con;
    }

    /**
     * Returns 1 when the BNU row for the user holds a BCrypt hash that matches the password. It
     * returns 0 when there is no row or no match, and -1 when the query throws. The name is
     * upper-cased before lookup, so "smith" and "SMITH" find the same row, while the password is
     * compared exactly.
     */
    public int verifyUser(String user, String password, Connection con) {
        int result = 0;
        PreparedStatement statement = null;

        try {
            StringBuilder cmd = new StringBuilder();
            cmd.append("SELECT bnupshc FROM bnu");
            cmd.append(" WHERE bnunamc = ?");
            statement = con.prepareStatement(cmd.toString());
            statement.setString(1, user.toUpperCase());
            this.server.getLogger().log(3, cmd.toString());

            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    // BCrypt.checkpw throws IllegalArgumentException for a stored value that is
                    // not a valid BCrypt hash. That case is swallowed, leaving the result at 0
                    // rather than -1.
                    String hash = resultSet.getString(1);
                    try {
                        if (BCrypt.checkpw(password, hash)) {
                            result = 1;
                        }
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
            statement.close();
        } catch (Exception e) {
            this.server.getLogger().log(1, "encountered exception when testing user against BNU table");
            this.server.getLogger().log(1, e);
            result = -1;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }
        return result;
    }

    /**
     * Reads the version of the file's row with lfimsts = 1 on any servlet. It returns -1 when the
     * connection or type is missing or the query throws, 0 when no such row exists, and the stored
     * version otherwise. If more than one row carried the flag, the first row returned would win.
     */
    public int getMasterFileVersion(String type, int id, Connection con) {
        int nVersion = -1;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                // read version
                StringBuilder cmd = new StringBuilder();
                cmd.append("SELECT lfivnri FROM lfi WHERE lfilftkeyi = ");
                cmd.append(typeData.getKey());
                cmd.append(" AND lfifidi = ");
                cmd.append(id);
                cmd.append(" AND lfimsts = 1");
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    if (resultSet.next()) {
                        nVersion = resultSet.getInt(1);
                    } else {
                        nVersion = 0;
                    }
                }
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when retrieving master file version");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return nVersion;
    }

    /**
     * Writes two values into the caller's array, which must have at least two elements: result[0]
     * is the servlet key and result[1] the highest version found. Both stay -1 when there is no
     * connection or type, no row, or an exception.
     */
    public void getNewestFileVersion(String type, int id, Connection con, int[] result) {
        int version = -1;
        int servletKey = -1;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                // read version
                StringBuilder cmd = new StringBuilder();
                cmd.append("SELECT lfilfskeyi, lfivnri FROM lfi");
                cmd.append(" WHERE lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        int lfs = resultSet.getInt(1);
                        int vers = resultSet.getInt(2);
                        // A tie on version moves the choice to this servlet but never away from
                        // it. With rows (servlet 2, v5), (own, v5), (servlet 3, v4), the first row
                        // selects (2,5), the second replaces it with (own,5), and v4 is skipped.
                        // If the own row came first, a later equal version from another servlet
                        // would not replace it.
                        if (vers > version || (vers == version && lfs == this.server.getServletKey())) {
                            servletKey = lfs;
                            version = vers;
                        }
                    }
                }
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when retrieving servlet with newest file version");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        result[0] = servletKey;
        result[1] = version;
    }

    /**
     * Same result convention as getMasterFileVersion, but it reads this servlet's row regardless
     * of the master flag. -1 means failure, 0 means no local row, and anything else is the stored
     * version. updateFile branches on exactly these three cases.
     */
    public int getLocalFileVersion(String type, int id, Connection con) {
        int nVersion = -1;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                // read version
                StringBuilder cmd = new StringBuilder();
                cmd.append("SELECT lfivnri FROM lfi");
                cmd.append(" WHERE lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                cmd.append(" AND lfilfskeyi = " + this.server.getServletKey());
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    if (resultSet.next()) {
                        nVersion = resultSet.getInt(1);
                    } else {
                        nVersion = 0;
                    }
                }
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when retrieving local file version");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return nVersion;
    }

    /**
     * Stamps the current time into lfiaccd on this servlet's rows for the file, for every version.
     * getOldFileCopies selects non-master copies whose lfiaccd is older than the copy lifetime, so
     * calling this keeps a used copy off that list. No row matching is not an error, and nothing
     * is reported back.
     */
    public void setLastFileAccess(String type, int id, Connection con) {
        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            StringBuilder cmd = new StringBuilder();
            PreparedStatement statement = null;
            try {
                cmd.append("UPDATE lfi SET lfiaccd = ?");
                cmd.append(" WHERE lfilfskeyi = ");
                cmd.append(this.server.getServletKey());
                cmd.append(" AND lfilftkeyi = ");
                cmd.append(typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                Calendar now = Calendar.getInstance();
                // The timestamp is bound as a parameter, not concatenated into the SQL, so its
                // text form is not tied to any vendor's date syntax.
                Timestamp nowSQL = new Timestamp(now.getTime().getTime());
                statement = con.prepareStatement(cmd.toString());
                statement.setTimestamp(1, nowSQL);
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, nowSQL.toString());
                statement.executeUpdate();
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when setting access time for local file");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return;
    }

    /**
     * Returns lfiusrc of the file's row with lfimsts = 1. It returns "" when no such row exists or
     * the column is SQL NULL, and null when the connection or type is missing or an SQLException
     * occurs. Callers can therefore tell "no user" ("") from "could not read" (null).
     */
    public String getFileUser(String type, int id, Connection con) {
        String currentUser = null;

        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            StringBuilder cmd = new StringBuilder();
            Statement statement = null;
            try {
                // get old user
                cmd.append("SELECT lfiusrc FROM lfi");
                cmd.append(" WHERE lfimsts = 1");
                cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    if (resultSet.next()) {
                        currentUser = resultSet.getString(1);
                        if (currentUser == null) {
                            currentUser = "";
                        }
                    } else {
                        currentUser = "";
                    }
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when getting user for local file");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return currentUser;
    }

    /**
     * Reads the current user through getFileUser and, in the case the condition below selects,
     * writes the given user into the master row. It returns the user held after the call: the new
     * user when the update touched at least one row, otherwise whatever getFileUser returned,
     * which is null when that read failed. Being synchronized, two calls on this instance cannot
     * interleave their read and write.
     */
    public synchronized String setFileUser(String type, int id, String user, Connection con) {
        String currentUser = null;

        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            PreparedStatement statement = null;
            try {
                // get old user
                currentUser = this.getFileUser(type, id, con);

                if ((currentUser != null && !currentUser.equals(user) && !user.isEmpty()) && currentUser.isEmpty() || user.isEmpty()) {
                    // change user
                    StringBuilder cmd = new StringBuilder();
                    cmd.append("UPDATE lfi SET lfiusrc = ?");
                    cmd.append(" WHERE lfimsts = 1");
                    cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                    cmd.append(" AND lfifidi = " + id);
                    statement = con.prepareStatement(cmd.toString());
                    statement.setString(1, user);
                    this.server.getLogger().log(3, cmd.toString());
                    // Zero rows means no master row exists for the file. currentUser then keeps
                    // the value read before, so the caller sees the unchanged user.
                    int rows = statement.executeUpdate();

                    if (rows > 0) {
                        currentUser = user;
                    }
                    statement.close();
                }
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when setting user for local file");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return currentUser;
    }

    /**
     * Moves the master flag to this servlet's row of the given version inside one transaction. The
     * first update clears the flag on the current master row, and the second sets it on the own
     * row. For example, if servlet 4 is master of file 10 v3 and this servlet has a v3 row, the
     * result is servlet 4 at 0, this servlet at 1, and a return value of 0. It returns 7 when
     * nothing was switched, including when there is no current master or no own row of that
     * version.
     */
    public synchronized int setFileMaster(String type, int id, int version, Connection con) {
        int error = 7;

        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            boolean isAutoCommit = true;
            Statement statement = null;
            try {
                // The user is read before the transaction starts so that it can be moved along
                // with the flag. A null here, meaning the read failed, is treated like "no user",
                // and neither update touches lfiusrc.
                String currentUser = this.getFileUser(type, id, con);

                // Autocommit is switched off only if it was on, so both updates become visible
                // together at the commit below. The finally block switches it back on only in that
                // case.
                isAutoCommit = con.getAutoCommit();
                if (isAutoCommit) {
                    con.setAutoCommit(false);
                }

                StringBuilder cmd = new StringBuilder();
                cmd.append("UPDATE lfi SET lfimsts = 0");
                if (currentUser != null && currentUser.length() > 0) {
                    // lfiusrc is emptied on the old master row only when a user is set, so the
                    // user sits only on the row that keeps the flag.
                    cmd.append(", lfiusrc = ''");
                }
                cmd.append(" WHERE lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                cmd.append(" AND lfimsts = 1");
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                int rows = statement.executeUpdate(cmd.toString());

                statement.close();

                // if the above statement actually changed anything okay then set this master
                if (rows > 0) {
                    cmd.setLength(0);
                    cmd.append("UPDATE lfi SET lfimsts = 1");
                    if (currentUser != null && !currentUser.isEmpty()) {
                        cmd.append(", lfiusrc = ?");
                    }
                    cmd.append(" WHERE lfilfskeyi = " + this.server.getServletKey());
                    cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                    cmd.append(" AND lfifidi = " + id);
                    cmd.append(" AND lfivnri = " + version);
                    // The same variable now holds a PreparedStatement, so the finally block closes
                    // whichever statement is current. The user is bound as a parameter only when
                    // the "?" was appended, which keeps placeholder and binding in step.
                    statement = con.prepareStatement(cmd.toString());
                    if (currentUser != null && !currentUser.isEmpty()) {
                        ((PreparedStatement) statement).setString(1, currentUser);
                    }
                    this.server.getLogger().log(3, cmd.toString());

                    if (((PreparedStatement) statement).executeUpdate() > 0) {
                        error = 0;
                    }

                    statement.close();
                }

                // The commit runs whether or not the second update found a row. If the own row of
                // that version is missing, the old master's flag stays cleared after the commit,
                // and the file has no master.
                con.commit();		// do not forget to commit!
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when setting master servlet");
                this.server.getLogger().log(1, e);
                try {
                    // The rollback is conditioned on the same flag that turned autocommit off in
                    // this method.
                    if (isAutoCommit) {
                        con.rollback();
                    }
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, e1);
                }
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
                try {
                    if (isAutoCommit) {
                        con.setAutoCommit(true);
                    }	// restore autocommit to previous state
                } catch (Exception e1) {
                    this.server.getLogger().log(1, "encountered exception when resetting the connections auto commit mode");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return error;
    }

    /**
     * Counts lfi rows matching only the filters that are set: a servlet above 0, a non-empty type,
     * an id above 0 and a version above 0. With no filter set it counts the whole table. It
     * returns -1 when the query throws and 0 when the connection is null.
     */
    public int countFiles(int servlet, String type, int id, int version, Connection con) {
        int result = 0;
        if (con != null) {
            StringBuilder cmd = new StringBuilder();
            String and = " AND ";
            Statement statement = null;
            try {
                if (servlet > 0) {
                    cmd.append("lfilfskeyi = " + servlet);
                }

                if (type != null && !type.isEmpty()) {
                    int typeKey = 0;
                    // An unknown type name does not drop the filter. It filters on key 0 instead,
                    // so the count is whatever rows carry type key 0.
                    LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
                    if (typeData != null) {
                        typeKey = typeData.getKey();
                    }
                    // " AND " is added only after an earlier condition, so no filter combination
                    // can start with a dangling AND.
                    if (!cmd.isEmpty()) {
                        cmd.append(and);
                    }
                    cmd.append("lfilftkeyi = " + typeKey);
                }

                if (id > 0) {
                    if (!cmd.isEmpty()) {
                        cmd.append(and);
                    }
                    cmd.append("lfifidi = " + id);
                }

                if (version > 0) {
                    if (!cmd.isEmpty()) {
                        cmd.append(and);
                    }
                    cmd.append("lfivnri = " + version);
                }

                if (!cmd.isEmpty()) {
                    // WHERE is inserted first and SELECT second, both at position 0, so SELECT
                    // ends up in front. For example, servlet 3 and id 42 give "SELECT
                    // count(lfifidi) FROM lfi WHERE lfilfskeyi = 3 AND lfifidi = 42".
                    cmd.insert(0, " WHERE ");
                }
                cmd.insert(0, "SELECT count(lfifidi) FROM lfi");

                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    if (resultSet.next()) {
                        result = resultSet.getInt(1);
                    }
                }
                statement.close();
            } catch (Exception e) {
                result = -1;
                this.server.getLogger().log(1, "encountered exception when retrieving file count from DB");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }

    /**
     * Inserts this servlet's row for a file version with the given master flag, lfisnps 0, an
     * empty user, the current time as access time and the given size. It returns 0 after a
     * successful insert and 7 when the connection or type is missing or the insert throws. It does
     * not check for an existing row first; updateFile does that.
     */
    public int addFile(String type, int id, int version, boolean bMaster, int size, Connection con) {
        int error = 7;

        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            PreparedStatement statement = null;
            StringBuilder cmd = new StringBuilder();
            try {
                cmd.append("INSERT INTO lfi (lfilfskeyi, lfilftkeyi, lfifidi, lfivnri, lfisnps, lfimsts, lfiaccd, lfiusrc, lfisizi) VALUES (");
                cmd.append(this.server.getServletKey());						// lfilfskeyi
                cmd.append(", " + typeData.getKey());								// lfilftkeyi
                cmd.append(", " + id);												// lfifidi
                cmd.append(", " + version);											// lfivnri
                cmd.append(", 0");													// lfisnps
                if (bMaster) {
                    cmd.append(", 1");
                } // lfimsts
                else {
                    cmd.append(", 0");
                }
                cmd.append(", ?");													// lfiaccd
                cmd.append(", ''");													// lfiusrc
                // size is an int here, while HostedFile reads lfisizi back as a long.
                cmd.append(", " + size + ")");                                                                         // lfisizi

                Calendar now = Calendar.getInstance();
                Timestamp nowSQL = new Timestamp(now.getTime().getTime());
                statement = con.prepareStatement(cmd.toString());
                statement.setTimestamp(1, nowSQL);
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, nowSQL.toString());

                statement.executeUpdate();
                statement.close();
                error = 0;
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when adding entry for new local file");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return error;
    }

    /**
     * Records that this servlet now holds the given version. With no local row (version 0) it
     * inserts one that is not master. With a local row it overwrites that row's version and size.
     * A -1 from getLocalFileVersion, meaning failure, returns 7 without touching the table.
     */
    public int updateFile(String type, int id, int version, int size, Connection con) {
        int error = 7;

        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        // This is called before the connection is checked. It returns -1 for a null connection,
        // and the check on the next line then skips all work anyway.
        int curVersion = getLocalFileVersion(type, id, con);
        if (con != null && typeData != null) {
            StringBuilder cmd = new StringBuilder();
            Statement statement = null;
            try {
                // is there already an entry for the file?
                if (curVersion == 0) {
                    cmd.append("INSERT INTO lfi (lfilfskeyi, lfilftkeyi, lfifidi, lfivnri, lfisnps, lfimsts, lfiaccd, lfiusrc, lfisizi) VALUES (");
                    cmd.append(this.server.getServletKey());													// lfilfskeyi
                    cmd.append(", " + typeData.getKey());															// lfilftkeyi
                    cmd.append(", " + id);																			// lfifidi
                    cmd.append(", " + version);																		// lfivnri
                    cmd.append(", 0");                                                                                                                                                      // lfisnps
                    cmd.append(", 0");                                                                                                                                                      // lfimsts
                    cmd.append(", ?");                                                                                                                                                      // lfiaccd
                    cmd.append(", ''");                                                                                                                                                     // lfiusrc
                    cmd.append(", " + size + ")");                                                                                                                         // lfisizi

                    Calendar now = Calendar.getInstance();
                    Timestamp nowSQL = new Timestamp(now.getTime().getTime());
                    statement = con.prepareStatement(cmd.toString());
                    ((PreparedStatement) statement).setTimestamp(1, nowSQL);
                    this.server.getLogger().log(3, cmd.toString());
                    this.server.getLogger().log(3, nowSQL.toString());

                    int rows = ((PreparedStatement) statement).executeUpdate();
                    // A row count other than 1 is logged at level 2 and leaves 7, so a caller sees
                    // the insert as failed even though the statement ran.
                    if (rows == 1) {
                        error = 0;
                    } else {
                        this.server.getLogger().log(2, "affected row count was " + rows + " (expected: 1) when updating local file version");
                    }

                    statement.close();
                } else if (curVersion > 0) {
                    cmd.append("UPDATE lfi SET lfivnri = " + version);
                    cmd.append(", lfisizi = " + size);
                    // The update does not filter on version, so it replaces every row this servlet
                    // holds for the file. When more than one row exists, the count is above 1 and
                    // the method returns 7 although the rows changed.
                    cmd.append(" WHERE lfilfskeyi = " + this.server.getServletKey());
                    cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                    cmd.append(" AND lfifidi = " + id);
                    statement = con.createStatement();
                    this.server.getLogger().log(3, cmd.toString());

                    int rows = statement.executeUpdate(cmd.toString());
                    if (rows == 1) {
                        error = 0;
                    } else {
                        this.server.getLogger().log(2, "affected row count was " + rows + " (expected: 1) when updating local file version");
                    }

                    statement.close();
                } else {
                    error = 7;
                }
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when setting local file version");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return error;
    }

    /**
     * Removes only this servlet's row with the exact version. A missing row is not an error, and
     * the method reports nothing. removeFileEntries with a servlet key removes all versions
     * instead.
     */
    public void delFile(String type, int id, int version, Connection con) {
        // check parameters
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            StringBuilder cmd = new StringBuilder();
            Statement statement = null;
            try {
                cmd.append("DELETE FROM lfi");
                cmd.append(" WHERE lfilfskeyi = " + this.server.getServletKey());
                cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                cmd.append(" AND lfivnri = " + version);
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                statement.execute(cmd.toString());
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when deleting entry for local file");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return;
    }

    /**
     * Builds the type table from lft. Each accepted type is stored twice, under its name and under
     * its integer key, so lookups work either way. Because of this, size() counts two entries per
     * type. It returns null on a connection failure or SQLException, and an empty table, logged as
     * an error, when no row passes the name check.
     */
    public Hashtable getTypes(Connection con) {
        Hashtable table = null;
        if (con != null) {
            table = new Hashtable();

            Statement statement = null;
            try {
                this.server.getLogger().log(2, "now reading file types from database");

                // read types from database
                StringBuilder cmd = new StringBuilder("SELECT lftkeyi, lftnamc FROM lft");
                this.server.getLogger().log(3, cmd.toString());

                statement = con.createStatement();
                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        int key = resultSet.getInt(1);
                        String name = resultSet.getString(2);
                        // A name is accepted only if it has at most 6 characters, all lowercase
                        // ASCII letters or digits. For example, "img01" passes, "Img" fails on the
                        // uppercase letter, and "archive" fails on length.
                        boolean nameOk = (name.length() <= 6);

                        // check type name for allowed characters
                        for (int i = 0; nameOk && i < name.length(); i++) {
                            char c = name.charAt(i);
                            // && binds tighter than ||, so this reads as (a–z) or (0–9).
                            nameOk = ((c >= 'a' && c <= 'z') || (c >= '0') && (c <= '9'))
                                    ;
                        }

                        if (nameOk) {
                            LFSTypeData type = new LFSTypeData(key, name);

                            table.put(type.getName(), type);
                            // getKey() is autoboxed to an Integer key. getVolumes relies on that
                            // to tell key entries from name entries, and getOldFileCopies looks
                            // types up in the server table by integer key.
                            table.put(type.getKey(), type);
                            this.server.getLogger().log(2, "found file type '" + name + "'");
                        } else {
                            this.server.getLogger().log(2, "illegal type name '" + name + "' ignored");
                        }
                    }
                }
                statement.close();
                if (table.size() == 0) {
                    this.server.getLogger().log(2, "ERROR! no file type found");
                }
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when reading file types from database");
                this.server.getLogger().log(1, e);
                table = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return table;
    }

    /**
     * Reads, for each type, this servlet's storage locations from lfv and returns them keyed by
     * type name. A type without rows still gets an empty Vector and a level-2 warning. It returns
     * null when any query throws, so partial results are never handed out.
     */
    public Hashtable<String, Vector<LFSVolData>> getVolumes(Hashtable types, Connection con) {
        Hashtable<String, Vector<LFSVolData>> table = null;
        if (con != null) {
            table = new Hashtable<>();

            Statement statement = null;
            try {
                this.server.getLogger().log(2, "now reading storage locations from database");
                Enumeration keys = types.keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    // Only the Integer keys are walked. getTypes stores every type under both a
                    // name and a key, so this visits each type exactly once instead of twice.
                    if (key instanceof Integer) {
                        LFSTypeData type = (LFSTypeData) types.get(key);
                        Vector<LFSVolData> pathVector = new Vector<>();

                        // read volumes from database
                        StringBuilder cmd = new StringBuilder("SELECT lfvkeyi, lfvpthc, lfvlftkeyi, lfvlcks FROM lfv");
                        cmd.append(" WHERE lfvlfskeyi = " + this.server.getServletKey());
                        cmd.append(" AND lfvlftkeyi = " + type.getKey());

                        statement = con.createStatement();
                        this.server.getLogger().log(3, cmd.toString());

                        try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                            while (resultSet.next()) {
                                long dbKey = resultSet.getLong(1);
                                String path = resultSet.getString(2);
                                long typeKey = resultSet.getLong(3);
                                // A stored 1 means locked; any other value, including 0, means
                                // unlocked.
                                boolean locked = (resultSet.getShort(4) == 1);
                                LFSVolData vol = new LFSVolData(dbKey, path, typeKey, locked);

                                pathVector.add(vol);
                                this.server.getLogger().log(2, "storage location for type '" + type.getName() + "': " + path);
                            }
                            table.put(type.getName(), pathVector);
                        }
                        statement.close();
                        if (pathVector.size() == 0) {
                            this.server.getLogger().log(2, "WARNING! no volume definition found for file type " + type.getName());
                        }
                    }
                }
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when reading volumes from database");
                this.server.getLogger().log(1, e);
                table = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return table;
    }

    /**
     * Reads every LfsData row through the cursor factory and pairs each with the
     * LfsServerConfiguration of the same name to build the servlet data, keyed by lfskeyi. Rows
     * with the same key overwrite earlier ones. Only ComoException is caught; the map built up to
     * that point is then returned, so a failure can yield a partial map.
     */
    public Map<Integer, LFSServletData> getServletdata() {
        Map<Integer, LFSServletData> table = new HashMap<>();

        try {
            this.server.getLogger().log(2, "now reading servlet data from database");
            CMApplicationContext appContext = this.server.getApplicationContext();
            
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                List<LfsData> lfsList = DataSetTools.getRows(sqlAcc, LfsData.class);
                for (LfsData lfsData : lfsList ) {
                    int key = lfsData.getLfskeyi();
                    int dispatcherKey = lfsData.getLfsdspkeyi();
                    String name = lfsData.getLfsnamc();
                    int noOfReqProcs = lfsData.getLfsrpcs();
                    int noOfJobProcs = lfsData.getLfsjpcs();
                    int blockingTolerance = lfsData.getLfstols();
                    int sleepTime = lfsData.getLfsasts();
                    int tryCount = lfsData.getLfsatrs();
                    int copyLifetime = lfsData.getLfsclti();
                    int logLifetime = lfsData.getLfsllti();
                    int jobFileFetchTimeout = lfsData.getLfstmoi();

                    // URL, log settings, credentials and the maintenance password come from the
                    // application configuration, not from the database row. A servlet name without
                    // a configuration entry therefore cannot be built from the table alone.
                    LfsServerConfiguration lfsConfig = appContext.getLfsServerConfigurationByLfsName(name);
                    
                    String url = lfsConfig.getLfsUrl();
                    String linkUrl = lfsConfig.getLinkUrl();
                    String debugSettings = lfsConfig.getLogFilesDir();
                    int logLevel = lfsConfig.getLogLevel();
                    String maintenancePassword = lfsConfig.getMaintenancePassword();
                    String servletUser = lfsConfig.getUsername();
                    String servletPassword = lfsConfig.getPassword();

                    LFSServletData data = new LFSServletData(key, dispatcherKey, url, linkUrl, name,
                            debugSettings, logLevel,
                            noOfReqProcs, noOfJobProcs, blockingTolerance, sleepTime,
                            tryCount, copyLifetime, maintenancePassword,
                            servletUser, servletPassword, 30,
                            logLifetime,jobFileFetchTimeout);

                    table.put(key, data);
                }
            }
        } catch (ComoException e) {
            this.server.getLogger().log(1, "encountered exception when reading servlet data from database");
            this.server.getLogger().log(1, e);
        }
        return table;
    }

    /**
     * Returns the lfilfskeyi of the file's row with lfimsts = 1. The result is 0 when there is no
     * such row or the connection or type is missing, and -1 when the query throws. Only the first
     * matching row is read.
     */
    public int getFileMaster(String type, int fileId, Connection con) {
        int key = 0;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                statement = con.createStatement();
                StringBuilder cmd = new StringBuilder("SELECT lfilfskeyi FROM lfi");
                cmd.append(" WHERE lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + fileId);
                cmd.append(" AND lfimsts = 1");
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    if (resultSet.next()) {
                        key = resultSet.getInt(1);
                    }
                }

                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when determining master servlet for file");
                this.server.getLogger().log(1, e);
                key = -1;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return key;
    }

    /**
     * Lists the files of this servlet's non-master copies whose last access is older than the
     * server's copy lifetime in hours. For example, with a lifetime of 48 and a call at noon on
     * day 3, rows last accessed before noon on day 1 are returned. The list is cleared on
     * SQLException so callers never act on part of it.
     */
    public Vector<File> getOldFileCopies(Connection con) {
        Vector<File> files = new Vector<>();
        Calendar now = Calendar.getInstance();
        // The hours are subtracted from the current time, so a lifetime of 0 makes every
        // non-master copy accessed before now eligible.
        now.add(Calendar.HOUR, -(this.server.getCopyLifetime()));
        Timestamp thresholdDate = new Timestamp(now.getTime().getTime());

        if (con != null) {
            Statement statement = null;
            try {
                // get old copy list from database
                StringBuilder cmd = new StringBuilder("SELECT lfilftkeyi, lfifidi, lfivnri FROM lfi");
                cmd.append(" WHERE lfilfskeyi = " + this.server.getServletKey());
                cmd.append(" AND lfimsts = 0");
                cmd.append(" AND lfiaccd < ?");
                statement = con.prepareStatement(cmd.toString());
                ((PreparedStatement) statement).setTimestamp(1, thresholdDate);
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, thresholdDate.toString());

                ResultSet resultSet = ((PreparedStatement) statement).executeQuery();
                while (resultSet.next()) {
                    int typeId = resultSet.getInt(1);
                    int fileId = resultSet.getInt(2);
                    int version = resultSet.getInt(3);
                    // The type id from the row is an int and is looked up in the server's type
                    // table as an autoboxed Integer. Rows whose type is not in that table are
                    // skipped, as are rows for which the server returns no File.
                    LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(typeId);
                    if (typeData != null) {
                        String type = typeData.getName();
                        File file = this.server.getFile(type, fileId, version, con);
                        if (file != null) {
                            files.add(file);
                        }
                    }
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when getting outdated file copies from database");
                this.server.getLogger().log(1, e);
                files.clear();
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return files;
    }

    /**
     * Returns up to maxResults unfinished jobs (lfjfins 0) of this servlet whose lfjdt1d lies
     * before now, as an array that is empty, never null. On an SQLException the collected jobs are
     * discarded. Returning a job does not claim it; jobStarted does that.
     */
    public LFSJob[] getJobs(Connection con, int maxResults) {
        Vector<LFSJob> resultVector = new Vector<>();
        if (con != null) {
            Statement statement = null;
            try {
                // get jobs
                StringBuilder cmd = new StringBuilder("SELECT lfjkeyi, lfjlfskeyi, lfjfidi, lfjlftkeyi, lfjcodi, lfjdt1d, lfjdt2d, lfjdt3d, lfjfins, lfjerrs, lfjetxc, lfjrepi, lfjusrc, lfjinfc, lfjprii FROM lfj");
                cmd.append(" WHERE lfjlfskeyi = " + this.server.getServletKey());
                cmd.append(" AND lfjfins = 0");

                Calendar now = Calendar.getInstance();
                Timestamp nowSQL = new Timestamp(now.getTime().getTime());
                ResultSet resultSet = null;

                cmd.append(" AND lfjdt1d < ?");
                // The row limit is written in the vendor's syntax: rownum for Oracle, LIMIT
                // otherwise. On the LIMIT branch the rows are ordered by lfjprii before the cap is
                // applied.
                if ("Oracle".equals(this.dbVendor)) {
                    cmd.append(" AND rownum <= " + maxResults + " ORDER BY lfjprii");
                } else {
                    cmd.append(" ORDER BY lfjprii LIMIT " + maxResults);
                }

                statement = con.prepareStatement(cmd.toString());
                ((PreparedStatement) statement).setTimestamp(1, nowSQL);
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, nowSQL.toString());

                resultSet = ((PreparedStatement) statement).executeQuery();

                // fill result array
                LFSJob job = null;
                // Columns are read by name, so the select list may be reordered without changing
                // this mapping.
                while (resultSet.next()) {
                    job = new LFSJob();
                    job.lfjkeyi = resultSet.getInt("lfjkeyi");
                    job.lfjlfskeyi = resultSet.getInt("lfjlfskeyi");
                    job.lfjfidi = resultSet.getInt("lfjfidi");
                    job.lfjlftkeyi = resultSet.getInt("lfjlftkeyi");
                    job.lfjcodi = resultSet.getInt("lfjcodi");
                    job.lfjdt1d = resultSet.getTimestamp("lfjdt1d");
                    job.lfjdt2d = resultSet.getTimestamp("lfjdt2d");
                    job.lfjdt3d = resultSet.getTimestamp("lfjdt3d");
                    job.lfjfins = resultSet.getShort("lfjfins");
                    job.lfjerrs = resultSet.getShort("lfjerrs");
                    job.lfjetxc = resultSet.getString("lfjetxc");
                    job.lfjrepi = resultSet.getInt("lfjrepi");
                    job.lfjusrc = resultSet.getString("lfjusrc");
                    job.lfjinfc = resultSet.getString("lfjinfc");
                    job.lfjprii = resultSet.getInt("lfjprii");
                    resultVector.add(job);
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when retrieving jobs from database");
                this.server.getLogger().log(1, e);
                resultVector.clear();
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }

        LFSJob[] result = new LFSJob[resultVector.size()];
        for (int i = 0; i < resultVector.size(); i++) {
            result[i] = resultVector.get(i);
        }
        return result;
    }

    /**
     * Moves one job from lfjfins 0 to 2 and stamps lfjdt3d. It returns true only if exactly one
     * row changed. A job already started or finished, or an unknown key, yields false, so of two
     * callers racing for the same job only one sees true.
     */
    public boolean jobStarted(int jobKey, Connection con) {
        boolean ret = false;

        if (con != null) {
            PreparedStatement statement = null;
            try {
                StringBuilder cmd = new StringBuilder();
                cmd.append("UPDATE lfj SET lfjdt3d = ?, lfjfins = 2");
                cmd.append(" WHERE lfjkeyi = " + jobKey);
                cmd.append(" AND lfjfins = 0");
                Calendar now = Calendar.getInstance();
                Timestamp nowSQL = new Timestamp(now.getTime().getTime());

                statement = con.prepareStatement(cmd.toString());
                statement.setTimestamp(1, nowSQL);
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, nowSQL.toString());

                int rowsAffected = statement.executeUpdate();

                statement.close();

                // if the job got from pending to started state then we can report it
                if (rowsAffected == 1) {
                    ret = true;
                }
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when updating job data in database");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return ret;
    }

    /**
     * Marks the job as finished (lfjfins 1) with the end time, error code and text, whatever state
     * it was in. The error text goes through String.valueOf, so a null text is stored as the four
     * characters "null". Nothing is returned, so a failed update shows only in the log.
     */
    public void jobExecuted(int jobKey, int error, String errorText, Connection con) {
        if (con != null) {
            PreparedStatement statement = null;
            try {
                StringBuilder cmd = new StringBuilder();
                cmd.append("UPDATE lfj SET lfjfins = 1, lfjdt2d = ?");
                cmd.append(", lfjerrs = " + error);
                cmd.append(", lfjetxc = ?");
                cmd.append(" WHERE lfjkeyi = " + jobKey);

                Calendar now = Calendar.getInstance();
                Timestamp nowSQL = new Timestamp(now.getTime().getTime());

                statement = con.prepareStatement(cmd.toString());
                statement.setTimestamp(1, nowSQL);
                statement.setString(2, String.valueOf(errorText));
                this.server.getLogger().log(3, cmd.toString());
                this.server.getLogger().log(3, nowSQL.toString());

                statement.executeUpdate();
                statement.close();
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when updating job data in database");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
    }

    // helper method for creating new job keys
    private int getNewJobKey(Connection con) {
        // Returns the new job key, or 0 when the connection is null or key creation throws.
        // Callers treat 0 as "no key".
        int newKey = 0;
        if (con != null) {
            // get new key via sequence table 'svw' ?
            Statement statement = null;
            if ("svw".equals(this.keyManagement)) {
                boolean isAutoCommit = true;
                try {
                    // The update and the read run in one transaction, so the row lock taken by the
                    // update keeps other callers from incrementing before the key is read.
                    isAutoCommit = con.getAutoCommit();
                    if (isAutoCommit) {
                        con.setAutoCommit(false);
                    }
                    // get the table key
                    StringBuilder cmd = new StringBuilder();
                    // The increment comes before the read, so the key read back is the incremented
                    // one. The update takes the row lock first, which keeps concurrent callers
                    // from reading the same value before the commit.
                    cmd.append("UPDATE svw SET svwmkyi = svwmkyi + 1 WHERE svwtabc = 'lfj'");
                    statement = con.createStatement();
                    this.server.getLogger().log(3, cmd.toString());
                    statement.executeUpdate(cmd.toString());				// do update ...
                    statement.close();
                    cmd.setLength(0);										// ... before fetching the key
                    cmd.append("SELECT svwmkyi FROM svw WHERE svwtabc = 'lfj'");
                    statement = con.createStatement();
                    this.server.getLogger().log(3, cmd.toString());
                    try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                        if (resultSet.next()) {
                            newKey = resultSet.getInt(1);
                        }
                    }
                    statement.close();
                    // Commit and the later restore happen only when this method turned autocommit
                    // off. A caller that passes a connection with autocommit already off keeps the
                    // increment inside its own transaction until it commits.
                    if (isAutoCommit) {
                        con.commit();
                    }
                } catch (SQLException e) {
                    this.server.getLogger().log(1, "encountered exception when creating new job key");
                    this.server.getLogger().log(1, e);
                    newKey = 0;
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }	// Can be that we never created this
                    } catch (SQLException e1) {
                        this.server.getLogger().log(1, "encountered exception when closing statement");
                        this.server.getLogger().log(1, e1);
                    }
                    try {
                        if (isAutoCommit) {
                            con.setAutoCommit(true);
                        }	// restore autocommit to previous state
                    } catch (SQLException e1) {
                        this.server.getLogger().log(1, "encountered exception when resetting the connections auto commit mode");
                        this.server.getLogger().log(1, e1);
                    }
                }
            } else {
                // get new key via 'NextSequence' command from DB table 'dbi'
                try {
                    String sequenceName = "";
                    // The ":1" placeholder in the stored command is replaced with the sequence
                    // name: bare for Oracle and in single quotes for any other vendor, so the
                    // stored command receives a string literal there.
                    if ("Oracle".equals(this.dbVendor)) {
                        sequenceName = "lfj_seq";
                    } else {
                        sequenceName = "'lfj_seq'";
                    }
                    String cmdStr = StringTools.searchAndReplace(this.nextSequenceCommand, ":1", sequenceName);
                    statement = con.createStatement();
                    this.server.getLogger().log(3, cmdStr);
                    try (ResultSet resultSet = statement.executeQuery(cmdStr)) {
                        if (resultSet.next()) {
                            newKey = resultSet.getInt(1);
                        }
                    }
                    statement.close();
                } catch (SQLException e) {
                    this.server.getLogger().log(1, "encountered exception when creating new job key");
                    this.server.getLogger().log(1, e);
                    newKey = 0;
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }	// Can be that we never created this
                    } catch (SQLException e1) {
                        this.server.getLogger().log(1, "encountered exception when closing statement");
                        this.server.getLogger().log(1, e1);
                    }
                }
            }
        }
        return newKey;
    }

    /** Repeats a job with the same data, but with start time kept from the original job incremented by the original job's repetition interval. */
    public int repeatJob(LFSJob oldJob, Connection con) {
        // Copies the job's servlet, file, type, code, interval, user, info and priority into a new
        // pending row (lfjfins 0, no error) under a fresh key. It returns that key, or 0 when no
        // key could be created. The key is returned even if the insert itself throws, because the
        // exception is only logged.
        int newJobKey = 0;
        if (con != null) {
            // get new job key
            newJobKey = getNewJobKey(con);
            if (newJobKey != 0) {
                // insert new job
                PreparedStatement statement = null;
                try {
                    StringBuilder cmd = new StringBuilder();
                    cmd.append("INSERT INTO lfj (lfjkeyi, lfjlfskeyi, lfjfidi, lfjlftkeyi, lfjcodi, lfjdt1d, lfjfins, lfjerrs, lfjetxc, lfjrepi, lfjusrc, lfjinfc, lfjprii)");
                    cmd.append(" VALUES (" + newJobKey);																						// lfjkeyi
                    cmd.append(", " + oldJob.lfjlfskeyi);																						// lfjlfskeyi
                    cmd.append(", " + oldJob.lfjfidi);																							// lfjfidi
                    cmd.append(", " + oldJob.lfjlftkeyi);																						// lfjlftkeyi
                    cmd.append(", " + oldJob.lfjcodi);																							// lfjcodi
                    cmd.append(", ?");																											// lfjdt1d
                    cmd.append(", 0");                                                                                                                                                                              // lfjfins
                    cmd.append(", 0");                                                                                                                                                                              // lfjerrs
                    cmd.append(", ''");                                                                                                                                                                             // lfjetxc
                    cmd.append(", " + oldJob.lfjrepi);																							// lfjrepi
                    cmd.append(", ?");																											// lfjusrc
                    cmd.append(", ?");																											// lfjinfc
                    cmd.append(", " + oldJob.lfjprii);																							// lfjprii
                    cmd.append(")");

                    long millis = oldJob.lfjdt1d.getTime();
                    // lfjrepi is counted in hours, and 60L forces long arithmetic so large
                    // intervals do not overflow int. For example, lfjrepi 24 adds 86,400,000 ms,
                    // moving a 10:00 start to 10:00 the next day. A null lfjdt1d throws here and
                    // is caught below, so no row is inserted.
                    millis += oldJob.lfjrepi * 60L * 60 * 1000;
                    Timestamp ts = new Timestamp(millis);

                    statement = con.prepareStatement(cmd.toString());
                    statement.setTimestamp(1, ts);
                    statement.setString(2, oldJob.lfjusrc);
                    statement.setString(3, oldJob.lfjinfc);

                    this.server.getLogger().log(3, cmd.toString());
                    this.server.getLogger().log(3, ts.toString());
                    this.server.getLogger().log(3, oldJob.lfjusrc);
                    this.server.getLogger().log(3, oldJob.lfjinfc);

                    statement.executeUpdate();
                    statement.close();
                } catch (Exception e) {
                    this.server.getLogger().log(1, "encountered exception when inserting job data into database");
                    this.server.getLogger().log(1, e);
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }	// Can be that we never created this
                    } catch (SQLException e1) {
                        this.server.getLogger().log(1, "encountered exception when closing statement");
                        this.server.getLogger().log(1, e1);
                    }
                }
            }
        }
        return newJobKey;
    }

    /**
     * Queues one delete job per target servlet: only this servlet when local is true, otherwise
     * every servlet holding any version of the file. It returns false when the type or connection
     * is missing or any statement throws; jobs inserted before the failure stay in place. The
     * normalPriority argument is not read, and every job gets priority 1.
     */
    public boolean addDelJobs(String type, int id, boolean local, boolean normalPriority, Connection con) {
        // check parameters
        boolean result = true;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                // fetch servlets as key and ready for deletion
                ArrayList<Integer> list = new ArrayList<>();
                if (local) {
                    list.add(this.server.getServletKey());
                } else {
                    String cmd;
                    // DISTINCT makes a servlet holding several versions of the file get a single
                    // delete job rather than one per version.
                    cmd = "SELECT DISTINCT lfilfskeyi FROM lfi WHERE lfilftkeyi = " + typeData.getKey() + " AND lfifidi = " + id;
                    statement = con.createStatement();
                    this.server.getLogger().log(3, cmd);
                    ResultSet resultSet = statement.executeQuery(cmd);
                    while (resultSet.next()) {
                        int key = resultSet.getInt(1);
                        list.add(key);
                    }
                    statement.close();
                }

                // add delete jobs for each servlet in the list (entry lfjdt1d is set to the epoch start)
                for (int idx = 0; idx < list.size(); idx++) {
                    int newJobKey = getNewJobKey(con);
                    String cmd;
                    cmd = "INSERT INTO lfj (lfjkeyi, lfjlfskeyi, lfjfidi, lfjlftkeyi, lfjcodi, lfjdt1d, lfjfins, lfjerrs, lfjetxc, lfjrepi, lfjusrc, lfjinfc, lfjprii) VALUES ("
                            + newJobKey // lfjkeyi
                            + ", " + list.get(idx) // lfjlfskeyi
                            + ", " + id // lfjfidi
                            + ", " + typeData.getKey() // lfjlftkeyi
                            + ", " + LFSJobTerminology.JOB_DELETE.getValue() // lfjcodi
                            + ", ?" // lfjdt1d
                            + ", 0" // lfjfins
                            + ", 0" // lfjerrs
                            + ", ''" // lfjetxc
                            + ", 0" // lfjrepi
                            + ", '" + this.server.getServletUser() + "'" // lfjusrc
                            + ", 'created at " + new Date().toString()
                            + " local servlet time by servlet \"" + this.server.getServletName() + "\"" // lfjinfc
                            + "', 1" // lfjprii
                            + ")";
                    // Timestamp 0 is the start of the epoch. Since getJobs selects jobs with
                    // lfjdt1d earlier than now, these jobs are due at once.
                    Timestamp ts = new Timestamp(0);
                    statement = con.prepareStatement(cmd);
                    ((PreparedStatement) statement).setTimestamp(1, ts);
                    this.server.getLogger().log(3, cmd);
                    this.server.getLogger().log(3, ts.toString());
                    ((PreparedStatement) statement).executeUpdate();
                    statement.close();
                }
            } catch (Exception e) {
                result = false;
                this.server.getLogger().log(1, "encountered exception when inserting job data into database");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Clears lfimiss on every row of this servlet. It returns true after the update and false on
     * an SQLException. It is meant to be paired with setMissingFlags, which then sets the flag
     * again for the files reported missing.
     */
    public boolean resetMissingFlags(Connection con) {
        Statement statement = null;
        try {
            String cmd = "UPDATE lfi SET lfimiss = 0 WHERE lfilfskeyi = " + this.server.getServletKey();
            statement = con.createStatement();
            this.server.getLogger().log(3, cmd);
            statement.executeUpdate(cmd);
            statement.close();
            return true;
        } catch (SQLException e) {
            this.server.getLogger().log(1, "encountered exception when resetting missing file flag");
            this.server.getLogger().log(1, e);
            return false;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }
    }

    /**
     * Sets lfimiss to 1 on this servlet's rows named by the triples, each of which needs at least
     * three elements: type key, file id, version. The triples go into a row-value IN list, 200 per
     * statement. For example, 450 triples produce statements with 200, 200 and 50 tuples. An empty
     * array runs no statement and returns true.
     */
    public boolean setMissingFlags(int[][] typeAndIdAndVers, Connection con) {
        Statement statement = null;
        int bunchSize = 200;
        try {
            String cmd1 = "UPDATE lfi SET lfimiss = 1 WHERE lfilfskeyi = " + this.server.getServletKey() + " AND (lfilftkeyi, lfifidi, lfivnri) IN (";
            for (int idx = 0; idx < typeAndIdAndVers.length;) {
                StringBuilder cmd2 = new StringBuilder();
                // Both counters advance together. The outer loop has no increment of its own, so
                // idx carries on where the previous batch stopped.
                for (int bunchIdx = 0; bunchIdx < bunchSize && idx < typeAndIdAndVers.length; bunchIdx++, idx++) {
                    if (!cmd2.isEmpty()) {
                        cmd2.append(",");
                    }
                    cmd2.append('(').append(typeAndIdAndVers[idx][0])
                            .append(',').append(typeAndIdAndVers[idx][1])
                            .append(',').append(typeAndIdAndVers[idx][2])
                            .append(')');
                }
                // This closes the IN list opened at the end of cmd1, after the last tuple of the
                // batch.
                cmd2.append(')');
                String cmd = cmd1 + cmd2.toString();

                statement = con.createStatement();
                this.server.getLogger().log(3, cmd);
                statement.executeUpdate(cmd);
                statement.close();
            }
            return true;
        } catch (SQLException e) {
            this.server.getLogger().log(1, "encountered exception when setting missing file flags");
            this.server.getLogger().log(1, e);
            return false;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }	// Can be that we never created this
            } catch (SQLException e1) {
                this.server.getLogger().log(1, "encountered exception when closing statement");
                this.server.getLogger().log(1, e1);
            }
        }
    }

    /**
     * Lists files that another servlet holds at a version this servlet has no row of the same or a
     * higher version for. Each entry is an int[3] with [0] the file id and [1] the type key; [2]
     * stays 0. A file held by several other servlets can appear more than once. It returns null on
     * an SQLException and an empty Vector for a null connection.
     */
    public Vector<int[]> getFilesForPrefetchAll(Connection con) {
        // determine missing files
        Vector<int[]> result = new Vector<>();

        if (con != null) {
            Statement statement = null;
            try {
                int maxId = 0;
                String cmd = "SELECT MAX(lfifidi) FROM lfi";
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd);
                try (ResultSet resultSet = statement.executeQuery(cmd)) {
                    // MAX over an empty table is SQL NULL, which getInt turns into 0. No window is
                    // then scanned, and the result is empty.
                    while (resultSet.next()) {
                        maxId = resultSet.getInt(1);
                    }
                }
                statement.close();

                this.server.getLogger().log(3, "max(lfifidi): " + maxId);
                cmd = "SELECT lfifidi, lfilftkeyi, lfivnri, lfilfskeyi FROM lfi WHERE lfifidi >= ? AND lfifidi < ? ORDER BY lfifidi, lfilftkeyi, lfisnps, lfivnri, lfilfskeyi";

                statement = con.prepareStatement(cmd);
                int fromId = 0;
                int toId = 1;
                // Ids are scanned in windows of 1000 starting at 1, so ids below 1 are never
                // checked. With maxId 2500, the windows are [1,1001), [1001,2001) and [2001,3001),
                // after which 3001 exceeds 2500 and the loop ends. With maxId 1 the single window
                // [1,1001) is scanned.
                while (toId <= maxId) {
                    fromId = toId;
                    toId = fromId + 1000;

                    this.server.getLogger().log(3, "check id range from " + fromId + " to " + toId);
                    ((PreparedStatement) statement).setInt(1, fromId);
                    ((PreparedStatement) statement).setInt(2, toId);
                    this.server.getLogger().log(3, cmd);
                    this.server.getLogger().log(3, "" + fromId);
                    this.server.getLogger().log(3, "" + toId);

                    // fill set with database values
                    Vector<int[]> set = new Vector<>();

                    try (ResultSet resultSet = ((PreparedStatement) statement).executeQuery()) {
                        while (resultSet.next()) {
                            // The row has five slots but only the first four are filled: id, type,
                            // version, servlet.
                            int row[] = new int[5];
                            for (int i = 0; i < 4; i++) {
                                row[i] = resultSet.getInt(i + 1);
                            }
                            set.addElement(row);
                        }
                    }

                    // now search all elements in the set that are missing
                    for (int i = 0; i < set.size(); i++) {
                        // get values from set current element
                        int[] row = set.elementAt(i);
                        int id = row[0];
                        int type = row[1];
                        int ver = row[2];
                        int servlet = row[3];
                        if (servlet != this.server.getServletKey()) {
                            boolean prefetch = true;
                            for (int j = 0; prefetch && (j < set.size()); j++) {
                                // get values from set current element
                                int[] row2 = set.elementAt(j);
                                int id2 = row2[0];
                                int type2 = row2[1];
                                int ver2 = row2[2];
                                int servlet2 = row2[3];

                                // A foreign row is dropped as soon as some own row of the same id
                                // and type has an equal or higher version. For example, another
                                // servlet at v3 against an own v2 is listed, and against an own v3
                                // it is not. Each window compares every row with every other row,
                                // so the work per window grows with the square of its row count.
                                if (servlet2 == this.server.getServletKey() && id == id2 && type == type2 && ver <= ver2) {
                                    prefetch = false;
                                }
                            }
                            if (prefetch) {
                                int arr[] = new int[3];
                                arr[0] = id;
                                arr[1] = type;
                                result.add(arr);
                            }
                        }
                    }
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when determining missing files to prepare for backup");
                this.server.getLogger().log(1, e);
                result = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }

        // print list of files to fetch
        this.server.getLogger().log(3, "list of files to fetch from other servlets:");
        this.server.getLogger().log(3, "file id, type id");
        for (int i = 0; (result != null && i < result.size()); i++) {
            int[] arr = result.elementAt(i);
            this.server.getLogger().log(3, arr[0] + ", " + arr[1]);
        }
        return result;
    }

    /**
     * Same window scan as getFilesForPrefetchAll, restricted to one type, and it returns only file
     * ids as an int array. It returns null when the connection or type is missing or anything
     * throws, since the array is built only after the scan finishes. Duplicate ids occur when
     * several other servlets hold the same file.
     */
    public int[] getFilesForPrefetchType(String type, Connection con) {
        int[] resultArr = null;
        // determine missing files
        Vector<Integer> result = new Vector<>();

        // get type
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);

        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                int maxId = 0;
                String cmd = "SELECT MAX(lfifidi) FROM lfi";
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd);

                try (ResultSet resultSet = statement.executeQuery(cmd)) {
                    while (resultSet.next()) {
                        maxId = resultSet.getInt(1);
                    }
                }
                statement.close();

                this.server.getLogger().log(3, "max(lfifidi): " + maxId);
                cmd = "SELECT lfifidi, lfivnri, lfilfskeyi FROM lfi WHERE lfifidi >= ? AND lfifidi < ? AND lfilftkeyi = " + typeData.getKey() + " ORDER BY lfifidi, lfilftkeyi, lfisnps, lfivnri, lfilfskeyi";

                statement = con.prepareStatement(cmd);
                int fromId = 0;
                int toId = 1;
                while (toId <= maxId) {
                    fromId = toId;
                    toId = fromId + 1000;

                    this.server.getLogger().log(3, "check id range from " + fromId + " to " + toId);
                    ((PreparedStatement) statement).setInt(1, fromId);
                    ((PreparedStatement) statement).setInt(2, toId);
                    this.server.getLogger().log(3, cmd);
                    this.server.getLogger().log(3, "" + fromId);
                    this.server.getLogger().log(3, "" + toId);

                    // fill set with database values
                    Vector<int[]> set = new Vector<>();

                    try (ResultSet resultSet = ((PreparedStatement) statement).executeQuery()) {
                        while (resultSet.next()) {
                            int row[] = new int[3];
                            for (int i = 0; i < 3; i++) {
                                row[i] = resultSet.getInt(i + 1);
                            }
                            set.addElement(row);
                        }
                    }

                    // now search all elements in the set that are missing
                    for (int i = 0; i < set.size(); i++) {
                        // get values from set current element
                        int[] row = set.elementAt(i);
                        int id = row[0];
                        int ver = row[1];
                        int servlet = row[2];
                        if (servlet != this.server.getServletKey()) {
                            boolean prefetch = true;
                            for (int j = 0; prefetch && (j < set.size()); j++) {
                                // get values from set current element
                                int[] row2 = set.elementAt(j);
                                int id2 = row2[0];
                                int ver2 = row2[1];
                                int servlet2 = row2[2];

                                // No type comparison is needed, because the query already limits
                                // every row to the one type.
                                if (servlet2 == this.server.getServletKey() && id == id2 && ver <= ver2) {
                                    prefetch = false;
                                }
                            }
                            if (prefetch) {
                                result.add(id);
                            }
                        }
                    }
                }
                statement.close();

                // prepare result array
                resultArr = new int[result.size()];
                int i;
                for (i = 0; i < result.size(); i++) {
                    resultArr[i] = result.elementAt(i).intValue();
                }

                // print list of files to fetch
                this.server.getLogger().log(3, "list of files to fetch from other servlets:");
                this.server.getLogger().log(3, "file id");
                for (i = 0; i < result.size(); i++) {
                    this.server.getLogger().log(3, "" + resultArr[i]);
                }
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when determining missing files of a type");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return resultArr;
    }

    /** Returns a Vector<int[3]> (int[0]=tpe, int[1]=fid, int[2]=vers) with files the given servlet mastered. */
    public Vector<int[]> getFilesMasteredByServlet(int servletKey, Connection con) {
        // Each entry is [type key, file id, version] of a row with lfimsts = 1 on the given
        // servlet. The result is null on an SQLException and an empty Vector for a null
        // connection.
        Vector<int[]> result = new Vector<>();
        if (con != null) {
            StringBuilder cmd = new StringBuilder();
            cmd.append("SELECT lfilftkeyi, lfifidi, lfivnri FROM lfi WHERE lfimsts = 1 AND lfilfskeyi = ");
            cmd.append(servletKey);

            this.server.getLogger().log(3, cmd.toString());

            Statement statement = null;
            try {
                statement = con.createStatement();

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        int arr[] = new int[3];
                        arr[0] = resultSet.getInt(1);
                        arr[1] = resultSet.getInt(2);
                        arr[2] = resultSet.getInt(3);
                        result.add(arr);
                    }
                }
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when determining files mastered by a servlet");
                this.server.getLogger().log(1, e);
                result = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }

    /** Returns a list of the files hosted by the given servlet.
     * A typeKey of 0 will return files of any type. */
    public List<HostedFile> getFilesHostedByServlet(int servletKey, int typeKey, Connection con) {
        // Each HostedFile is one lfi row of the servlet, so a file held in two versions yields two
        // entries. The result is null on an SQLException.
        ArrayList<HostedFile> result = new ArrayList<>();
        if (con != null) {
            Statement statement = null;
            try {
                StringBuilder cmd = new StringBuilder();
                cmd.append("SELECT lfilftkeyi, lfifidi, lfivnri, lfisizi FROM lfi WHERE lfilfskeyi = ");
                cmd.append(servletKey);

                if (typeKey != 0) {
                    cmd.append(" AND lfilftkeyi = ");
                    cmd.append(typeKey);
                }

                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        result.add(new HostedFile(resultSet.getInt(1), resultSet.getInt(2), resultSet.getInt(3), resultSet.getLong(4)));
                    }
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when determining files hosted by a servlet");
                this.server.getLogger().log(1, e);
                result = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }

    /**
     * Deletes every lfi row of this servlet, all types, files and versions. It returns true only
     * if the statement ran without an exception, whatever the number of rows removed.
     */
    public boolean removeFileEntries(Connection con) {
        boolean result = false;
        if (con != null) {
            Statement statement = null;
            try {
                StringBuilder cmd = new StringBuilder();
                cmd.append("DELETE FROM lfi WHERE lfilfskeyi = " + this.server.getServletKey());
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());
                statement.execute(cmd.toString());
                statement.close();
                result = true;
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when removing this servlet's file entries from the database");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }

    /**
     * Deletes all versions of the file on the given servlet, which need not be this one. It
     * returns false when the type or connection is missing or the delete throws, and true
     * otherwise, including when no row matched.
     */
    public boolean removeFileEntries(String type, int id, int servletKey, Connection con) {
        // check parameters
        boolean result = false;
        LFSTypeData typeData = (LFSTypeData) this.server.getTypes().get(type);
        if (con != null && typeData != null) {
            Statement statement = null;
            try {
                StringBuilder cmd = new StringBuilder();
                cmd.append("DELETE FROM lfi WHERE lfilfskeyi = " + servletKey);
                cmd.append(" AND lfilftkeyi = " + typeData.getKey());
                cmd.append(" AND lfifidi = " + id);
                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());
                statement.execute(cmd.toString());
                statement.close();
                result = true;
            } catch (Exception e) {
                this.server.getLogger().log(1, "encountered exception when removing file entries from the database");
                this.server.getLogger().log(1, e);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }

    /**
     * Collects files whose master flag looks inconsistent, as int[2] entries of [type key, file
     * id], from two queries appended into one list. A file found by both queries appears twice.
     * The result is null when either query throws, so part of the list is never returned.
     */
    public Vector<int[]> getIncorrectlyMasteredFiles(Connection con) {
        // determine incorrectly mastered files
        Vector<int[]> result = new Vector<>();

        if (con != null) {
            // build command
            Statement statement = null;
            try {
                // first search files having an outdated master
                StringBuilder cmd = new StringBuilder();
                // First query: rows with a nonzero lfimsts where another row of the same file and
                // type has a higher version, meaning the flagged row is not the newest. DISTINCT
                // keeps a file found on several such rows to one entry.
                cmd.append("SELECT DISTINCT lfifidi, lfilftkeyi FROM lfi l1");
                cmd.append(" WHERE lfimsts <> 0");
                cmd.append(" AND EXISTS (");
                cmd.append(" SELECT 1 FROM lfi l2");
                cmd.append(" WHERE l2.lfifidi = l1.lfifidi");
                cmd.append(" AND l2.lfilftkeyi = l1.lfilftkeyi");
                cmd.append(" AND l2.lfivnri > l1.lfivnri");
                cmd.append(" )");

                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        int arr[] = new int[2];
                        // The select returns id then type, but the array stores type at [0] and id
                        // at [1], matching the second query's entries.
                        arr[0] = resultSet.getInt(2);
                        arr[1] = resultSet.getInt(1);
                        result.add(arr);
                    }
                }
                statement.close();

                // second search files having inconsistent mastership usage
                cmd.setLength(0);
                // Second query: per file and type, the sum of lfimsts over rows not covered by a
                // delete job for that servlet, file and type. Any total other than 1 is reported.
                // For example, two rows both at 0 give 0, and both at 1 give 2; both are listed.
                // The job check does not look at lfjfins, so finished delete jobs exclude rows as
                // well.
                cmd.append("SELECT lfifidi, lfilftkeyi, sum( lfimsts )");
                cmd.append(" FROM lfi");
                cmd.append(" WHERE NOT EXISTS (SELECT 1");
                cmd.append(" FROM lfj");
                cmd.append(" WHERE lfjlfskeyi = lfilfskeyi");
                cmd.append(" AND lfjcodi = " + LFSJobTerminology.JOB_DELETE.getValue());
                cmd.append(" AND lfjlftkeyi = lfilftkeyi");
                cmd.append(" AND lfjfidi = lfifidi)");
                cmd.append(" GROUP BY lfifidi, lfilftkeyi");
                cmd.append(" HAVING sum( lfimsts ) <> 1");

                statement = con.createStatement();
                this.server.getLogger().log(3, cmd.toString());

                try (ResultSet resultSet = statement.executeQuery(cmd.toString())) {
                    while (resultSet.next()) {
                        int arr[] = new int[2];
                        arr[0] = resultSet.getInt(2);
                        arr[1] = resultSet.getInt(1);
                        result.add(arr);
                    }
                }
                statement.close();
            } catch (SQLException e) {
                this.server.getLogger().log(1, "encountered exception when searching for incorrectly mastered files");
                this.server.getLogger().log(1, e);
                result = null;
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }	// Can be that we never created this
                } catch (SQLException e1) {
                    this.server.getLogger().log(1, "encountered exception when closing statement");
                    this.server.getLogger().log(1, e1);
                }
            }
        }
        return result;
    }
}
