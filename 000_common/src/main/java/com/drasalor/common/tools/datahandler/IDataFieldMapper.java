package com.drasalor.common.tools.datahandler;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Rewrites the fields (keys) of datasets that are copied.
 */
public interface IDataFieldMapper {

	/** Rewrites the dataset's fields. */
	<T extends DataSet> void accept(T item) throws ComoException;

	/** Rewrites the key and foreign key fields of the dataset (mappers without key rewriting leave it). */
	default void mapFields(Object dataSet) throws ComoException {
	}
}
