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
public final class GroupElementComparisonModeLoader {
	private GroupElementComparisonModeLoader() {
		// class only provides static methods
	}

	/**
	 * Loads the GroupElementComparisonMode from the LAGO configuration.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the group element comparison mode defined in the LAGO central configuration
	 */
	public static GroupElementComparisonMode loadCmpPickupSetting(IAccessor acc, IConfigErrorHandler errorHandler)
			throws ComoException {
		// Fixed configuration "LAGO", section "ComponentPickup".
		return load(acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the GroupElementComparisonMode from the configuration and section provided.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the group element comparison mode, or {@link GroupElementComparisonMode#IDENTITY} if it is invalid
	 */
	public static GroupElementComparisonMode load(IAccessor acc, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// reading and parsing of setting
		int value;
		try {
			// The default is IDENTITY's own number, so a missing setting yields IDENTITY without a
			// report. Only unknown numbers or read failures reach the handler.
			value = AccessorBuddy.getIntValue(acc, errorHandler, configuration, section, "GroupMatchMode",
					GroupElementComparisonMode.IDENTITY.value);
			return GroupElementComparisonMode.getEnum(value);
		} catch (Throwable error) {
			// This error type differs from the one used for the element comparison mode, so the
			// two settings can be told apart in reports.
			errorHandler.handleError(configuration, section, "GroupMatchMode", new ComoException(
					"Invalid group element comparison mode", ErrorType.PICKUP_INVALID_PPZ_COMPARISON_MODE, error));
			// Reached only when the handler swallows the error.
			return GroupElementComparisonMode.IDENTITY;
		}
	}

	/**
	 * Loads the GroupElementComparisonMode from the configuration section provided.<br>
	 * Falls back to {@link GroupElementComparisonMode#IDENTITY} if the setting is missing or invalid.
	 * 
	 * @param configSection
	 *            the configuration section to look in
	 * @return the group element comparison mode defined in the section
	 */
	public static GroupElementComparisonMode loadCmpPickupSetting(IConfigSection configSection) throws ComoException {
		// reading and parsing of setting
		try {
			// No handler is used here: a missing or unknown number silently yields IDENTITY.
			int value = ConfigTool.readInt(configSection, "GroupMatchMode", 	GroupElementComparisonMode.IDENTITY.value);
			return GroupElementComparisonMode.getEnum(value);
		} catch (Throwable e) {
			return GroupElementComparisonMode.IDENTITY;
		}
	}

	/**
	 * Writes the GroupElementComparisonMode into the component pickup section of the LAGO configuration; the
	 * configuration and section arguments are not used.
	 * 
	 * @param elementComparisonMode
	 *            the group element comparison mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeCmpPickupSetting(GroupElementComparisonMode elementComparisonMode, IAccessor acc,
			String configuration, String section, IConfigErrorHandler errorHandler) throws ComoException {
		write(elementComparisonMode, acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Writes the GroupElementComparisonMode into the configuration and section provided.
	 * 
	 * @param elementComparisonMode
	 *            the group element comparison mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void write(GroupElementComparisonMode elementComparisonMode, IAccessor acc, String configuration,
			String section, IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write of setting
		AccessorBuddy.setIntValue(acc, errorHandler, configuration, section, "GroupMatchMode",
				elementComparisonMode.value);
	}

}
