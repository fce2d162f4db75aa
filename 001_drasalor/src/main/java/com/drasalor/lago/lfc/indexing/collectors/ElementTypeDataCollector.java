/*
 * Reads full EtyData rows for element types whose etyktykeyi equals the katktykeyi of a kat with
 * katspes 0 or 3. Nothing is bound and the request is never consulted, so the reference date does
 * not narrow the result.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.EtyData;

import java.util.LinkedList;

/**
 * Collects the element types that are to be indexed.
 */
public class ElementTypeDataCollector implements IDataCollector<EtyData> {
	
	@Override
	public LinkedList<EtyData> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<EtyData> result = new LinkedList<EtyData>();
		// DISTINCT keeps a type matched through several kat rows to a single entry.
		String sql = "SELECT DISTINCT %A FROM kat" +
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND etyktykeyi = katktykeyi";
		
		sql = DataHandler.parseSQL(new EtyData(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.execute();
		
		EtyData row = new EtyData();
		while (DataHandler.fetchRow(row, sqlAcc, null))
		{
			result.add(row.clone()); // store a copy of the fetched row
			row = new EtyData();
		}
		sqlAcc.endSelect();
		return result;
	}
}
