package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * Rows are addressed by string key. calculateMoveToIndex yields an index of the kind that
 * reorderRow accepts.
 */
public interface IGridRowsReorderAdapter {

	boolean mayReorderRows();

	boolean mayReorderRow(String rowKey);

	void reorderRow(String rowKey, int index);

	/**
	 * 
	 * @param item
	 * @return index of the row to move to
	 */
	int calculateMoveToIndex(String item);

}
