package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.datasource.CMDataSource;

/**
 * A cursor factory that also shows the data source its cursors come from.
 */
public interface CMDataSourceAwareCursorFactory extends CMCursorFactory {

	CMDataSource getDataSource();
}
