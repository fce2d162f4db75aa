package com.drasalor.lago.lfc.listing.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;

import java.util.List;

/**
 * Reads listing property rows (LprData) through the SQL access given at construction.
 */
public class ListingPropertyLoader {

	private final SQLAccess sqlAcc;

	public ListingPropertyLoader( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Load listing properties for specific listing.
	 *
	 * @param lisKeyObjs The list of listing key objects.
	 * @return A list of listing propert data.
	 * @throws ComoException
	 */
	public List<LprData> getProperties( final List<LisKeyObj> lisKeyObjs ) throws ComoException {
		// Selects LprData rows restricted by the given listing keys and returns them as LprData
		// objects.
		return DataSetUtils.select( LprData.class )
			.bind( lisKeyObjs )
			.bind( LprData.class )
			.execute( this.sqlAcc );
	}
}
