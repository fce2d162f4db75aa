/*
 * Builds HTML div snippets with inline CSS for bordered, filled boxes, and turns packed integer
 * colours into CSS hex strings.
 */
package com.drasalor.paladino.ui.modules.shared;

import java.util.stream.IntStream;

public class CssDrawUtils {

	/**
	 * Fills its container, since width and height are both 100%.
	 */
	public static String drawRect(final int borderWidth, final int borderColor, final int color) {
		return "<div style='width:100%; height:100%; border:" + borderWidth + "px solid "
				+ intColorToHexString(borderColor) + "; background-color:"
				+ intColorToHexString(color) + "'/>";
	}

	public static String drawRect(final int borderWidth, final int borderColor, final int color, final String text) {
		return "<div style='width:100%; height:100%; border:" + borderWidth + "px solid "
				+ intColorToHexString(borderColor) + "; background-color:"
				+ intColorToHexString(color) + "'>"
				+ text + "</>";
	}

	/**
	 * Sized in em, so the square follows the surrounding font size.
	 */
	public static String drawSquareFontSized(final int borderWidth, final int borderColor, final int color) {
		return "<div style='width:1em; height:1em; border:" + borderWidth + "px solid "
				+ intColorToHexString(borderColor) + "; background-color:"
				+ intColorToHexString(color) + "'/>";
	}

	/**
	 * Uses the given pixel size and a rounded border instead of em units.
	 */
	public static String drawSquareFontSized(final int borderWidth, final int borderColor, final int borderRadius, final int color, final int size) {
		return "<div style='width:" + size + "px; height:" + size + "px; border:" + borderWidth + "px solid "
				+ intColorToHexString(borderColor) + "; border-radius: " + borderRadius +"px; background-color:"
				+ intColorToHexString(color) + "'/>";
	}

	/**
	 * Uses only the low 24 bits as red, green and blue and ignores any alpha byte: 0xFF3366CC
	 * gives #3366CC, with each channel as two upper-case hex digits.
	 */
	public static String intColorToHexString(final int color) {

		final int[] rgb = { (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF };
		final StringBuilder builder = new StringBuilder("#");
		IntStream.of(rgb).forEach((i) -> builder.append(String.format("%02X", i)));
		return builder.toString();
	}

}
