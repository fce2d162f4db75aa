/*
 * Collects conditions in one selector through chained bind calls, then counts the rows of the
 * class that match it. Each bind adds to the same selector and nothing removes entries, so
 * repeated execute calls use every earlier bind.
 */
package com.drasalor.common.tools.datahandler.utils;

import java.util.List;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Whether a row of the class matches the bound conditions (DataSetUtils.exists).
 */
public class ExistsBind<T extends AbstractDataSet> {

	private final Class<T> cls;
	private final DataSetSelector selector = new DataSetSelector();

	public ExistsBind(Class<T> cls) {
		this.cls = cls;
	}

	public ExistsBind<T> bind(Class<? extends AbstractDataSet> joined) throws ComoException {
		// Adds a newly created dataset of the joined class, not an instance supplied by the
		// caller.
		selector.add(DataHandler.newDataSet(joined));
		return this;
	}

	public ExistsBind<T> bind(AbstractDataSet condition) {
		selector.add(condition);
		return this;
	}

	public ExistsBind<T> bind(AbstractDataSet[] conditions) {
		selector.add(conditions);
		return this;
	}

	public ExistsBind<T> bind(List<? extends AbstractDataSet> conditions) {
		selector.add(conditions);
		return this;
	}

	public boolean execute(SQLAccess sqlAcc) throws ComoException {
		// Any count above zero gives true; zero matching rows give false.
		return DataSetTools.countRows(sqlAcc, cls, selector) > 0;
	}
}
