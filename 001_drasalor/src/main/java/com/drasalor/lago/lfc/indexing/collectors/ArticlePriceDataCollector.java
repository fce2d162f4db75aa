/*
 * Gathers the keys of price rows that belong to undeleted articles of one article type, reached
 * through kav and a kat with katspes 0 or 3. Only prices whose own prsdlad is after the reference
 * date qualify, so an article that changed while its prices did not is not picked up here.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.LinkedList;

public class ArticlePriceDataCollector extends AbstractChunkDataCollector<PrsKeyObj, PrsData> {

	private final AtyKeyObj atyKey;
	
	public ArticlePriceDataCollector(AtyKeyObj atyKey) {
		this.atyKey = atyKey;
	}

	@Override
	public LinkedList<PrsKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<PrsKeyObj> result = new LinkedList<PrsKeyObj>();
		String sql = "SELECT DISTINCT %A FROM kat, kvt, kav, art" +
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND kavkatkeyi = katkeyi" +
		" AND kavkvtkeyi = kvtkeyi" +
		" AND prskavkeyi = kavkeyi" +
		" AND prsartkeyi = artkeyi" +
		" AND artdels = 0" +
		" AND artatykeyi = :1" +
		" AND prsdlad > :2";
		
		sql = DataHandler.parseSQL(new PrsKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, atyKey.getAtykeyi());
		sqlAcc.bind(1, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		PrsKeyObj key = new PrsKeyObj();
		// Each row is cloned into the list and a fresh key object takes the next fetch, so list
		// entries never share the instance that fetchRow writes into; no rows give an empty list.
		while (DataHandler.fetchRow(key, sqlAcc, null))
		{
			result.add(key.clone()); // store a copy of the fetched key
			key = new PrsKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
