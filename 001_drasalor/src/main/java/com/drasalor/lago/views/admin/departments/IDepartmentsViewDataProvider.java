/*
 * Contract for building what DepartmentsView needs: its DepartmentsDataLoader, the master data
 * loader wrapping it, a fresh edit data provider, and blank department data derived from a view
 * context.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IDepartmentsViewDataProvider {
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

	DepartmentsDataLoader createDataLoader(DepartmentsViewContext context, IMasterDataAccessor masterDataAccessor);

	IEditDepartmentsDataProvider createEditDepartmentsDataProvider();

	DepData createEmptyDepartmentData(DepartmentsViewContext context);
}
