package com.drasalor.lago.lfc.listing.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;

import java.util.List;

/**
 * Loads listing property types by particular data.
 *
 */
public class ListingPropertyTypesLoader {

	private SQLAccess sqlAcc;

	public ListingPropertyTypesLoader( final SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Load property types for specific project/catalog type.
	 *
	 * @param projectTypeKey Project/catalog type key object.
	 *
	 * @return A list of {@link ListingPropertyType}.
	 * @throws ComoException Something went wrong.
	 */
	public List<ListingPropertyType> getListingPropertyTypes( final KtyKeyObj projectTypeKey ) throws ComoException {

		// An LptData with only the type key set is passed as the condition, so rows for that
		// project/catalog type are selected.
		final LptData conditionLptData = new LptData();
		// projectTypeKey must not be null, because it is dereferenced here without a check.
		conditionLptData.setLptktykeyi( projectTypeKey.getKtykeyi() );

		List<LptData> lptDataList = DataSetTools.getRows( this.sqlAcc, LptData.class, new AbstractDataSet[] { conditionLptData } );

		// The returned list is unmodifiable.
		return lptDataList.stream()
			.map( ListingPropertyType::new )
			.toList();
	}
}
