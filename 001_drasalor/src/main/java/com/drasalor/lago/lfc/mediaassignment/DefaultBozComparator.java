/*
 * Orders assignment rows by their media rather than by their own fields. Each row becomes its
 * BozKeyObj and goes to a DefaultBldComparator, which resolves the media through bozbldkeyi and
 * sorts newest first.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;

import java.util.Comparator;

public class DefaultBozComparator implements Comparator<BozData> {
	private final DefaultBldComparator bldCmp;

	public DefaultBozComparator(IDataSetLoader daoMgr) {
		this.bldCmp = new DefaultBldComparator(daoMgr);
	}

	@Override
	public int compare(BozData o1, BozData o2) {
		BozKeyObj k1 = o1.createKeyObj();
		BozKeyObj k2 = o2.createKeyObj();
		return this.bldCmp.compare(k1, k2);
	}

}
