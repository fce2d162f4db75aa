package com.drasalor.lago.lfc.listing.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;

import java.util.List;

/**
 * Interface of listing property type provider.
 *
 */
public interface IListingPropertyTypeDataProvider {

	/**
	 * Get listing property types.
	 *
	 * @return A list of {@link LptData} objects.
	 * @throws ComoException Something went wrong.
	 */
	List<LptData> getListingPropertyTypes( final KtyKeyObj projectTypeKeyObj ) throws ComoException;
}
