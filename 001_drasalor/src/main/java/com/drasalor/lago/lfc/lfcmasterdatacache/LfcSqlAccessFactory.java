package com.drasalor.lago.lfc.lfcmasterdatacache;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;

/**
 * Cursor factory over one fixed cursor. The cursor belongs to the caller, so it is handed out
 * every time in a wrapper whose close leaves it open (releaseCursor does nothing).
 */
public class LfcSqlAccessFactory implements CMCursorFactory {

	private final SQLAccess sqlAccess;

	public LfcSqlAccessFactory(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	@Override
	public SQLAccess getCursor() throws ComoException {
		return new SQLAccessAutoCloseableWrapper(this.sqlAccess, this);
	}

	@Override
	public void releaseCursor(SQLAccess sqlAcc) {
		// the cursor stays open for its owner
	}
}
