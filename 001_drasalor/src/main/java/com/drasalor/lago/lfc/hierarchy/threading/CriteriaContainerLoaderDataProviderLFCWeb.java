/*
 * Serves search-configuration data to callers that hold no database connection. Each of the six
 * data methods opens a cursor from the factory in try-with-resources, builds a
 * CriteriaContainerLoaderDataProviderLFC on it, delegates one call, and closes the cursor when
 * that call returns or throws. No cursor is kept between calls, so an instance holds only the
 * injected master-data accessor and the cursor factory. The two accessor getters open no cursor
 * and use the injected accessor directly.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

public class CriteriaContainerLoaderDataProviderLFCWeb implements
		ISearchConfigDataProvider {

	/**
	 * Used only by the two accessor getters; the cursor-backed methods go through the master-data
	 * accessor that each delegate creates for its own cursor.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * Source of a fresh SQLAccess for every data call; none is cached.
	 */
	private final CMCursorFactory cursorFactory;

	public CriteriaContainerLoaderDataProviderLFCWeb(
			IMasterDataAccessor masterDataAccessor, CMCursorFactory cursorFactory) {
		this.masterDataAccessor = masterDataAccessor;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public HirKeyObj[] getChildrenKeys(HirKeyObj hirkey) throws ComoException {
		// The delegate is built anew per call, and its constructor also asks the master-data
		// factory for an accessor bound to this cursor.
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getChildrenKeys(hirkey);
		}
	}

	@Override
	public HirData[] getHirAndAncestorDatas(HirKeyObj hirkey)
			throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getHirAndAncestorDatas(hirkey);
		}
	}

	@Override
	public String getCentralCfgValue(CltKeyObj cluster, String configuration, String section, String tag)
			throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			// The value is read through the delegate's per-cursor accessor, not the injected one
			// that getCentralConfigAccessor returns.
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getCentralCfgValue(cluster, configuration, section, tag);
		}
	}

	@Override
	public KatData getCatalog(KatKeyObj katkey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getCatalog(katkey);
		}
	}

	@Override
	public CltData getCluster(CltKeyObj clukey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getCluster(clukey);
		}
	}


	@Override
	public PropertyType getPropertyType(FtyKeyObj ftykey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			return new CriteriaContainerLoaderDataProviderLFC(sqlAccess).getPropertyType(ftykey);
		}
	}

	/**
	 * Opens no cursor, so it is cheaper than the delegating methods and cannot fail on cursor
	 * acquisition.
	 */
	@Override
	public IAccessor getCentralConfigAccessor()
			throws ComoException {
		return this.masterDataAccessor
				.getGlobalCentralConfigAccessor();
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return this.masterDataAccessor;
	}

}
