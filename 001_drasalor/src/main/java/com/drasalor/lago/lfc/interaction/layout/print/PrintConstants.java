/*
 * Shared integer padding, font size and header height values for layout printing.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

public final class PrintConstants {

	public static final int PADDING = 10;

	public static final int FONT_SIZE = 12;

	public static final int IMAGE_PADDING = 5;

	public static final int LEFT_PADDING = 2;
	public static final int MIDDLE_PADDING = 6;
	public static final int RIGHT_PADDING = 2;

	public static final int TOP_PADDING = 2;
	public static final int BOTTOM_PADDING = 6;

	public static final int TABLE_CELL_PADDING_HORIZONTAL = 1;
	public static final int TABLE_CELL_PADDING_VERTICAL = 1;

	/**
	 * Sums to 20.
	 */
	public static final int HEADER_LINE_HEIGHTS = 10 + 8 + 2;
}
