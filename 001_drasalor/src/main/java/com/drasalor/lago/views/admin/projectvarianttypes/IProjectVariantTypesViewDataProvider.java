/*
 * Supplies the variant types admin view with its data loaders, the provider for the detail models,
 * lookup of a single variant type and a check-then-delete pair for removal.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

public interface IProjectVariantTypesViewDataProvider {

	IDataLoader<ProjectVariantType> createDataLoader();

	IBasicDataLoader<ProjectVariantType> createMasterDataLoader();

	IProjectVariantTypeModelDataProvider getProjectVariantTypeModelDataProvider();

	KvtData getProjectVariantType(KvtKeyObj key);

	/**
	 * Returns a message explaining the refusal, or null when deletion is allowed.
	 */
	String checkProjectVariantTypeMayBeDeleted(KvtKeyObj key);

	void deleteProjectVariantType(KvtKeyObj projectVariantType) throws ComoException;
}
