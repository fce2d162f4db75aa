/*
 * Counts, per catalog, the jobs of document workflow objects that are linked to a given user name
 * and whose status differs from the done state.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.Map;

public class JobCountLoader {

	
	private final SQLAccess sqlAcc;
	
	
	public JobCountLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * Catalogs without matching jobs get no entry rather than a zero count; bind indexes 0 to 2
	 * fill the placeholders :1 to :3 in order.
	 */
	public Map<KatKeyObj, Integer> getDocumentJobCount(String user) throws ComoException {
		sqlAcc.compile("SELECT dokkatkeyi, COUNT(aufkeyi) " +
			"FROM wob, dok, auf, afn " +
			"WHERE wobkeyi = aufwobkeyi " +
			"AND aufkeyi = afnaufkeyi " +
			"AND wobtyps = :1 " +
			"AND wobobjkeyi = dokkeyi " +
			"AND wobvarkeyi = dokkavkeyi " +
			"AND afnbnunamc = :2 " +
			"AND aufstas <> :3 " +
			"GROUP BY dokkatkeyi"
		);
		sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
		sqlAcc.bind(1, user);
		sqlAcc.bind(2, JobStatusEnum.CMJobStateDone.value);
		sqlAcc.execute();
		
		Map<KatKeyObj, Integer> result = new HashMap<KatKeyObj, Integer>();
		while (sqlAcc.fetch()) {
			// Column 0 is the catalog key of the group, column 1 its job count.
			int nKatKey = sqlAcc.getLongValue(0);
			int jobCount = sqlAcc.getLongValue(1);
			
			result.put(new KatKeyObj(nKatKey), jobCount);
		}
		
		return result;
	}
}
