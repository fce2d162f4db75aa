/*
 * Gathers the keys of article property rows of one property type, matched on aflftykeyi, whose
 * article is undeleted and whose kav links to a kat with katspes 0 or 3. The date filter uses
 * afldlad, the property row's own stamp, not the article's.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.LinkedList;

public class ArticlePropertyDataCollector extends AbstractChunkDataCollector<AflKeyObj,AflData> {

	private final FtyKeyObj ftyKey;
	
	public ArticlePropertyDataCollector(FtyKeyObj ftyKeyObj) {
		ftyKey = ftyKeyObj;
	}
	
	@Override
	public LinkedList<AflKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<AflKeyObj> result = new LinkedList<AflKeyObj>();
		String sql = "SELECT DISTINCT %A FROM kat, kvt, kav, art" +
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND kavkatkeyi = katkeyi" +
		" AND kavkvtkeyi = kvtkeyi" +
		" AND aflkavkeyi = kavkeyi" +
		" AND aflartkeyi = artkeyi" +
		" AND artdels = 0" +
		" AND aflftykeyi = :1" +
		" AND afldlad > :2";
		
		sql = DataHandler.parseSQL(new AflKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, ftyKey.getFtykeyi());
		// Index 0 carries the type key for :1 and index 1 the reference date for :2. With the
		// default date of timestamp zero, every row with a later afldlad is returned.
		sqlAcc.bind(1, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		AflKeyObj key = new AflKeyObj();
		while (DataHandler.fetchRow(key, sqlAcc, null))
		{
			result.add(key.clone()); // store a copy of the fetched key
			key = new AflKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
