/*
 * Static helpers shared by the startup checks: logging setup, checks for mandatory and decryptable
 * properties, and a common fatal-error banner. Each failing check prints the banner through
 * showFatalConfigurationError and then throws a RuntimeException. The caller therefore gets both a
 * visible message and an exception to record. Because the banner switches Debug output on, it is
 * printed even when logging is otherwise disabled.
 */
package com.drasalor.dashboard.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.dashboard.SpringBootWebApplication;
import com.drasalor.dashboard.configuration.configs.ConfigLogging;
import com.drasalor.dashboard.configuration.configs.PropertyEntry;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationTools {

    /**
     * Turns Debug on when the log switch is enabled, then requires an existing log directory. It
     * attaches a file printer there, writes a start banner and applies per-category filter levels.
     * Any failure prints a fatal banner and throws.
     */
    public static void initLogging(ConfigLogging configLogging) {
        if (isEnabled(configLogging.getLog())) {
            Debug.on();
        }

        String logFilesDir = configLogging.getLogFilesDir();

        // A missing or empty log directory is fatal, because later checks need somewhere to report
        // to.
        if (StringTools.isEmpty(logFilesDir)) {
            String error = "Log folder not specified";
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }

        File path = new File(logFilesDir);
        // The path must exist and be a directory; a plain file or a nonexistent path takes the
        // else branch and is fatal.
        if (path.isDirectory()) {
            // Replace any previously attached DebugPrinter of our own
            String name = "LagoLauncher";

            // Removing the printer by name first means calling initLogging again replaces its
            // printer rather than adding a second one.
            Debug.removeDebugPrinter(name);
            // Without console logging the remaining printers are dropped as well, so only the file
            // printer added next stays attached.
            if (!isEnabled(configLogging.getLogToConsole())) {
                Debug.removeAllDebugPrinters();
            }
            try {
                // The printer writes into the log directory, with file names built from a date
                // pattern and a ".log" suffix.
                Debug.addDebugPrinter(new DebugPrinter(name, path, "yyyy-MM-dd'.log'"));
            } catch (FileNotFoundException e) {
                showFatalConfigurationError(String.format("Log file not found [%s]", e.getMessage()));
                throw new RuntimeException("Log file not found", e);
            }

            Debug.println("");
            // Pads "#" on the left with "#" to 50 characters, giving a line of 50 hash signs.
            Debug.println(StringUtils.leftPad("#", 50, "#"));
            Debug.println(String.format("%s (v%s)", "LagoLauncher", SpringBootWebApplication.getFullVersionNumber()));
            Debug.println(StringUtils.leftPad("#", 50, "#"));

            setFilter(configLogging.getFilterApplication(), "APPLICATION");
            setFilter(configLogging.getFilterDatabase(), "DATABASE");
            setFilter(configLogging.getFilterFile(), "FILE");
            setFilter(configLogging.getFilterHttp(), "HTTP");
            setFilter(configLogging.getFilterServer(), "SERVER");
            setFilter(configLogging.getFilterPerformance(), "PERFORMANCE");
        } else {
            String error = String.format("Log folder not found [%s]", path);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private static void setFilter(String value, String filter) {
        // A blank value leaves that category's filter unchanged. Otherwise the value is
        // upper-cased and mapped to a Debug.Level constant, so "debug" selects DEBUG.
        if (StringUtils.isNoneBlank(value)) {
            try {
                Debug.Level level = Debug.Level.valueOf(value.toUpperCase());
                Debug.setFilter(filter, level.value);
            } catch (IllegalArgumentException e) {
                String error = String.format("Unknown filter level: %s", value);
                showFatalConfigurationError(error);
                throw new RuntimeException(error, e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private static boolean isEnabled(String param) {
        // "ON" in any letter case enables the switch; any other value goes to ConfigTool.readBool
        // with false as the default.
        return "ON".equalsIgnoreCase(param) || ConfigTool.readBool(param, false);
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public static void checkMandatoryProperty(PropertyEntry propertyEntry) {
        checkMandatoryProperty(null, propertyEntry);
    }

    public static void checkMandatoryProperty(String prefix, PropertyEntry propertyEntry) {
        // Only null counts as missing, so a key that is present but empty passes this check.
        if (propertyEntry.getValue() == null) {
            String finalPropertyName = propertyEntry.getName();
            if (prefix != null) {
                finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
            }

            String error = String.format("Required configuration property not specified [%s]", finalPropertyName);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public static String decryptProperty(PropertyEntry propertyEntry, PwCrypt pwCrypt) {
        return decryptProperty(null, propertyEntry, pwCrypt);
    }

    public static String decryptProperty(String prefix, PropertyEntry propertyEntry, PwCrypt pwCrypt) {
        try {
            // Any exception from decrypt, checked or not, is turned into a fatal error that names
            // the property, with its prefix when one is given.
            return pwCrypt.decrypt(propertyEntry.getValue());
        } catch (Exception e) {
            String finalPropertyName = propertyEntry.getName();
            if (prefix != null) {
                finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
            }

            String error = String.format("Not possible to decrypt property [%s]", finalPropertyName);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    static public void showFatalConfigurationError(String message) {
        // Forces Debug output on so the banner is printed even if logging was never enabled.
        Debug.on();

        Debug.println("");
        Debug.println(String.format("%s %s ERROR %s",
                StringUtils.leftPad("*", 50, "*"),
                "LagoLauncher",
                StringUtils.leftPad("*", 50, "*")));
        Debug.println("Fatal error:");
        Debug.println(message);
        // The footer matches the header width: 50 stars, plus " LagoLauncher ERROR " (20
        // characters), plus 50 stars is 120. "LagoLauncher".length() + 108 = 12 + 108 = 120 stars.
        Debug.println(StringUtils.leftPad("*", "LagoLauncher".length() + 108, "*"));
        Debug.println("");
    }

    // ---------------------------------------------------------------------------------------------------------------------
}
