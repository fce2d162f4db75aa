/*
 * Wraps a SortItemData so sort items compare by value: wrappers are equal when sort field, flags
 * and table all match, and hashCode mixes exactly those three, so equal wrappers hash alike.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

public class SortItemDataExt {
	protected final SortItemData dataSet;
	
	public SortItemDataExt(SortItemData dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * @return the sort field
	 */
	public short getShortValue(){		
		return dataSet.getField();
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + dataSet.getField();
		result = prime * result + dataSet.getFlags();
		// A null table adds 0, matching equals, which treats two null tables as equal.
		result = prime * result
				+ ((dataSet.getTable() == null) ? 0 : dataSet.getTable().hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the classes must match exactly, a ShoSortItemDataExt never equals a plain
		// SortItemDataExt, even over identical values.
		if (getClass() != obj.getClass())
			return false;
		SortItemDataExt other = (SortItemDataExt) obj;
		if (dataSet.getField() != other.dataSet.getField())
			return false;
		if (dataSet.getFlags() != other.dataSet.getFlags())
			return false;
		if (dataSet.getTable() == null) {
			if (other.dataSet.getTable() != null)
				return false;
		} else if (!dataSet.getTable().equals(other.dataSet.getTable()))
			return false;
		return true;
	}
}
