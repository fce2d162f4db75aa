/*
 * Holds a list of property types and a map from key to type, built once in the constructor.
 */
package com.drasalor.lago.lfc.listing.propertytype;

import com.drasalor.lago.model.datasets.LptKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListingPropertyTypesAccessor {

	private final List<ListingPropertyType>         propertyTypes;
	private final Map<LptKeyObj, ListingPropertyType> lookUpKey = new HashMap<>();

	public ListingPropertyTypesAccessor( List<ListingPropertyType> propertyTypes ) {
		this.propertyTypes = propertyTypes;
		// On duplicate keys the later entry wins in the map while the list keeps both.
		propertyTypes.forEach( lpt -> this.lookUpKey.put( lpt.getLptKeyObj(), lpt ) );
	}

	public List<ListingPropertyType> getPropertyTypes() {
		// Stream.toList returns an unmodifiable list, so callers cannot change the held list.
		return this.propertyTypes.stream()
			.toList();
	}

	public ListingPropertyType getListingPropertyType( final LptKeyObj lptKeyObj ) {
		// Returns null for an unknown key.
		return this.lookUpKey.get( lptKeyObj );
	}

}
