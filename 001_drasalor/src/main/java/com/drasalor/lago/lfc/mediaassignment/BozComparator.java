/*
 * Orders media assignment rows. Element assignments come before article assignments, and numbered
 * rows before rows numbered 0. Article rows are ordered by their article's aeznums when both are
 * known. Rows that are both numbered 0 are ordered by media key descending, and the rest by
 * ascending boznums. The aeznums lookup is built once in the constructor from the given AezData.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BozComparator implements Comparator<BozData> {
	/**
	 * Article key to aeznums; empty with the no-argument constructor, which disables the aeznums
	 * step.
	 */
	private final Map<Integer, Short> aezNumLookUp = new HashMap<Integer, Short>();

	public BozComparator() {
		this(Collections.<AezData> emptyList());
	}

	public BozComparator(Collection<AezData> aezDataList) {
		// create lookUp to get by aezartkeyi the aeznums
		for (AezData aezData : aezDataList) {
			this.aezNumLookUp.put(aezData.getAezartkeyi(), aezData.getAeznums());
		}
	}

	@Override
	public int compare(BozData lhs, BozData rhs) {
		BoztypEnum type = BoztypEnum.getEnum(lhs.getBoztyps());
		if (type != BoztypEnum.getEnum(rhs.getBoztyps())) { // if they have a
			// different type
			// put element assignments before article assignments
			if (type == BoztypEnum.BOZ_ARTICLE) {
				// Only the sign matters to sorting callers; MAX_VALUE puts the article row after
				// the element row.
				return Integer.MAX_VALUE;
			}
			else if (type == BoztypEnum.BOZ_ELEMENT) {
				return Integer.MIN_VALUE;
			}
		}
		int lhsnums = lhs.getBoznums();
		int rhsnums = rhs.getBoznums();
		// A row numbered 0 sorts after any numbered row.
		if (lhsnums == 0 && rhsnums != 0) {
			return Integer.MAX_VALUE;
		}
		if (lhsnums != 0 && rhsnums == 0) {
			return Integer.MIN_VALUE;
		}
		if (type == BoztypEnum.BOZ_ARTICLE) {
			Short lhsAezNum = this.aezNumLookUp.get(lhs.getBozobjkeyi());
			Short rhsAezNum = this.aezNumLookUp.get(rhs.getBozobjkeyi());
			// Equal aeznums fall through to the number comparison below.
			if (lhsAezNum != null && rhsAezNum != null) {
				if (lhsAezNum < rhsAezNum) {
					return -1;
				}
				else if (lhsAezNum > rhsAezNum) {
					return 1;
				}
				// else lhs == rhs
			}
		}
		if (lhsnums == 0 && rhsnums == 0) {
			// only if both have a boznumbers == 0 use bozbldkeyi, descending
			if (lhs.getBozbldkeyi() < rhs.getBozbldkeyi()) {
				return 1;
			}
			else if (lhs.getBozbldkeyi() > rhs.getBozbldkeyi()) {
				return -1;
			}
			else {
				return 0;
			}
		}
		if (lhsnums < rhsnums) {
			return -1;
		}
		else if (lhsnums > rhsnums) {
			return 1;
		}
		return 0;
	}

}
