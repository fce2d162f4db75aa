/*
 * Factory that builds the departments view's loaders, its edit data provider and blank department
 * records from one locale and cursor factory. Each call returns a new object; nothing is cached
 * between calls.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class DepartmentsViewDataProviderLFC implements IDepartmentsViewDataProvider {
	private final CMCursorFactory cursorFactory;
	private final Locale locale;

	public DepartmentsViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {				
		// Wraps the given view data loader; DepartmentsView.fillTable installs the result as the
		// table's master data.
		return new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}

	@Override
	public DepartmentsDataLoader createDataLoader(DepartmentsViewContext context, IMasterDataAccessor masterDataAccessor) {
		return new DepartmentsDataLoader(cursorFactory, locale, context, masterDataAccessor);
	}

	@Override
	public IEditDepartmentsDataProvider createEditDepartmentsDataProvider() {
		return new EditDepartmentsDataProviderLFC(cursorFactory, locale);
	}

	@Override
	public DepData createEmptyDepartmentData(DepartmentsViewContext context) {
		DepData depData = new DepData();
		// context and its projectTypeKey must be non-null; the new department takes that project
		// type.
		depData.setDepktykeyi(context.projectTypeKey.getKtykeyi());
		// 0xFFFFFF, white
		depData.setDepcoli(16777215);
		// The current department becomes the parent; without one, the parent key is 0.
		if(context.currentDepartmentKey != null)
			depData.setDepdepkeyi(context.currentDepartmentKey.getDepkeyi());
		else
			depData.setDepdepkeyi(0);
		return depData;
	}
}
