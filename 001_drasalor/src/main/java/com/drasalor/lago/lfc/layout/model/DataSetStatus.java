package com.drasalor.lago.lfc.layout.model;

/**
 * Change-tracking state of a data set, starting at Empty.
 */
public enum DataSetStatus {
	/**
	 * Initial status of the data set.
	 */
	Empty,
	/**
	 * The data set is unchanged.
	 */
	Unchanged,
	/**
	 * The data set is changed.
	 */
	Changed,
	/**
	 * The data set is new.
	 */
	New,
	/**
	 * Set's state is deleted.
	 */
	Deleted
}
