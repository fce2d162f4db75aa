/*
 * Reads the keys of every pro row whose prorefs value is above the general change scope, mapped to
 * ProKeyObj through a Query on the shared SQLAccess.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementChangeScope;

import java.util.List;

public class RootReferenceElementLoader  {

	private final SQLAccess sqlAcc;

	public RootReferenceElementLoader(SQLAccess aSqlAcc) {
		sqlAcc = aSqlAcc;
	}

	
	/**
	 * @deprecated Use {@link #getAllElements()} instead.
	 */
	@Deprecated
	public ProKeyObj[] getAllElements(boolean includeExported) throws ComoException {
		// The flag has no effect; this simply delegates.
		return getAllElements();
	}
	
	public ProKeyObj[] getAllElements() throws ComoException {
		Query<ProKeyObj> query = new Query<ProKeyObj>("SELECT %A FROM pro WHERE prorefs > :1", ProKeyObj.class, sqlAcc);
		// Parameter 0 is bound as a short to match the single placeholder.
		query.bind(0, (short) ElementChangeScope.SCOPE_GENERAL.value);
		List<ProKeyObj> list = query.list();
		// No matching rows yield an empty array, not null.
		return list.toArray(new ProKeyObj[list.size()]);
	}
}
