/*
 * Sets up file logging from the logging configuration, checks that required properties are
 * present, and decrypts encrypted property values. Every failure path follows the same pattern: it
 * prints a framed fatal-error banner through showFatalConfigurationError and then throws a
 * RuntimeException, so startup stops. initLogging works in a fixed order on the static Debug
 * facility. It switches output on if requested, validates the folder, adjusts the printers,
 * attaches the file printer, writes a header, and then applies one level filter per log category.
 */
package com.drasalor.lago.assetprocessor.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.assetprocessor.SpringBootWebApplication;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLogging;
import com.drasalor.lago.assetprocessor.configuration.configs.PropertyEntry;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration helper functions.
 */
public class ConfigurationTools
{
    /**
     * Creates the log files and configure the filters.
     *
     * @param configLogging logging configuration
     */
    public static void initLogging(ConfigLogging configLogging)
    {
        // isEnabled accepts "on" in any case, or whatever ConfigTool.readBool reads as true, with
        // false as the fallback.
        if (isEnabled(configLogging.getLog()))
        {
            Debug.on();
        }

        String logFilesDir = configLogging.getLogFilesDir();

        // A missing folder is fatal because nothing below can attach a file printer without it.
        if (StringTools.isEmpty(logFilesDir))
        {
            String error = "Log folder not specified";
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }

        File path = new File(logFilesDir);

        if (path.isDirectory())
        {
            // When console output is not switched on, the existing printers are dropped before the
            // file printer is added.
            if (!isEnabled(configLogging.getLogToConsole()))
            {
                Debug.removeAllDebugPrinters();
            }

            String name = "LagoAssetProcessor";
            // Removing any printer with the same name first means a repeated call replaces the
            // file printer instead of registering it twice.
            Debug.removeDebugPrinter(name);

            try
            {
                // The third argument is a date-format pattern with a quoted literal suffix, so
                // each file is named after the date followed by ".log".
                Debug.addDebugPrinter(new DebugPrinter(name, path, "yyyy-MM-dd'.log'"));
            }
            catch (FileNotFoundException e)
            {
                showFatalConfigurationError(String.format("Log file not found [%s]", e.getMessage()));
                throw new RuntimeException("Log file not found", e);
            }
            Debug.println("");
            // leftPad of "#" to width 50 with "#" padding yields a line of 50 hash signs that
            // frames the name and version.
            Debug.println(StringUtils.leftPad("#", 50, "#"));
            Debug.println(String.format("%s (v%s)", "LagoAssetProcessor", SpringBootWebApplication.getFullVersionNumber()));
            Debug.println(StringUtils.leftPad("#", 50, "#"));
            // Each category takes its level from its own property, and blank values leave that
            // category untouched.
            setFilter(configLogging.getFilterApplication(), "APPLICATION");
            setFilter(configLogging.getFilterDatabase(), "DATABASE");
            setFilter(configLogging.getFilterFile(), "FILE");
            setFilter(configLogging.getFilterHttp(), "HTTP");
            setFilter(configLogging.getFilterServer(), "SERVER");
            setFilter(configLogging.getFilterPerformance(), "PERFORMANCE");
        }
        else
        {
            String error = String.format("Log folder not found [%s]", path);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    private static void setFilter(String value, String filter)
    {
        // isNoneBlank with one argument is true only for a value that is not null, not empty and
        // not only whitespace.
        if (StringUtils.isNoneBlank(value))
        {
            try
            {
                // The value is upper-cased before the enum lookup, so the level name in the
                // properties may use any case. valueOf throws IllegalArgumentException when no
                // constant matches, which is turned into a fatal error below.
                Debug.Level level = Debug.Level.valueOf(value.toUpperCase());
                Debug.setFilter(filter, level.value);
            }
            catch (IllegalArgumentException e)
            {
                String error = String.format("Unknown filter level: %s", value);
                showFatalConfigurationError(error);
                throw new RuntimeException(error, e);
            }
        }
    }

    /**
     * Evaluates if the value is switched on.<br>
     * Takes "on" or "true" into account.
     *
     * @param value - the value represents switched on/off
     * @return true - switched on<br>
     * false - switched off
     */
    private static boolean isEnabled(String value)
    {
        return "ON".equalsIgnoreCase(value) || ConfigTool.readBool(value, false);
    }

    /**
     * Without a prefix, the error message names the bare property.
     */
    public static void checkMandatoryProperty(PropertyEntry propertyEntry)
    {
        checkMandatoryProperty(null, propertyEntry);
    }

    /**
     * Checks, is the necessary property is set or not.
     *
     * @param prefix        prefix of the property name
     * @param propertyEntry mandatory property
     */
    public static void checkMandatoryProperty(String prefix, PropertyEntry propertyEntry)
    {
        // Only null counts as missing. Because PropertyEntry trims values, a whitespace-only
        // setting arrives as "" and passes this check.
        if (propertyEntry.getValue() == null)
        {
            String finalPropertyName = propertyEntry.getName();
            if (prefix != null)
            {
                // For example, prefix "db" and name "ConnectionURL" give "db.ConnectionURL" in the
                // message.
                finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
            }
            String error = String.format("Required configuration property not specified [%s]", finalPropertyName);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    /**
     * Decrypts the value using provided PwCrypt object.
     * Throws Runtime exception in the case of fail.
     *
     * @param prefix        prefix of the property name
     * @param propertyEntry contains encrypted value
     * @param pwCrypt       PwCrypt object
     * @return the decrypted value
     */
    public static String decryptProperty(String prefix, PropertyEntry propertyEntry, PwCrypt pwCrypt)
    {
        try
        {
            // Any exception from decrypt ends up in the catch, including one caused by a null
            // value. The thrown error carries only the property name, not the original cause.
            return pwCrypt.decrypt(propertyEntry.getValue());
        }
        catch (Exception e)
        {
            String finalPropertyName = propertyEntry.getName();
            if (prefix != null)
            {
                finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
            }
            String error = String.format("Not possible to decrypt property [%s]", finalPropertyName);
            showFatalConfigurationError(error);
            throw new RuntimeException(error);
        }
    }

    public static void showFatalConfigurationError(String message)
    {
        // Output is forced on so the banner is printed even when logging was switched off in the
        // configuration.
        Debug.on();
        Debug.println("");
        Debug.println(String.format("%s %s ERROR %s", StringUtils.leftPad("*", 50, "*"), "LagoAssetProcessor", StringUtils.leftPad("*", 50, "*")));
        Debug.println("Fatal error:");
        Debug.println(message);
        // The width matches the header: 50 stars, a space, the name, " ERROR ", and 50 stars. That
        // is 108 plus the name length, 126 characters for "LagoAssetProcessor".
        Debug.println(StringUtils.leftPad("*", 58 + "LagoAssetProcessor".length() + 50, "*"));
        Debug.println("");
    }
}
