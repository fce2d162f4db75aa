/*
 * Receives the preloaded row count and, optionally, notice that loading finished.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface IDataLoaderListener {

	public void dataPreloaded(int rowCount);
	public default void dataLoaded() { }

}
