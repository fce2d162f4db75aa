package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.LptKeyObj;

import java.util.List;

/**
 * Selector class for the listen property.
 * <p>
 * Use this class to create a data set selector based on listen property key object.
 */
public class LptDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * <p>
	 * Use this constructor for listen property keys (LptKeyObj objects) or catalog type keys (KtyKey objects).
	 * 
	 * @param objKeys The objects keys. Each object key is an object of a class of type {@link LptKeyObj}
	 * or {@link KtyKeyObj}.
	 */
	public <T extends DataSetKey> LptDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			// The first key's class picks the branch; the whole list is expected to share that
			// class.
			T objKey = objKeys.get(0);
			if (objKey instanceof KtyKeyObj) {
				// Unchecked cast: a later element that is not a KtyKeyObj throws
				// ClassCastException in the loop below.
				List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>)objKeys;
				for (KtyKeyObj ktyKey : ktyKeys) {
					// One LptData record per catalog type key, holding only its ktykeyi; e.g.
					// three keys give three records.
					LptData lptData = new LptData();
					lptData.setLptktykeyi(ktyKey.getKtykeyi());
					add(lptData);
				}
			} else if (objKeys.get(0) instanceof LptKeyObj) {
				add(objKeys);
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof LptKeyObj, "Listen property keys were expected.");
			}
		} else {
			// If no object key is provided an empty data record is added to return the
			// whole dataset
			add(new LptData());
		}
	}	
}
