package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FczKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;

import java.util.List;

/**
 * ChzDataSelector is a stock class for the data handler to get the data of the 
 * chz data entity associated with objects of a specified assignment type.
 *
 */
public class ChzDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of keys the data
	 * associated with the respective chz data entity.
	 * The keys must be either project type keys, project keys,
	 * document keys or, for property type assignments, fcz keys.
	 * The specified assignment type determines the key type of
	 * the keys passed in the argument of the method.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param <T> datatype of the keys
	 * @see ChzData
	 */
	public <T extends DataSetKey> ChzDataSelector(List<T> objKeys, ChannelAssignmentTypeEnum assignmentType) {
		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		// Must run before get(0) below, which would otherwise throw on an empty list.
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		this.add(objKeys);
		// A null assignment type makes this switch throw a NullPointerException. Only the first
		// key's type is inspected, so the list is taken to hold a single key type.
		switch (assignmentType) {
		// These five assignment types fall through to the same handling.
		case CATCHWORD:
		case TRANSFER_CONFIGURATION:
		case TRANSFER_CONFIGURATION_FTY:
		case TRANSFER_CONFIGURATION_CWO:
		case PROPERTY_TYPE:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// With project type keys, ChaData is added between the keys and ChzData.
				this.add(new ChaData());
			} else {
				// Reached only when the first key is not a KtyKeyObj, so the guard always gets a
				// false condition here.
				SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Project type keys were expected.");
			}
			break;
		case PROPERTY_TYPE_ASSIGNMENT:
			if (objKeys.get(0) instanceof FczKeyObj) {
				// Fcz keys need no data set in between; leaving the switch goes straight on to
				// ChzData.
				break;
			}
			else if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new ChaData());
			} 
			else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Project type keys were expected.");
			}
			break;
		case PROJECT:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new KatData());
			} else if (!(objKeys.get(0) instanceof KatKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");
			}
			break;
		case DOCUMENT:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new KatData());
				this.add(new DokData());
			} else if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new DokData());
			} else if (!(objKeys.get(0) instanceof DokKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof DokKeyObj, "Document keys were expected.");
			}
			break;
		default:
			SafeGuard.isTrue(false, "Unsupported assignment type.");
			break;
		}
		ChzData hObj = new ChzData();
		// ChzData carries the assignment type's value, tying the selection to that type.
		hObj.setChztyps(assignmentType.value);
		this.add(hObj);
		this.setDistinctSelect(true);
	}
	
}
