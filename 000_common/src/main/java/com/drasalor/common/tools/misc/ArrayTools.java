package com.drasalor.common.tools.misc;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * Array helpers.
 */
public class ArrayTools {

	private ArrayTools() {
	}

	public static int[] toIntArray(List<Integer> values) {
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}

	/** The String.valueOf of each element. */
	public static String[] toStringArray(Object[] values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/** The index of the value, or -1. */
	public static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null ? value == null : values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** The int field of each key (e.g. field 0 of key objects). */
	public static int[] getLongFields(AbstractDataSet[] keys, int fieldIdx) {
		int[] result = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			result[i] = keys[i].getLongField(fieldIdx);
		}
		return result;
	}

	/** Exchanges the elements at i and j. */
	public static <T> void swap(T[] values, int i, int j) {
		T t = values[i];
		values[i] = values[j];
		values[j] = t;
	}

	/** Copies the elements into the target array (of the wanted type) and returns it. */
	public static <T> T[] cast(Object[] source, T[] target) {
		System.arraycopy(source, 0, target, 0, source.length);
		return target;
	}

	/** The sorted distinct values with runs shown as ranges, e.g. "1-3, 5". */
	public static String toCompactDisplayString(int[] values) {
		return toCompactDisplayString(values, ", ", "-", null);
	}

	/**
	 * The sorted distinct values, runs of consecutive values as "first" + rangeSeparator + "last",
	 * joined by the delimiter; values found in the look-up are shown by their text.
	 */
	public static String toCompactDisplayString(int[] values, String delimiter, String rangeSeparator, Map<Integer, String> lookUp) {
		int[] v = Arrays.stream(values).distinct().sorted().toArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length;) {
			int j = i;
			while (j + 1 < v.length && v[j + 1] == v[j] + 1) {
				j++;
			}
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(text(v[i], lookUp));
			if (j > i) {
				sb.append(rangeSeparator).append(text(v[j], lookUp));
			}
			i = j + 1;
		}
		return sb.toString();
	}

	private static String text(int value, Map<Integer, String> lookUp) {
		String text = lookUp != null ? lookUp.get(value) : null;
		return text != null ? text : Integer.toString(value);
	}
}
