package com.drasalor.lago.lfc.pickup.config;

/**
 * The various modes of the catalog filter which is applied on loading a catalog page.
 */
public enum CatalogFilterMode {

    /** Don't know, for undefined states only. */
    DONTKNOW(0),

    /** Show all catalog pages. */
    ALL(1),

    /** Show only active (not done or locked) catalog pages. */
    ACTIVE(2),

    /** Show only done catalog pages. */
    DONE(3),

    /** Show only locked catalog pages. */
    LOCKED(4),

    /** Show only done or locked catalog pages. */
    DONE_OR_LOCKED(5),

    /** Show only done or active (which is not done or locked) pages. */
    DONE_OR_ACTIVE(6),

    /** Show only pages which are assigned to the active layout document. */
    ASSIGNED(7),

    /**
     * Show only pages which are assigned to the active master pages or show the active master page
     * if no pages are assigned.
     */
    MASTER(8);

    /** Numeric value of catalog filter mode. */
    public final int value;

    /**
     * Get the enum value of the given number.
     *
     * @param value
     *            value to convert
     * @return corresponding enum value
     */
    public static CatalogFilterMode getEnum(int value) {

        // Linear scan over the nine constants. values() returns a new array on each call.
        for (CatalogFilterMode type : values()) {

            if (type.value == value) {

                return type;
            }
        }
        // Unknown numbers, negative ones included, throw instead of mapping to DONTKNOW. The
        // loader relies on this to fall back to ASSIGNED.
        throw new IllegalArgumentException("No such enum: " + value);
    }

    /**
     * Constructor
     *
     * @param value
     *            numeric value of the enum
     */
    private CatalogFilterMode(final int value) {

        // This number is what the loader stores in configuration, so renumbering a constant
        // changes the meaning of saved settings.
        this.value = value;
    }
}
