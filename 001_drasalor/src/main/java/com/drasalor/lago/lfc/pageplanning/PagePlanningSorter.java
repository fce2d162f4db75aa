/*
 * Sorts catalog variant planning entries by a numeric criterion code. sort copies the array and
 * orders the copy with ComparatorPP. The comparator picks one field by the code and breaks ties,
 * unknown codes included, by comparing kvtBezc through its own CMComparator.
 */
package com.drasalor.lago.lfc.pageplanning;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.Arrays;
import java.util.Comparator;

public class PagePlanningSorter {

	public CatalogVariantPlanningInfo[] sort(CatalogVariantPlanningInfo[] info, short pagplanningSort) {
		// Cloning leaves the caller's array in its original order. Arrays.sort on objects is
		// stable, so entries equal on both keys keep their relative order.
		info = info.clone();
		Arrays.sort(info, new ComparatorPP(pagplanningSort));
		return info;
	}

	private static class ComparatorPP implements Comparator<CatalogVariantPlanningInfo> {
		private final short pagplanningSort;
		private final CMComparator cmComparator = new CMComparator();

		ComparatorPP(short pagplanningSort) {
			this.pagplanningSort = pagplanningSort;
		}

		@Override
		public int compare(CatalogVariantPlanningInfo o1, CatalogVariantPlanningInfo o2) {
			int result = compareCriteria(o1, o2);
			// A zero from the chosen criterion falls through to kvtBezc as the second key.
			return result == 0 ? cmComparator.compare(o1.kvtBezc, o2.kvtBezc) : result;
		}

		private int compareCriteria(CatalogVariantPlanningInfo o1, CatalogVariantPlanningInfo o2) {
			switch (pagplanningSort) {
			case 21:
				return cmComparator.compare(o1.kavpavbezc, o2.kavpavbezc);
			case 101:
				return o1.promotionCount - o2.promotionCount;
			case 102:
				return compareDouble(o1.promotionUsage, o2.promotionUsage);
			case 103:
				return o1.nonallocatedCount - o2.nonallocatedCount;
			case 104:
				return compareDouble(o1.nonallocatedUsage, o2.nonallocatedUsage);
			case 105:
				return o1.editorialCount - o2.editorialCount;
			case 106:
				return o1.docPageCount - o2.docPageCount;
			case 108:
				// Maps false to 0 and true to 1, so entries without an editorial conflict come
				// first.
				return (o1.editorialConflict ? 1 : 0) - (o2.editorialConflict ? 1 : 0);
			case 109:
				return cmComparator.compare(o1.printer, o2.printer);
			case 110:
				return comparePrinterConflicts(o1, o2);
			case 111:
				return cmComparator.compare(o1.printerFormat, o2.printerFormat);
			}
			// Unlisted codes treat every pair as equal, which leaves kvtBezc as the only key.
			return 0;
		}

		/**
		 * Returns -1, 0 or 1; for example, 0.5 against 0.75 gives -1.
		 */
		private int compareDouble(double a, double b) {
			if (a < b) {
				return -1;
			} else if (a > b) {
				return 1;
			}
			return 0;
		}

		/**
		 * Entries with a true flag come first, then those with false, and null flags go last.
		 * Equal flags, or two nulls, are ordered by printer before the kvtBezc fallback in
		 * compare.
		 */
		private int comparePrinterConflicts(CatalogVariantPlanningInfo o1, CatalogVariantPlanningInfo o2) {
			if (o1.printerConflict == null) {
				if (o2.printerConflict == null) {
					return cmComparator.compare(o1.printer, o2.printer);
				}
				return 1;
			} else if (o2.printerConflict == null) {
				return -1;
			} else if (o1.printerConflict.booleanValue() != o2.printerConflict.booleanValue()) {
				if (o1.printerConflict) {
					return -1;
				}
				return 1;
			} else {
				return cmComparator.compare(o1.printer, o2.printer);
			}
		}
	}
}
