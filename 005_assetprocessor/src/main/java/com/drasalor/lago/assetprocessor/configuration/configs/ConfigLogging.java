/*
 * Holds the logging settings that ConfigurationTools.initLogging reads, filled by key through the
 * PropertyEntry constants with values already trimmed.
 */
package com.drasalor.lago.assetprocessor.configuration.configs;

import org.springframework.stereotype.Component;

/**
 * Logging specific configuration properties.
 */
@Component
public class ConfigLogging
{
    /**
     * The log folder must name an existing directory, otherwise initLogging stops startup with a
     * fatal error.
     */
    public final PropertyEntry PROPERTY_LOG_FILES_DIR = new PropertyEntry("LogFilesDir", this::setLogFilesDir);
    /**
     * Each filter value is either blank, which leaves that category's level unchanged, or the name
     * of a Debug.Level constant in any case; any other text is fatal.
     */
    public final PropertyEntry PROPERTY_LOG_FILTER_APPLICATION = new PropertyEntry("LogFilterApplication", this::setFilterApplication);
    public final PropertyEntry PROPERTY_LOG_FILTER_DATABASE = new PropertyEntry("LogFilterDatabase", this::setFilterDatabase);
    public final PropertyEntry PROPERTY_LOG_FILTER_FILE = new PropertyEntry("LogFilterFile", this::setFilterFile);
    public final PropertyEntry PROPERTY_LOG_FILTER_HTTP = new PropertyEntry("LogFilterHttp", this::setFilterHttp);
    public final PropertyEntry PROPERTY_LOG_FILTER_SERVER = new PropertyEntry("LogFilterServer", this::setFilterServer);
    public final PropertyEntry PROPERTY_LOG_FILTER_PERFORMANCE = new PropertyEntry("LogFilterPerformance", this::setFilterPerformance);
    /**
     * LogToConsole and Log are switches: "on" in any case, or a value ConfigTool.readBool reads as
     * true, turns them on.
     */
    public final PropertyEntry PROPERTY_LOG_TO_CONSOLE = new PropertyEntry("LogToConsole", this::setLogToConsole);
    public final PropertyEntry PROPERTY_LOG = new PropertyEntry("Log", this::setLog);

    private String logFilesDir;
    private String filterApplication;
    private String filterDatabase;
    private String filterFile;
    private String filterHttp;
    private String filterServer;
    private String filterPerformance;
    /**
     * When not switched on, initLogging removes the existing debug printers before adding the file
     * printer.
     */
    private String logToConsole;
    /**
     * When switched on, initLogging calls Debug.on before anything else.
     */
    private String log;

    public String getLogFilesDir()
    {
        return logFilesDir;
    }

    public void setLogFilesDir(String logFilesDir)
    {
        this.logFilesDir = logFilesDir;
    }

    public String getFilterApplication()
    {
        return filterApplication;
    }

    public void setFilterApplication(String filterApplication)
    {
        this.filterApplication = filterApplication;
    }

    public String getFilterDatabase()
    {
        return filterDatabase;
    }

    public void setFilterDatabase(String filterDatabase)
    {
        this.filterDatabase = filterDatabase;
    }

    public String getFilterFile()
    {
        return filterFile;
    }

    public void setFilterFile(String filterFile)
    {
        this.filterFile = filterFile;
    }

    public String getFilterHttp()
    {
        return filterHttp;
    }

    public void setFilterHttp(String filterHttp)
    {
        this.filterHttp = filterHttp;
    }

    public String getFilterServer()
    {
        return filterServer;
    }

    public void setFilterServer(String filterServer)
    {
        this.filterServer = filterServer;
    }

    public String getFilterPerformance()
    {
        return filterPerformance;
    }

    public void setFilterPerformance(String filterPerformance)
    {
        this.filterPerformance = filterPerformance;
    }

    public String getLogToConsole()
    {
        return logToConsole;
    }

    public void setLogToConsole(String logToConsole)
    {
        this.logToConsole = logToConsole;
    }

    public String getLog()
    {
        return log;
    }

    public void setLog(String log)
    {
        this.log = log;
    }
}
