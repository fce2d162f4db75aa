/*
 * Campaign-specific dependency resolver that adds nothing of its own; it hands the master data
 * cache and cursor factory to ModelDependencyResolver, whose lookups createCampaign calls.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;

public class CampaignApiModelDependencyResolver extends ModelDependencyResolver
{
	public CampaignApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory)
	{
		super(masterDataCache, cursorFactory);
	}
}
