/*
 * Holds export settings as public fields and converts between them and a "key=value;" code.
 * addCode parses a code into the fields, and getCode writes the non-default fields back in a fixed
 * key order. Equality, hash and length all come from getCode, so two codecs are equal exactly when
 * their non-default settings match.
 */
package com.drasalor.common.media;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The processing-instruction code of an export format: "key=value" entries separated by ';'.
 * Codes added later override the entries of earlier ones (e.g. a format ending after a layout code).
 */
public class PICodec {

	/**
	 * Unset marker for the fill components; getCode writes fill as soon as any one of them differs
	 * from -1.
	 */
	private static final int NO_COLOR = -1;

	public String outputFormat = "";
	public int outputQuality = 0;
	public int outputResolution = 0;
	public int outputWidth = 0;
	public int outputHeight = 0;
	public int outputMinWidth = 0;
	public int outputMinHeight = 0;
	public int fillRed = NO_COLOR;
	public int fillGreen = NO_COLOR;
	public int fillBlue = NO_COLOR;
	public int placement = 0;
	public String outputFilePrefix = "";
	public boolean cropAroundClipping = false;
	public boolean noUpscaling = false;
	public boolean applyClipping = false;
	/** crop box in pixels; equal left/right or top/bottom means none */
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	public PICodec() {
	}

	/**
	 * Copies through a code round trip, so only values getCode writes are carried over.
	 */
	public PICodec(PICodec other) {
		addCode(other.getCode());
	}

	/** parses the code and takes over each entry it holds */
	public void addCode(String code) {
		if (code == null) {
			return;
		}
		// Entries without '=' or with an empty key are skipped, and a key given twice keeps its
		// last value. A non-numeric value, or fill/crop with fewer than three/four parts, throws
		// and leaves the entries before it applied.
		for (String entry : code.split(";")) {
			int eq = entry.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = entry.substring(0, eq).trim();
			String val = entry.substring(eq + 1).trim();
			switch (key) {
				case "format" -> outputFormat = val;
				case "quality" -> outputQuality = Integer.parseInt(val);
				case "resolution" -> outputResolution = Integer.parseInt(val);
				case "width" -> outputWidth = Integer.parseInt(val);
				case "height" -> outputHeight = Integer.parseInt(val);
				case "minwidth" -> outputMinWidth = Integer.parseInt(val);
				case "minheight" -> outputMinHeight = Integer.parseInt(val);
				case "fill" -> {
					String[] rgb = val.split(",");
					fillRed = Integer.parseInt(rgb[0].trim());
					fillGreen = Integer.parseInt(rgb[1].trim());
					fillBlue = Integer.parseInt(rgb[2].trim());
				}
				case "placement" -> placement = Integer.parseInt(val);
				case "prefix" -> outputFilePrefix = val;
				case "cropclipping" -> cropAroundClipping = "1".equals(val);
				case "noupscaling" -> noUpscaling = "1".equals(val);
				case "clipping" -> applyClipping = "1".equals(val);
				case "crop" -> {
					String[] box = val.split(",");
					left = Integer.parseInt(box[0].trim());
					top = Integer.parseInt(box[1].trim());
					right = Integer.parseInt(box[2].trim());
					bottom = Integer.parseInt(box[3].trim());
				}
				default -> {
					// unknown entries are ignored
				}
			}
		}
	}

	/** the code of the set values (defaults are left out) */
	public String getCode() {
		// The LinkedHashMap keeps this insertion order, so format jpg with quality 80 always gives
		// "format=jpg;quality=80;". Zero ints are left out, so an explicit 0 reads back as the
		// default.
		Map<String, String> m = new LinkedHashMap<>();
		if (!outputFormat.isEmpty()) {
			m.put("format", outputFormat);
		}
		putIfSet(m, "quality", outputQuality);
		putIfSet(m, "resolution", outputResolution);
		putIfSet(m, "width", outputWidth);
		putIfSet(m, "height", outputHeight);
		putIfSet(m, "minwidth", outputMinWidth);
		putIfSet(m, "minheight", outputMinHeight);
		if (fillRed != NO_COLOR || fillGreen != NO_COLOR || fillBlue != NO_COLOR) {
			m.put("fill", fillRed + "," + fillGreen + "," + fillBlue);
		}
		putIfSet(m, "placement", placement);
		if (!outputFilePrefix.isEmpty()) {
			m.put("prefix", outputFilePrefix);
		}
		if (cropAroundClipping) {
			m.put("cropclipping", "1");
		}
		if (noUpscaling) {
			m.put("noupscaling", "1");
		}
		if (applyClipping) {
			m.put("clipping", "1");
		}
		// Written when either pair differs, e.g. 0,0,100,50 gives crop=0,0,100,50; equal pairs
		// such as the all-zero default are dropped.
		if (left != right || top != bottom) {
			m.put("crop", left + "," + top + "," + right + "," + bottom);
		}
		StringBuilder sb = new StringBuilder();
		m.forEach((k, v) -> sb.append(k).append('=').append(v).append(';'));
		return sb.toString();
	}

	/**
	 * Counts characters of the code, not entries.
	 */
	public int length() {
		return getCode().length();
	}

	/** true if the media size meets the minimum width and height of the code */
	public boolean evaluateMinSize(int width, int height) {
		// With the default minimums of 0 every non-negative size passes.
		return width >= outputMinWidth && height >= outputMinHeight;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PICodec other && getCode().equals(other.getCode());
	}

	@Override
	public int hashCode() {
		return getCode().hashCode();
	}

	private static void putIfSet(Map<String, String> m, String key, int value) {
		if (value != 0) {
			m.put(key, Integer.toString(value));
		}
	}
}
