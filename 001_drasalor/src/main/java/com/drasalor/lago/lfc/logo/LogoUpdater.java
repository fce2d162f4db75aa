/*
 * Writes changes of an existing logo variant row through DataHandler and hands back its key.
 */
package com.drasalor.lago.lfc.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;

/**
 * Updates logo variant data sets.
 *
 */
public class LogoUpdater {

	private final SQLAccess sqlAccess;

	public LogoUpdater( final SQLAccess sqlAccess ) {
		this.sqlAccess = sqlAccess;
	}

	public LvaKeyObj update( LvaData lvaData ) throws ComoException {
		if ( lvaData == null ) {
			throw new IllegalArgumentException( "The parameter lvaData may not be NULL" );
		}
		// A negative key is refused as unknown; zero passes this check.
		if ( lvaData.getLvakeyi() < 0 ) {
			throw new IllegalArgumentException( "Update failed: logo variant unknown!" );
		}
		DataHandler.updRow( lvaData, this.sqlAccess );
		// The returned key is built from the same object that was just written.
		return lvaData.createKeyObj();
	}
}
