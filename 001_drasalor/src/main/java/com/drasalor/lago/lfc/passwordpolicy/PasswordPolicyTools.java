/*
 * Checks passwords and password age against settings in configuration LAGO, section
 * PasswordPolicy, read through an IAccessor. isPasswordPolicyEnabled gates the other checks. With
 * the policy off, isUserPasswordOK still applies a no-repeated-adjacent-character rule and a
 * 10-character minimum, while both age checks return false. CentralConfigAccessor serves the reads
 * from a CentralConfigLoader and throws ComoRuntimeException for all writes and other lookups, so
 * it cannot be passed to setDefaultUserPasswordPolicy.
 */
package com.drasalor.lago.lfc.passwordpolicy;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.passwordpolicy.PasswordPolicy;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class PasswordPolicyTools {

	/**
	 * Adapter over CentralConfigLoader: getValue forwards to the loader, and the typed getters
	 * parse that string with ConfigTool, handing their default on to it.
	 */
	public static class CentralConfigAccessor implements IAccessor {
		private final CentralConfigLoader loader;

		public CentralConfigAccessor(final SQLAccess sqlAccess) {
			loader = new CentralConfigLoader(sqlAccess);

		}

		@Override
		public String[] getConfig(String configuration) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public String[] getConfigurationNames() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public String[] getSectionNames(String configuration) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public boolean getBooleanValue(Tag<Boolean> tag) {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public boolean getBooleanValue(String configuration, String section, String tag, boolean defaultValue)
				throws ComoException {
			return ConfigTool.readBool(getValue(configuration, section, tag), defaultValue);
		}

		@Override
		public int getIntValue(String configuration, String section, String tag, int defaultInt) throws ComoException {
			return ConfigTool.readInt(getValue(configuration, section, tag), defaultInt);
		}

		@Override
		public String getValue(String configuration, String section, String tag) throws ComoException {
			return loader.getValue(configuration, section, tag);
		}

		@Override
		public void setBooleanValue(String configuration, String section, String tag, boolean value)
				throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void setBooleanValue(Tag tag, boolean value) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void setIntValue(String configuration, String section, String tag, int value) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);

		}

		@Override
		public void setValue(String configuration, String section, String tag, String value) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);

		}

		@Override
		public String[] getTags(String configuration, String section) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void deleteConfiguration(String configuration) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void deleteSection(String configuration, String section) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void deleteTag(String configuration, String section, String tag) throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public void clear() {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public String getCustomer() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public CopyFieldSettings getCopyFieldSettings() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public boolean getUpdateDoneCatalogsSetting() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public boolean isClustersOn() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		@Override
		public boolean isGlobalElementWorkflow() throws ComoException {
			throw new ComoRuntimeException(NOT_IMPLEMENTED);
		}

		private static final String NOT_IMPLEMENTED = "NotImplemented";
	}

	/**
	 * Default interval in days passed to getIntValue whenever PasswordChangeInterval is read.
	 */
	private static final int DEFAULT_PASSWORD_EXPIRED_DAYS = 90;

	private PasswordPolicyTools() {
		// hide contructor
	}

	public static boolean isPasswordPolicyEnabled(final IAccessor accessor) throws ComoException {
		// The policy counts as enabled unless the setting says otherwise, since true is the
		// default passed in.
		return accessor.getBooleanValue("LAGO", "PasswordPolicy", "Enabled", true);
	}

	public static boolean isUserPasswordOK(String userName, String password, final IAccessor accessor)
			throws ComoException {

		// security issue: don't allow the same character twice next to each other,
		// even if password policy rules turned off.
		final boolean twoCharactersRuleIsOk = passwordCompliesTwoCharactersRule(password);
		// This fixed 10-character minimum is used only when the policy is off. With the policy on,
		// the configurable MinLength takes its place.
		final boolean minimumPasswordLengthRuleIsOk = password.length() >= 10;
		if (!isPasswordPolicyEnabled(accessor)) {
			return twoCharactersRuleIsOk && minimumPasswordLengthRuleIsOk;
		}
		final int minLength = accessor.getIntValue("LAGO", "PasswordPolicy", "MinLength", 10);
		// The upper bound is fixed here and not read from configuration, unlike the other limits
		// passed to PasswordPolicy.checkPassword.
		final int maxLength = 19;

		final int minUpperChars = accessor.getIntValue("LAGO", "PasswordPolicy", "MinUpperChars", 1);
		final int minNumbers = accessor.getIntValue("LAGO", "PasswordPolicy", "MinNumbers", 1);
		final int minSpecialChars = accessor.getIntValue("LAGO", "PasswordPolicy", "MinSpecialChars", 1);
		final boolean allowUserNameAsPassword = accessor.getBooleanValue("LAGO", "PasswordPolicy",
				"AllowUserNameAsPassword", false);

		final boolean passwordPolicyRulesAreOk = PasswordPolicy.checkPassword(userName, password, minLength, maxLength,
				minUpperChars, minNumbers, minSpecialChars, allowUserNameAsPassword);
		// The adjacent-character rule is applied on top of checkPassword, so a password that
		// passes checkPassword but contains "aa" is still rejected.
		return twoCharactersRuleIsOk && passwordPolicyRulesAreOk;
	}

	/**
	 * Returns true when no character stands directly next to the same character, as decided by
	 * PasswordPolicy.hasSameCharacterNextToEachOther.
	 */
	public static boolean passwordCompliesTwoCharactersRule(String password) {
		final boolean sameCharMultipleTimes = PasswordPolicy.hasSameCharacterNextToEachOther(password);
		return !sameCharMultipleTimes;
	}

	public static boolean isPasswordChangeIntervalSet(final IAccessor accessor) {
		try {
			if (!isPasswordPolicyEnabled(accessor)) {
				return false;
			}
			final int passwordChangeInterval = accessor.getIntValue("LAGO", "PasswordPolicy", "PasswordChangeInterval",
					DEFAULT_PASSWORD_EXPIRED_DAYS);
			// Only a positive interval counts as set, so 0 or a negative value gives false. Read
			// failures are rethrown as ComoRuntimeException, so callers need not declare
			// ComoException.
			return (passwordChangeInterval > 0);
		} catch (final ComoException exception) {
			throw new ComoRuntimeException("Error while checking password policy", exception);
		}
	}

	/**
	 * Returns true only when the policy is on, pw and the timestamp are non-null, the interval is
	 * non-zero and the last change lies before now minus the interval. pw is only checked for
	 * null; its content is not used.
	 */
	public static boolean isPasswordChangeRequired(String pw, final Date userPasswordChangedTimestamp,
			final IAccessor accessor) {
		final int passwordChangeIntervalDays;
		try {
			if (!isPasswordPolicyEnabled(accessor)) {
				return false;
			}
			if (pw == null) {
				return false;
			}
			if (userPasswordChangedTimestamp == null) {
				return false;
			}
			passwordChangeIntervalDays = accessor.getIntValue("LAGO", "PasswordPolicy", "PasswordChangeInterval",
					DEFAULT_PASSWORD_EXPIRED_DAYS);
		} catch (final ComoException exception) {
			throw new ComoRuntimeException("Error while checking password policy", exception);
		}
		// An interval of 0 switches expiry off, which is the value setDefaultUserPasswordPolicy
		// writes.
		if (passwordChangeIntervalDays == 0) {
			return false;
		}
		// Example: with the 90-day default, a password changed 100 days ago lies before the
		// threshold and needs changing, while one changed 30 days ago does not.
		final Instant passwordChangeThresholdDate = Instant.now().minus(passwordChangeIntervalDays, ChronoUnit.DAYS);
		return userPasswordChangedTimestamp.toInstant().isBefore(passwordChangeThresholdDate);
	}

	/**
	 * Writes the baseline settings one by one through the accessor. An exception from any write
	 * stops the remaining writes and leaves the earlier values in place. PasswordChangeInterval is
	 * written as 0, which disables expiry, unlike the 90-day default used when reading.
	 */
	public static void setDefaultUserPasswordPolicy(IAccessor accessor) throws ComoException {
		accessor.setBooleanValue("LAGO", "PasswordPolicy", "Enabled", true);
		accessor.setIntValue("LAGO", "PasswordPolicy", "MinLength", 10);
		accessor.setIntValue("LAGO", "PasswordPolicy", "MinUpperChars", 1);
		accessor.setIntValue("LAGO", "PasswordPolicy", "MinNumbers", 1);
		accessor.setIntValue("LAGO", "PasswordPolicy", "MinSpecialChars", 1);
		accessor.setBooleanValue("LAGO", "PasswordPolicy", "AllowUserNameAsPassword", false);
		accessor.setIntValue("LAGO", "PasswordPolicy", "PasswordChangeInterval", 0);

	}

}
