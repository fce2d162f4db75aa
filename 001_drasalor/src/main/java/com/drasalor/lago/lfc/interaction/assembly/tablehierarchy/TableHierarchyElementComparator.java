/*
 * Orders hierarchy elements by the text of a single content column chosen at construction,
 * delegating the string comparison to CMComparator.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.Comparator;

/**
 * Comparator implementation for sorting lists contained in
 * {@link TableHierarchyElement}
 */
public class TableHierarchyElementComparator implements Comparator<TableHierarchyElement> {

	private int contentIdx;
	private final CMComparator cmComparator;

	public TableHierarchyElementComparator(int contentIdx) {
		this.cmComparator = new CMComparator();
		this.contentIdx = contentIdx;
	}

	@Override
	public int compare(TableHierarchyElement o1, TableHierarchyElement o2) {
		// A null element, or one with too few cells for the column, compares equal to anything. A
		// stable sort such as List.sort therefore leaves such pairs in their existing order.
		if (null == o1 || null == o2 || contentIdx >= o1.getContents().size() || contentIdx >= o2.getContents().size())
			return 0;
		return cmComparator.compare(o1.getContents().get(contentIdx), o2.getContents().get(contentIdx));
	}

}
