/*
 * Maps each transfer action name to a three-letter type code.
 */
package com.drasalor.lago.lfc.transfer.jobs;

import java.util.Arrays;

	public enum LowesControlType {
		ACTION_PRICE_EXPORT("ACTION_PRICE_EXPORT", "EXP"),
		ACTION_EVENT_SETUP("ACTION_EVENT_SETUP", "EVU"),
		ACTION_PRICE_IMPORT("ACTION_PRICE_IMPORT", "IPT"),
		ACTION_AD24("ACTION_AD24", "UPD"),
		ACTION_STOCK_STATUS_REPORT("ACTION_STOCK_STATUS_REPORT", "INV");

		public String value;
		public String type;

		LowesControlType(String value, String type) {
			this.value = value;
			this.type = type;
		}

		/**
		 * Matches the name case-sensitively and returns the first hit; an unknown or null name
		 * leaves the Optional empty, so get() throws NoSuchElementException.
		 */
		public static LowesControlType getEnum(String value) {
			return Arrays.stream(LowesControlType.values()).filter(v -> v.value.equals(value)).findFirst().get();
		};
	}
