/*
 * Factory contract for the verifications admin view. It supplies the list loader for a project
 * type key, a master-data loader wrapping a given loader, the edit data provider, and an empty
 * CrcData used as the starting point for a new verification.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IVerificationsViewDataProvider
{
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

	VerificationsDataLoader createDataLoader(KtyKeyObj projectTypeKey);

	IEditVerificationsDataProvider createEditVerificationsDataProvider();

	CrcData createEmptyVerificationData(KtyKeyObj projectTypeKey);

}
