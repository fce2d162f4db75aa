/*
 * Holds a memory usage threshold in percent and the list of alert email recipients in final
 * fields, storing both exactly as passed without any range or null check.
 */
package com.drasalor.lago.lfc.memorywatchdog.config;

import com.drasalor.common.tools.email.EmailAddress;

import java.util.List;

public class MemoryWatchdogConfig {

	private final Integer memoryUsageThresholdPercent;
	private final List<EmailAddress> memoryAlertEmails;

	public MemoryWatchdogConfig(Integer memoryUsageThresholdPercent,
			List<EmailAddress> memoryAlertEmails) {
		this.memoryUsageThresholdPercent = memoryUsageThresholdPercent;
		this.memoryAlertEmails = memoryAlertEmails;
	}

	public Integer getMemoryUsageThresholdPercent() {
		return memoryUsageThresholdPercent;
	}

	public List<EmailAddress> getMemoryAlertEmails() {
		return memoryAlertEmails;
	}
}
