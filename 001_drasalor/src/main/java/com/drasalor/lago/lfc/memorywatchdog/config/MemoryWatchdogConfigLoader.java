/*
 * Builds a MemoryWatchdogConfig from two central configuration entries under LAGO/Admin, read
 * through an IAccessor. loadConfig reads the threshold before the recipients. A ComoException
 * while reading the threshold is logged and rethrown as a runtime exception, which aborts loading.
 * Any failure while reading or parsing the recipients is only logged and yields an empty list.
 */
package com.drasalor.lago.lfc.memorywatchdog.config;

import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

import java.util.Collections;
import java.util.List;

public class MemoryWatchdogConfigLoader {

	private static final String LOADING_CONFIG_FAILED = "Can't load memory watchdog configuration.";
	private static final int DEFAULT_THRESHOLD_PERCENT = 60;
	private final IAccessor accessor;

	public MemoryWatchdogConfigLoader(IAccessor accessor) {
		if (accessor == null) {
			throw new IllegalArgumentException("Accessor must not be null");
		}
		this.accessor = accessor;
	}

	public MemoryWatchdogConfig loadConfig() {
		return new MemoryWatchdogConfig(loadThreshold(), loadEmails());
	}

	private Integer loadThreshold() {
		try {
			int value = accessor.getIntValue("LAGO", "Admin", "MemoryUsageThresholdPercent",
					DEFAULT_THRESHOLD_PERCENT);
			// Values outside 1..100 fall back to 60, so a configured 0 or 150 both yield 60 and a
			// returned threshold always lies in 1..100.
			if (value < 1 || value > 100) {
				return DEFAULT_THRESHOLD_PERCENT;
			}
			return value;
		} catch (ComoException e) {
			Logger.APPLICATION.error(LOADING_CONFIG_FAILED, e);
			throw new ComoRuntimeException(LOADING_CONFIG_FAILED, e);
		}
	}

	private List<EmailAddress> loadEmails() {
		try {
			String value = accessor.getValue("LAGO", "Admin", "MemoryAlertEmails");
			// A missing or whitespace-only entry means no recipients, so it is not passed to the
			// parser.
			if (value == null || value.isBlank()) {
				return Collections.emptyList();
			}
			return EmailAddress.parseRecipients(value);
		} catch (Exception e) {
			// an invalid email configuration is logged and ignored
			Logger.APPLICATION.error(LOADING_CONFIG_FAILED, e);
			return Collections.emptyList();
		}
	}
}
