/*
 * Declares the data operations of the store maintenance code: listing the stores of a catalog
 * type, creating, updating and deleting them, checking whether stores are in use, reading and
 * writing their assigned variant types and per-store property values, and giving access to the
 * rights checker, cursor factory and master accessor. It extends the unchecked data set loader,
 * and none of its methods declares a checked exception.
 */
package com.drasalor.lago.lfc.interaction.store;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;
import java.util.Map;

public interface IStoreDataProvider extends IUncheckedDataSetLoader {
	
	public RightsChecker getRightsChecker();
	
	public StoData[] getAllStoDatas(KtyKeyObj ktyKey);

	public StoData createStore(StoData stoData);

	public void updateStore(StoData stoData);

	public void deleteStores(List<StoKeyObj> selectedStoresKeys);
	
	public boolean areUsed(List<StoKeyObj> selectedStoresKeys);
	
	public CMCursorFactory getCursorFactory();
	
	public IMasterAccessor getMasterAccessor();

	public List<KvtKeyObj> getAssignedVariantTypes(StoKeyObj stoKey);
	
	/**
	 * True when the given stores do not all have the same set of assigned variant types.
	 */
	public boolean areDifferentAssignedVariantTypes(List<StoKeyObj> selectedKeys);

	public void assignedVariantTypes(StoKeyObj stoKey, List<KvtKeyObj> kvtKeysList);
	
	/**
	 * The map is keyed by property type key, one value record per property.
	 */
	public Map<Integer, SflData> getStoreProperties(StoKeyObj selectedStore);
	
	public void updateStoreProperties(List<SflData> storeProperties);
}
