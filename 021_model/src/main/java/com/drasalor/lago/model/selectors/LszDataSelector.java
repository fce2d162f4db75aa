package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LszKeyObj;

import java.util.List;

/**
 * Selector class to load assignments to listen elements.
 * <p>
 * Use this class to create a data set selector based on listen element keys or catalog type keys.
 */
public class LszDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * <p>
	 * Use this constructor for listen element keys (LszKeyObj objects) or catalog type keys (KtyKey objects).
	 * 
	 * @param objKeys The objects keys. Each object key is an object of a class of type {@link LszKeyObj}
	 * or {@link KtyKeyObj}.
	 */
	public <T extends DataSetKey> LszDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			// Only the first key's class is checked to pick the branch for the whole list.
			T objKey = objKeys.get(0);
			if (objKey instanceof KtyKeyObj) {
				// Unchecked cast: a later element that is not a KtyKeyObj throws
				// ClassCastException in the loop.
				List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>)objKeys;
				for (KtyKeyObj ktyKey : ktyKeys) {
					// One KvtData record per catalog type key, holding its ktykeyi; e.g. two keys
					// give two KvtData records.
					KvtData kvtData = new KvtData();
					kvtData.setKvtktykeyi(ktyKey.getKtykeyi());
					add(kvtData);
				}
				
				// A single empty LszData record, added once after all KvtData records.
				add(new LszData());
			} else if (objKeys.get(0) instanceof LszKeyObj) {
				add(objKeys);
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof LszKeyObj, "Listen article assignment keys were expected.");
			}
		} else {
			// If no object key is provided an empty data record is added to return the
			// whole dataset
			add(new LisData());
		}
	}	
}
