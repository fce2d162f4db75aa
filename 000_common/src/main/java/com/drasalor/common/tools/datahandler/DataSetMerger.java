package com.drasalor.common.tools.datahandler;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * Three-way merge of a dataset: the stored row, with those editable fields taken from the edited dataset that the
 * user changed against the original.
 */
public class DataSetMerger {

	private AbstractDataSet edited;
	private AbstractDataSet original;
	private AbstractDataSet persisted;
	private int[] editableFields;

	public DataSetMerger() {
	}

	public DataSetMerger(AbstractDataSet edited, AbstractDataSet original, AbstractDataSet persisted, int[] editableFields) {
		init(edited, original, persisted, editableFields);
	}

	public void init(AbstractDataSet edited, AbstractDataSet original, AbstractDataSet persisted, int[] editableFields) {
		this.edited = edited;
		this.original = original;
		this.persisted = persisted;
		this.editableFields = editableFields;
	}

	/** The merged dataset (a copy of the stored one). */
	public AbstractDataSet merge() {
		AbstractDataSet merged = persisted.clone();
		for (int f : editableFields) {
			if (!FieldComparator.equalsField(edited, original, f)) {
				FieldCopier.copyField(f, edited, merged);
			}
		}
		return merged;
	}
}
