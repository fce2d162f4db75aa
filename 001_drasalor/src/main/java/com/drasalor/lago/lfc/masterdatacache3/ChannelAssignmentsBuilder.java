/*
 * Builds the channel assignments for a catalog type by passing the request, with the master data
 * lookup, to the database accessor's getChannelAssignments, and keeps no state of its own.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;

final class ChannelAssignmentsBuilder {

	public ChannelAssignmentsBuilder() {
		
	}
	
	public ChannelAssignmentsAccessor load(MasterDataCacheDbAccessor dataProvider, CatalogType catalogTypeKey, MasterDataLookUp lookUp) throws ComoException {
		
		return dataProvider.getChannelAssignments(catalogTypeKey, lookUp);
	}
}
