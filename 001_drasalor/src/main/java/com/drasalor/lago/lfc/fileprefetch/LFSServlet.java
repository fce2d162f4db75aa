/*
 * Represents a registered servlet by its lfs key and name. getAllServlets reads every row of the
 * lfs table into a new list, which callers then search by name.
 */
package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LfsKeyObj;

import java.util.ArrayList;
import java.util.List;

final class LFSServlet {
	private final LfsKeyObj key;
	private final String pName;

	public static List<LFSServlet> getAllServlets(SQLAccess sqlAcc) throws ComoException
	{
		final String aCmd = "SELECT lfskeyi, lfsnamc FROM lfs";

		final List<LFSServlet> result = new ArrayList<LFSServlet>();

		// compile, execute and fetch run in this order on the shared SQLAccess; the loop stops
		// when fetch returns false, so an empty table yields an empty list.
		sqlAcc.compile(aCmd);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			final int    nKey   = sqlAcc.getLongValue(0);
			final String pName  = sqlAcc.getStringValue(1);

			final LfsKeyObj aLfsRowId = new LfsKeyObj(nKey);

			result.add(new LFSServlet(aLfsRowId, pName));
		}

		return result;
	}

	public LFSServlet(final LfsKeyObj rKey, final String rName) {
		key   = rKey;
		pName = rName;
	}

	public LfsKeyObj getKey() {
		return key;
	}

	public String getName() {
		return pName;
	}
}
