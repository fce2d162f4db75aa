/*
 * Records elapsed milliseconds between successive checkpoints and renders them as text; it does
 * nothing when disabled at construction.
 */
package com.drasalor.lago.link.common.performance;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class PerformanceLogger {

    private static class PerformanceEntry {
        private String message;
        private long time;

        public PerformanceEntry(final String message, final long time) {
            this.message = message;
            this.time = time;
        }
    }

    private final List<PerformanceEntry> entries = new ArrayList<>();
    /**
     * Start of the current interval; it is set at construction and after each recorded entry.
     */
    private Instant start;
    private final boolean storePerformanceInfo;

    public PerformanceLogger(boolean storePerformanceInfo) {
        this.storePerformanceInfo = storePerformanceInfo;

        resetStartTime();
    }

    public void resetStartTime() {
        start = Instant.now();
    }

    public void addEntry(final String message) {
        if (!storePerformanceInfo) {
            return;
        }

        // Stores the span since the previous entry or the last reset, e.g. a reset at 100 ms and
        // addEntry at 350 ms store 250.
        entries.add(new PerformanceEntry(message, Duration.between(start, Instant.now()).toMillis()));
        resetStartTime();
    }

    public String toResultString() {
        if (!storePerformanceInfo) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Closes the open interval, so each call appends another "the last step" entry and the
        // output grows.
        addEntry("the last step");
        entries.forEach(entry -> builder.append(String.format("%s - %d\n", entry.message, entry.time)));
        return builder.toString();
    }
}
