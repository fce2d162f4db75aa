package com.drasalor.common.tools.datahandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * The condition datasets of a select. Datasets of the same table are alternatives (OR), datasets of different tables
 * all apply (AND) and their tables are joined along the table references. The set fields of a condition dataset
 * (with their ConditionEnum, default equal) make its condition; a dataset without set fields only joins its table.
 */
public class DataSetSelector {

	private final List<AbstractDataSet> dataSets = new ArrayList<>();
	private final List<Object[]> ordering = new ArrayList<>();
	private boolean distinctSelect;
	private boolean ascendingOrder = true;

	public DataSetSelector() {
	}

	public DataSetSelector(AbstractDataSet... dataSets) {
		add(dataSets);
	}

	public DataSetSelector(List<? extends AbstractDataSet> dataSets) {
		add(dataSets);
	}

	public void add(AbstractDataSet dataSet) {
		dataSets.add(dataSet);
	}

	public void add(AbstractDataSet[] dataSets) {
		this.dataSets.addAll(Arrays.asList(dataSets));
	}

	public void add(List<? extends AbstractDataSet> dataSets) {
		this.dataSets.addAll(dataSets);
	}

	/** Orders the result by the fields of the table of the dataset. */
	public void addDataSetsOrdering(AbstractDataSet dataSet, int... fields) {
		ordering.add(new Object[] { dataSet, fields });
	}

	public void setDistinctSelect(boolean distinctSelect) {
		this.distinctSelect = distinctSelect;
	}

	/** Ascending (default) or descending ordering. */
	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public boolean isDistinctSelect() {
		return distinctSelect;
	}

	public List<AbstractDataSet> getDataSets() {
		return dataSets;
	}

	List<Object[]> getOrdering() {
		return ordering;
	}
}
