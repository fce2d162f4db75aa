/*
 * Reads full AtyData rows, not just keys, for article types whose atyktykeyi matches the
 * katktykeyi of a kat with katspes 0 or 3. Nothing is bound and the request is never consulted, so
 * each run returns every such type whatever the reference date.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.AtyData;

import java.util.LinkedList;

/**
 * Collects the article types that are to be indexed.
 */
public class ArticleTypeDataCollector implements IDataCollector<AtyData> {
	
	@Override
	public LinkedList<AtyData> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<AtyData> result = new LinkedList<AtyData>();
		// DISTINCT collapses a type matched through several kat rows into one entry.
		String sql = "SELECT DISTINCT %A FROM kat" +
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND atyktykeyi = katktykeyi";
		
		sql = DataHandler.parseSQL(new AtyData(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.execute();
		
		AtyData row = new AtyData();
		while (DataHandler.fetchRow(row, sqlAcc, null))
		{
			result.add(row.clone()); // store a copy of the fetched row
			row = new AtyData();
		}
		sqlAcc.endSelect();
		return result;
	}
}
