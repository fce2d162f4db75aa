/*
 * Holds a fixed array of catalog variant types and indexes it two ways when constructed. One index
 * is keyed by each record's own key object. The other holds a list per catalog type, keyed by the
 * int from getKvtktykeyi(). Neither index changes after construction.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogVariantTypeAccessor {

	private final KvtData[] arr;
	private final Map<KvtKeyObj, KvtData> lookUp;
	private final ListMap<Integer, KvtData> lookUp2;
	
	public CatalogVariantTypeAccessor(KvtData[] kvtDataArr) {
		this.arr = kvtDataArr;
		this.lookUp = new HashMap<>();
		this.lookUp2 = new ListMap<>();
		for(KvtData kvtData : this.arr) {
			// Records with equal key objects overwrite each other here and the last one wins,
			// while the array from getAll keeps them all.
			this.lookUp.put(kvtData.createKeyObj(), kvtData);
			this.lookUp2.add(Integer.valueOf(kvtData.getKvtktykeyi()), kvtData);
		}
	}

	public KvtData[] getAll() {
		// Returns the array given to the constructor itself, not a copy.
		return arr;
	}
	
	/**
	 * Obtain KvtData for an object key
	 */
	public KvtData get(KvtKeyObj kvtKey) {
		return this.lookUp.get(kvtKey);
	}
	
	/**
	 * Get KVT list assigned to a CTY
	 */
	public List<KvtData> get(KtyKeyObj ktyKey) {
		return this.lookUp2.get(Integer.valueOf(ktyKey.getKtykeyi()));
	}
}
