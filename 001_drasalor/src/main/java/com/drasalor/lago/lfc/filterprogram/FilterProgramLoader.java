package com.drasalor.lago.lfc.filterprogram;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.LfiData;
import com.drasalor.lago.model.datasets.PgfKeyObj;

public class FilterProgramLoader {
	private final SQLAccess sqlAcc;
	public FilterProgramLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	/**
	 * Liest die LFI-Base-Daten aus LFT und LFI
	 * @param updateKey Schlüssel, dessen pgfkeyi als lfifidi gesucht wird
	 * @return die gelesenen LFI-Daten
	 * @throws ComoException
	 */
	public LfiData getLfiData(PgfKeyObj updateKey) throws ComoException {
		SafeGuard.isTrue( updateKey != null, "Update key must not be null." );		
		// This must run before the compile below, because it opens and ends its own select on the
		// same SQLAccess.
		int lftkeyi = getFileTypeKey();			
		String cmd = "SELECT %A from %T WHERE lfifidi = :1 AND lfilftkeyi = :2";		 
		cmd = DataHandler.parseSQL(new LfiData(), cmd, null , null,true,-1);
		sqlAcc.compile( cmd );
		sqlAcc.bind( 0, updateKey.getPgfkeyi() );
	    sqlAcc.bind( 1, lftkeyi );
		sqlAcc.execute();
		
		LfiData lfiData = new LfiData();
	    // Only one row is read into lfiData, and endSelect then closes the cursor.
	    DataHandler.fetchRow(lfiData, sqlAcc, null);		
		sqlAcc.endSelect();
		return lfiData;		
	}
	
	/**
	 * Liest den Schlüssel des LFT-Typs "app"
	 * @return der lftkeyi, 0 wenn nicht gefunden
	 * @throws ComoException
	 */
	private int getFileTypeKey() throws ComoException {
		int key = 0;
		boolean isFound = false;
		sqlAcc.compile( "SELECT lftkeyi FROM lft WHERE lftnamc = :1");
		
		sqlAcc.bind( 0, "app");
		sqlAcc.execute();
		// Only the first row is used, because isFound becomes true after one pass. With no row the
		// key stays 0.
		for ( ; sqlAcc.fetch() && ! isFound; isFound = true) {
		  key = sqlAcc.getLongValue( 0 );
		}
		sqlAcc.endSelect();
		
		return key;
	}
}
