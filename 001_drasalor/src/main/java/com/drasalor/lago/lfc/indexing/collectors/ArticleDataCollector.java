/*
 * Gathers the keys of articles of one article type that meet three tests: artdels is 0, the
 * article hangs off a kav row whose kat has katspes 0 or 3, and artdlad is later than the
 * request's reference date. The inherited getChunkDataSetLoader wraps the returned list for
 * chunked loading.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;

import java.util.LinkedList;

public class ArticleDataCollector extends AbstractChunkDataCollector<ArtKeyObj, ArtData> {

	private final AtyKeyObj atyKey;
	
	public ArticleDataCollector(AtyKeyObj atyKey) {
		this.atyKey = atyKey;
	}

	@Override
	public LinkedList<ArtKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<ArtKeyObj> result = new LinkedList<ArtKeyObj>();
		String sql = "SELECT DISTINCT %A FROM kat, kvt, kav"+
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND kavkatkeyi = katkeyi" +
		" AND kavkvtkeyi = kvtkeyi" +
		" AND artkavkeyi = kavkeyi" +
		" AND artdels = 0" +
		" AND artatykeyi = :1" +
		" AND artdlad > :2";
		
		// DataHandler.parseSQL fills in %A and %T, using an empty ArtKeyObj as its template.
		sql = DataHandler.parseSQL(new ArtKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, atyKey.getAtykeyi());
		// Bind index 1 fills :2 and the test is strictly greater, so rows stamped exactly at the
		// reference date are skipped.
		sqlAcc.bind(1, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		ArtKeyObj artKey = new ArtKeyObj();
		while (DataHandler.fetchRow(artKey, sqlAcc, null))
		{
			result.add(artKey.clone()); // store a copy of the fetched key
			artKey = new ArtKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
