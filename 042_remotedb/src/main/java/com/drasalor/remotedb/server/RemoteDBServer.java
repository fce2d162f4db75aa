/*
 * Runs an HTTP servlet that answers binary database requests sent by POST and also offers
 * administrative actions through URL parameters on GET or POST. initApplication reads the init
 * parameters and sets up debug logging. It then builds the session manager, the database aliases,
 * the request manager and the monitor, in that order, and finally starts a background thread that
 * calls doHousekeeping about once a minute. With encryption on, a POST body is passed through an
 * RC4 crypter taken from a pool, parsed into a RequestHeader and handed to the RequestMgr; the
 * reply may be deflated and is then encrypted before it is sent. An administrative response from
 * processHttpParameters takes the place of normal command processing, and housekeeping rotates the
 * logfile and appends load statistics to a separate file.
 */
package com.drasalor.remotedb.server;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.util.RemoteDBError;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMConfigurationType;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.common.tools.servlet.security.CMHttpSecurityHelper;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.remotedb.VersionInfo;
import com.drasalor.remotedb.common.DBAlias;
import com.drasalor.remotedb.common.DBProfiler;
import com.drasalor.remotedb.common.DBSessionMgr;
import com.drasalor.remotedb.common.RDbDataOutputStream;
import com.drasalor.remotedb.common.RequestMgr;

import jakarta.servlet.ServletException;
import jakarta.servlet.UnavailableException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One servlet instance serves all requests, so every field below is shared by concurrent calls to
 * doGet and doPost and by the housekeeping thread. That includes the debug flags, the maintenance
 * login data and the two crypter lists.
 */
public class RemoteDBServer extends CMHttpServlet {
    private static final long serialVersionUID = -7591246750643771574L;

    ///////////////////////////////////////////////////////////////////
    //////////        I N N E R    C L A S S E S
    ///////////////////////////////////////////////////////////////////

    /**
     * A Thread executing housekeeping actions on the server in a regular
     * intervals
     */
    private class HousekeepingThread extends Thread {
        /**
         * Controls the sleeping of the thread
         */
        boolean _bStopped = false;
        
        public HousekeepingThread() {
            super();
        }
        
        /**
         * Loops until _bStopped is set. Each pass sleeps 60000 ms before calling doHousekeeping,
         * so the housekeeping counter effectively counts minutes, plus the time each housekeeping
         * pass itself takes.
         */
        @Override
        public void run() {
            while (_bStopped == false) {
                //////////////////////////////////////////////////////
                // sleep one minute unless interrupted
                //////////////////////////////////////////////////////
                try {
                    sleep(60000);
                } catch (InterruptedException e) {
                    // destroy sets _bStopped before it interrupts, so an interrupt caused by
                    // shutdown is not printed, while any other interrupt is logged.
                    if (_bStopped == false) { // don't print if thread was stopped manually
                        Debug.print(e);
                    }
                    // Any interrupt sets the flag, so the loop ends after this pass whatever
                    // caused the interrupt.
                    _bStopped = true;
                }
                
                /////////////////////////////////////////////////
                // perform housekeeping actions unless stopped
                /////////////////////////////////////////////////
                if (_bStopped == false) {
                    // Skipped on the pass in which the sleep was interrupted, so no housekeeping
                    // starts once shutdown has been signalled.
                    doHousekeeping();
                } else {
                    Debug.println("Housekeeping (thread was stopped)");
                }
            }
        }
    }
    
    ///////////////////////////////////////////////////////////////////
    //////////        A T T R I B U T E S
    ///////////////////////////////////////////////////////////////////
    
    /**
     * The name of the parameter switching the use of command hashes on or off
     */
    public static final String REMOTE_DB_PROPERTY_COMMANDHASH = "CommandHash";
    
    /**
     * Contains all Errors
     */
    RemoteDBError _aErrors;
    
    /**
     * Resource bundle of the server
     */
    ListResourceBundle _aRes;
    
    /**
     * The time when the servlet was started
     */
    Date _aStartedAt;
    
    /**
     * The value of the Debug parameter ("off", "console" or the filename of the logfile)
     */
    private String _aDebug = "";
    
    /**
     * The logfile to use
     */
    private File _aLogfile;
    
    /**
     * Stream for writing to the logfile
     */
    private FileOutputStream _aLogfileOStream;
    
    /**
     * The only session manager to use
     */
    private DBSessionMgr _aSessionMgr;
    
    /**
     * The only request manager to use
     */
    private RequestMgr _aRequestMgr;
    
    /**
     * The list of crypters which are currently in use
     */
    private Vector<Object> _aLockedCrypters;
    
    /**
     * The list of released crypters (one thread at a time can access them)
     */
    private Vector<Object> _aReleasedCrypters;
    
    /**
     * If the log file grows larger than this the current contents will be backuped and a new file will be used
     */
    private int _nLogfileThreshold;
    
    /**
     * If a session has no associated cursor after this time it may be closed
     */
    private int _nIdleSessionTolerance;
    
    /**
     * If a cursor is idle for this time it may be closed, <br/>
     * even if the session to which it belongs has obtained a new cursor
     */
    private int _nIdleCursorTolerance;
    
    /**
     * Determines how many details will be processed in the logfile
     */
    private int _nDebugFlags;
    
    /**
     * The thread performing the periodic housekeeping
     */
    private HousekeepingThread _aHousekeepingThread = null;
    
    /**
     * Use synchronous or asynchronous calling of database command?
     */
    private boolean _bAsynchronousProcessing;
    
    /**
     * Read from the CommandHash init parameter and also handed to the session manager. When true,
     * doPost copies the X-Content-Hash request header into each RequestHeader.
     */
    private boolean useCommandHash;
    
    /**
     * The timeout in seconds for asynchronously called database commands
     */
    private int _nTimeout;
    
    /**
     * The file for writing monitor information
     */
    private String _aMonitorLog;
    
    /**
     * The file containing the SQL statements to execute for monitoring the database(s)
     */
    private String _aMonitorSQL;
    
    /**
     * The class monitoring the database server(s)
     */
    private Monitor _aMonitor;
    
    /**
     * The password required for maintenance commands
     */
    private String _aMaintenancePassword;
    
    /**
     * Is the communication encrypted?
     */
    private boolean _bEncryption;
    
    /**
     * The aliasname for performing direct SQL statements
     */
    private String _aLoginAliasname;
    
    /**
     * The username for performing direct SQL statements
     */
    private String _aLoginUsername;
    
    /**
     * The password for performing direct SQL statements
     */
    private String _aLoginPassword;
    
    /**
     * The name of the logfile where load statistics are stored
     */
    private String _aLoadLog;
    
    /**
     * The interval length in minutes for which the load statistics is written
     */
    private int _nLoadLogIntervalMinutes;
    
    ///////////////////////////////////////////////////////////////////
    //////////        I N S T A N C E    D A T A
    ///////////////////////////////////////////////////////////////////
    
    /**
     * The counter for the current housekeeping interval
     */
    private int _nHouseKeepingCounter;
    
    /**
     * The counter for the number of calls to the method doPost
     */
    private final AtomicInteger _nDoPostCounter = new AtomicInteger(0);
    
    ///////////////////////////////////////////////////////////////////
    //////////        P A R A M    V A L U E S
    ///////////////////////////////////////////////////////////////////
    
    private static final String PARAM_SHOW_INFO = "ShowInfo";
    private static final String PARAM_SHOW_LOG_FILE = "ShowLogFile";
    private static final String PARAM_SHOW_LOAD_LOG = "ShowLoadLog";
    private static final String PARAM_RESET_LOAD_LOG = "ResetLoadLog";
    private static final String PARAM_DO_HOUSE_KEEPING = "DoHouseKeeping";
    private static final String PARAM_SET_DEBUG_FLAGS = "SetDebugFlags";
    private static final String PARAM_SWITCH_LOG_FILE = "SwitchLogFile";
    private static final String PARAM_START_PROFILING = "StartProfiling";
    private static final String PARAM_STOP_PROFILING = "StopProfiling";
    private static final String PARAM_RESET_PROFILING = "ResetProfiling";
    private static final String PARAM_SHOW_PROFILING = "ShowProfiling";
    /**
     * Handled by processHttpParameters like the parameters above, but not listed in
     * hasParameterFromProtectedArea. Instead it needs the usr and pwd request parameters before it
     * connects to anything.
     */
    private static final String PARAM_SHOW_DRIVER_INFO = "ShowDriverInfo";
        
    ///////////////////////////////////////////////////////////////////
    //////////        P U B L I C    M E T H O D S
    ///////////////////////////////////////////////////////////////////
    
    @Override
    public List<String> getServletPrefix() {
        // Arrays.asList returns a fixed-size list, so callers can read or replace the two entries
        // but cannot add or remove any.
        return Arrays.asList("LagoRemoteDB","RDB");
    }
    
    /**
     * Order matters here. Logging is set up first so that the later parameter reads are logged,
     * and the session manager must exist before initAliases adds aliases to it. The request
     * manager and the monitor are then built from the session manager and its alias list. The
     * housekeeping thread starts last, so any exception thrown earlier leaves it unstarted.
     */
    @Override
    public void initApplication() throws ServletException, IOException {
        // Starting from zero means the first load-statistics line is written after
        // _nLoadLogIntervalMinutes housekeeping calls.
        _nHouseKeepingCounter = 0;
        // Only the password policy check below sets bFailed; every other failure in this method
        // throws directly.
        boolean bFailed = false;
        
        _aStartedAt = new Date();
        _aLockedCrypters = new Vector<Object>();
        _aReleasedCrypters = new Vector<Object>();
        Locale aLoc = Locale.getDefault();
        // Both bundles are loaded for the JVM default locale and cast to their concrete classes. A
        // missing bundle throws MissingResourceException and a bundle of another class throws
        // ClassCastException, and either one aborts initialization.
        _aErrors = (RemoteDBError) ResourceBundle.getBundle("com.drasalor.remotedb.common.Errors", aLoc);
        _aRes = (ListResourceBundle) ResourceBundle.getBundle("com.drasalor.remotedb.server.RemoteDBServerRes", aLoc);
        
        // read DebugMaxBytes parameter and determine logfile threshold
        try {
            // The threshold is never below 5,000,000 bytes: DebugMaxBytes=1000 gives 5000000, and
            // 8000000 gives 8000000. A missing parameter makes parseInt(null) throw
            // NumberFormatException, which the catch below turns into the 5 MB default.
            _nLogfileThreshold = Math.max(5000000, Integer.parseInt(getApplicationContext().getParam("DebugMaxBytes")));
        }
        catch (NumberFormatException e) {
            _nLogfileThreshold = 5000000; // 5MB
        }
        
        ///////////////////////////////////////////////////////////
        // read debug parameter and determine logfile / activate /deactivate logging
        ///////////////////////////////////////////////////////////
        
        _aDebug = getApplicationContext().getParam("Debug");
        // With no Debug value, output is logged to RemoteDBServer.out, resolved against the
        // working directory. The value "off" turns output off, "console" turns it on without a
        // logfile, and any other value is taken as the logfile path.
        if (_aDebug == null || _aDebug.length() == 0) {
            Debug.on();
            _aLogfile = new File("RemoteDBServer.out");
        }
        else {
            if (_aDebug.equals("off")) {
                Debug.off();
            } else if (_aDebug.equals("console")) {
                Debug.on();
            } else {
                Debug.on();
                _aLogfile = new File(_aDebug);
            }
        }
        
        // Only the default case and the file-path case create a logfile. switchLogfile then backs
        // up any existing file and redirects Debug into a fresh one, so this message is the last
        // line written to the previous destination.
        if (_aLogfile != null) {
            Debug.println("redirecting output to " + _aLogfile.getAbsolutePath());
            switchLogfile();
        }
        
        // Paired with the Debug.leave call at the end of initApplication.
        Debug.enter();
        
        ///////////////////////////////////////////////////////////
        // read idle tolerances
        ///////////////////////////////////////////////////////////
        
        _nIdleSessionTolerance = getIntegerParam("IdleSessionTolerance", 30);
        // minute to millisecond
        _nIdleSessionTolerance *= 60000;
        
        // Both idle tolerances are given in minutes and kept in milliseconds, so the default 30
        // becomes 1,800,000 ms. The product has to fit in an int, which holds at most 35791
        // minutes.
        _nIdleCursorTolerance = getIntegerParam("IdleCursorTolerance", 30);
        // minute to millisecond
        _nIdleCursorTolerance *= 60000;
        
        // debug flags
        _nDebugFlags = getIntegerParam("DebugFlags", 0);

        // determine asynchronous processing
        _bAsynchronousProcessing = getBooleanParam("AsynchronousProcessing", false);
        
        // determine use of command hash
        useCommandHash = getBooleanParam(REMOTE_DB_PROPERTY_COMMANDHASH, false);
        
        // timeout in seconds for asynchronously called database commands
        _nTimeout = getIntegerParam("Timeout", 5);
        
        // file for writing monitor information
        _aMonitorLog = getApplicationContext().getParam("MonitorLog");
        // A missing MonitorLog or MonitorSQL is normalized to an empty string rather than null, so
        // the Monitor built later receives non-null values and printConfig shows an empty entry.
        if (_aMonitorLog == null || _aMonitorLog.length() == 0) {
            Debug.println("init parameter \"MonitorLog=<value>\" is missing: MONITORING IS DISABLED!");
            _aMonitorLog = "";
        } else {
            Debug.println("MonitorLog=" + _aMonitorLog);
        }
        
        // file for containing the SQL statements to execute for monitoring the database(s)
        _aMonitorSQL = getApplicationContext().getParam("MonitorSQL");
        if (_aMonitorSQL == null || _aMonitorSQL.length() == 0) {
            Debug.println("init parameter \"MonitorSQL=<value>\" is missing: MONITORING IS DISABLED!");
            _aMonitorSQL = "";
        } else {
            Debug.println("MonitorSQL=" + _aMonitorSQL);
        }
       
        // password for maintenance commands
        _aMaintenancePassword = getApplicationContext().getParam("MaintenancePassword", true);
        // Without a configured MaintenancePassword a fixed built-in value is used, so
        // doMaintenance always has a non-null password to compare against.
        if (_aMaintenancePassword == null || _aMaintenancePassword.length() == 0) {
            char[] aPW = {
                    'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'
            };
            _aMaintenancePassword = new String(aPW);
        }
        
        // determine use of encryption
        _bEncryption = getBooleanParam("Encryption", true);

        // determine log file for load statistics
        _aLoadLog = getStringParam("LoadLog", "");
        // A configured LoadLog is turned into an absolute path here, so ShowLoadLog and
        // printConfig report the same file that updateLoadStatistics appends to. getStringParam
        // cannot return null here because its default is "".
        if (_aLoadLog != null && _aLoadLog.length() > 0) {
            try {
                File aLoadLogFile = new File(_aLoadLog);
                _aLoadLog = aLoadLogFile.getAbsolutePath();
            } catch (Exception aExc) {
                Debug.print(aExc);
                // Setting null still turns load logging off, because every later use checks for
                // both null and empty.
                _aLoadLog = null;
            }
        }
        
        // The session manager takes the encryption setting as a byte: 1 for on, 0 for off.
        byte encryption = _bEncryption ? (byte) 1 : (byte) 0;
        
        // determine update interval in minutes for the load statistics
        _nLoadLogIntervalMinutes = getIntegerParam("LoadLogUpdateInterval", 15);
        
        CMApplicationContext ctx = getApplicationContext();
        
        // construct session manager
        _aSessionMgr = new DBSessionMgr(_aErrors, _nDebugFlags, ctx.getPwCrypt(), encryption);
        _aSessionMgr.setUseCommandHash(useCommandHash);
        
        CMDataSourceConfiguration dbConfig = ctx.getDefaultDataSourceConfiguration();
        
        // Initialization stops with a ServletException when there is no default datasource or no
        // link URL, before any alias is built.
        if (dbConfig == null) {
            throw new ServletException("No datasource configured.");
        }
        
        if (ctx.getLinkURL() == null || ctx.getLinkURL().isEmpty()) {
            throw new ServletException("No LagoLink configured.");
        }
        
        // construct aliases
        initAliases();
        
        // construct request manager
        _aRequestMgr = new RequestMgr(_aSessionMgr, _aErrors, _bAsynchronousProcessing, _nTimeout);
        
        // construct monitor
        _aMonitor = new Monitor("RemoteDB servlet " + getServletVersion(), _aMonitorLog, _aMonitorSQL, _aSessionMgr.getAliases());
        
        // The plain credentials of the default datasource are checked against the database
        // password policy. A ComoException is logged and becomes the UnavailableException below
        // instead of propagating directly.
        try {
            checkDatabasePasswordPolicy(dbConfig.getLoginToken().getPlainUsername(),
                    dbConfig.getLoginToken().getPlainPassword());
        } catch (ComoException e) {
            Logger.SERVER.error(e);
            System.err.println(e.getMessage());
            bFailed = true;
        }
        
        if (bFailed) {
            throw new UnavailableException("RemoteDBServer failed to initialize, see debug output");
        }
        
        // start the housekeeping thread
        _aHousekeepingThread = new HousekeepingThread();
        // The housekeeping thread runs one priority level above the thread that initializes the
        // servlet.
        _aHousekeepingThread.setPriority(Thread.currentThread().getPriority() + 1);
        _aHousekeepingThread.start();
        Debug.leave();
    }

    /**
     * Reads an integer-valued switch where any non-zero number means true and 0 means false, so
     * "1" and "-1" both give true. A non-numeric value such as "yes" makes parseInt throw; the
     * exception is logged and the default is used.
     */
    boolean getBooleanParam(String paramName, boolean defaultValue) {
        int value = defaultValue ? 1 : 0;
        String paramValue = getApplicationContext().getParam(paramName);
        if (paramValue != null && !paramValue.isEmpty()) {
            try {
                value = Integer.parseInt(paramValue);
            } catch (Exception aExc) {
                // Clearing paramValue sends a malformed value to the same missing-or-malformed
                // message as an absent one.
                paramValue = "";
                Debug.print(aExc);
            }
        }
        if (paramValue == null || paramValue.isEmpty()) {
            Debug.println("Init parameter \"" + paramName + "=<value>\" is missing or malformed, defaulting to "
                    + defaultValue);
        } else {
            Debug.println(paramName + "=" + value);
        }
        return value != 0;
    }

    /**
     * Works like getBooleanParam but also rejects negative values: with default 30, "-5" yields 30
     * and "45" yields 45. A negative value leaves paramValue non-empty, so the log line reads
     * Name=30 instead of the missing-or-malformed text.
     */
    int getIntegerParam(String paramName, int defaultValue) {
        int value = defaultValue;
        String paramValue = getApplicationContext().getParam(paramName);
        if (paramValue != null && !paramValue.isEmpty()) {
            try {
                value = Integer.parseInt(paramValue);
                if (value < 0) {
                    value = defaultValue;
                }
            } catch (Exception aExc) {
                paramValue = "";
                Debug.print(aExc);
            }
        }
        if (paramValue == null || paramValue.isEmpty()) {
            Debug.println("Init parameter \"" + paramName + "=<value>\" is missing or malformed, defaulting to "
                    + defaultValue);
        } else {
            Debug.println(paramName + "=" + value);
        }
        return value;
    }
    
    /**
     * Returns the default both for a missing and for an empty parameter, so an explicitly empty
     * value cannot override a non-empty default.
     */
    String getStringParam(String paramName, String defaultValue) {
        String value = defaultValue;
        String paramValue = getApplicationContext().getParam(paramName);
        if (paramValue != null && !paramValue.isEmpty()) {
            value = paramValue;
        }
        if (paramValue == null || paramValue.isEmpty()) {
            Debug.println("Init parameter \"" + paramName + "=<value>\" is missing or malformed, defaulting to '" + defaultValue + "'");
        } else {
            Debug.println(paramName + "=" + value);
        }
        return value;
    }
    
    /**
     * Stops the housekeeping thread and closes the logfile stream. The thread is told through
     * _bStopped before the interrupt so that its loop ends quietly. destroy does not wait for the
     * thread, so a housekeeping pass that is already running can still finish afterwards.
     */
    public void destroy() {
        Logger.SERVER.log("### Shutting down LagoRemoteDB and closing Logfile Stream");
        
        Debug.enter();
        
        if (_aHousekeepingThread != null) {
            _aHousekeepingThread._bStopped = true;
            _aHousekeepingThread.interrupt();
        }
        
        if (_aLogfileOStream != null) {
            try {
                _aLogfileOStream.close();
            } catch (IOException aExc) {
                Debug.print(aExc);
                Debug.println("Closing log file stream failed.");
            }
        }
        Debug.leave();
    }
    
    ///////////////////////////////////////////////////////////////////
    //////////       P R I V A T E    M E T H O D S
    ///////////////////////////////////////////////////////////////////
    
    /**
     * Close the current log file and open a new log file
     */
    private void switchLogfile() {
        // Does nothing when output goes to the console or is off, the only cases where _aLogfile
        // is null.
        if (_aLogfile != null) {
            if (_aLogfileOStream != null) {
                try {
                    _aLogfileOStream.close();
                } catch (IOException aExc) {
                    Debug.print(aExc);
                    Debug.println("Can't switch log file.");
                }
            }
            // Keeps exactly one backup: an older .bak file is deleted and the current file is
            // renamed to it, so RemoteDBServer.out becomes RemoteDBServer.out.bak. After two
            // switches only the most recent earlier contents survive.
            if (_aLogfile.exists()) {
                File aFile = new File(_aLogfile.getAbsolutePath() + ".bak");
                if (aFile.exists()) {
                    aFile.delete();
                }
                _aLogfile.renameTo(aFile);
            }
            try {
                // The previous file was just renamed away, so FileOutputStream creates a new,
                // empty logfile under the same name.
                _aLogfileOStream = new FileOutputStream(_aLogfile);
            } catch (FileNotFoundException aExc) {
                Debug.print(aExc);
                Debug.println("Can't switch log file.");
            }
            // The PrintStream flushes automatically on println, so output reaches the file
            // promptly and the size check in doHousekeeping sees current lengths.
            Debug.setOutputStream(new PrintStream(_aLogfileOStream, true));
        }
    }
    
    /**
     * Read the list of aliases from the servlet parameter list
     * 
     * @throws IOException
     * @throws ServletException
     */
    private void initAliases() throws IOException, ServletException {
        // Builds DBAlias objects from init parameters named <alias>.<setting> in repeated passes.
        // Each pass takes the first parameter name whose suffix is a recognized setting and uses
        // its prefix as the current alias. It then collects and removes every recognized setting
        // of that alias and creates the alias if a connection URL is known. Passes continue only
        // while the previous pass produced a connection URL.
        Debug.println("Initializing aliases");
        
        ///////////////////////////////////////////////////////////////////////////
        // add aliases
        ///////////////////////////////////////////////////////////////////////////
        
        /*
         * The following values are recognized:
         * 
         * <Aliasname>.Enabled = <1/0 for enabled/disabled> <Aliasname>.ConnectionURL = <JDBC driver URL>
         * <Aliasname>.SybaseStrings = <1/0> <Aliasname>.SessionAdminUserName = <Admin username>
         * <Aliasname>.SessionAdminPassword = <Admin password>
         * <Aliasname>.GetSessionIdCommand = <SQL statement to retrieve the session id>
         * <Aliasname>.PostLoginCommand<n> = <SQL statement> where the index n determines the
         * order of execution
         * <Aliasname>.ConnectionTimeout = time in seconds after which the background connect to the database should be interrupted
         */
        
        String Enabled = "Enabled";
        String SybaseStrings = "SybaseStrings";
        String ConnectionURL = "ConnectionURL";
        String AdminUserName = "SessionAdminUserName";
        String AdminPassword = "SessionAdminPassword";
        String GetSessionIdCommand = "GetSessionIdCommand";
        String PostLoginCommand = "PostLoginCommand";
        String ConnectionTimoutCommand = "ConnectionTimeout";
        
        // The keys are copied into a Vector because matched names are removed as they are
        // consumed, so each later pass sees only names that no earlier alias claimed.
        Enumeration<Object> e = getApplicationContext().getApplicationProperties().keys();
        Vector<Object> aParameterNames = new Vector<Object>();
        while (e.hasMoreElements()) {
            aParameterNames.addElement(e.nextElement());
        }
        
        // For each alias.
        boolean bFound = true;
        // Parameter names with an unrecognized suffix are never removed, so every pass skips over
        // them.
        while (bFound == true) {
            bFound = false;
            
            String aCurAliasName = null;
            String aEnabled = null;
            String aConnectionURL = null;
            String aSybaseStrings = null;
            String aAdminUserName = null;
            String aAdminPassword = null;
            String aGetSessionLoginCommand = null;
            int aConnectionTimout = 30;
            List<String> aPostLoginCommands = new ArrayList<String>();
            
            // For each parameter name
            for (int i = 0; i < aParameterNames.size(); i++) {
                // Try to find a suitable parameter
                String aParameter = getApplicationContext().getParam(
                        (String) aParameterNames.elementAt(i));
                // A name without a dot has only one token, so the second nextToken throws
                // NoSuchElementException and the empty catch below skips that parameter. With more
                // than one dot only the first two tokens count, so "A.PostLoginCommand2.x" is read
                // as alias A with setting PostLoginCommand2.
                StringTokenizer aST = new StringTokenizer(
                        (String) aParameterNames.elementAt(i), ".");
                try {
                    String aAliasName = aST.nextToken();
                    String aPart = aST.nextToken();
                    // The PostLoginCommand test uses indexOf(...) == 0, which is a prefix match,
                    // so numbered forms such as PostLoginCommand1 are accepted as well.
                    if (aCurAliasName == null
                            && aAliasName.length() != 0
                            && aPart.length() != 0
                            && (aPart.compareTo(Enabled) == 0
                                    || aPart.compareTo(ConnectionURL) == 0
                                    || aPart.compareTo(SybaseStrings) == 0
                                    || aPart.compareTo(AdminUserName) == 0
                                    || aPart.compareTo(AdminPassword) == 0 
                                    || aPart.compareTo(GetSessionIdCommand) == 0 
                                    || aPart.compareTo(ConnectionTimoutCommand) == 0 
                                    || aPart.indexOf(PostLoginCommand) == 0)) {
                        // The first parameter of the form <alias>.<known suffix> determines
                        // the alias processed in this pass.
                        aCurAliasName = aAliasName;
                    }
                    
                    // Only settings of the chosen alias are taken here; names belonging to other
                    // aliases stay for later passes. If a setting appears more than once, the last
                    // one in enumeration order wins, since each overwrites the local variable.
                    if (aCurAliasName != null && aAliasName.compareTo(aCurAliasName) == 0) {
                        // We have found a parameter with the same alias.
                        boolean bRemove = true;
                        if (aPart.compareTo(Enabled) == 0) {
                            aEnabled = aParameter;
                        } else if (aPart.compareTo(ConnectionURL) == 0) {
                            aConnectionURL = aParameter;
                        } else if (aPart.compareTo(SybaseStrings) == 0) {
                            aSybaseStrings = aParameter;
                        } else if (aPart.compareTo(AdminUserName) == 0) {
                            // The admin credentials are passed through the application context's
                            // decrypt before they are stored for the alias.
                            aAdminUserName = getApplicationContext().decrypt(aParameter);
                        } else if (aPart.compareTo(AdminPassword) == 0) {
                            aAdminPassword = getApplicationContext().decrypt(aParameter);
                        } else if (aPart.compareTo(GetSessionIdCommand) == 0) {
                            aGetSessionLoginCommand = aParameter;
                        } else if (aPart.compareTo(ConnectionTimoutCommand) == 0) {
                            aConnectionTimout = NumberTools.parseInt(aParameter);
                        } else if (aPart.indexOf(PostLoginCommand) == 0) {
                            // The number after PostLoginCommand gives the command's position, and
                            // a command with no number is appended at the current end. The list is
                            // padded with empty strings up to that index, so PostLoginCommand3
                            // alone gives four entries, three of them empty, until the padding is
                            // removed further down.
                            int index = aPostLoginCommands.size();
                            
                            if (aPart.length() > PostLoginCommand.length()) {
                                index = NumberTools.parseInt(aPart.substring(PostLoginCommand.length()), index);
                            }
                            
                            while (index >= aPostLoginCommands.size()) {
                                aPostLoginCommands.add("");
                            }
                            
                            aPostLoginCommands.set(index, aParameter);
                        }
                        else {
                            bRemove = false;
                        }
                        
                        // We will remove the parameter, so that it is not
                        // evaluated later one.
                        if (bRemove == true) {
                            // Removing an element shifts the later names down by one, so i is
                            // decremented to revisit the same position in the next iteration.
                            aParameterNames.removeElementAt(i);
                            i--;
                        }
                    }
                } catch (Exception e1) {
                    // Nothing to be done.
                }
            }
            
            // process the found data
            if (aCurAliasName != null) {
                // Set defaults
                boolean bSybaseStrings = false;
                String aDbUserName = null;
                String aDbPassword = null;
                
                // Only the exact string "1" turns Sybase strings on; anything else, including
                // "true", leaves them off.
                if (aSybaseStrings != null && aSybaseStrings.compareTo("1") == 0) {
                    bSybaseStrings = true;
                }
                
                String linkURL = null;
                // Without an explicit ConnectionURL the alias can still be filled from a
                // datasource, but only when Enabled reads as true. Here a missing Enabled counts
                // as false, whereas the check before addAlias counts it as true. The global
                // datasource for this alias name is tried first, then the default one.
                if (aConnectionURL == null && ConfigTool.readBool(aEnabled, false) == true) {
                    CMDataSourceConfiguration global = getApplicationContext()
                            .getGlobalDataSourceConfiguration(aCurAliasName);
                    if (global == null) {
                        global = getApplicationContext()
                                .getDefaultDataSourceConfiguration();
                    }
                    if (global != null) {
                        Properties p = global.getConnectionProperties();
                        aConnectionURL = p.getProperty(ConnectionURL);
                        
                        // The timeout from the datasource properties replaces any
                        // <alias>.ConnectionTimeout value, and is 30 seconds when the property is
                        // absent.
                        aConnectionTimout = Integer.parseInt(p.getProperty(ConnectionTimoutCommand, Integer.toString(30)));
                        
                        // The login token supplies both the database and the admin credentials. A
                        // schema owner, when present, then replaces only the admin pair.
                        CMLoginToken aSession = global.getLoginToken();
                        if (aSession != null) {
                            aDbUserName = aSession.getPlainUsername();
                            aDbPassword = aSession.getPlainPassword();
                            aAdminUserName = aDbUserName;
                            aAdminPassword = aDbPassword;
                        }
                        
                        CMLoginToken aOwner = global.getSchemaOwner();
                        if (aOwner != null) {
                            aAdminUserName = aOwner.getPlainUsername();
                            aAdminPassword = aOwner.getPlainPassword();
                        }
                        // Only aliases backed by a datasource get a link URL; an alias with its
                        // own ConnectionURL gets null. checkProtectedAreaAuthorization later reads
                        // the link URL of the first alias.
                        linkURL = getApplicationContext().getParam("LinkURL");
                    }
                }
                Logger.DATABASE.info("Connection timout was set to " + aConnectionTimout + " seconds.");
                // This is the only place that sets bFound, the flag that keeps the outer loop over
                // aliases running.
                if (aConnectionURL != null) {
                    bFound = true;
                    
                    Debug.println("Adding alias " + aCurAliasName);
                    
                    if (aConnectionURL != null) {
                        Debug.println("ConnectionURL: " + aConnectionURL);
                    }
                    
                    Debug.println("Sybase strings: " + bSybaseStrings);
                    
                    // remove empty commands
                    Iterator<String> iter = aPostLoginCommands.iterator();
                    // Dropping the padding keeps the commands in index order but closes the gaps,
                    // so PostLoginCommand1 and PostLoginCommand3 become a two-element list in that
                    // order.
                    while (iter.hasNext()) {
                        String aStr = iter.next();
                        if (aStr.length() == 0) {
                            iter.remove();
                        }
                    }
                    
                    try {
                        // If the DBAlias constructor fails, the error is logged and the alias
                        // skipped, without stopping initialization or the remaining passes.
                        DBAlias aAlias = new DBAlias(_aErrors, aCurAliasName,
                                aConnectionURL, bSybaseStrings, aAdminUserName,
                                aAdminPassword, aGetSessionLoginCommand, aPostLoginCommands, aDbUserName, aDbPassword, linkURL, aConnectionTimout);
                        // add the alias
                        if (ConfigTool.readBool(aEnabled, true) == true) {
                            // Enabled defaults to true at this point. An alias with an explicit
                            // URL and no Enabled setting is registered, while a value that
                            // readBool reads as false builds the alias but never adds it.
                            _aSessionMgr.addAlias(aAlias);
                        }
                    } catch (Exception e3) {
                        Debug.print(e3);
                    }
                }
            }
        }// next alias
    }
    
    private String getServletVersion() {
        return new VersionInfo().toString();
    }
    
    /**
     * Returns the version HTML, or the exception message if building it fails, so this method does
     * not throw.
     */
    public String getServletInfo() {
        try {
            return new VersionInfo().getHtml();
        } catch (Exception e) {
            return e.getMessage();
        }
    }



    /**
     * Called each minute by the housekeeping thread, and also on demand through DoHouseKeeping and
     * the maintenance housekeeping subcommand. Every call, manual ones included, advances
     * _nHouseKeepingCounter, so manual calls bring the next load-statistics line forward.
     */
    private void doHousekeeping() {
        Debug.println("doHousekeeping started...");
        ////////////////////////////////////////////
        // Close idle cursors and drop idle sessions
        ////////////////////////////////////////////
        _nHouseKeepingCounter++;
        try {
            // Both tolerances are passed in milliseconds: sessions idle longer than the first and
            // cursors idle longer than the second are handed to the session manager to close.
            _aSessionMgr.closeIdleCursors(_nIdleSessionTolerance, _nIdleCursorTolerance);
            _aRequestMgr.doHousekeeping();
            ////////////////////////////////////////////
            // switch the log file if it exceeds the threshold
            ////////////////////////////////////////////
            if (_aLogfile != null && _aLogfile.length() > _nLogfileThreshold) {
                // The size is checked only once per call, so the file can grow past the threshold
                // by about a minute's worth of output before it is rotated.
                Debug.println("log file has grown larger than " + _nLogfileThreshold
                        + " bytes, switch to new log file");
                switchLogfile();
            }
           
            ////////////////////////////////////////////
            // Log database load
            ////////////////////////////////////////////
            if (_nHouseKeepingCounter == _nLoadLogIntervalMinutes) {
                // With the default interval of 15, a statistics line is written on every 15th call
                // and the counter starts again from zero.
                _nHouseKeepingCounter = 0;
                updateLoadStatistics();                
            }            
        } catch (Exception t) {
            // Any exception from the managers or from the file operations is logged here, so the
            // housekeeping thread keeps running.
            Debug.print(t);
            Debug.println("doHousekeeping raised an unexpected exception.");
        }
        Debug.println("doHousekeeping completed");
    }

    /**
     * Handles one binary request. Protected administrative parameters must pass authorization
     * first, and any administrative response is sent unencrypted. Otherwise the body is read,
     * turned into a RequestHeader plus a data stream and run through the RequestMgr. The reply may
     * be deflated and is then encrypted with the same pooled crypter that handled the request.
     */
    public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException,
            IOException {
        // The counter is incremented before authorization, so every POST appears in the load
        // statistics, including rejected ones.
        _nDoPostCounter.incrementAndGet();
        if (hasParameterFromProtectedArea(aRequest) && !checkProtectedAreaAuthorization(aRequest, aResponse)) {
            return;
        }
        // local vars
        boolean bHttp11 = true;
        
        boolean bEncryptOutgoing = _bEncryption;

        RC4 aCrypter = null;
        
        // no crypter if no encryption is used
        if (_bEncryption) {
            // The crypter is taken from the pool before the try and returned after it, so a
            // request that throws an Exception inside the try still gives it back.
            aCrypter = lockCrypter();
        }
        
        try {
            
            // check the http parameter and create a possible response
            RDbDataOutputStream aResponseDataStream = processHttpParameters(aRequest);
            
            // Administrative output goes out as plain bytes, so bEncryptOutgoing is cleared even
            // when encryption is configured.
            if (aResponseDataStream != null) {
                // response to a servlet parameter
                aResponse.setContentType("application/octet-stream");
                // but now we have a command or a result from a parameter and
                // can't use encryption
                bEncryptOutgoing = false;
            } else {
                long nTime = 0;
                // Timing starts only while profiling is active; the elapsed milliseconds are
                // recorded in slot 0 after the command has run.
                if (DBProfiler.isActive()) {
                    
                    nTime = System.currentTimeMillis();
                }
                
                // process the command in the content part
                DataInputStream aInputStream = null;
                try {
                    // read input stream
                    if (_bEncryption) {
                        // The whole body is read into memory. With encryption on it is passed
                        // through the crypter on the way, so the request header below is parsed
                        // from the decoded bytes.
                        aInputStream = new DataInputStream(StreamTools.toByteArrayInputStream(aRequest.getInputStream(), aCrypter));
                    } else {
                        aInputStream = new DataInputStream(StreamTools.toByteArrayInputStream(aRequest.getInputStream()));
                    }
                } catch (IOException e) {
                    // Flag 8 controls whether the exception is logged; the read failure is always
                    // answered with error 9 below.
                    if ((_nDebugFlags & 8) != 0) {
                        Debug.print(e);
                    }
                    
                    // reading the request failed, respond with error 9
                    aResponseDataStream = new RDbDataOutputStream();
                    // Response header for a failed read: error code 9 with its text from the error
                    // bundle, and 0 in every other field.
                    ResponseHeader aResponseHeader = new ResponseHeader(0, (short) 0,
                            9, 0,
                            _aErrors.getErrorText(9));
                    
                    try {
                        aResponseHeader.write(aResponseDataStream);
                    } catch (Exception aExc) {
                        // if it cannot be written drop it
                    }
                    // Flag 4 logs response headers.
                    if ((_nDebugFlags & 4) != 0) {
                        Debug.println(aResponseHeader.toString());
                    }
                }
                
                // stop processing if we have failed above
                if (aResponseDataStream == null) {
                    // get basic data
                    RequestHeader aRequestHeader = new RequestHeader();
                    
                    // read the request header
                    aRequestHeader.read(aInputStream);
                    
                    // Flag 2 logs the request header together with the HTTP protocol.
                    if ((_nDebugFlags & 2) != 0) {
                        // print the request header
                        Debug.println(aRequestHeader.toString());
                        // print the request protocol
                        String aProtocol = aRequest.getProtocol();
                        if (aProtocol != null) {
                            Debug.println("Request protocol: " + aProtocol);
                        }
                    }
                    // The hash is taken from the X-Content-Hash header and is null when the client
                    // leaves that header out.
                    if (useCommandHash) {
                        String commandHash = aRequest.getHeader("X-Content-Hash");
                        aRequestHeader.setCommandHash(commandHash);
                    }
                    
                    // The content type is set only on this path; the error-9 response above leaves
                    // it unset. The schema-user flag passed to processCommand comes from the X-USU
                    // header.
                    aResponse.setContentType("application/octet-stream");
                    
                    // do the commands
                    aResponseDataStream = _aRequestMgr.processCommand(aRequestHeader, aInputStream, useSchemaUser(aRequest));
                }
                // The time is recorded even when reading the body failed, so the profile also
                // includes error-9 responses.
                if (DBProfiler.isActive()) {
                    DBProfiler.add(0, System.currentTimeMillis() - nTime);
                }
            }
            
            // a copy of the written bytes: a buffered response is sent again and must not be encrypted in place
            byte[] aBytesToSend = Arrays.copyOf(aResponseDataStream.getBuf(), aResponseDataStream.bytesWritten());
            
            // Check for compression
            if (aBytesToSend.length > 1024 /* min compress size */) {
                // Only responses over 1024 bytes are considered, and only when Accept-Encoding
                // mentions deflate. String.valueOf turns a missing header into "null", which never
                // matches. The compressed bytes replace the original only if they are smaller, so
                // a 4000-byte reply that deflates to 1200 bytes is sent as 1200 bytes.
                String hAcceptEncoding = aRequest.getHeader("Accept-Encoding");
                if (String.valueOf(hAcceptEncoding).contains("deflate")) {
                    ByteArrayOutputStream deflate = new ByteArrayOutputStream();
                    // The deflate input comes from the response stream itself, not from
                    // aBytesToSend; the buffer is then reset and reused to collect the compressed
                    // output.
                    aResponseDataStream.writeTo(deflate);
                    byte[] bytes = deflate.toByteArray();
                    deflate.reset();
                    ZipArchiveTools.compress(bytes, deflate);
                    if (deflate.size() < bytes.length) {
                        aBytesToSend = deflate.toByteArray();
                    }
                }
            }
           
            // The crypter is reset before it encrypts the reply, so the outgoing bytes always
            // start from its initial state, however it was used on the request body. Encryption
            // runs after compression, so the client has to decrypt before inflating.
            if (bEncryptOutgoing && aCrypter != null) {
                aCrypter.reset();
                aCrypter.cryptByteArrIntrinsic(aBytesToSend);
            }
            
            // write the result to the outgoing html response stream
            aResponse.setContentLength(aBytesToSend.length);
            OutputStream aRealResponseStream = aResponse.getOutputStream();
            
            // The crypter works in place on this same array, so its length still matches the
            // Content-Length set just above.
            aRealResponseStream.write(aBytesToSend);
            aRealResponseStream.flush();
            
            // close connection now if we are not talking HTTP/1.1
            if (!bHttp11) {
                aRealResponseStream.flush();
                aRealResponseStream.close();
            }
        }
        catch (Exception aExc) {
            // Any failure while processing or writing is only logged; this method sends the client
            // no error status for it.
            Debug.print(aExc);
        }
        // Returning the crypter makes it available to the next request. lockCrypter and
        // releaseCrypter are synchronized, so two concurrent requests never hold the same crypter.
        if (_bEncryption && aCrypter != null) {
            releaseCrypter(aCrypter);
        }
    }

    /**
     * Returns true only for an X-USU header equal to "true", ignoring case; any other value, or no
     * header, gives false.
     */
    private boolean useSchemaUser(HttpServletRequest request) {
        final String param = request.getHeader("X-USU"); // USU: "UseSchemaUser"
        if (param != null && param.length() > 0 && param.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Detects any of eleven administrative parameters that has a non-empty value. ShowDriverInfo
     * and the p parameter are not in this list, so a request carrying only those does not pass
     * through checkProtectedAreaAuthorization.
     */
    private boolean hasParameterFromProtectedArea(HttpServletRequest request) {
        String[] restrictedParameters = new String[] { PARAM_SHOW_INFO, PARAM_SHOW_LOG_FILE, PARAM_SHOW_LOAD_LOG,
                PARAM_RESET_LOAD_LOG, PARAM_DO_HOUSE_KEEPING, PARAM_SET_DEBUG_FLAGS, PARAM_SWITCH_LOG_FILE,
                PARAM_START_PROFILING, PARAM_STOP_PROFILING, PARAM_RESET_PROFILING, PARAM_SHOW_PROFILING };

        for (String param : restrictedParameters) {
            String foundParam = request.getParameter(param);
            if (foundParam != null && foundParam.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers administrative GET requests as text/plain. Authorization is checked only when a
     * protected parameter is present. If processHttpParameters produces no response, the client is
     * redirected to the ShowInfo page or refused with 403.
     */
    public void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
        boolean wasNull = false;
        boolean isUserOk = false;
        if (hasParameterFromProtectedArea(aRequest)) {
            isUserOk = checkProtectedAreaAuthorization(aRequest, aResponse);
            if (!isUserOk) {
                return;
            }
        }
        // no encryption possible
        try (RDbDataOutputStream aResponseDataStream = processHttpParameters(aRequest)) {
            // The null check is remembered because the stream is closed by try-with-resources, and
            // the redirect or 403 is sent after that block.
            wasNull = aResponseDataStream == null;
            if (!wasNull) {
                aResponse.setContentType("text/plain");
                writeDoGetResponse(aResponseDataStream, aResponse);
            }
        }
        
        if (wasNull) {
            // processHttpParameters returns null if no servlet parameters were found.
            // Redirect to the status page if it is available or send a 403 code otherwise.
            if (getApplicationContext().hasStatusPage()) {
                // The redirect adds ShowInfo=1, which is itself a protected parameter, so the
                // follow-up request goes through the authorization check.
                aResponse.sendRedirect(aRequest.getRequestURI() + "?ShowInfo=1");
            } else {
                aResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
        }
    }

    /**
     * Delegates to CMHttpSecurityHelper with a callback that checks the given user and password
     * against the link URL of the first registered alias. With no aliases, every credential is
     * rejected.
     */
    private boolean checkProtectedAreaAuthorization(HttpServletRequest aRequest, HttpServletResponse aResponse)
            throws ServletException, IOException {
        return CMHttpSecurityHelper.checkAuthorization(aRequest, aResponse, (user, pass) -> {
            if (_aSessionMgr.getAliases() == null || _aSessionMgr.getAliases().isEmpty()) {
                return false;
            } else {
                String linkUrl = _aSessionMgr.getAliases().get(0).getLagoLinkUrl();
                return CMHttpSecurityHelper.checkUserWithLink(linkUrl, user, pass);
            }
        });
    }

    /**
     * The content length is the number of bytes written to the buffer. The response stream is
     * closed after the flush, which ends the response.
     */
    private void writeDoGetResponse(RDbDataOutputStream aResponseDataStream, HttpServletResponse aResponse)
            throws IOException {
        int nWritten = aResponseDataStream.bytesWritten();
        aResponse.setContentLength(nWritten);
        OutputStream aRealResponseStream = aResponse.getOutputStream();
        aResponseDataStream.writeTo(aRealResponseStream);
        aRealResponseStream.flush();
        aRealResponseStream.close();
    }
    
    ///////////////////////////////////////////////////////////////////
    // P R I V A T E    M E T H O D
    ///////////////////////////////////////////////////////////////////
    
    /**
     * Print important configuration information.
     * 
     * @return configuration information
     */
    private String[] printConfig() {
        // Collects the servlet-level settings as display lines for ShowInfo and for the
        // maintenance config subcommand. The idle tolerances are stored in milliseconds and
        // divided by 60000 to show minutes again.
        Vector<String> aStrArr = new Vector<String>();
        
        aStrArr.addElement(getServletVersion());
        aStrArr.addElement("Servlet started at " + _aStartedAt.toString());
        aStrArr.addElement("Date: " + new Date());
        aStrArr.addElement("DebugFlags: " + _nDebugFlags);
        aStrArr.addElement("DebugMaxBytes: " + _nLogfileThreshold);
        aStrArr.addElement("IdleSessionTolerance: " + (_nIdleSessionTolerance / 60000) + " minutes");
        aStrArr.addElement("IdleCursorTolerance: " + (_nIdleCursorTolerance / 60000) + " minutes");
        if (_aLogfile != null) {
            aStrArr.addElement("Logfile: " + _aLogfile.getAbsolutePath());
        } else {
            aStrArr.addElement("No Logfile");
        }
        String aProcessing;
        if (_bAsynchronousProcessing) {
            aProcessing = "On";
        } else {
            aProcessing = "Off";
        }
        aProcessing += " (Timeout " + _nTimeout + " seconds)";
        aStrArr.addElement("Asynchronous processing: " + aProcessing);
        
        aStrArr.addElement(useCommandHash ? REMOTE_DB_PROPERTY_COMMANDHASH + ": on" : REMOTE_DB_PROPERTY_COMMANDHASH + ": off");
        
        String aEncryption;
        if (_bEncryption) {
            aEncryption = "On";
        } else {
            aEncryption = "Off";
        }
        aStrArr.addElement("Encryption: " + aEncryption);
        
        // Crypters are created only when none is free, so the sum of these two counts is the peak
        // number of requests that held a crypter at the same time.
        aStrArr.addElement("Available crypters: " + _aReleasedCrypters.size());
        aStrArr.addElement("Locked crypters: " + _aLockedCrypters.size());
        aStrArr.addElement("MonitorLog: " + _aMonitorLog);
        aStrArr.addElement("MonitorSQL: " + _aMonitorSQL);
        
        if (_aLoadLog != null && _aLoadLog.length() > 0) {
            aStrArr.addElement("Logfile for load statistics: " + _aLoadLog + " (update interval " + _nLoadLogIntervalMinutes + " minute(s) )");
        } else {
            aStrArr.addElement("Logfile for load statistics: not specified");
        }
        
        
        
        String[] aResult = new String[aStrArr.size()];
        for (int s = 0; s < aStrArr.size(); s++) {
            aResult[s] = aStrArr.elementAt(s);
        }
        return aResult;
    }
    
    /**
     * Process the parameters given in the servlet URL.
     * <p>
     * The following values are recognized: "ShowInfo", "ShowLogFile", "DoHouseKeeping", ...
     * 
     * @param aRequest
     *            the incoming HTTP request
     */
    public RDbDataOutputStream processHttpParameters(HttpServletRequest aRequest) {
        // Checks each administrative parameter in a fixed order and carries out every one present
        // with a non-empty value. Each builds a new response stream, so the text of the last one
        // checked wins, while the actions of the earlier ones still take effect. For example,
        // DoHouseKeeping=1&SwitchLogFile=1 runs housekeeping and switches the logfile, but only
        // the switch text is returned. Null means no administrative parameter was found.
        RDbDataOutputStream aResponseDataStream = null;
        
        String aParam = aRequest.getParameter(PARAM_SHOW_INFO);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SHOW_INFO);
            
            aResponseDataStream = new RDbDataOutputStream();
            // Closing the PrintWriter at the end of the block flushes all lines into the
            // RDbDataOutputStream that the caller sends.
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // print the general configuration
            {
                // Output order is the servlet configuration, then the session manager's
                // configuration and state, then the request manager's state.
                String[] aRes = printConfig();
                for (int i = 0; i < aRes.length; i++) {
                    out.println(aRes[i]);
                }
                
                // print the session manager configuration and state
                aRes = _aSessionMgr.printConfig();
                for (int i = 0; i < aRes.length; i++) {
                    out.println(aRes[i]);
                }
                aRes = _aSessionMgr.printState();
                for (int i = 0; i < aRes.length; i++) {
                    out.println(aRes[i]);
                }
                
                // print the request manager state
                aRes = _aRequestMgr.printState();
                for (int i = 0; i < aRes.length; i++) {
                    out.println(aRes[i]);
                }
                
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SHOW_LOG_FILE);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SHOW_LOG_FILE);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // send the end of the logfile
            {
                out.println(getServletVersion());
                
                if (_aLogfile != null) {
                    try {
                        byte[] aBuf = new byte[1024];
                        // The value is a byte count, except that 1 stands for 20000: ShowLogFile=1
                        // returns the last 20000 bytes and ShowLogFile=500 the last 500. A
                        // non-numeric value makes parseInt throw, and the reply then says the
                        // logfile cannot be sent.
                        int nAmount = Integer.parseInt(aParam);
                        if (nAmount == 1) {
                            nAmount = 20000;
                        }
                        
                        String aPath = _aLogfile.getAbsolutePath();
                        // The stream is synced before the length is read, then flushed and synced
                        // again below with the start position recomputed, so the tail includes
                        // output written just before this request. For a 50000-byte file and the
                        // default 20000 the copy starts at 30000; for a 12000-byte file it starts
                        // at 0.
                        _aLogfileOStream.getFD().sync();
                        long nLength = _aLogfile.length();
                        out.println("Logfile " + aPath + " (" + nLength + " bytes)");
                        long nStartPos = nLength - nAmount;
                        if (nStartPos < 0) {
                            nStartPos = 0;
                        }
                        
                        out.println("Sending logfile beginning at " + nStartPos);
                        
                        _aLogfileOStream.flush();
                        _aLogfileOStream.getFD().sync();
                        nLength = _aLogfile.length();
                        nStartPos = nLength - nAmount;
                        if (nStartPos < 0) {
                            nStartPos = 0;
                        }
                        
                        // skip moves past the start position, and the rest of the file is copied
                        // in 1024-byte chunks until read returns -1.
                        try (FileInputStream aReader = new FileInputStream(aPath)) {
                            aReader.skip(nStartPos);
                            for (;;) {
                                // Each byte becomes one char, so the text is passed through byte
                                // for byte and multibyte characters are not decoded.
                                int nLen = aReader.read(aBuf);
                                if (nLen != -1) {
                                    for (int i = 0; i < nLen; i++) {
                                        out.print((char) aBuf[i]);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        out.println("");
                        out.println("Cannot send logfile");
                        out.print(e);
                    }
                    out.println("");
                } else {
                    out.println("Logging disabled");
                }
                out.println(PARAM_SHOW_LOG_FILE + " done");
                
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SHOW_LOAD_LOG);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SHOW_LOAD_LOG);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // send the end of the load statistics file
            {
                out.println(getServletVersion());
                
                if (_aLoadLog != null && _aLoadLog.length() > 0) {
                    try {
                        byte[] aBuf = new byte[1024];
                        // Same byte-count rule as ShowLogFile: 1 means the last 20000 bytes, and
                        // any other number is taken literally.
                        int nAmount = Integer.parseInt(aParam);
                        if (nAmount == 1) {
                            nAmount = 20000;
                        }
                        
                        String aPath = _aLoadLog;
                        File aFile = new File(_aLoadLog);
                        long nLength = aFile.length();
                        out.println("File " + aPath + " (" + nLength + " bytes)");
                        long nStartPos = nLength - nAmount;
                        if (nStartPos < 0) {
                            nStartPos = 0;
                        }
                        
                        out.println("Sending file beginning at " + nStartPos);
                        
                        nStartPos = nLength - nAmount;
                        if (nStartPos < 0) {
                            nStartPos = 0;
                        }
                        
                        try (FileInputStream aReader = new FileInputStream(aPath)) {
                            aReader.skip(nStartPos);
                            // The header line is written after the skip, so it appears even when
                            // the tail begins in the middle of a line. Its column order matches
                            // the lines that updateLoadStatistics writes.
                            out.println("Timestamp, Number of accesses in time interval, Current session count, Maximum session count since start of servlet");
                            for (;;) {
                                int nLen = aReader.read(aBuf);
                                if (nLen != -1) {
                                    for (int i = 0; i < nLen; i++) {
                                        out.print((char) aBuf[i]);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        out.println("");
                        out.println("Cannot send logfile");
                        out.print(e);
                    }
                    out.println("");
                } else {
                    out.println("Logging of load statistics is disabled");
                }
                out.println(PARAM_SHOW_LOAD_LOG + " done");
                
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_RESET_LOAD_LOG);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_RESET_LOAD_LOG);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // delete the load statistics file
            {
                out.println(getServletVersion());
                
                if (_aLoadLog != null && _aLoadLog.length() > 0) {
                    try {
                        File aFile = new File(_aLoadLog);
                        // Deleting the file resets the statistics, and updateLoadStatistics
                        // recreates it with its next line because it opens the file in append
                        // mode. The reply says done even if delete failed.
                        aFile.delete();
                    } catch (Exception e) {
                        // ignore it
                    }
                }
                
                out.println(PARAM_RESET_LOAD_LOG + " done");
                
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_DO_HOUSE_KEEPING);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_DO_HOUSE_KEEPING);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // house keeping
            {
                // Housekeeping runs synchronously in the request thread and counts toward the
                // load-log interval like a regular pass.
                doHousekeeping();
                out.println(getServletVersion());
                out.println("House keeping done. See the logfile for further information.");
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SET_DEBUG_FLAGS);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SET_DEBUG_FLAGS);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // set the debug flags
            {
                out.println(getServletVersion());
                
                try {
                    // The value is a bitmask of the flags listed below, so 6 = 2 + 4 logs both
                    // request and response headers. It is stored here and passed to both managers
                    // so that all three agree. An invalid number leaves the previous flags
                    // unchanged.
                    _nDebugFlags = Integer.parseInt(aParam);
                    _aSessionMgr.setDebugFlags(_nDebugFlags);
                    _aRequestMgr.setDebugFlags(_nDebugFlags);
                    
                    out.println("Debug flags set to " + _nDebugFlags);
                    
                } catch (NumberFormatException aExc) {
                    out.println("Invalid debug flags specified: " + aParam);
                }
                
                out.println("Available debug flags:");
                out.println("1 = All calls are logged.");
                out.println("2 = All request headers are logged.");
                out.println("4 = All response headers are logged.");
                out.println("8 = All exceptions are logged.");
                out.println("16 = All SQL statements are logged.");
                out.println("32 = A description of the results is logged.");
                out.println("64 = The input bindings are logged.");
                out.println("128 = The fetched values are logged.");
                out.println("256 = Threading specific information is logged.");
                out.println("32768 = Slow down server");
                out.println("The flags can be added. Note that debug output slows down the server.");
                
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SWITCH_LOG_FILE);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SWITCH_LOG_FILE);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            
            // switch the logfile
            {
                // Forces a rotation whatever the size: the current logfile becomes the .bak file
                // and a new one is started.
                switchLogfile();
                out.println(getServletVersion());
                out.println("Logfile switched.");
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_START_PROFILING);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_START_PROFILING);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            {
                // DBProfiler holds static state, so start, stop, reset and show all act on the
                // single profile that doPost feeds.
                DBProfiler.start();
                out.println(getServletVersion());
                out.println("Profiling started.");
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_STOP_PROFILING);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_STOP_PROFILING);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            {
                DBProfiler.stop();
                out.println(getServletVersion());
                out.println("Profiling stopped");
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_RESET_PROFILING);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_RESET_PROFILING);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            {
                DBProfiler.reset();
                out.println(getServletVersion());
                out.println("Profiling info resetted.");
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SHOW_PROFILING);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SHOW_PROFILING);
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            {
                out.println(getServletVersion());
                out.println("Profiling data:");
                
                String[] aRes = DBProfiler.writeStats();
                for (int i = 0; i < aRes.length; i++) {
                    out.println(aRes[i]);
                }
                out.close();
            }
        }
        
        aParam = aRequest.getParameter(PARAM_SHOW_DRIVER_INFO);
        if (aParam != null && aParam.length() > 0) {
            Debug.println(PARAM_SHOW_DRIVER_INFO);
            
            // The credentials come from the usr and pwd request parameters and are used to connect
            // to every alias.
            String user = aRequest.getParameter("usr");
            String password = aRequest.getParameter("pwd");
            
            aResponseDataStream = new RDbDataOutputStream();
            PrintWriter out = new PrintWriter(aResponseDataStream);
            {
                Debug.println("Getting driver info...");
                // Good bye, if there is no user and password
                if (user == null || user.length() == 0 || password == null || password.length() == 0) {
                    // Missing credentials get an error line that echoes the parameter value, and
                    // no connection is attempted.
                    out.println("Invalid parameters for the command '" + PARAM_SHOW_DRIVER_INFO + "' specified: "
                            + aParam);
                } else {
                    getDriverInfo(out, user, password);
                }
                Debug.println("Driver info retrieved");
                out.close();
            }
        }
        
        // an encrypted command replaces any response created above
        aParam = aRequest.getParameter("p");
        if (aParam != null && aParam.length() > 0) {
            aResponseDataStream = processCryptedHttpParameters(aParam);
        }
        
        return aResponseDataStream;
    }
    
    /**
     * Process the encrypted parameter string given in the servlet URL and
     * return the serialized answer.
     */
    private RDbDataOutputStream processCryptedHttpParameters(
            String aParam) {
        // The p value is handed to RequestParameters, and the entries it yields are read back by
        // name; cmd selects Monitor or Maintenance.
        RequestParameters aReqPar = new RequestParameters();
        aReqPar.setParameter(aParam, true);
        // Check command
        String[] aResponse = null;
        String aCmd = aReqPar.getParameter("cmd");
        if (aCmd != null) {
            if (aCmd.equals("Monitor")) {
                aResponse = doMonitor(aReqPar);
            } else if (aCmd.equals("Maintenance")) {
                aResponse = doMaintenance(aReqPar);
            }
        }
        // Return error message if there is some problem
        if (aResponse == null) {
            // Any other cmd value, or none at all, gets the single line "Invalid command".
            String[] aAnswer = { "Invalid command" };
            aResponse = aAnswer;
        }
        // Send answer
        RDbDataOutputStream aResponseDataStream = null;
        try {
            aResponseDataStream = new RDbDataOutputStream();
            // Java serialization writes the String array as one object, so the client must read it
            // back with ObjectInputStream.readObject. If an IOException occurs, the stream is
            // returned holding whatever was written before it.
            ObjectOutputStream out = new ObjectOutputStream(aResponseDataStream);
            // Don't use a printWriter because this cannot deal properly with the separators
            // between the array elements, so value may get mixed up
            out.writeObject(aResponse);
            out.close();
        } catch (IOException e) {
            // nothing to be done here
        }
        return aResponseDataStream;
    }
    
    /**
     * Do the monitoring. The parameter "u" contains user and password separated by a blank.
     */
    private String[] doMonitor(RequestParameters aReqPar) {
        // Splits the u parameter at blanks and uses the first two tokens as username and password
        // for Monitor.doMonitor; the results go to the monitor log, not into the reply. A value
        // with fewer than two tokens makes nextToken throw NoSuchElementException, which this
        // method does not catch.
        String[] aResponse = null;
        
        String aUser = aReqPar.getParameter("u");
        if (aUser != null) {
            String aUsername = null;
            String aPassword = null;
            StringTokenizer aTokenizer = new StringTokenizer(aUser, " ");
            aUsername = aTokenizer.nextToken();
            aPassword = aTokenizer.nextToken();
            _aMonitor.doMonitor(aUsername, aPassword);
            String[] aAnswer = { "Monitoring done, see monitor log file." };
            aResponse = aAnswer;
        } else {
            String[] aAnswer = { "Monitoring failed, user/password not specified." };
            aResponse = aAnswer;
        }
        
        return aResponse;
    }
    
    /**
     * Process the given SQL statement aCmd using the given alias aAliasname under the credentials given in aUser and
     * aPassword
     * 
     * @param aAliasname
     *            The name of the database alias to connect to
     * @param aUsername
     *            The user to use for logging into the database
     * @param aPassword
     *            The password to use for logging into the database
     * @param aCmd
     *            The SQL statement to execute
     * @return informational list of strings containing the outcome of the SQL statement
     */
    private String[] doSQL(String aAliasname, String aUsername, String aPassword,
            String aCmd) {
        // Connects through the named alias and walks every result of the statement in the usual
        // JDBC loop: execute, then getMoreResults, until there is no result set and the update
        // count is -1. Update results become "Count: n" lines. A result set becomes a header of
        // column names joined by spaces, followed by one tab-separated line per row.
        Vector<String> aStrArr = new Vector<String>();
        DBAlias aAlias = _aSessionMgr.getAlias(aAliasname);
        if (aAlias == null) {
            aStrArr.addElement("Alias name not found.");
        } else {
            // Connection and statement are closed by try-with-resources even if execution fails;
            // aAlias::getDBLoginToken is passed to connect as a method reference.
            try (Connection aCon = aAlias.connect(aUsername, aPassword, aAlias::getDBLoginToken);
                    Statement aStmt = aCon.createStatement()) {
                // Debug info
                Debug.println("Executing: " + aCmd);
                // Execute the statement
                boolean bResultSet = aStmt.execute(aCmd);
                // Debug info
                Debug.println("Executed!");
                boolean bAbort = false;
                // A statement that yields neither a result set nor an update count adds no lines
                // at all.
                if (!bResultSet && aStmt.getUpdateCount() == -1) {
                    bAbort = true;
                }
                while (!bAbort) {
                    if (!bResultSet) {
                        aStrArr.addElement("Count: " + aStmt.getUpdateCount());
                    } else {
                        try (ResultSet aResultSet = aStmt.getResultSet()) { 
                            ResultSetMetaData aMetaData = aResultSet.getMetaData();
                            if (aMetaData != null) {
                                int nColCount = aMetaData.getColumnCount();
                                StringBuilder aLine = new StringBuilder();
                                int c;
                                // Write the description line first
                                for (c = 0; c < nColCount; c++) {
                                    if (c > 0) {
                                        aLine.append(' ');
                                    }
                                    aLine.append(aMetaData.getColumnName(c + 1));
                                }
                                aStrArr.addElement(aLine.toString());
                                // Iterate over the data now
                                while (aResultSet.next()) {
                                    aLine.setLength(0);
                                    for (c = 0; c < nColCount; c++) {
                                        Object aObj = aResultSet.getObject(c + 1);
                                        if (c > 0) {
                                            aLine.append('\t');
                                        }
                                        // For example, a row with the values 1 and SQL NULL is
                                        // rendered as 1, a tab, and the text NULL.
                                        if (aObj != null) {
                                            aLine.append(aObj.toString());
                                        } else {
                                            // Note: SQL NULL is returned by null.
                                            aLine.append("NULL");
                                        }
                                    }
                                    aStrArr.addElement(aLine.toString());
                                }
                            }
                        }
                    }
                    bResultSet = aStmt.getMoreResults();
                    bAbort = false;
                    if (!bResultSet && aStmt.getUpdateCount() == -1) {
                        bAbort = true;
                    }
                } // End of while-loop iterating over result
                aCon.close();
            } catch (Exception e) {
                // Debug info
                Debug.print(e);
                // The exception message is appended after any lines already collected, so partial
                // output of a multi-result statement is kept.
                aStrArr.addElement(e.getMessage());
            }
        }
        
        String[] aResult = new String[aStrArr.size()];
        for (int i = 0; i < aStrArr.size(); i++) {
            aResult[i] = aStrArr.elementAt(i);
        }
        return aResult;
    }
    
    
    
    /**
     * Contains possible commands and configuration values while maintenance<br>
     * - Password check<br>
     * - Login data for SQL connections<br>
     * - Major servlet configuration<br>
     * - Sessions<br>
     * Method structure: <code>
     * String[] ...(RequestParameters) {
     *     String[] aResult = new String[0];
     *     String aSubCmd = aRequestParameters.getParameter("subcmd");
     * 
     *     if (<check password>) {
     *         // return result if password is not ok
     *     } else if (<subcommand1>.equals(aSubCmd)) {
     *         // do important stuff and return result
     *     } else if (<subcommand2>.equals(aSubCmd)) {
     *         // do important stuff and return result
     *     } else if (...) {
     *         ...
     *     } else { // aSubCmd not found
     *         // return result for unknown subcommand
     *     }
     * }
     * </code>
     * <p>
     * Subcommands:<br>
     * ping: Test communication<br>
     * status: Show state of RemoteDB<br>
     * config: Show config of RemoteDB<br>
     * housekeeping: Do a housekeeping<br>
     * debugflags: Show and / or change debugflags<br>
     * startprofiling: Start Profiling<br>
     * stopprofiling: Stop Profiling<br>
     * showprofiling: Show Profiling<br>
     * resetprofiling: Reset Profiling<br>
     * switchlogfile: Switch logfile<br>
     * sql: Send SQL<br>
     * login: Set login data used while sql<br>
     * logout: Clears login data used while sql<br>
     * 
     * 
     * @param aRequestParameters
     *            incoming parameters
     * @return response
     */
    private String[] doMaintenance(RequestParameters aRequestParameters) {
        // Commands
        String aPing = "ping";
        String aStatus = "status";
        String aHousekeeping = "housekeeping";
        String aConfig = "config";
        String aDebugFlags = "debugflags";
        String aStartProfiling = "startprofiling";
        String aStopProfiling = "stopprofiling";
        String aShowProfiling = "showprofiling";
        String aResetProfiling = "resetprofiling";
        String aSwitchLogfile = "switchlogfile";
        
        String aSQL = "sql";
        String aLogin = "login";
        String aLogout = "logout";
        
        String[] aResult = new String[0];
        int i = 0;
        String aSubCmd = aRequestParameters.getParameter("subcmd");
        
        // Every subcommand needs the parameter p to equal the maintenance password. A missing p
        // fails the equals test, and the reply is just "refused".
        if (!_aMaintenancePassword.equals(aRequestParameters.getParameter("p"))) {
            // wrong maintenance password -> deny all commands
            String[] aAnswer = { "refused" };
            aResult = aAnswer;
        } else if (aPing.equals(aSubCmd)) {
            // Ping gives information what is possible
            String[] aAnswer = { "RemoteDB servlet " + getServletVersion() + " contacted",
                    "commands are:",
                    aPing, aStatus, aConfig, aHousekeeping, aDebugFlags + " <Number>",
                    aSwitchLogfile, aStartProfiling, aStopProfiling, aShowProfiling,
                    aResetProfiling, aLogin + " <Aliasname> <Username> <Password>",
                    aLogout, aSQL + " <Command>" };
            aResult = aAnswer;
        } else if (aStatus.equals(aSubCmd)) {
            // Status of important components
            String[] aSessionMgrState = _aSessionMgr.printState();
            String[] aRequestMgrState = _aRequestMgr.printState();
            // Status puts the session manager lines first, followed by the request manager lines.
            aResult = new String[aSessionMgrState.length + aRequestMgrState.length];
            for (i = 0; i < aSessionMgrState.length; i++) {
                aResult[i] = aSessionMgrState[i];
            }
            for (i = 0; i < aRequestMgrState.length; i++) {
                aResult[i + aSessionMgrState.length] = aRequestMgrState[i];
            }
        } else if (aConfig.equals(aSubCmd)) {
            // Config of important components
            String[] aCfg = printConfig();
            // Config joins the printConfig lines with the session manager's configuration; the
            // request manager is not included.
            String[] aSessionMgrCfg = _aSessionMgr.printConfig();
            aResult = new String[aCfg.length + aSessionMgrCfg.length];
            for (i = 0; i < aCfg.length; i++) {
                aResult[i] = aCfg[i];
            }
            for (i = 0; i < aSessionMgrCfg.length; i++) {
                aResult[i + aCfg.length] = aSessionMgrCfg[i];
            }
        } else if (aHousekeeping.equals(aSubCmd)) {
            // Housekeeping
            doHousekeeping();
            String[] aAnswer = { "Housekeeping done." };
            aResult = aAnswer;
        } else if (aDebugFlags.equals(aSubCmd)) {
            // Set debug flags
            String aParam = aRequestParameters.getParameter("p1");
            if (aParam != null) {
                try {
                    // The flags use the same bitmask as SetDebugFlags and are read from p1;
                    // without p1 the list of flags is returned and nothing changes.
                    _nDebugFlags = Integer.parseInt(aParam);
                    _aSessionMgr.setDebugFlags(_nDebugFlags);
                    _aRequestMgr.setDebugFlags(_nDebugFlags);
                    String[] aAnswer = { "Debug flags changed successfully." };
                    aResult = aAnswer;
                } catch (NumberFormatException aExc) {
                    String[] aAnswer = { "Invalid debug flags specified." };
                    aResult = aAnswer;
                }
            } else {
                String[] aAnswer = {
                        "Available debug flags:",
                        "1 = All calls are logged.",
                        "2 = All request headers are logged.",
                        "4 = All response headers are logged.",
                        "8 = All exceptions are logged.",
                        "16 = All SQL statements are logged.",
                        "32 = A description of the results is logged.",
                        "64 = The input bindings are logged.",
                        "128 = The fetched values are logged.",
                        "256 = Threading specific information is logged.",
                        "32768 = Slow down server to enforce pending responses.",
                        "Note: The flags can be added. Debug output slows down the server." };
                aResult = aAnswer;
            }
        } else if (aStartProfiling.equals(aSubCmd)) {
            // Start profiling
            DBProfiler.start();
            String[] aAnswer = { "Profiling started." };
            aResult = aAnswer;
        } else if (aStopProfiling.equals(aSubCmd)) {
            // Stop profiling
            DBProfiler.stop();
            String[] aAnswer = { "Profiling stopped." };
            aResult = aAnswer;
        } else if (aShowProfiling.equals(aSubCmd)) {
            // Show profiling
            aResult = DBProfiler.writeStats();
        } else if (aResetProfiling.equals(aSubCmd)) {
            // Reset profiling
            DBProfiler.reset();
            String[] aAnswer = { "Profiling reset." };
            aResult = aAnswer;
        } else if (aSwitchLogfile.equals(aSubCmd)) {
            // Switch logfile
            switchLogfile();
            String[] aAnswer = { "Logfile switched." };
            aResult = aAnswer;
        } else if (aLogin.equals(aSubCmd)) {
            // Set other login data
            _aLoginAliasname = aRequestParameters.getParameter("p1");
            _aLoginUsername = aRequestParameters.getParameter("p2");
            _aLoginPassword = aRequestParameters.getParameter("p3");
            if (_aLoginAliasname == null || _aLoginUsername == null || _aLoginPassword == null) {
                String[] aAnswer = { "Usage: login <Aliasname> <Username> <Password>" };
                aResult = aAnswer;
            } else {
                String[] aAnswer = { "Login data set successfully." };
                aResult = aAnswer;
            }
        } else if (aLogout.equals(aSubCmd)) {
            // Clear login data
            _aLoginAliasname = null;
            _aLoginUsername = null;
            _aLoginPassword = null;
            String[] aAnswer = { "Login data cleared." };
            aResult = aAnswer;
        } else if (aSQL.equals(aSubCmd)) {
            // Send SQL statement
            // Collect SQL statement from the parameters p1, p2, ...
            StringBuilder aBuf = new StringBuilder();
            String aParam = null;
            int n = 1;
            // Collects p1, p2, ... up to the first missing index and joins them with single
            // blanks. So p1="select", p2="*", p3="from t;" gives "select * from t" once the
            // trailing semicolon is cut, and a gap at p2 stops after p1.
            do {
                String aPName = "p" + n;
                aParam = aRequestParameters.getParameter(aPName);
                if (aParam != null) {
                    if (n > 1) {
                        aBuf.append(' ');
                    }
                    aBuf.append(aParam);
                }
                n++;
            } while (aParam != null);
            // Remove a possible trailing semicolon
            if (aBuf.length() > 0 && aBuf.charAt(aBuf.length() - 1) == ';') {
                aBuf.setLength(aBuf.length() - 1);
            }
            String aSQLCmd = aBuf.toString();
            // Process SQL statement
            if (_aLoginAliasname == null || _aLoginUsername == null || _aLoginPassword == null) {
                String[] aAnswer = { "Login data is missing. (use command 'login')." };
                aResult = aAnswer;
            } else {
                // The statement runs against the alias and under the credentials stored by the
                // last login.
                if (aSQLCmd.length() > 0) {
                    aResult = doSQL(_aLoginAliasname, _aLoginUsername, _aLoginPassword, aSQLCmd);
                } else {
                    String[] aAnswer = { "Usage: sql <Alias> <Username> <Password> <Command>" };
                    aResult = aAnswer;
                }
            }
        } else {
            String[] aAnswer = { "The servlet did not recognize the command." };
            aResult = aAnswer;
        }
        
        return aResult;
    }
    
    /**
     * Locks a crypter for exclusive use and returns it.
     * 
     * @return the locked crypter
     */
    private synchronized RC4 lockCrypter() {
        // A new crypter is created only when none is free, and the one released most recently is
        // handed out. Because the pool was just refilled, the nCount check always finds at least
        // one. The pool grows to the peak number of concurrent encrypted requests and never
        // shrinks.
        if (_aReleasedCrypters.size() == 0) {
            RC4 aCrypter = RC4Builder.newRemoteDbCrypter();
            _aReleasedCrypters.addElement(aCrypter);
        }
        
        RC4 aResult = null;
        
        int nCount = _aReleasedCrypters.size();
        if (nCount != 0) {
            aResult = (RC4) _aReleasedCrypters.elementAt(nCount - 1);
            _aReleasedCrypters.removeElementAt(nCount - 1);
            _aLockedCrypters.addElement(aResult);
        }
        
        return aResult;
    }
    
    /**
     * Releases a locked crypter so that it can be reused
     * 
     * @param aCrypter
     *            the crypter which is no longer in use
     */
    private synchronized void releaseCrypter(RC4 aCrypter) {
        // A null crypter is ignored; otherwise it moves from the locked list to the released list.
        if (aCrypter != null) {
            _aLockedCrypters.removeElement(aCrypter);
            _aReleasedCrypters.addElement(aCrypter);
        }
    }
    
    /**
     * Print the JDBC driver information of each alias
     * 
     * @param rOut
     *            Output goes there.
     * @param user
     *            The user to use for logging into the database
     * @param password
     *            The password to use for logging into the database
     */
    private void getDriverInfo(PrintWriter rOut, String user, String password) {
        // Prints driver and database product details for each alias, connecting with the given
        // credentials. A failure for one alias is printed into the reply, and the loop goes on
        // with the next alias.
        try {
            List<DBAlias> aAliases = _aSessionMgr.getAliases();
            for (int i = 0; i < aAliases.size(); i++) {
                try {
                    DBAlias aAlias = aAliases.get(i);
                    rOut.println("\nAlias name: " + aAlias.getAliasName());
                    // connect may return null, which is reported as "Can't connect" instead of
                    // being treated as an exception.
                    Connection aCon = aAlias.connect(user, password, aAlias::getDBLoginToken);
                    if (aCon == null) {
                        rOut.println("- Can't connect.");
                    } else {
                        DatabaseMetaData dmd = aCon.getMetaData();
                        if (dmd == null) {
                            rOut.println("- No database meta data available.");
                        } else {
                            try {
                                rOut.println("- DriverVersion:          " + dmd.getDriverVersion());
                                rOut.println("- DriverMajorVersion:     " + dmd.getDriverMajorVersion());
                                rOut.println("- DriverMinorVersion:     " + dmd.getDriverMinorVersion());
                                rOut.println("- DriverName:             " + dmd.getDriverName());
                                rOut.println("- DatabaseProductName:    " + dmd.getDatabaseProductName());
                                rOut.println("- DatabaseProductVersion: " + dmd.getDatabaseProductVersion());
                            } catch (Exception aExc2) {
                                rOut.println(aExc2);
                            }
                            aCon.close();
                        }
                    }
                } catch (Exception aExc1) {
                    rOut.println(aExc1);
                }
            }
        } catch (Exception aExc) {
            rOut.println(aExc);
        }
    } 
    
    /**
     * Write a line with the current time and the count of calls to the method doPost
     */
    private void updateLoadStatistics() {
        // Get the current counter value and reset the counter.
        int nDoPostCounter = _nDoPostCounter.get();
        // The counter is reset even when no load log is configured, so each interval counts its
        // own POST calls from zero.
        _nDoPostCounter.set(0);
        // open the load log file and write the current values
        if (_aLoadLog != null && _aLoadLog.length() != 0) {
            Debug.println("Updating load statistics...");
            // The file is opened in append mode each time, so each interval adds one line of four
            // comma-separated values. These are the date and time in the JVM locale's medium
            // format, the POST count for the interval, the current session count and the maximum
            // session count since start.
            try (FileWriter aWriter = new FileWriter(_aLoadLog, true) ) {
                PrintWriter aPrintWriter = new PrintWriter(aWriter);
                Date aNow = new Date();
                StringBuilder aBuf = new StringBuilder();
                aBuf.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(aNow));
                aBuf.append(',');
                aBuf.append(nDoPostCounter);
                aBuf.append(',');
                aBuf.append(_aSessionMgr.getSessionCount());
                aBuf.append(',');
                aBuf.append(_aSessionMgr.getMaxSessionCount());
                aPrintWriter.println(aBuf.toString());
                aPrintWriter.flush();
                aPrintWriter.close();
            } catch (Exception e) {
                Debug.print(e);
            }
            Debug.println("Load statistics updated");
        }
    }
    
    @Override
    public CMConfigurationType getConfigurationType() {
        return CMConfigurationType.LOCAL;
    }
    
    @Override
    public ApplicationId getApplicationId() {
        return ApplicationId.REMOTE_DB;
    }
}
