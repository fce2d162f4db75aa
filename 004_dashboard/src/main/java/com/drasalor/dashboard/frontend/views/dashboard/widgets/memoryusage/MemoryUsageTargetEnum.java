package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage;

/**
 * Whose memory the memory usage widget shows. LAGO is this server itself.
 */
public enum MemoryUsageTargetEnum {
	LAGO ("LAGO")
	;

	private String value;

	private MemoryUsageTargetEnum (String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Exact match on the value; null when nothing matches.
	 */
	public static MemoryUsageTargetEnum getEnum(String value) {
		for (MemoryUsageTargetEnum anEnum : values()) {
			if (anEnum.value.equals(value)) {
				return anEnum;
			}
		}
		return null;
	}
}
