/*
 * Gathers the keys of pro rows of one element type (proetykeyi) that have prodels = 0, link
 * through kav to a kat with katspes 0 or 3, and carry a prodlad later than the request's reference
 * date.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.LinkedList;

public class ElementDataCollector extends AbstractChunkDataCollector<ProKeyObj, ProData> {

	private final EtyKeyObj etyKey;
	
	public ElementDataCollector(EtyKeyObj etyKey) {
		this.etyKey = etyKey;
	}

	@Override
	public LinkedList<ProKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<ProKeyObj> result = new LinkedList<ProKeyObj>();
		String sql = "SELECT DISTINCT %A FROM kat, kvt, kav"+
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND kavkatkeyi = katkeyi" +
		" AND kavkvtkeyi = kvtkeyi" +
		" AND prokavkeyi = kavkeyi" +
		" AND prodels = 0" +
		" AND proetykeyi = :1" +
		" AND prodlad > :2";
		
		sql = DataHandler.parseSQL(new ProKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, etyKey.getEtykeyi());
		sqlAcc.bind(1, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		// Each fetched row is cloned into the list and a new key object takes the next fetch, so
		// no entry shares the instance that fetchRow fills; an empty result gives an empty list.
		ProKeyObj artKey = new ProKeyObj();
		while (DataHandler.fetchRow(artKey, sqlAcc, null))
		{
			result.add(artKey.clone()); // store a copy of the fetched key
			artKey = new ProKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
