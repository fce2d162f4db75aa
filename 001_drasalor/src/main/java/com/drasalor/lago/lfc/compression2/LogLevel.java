/*
 * Compressor log levels. getEnum matches the exact, case-sensitive value and throws
 * IllegalArgumentException otherwise, which getLogLevel turns into HIGH.
 */
package com.drasalor.lago.lfc.compression2;

public enum LogLevel {

    OFF("OFF"),
    HIGH("HIGH"),
    MEDIUM("MEDIUM"),
    LOW("LOW");

    public static LogLevel getEnum(String value) {
        var values = LogLevel.values();

        for (LogLevel v : values) {
            if (v.value.equals(value)) {
                return v;
            }
        }

        throw new IllegalArgumentException("Invalid LogLevel value: " + value);
    }

    public final String value;

    LogLevel(String value) {
        this.value = value;
    }

}
