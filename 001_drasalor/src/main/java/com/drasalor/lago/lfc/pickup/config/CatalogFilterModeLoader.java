package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Helper class to load catalog filter modes from the central configuration.
 */
public final class CatalogFilterModeLoader {

    /**
     * Constructor.
     */
    private CatalogFilterModeLoader() {

        // nothing to do
    }

    /**
     * Load the catalog filter mode for the component pickup.
     *
     * @param acc
     *            accessor for central configuration
     * @param errorHandler
     *            error handler for configuration errors
     * @return catalog filter mode to use for the component pickup
     * @throws ComoException
     *             if an error occurs
     */
    public static CatalogFilterMode loadCmpPickupSetting(final IAccessor acc, final IConfigErrorHandler errorHandler) throws ComoException {

        // The writer uses the same configuration and section pair, so a mode written there reads
        // back here.
        return load(acc, "LAGO", "ComponentPickup", errorHandler);
    }

    /**
     * Load the catalog filter mode.
     *
     * @param acc
     *            accessor for central configuration
     * @param configuration
     *            configuration
     * @param section
     *            section
     * @param errorHandler
     *            error handler for configuration errors
     * @return catalog filter mode to use
     * @throws ComoException
     *             if an error occurs
     */
    public static CatalogFilterMode load(final IAccessor acc, final String configuration, final String section, final IConfigErrorHandler errorHandler)
            throws ComoException {

        // Placed before the try, so whatever this raises goes to the caller and is not turned into
        // the ASSIGNED fallback below.
        SafeGuard.notNull(errorHandler, "The error handler must not be null.");

        try {

            // ASSIGNED's number (7) is passed as the default for the CatFilter key.
            final int value =
                AccessorBuddy.getIntValue(acc, errorHandler, configuration, section, "CatFilter",
                    CatalogFilterMode.ASSIGNED.value);

            // A stored number without a constant, such as 9, makes getEnum throw, which lands in
            // the catch below.
            return CatalogFilterMode.getEnum(value);
        }
        catch (final Throwable error) {

            // Any failure, including runtime errors from the accessor, is reported under the
            // CatFilter key. It is then replaced by ASSIGNED, so callers always get a non-null
            // mode.
            errorHandler.handleError(configuration, section, "CatFilter", new ComoException("Invalid catalog filter mode",
                ErrorType.PICKUP_INVALID_CATALOGFILTER_MODE, error));

            return CatalogFilterMode.ASSIGNED;
        }
    }

    /**
     * Load the catalog filter mode for a component pickup from the given configuration section.
     *
     * @param configSection
     *            configuration section to load from
     *
     * @return catalog filter mode to use for the component pickup
     * @throws ComoException
     *             if an error occurs
     */
    public static CatalogFilterMode loadCmpPickupSetting(final IConfigSection configSection) throws ComoException {

        try {

            // Same key and same default as the accessor-based load, but read from a section
            // object.
            final int mode = ConfigTool.readInt(configSection, "CatFilter", CatalogFilterMode.ASSIGNED.value);

            return CatalogFilterMode.getEnum(mode);
        }
        catch (final Throwable error) {

            new ComoException("Invalid catalog filter mode", ErrorType.PICKUP_INVALID_CATALOGFILTER_MODE, error);

            // Every failure, an unknown number included, yields ASSIGNED here.
            return CatalogFilterMode.ASSIGNED;
        }
    }

    /**
     * Write the catalog mode for the component pickup to the central configuration.
     *
     * @param catalogFilterMode
     *            catalog filter mode
     * @param acc
     *            accessor for central configuration
     * @param errorHandler
     *            error handler for configuration errors
     * @throws ComoException
     *             if an error occurs
     */
    public static void writeCmpPickupSetting(final CatalogFilterMode catalogFilterMode, final IAccessor acc, final IConfigErrorHandler errorHandler)
            throws ComoException {

        write(catalogFilterMode, acc, "LAGO", "ComponentPickup", errorHandler);
    }

    /**
     * Write the catalog filter mode to the given configuration source.
     *
     * @param catalogFilterMode
     *            catalog filter mode
     * @param acc
     *            accessor for central configuration
     * @param configuration
     *            configuration
     * @param section
     *            section
     * @param errorHandler
     *            error handler for configuration errors
     * @throws ComoException
     *             if an error occurs
     */
    public static void write(final CatalogFilterMode catalogFilterMode, final IAccessor acc, final String configuration, final String section,
            final IConfigErrorHandler errorHandler) throws ComoException {

        SafeGuard.notNull(errorHandler, "The error handler must not be null.");

        // Stores the numeric value, not the constant name, so getEnum can map it back on load.
        AccessorBuddy.setIntValue(acc, errorHandler, configuration, section, "CatFilter", catalogFilterMode.value);
    }
}
