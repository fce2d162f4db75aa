package com.drasalor.paladino.ui;

import java.util.Arrays;

public enum ModuleRoute {
	DAM("DAM"), PROOF("Proof"), WHITEBOARD("Whiteboard"), PIM("PIM"), MONITOR("Monitor"), HISTORY("History"), ADMIN(
			"Admin"), TEXT("Text");

	public final String value;

	ModuleRoute(String value) {
		this.value = value;
	}

	public static ModuleRoute getEnum(String value) {
		// Exact, case-sensitive match on the display value, so "dam" does not match DAM. An
		// unknown or null value (the home view "LAGO") gives null.
		return Arrays.stream(values()).filter(v -> v.value.equals(value)).findFirst().orElse(null);
	}
}
