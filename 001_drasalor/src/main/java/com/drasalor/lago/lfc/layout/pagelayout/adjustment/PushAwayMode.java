/*
 * Modes for how a resize treats neighbouring rectangles; each constant's string value equals its
 * name.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import java.util.Arrays;

public enum PushAwayMode {
	// @formatter:off
	NONE("NONE"),
	NEAREST_NEIGHBOUR("NEAREST_NEIGHBOUR"),
	ALL("ALL");
	// @formatter:on
	
	private final String value;

	private PushAwayMode(final String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}

	/**
	 * Returns null when no value matches, including for a null id.
	 */
	public static PushAwayMode getEnum(final String id) {
		return Arrays.stream(values()).filter(pushAwayMode -> pushAwayMode.getValue().equals(id)).findFirst().orElse(null);
	}

}
