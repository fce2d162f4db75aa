/*
 * Reads equivalency rows at one level for batches of document keys, either as a sorted,
 * comma-joined text per document or as a flat list of equivalent variant keys. Both queries
 * replace %DOKKEYS% with tuple IN clauses built from the keys, bind the level as :1, and run once
 * per chunk.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DocEquivalencyLoader {
	/**
	 * Self rows, where dvekvekeyi equals dvekavkeyi, are excluded in the join, so only other
	 * variants contribute a kavbezc text.
	 */
	@JUnitSQL(params = { //
			":1i=1",			// 
			"%DOKKEYS%=((1,1),(1,2))"
			})
	static final String SQL_CMD_EQUIVALENCES = ""
			+ "SELECT dvedokkeyi, dvekavkeyi, kavbezc"
			+ " FROM dve"
			+ " JOIN kav ON dvekvekeyi = kavkeyi AND dvelvls = :1 AND dvekvekeyi != dvekavkeyi"
			+ " JOIN kvt ON kavkvtkeyi = kvtkeyi"
			+ " WHERE ( dvedokkeyi, dvekavkeyi ) IN %DOKKEYS%";		// mode [LevelEnum], DokKeys[i][(dokkeyi, dokkavkeyi)]

	/**
	 * Unlike the query above, this one does not exclude self rows, so a head variant can come back
	 * as its own equivalent.
	 */
	@JUnitSQL(params = { //
			":1i=1",			// 
			"%DOKKEYS%=((1,1),(1,2))"
			})
	static final String SQL_CMD_EQUIVALENT_VARIANTS = ""
			+ "SELECT dvedokkeyi, dvekvekeyi"
			+ " FROM dve"
			+ " WHERE dvelvls = :1 AND ( dvedokkeyi, dvekavkeyi ) IN %DOKKEYS%"; 	// mode [LevelEnum], DokKeys[i][(dokkeyi, dokkavkeyi)]
	
	private final SQLAccess sqlAcc;

	public DocEquivalencyLoader(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	private static String[] getInClauses(DokKeyObj[] documentKeys) {
		return SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
	}
	
	public Map<DokKeyObj, String> getEquivalences(final DokKeyObj[] documentKeys, final short level) throws ComoException {
		if ((documentKeys == null) || (documentKeys.length == 0)) {
			return Collections.emptyMap();
		}
		
		// Gathers texts per (document, head variant) key across all chunks.
		ListMap<DokKeyObj, String> equis = new ListMap<>(); 
		for(String inClause : getInClauses(documentKeys)) {
			sqlAcc.compile(SQL_CMD_EQUIVALENCES.replace("%DOKKEYS%", inClause));

			sqlAcc.bind(0, level);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// The key is rebuilt from dvedokkeyi and dvekavkeyi so that it matches the
				// caller's keys when looked up below.
				equis.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)), sqlAcc.getStringValue(2));
			}
		}
		Map<DokKeyObj, String> result = new HashMap<>();
		for(DokKeyObj key : documentKeys) {
			List<String> unsorted = equis.get(key);
			// Every requested key gets an entry; keys without rows map to an empty string.
			if(unsorted == null || unsorted.isEmpty()) {
				result.put(key, "");
			} else {
				List<String> sorted = new ArrayList<>(unsorted);
				// A sorted copy fixes the order, e.g. texts "B" and "A" join as "A, B".
				Collections.sort(sorted);
				StringBuilder buf = new StringBuilder();
				for(String equivalence : sorted) {
					if(buf.length() > 0) {
						buf.append(", ");
					}
					buf.append(equivalence);
				}
				result.put(key, buf.toString());
			}
		}
		return result;
	}

	/**
	 * Find all equivalent variants of the given <code>documentKeys</code>; the given keys themselves are included
	 * 
	 * @param documentKeys
	 * @param level
	 * @throws ComoException
	 */
	public List<DokKeyObj> getEquivalentVariants(final DokKeyObj[] documentKeys, final short level) throws ComoException {
		if ((documentKeys == null) || (documentKeys.length == 0)) {
			return Collections.emptyList();
		}

		List<DokKeyObj> result = new ArrayList<>();
		for(String inClause : getInClauses(documentKeys)) {
			sqlAcc.compile(SQL_CMD_EQUIVALENT_VARIANTS.replace("%DOKKEYS%", inClause));
			sqlAcc.bind(0, level);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// The key pairs dvedokkeyi with dvekvekeyi, so each entry is an equivalent variant
				// of a requested document; duplicates returned by the query stay in the list.
				result.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
			}
		}

		// Requested keys are appended only when the query did not already return them, so each one
		// appears even when it has no rows.
		HashSet<DokKeyObj> documentSet = new HashSet<>(result);
		for (DokKeyObj documentKey : documentKeys) {
			if (!documentSet.contains(documentKey)) {
				result.add(documentKey);
			}
		}

		return result;
	}
}
