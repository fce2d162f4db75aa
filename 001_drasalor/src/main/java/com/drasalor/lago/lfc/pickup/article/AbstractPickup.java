/*
 * Serves as the base for article pickups. It holds the shared cursor, the master-data accessor,
 * the pickup settings and a per-instance loader that caches data sets by key. Subclasses collect
 * groups of target-to-source keys and turn them into loaded data with loadDataSets, so repeated
 * load calls for the same key reach the database once per instance.
 */
package com.drasalor.lago.lfc.pickup.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractPickup {

	protected SQLAccess sqlAcc;
	IMasterDataAccessor masterDataCache;
	CashedDataSetLoader dataSetLoader;
	ArtPickupSettings settings;
	
	/**
	 * The cache lives as long as the pickup instance and is never cleared, so database changes
	 * made after a key's first load are not seen through load.
	 */
	public class CashedDataSetLoader extends DataSetLoader {
		private Map<DataSetKey, AbstractDataSet> cache = new HashMap<DataSetKey, AbstractDataSet>();
		
		public CashedDataSetLoader(SQLAccess sqlAcc) {
			super(sqlAcc);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T extends DataSet> T load(DataSetKey key) throws ComoException {
			T dataSet = (T) cache.get(key);			
			// A null result is not stored, so a key with no row is queried again on every call.
			if(dataSet == null) {
				dataSet = super.load(key);
				if(dataSet != null) {
					cache.put(key,(AbstractDataSet) dataSet);
				}
			}
			return dataSet;
		}
	}
	
	public AbstractPickup(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, ArtPickupSettings settings) {
		this.sqlAcc = sqlAcc;
		this.masterDataCache = masterDataCache;
		dataSetLoader = new CashedDataSetLoader(sqlAcc);

		this.settings = settings;
	}
	
	/**
	 * Level 3 traces, 2 logs and 1 reports an error, while any other level reaches no logger; in
	 * every case the message is also printed to standard output.
	 */
	public static void log(Logger domain, int debugLevel, String message) {
		if(debugLevel == 3)
			domain.trace(message);
		else if(debugLevel == 2)
			domain.log(message);
		else if(debugLevel == 1)
			domain.error(message);
		System.out.println(message);
	}
	
	/**
	 * For each target key, loads the target through the cache and its source list through
	 * loadSorted, then stores the sources under the loaded target. Example: target A with source
	 * keys [B, C] becomes dataA mapped to [dataB, dataC] in loadSorted's order. Both key kinds
	 * must be DataSetKey instances, since they are cast.
	 */
	protected <T extends AbstractDataSet> ListMap<T, T> loadDataSets(ListMap pairKeys) throws ComoException {
		@SuppressWarnings("unchecked")
		ListMap<T, T> pairData = new ListMap<T, T>();
		for(Object target : pairKeys.keySet()) {
			T targetData = (T) dataSetLoader.load((DataSetKey) target);
			@SuppressWarnings("unchecked")
			List<DataSetKey> sourceKeys = pairKeys.get(target);
			DataSetKey[] converted = new DataSetKey[sourceKeys.size()];
			for(int i =  0; i < converted.length; i++) converted[i] = sourceKeys.get(i); 
			DataSet[] sourceDataTemp = dataSetLoader.loadSorted(converted);
			@SuppressWarnings("unchecked")
			List<T> sourceData = new ArrayList<T>();  
			for(DataSet s : sourceDataTemp) sourceData.add((T)s);
			pairData.addAll(targetData, sourceData);
		}
		return pairData;
	}

}
