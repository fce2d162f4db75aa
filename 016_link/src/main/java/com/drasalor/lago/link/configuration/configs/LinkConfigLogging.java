package com.drasalor.lago.link.configuration.configs;

import org.springframework.stereotype.Component;

/**
 * Holds the logging settings as raw strings. Values come in through PropertyEntry, trimmed, and
 * null passes through unchanged. Nothing here checks or interprets them.
 */
@Component
public class LinkConfigLogging {

    /**
     * Each entry binds a property key to a setter on this instance. Renaming a key changes which
     * line of the file fills the field.
     */
    public final PropertyEntry PROPERTY_LOG_FILES_DIR = new PropertyEntry("LogFilesDir", this::setLogFilesDir);
    /**
     * The keys carry a "Log" prefix that the setter and field names drop, so
     * "LogFilterApplication" fills filterApplication.
     */
    public final PropertyEntry PROPERTY_LOG_FILTER_APPLICATION = new PropertyEntry("LogFilterApplication",
            this::setFilterApplication);
    public final PropertyEntry PROPERTY_LOG_FILTER_DATABASE = new PropertyEntry("LogFilterDatabase", this::setFilterDatabase);
    public final PropertyEntry PROPERTY_LOG_FILTER_FILE = new PropertyEntry("LogFilterFile", this::setFilterFile);
    public final PropertyEntry PROPERTY_LOG_FILTER_HTTP = new PropertyEntry("LogFilterHttp", this::setFilterHttp);
    public final PropertyEntry PROPERTY_LOG_FILTER_SERVER = new PropertyEntry("LogFilterServer", this::setFilterServer);
    public final PropertyEntry PROPERTY_LOG_FILTER_PERFORMANCE = new PropertyEntry("LogFilterPerformance",
            this::setFilterPerformance);
    public final PropertyEntry PROPERTY_LOG_TO_CONSOLE = new PropertyEntry("LogToConsole", this::setLogToConsole);
    /**
     * The bare key "Log" is separate from the per-area filter keys above; each one fills its own
     * field.
     */
    public final PropertyEntry PROPERTY_LOG = new PropertyEntry("Log", this::setLog);


    /**
     * The definition of where the log files should be stored
     */
    private String logFilesDir;

    /**
     * The definition of which application logs should be stored
     */
    private String filterApplication;
    /**
     * The definition of which database logs should be stored
     */
    private String filterDatabase;

    /**
     * The definition of which file logs should be stored
     */
    private String filterFile;

    /**
     * The definition of which Http logs should be stored
     */
    private String filterHttp;

    /**
     * The definition of which server logs should be stored
     */
    private String filterServer;

    /**
     * The definition of which performance logs should be stored
     */
    private String filterPerformance;

    /**
     * Defines which log messages are logged to the console
     */
    private String logToConsole;

    /**
     * The definition of which logs should be stored
     */
    private String log;

    public String getLogFilesDir() {
        return logFilesDir;
    }

    public void setLogFilesDir(String logFilesDir) {
        this.logFilesDir = logFilesDir;
    }

    public String getFilterApplication() {
        return filterApplication;
    }

    public void setFilterApplication(String filterApplication) {
        this.filterApplication = filterApplication;
    }

    public String getFilterDatabase() {
        return filterDatabase;
    }

    public void setFilterDatabase(String filterDatabase) {
        this.filterDatabase = filterDatabase;
    }

    public String getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(String filterFile) {
        this.filterFile = filterFile;
    }

    public String getFilterHttp() {
        return filterHttp;
    }

    public void setFilterHttp(String filterHttp) {
        this.filterHttp = filterHttp;
    }

    public String getFilterServer() {
        return filterServer;
    }

    public void setFilterServer(String filterServer) {
        this.filterServer = filterServer;
    }

    public String getFilterPerformance() {
        return filterPerformance;
    }

    public void setFilterPerformance(String filterPerformance) {
        this.filterPerformance = filterPerformance;
    }

    public String getLogToConsole() {
        return logToConsole;
    }

    public void setLogToConsole(String logToConsole) {
        this.logToConsole = logToConsole;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
