package com.drasalor.lago.lfc.interaction.layout.print;

import java.util.Arrays;

public enum PrintPageFooter {
	/**
	 * No Footer will be shown.
	 */
	NONE("None"),
	/**
	 * The head-variant info will be shown in the footer.
	 */
	HEAD_VARIANTS_INFO("HeadVariantsInfo");

	public final String value;

	PrintPageFooter(final String value) {
		this.value = value;
	}

	/**
	 * Matches value exactly and case-sensitively. An unknown or null value returns null rather
	 * than throwing.
	 */
	public static PrintPageFooter getEnum(final String value) {
		return Arrays.stream(PrintPageFooter.values()).filter(f -> f.value.equals(value)).findFirst().orElse(null);
	}
}
