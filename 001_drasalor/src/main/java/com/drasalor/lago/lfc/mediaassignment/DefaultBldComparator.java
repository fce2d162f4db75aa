/*
 * Adapts BldComparator to DataSetKey inputs by delegating every comparison to one BldComparator,
 * whose caches persist across calls.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.Comparator;

public class DefaultBldComparator implements Comparator<DataSetKey> {
	private final BldComparator impl;

	public DefaultBldComparator(IDataSetLoader daoMgr) {
		this.impl = new BldComparator(daoMgr);
	}

	@Override
	public int compare(DataSetKey lhs, DataSetKey rhs) {
		return this.impl.compare(lhs, rhs);
	}
}
