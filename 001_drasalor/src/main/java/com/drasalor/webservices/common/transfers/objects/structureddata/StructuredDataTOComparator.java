/*
 * Orders StructuredDataTO items by the string at one fixed column index of their column data,
 * handing each pair of strings to a CMComparator that the comparator creates for itself.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.Comparator;

public class StructuredDataTOComparator implements Comparator<StructuredDataTO> {

	private final CMComparator cmComparator;
	private final int columnIdx;

	public StructuredDataTOComparator(int columnIdx) {
		this.columnIdx = columnIdx;
		this.cmComparator = new CMComparator();
	}

	@Override
	public int compare(StructuredDataTO o1, StructuredDataTO o2) {
		// If either item is null or has too few columns for the index, the pair counts as equal,
		// so such items keep no defined order.
		if (o1 != null && o1.getColumnData().length > this.columnIdx
				&& o2 != null && o2.getColumnData().length > this.columnIdx) {
			return this.cmComparator.compare(o1.getColumnData()[this.columnIdx],
					o2.getColumnData()[this.columnIdx]);
		} else {
			return 0;
		}

	}

}
