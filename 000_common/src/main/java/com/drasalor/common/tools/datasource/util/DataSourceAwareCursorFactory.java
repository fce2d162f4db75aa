package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Cursors on connections of a data source; a connection goes back to the data source when its last cursor closes.
 */
public class DataSourceAwareCursorFactory implements CMDataSourceAwareCursorFactory {

	protected CMDataSource dataSource;

	public DataSourceAwareCursorFactory(CMDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public CMDataSource getDataSource() {
		return dataSource;
	}

	@Override
	public SQLAccess getCursor() throws ComoException {
		return dataSource.getConnection().getCursor();
	}

	@Override
	public void releaseCursor(SQLAccess sqlAcc) {
		sqlAcc.close();
	}
}
