/*
 * Time ranges a memory usage widget can show; each carries a string equal to its name, and that
 * string is what the settings store.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage;

public enum MemoryUsageIntervalEnum {
	LAST_HOUR ("LAST_HOUR"),
	LAST_6_HOURS("LAST_6_HOURS"),
	LAST_24_HOURS("LAST_24_HOURS"),
	LAST_7_DAYS ("LAST_7_DAYS"),
	LAST_30_DAYS ("LAST_30_DAYS")
	;

	private String value;

	private MemoryUsageIntervalEnum (String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
	
	private static MemoryUsageIntervalEnum enums[] = null;
	/**
	 * Case-sensitive linear scan over a lazily cached values() array; "last_7_days", null or
	 * unknown text returns null.
	 */
	public static MemoryUsageIntervalEnum getEnum(String value) {
		if(null == enums) {
			enums = MemoryUsageIntervalEnum.values();
		}
		for(int i  = 0; i < enums.length; i++) {
			if(enums[i].value.equals(value)) {
				return enums[i];
			}
		}
		return null;
	}
}
