package com.drasalor.common.tools.datahandler;

import java.util.List;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Reads the rows of an executed select one by one.
 */
public interface IDataSetFetcher {

	/** Reads the next row into the dataset; false after the last. */
	boolean fetchRow(AbstractDataSet ds) throws ComoException;

	/** Reads all remaining rows. */
	<T extends AbstractDataSet> List<T> fetchRows(Class<T> cls) throws ComoException;
}
