/*
 * Orders combo options by their display names, delegating each comparison to a CMComparator built
 * for the given locale.
 */
package com.drasalor.lago.views.common.model;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.Comparator;
import java.util.Locale;

public class ComboOptionComparator implements Comparator<ComboOption<?>> {

	private final CMComparator cmComparator;

	public ComboOptionComparator(final Locale locale) {
		this.cmComparator = new CMComparator(locale);
	}

	@Override
	public int compare(final ComboOption<?> o1, final ComboOption<?> o2) {
		// Only the display names are compared; no other field of an option affects the order.
		return this.cmComparator.compare(o1.getDisplayName(), o2.getDisplayName());
	}

}
