package com.drasalor.lago.cleaner;

import com.drasalor.common.tools.misc.NumberTools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Maps lowercase table names to retention days.
 */
public class CleanerSettings {

    /**
     * Parses a settings string to an cleaner settings object.
     *
     * @param value Settings string value (Aufbau: TableName RetentionTimeInDays).
     * @return The cleaner settings object.
     */
    public static CleanerSettings valueOf(String value) {
        CleanerSettings settings = new CleanerSettings();
        // Expected form: "lfj 30, epr 7". Entries are separated by commas, with exactly one space
        // between name and days. A double space yields three parts, and the entry is dropped.
        for (String token : value.split(Pattern.quote(","))) {
            String[] tableAndDays = token.trim().split(Pattern.quote(" "));
            if (tableAndDays.length == 2) {
                String table = tableAndDays[0].trim().toLowerCase();
                int days = NumberTools.parseInt(tableAndDays[1].trim());
                // Entries with zero or negative days are ignored. A repeated table keeps its last
                // value.
                if (days > 0) {
                    settings.add(table, days);
                }
            }
        }
        return settings;
    }
    // Storage for expiration times.
    private final Map<String, Integer> settings = new HashMap<>();

    /**
     * Add expiration time to the settings.
     *
     * @param table Table name.
     * @param days Retention time in days.
     */
    public void add(String table, int days) {
        settings.put(table, days);
    }

    /**
     * Get all registered tables.
     *
     * @return Registered tables.
     */
    public String[] getTables() {
        // Order is unspecified, since the backing map is a HashMap.
        return settings.keySet().toArray(new String[settings.size()]);
    }

    /**
     * Get the expiration time for a table.
     *
     * @param table Table name.
     * @return Retention time in days.
     */
    public int getExpirationDays(String table) {
        Integer days = settings.get(table);
        // 0 means "not configured", which Cleaner treats as "do not clean".
        return days != null ? days : 0;
    }
}
