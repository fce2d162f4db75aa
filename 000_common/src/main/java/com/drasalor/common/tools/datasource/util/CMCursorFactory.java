package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Hands out cursors and takes them back.
 */
public interface CMCursorFactory {

	SQLAccess getCursor() throws ComoException;

	void releaseCursor(SQLAccess sqlAcc);
}
