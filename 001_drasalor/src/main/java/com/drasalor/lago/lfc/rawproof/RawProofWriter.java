package com.drasalor.lago.lfc.rawproof;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RpdKeyObj;

/**
 * Class for Raw Proof processing
 */
public class RawProofWriter {
	
	private SQLAccess sqlAcc;

	/**
	 * Constructor
	 * @param sqlAcc sql access 
	 */
	public RawProofWriter(SQLAccess sqlAcc) {
		this.sqlAcc=sqlAcc;
	}
	
	/**
	 * Erase a raw proof
	 * @param key key 
	 * @throws ComoException
	 */
	public void delete(RpdKeyObj key) throws ComoException {
		// A null key is rejected before any database access.
		SafeGuard.notNull(key, "erase key is null");
		// Any failure, checked or runtime, surfaces as a ComoException with
		// DATABASE_EXECUTE_FAILED naming the rpd key.
		try {
			DataHandler.delRow(key, sqlAcc);
		} catch (Exception e) {
			throw new ComoException(getClass().getSimpleName() + ".erase: Could not delete rpd #" + key.getRpdkeyi(),
					ErrorType.DATABASE_EXECUTE_FAILED);
		}
	}

}
