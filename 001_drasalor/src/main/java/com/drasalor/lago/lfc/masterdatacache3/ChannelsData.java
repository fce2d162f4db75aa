/*
 * Supplies LookUpData with the load step for channel data, which returns the ChannelAccessor that
 * the database accessor builds for a given catalog type. It passes the types stamp to its base, as
 * CatalogTypeHierarchyData and CluAndKvtData do.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.channel.ChannelAccessor;

final class ChannelsData  extends LookUpData<ChannelAccessor> {

	ChannelsData() {
		super(StampTools.STAMP_TYPES);
	}
	
	@Override
	protected ChannelAccessor load(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException {
		return dataProvider.getChannels(catalogType);
	}
}
