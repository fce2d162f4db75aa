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
public final class ElementVotingModeLoader {
	private ElementVotingModeLoader() {
		// class only provides static methods
	}

	/**
	 * Loads the ElementVotingMode from the LAGO configuration.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the element voting mode defined in the LAGO central configuration
	 */
	public static ElementVotingMode loadCmpPickupSetting(IAccessor acc, IConfigErrorHandler errorHandler)
			throws ComoException {
		// Fixed configuration "LAGO", section "ComponentPickup", the same pair that
		// writeCmpPickupSetting writes to.
		return load(acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ElementVotingMode from the configuration and section provided.
	 * 
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the element voting mode, or {@link ElementVotingMode#VOTE_FOR_NEWEST} if it is invalid
	 */
	public static ElementVotingMode load(IAccessor acc, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// reading and parsing of setting
		int value;
		// The default is VOTE_FOR_NEWEST's own number, so a missing setting yields VOTE_FOR_NEWEST
		// without a report. Only numbers that match no constant, or read failures, reach the
		// handler.
		try {
			value = AccessorBuddy.getIntValue(acc, errorHandler, configuration, section, "ElementFilter",
					ElementVotingMode.VOTE_FOR_NEWEST.value);
			return ElementVotingMode.valueOf(value);
		} catch (Throwable error) {
			// The handler may rethrow; otherwise the VOTE_FOR_NEWEST fallback below is returned.
			errorHandler.handleError(configuration, section, "ElementFilter", new ComoException(
					"Invalid element voting mode", ErrorType.PICKUP_INVALID_ELE_VOTING_MODE, error));
			return ElementVotingMode.VOTE_FOR_NEWEST;
		}
	}

	/**
	 * Loads the ElementVotingMode from the configuration section provided.<br>
	 * Falls back to {@link ElementVotingMode#VOTE_FOR_NEWEST} if the setting is missing or invalid.
	 * 
	 * @param configSection
	 *            the configuration section to look in
	 * @return the element voting mode defined in the section
	 */
	public static ElementVotingMode loadCmpPickupSetting(IConfigSection configSection) throws ComoException {
		// reading and parsing of setting
		try {
			// Same default as load, but no handler is involved: a bad number silently becomes
			// VOTE_FOR_NEWEST.
			int value = ConfigTool.readInt(configSection, "ElementFilter", ElementVotingMode.VOTE_FOR_NEWEST.value);
			return ElementVotingMode.valueOf(value);
		} catch (Throwable e) {
			return ElementVotingMode.VOTE_FOR_NEWEST;
		}
	}

	/**
	 * Writes the ElementVotingMode into the LAGO configuration.
	 * 
	 * @param elementVotingMode
	 *            the element voting mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeCmpPickupSetting(ElementVotingMode elementVotingMode, IAccessor acc,
			IConfigErrorHandler errorHandler) throws ComoException {
		// Stores the constant's number, which valueOf(int) maps back on the next load.
		write(elementVotingMode, acc, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Writes the ElementVotingMode into the configuration and section provided.
	 * 
	 * @param elementVotingMode
	 *            the element voting mode to write into the central configuration
	 * @param acc
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void write(ElementVotingMode elementVotingMode, IAccessor acc, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write of setting
		AccessorBuddy.setIntValue(acc, errorHandler, configuration, section, "ElementFilter", elementVotingMode.value);
	}

}
