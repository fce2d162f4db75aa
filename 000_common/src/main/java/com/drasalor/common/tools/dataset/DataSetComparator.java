package com.drasalor.common.tools.dataset;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders and compares datasets by field values (numbers and dates by value, strings by text or by a locale's
 * collation; null first).
 */
public class DataSetComparator {

	private DataSetComparator() {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(AbstractDataSet a, AbstractDataSet b, int[] fields, Collator collator) {
		for (int f : fields) {
			Object x = a.getFieldValue(f);
			Object y = b.getFieldValue(f);
			int c;
			if (x == null || y == null) {
				c = x == null ? (y == null ? 0 : -1) : 1;
			} else if (x instanceof String s && collator != null) {
				c = collator.compare(s, (String) y);
			} else if (x instanceof byte[] bx) {
				c = Arrays.compare(bx, (byte[]) y);
			} else {
				c = ((Comparable) x).compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** Orders datasets like the prototype by the field. */
	public static <T extends AbstractDataSet> Comparator<T> createComparator(T prototype, int field) {
		return (a, b) -> compare(a, b, new int[] { field }, null);
	}

	/** Orders datasets like the prototype by the field, texts by the collation of the locale. */
	public static <T extends AbstractDataSet> Comparator<T> createComparator(Locale locale, T prototype, int field) {
		Collator collator = Collator.getInstance(locale);
		return (a, b) -> compare(a, b, new int[] { field }, collator);
	}

	public static <T extends AbstractDataSet> void sort(List<T> list, int... fields) {
		list.sort((a, b) -> compare(a, b, fields, null));
	}

	public static <T extends AbstractDataSet> List<T> sortCopyOf(Collection<T> datasets, int[] fields) {
		List<T> list = new ArrayList<>(datasets);
		sort(list, fields);
		return list;
	}

	public static <T extends AbstractDataSet> List<T> sortCopyOf(T[] datasets, int[] fields) {
		return sortCopyOf(Arrays.asList(datasets), fields);
	}

	public static boolean isEqual(AbstractDataSet a, AbstractDataSet b, int field) {
		return isEqual(a, b, new int[] { field });
	}

	/** Whether the datasets have equal values in the fields. */
	public static boolean isEqual(AbstractDataSet a, AbstractDataSet b, int[] fields) {
		return compare(a, b, fields, null) == 0;
	}
}
