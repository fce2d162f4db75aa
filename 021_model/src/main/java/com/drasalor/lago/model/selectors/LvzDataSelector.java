package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.LvzKeyObj;

import java.util.List;

/**
 * Selector class to load assignments to listen variants.
 * <p>
 * Use this class to create a data set selector based on catalog type keys or listen variant assignment keys.
 */
public class LvzDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * <p>
	 * Use this constructor for catalog type keys (KtyKeyObj objects) or listen variant assignment keys (LvzKeyObj).
	 * 
	 * @param objKeys The objects keys. Each object key is an object of a class of type {@link LvzKeyObj}
	 * or {@link KtyKeyObj}.
	 */
	public <T extends DataSetKey> LvzDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		if (!objKeys.isEmpty()) {
			T objKey = objKeys.get(0);
			// The first key's class decides the branch for the whole list.
			if (objKey instanceof KtyKeyObj) {
				// Unchecked cast: a later element that is not a KtyKeyObj throws
				// ClassCastException in the loop.
				List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>)objKeys;
				for (KtyKeyObj ktyKey : ktyKeys) {
					// One ArtData record per catalog type key; LszData, LisData and LvzData then
					// follow once, after all of them.
					ArtData artData = new ArtData();
					artData.setArtktykeyi(ktyKey.getKtykeyi());
					add(artData);
				}
				
				add(new LszData());
				add(new LisData());
				add(new LvzData());
			} else if (objKeys.get(0) instanceof LvzKeyObj) {
				// Assignment keys are added as given, with no further data set records.
				add(objKeys);
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof LvzKeyObj, "Listenining variant assignment keys were expected.");
			}
		} else {
			// If no object key is provided an empty data record is added to return the
			// whole dataset
			add(new LvzData());
		}
		
		// Set after every branch, so distinct selection applies whichever key type was passed.
		setDistinctSelect(true);
	}	
}
