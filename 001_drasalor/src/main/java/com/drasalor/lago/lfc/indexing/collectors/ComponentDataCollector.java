/*
 * Gathers component keys that pass three tests: the pro row is undeleted and reachable through kav
 * from a kat with katspes 0 or 3, komdlad is after the reference date, and komtyps is one of the
 * request's component types. Unlike the other collectors, it takes no type key in a constructor.
 */
package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.LinkedList;

public class ComponentDataCollector extends AbstractChunkDataCollector<KomKeyObj, KomData> {

	@Override
	public LinkedList<KomKeyObj> performCollecting(IndexingRequest indexingRequest, SQLAccess sqlAcc) throws ComoException {
		LinkedList<KomKeyObj> result = new LinkedList<KomKeyObj>();
		String sql = "SELECT DISTINCT %A FROM kat, kvt, kav, pro"+
		", %T WHERE" +
		" ( katspes = 0 OR katspes = 3 )" +
		" AND kavkatkeyi = katkeyi" +
		" AND kavkvtkeyi = kvtkeyi" +
		" AND prokavkeyi = kavkeyi" +
		" AND komprokeyi = prokeyi" +
		" AND komdlad > :1" +
		" AND prodels = 0" +
		" AND ( ";
		
		// Each requested type adds a komtyps test joined by OR, with its value written into the
		// SQL text rather than bound. Two types give ( komtyps = a OR komtyps = b ).
		boolean first = true;
		for (ComponentTypeEnum compType : indexingRequest.getComponentTypes())
		{
			if (!first) {
				sql += " OR";
			}
			first = false;
			sql += " komtyps = " + compType.value;
		}
		sql += " )";
		
		sql = DataHandler.parseSQL(new KomKeyObj(), sql, null, null, false);
		sqlAcc.compile(sql); 
		sqlAcc.bind(0, indexingRequest.getReferenceDate());
		sqlAcc.execute();
		
		KomKeyObj komKey = new KomKeyObj();
		while (DataHandler.fetchRow(komKey, sqlAcc, null))
		{
			result.add(komKey.clone()); // store a copy of the fetched key
			komKey = new KomKeyObj();
		}
		sqlAcc.endSelect();
		return result;
	}
}
