/*
 * Looks up catchword keys for a catalog variant type. It builds a cwo query through
 * CatchwordFilterSQLStatement, adding the two key columns, the sort order, the variant type, an
 * optional parent restriction and the search items. It then runs the query on the shared SQLAccess
 * and turns each row into a key object.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;

public class CatchwordFilter {
	
	private final SQLAccess sqlAcc;
	
	public CatchwordFilter(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public CwoKeyObj[] getCwoKeys(
			final KvtKeyObj variantTypeKey,
			final SearchItemData[] searchItems,
			final SortItemData[] sortItems) throws ComoException {
		// Delegates with no parent, so no parent restriction is added.
		return getCwoKeys(variantTypeKey, null, searchItems, sortItems);
	}
	
	public CwoKeyObj[] getCwoKeys(
			final KvtKeyObj variantTypeKey,
			final CwoKeyObj parentCwo,
			final SearchItemData[] searchItems,
			final SortItemData[] sortItems) throws ComoException {
		
		SafeGuard.isTrue(variantTypeKey != null, "Catalog variant type key must not be null");
		
		final CatchwordFilterSQLStatement generator = new CatchwordFilterSQLStatement(
				WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		
		generator.addField(CwoData.getCwoFieldName(0));
		generator.addField(CwoData.getCwoFieldName(1));
		
		// Sort by first field.
		final short sortKey = sortItems != null && sortItems.length > 0 ? sortItems[0].getField() : 0;
		final String sortFieldName = generator.getFieldName(sortKey);
		generator.addOrderBy(sortFieldName);
		
		generator.appendVariantTypeClause(variantTypeKey);
		
		// A parent key of 0 or less is treated as no parent.
		if (null != parentCwo && 0 < parentCwo.getCwokeyi()) {
			generator.appendWhereClause("cwocwokeyi = " + parentCwo.getCwokeyi());
		}
		generator.appendWhereClause(searchItems);
		
		String sql = generator.getSql();
		
		CwoKeyObj[] cwoKeys = fetchKeys(sql);
		return cwoKeys;
	}
	
	private CwoKeyObj[] fetchKeys(String sqlCmd) throws ComoException {
		
		// Reads columns 0 and 1 of each row, which match the two fields added first in getCwoKeys;
		// an empty result gives an empty array.
		sqlAcc.compile(sqlCmd);
		sqlAcc.execute();
		
		final ArrayList<CwoKeyObj> arrList = new ArrayList<CwoKeyObj>();
		
		int cwokeyi, cwokvtkeyi;
		while (sqlAcc.fetch()) {
			cwokeyi = sqlAcc.getLongValue(0);
			cwokvtkeyi = sqlAcc.getLongValue(1);
			arrList.add(new CwoKeyObj(cwokeyi, cwokvtkeyi));
		}
		
		return arrList.toArray(new CwoKeyObj[arrList.size()]);
	}
}
