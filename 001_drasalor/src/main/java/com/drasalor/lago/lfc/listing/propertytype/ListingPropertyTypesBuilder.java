package com.drasalor.lago.lfc.listing.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;

import java.util.List;

/**
 * Builder of a list of {@link ListingPropertyType} by a set of {@link LptData} retrieved by an
 * implementation of {@link IListingPropertyTypeDataProvider}.
 *
 */
public class ListingPropertyTypesBuilder {

	private final KtyKeyObj ktyKey;

	public ListingPropertyTypesBuilder( final KtyKeyObj ktyKey ) {
		// The key is checked here so that loadPropertyTypes can pass it to the provider without
		// another check.
		SafeGuard.notNull( ktyKey, "Catalog type key object must not be null" );
		this.ktyKey = ktyKey;
	}

	/**
	 * Loads property types by provider.
	 * 
	 * @param dataProvider Implementation of a {@link IListingPropertyTypeDataProvider}.
	 * @return A list of {@link ListingPropertyType}.
	 * @throws ComoException Something went wrong.
	 */
	public List<ListingPropertyType> loadPropertyTypes( final IListingPropertyTypeDataProvider dataProvider ) throws ComoException {

		final List<LptData> propertyTypesData = dataProvider.getListingPropertyTypes( this.ktyKey );

		// A null or empty result from the provider becomes an immutable empty list, so callers
		// never receive null.
		if ( propertyTypesData == null || propertyTypesData.isEmpty() )
			return List.of();

		// Each row is wrapped in a ListingPropertyType, whose constructor rejects null rows. The
		// returned list is unmodifiable.
		return propertyTypesData.stream()
			.map( ListingPropertyType::new )
			.toList();
	}
}
