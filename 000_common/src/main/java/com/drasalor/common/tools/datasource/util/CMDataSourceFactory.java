/*
 * Builds CMDataSource pools from their configurations through one shared default instance that
 * callers reach with getDefault.
 */
package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;

/**
 * Creates data sources from their configuration.
 */
public class CMDataSourceFactory {

	private static final CMDataSourceFactory DEFAULT = new CMDataSourceFactory();

	public static CMDataSourceFactory getDefault() {
		return DEFAULT;
	}

	/**
	 * Each call returns a new, separate pool; nothing is cached between calls.
	 */
	public CMDataSource newDataSource(CMDataSourceConfiguration config) {
		return new CMDataSource(config);
	}
}
