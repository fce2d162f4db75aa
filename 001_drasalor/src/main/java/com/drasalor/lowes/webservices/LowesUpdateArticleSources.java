package com.drasalor.lowes.webservices;

public enum LowesUpdateArticleSources {

    /**
     * A manual web service call. This is the highest priority.
     */
    MANUAL(3000),
    /**
     * The web service was called from a workflow.
     */
    WORKFLOW(2000),
    /**
     * The web service was called during the export process. This is the lowest priority.
     */
    EXPORT(1000);

    /**
     * A higher value means a higher priority: MANUAL 3000 outranks WORKFLOW 2000 and EXPORT 1000.
     */
    private final int priority;

    /**
     * Creates a new instance of {@link LowesUpdateArticleSources}.
     */
    LowesUpdateArticleSources(int priority) {
        this.priority = priority;
    }

    /**
     * Returns {@link #priority}.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Case-insensitive lookup by constant name, so "manual" gives MANUAL. An unknown or null name
     * returns null instead of throwing.
     */
    public static LowesUpdateArticleSources valueOfName(final String name) {
        for (final LowesUpdateArticleSources source : values()) {
            if (source.name().equalsIgnoreCase(name)) {
                return source;
            }
        }
        return null;
    }
}
