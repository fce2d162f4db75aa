/*
 * Collects converter instructions in a map kept in insertion order; each setter puts one key,
 * replacing any earlier value, and getProcessingInstructions joins them as "key=value;". PICodec
 * codes merge in through the same parser that parse uses. calcTargetSizePixel reads the size
 * entries back to predict the output size.
 */
package com.drasalor.common.media;

import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the instruction string an external image converter executes: "key=value" entries separated
 * by ';' (keys as in {@link PICodec}, plus density, scale, alphaoff, removebg, action).
 */
public class ProcessingInstructions {

	/** output format codes of {@link #setFormat(int)} */
	public static final int FORMAT_JPG = 1;
	public static final int FORMAT_TIF = 2;
	public static final int FORMAT_GIF = 3;
	public static final int FORMAT_PNG = 4;
	public static final int FORMAT_EPS = 5;

	private final Map<String, String> entries = new LinkedHashMap<>();

	public static int getProcessingInstructionsFormatFromExtension(String ext) {
		// Case-insensitive; any extension not listed, e.g. "webp", maps to PNG.
		switch (ext.toLowerCase()) {
			case "jpg", "jpeg":
				return FORMAT_JPG;
			case "tif", "tiff":
				return FORMAT_TIF;
			case "gif":
				return FORMAT_GIF;
			case "eps":
				return FORMAT_EPS;
			default:
				return FORMAT_PNG;
		}
	}

	public void setFormat(int format) {
		entries.put("format", Integer.toString(format));
	}

	public void setResolution(int dpi) {
		entries.put("resolution", Integer.toString(dpi));
	}

	public void addScale(int width, int height) {
		entries.put("scale", width + "," + height);
	}

	public void addClipping() {
		entries.put("clipping", "1");
	}

	public void addAlphaOff() {
		entries.put("alphaoff", "1");
	}

	public void addFill(int red, int green, int blue) {
		entries.put("fill", red + "," + green + "," + blue);
	}

	public void addRemoveBackground() {
		entries.put("removebg", "1");
	}

	public void addDensity(int dpi) {
		entries.put("density", Integer.toString(dpi));
	}

	public void addAction(String actionSet, String action) {
		entries.put("action", actionSet + "," + action);
	}

	/** takes over the entries of a {@link PICodec} code */
	public void addPICodecString(String code) {
		// Entries of the code replace same-named entries already set but keep their original place
		// in the order.
		putAll(entries, code);
	}

	/** the pixel size the instructions give an image of the given size */
	public Point calcTargetSizePixel(int width, int height) {
		// A scale entry overrides width and height. The factor fits the image inside the box: 4000
		// x 3000 with width 800 and height 800 gives min(0.2, 0.267) = 0.2, so 800 x 600, and a
		// single given side scales by that side alone. noupscaling=1 caps the factor at 1; with no
		// target or a non-positive source, the input size comes back.
		int w = parseInt(entries.get("width"));
		int h = parseInt(entries.get("height"));
		String scale = entries.get("scale");
		if (scale != null) {
			w = parseInt(scale.split(",")[0]);
			h = parseInt(scale.split(",")[1]);
		}
		if (w <= 0 && h <= 0 || width <= 0 || height <= 0) {
			return new Point(width, height);
		}
		double f = w <= 0 ? (double) h / height : h <= 0 ? (double) w / width
			: Math.min((double) w / width, (double) h / height);
		if (f > 1 && "1".equals(entries.get("noupscaling"))) {
			f = 1;
		}
		return new Point((int) Math.round(width * f), (int) Math.round(height * f));
	}

	public String getProcessingInstructions() {
		StringBuilder sb = new StringBuilder();
		entries.forEach((k, v) -> sb.append(k).append('=').append(v).append(';'));
		return sb.toString();
	}

	/** parses an instruction string into its entries */
	public static Map<String, String> parse(String instructions) {
		Map<String, String> m = new LinkedHashMap<>();
		putAll(m, instructions);
		return m;
	}

	/**
	 * Entries without '=' or with an empty key are dropped; a repeated key keeps its last value.
	 */
	private static void putAll(Map<String, String> m, String code) {
		if (code == null) {
			return;
		}
		for (String entry : code.split(";")) {
			int eq = entry.indexOf('=');
			if (eq > 0) {
				m.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			}
		}
	}

	/**
	 * Missing or non-numeric values count as 0, which calcTargetSizePixel treats as no limit.
	 */
	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}
