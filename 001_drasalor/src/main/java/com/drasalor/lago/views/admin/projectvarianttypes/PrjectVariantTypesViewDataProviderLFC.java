/*
 * Implements the view data provider for one project type on top of master data access, a cursor
 * factory for database sessions, a rights checker and a locale. The constructor rejects any null
 * argument and builds one model data provider that all later calls share. Rows are loaded through
 * a lazily created data loader, which the master data loader wraps. Lookups go through the master
 * data cache, and deletion uses CatalogVariantTypeEraser on a fresh cursor per call. ComoException
 * from these calls is rethrown as AdminException.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeEraser;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;

import java.util.Locale;

public class PrjectVariantTypesViewDataProviderLFC implements IProjectVariantTypesViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	private final KtyKeyObj projectType;
	private final ProjectVariantTypeModelDataProvider modelDataProvider;

	/**
	 * Created on the first createDataLoader call and reused afterwards, so every call returns the
	 * same instance.
	 */
	private ProjectVariantTypesDataLoader dataLoader;

	public PrjectVariantTypesViewDataProviderLFC(KtyKeyObj projectType, CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker, Locale locale) {
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}
		this.projectType = projectType;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		// Built once here and returned by getProjectVariantTypeModelDataProvider, so create and
		// edit models obtained through this provider share it.
		modelDataProvider = new ProjectVariantTypeModelDataProvider(projectType, masterDataAccessor, cursorFactory, rightsChecker, locale);
	}

	@Override
	public IDataLoader<ProjectVariantType> createDataLoader() {
		if (dataLoader == null) {
			dataLoader = new ProjectVariantTypesDataLoader(projectType, masterDataAccessor, cursorFactory, rightsChecker, locale);
		}
		return dataLoader;
	}

	@Override
	public IBasicDataLoader<ProjectVariantType> createMasterDataLoader() {
		// Goes through createDataLoader, so it wraps the cached loader instead of building a
		// second one; a new wrapper is created on each call.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(createDataLoader(),
				cursorFactory, locale);
	}

	@Override
	public IProjectVariantTypeModelDataProvider getProjectVariantTypeModelDataProvider() {
		return modelDataProvider;
	}

	@Override
	public KvtData getProjectVariantType(KvtKeyObj projectVariantTypeKey) {
		try {
			// Reads the catalog variant type map of the master data cache; the result is whatever
			// that map holds for the key.
			return masterDataAccessor.getCatalogVariantTypes().get(projectVariantTypeKey);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public String checkProjectVariantTypeMayBeDeleted(KvtKeyObj projectVariantType) {
		// The cursor is closed by try-with-resources, also when an exception leaves the block.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Missing cluster rights refuse the deletion and take precedence over the general
			// delete error.
			if(!rightsChecker.mayAccessCatalogVariantType(projectVariantType)) {
				return ResourceMgr.getInstance(locale).getText(CatalogVariantTypeResId.ClusterRightsOfUserNoSufficientError);
			}
			// Null is returned only when both the rights check and the eraser allow deletion.
			if (!new CatalogVariantTypeEraser(sqlAccess).mayDelete(projectVariantType)) {
				return ResourceMgr.getInstance(locale).getText(CatalogVariantTypeResId.DeleteVarTypeError);
			} else {
				return null;
			}
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void deleteProjectVariantType(KvtKeyObj projectVariantType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// No rights or mayDelete check runs here; those happen only in
			// checkProjectVariantTypeMayBeDeleted.
			new CatalogVariantTypeEraser(sqlAccess).delete(projectVariantType);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

}
