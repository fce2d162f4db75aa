package com.drasalor.lago.lfc.print.paperformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PafData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the paper formats from the database using the SQL-layer 
 * of the data handler. The first occurring error raises an exception 
 * (there is no error collection strategy).
 */
public class PaperformatProvider {

	private final SQLAccess sqlAcc;
	
	public PaperformatProvider(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null");
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Loads all paper formats. In case of loading problems an exception is thrown.  
	 * @return all paper format rows
	 * @throws ComoException
	 */
	public PafData[] loadAllPaperformats() throws ComoException {
		// DataHandler.parseSQL fills %A and %T from the PafData row type.
		String cmd = "SELECT %A FROM %T";
		cmd = DataHandler.parseSQL(new PafData(), cmd, null, null, false);
		sqlAcc.compile(cmd);
		
		sqlAcc.execute();
		List<PafData> pafDatas = new ArrayList<PafData>();
		
		// Each fetched row is read from column 0 into a new PafData. An empty table gives an empty
		// array, never null.
		while (sqlAcc.fetch()) {
			PafData paf = new PafData();
			DataHandler.getRow(paf, sqlAcc, 0);
			pafDatas.add(paf);
		}
		sqlAcc.endSelect();
		
		return pafDatas.toArray(new PafData[pafDatas.size()]);
	}

}
