package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.List;

/**
 * Loads a search folder's content, either grouped level by level or all at once. loadGroupLevel
 * must run first, because loadGroupContent and loadContent reuse its preparation.
 */
public interface ISearchfolderContentLoader {
	
	/**
	 * The flags control whether sub-Kavs, inactive entries and deleted entries are included for
	 * the given Kav keys.
	 */
	void setAdditionalFilters(KavKeyObj[] searchedKavKeys, boolean bSubKav, boolean bWithInactive, boolean bWithDeleted);
	
	boolean isJustHierarchyFolder();
	boolean isThreadingDefined();

	/**
	 * precondition: one value group is already selected or empty if it should return the group 1st level
	 * @param prevGroupData list of datasets practically containing the group values of previous selection
	 * @return array of new group datasets
	 * @throws ComoException
	 */
	DataSet[] loadGroupLevel(List<DataSet> prevGroupData) throws ComoException;
	
	/**
	 * return content data wrt to preparation already done in loadGroupLevel()
	 * @throws ComoException
	 */
	DataSetKey[] loadGroupContent(List<DataSet> group, SortItemData filledInSortItem) throws ComoException;

	/**
	 * returns content data wrt to preparation already done in loadGroupLevel()
	 * includes grouping
	 * @throws ComoException
	 */
	DataSetKey[] loadContent(SortItemData filledInSortItem) throws ComoException;

	/**
	 * go through grouping and translate level values of dataSet to the concatenated value
	 */
	String translateGroupDataSetToString(int breakLevel, DataSet dataSet) throws ComoException;
	
	HirKeyObj getHirKey();

	/**
	 * Threading depth is reported next to isThreadingDefined(), which tells whether threading
	 * applies at all.
	 */
	int getThreadingDepth();
}
