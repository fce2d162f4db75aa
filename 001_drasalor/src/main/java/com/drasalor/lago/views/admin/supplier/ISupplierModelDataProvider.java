/*
 * Declares the package-private model operations for suppliers: names by type, lookup by address
 * key, update, favourite marking, creation returning the new key, and reading or replacing a
 * supplier's assigned clusters.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.List;

interface ISupplierModelDataProvider {

	List<String> getSupplierNames(SupplierTypesEnum type);

	SupplierTO getSupplier(AdrKeyObj keyObj);

	void update(SupplierTO supplierToUpdate);

	void markAsFavorite(AdrKeyObj keyObj);

	void deleteFromFavorites(AdrKeyObj keyObj);

	/**
	 * Returns the address key of the newly created supplier.
	 */
	AdrKeyObj create(SupplierTO clonedEntity);

	List<CltData> getAvailableClusters();

	List<CltKeyObj> getAssignedClusters(AdrKeyObj adrKeyObj);

	void setAssignedClusters(AdrKeyObj adrKeyObj, List<CltKeyObj> clusters);

}
