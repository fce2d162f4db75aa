package com.drasalor.lago.lfc.listing.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LprKeyObj;

public class ListingPropertyCreator {

	private final SQLAccess sqlAcc;

	public ListingPropertyCreator( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Insert a new record for a listing property into database.
	 *
	 * @param propertyData The listing property data.
	 * @return The key of the inserted record.
	 * @throws ComoException
	 */
	public LprKeyObj insert( LprData propertyData ) throws ComoException {

		// Work on a clone so the default-date replacement below does not change the caller's
		// object.
		final LprData clone = propertyData.clone();

		// A default date means no date was set, so the current date from the SQL access is used.
		if ( CMDate.isDefaultDate( clone.getLprdlad() ) )
			clone.setLprdlad( this.sqlAcc.getCurrentDate() );

		DataHandler.insRow( clone, this.sqlAcc, true );

		return propertyData.createKeyObj();
	}
}
