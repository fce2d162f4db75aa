/*
 * Gathers the keys of undeleted asset rows of one asset type whose blddlad is after the request's
 * reference date. It reads the asset table alone, without the kat joins or the DISTINCT the other
 * collectors use.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.LinkedList;

public class AssetDataCollector extends AbstractChunkDataCollector<BldKeyObj, BldData> {

	private final BtyKeyObj btyKey;
	
	public AssetDataCollector(BtyKeyObj btyKeyObj) {
		btyKey = btyKeyObj;
	}

	@Override
	public LinkedList<BldKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<BldKeyObj> result = new LinkedList<BldKeyObj>();
		
		String sql = "SELECT %A" +
		" FROM %T" +
		" WHERE" +
		" blddels = 0" +
		" AND bldbtykeyi = :1" +
		" AND blddlad > :2";
		
		// parseSQL receives an empty BldKeyObj as template for %A and %T. Index 0 then binds the
		// type key to :1 and index 1 binds the reference date to :2, which is compared with strict
		// greater-than.
		sql = DataHandler.parseSQL(new BldKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, btyKey.getBtykeyi());
		sqlAcc.bind(1, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		BldKeyObj key = new BldKeyObj();
		while (DataHandler.fetchRow(key, sqlAcc, null))
		{
			result.add(key.clone()); // store a copy of the fetched key
			key = new BldKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
