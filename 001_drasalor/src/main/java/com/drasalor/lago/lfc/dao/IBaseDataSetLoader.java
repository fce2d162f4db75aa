/*
 * Declares the minimal loader contract: one data set by key, a batch by key array, and the rows
 * for a conditional data set and its condition fields.
 */
package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.List;

public interface IBaseDataSetLoader {

  <T extends DataSet> T load(DataSetKey key) throws ComoException;

  DataSet[] loadAll(DataSetKey[] shopList) throws ComoException;

  <T extends DataSet> List<T> loadConditional(T dataSet, int[] conditionFields) throws ComoException;
}
