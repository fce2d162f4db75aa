package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;

/**
 * SqlProcessor for DVE entries
 *
 */
public class DocEquivalencyEraser {
	private SQLAccess sqlAcc;

	/**
	 * Deletes the document's rows of every level.
	 */
	private final static SqlBatch.Cmd[] removeAll = {//
	new SqlBatch.Cmd("DELETE FROM dve WHERE dvedokkeyi = :1", "DVE (DOK)"), //
	};

	/**
	 * Deletes only rows of the given level; other levels remain.
	 */
	private final static SqlBatch.Cmd[] removeAllOfLevel =	{//
			new SqlBatch.Cmd("DELETE FROM dve WHERE dvedokkeyi = :1 AND dvelvls = :2", "DVE (DOK)"), //
	};

	public DocEquivalencyEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Erase all Equivalency entries for a specified document.
	 * 
	 * @param documentKey
	 * @throws ComoException
	 */
	public void eraseAll(final int documentKey) throws ComoException {
		final SqlBatch batch = new SqlBatch(removeAll);
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
		// documentKey binds to :1.
		processor.execute(sqlAcc, documentKey);
	}

	/**
	 * Erase all Equivalency entries for a specified document of a given equivalency level.
	 * 
	 * @param documentKey
	 * @param nLevel
	 * @throws ComoException
	 */
	public void eraseAll(final int documentKey, short nLevel) throws ComoException {
		final SqlBatch batch = new SqlBatch(removeAllOfLevel);
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
		// documentKey binds to :1 and nLevel to :2.
		processor.execute(sqlAcc, documentKey, nLevel);
	}
}
