package com.drasalor.webservices.common.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.cluster.ClusterLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.lfc.language.LanguagesLfc;
import com.drasalor.webservices.common.lfc.store.StoreTableDataLoader;
import com.drasalor.webservices.common.lfc.store.StoreUtils;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTypeTO;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CatalogVariantTypesLoader {
	private final CMCursorFactory cursorFactory;
	/** Master accessor of the requesting web service method 
	 * */
	private final IMasterAccessor masterAccessor;
	
	public CatalogVariantTypesLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		
		// Loads the field resources up front. A failure makes construction throw an unchecked
		// exception instead of failing later calls.
		try {
			this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
		}catch (ComoException exc) {
			throw new RuntimeException("Cannot load the fields resources", exc);
		}
	}

	/**
	 * Returns a list of CatalogVariantTypeTO for a given catalog type. 
	 * 
	 * @param ktykey type key.
	 * @return list of CatalogVariantTypeTO
	 * @throws ComoException
	 */
	public List<CatalogVariantTypeTO> getCatalogVariantTypes(KtyKeyObj ktykey, CltKeyObj clukey) 
	throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
		
			List<CatalogVariantTypeTO> types = null;
			
			KvtKeyObj[] accessableKvts;
			
			// A cluster key above zero takes precedence. A null or non-positive cluster key falls
			// back to the catalog type.
			if (clukey != null && clukey.getCltkeyi() > 0) {
				accessableKvts = masterAccessor.getRightsChecker().getAccessibleKvts(clukey);
			} else {
				accessableKvts = masterAccessor.getRightsChecker().getAccessibleKvts(ktykey);				
			}
			
			DataSetLoader dao = new DataSetLoader(sqlAccess);
			
			KvtData[] kvtDatas = dao.loadAll(accessableKvts, KvtData.class);

			// Opens a second cursor while this one is still open.
			CltData[] clusterDatas = loadClusterInfo(kvtDatas);
			
			if (kvtDatas != null) {
				// column 4 holds the variant type name
				Arrays.sort(kvtDatas, new DataSetStringComparator(masterAccessor.getLocale(), 4));
				types = fillCatalogTypeContext(kvtDatas, clusterDatas);
			}
			
			// Never returns null; when no types are loaded, an empty list is returned.
			if (types == null) {
				types = new ArrayList<CatalogVariantTypeTO>();
			}
			
			return types;

		} 
	
	}

	private CltData[] loadClusterInfo(KvtData[] kvtDatas) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			
			DataSetLoader dao = null;
			CltData[] clusters = null;
			List<CltKeyObj> keys = null;
			keys = new ArrayList<CltKeyObj>();
			dao = new DataSetLoader(sqlAccess);
			
			for (int i = 0; kvtDatas != null && i < kvtDatas.length; i++) {
				// Zero or negative cluster keys mean no cluster. Types sharing a cluster each add
				// its key, so the same key can appear several times.
				if (kvtDatas[i].getKvtcltkeyi() > 0) {
					keys.add(new CltKeyObj ( kvtDatas[i].getKvtcltkeyi()));
				}
			}
			
			if (!keys.isEmpty()) {
				clusters = dao.loadAll(keys.toArray(new CltKeyObj[keys.size()]), CltData.class);
			}
			// Null when no type has a cluster.
			return clusters;
		}
	}

	/** Returns a CatalogVariantTypeTO object for a given kvt key.
	 * <p>if the type data cannot found for the given key, returns null
	 * 
	 * @param kvtKey kvt key.
	 * @return CatalogVariantTypeTO
	 * @throws ComoException
	 */
	public CatalogVariantTypeTO getCatalogVariantType(KvtKeyObj kvtKey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			
			KvtData kvtData = null;
			CltData clusterData = null;
			CatalogVariantTypeTO retType = null;

			DataSetLoader loader = new DataSetLoader(sqlAccess);

			kvtData = (KvtData) loader.load(kvtKey);

			if (kvtData != null) {

				if (kvtData.getKvtcltkeyi() > 0) {
					clusterData = (CltData) loader.load(new CltKeyObj(kvtData.getKvtcltkeyi()));
				}

				retType = fillCatalogTypeContext(kvtData, clusterData);
			}

			return retType;
		} 

	}

	/** Returns a list of objects which contains 
	 * CatalogVariantTypeTO and 
	 * languages objects
	 * , in the way that this sequence should be returned to set of combo box fields.<br>
	 * If the type exists, the <b>first</b> object is a <b>StringArrayTO</b> with the assigned users,
	 * followed by the <b>CatalogVariantTypeTO</b> object; otherwise the <b>CatalogVariantTypeTO</b>
	 * object comes first. The other objects are the languages.
	 *  
	 * Returned list is used as a result of the service method. 
	 * 
	 * @param kvtkey kvt key.
	 * @return list of objects which contains the list of languages and catalog variant type 
	 * @throws ComoException
	 */
	public List<Object> getCatalogVariantTypePlus(KtyKeyObj ktykey, KvtKeyObj kvtkey) 
	throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){

			List<Object> result = new ArrayList<Object>();

			// Opens its own cursor and returns null for an unknown key.
			CatalogVariantTypeTO kvt = getCatalogVariantType(kvtkey); 

			// Null means the key was not found. In that case a blank object is built for creation,
			// carrying only the catalog type key.
			if (null == kvt) {
				kvt = new CatalogVariantTypeTO();
				kvt.catalogTypeKey = ktykey.getKtykeyi();
			}else{
				// Fill the assignments of the store table.
				StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAccess);
				List<StoData> stoDatas = stoHdl.getAssignedStores(TypedKey.createKey(kvtkey));
				ClusterLoader clusterLoader = new ClusterLoader(sqlAccess, this.masterAccessor.getLocale());
				// Collectors.toMap throws on a duplicate cluster key and on a null cluster name.
				Map<Integer, String> clusterNames = clusterLoader.getAllClusters().stream()
					.collect(Collectors.toMap(ClusterTO::getKey, ClusterTO::getName));
				List<StructuredDataTO> stores = StoreUtils.convert(this.masterAccessor.getLocale(), stoDatas, clusterNames);
				kvt.setStores(stores);

				// Added before the type, matching the documented order of users, type, languages.
				// A blank type gets no user entry, so it comes first.
				result.add(getAssignedUsers(kvtkey));
			}
			
			// here it is even filled, if it is an empty DTO (during creation)
			StoreTableDataLoader stdl = new StoreTableDataLoader(cursorFactory, masterAccessor.getLocale(), kvtkey, masterAccessor.getRightsChecker().isClusterFeatureOn());
			// The store info is built with the given key even when no stored type exists.
			kvt.setStoresInfo(stdl.getStructuredDataInfoTo());
			result.add(kvt);

			LanguagesLfc languagesLoader = new LanguagesLfc(sqlAccess, this.masterAccessor);
			result.addAll(languagesLoader.getLanguages());

			return result;
		} 
	}

	/** Returns a StringArrayTO object with assigned user names. 
	 * 
	 * @param key catalog variant type key
	 * @return StringArrayTO
	 * @throws ComoException
	 */
	public StringArrayTO getAssignedUsers(KvtKeyObj key) 
	throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){

			StringArrayTO users = null;
			BnuKeyObj[] bnuKeys = null;

			users = new StringArrayTO();
			bnuKeys = CatalogVariantTypeLoader.getUsersOfKvt(sqlAccess, key);

			// A null result yields an empty array, so the loop below does nothing.
			if (bnuKeys == null) {
				users.setValues(new String[0]);
			} else {
				users.setValues(new String[bnuKeys.length]);
			}

			for (int i = 0; i < users.getValues().length; i++) {
				if (bnuKeys != null) {
					users.getValues()[i] = bnuKeys[i].getBnunamc();
				} 
			}

			return users;
		} 
	}

	/** @param datas KvtDatas uses from the database.
	 * @param clusterDatas clusters datas for assigned clusters.
	 * @return list of data transfer objects.
	 */
	private static List<CatalogVariantTypeTO> fillCatalogTypeContext(KvtData[] datas, CltData[] clusterDatas) {

		List<CatalogVariantTypeTO> list = new ArrayList<CatalogVariantTypeTO>();

		// Without loaded clusters, every type is converted without cluster data.
		if (clusterDatas != null
				&&
				clusterDatas.length > 0) {
			for (int i = 0; i < datas.length; i++) {
				CltData clusterData = null;

				// Stops at the first cluster with a matching key. Types without a cluster skip the
				// search.
				for (int j = 0; datas[i].getKvtcltkeyi() > 0 
				&&
				clusterData == null
				&& 
				j < clusterDatas.length; j++) {
					if (clusterDatas[j].getCltkeyi() == datas[i].getKvtcltkeyi()) {
						clusterData = clusterDatas[j];
					}
				}
				list.add(fillCatalogTypeContext(datas[i], clusterData));
			}
		} else {
			for (int i = 0; i < datas.length; i++) {
				list.add(fillCatalogTypeContext(datas[i],null));
			}
		}
		return list;
	}

	/**
	 * Creates an catalog variant type transfer object out of a catalog variant type data set.
	 * Does a deep copy by copying all values of the data fields to the transfer object fields.
	 * 
	 * @param data     catalog variant type data set to be transformed.
	 * @param clusterData cluster data 
	 * @return catalog variant type transfer object.
	 */
	private static CatalogVariantTypeTO fillCatalogTypeContext(KvtData data, CltData clusterData) {
		CatalogVariantTypeTO typeTO = null;

		typeTO = new CatalogVariantTypeTO();
		typeTO.key = data.getKvtkeyi();
		typeTO.catalogTypeKey = data.getKvtktykeyi();
		typeTO.name = data.getKvtbezc();
		typeTO.inac = data.getKvtinac();
		typeTO.sorting = data.getKvtsrtc();
		typeTO.lang = data.getKvtlankeyi();

		// Cluster fields stay unset unless the cluster data matches the type's cluster key. For
		// example, a type with cluster 7 gets no cluster name when cluster 7 was not loaded.
		if (data.getKvtcltkeyi() > 0 
		&&
		clusterData != null && clusterData.getCltkeyi() == data.getKvtcltkeyi()
				) {
			typeTO.clusterKey = data.getKvtcltkeyi();
			typeTO.clusterName = clusterData.getCltbezc();
		}

		return typeTO;
	}

}
