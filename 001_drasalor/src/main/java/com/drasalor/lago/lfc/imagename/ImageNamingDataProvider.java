/*
 * Placeholder data provider that caches loaded data sets by key. load returns null for a null key,
 * and also when the inherited load throws ComoException; failed loads are not cached, so they are
 * retried on the next call.
 */
package com.drasalor.lago.lfc.imagename;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dataprovider with a data set cache for renaming placeholders
 * 
 *
 */
class ImageNamingDataProvider extends PlaceholderDataProviderCursorFactory {

	/**
	 * Up to 2000 data sets are kept before the oldest is evicted.
	 */
	private static final int cacheSize = 2000;
 
	
	public ImageNamingDataProvider(SQLAccess sqlAcc) throws ComoException {
		super(sqlAcc);

		this.initDataSetCache();
	}

	private LinkedHashMap<DataSetKey, DataSet> dataSetCache;

	@Override
	public DataSet load(DataSetKey key) {
		
		if (null == key) {
			return null;
		}

		DataSet data = this.dataSetCache.get(key);
		if (data != null) {
			return data;
		}

		try {
			data = super.load(key);

			this.dataSetCache.put(key, data);

			return data;
		} catch (ComoException e) {
			// nothing to do
		}

		return null;
	}

	private void initDataSetCache() {
		// A plain LinkedHashMap keeps insertion order, so a cache hit does not refresh an entry.
		// Eviction drops the entry inserted first once size passes cacheSize.
		this.dataSetCache = new LinkedHashMap<DataSetKey, DataSet>() {

			private static final long serialVersionUID = -4274869471367221556L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<DataSetKey, DataSet> eldest) {
				if (this.size() > cacheSize) {
					return true;
				}

				return false;
			}
		};
	}

}
