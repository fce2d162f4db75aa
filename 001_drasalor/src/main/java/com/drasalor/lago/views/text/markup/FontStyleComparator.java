package com.drasalor.lago.views.text.markup;

import java.util.Comparator;

/**
 * Orders font styles by name, case-insensitively; styles without a name come first.
 */
public class FontStyleComparator implements Comparator<FontStyleModel> {

	@Override
	public int compare(FontStyleModel o1, FontStyleModel o2) {
		return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(o1.getName(), o2.getName());
	}
}
