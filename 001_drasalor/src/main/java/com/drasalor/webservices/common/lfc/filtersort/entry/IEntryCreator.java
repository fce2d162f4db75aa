package com.drasalor.webservices.common.lfc.filtersort.entry;

/**
 * Creates empty entries of one layout, e.g. to read them back from a preload file.
 */
public interface IEntryCreator {
	public Entry createInstance();

	/**
	 * Number of int parts of the entries' key.
	 */
	public int getPrimaryKeyLength();
}
