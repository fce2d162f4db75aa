/*
 * Static helpers that apply logging settings and turn configuration problems into fatal errors.
 * Each failing check prints a framed message through showFatalConfigurationError, which forces
 * debug output on, and then throws ComoRuntimeException with ErrorType.CONFIGURATION_ERROR.
 * initLogging sets up the Debug output from the system logging section: it removes all printers
 * when console logging is off, switches output on, adds a file printer in the log folder and sets
 * per-category filter levels.
 */
package com.drasalor.aem.configuration;

import com.drasalor.aem.SpringBootWebApplication;
import com.drasalor.aem.configuration.configs.system.ConfigLogging;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationTools {
    private ConfigurationTools() {
    }

    public static void initLogging(ConfigLogging configLogging) {
        // Printers are removed before the file printer is added, so with console logging off the
        // file printer is the only one this method leaves.
        if (!isEnabled(configLogging.getLogToConsole())) {
            Debug.removeAllDebugPrinters();
        }
        if (isEnabled(configLogging.getLog())) {
            Debug.on();
        }

        String logFilesDir = configLogging.getLogFilesDir();
        // A missing or blank folder setting is fatal, and so is a path that is not an existing
        // directory; the folder is never created.
        if (StringTools.isEmpty(logFilesDir)) {
            String error = "Log folder not specified";
            showFatalConfigurationError(error);
            throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR);
        }

        File path = new File(logFilesDir);
        if (path.isDirectory()) {
            String name = "LagoAEM";
            // Any printer already named LagoAEM is removed first, so a repeated call does not add
            // a second one.
            Debug.removeDebugPrinter(name);
            try {
                Debug.addDebugPrinter(new DebugPrinter(name, path, "yyyy-MM-dd'.log'"));
            } catch (FileNotFoundException e) {
                showFatalConfigurationError(String.format("Log file not found [%s]", e.getMessage()));
                throw new ComoRuntimeException("Log file not found", ErrorType.CONFIGURATION_ERROR, e);
            }

            Debug.println("");
            // Padding "#" on the left to 50 characters gives a row of 50 '#'.
            Debug.println(StringUtils.leftPad("#", 50, "#"));
            Debug.println(String.format("LagoAEM (v%s)", SpringBootWebApplication.getFullVersionNumber()));
            Debug.println(StringUtils.leftPad("#", 50, "#"));
            Debug.println("Init logging");

            // Each category gets its own level, and a blank setting leaves that category's filter
            // unchanged.
            setFilter(configLogging.getFilterApplication(), "APPLICATION");
            setFilter(configLogging.getFilterDatabase(), "DATABASE");
            setFilter(configLogging.getFilterFile(), "FILE");
            setFilter(configLogging.getFilterHttp(), "HTTP");
            setFilter(configLogging.getFilterServer(), "SERVER");
            setFilter(configLogging.getFilterPerformance(), "PERFORMANCE");
        } else {
            String error = String.format("Log folder not found [%s]", path);
            showFatalConfigurationError(error);
            throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR);
        }
    }

    private static void setFilter(String value, String filter) {
        // Matching ignores case through toUpperCase, and a value that names no Debug.Level
        // constant is fatal.
        if (StringUtils.isNoneBlank(value)) {
            try {
                Debug.Level level = Debug.Level.valueOf(value.toUpperCase());
                Debug.setFilter(filter, level.value);
            } catch (IllegalArgumentException e) {
                String error = String.format("Unknown filter level: %s", value);
                showFatalConfigurationError(error);
                throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR, e);
            }
        }
    }

    private static boolean isEnabled(String param) {
        // True for "on" in any letter case; otherwise ConfigTool.readBool decides, with false as
        // the default.
        return "ON".equalsIgnoreCase(param) || ConfigTool.readBool(param, false);
    }

    public static void checkConfigurationMandatoryProperty(String configPath, String propertyName, String value) {
        // Blank covers null, empty and whitespace-only values, and the message names both the
        // section and the property.
        if (StringUtils.isBlank(value)) {
            String error = String.format("Required configuration property not specified [%s -> %s]", configPath, propertyName);
            showFatalConfigurationError(error);
            throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR);
        }
    }

    public static void checkTaskMandatoryProperty(String configPath, String propertyName, String value) {
        // Same check as for configuration properties, differing only in the error text, which
        // names a task.
        if (StringUtils.isBlank(value)) {
            String error = String.format("Required task configuration property not specified [%s -> %s]", configPath, propertyName);
            showFatalConfigurationError(error);
            throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR);
        }
    }

    public static String decryptPassword(String configPath, String propertyName, final String password, PwCrypt pwCrypt) {
        // Any exception from pwCrypt becomes a configuration error that names the section and
        // property, and the password itself is not printed.
        try {
            return pwCrypt.decrypt(password);
        } catch (Exception e) {
            String error = String.format("Not possible to decrypt the password [%s -> %s]", configPath, propertyName);
            showFatalConfigurationError(error);
            throw new ComoRuntimeException(error, ErrorType.CONFIGURATION_ERROR);
        }
    }

    public static void showFatalConfigurationError(String message) {
        // Only prints, and callers throw afterwards. Debug.on() makes the message appear even when
        // the configuration switched logging off.
        Debug.on();
        Debug.println("");
        Debug.println(String.format("%s %s ERROR %s", StringUtils.leftPad("*", 50, "*"), SpringBootWebApplication.APP_NAME, StringUtils.leftPad("*", 50, "*")));
        Debug.println("Error in configuration file:");
        Debug.println(message);
        Debug.println(StringUtils.leftPad("*", 114, "*"));
        Debug.println("");
    }


}
