/*
 * Keeps a data source together with a cursor factory on it; setConfig and setDataSource replace
 * both at once, while setCursorFactory swaps only the factory.
 */
package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;

/**
 * Holds a data source and the cursor factory on it.
 */
public class DataSourceHolder {

	private CMDataSource dataSource;
	private CMDataSourceAwareCursorFactory cursorFactory;

	/** Creates the data source of the configuration. */
	public void setConfig(CMDataSourceConfiguration config) {
		setDataSource(CMDataSourceFactory.getDefault().newDataSource(config));
	}

	/**
	 * Any cursor factory set earlier is dropped and replaced by a new DataSourceAwareCursorFactory
	 * on this data source.
	 */
	public void setDataSource(CMDataSource dataSource) {
		this.dataSource = dataSource;
		this.cursorFactory = new DataSourceAwareCursorFactory(dataSource);
	}

	public CMDataSource getDataSource() {
		return dataSource;
	}

	public CMDataSourceAwareCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	/**
	 * A factory set here lasts only until the next setDataSource or setConfig overwrites it.
	 */
	public void setCursorFactory(CMDataSourceAwareCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}
}
