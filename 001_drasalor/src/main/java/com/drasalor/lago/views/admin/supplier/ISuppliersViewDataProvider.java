/*
 * Declares what a supplier view needs from its backing data: loaders for the table and its master
 * data, the model provider used for edits, name lookup, an in-use check, deletion, and mail
 * template download and upload URLs for each supplier type.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

public interface ISuppliersViewDataProvider {

	IDataLoader<SupplierTO> createDataLoader();

	IBasicDataLoader<SupplierTO> createMasterDataLoader(IDataLoader<SupplierTO> dataloader);

	ISupplierModelDataProvider getSupplierModelDataProvider();

	String getSupplierName(AdrKeyObj addrKeyObj);

	boolean isSupplierInUse(AdrKeyObj addrKeyObj);

	void deleteSupplier(AdrKeyObj addrKeyObj) throws ComoException;

	String getMailTemplateDownloadURL(SupplierTypesEnum supplierType);

	String getMailTemplateUploadURL(SupplierTypesEnum supplierType);

}
