/*
 * Reads the pvg rows that belong to one vgb key and one kvt key, sorted by pvgfldc, and returns
 * them as an array. The single static method checks its three arguments before building the query.
 */
package com.drasalor.lago.lfc.placeholdertemplate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public final class PlaceholderTemplateLoader {

	/**
	 * The two positional parameters are the vgb key and the kvt key, bound in that order below; %A
	 * is passed to Query unchanged.
	 */
	private static final String SQL_GET_PLCH_TEMPLATES = "SELECT /*+ INDEX(pvg pk_pvg) */ %A FROM pvg WHERE pvgvgbkeyi = :1 AND pvgkvtkeyi = :2 ORDER BY pvgfldc";

	private PlaceholderTemplateLoader() {
		// static method class
	}

	public static PvgData[] getPlaceholderTemplates(SQLAccess sqlAcc, VgbKeyObj docTemplateKey,
			KvtKeyObj catalogVarTypeKey) throws ComoException {

		SafeGuard.notNull(sqlAcc, "Missing database access");
		SafeGuard.notNull(docTemplateKey, "Missing document template key");
		SafeGuard.notNull(catalogVarTypeKey, "Missing catalog variant type key");

		Query<PvgData> query = new Query<>(SQL_GET_PLCH_TEMPLATES, PvgData.class, sqlAcc);
		query.bind(0, docTemplateKey.getVgbkeyi());
		query.bind(1, catalogVarTypeKey.getKvtkeyi());
		List<PvgData> resultList = query.list();
		// An empty result list gives an empty array, never null.
		PvgData[] result = resultList.toArray(new PvgData[resultList.size()]);
		return result;
	}

}
