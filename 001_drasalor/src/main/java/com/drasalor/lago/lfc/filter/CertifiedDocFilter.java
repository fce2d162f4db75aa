/*
 * Finds certified document keys for a set of documents. It builds a query on sds through
 * CertifiedDocFilterSQLStatement that selects only sdskeyi, then adds the sort order, the document
 * pair restriction and the search items. It reads the first column of each row into a key object.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;

public class CertifiedDocFilter {
	
	private final SQLAccess acc;
	
	public CertifiedDocFilter(SQLAccess sqlAcc) {
		acc = sqlAcc;
	}
	
	public SdsKeyObj[] getCertifiedDocKeys(
			DokKeyObj[] docKeys,
			SearchItemData[] searchItems,
			SortItemData[] sortItems) throws ComoException {
		
		// Only null is checked here; an empty array is passed on to the documents clause.
		SafeGuard.notNull(docKeys, "Document keys must not be null");
		
		CertifiedDocFilterSQLStatement generator = new CertifiedDocFilterSQLStatement(
				WhereClauseGenerator.isOracle(acc),
				acc.getDb().getUpperFunc());
		generator.addField("sdskeyi");
		
		// Sort by first field.
		short sortKey = null != sortItems && 0 < sortItems.length ? sortItems[0].getField() : 0;
		String sortFieldName = generator.getFieldName(sortKey);
		boolean addKvtbezcSubOrder = true;
		// Every sort except key 0 (no sort) and key 3 gets sdsnums as a second order column. It is
		// added after the main one, so it only breaks ties; for example, key 4 orders by stabezc,
		// then by sdsnums.
		switch (sortKey) {
		case 0: // No sort field.
		case 3:
			addKvtbezcSubOrder = false;
			break;
		default:
			break;
		}
		generator.addOrderBy(sortFieldName);
		if (addKvtbezcSubOrder) {
			generator.addOrderBy("sdsnums");
		}
		
		generator.appendDocumentsClause(docKeys);
		generator.appendWhereClause(searchItems);
		
		String sql = generator.getSql();
		
		return fetchKeys(sql);
	}
	
	private SdsKeyObj[] fetchKeys(String sqlCmd) throws ComoException {
		
		acc.compile(sqlCmd);
		acc.execute();
		
		ArrayList<SdsKeyObj> arrList = new ArrayList<SdsKeyObj>();
		
		while (acc.fetch()) {
			final SdsKeyObj sdskey = new SdsKeyObj(acc.getLongValue(0));
			arrList.add(sdskey);
		}
		
		final SdsKeyObj[] resultData = new SdsKeyObj[arrList.size()];
		arrList.toArray(resultData);
		return resultData;
	}
}
