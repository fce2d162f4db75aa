package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CrpData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;

import java.util.List;

/**
 * CrpDataSelector is a stock class for the data handler to get the data of the 
 * crp data entity associated with objects of a specified object type.
 *
 */
public class CrpDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of keys the data
	 * associated with the respective crp data entity.
	 * The keys must be either catalog keys or product keys.
	 * Only the element object type is supported; any other
	 * object type or key type throws an UnsupportedOperationException.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param <T> datatype of the keys
	 * @see CrpData
	 */
	public <T extends AbstractDataSet> CrpDataSelector(List<T> objKeys, ChangeNotificationObjectTypeEnum objectType) {
		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		// Must run before get(0) below, which would otherwise throw on an empty list.
		SafeGuard.notEmptyCollection(objKeys, "Object");
		this.add(objKeys);
		// A null object type throws a NullPointerException here. Every type other than
		// CHGNOTTYPE_ELEMENT throws UnsupportedOperationException.
		switch (objectType) {
		case CHGNOTTYPE_ELEMENT:
			// Only the first key is inspected. Catalog keys reach CrpData through ProData, while
			// product keys lead straight to it.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new ProData());
				this.add(new CrpData());
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(new CrpData());
			} else {
				// Other key types are rejected by an exception thrown here directly, naming the
				// key's simple class name.
				throw new UnsupportedOperationException("Unsupported object: " + objKeys.get(0).getClass().getSimpleName());
			}
			break;
		default:
			throw new UnsupportedOperationException("Unsupported object type: " + objectType);
		}
	}
	
}
