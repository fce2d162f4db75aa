/*
 * Provides shared empty values for five types and an isEmpty test against the matching one. Null
 * counts as empty. Arrays compare by content, so any zero-length String[] or int[] counts as
 * empty. Any other type throws UnsupportedOperationException.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.tools.types.CMPrice;

import java.util.Arrays;
import java.util.Date;

@NonNullByDefault
public class Empty {

	public static final String String = "";
	public static final String[] StringArray = new String[] {};
	public static final int[] IntArray = new int[] {};
	public static final CMPrice Price = new CMPrice("");
	public static final Date Date = new Date(0L);

	public static <T> boolean isEmpty(T value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String)
			return String.equals((String) value);
		if (value instanceof String[])
			return Arrays.equals(StringArray, (String[]) value);
		if (value instanceof int[])
			return Arrays.equals(IntArray, (int[]) value);
		if (value instanceof CMPrice)
			return Price.equals((CMPrice) value);
		if (value instanceof Date)
			return Date.equals((Date) value);

		throw new UnsupportedOperationException("Not supported type");
	}
}
