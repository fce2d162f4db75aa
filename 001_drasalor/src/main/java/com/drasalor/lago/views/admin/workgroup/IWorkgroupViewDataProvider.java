/*
 * Supplies, for a given project key, the two loaders a workgroup admin view needs: a master
 * structured-data loader and a workgroup row loader.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IWorkgroupViewDataProvider
{
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(KtyKeyObj projectKey);

	public WorkgroupDataLoader createDataLoader(KtyKeyObj projectKey);
}
