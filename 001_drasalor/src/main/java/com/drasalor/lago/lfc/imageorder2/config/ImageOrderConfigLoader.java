/*
 * Builds an ImageOrderConfig by reading keys under "LAGO" from the central configuration accessor
 * and replacing missing or invalid values with defaults. loadConfig creates the object and then
 * fills one setting after another, using a private helper for several of them. Read failures are
 * handled differently per setting: plain getValue failures pass out of loadConfig as
 * ComoException. A failed download link lifetime read is logged and rethrown unchecked. Failed
 * archive size and packaging mode reads are swallowed and fall back to defaults. parseMinutes is
 * public and turns strings such as "2h" or "90m" into minutes.
 */
package com.drasalor.lago.lfc.imageorder2.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.image.ImageFilenameFormat;
import com.drasalor.lago.lfc.imageorder2.order.PackagingMode;

/**
 * Load the configuration
 */
public class ImageOrderConfigLoader {

    /**
     * 720 hours, which is 30 days. This is both the fallback and the upper limit for the
     * configured lifetime.
     */
    public final static int DEFAULT_DOWNLOAD_LINK_LIFETIME_IN_HOURS = 30*24;
    
    public static ImageOrderConfig loadConfig(IAccessor accessor) throws ComoException {
        
        ImageOrderConfig config = null;
        String configValue = null;
        
        config = new ImageOrderConfig();
        config.setImageFilenameFormat(getImageFilenameFormat(accessor));
        // The SMTP server, user and password are stored as returned, with no default, so they may
        // be null.
        config.setMailServer(accessor.getValue("LAGO", "SMTP", "Server"));
        config.setMailUser(accessor.getValue("LAGO", "SMTP", "User"));
        config.setMailPassword(accessor.getValue("LAGO", "SMTP", "Password"));
        configValue = accessor.getValue("LAGO", "Orders", "OrderExpirationTime");
        // A missing or empty expiration falls back to "24h", which parseMinutes turns into 1440
        // minutes. A malformed value throws IllegalArgumentException out of loadConfig.
        if(configValue==null || configValue.isEmpty()) {
            configValue = "24h";
        }
        config.setOrderExpirationTime( parseMinutes(configValue) );
        configValue = accessor.getValue("LAGO", "Orders", "OrderNotificationEMailFrom");
        if(configValue==null || configValue.isEmpty()) {
            // The sender value is stored as one string, without splitting at the comma.
            configValue = "orders@sender.example,LAGO DAM";
        }
        config.setOrderEmailFrom(configValue);
        config.setPackagingMode(getPackagingMode(accessor));
        config.setDownloadLinkLifetimeInHours(getDownloadLinkLifetime(accessor));
        config.setMaxSizeOfArchiveInByte(getMaxSizeOfArcive(accessor));        
        
        return config;
    }
    
    /**
     * Number of hours a download link is valid.
     */
    public static int getDownloadLinkLifetime(IAccessor accessor) {
        try {
            int value = accessor.getIntValue("LAGO", "Orders", "OrderDownloadLinkLifetimeHours", DEFAULT_DOWNLOAD_LINK_LIFETIME_IN_HOURS);
            // Values outside 1..720 are replaced by 720, not clamped: 0 or 1000 both give 720,
            // while 48 stays 48.
            if(value < 1 || value > DEFAULT_DOWNLOAD_LINK_LIFETIME_IN_HOURS) {
                return DEFAULT_DOWNLOAD_LINK_LIFETIME_IN_HOURS;
            }
            return value;
        } catch (ComoException e) {
            Logger.APPLICATION.error("Can't load image order download link lifetime configuration.", e);
            throw new ComoRuntimeException("Can't load image order download link lifetime configuration.", e);
        }
    }
    
    /**
     * Parse a time configuration value in minutes. Parses values which are suffixed with
     * h (hours) or m (minutes). Unsuffixed values are interpreted as hours. return the
     * time in minutes.
     * 
     * @param timeConfigValue the string value to parse
     * @return the minutes
     */
    public static long parseMinutes(String timeConfigValue) {
        
        // Only the first 'h' and the first 'm' are looked for. If an 'm' is present it wins, and
        // the text before it is read as minutes. Otherwise the text before the 'h' is read as
        // hours, or the whole string is if there is no 'h'. For example, "90m" gives 90, " 2 h"
        // gives 120 and "5" gives 300. "1h30m" cuts at the 'm' to "1h30" and fails. A null
        // argument throws NullPointerException here.
        int posHour = timeConfigValue.indexOf('h');
        int posMin  = timeConfigValue.indexOf('m');
        
        boolean isMin = posMin != -1;
        int posEndOfValue = isMin ? posMin : posHour;
        int factor = isMin ? 1 : 60;
        
        String value = (posEndOfValue != -1) ? timeConfigValue.substring(0, posEndOfValue) : timeConfigValue;
        value = value.trim();
        
        try {
            return Long.parseLong(value) * factor;
        }
        catch(NumberFormatException e) {
            // initCause returns Throwable, hence the cast. The NumberFormatException is kept as
            // the cause, and an empty or non-numeric value such as "" or "abc" ends here.
            throw (IllegalArgumentException) new IllegalArgumentException("Error parsing time config value: " + timeConfigValue).initCause(e);
        }
    }
    
    private static ImageFilenameFormat getImageFilenameFormat(IAccessor accessor) throws ComoException {
        String formatString = accessor.getValue("LAGO", "Assets", "NamesForOPI");
        ImageFilenameFormat format = null;
        if (formatString != null && formatString.length() > 0) {
            // A non-empty value must be an integer; otherwise Integer.parseInt throws
            // NumberFormatException, which is not caught here and leaves loadConfig.
            format = ImageFilenameFormat.getEnum(Integer.parseInt(formatString));
        } else {
            // Default when nothing is configured
            format = ImageFilenameFormat.BLDFILENAME;
        }
        return format;
    }
        
    
    private static int getMaxSizeOfArcive(IAccessor accessor) {
        int config = 0;

        try {
            // The stored value is read as megabytes. If the read fails, the exception is ignored
            // and config keeps 0.
            config = accessor.getIntValue("LAGO", "Orders", "OrderMaxArchiveSize", 0);
        } catch (ComoException e) {
        }

        // The value is widened to long before multiplying so the int cannot overflow, then capped.
        // For example, 3000 gives 3145728000, which becomes 2147483647, while 10 gives 10485760.
        config = (int) Math.min((long) config * 1024 * 1024, Integer.MAX_VALUE);

        if (config == 0) {
            return 0;
        } else {
            return config;
        }
    }
    
    
    private static PackagingMode getPackagingMode(IAccessor accessor) {
        int intValue = 0;
        try {
            // A failed read is ignored, and 0 is used, which maps to ALL_IMAGES_IN_ONE_PACKAGE.
            intValue = accessor.getIntValue("LAGO", "Orders", "OrderPackagingMode", 0);
        } catch (ComoException e) {
        }
        // getEnum returns null for unknown codes, and those fall back to
        // ALL_IMAGES_IN_ONE_PACKAGE: 1 gives GROUP_IMAGES_BY_ARTICLE, while 7 gives the default.
        PackagingMode packagingMode = PackagingMode.getEnum(intValue);
        if (packagingMode != null) {
            return packagingMode;
        }
        return PackagingMode.ALL_IMAGES_IN_ONE_PACKAGE;

    }
    

}
