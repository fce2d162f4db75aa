/*
 * Reads rfa rows in three ways: by their own keys, by the document and variant of each DokKeyObj,
 * or by document and page. The first two return rows keyed by the key each row builds for itself
 * through byKey, while the page query groups rows by document variant. Every returned map is a
 * LinkedHashMap, so it keeps the order in which rows arrive.
 */
package com.drasalor.lago.lfc.interaction.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads raster field adjustments (table rfa). A document variant's adjustments are the rows of its
 * document (rfadokkeyi) and variant (rfakavkeyi).
 */
public class RasterFieldAdjustmentLoader {

	private final SQLAccess sqlAcc;

	public RasterFieldAdjustmentLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Fetches every key in one DataSetTools call; the map holds only the rows that call returns,
	 * so a key with no row is simply absent.
	 */
	public Map<RfaKeyObj, RfaData> load(Set<RfaKeyObj> rfaKeys) throws ComoException {
		final List<RfaData> rows = DataSetTools.getRows(this.sqlAcc, rfaKeys);
		return byKey(rows);
	}

	/**
	 * Runs one query per document variant, binding its document key and its variant key; an empty
	 * set runs no query and gives an empty map.
	 */
	public Map<RfaKeyObj, RfaData> loadForDokVars(Set<DokKeyObj> dokKeys) throws ComoException {
		final List<RfaData> rows = new ArrayList<>();
		for (DokKeyObj dokKey : dokKeys) {
			final Query<RfaData> query = new Query<>("SELECT %A FROM rfa WHERE rfadokkeyi = :1 AND rfakavkeyi = :2", RfaData.class, this.sqlAcc);
			rows.addAll(query.bind(0, dokKey.getDokkeyi()).bind(1, dokKey.getDokkavkeyi()).list());
		}
		return byKey(rows);
	}

	/** The adjustments on one page (rfasnrs) of the document, by document variant. */
	public Map<DokKeyObj, List<RfaData>> loadForDokPage(int baseDokKey, short pageOffset) throws ComoException {
		final Query<RfaData> query = new Query<>("SELECT %A FROM rfa WHERE rfadokkeyi = :1 AND rfasnrs = :2", RfaData.class, this.sqlAcc);
		final Map<DokKeyObj, List<RfaData>> result = new LinkedHashMap<>();
		for (RfaData rfaData : query.bind(0, baseDokKey).bind(1, pageOffset).list()) {
			// Rows with the same document key and variant go into one list, in the order the query
			// returns them.
			result.computeIfAbsent(new DokKeyObj(rfaData.getRfadokkeyi(), rfaData.getRfakavkeyi()), k -> new ArrayList<>()).add(rfaData);
		}
		return result;
	}

	/**
	 * If two rows yield the same key, the later row replaces the earlier one but keeps the earlier
	 * one's position in the map.
	 */
	private static Map<RfaKeyObj, RfaData> byKey(List<RfaData> rows) {
		final Map<RfaKeyObj, RfaData> result = new LinkedHashMap<>();
		for (RfaData rfaData : rows) {
			result.put(rfaData.createKeyObj(), rfaData);
		}
		return result;
	}
}
