package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;

import java.util.List;

/**
 * Selector class to load algorithms for listen elements.
 * <p>
 * This class supports:
 * <ul>
 * <li>Catalog type keys
 * <li>Listen algorithm keys
 * </ul>
 * The dataset selector will contain entries for:
 * <ul>
 * <li>Listen algorithm data (LgoData)
 * <li>LvaData
 * </ul>
 */
public class LvaDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * <p>
	 * Use this constructor for catalog type keys (KtyKeyObj objects) or listen algorithm keys (LgoKeyObj).
	 * 
	 * @param objKeys The objects keys. Each object key is an object of a class of type {@link KtyKeyObj}
	 * or {@link LgoKeyObj}.
	 */
	public <T extends DataSetKey> LvaDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// Only the first key's class picks the branch; both supported branches end with one empty
		// LvaData record.
		if (objKeys.get(0) instanceof KtyKeyObj) {
			// Unchecked cast: a later element that is not a KtyKeyObj throws ClassCastException in
			// the loop.
			List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>)objKeys;
			for (KtyKeyObj ktyKey : ktyKeys) {
				// One LgoData record per catalog type key; e.g. two keys give two LgoData records
				// and one LvaData.
				LgoData lgoData = new LgoData();
				lgoData.setLgoktykeyi(ktyKey.getKtykeyi());
				add(lgoData);
			}
			add(new LvaData());
		} else if (objKeys.get(0) instanceof LgoKeyObj) {
			// Algorithm keys are added as given, without conversion into LgoData records.
			add(objKeys);
			add(new LvaData());
		} else {
			SafeGuard.isTrue(false, "Unsupported object keys.");
		}
	}
}
