package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Selector class to load assignments to project products.
 * <p>
 * Use this data selector class to retrieve assignment information for project
 * product objects. The selector will contain entries for the assignments and,
 * when project keys are given, for the project products (ProData).
 * 
 * @see MlkData
 */
public class MlkDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * 
	 * @param objKeys The object keys. Each object key is an object of a class of type {@link ProKeyObj}
	 * or {@link KatKeyObj}. 
	 */
	public <T extends DataSetKey> MlkDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// Keys are added as given, before their class is checked.
		add(objKeys);
		// KatKeyObj keys additionally bring an empty ProData record; ProKeyObj keys need nothing
		// more.
		if (objKeys.get(0) instanceof KatKeyObj) {
			add(new ProData());
		} else if (!(objKeys.get(0) instanceof ProKeyObj)) {
			SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
		}
		
		// Added last for both key classes, so MlkData is part of the selector either way.
		add(new MlkData());
	}
}
