/*
 * Runs the SELECT text built by the inherited getSQLString on the SQLAccess given at construction,
 * and turns each fetched row into a result object. Both public methods delegate to
 * performCriterias. A boolean chooses whether rows become SearchfilterData or BldKeyObj, and the
 * list is then copied into an array. The one SQLAccess is reused for every statement, and each
 * statement goes through compile, then execute, then fetch.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a UnitOfWork for 'filtermedia'
*/
public final class MediaFilter extends MediaFilterSQL {

	private final SQLAccess acc;

	/**
	 * The Oracle flag and the upper-case function name come from sqlAcc before it is stored,
	 * because the base class needs both to produce dialect-specific SQL.
	 */
	public MediaFilter(SQLAccess sqlAcc) {
		super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		this.acc = sqlAcc;
	}

	public SearchfilterData[] getBldKeys(SearchConfig criterias, KtyKeyObj[] ktykeys, 
			                              CltKeyObj[] clukeys,  AtyKeyObj[] atykeys, 
			                              BldSortItemDataExt bldSortItemDataExt) throws ComoException {
		// true selects SearchfilterData rows, and null bldkeys means exactly one statement runs.
		List<SearchfilterData> resultList = performCriterias(true, criterias, ktykeys, clukeys, atykeys, 
				                               null, bldSortItemDataExt);
		SearchfilterData[] resultData = new SearchfilterData[resultList.size()];
		return (resultList.toArray(resultData));
	} // getBldKeys
	
	public BldKeyObj[] getBldKeysArray(SearchConfig criterias, KtyKeyObj[] ktykeys, 
			                                 CltKeyObj[] clukeys, AtyKeyObj[] atykeys, 
			                                 BldSortItemDataExt bldSortItemDataExt) throws ComoException {
		// false yields BldKeyObj rows that carry only the key column.
		List<BldKeyObj> resultList = performCriterias(false, criterias, ktykeys, clukeys, atykeys, 
				                                      null, bldSortItemDataExt);
		BldKeyObj[] resultData = new BldKeyObj[resultList.size()];
		return (resultList.toArray(resultData));
	} // getBldKeysArray

	/**
	 * performs the SQL query; if bldkeys are given, one statement is run per split part of them
	 */
	private <T extends AbstractDataSet> List<T> performCriterias(boolean resultAsSearchfilterData, 
			                                         SearchConfig criterias, 
			                                         KtyKeyObj[] ktykeys, CltKeyObj[] clukeys, AtyKeyObj[] atykeys, 
			                                         BldKeyObj[] bldkeys,
			                                         BldSortItemDataExt bldSortItemDataExt) throws ComoException {

		// Rows from every statement part collect in this one list; DISTINCT in the SQL applies
		// only within each statement.
		List<T> resultList = new ArrayList<T>();
		
		List<List<BldKeyObj>> listlist;
		if(null==bldkeys) { listlist = null;
		} else { listlist = ArraySplitter.splitKeyArray(bldkeys);
		} // else

		// The i==0 term forces one pass when listlist is null. With split parts the loop runs once
		// per part, so three parts give i = 0, 1, 2.
		for (int i=0; (i==0)||((null!=listlist)&&(i<listlist.size())); i++) {
			String sql;
			if(null==listlist) { 
				sql = super.getSQLString(criterias, ktykeys, clukeys, atykeys, null, bldSortItemDataExt);
			} else {
				List<BldKeyObj> bldkeysPart = listlist.get(i);
				sql = super.getSQLString(criterias, ktykeys, clukeys, atykeys, bldkeysPart, bldSortItemDataExt);
			} // else

			// compile must come before execute, and execute before fetch, for each statement.
			acc.compile(sql);
			acc.execute();
			while (acc.fetch()) {
				if (resultAsSearchfilterData) {
					SearchfilterData data = new SearchfilterData();
					// Column 0 is bldkeyi and column 1 is bidvnrs, as in the SELECT list of
					// getSQLString. The third selected column, the order field, is not read, and
					// key2, key3 and kavkey are set to zero.
					data.setKey(acc.getLongValue(0));
					data.setKey2((short) 0);
					data.setKey3((short) 0);
					data.setKavkey(0);
					data.setVersion(acc.getShortValue(1));
					
					// This cast is unchecked, so T must match the flag: the callers pair true with
					// SearchfilterData and false with BldKeyObj.
					resultList.add((T)data);
					
				} else {
					BldKeyObj data = new BldKeyObj(acc.getLongValue(0));
					resultList.add((T)data);
				} // else
			} // while (acc.fetch())
		} // for
		
		return resultList;
	} // performCriterias

} // class
