/*
 * A cleaning step receives an open cursor, which the caller owns and closes, and the server
 * context; failures are raised as ComoException.
 */
package com.drasalor.lago.transfer.core.cleaner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.transfer.core.TSContext;

public interface OperativeCleaner {
	void clean(SQLAccess sqlAcc, TSContext context) throws ComoException;
}
