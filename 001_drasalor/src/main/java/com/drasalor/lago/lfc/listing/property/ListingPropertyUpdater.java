package com.drasalor.lago.lfc.listing.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.LprData;

/**
 * Update tool object for the data set lpr ({@link LprData}).
 *
 */
public final class ListingPropertyUpdater {

	/**
	 * SQL access object
	 */
	private final SQLAccess sqlAcc;

	/**
	 * Constructor
	 *
	 * @param sqlAcc SQL access object
	 */
	public ListingPropertyUpdater( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Update a property of a unit.
	 *
	 * @param lprData property to be updated
	 *
	 * @throws ComoException any kind of exception.
	 */
	public void update( final LprData lprData ) throws ComoException {

		// Work on a clone so the default-date replacement below does not change the caller's
		// object.
		final LprData clone = lprData.clone();

		// A default date means no date was set, so it is replaced with the current date from the
		// SQL access before the row is written.
		if ( CMDate.isDefaultDate( clone.getLprdlad() ) )
			clone.setLprdlad( this.sqlAcc.getCurrentDate() );

		DataHandler.updRow( clone, this.sqlAcc );
	}
}
