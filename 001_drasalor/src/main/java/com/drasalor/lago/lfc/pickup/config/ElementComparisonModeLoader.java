package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Centralizes access to a configuration parameter for element pickup and construction.
 */
public final class ElementComparisonModeLoader {
	private ElementComparisonModeLoader() {
		// class only provides static methods
	}

	/**
	 * Loads the ElementComparisonMode from the LAGO configuration.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the element comparison mode defined in the LAGO central configuration
	 */
	public static ElementComparisonMode loadCmpPickupSetting(IAccessor acc, IConfigErrorHandler errorHandler)
			throws ComoException {
		// Fixed configuration "LAGO", section "ComponentPickup"; the same pair is used by
		// writeCmpPickupSetting, so a write followed by a load reads back the same value.
		return load(acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ElementComparisonMode from the configuration and section provided.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the element comparison mode, or {@link ElementComparisonMode#ELEMENTKEY} if it is missing or invalid
	 */
	public static ElementComparisonMode load(IAccessor acc, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// reading and parsing of setting; a missing setting yields -1 and is reported as invalid
		int value;
		// Catching Throwable sends every failure through one reporting path: a read failure, a
		// handler exception thrown inside getIntValue, or an unknown number from getEnum. The
		// cause is kept inside the new ComoException.
		try {
			value = AccessorBuddy.getIntValue(acc, errorHandler, configuration, section, "MatchMode", -1);
			return ElementComparisonMode.getEnum(value);
		} catch (Throwable error) {
			// The handler may rethrow the wrapped error, in which case no fallback is returned.
			errorHandler.handleError(configuration, section, "MatchMode", new ComoException(
					"Invalid element match mode", ErrorType.PICKUP_INVALID_ELE_COMPARISON_MODE, error));
			// Reached only when the handler swallows the error; callers then get ELEMENTKEY.
			return ElementComparisonMode.ELEMENTKEY;
		}
	}

	/**
	 * Loads the ElementComparisonMode from the configuration section provided.<br>
	 * Falls back to {@link ElementComparisonMode#ELEMENTKEY} if the setting is missing or invalid.
	 * 
	 * @param configSection
	 *            the configuration section to look in
	 * @return the element comparison mode defined in the section
	 */
	public static ElementComparisonMode loadCmpPickupSetting(IConfigSection configSection) throws ComoException {
		// reading and parsing of setting
		try {
			// Unlike load, the default here is ELEMENTKEY's value (0), so a missing setting yields
			// ELEMENTKEY directly. Nothing is ever reported on this path; any failure silently
			// falls back.
			int value = ConfigTool.readInt(configSection, "MatchMode", ElementComparisonMode.ELEMENTKEY.value);
			return ElementComparisonMode.getEnum(value);
		} catch (Throwable e) {
			return ElementComparisonMode.ELEMENTKEY;
		}
	}

	/**
	 * Writes the ElementComparisonMode into the LAGO configuration.
	 * 
	 * @param elementComparisonMode
	 *            the element comparison mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeCmpPickupSetting(ElementComparisonMode elementComparisonMode, IAccessor acc,
			IConfigErrorHandler errorHandler) throws ComoException {
		// Stores the constant's number. DONTKNOW is written as 0x7f, which getEnum maps back to
		// DONTKNOW on the next load.
		write(elementComparisonMode, acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Writes the ElementComparisonMode into the configuration and section provided.
	 * 
	 * @param elementComparisonMode
	 *            the element comparison mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void write(ElementComparisonMode elementComparisonMode, IAccessor acc, String configuration,
			String section, IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write of setting
		AccessorBuddy.setIntValue(acc, errorHandler, configuration, section, "MatchMode", elementComparisonMode.value);
	}

}
