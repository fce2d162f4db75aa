package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.List;

/**
 * Selector class to provide field attributes to information mask templates.
 * <p>
 * Use this data selector class to retrieve fields and their attributes assigned to information
 * mask templates.
 */
public class MniDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * @param objKeys The list of keys to retrieve a list of information mask templates assigned
	 * to each provided key. The content of the key entries depends on the key object class:
	 * <ul>
	 * <li>{@link KtyKeyObj}: A list of assigned information mask templates is provided.</li>
	 * <li>{@link MnuKeyObj}: A list of all fields for the provided templates is provided.</li>
	 * </ul>
	 */
	public <T extends DataSetKey> MniDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// Only the first key's class picks the branch; MniData is added after either branch.
		if (objKeys.get(0) instanceof MnuKeyObj) {
			add(objKeys);
		} else if (objKeys.get(0) instanceof KtyKeyObj) {
			for (T objKey : objKeys) {
				// Explicit cast per element: a later key that is not a KtyKeyObj throws
				// ClassCastException here.
				KtyKeyObj ktyKey = (KtyKeyObj)objKey;
				MnuData mnuData = new MnuData();
				// One MnuData record per catalog type key, holding its ktykeyi; e.g. two keys give
				// two MnuData records before the single MniData.
				mnuData.setMnuktykeyi(ktyKey.getKtykeyi());
				add(mnuData);
			}
		} else {
			SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Catalog typs keys were expected.");
		}
		
		add(new MniData());
	}
}
