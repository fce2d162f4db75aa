package com.drasalor.common.tools.misc;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.drasalor.common.tools.fields.FieldTypesEnum;

/**
 * Compares strings for display: by the collator of a locale (keys cached until clear), or as
 * numbers (FLOAT: decimal numbers, FRACTION: "n/d" fractions); null and empty sort first.
 */
public class CMComparator implements Comparator<String> {

	public enum Mode {
		TEXT, FLOAT, FRACTION
	}

	private final Collator collator;
	private final Map<String, CollationKey> keys = new HashMap<>();
	private Mode mode = Mode.TEXT;

	public CMComparator() {
		this(Locale.getDefault());
	}

	public CMComparator(Locale locale) {
		this(Collator.getInstance(locale != null ? locale : Locale.getDefault()));
	}

	public CMComparator(Collator collator) {
		this.collator = collator;
	}

	/** Numeric field types compare as numbers. */
	public CMComparator(Locale locale, FieldTypesEnum fieldType) {
		this(locale);
		if (fieldType != null && fieldType.isNumeric()) {
			this.mode = Mode.FLOAT;
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Forgets the cached collation keys. */
	public void clear() {
		keys.clear();
	}

	@Override
	public int compare(String s1, String s2) {
		boolean e1 = s1 == null || s1.isEmpty();
		boolean e2 = s2 == null || s2.isEmpty();
		if (e1 || e2) {
			return e1 == e2 ? 0 : (e1 ? -1 : 1);
		}
		switch (mode) {
			case FLOAT:
				return Double.compare(NumberTools.parseDouble(s1), NumberTools.parseDouble(s2));
			case FRACTION:
				return Double.compare(fraction(s1), fraction(s2));
			default:
				return key(s1).compareTo(key(s2));
		}
	}

	private CollationKey key(String s) {
		return keys.computeIfAbsent(s, collator::getCollationKey);
	}

	/** "1 1/2" gives 1.5, "3/4" gives 0.75, "2" gives 2. */
	private static double fraction(String s) {
		double result = 0;
		for (String part : s.trim().split("\\s+")) {
			int slash = part.indexOf('/');
			if (slash > 0) {
				double d = NumberTools.parseDouble(part.substring(slash + 1));
				result += d == 0 ? 0 : NumberTools.parseDouble(part.substring(0, slash)) / d;
			} else {
				result += NumberTools.parseDouble(part);
			}
		}
		return result;
	}
}
