/*
 * Supplies the search-folder code with the data it requests through ISearchConfigDataProvider:
 * central configuration values, hierarchy nodes and their ancestors, catalogs, clusters and
 * property types, and it also writes hierarchy nodes. Each hierarchy read and write opens its own
 * cursor from the factory and closes it when done. Catalog and cluster loads instead go through
 * one DataSetLoader built from the factory in the constructor. Configuration and master-data
 * lookups are delegated to the master data accessor.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

class SearchAndThreadFolderConfigDataProviderWeb implements ISearchConfigDataProvider {

	private final CMCursorFactory cursorFactory;
	private final IMasterDataAccessor masterAccessor;
	private final IAccessor configMgr;
	private final DataSetLoader dao;

	SearchAndThreadFolderConfigDataProviderWeb(CMCursorFactory cursorFactory, IMasterDataAccessor masterAccessor) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		// The global configuration accessor is fetched once here for getCentralCfgValue, while
		// getCentralConfigAccessor asks the master accessor again on each call.
		this.configMgr = this.masterAccessor.getGlobalCentralConfigAccessor();
		this.dao = new DataSetLoader(cursorFactory);
	}

	/**
	 * The cluster argument is not read; the value always comes from the global configuration by
	 * configuration, section and tag.
	 */
	@Override
	public String getCentralCfgValue(CltKeyObj cluster, String configuration, String section, String tag ) throws ComoException {
		return configMgr.getValue(configuration, section, tag);
	}

	@Override
	public HirKeyObj[] getChildrenKeys(HirKeyObj hirkey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
		HirLoader hirLoader = new HirLoader(sqlAccess);
		return hirLoader.getChildrenKeys(null,hirkey.getHirkeyi(),null,null );
		}
	}

	@Override
	public HirData[] getHirAndAncestorDatas(HirKeyObj hirkey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
		HirLoader loader = new HirLoader(sqlAccess);
		return loader.getHirAndAncestorDatas(hirkey);
		}
	}

	@Override
	public KatData getCatalog(KatKeyObj katkey) throws ComoException {
		return (KatData)dao.load(katkey);
	}

	@Override
	public CltData getCluster(CltKeyObj clukey) throws ComoException {
		return (CltData)dao.load(clukey);
	}
	
	/**
	 * Resolves in three steps: the catalog type that owns the field type, then the property types
	 * of that catalog type, then the entry for ftykey within them.
	 */
	@Override
	public PropertyType getPropertyType(FtyKeyObj ftykey) throws ComoException {
		KtyKeyObj ktykey = masterAccessor.getCatalogType(ftykey);
		PropertyTypeAccessor etyAcc = masterAccessor.getPropertyTypes(ktykey);
		return etyAcc.getPropertyType(ftykey);
	}
	
	public HirKeyObj addHir(HirData hir, boolean detectPositionNumber) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) { 
			HirCreator creator = new HirCreator(sqlAccess);
		return creator.addHir(hir, detectPositionNumber);
		}
	}

	/**
	 * After the write, returns new HirData objects built from each input, in the same order; a
	 * null input array gives a null result.
	 */
	public HirData[] updateHirs(final HirData[] hirs) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) { 
			HirUpdater writer = new HirUpdater(sqlAccess);
				writer.updateHirs( hirs );
				
				HirData[] newHirs = null;
				if( hirs!=null ) {
					newHirs = new HirData[hirs.length];
					for(int i=0; i< hirs.length; i++) {
						newHirs[i] = new HirData(hirs[i]);
					}
				}
				
				return newHirs;
		}
	}

	@Override
	public IAccessor getCentralConfigAccessor() {
		return masterAccessor.getGlobalCentralConfigAccessor();
	}
	
	@Override
	public IMasterDataAccessor getMasterDataAccessor() throws ComoException {
		return masterAccessor;
	}

}
