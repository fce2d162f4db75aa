package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;

import java.util.List;

/**
 * Selector class for the object cluster assignment.
 * <p>
 * Use this data selector class to retrieve assignment information for objects
 * of the types:
 * <ul>
 * <li>Workplan objects</li> In this case the selector will return assignments for the provided workplans.
 * If the workplan keys are actually catalog types the result will contain assignments for all workplans.
 * <li>Asset objects</li> In this case the selector will return assignments for the provided assets.
 * </ul>
 * The selector will contain entries for:
 * <ul>
 * <li>Object cluster assignment data (OczData)
 * <li>Assignment object data (AbpData)
 * </ul>
 */
public class OczDataSelector extends DataSetSelector {

	/**
	 * Constructor
	 * 
	 * @param objKeys The object keys where the assignments will be returned. To avoid that the selector
	 * returns all assignments the objKeys collection must not be empty.
	 * @param type The type of the objects for which the selector will return assignments. 
	 * For each provided object all assignments will be returned.
	 */
	public <T extends DataSetKey> OczDataSelector(List<T> objKeys, ObjectClusterAssignments type) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// The keys are added as given, before the switch checks their class.
		add(objKeys);
		
		// Switching on a null type throws NullPointerException; only the first key's class is
		// checked.
		switch (type) {
		case Workplan:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// KtyKeyObj keys add an empty AbpData record to cover the workplans of those
				// catalog types; AbpKeyObj keys need nothing more.
				add(new AbpData());
			} else if (objKeys.get(0) instanceof AbpKeyObj) {
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, "Workplan keys were expected.");
			}
			break;
		case Image:
			// For Image, BldKeyObj keys are used as they are, with no extra data set.
			if (objKeys.get(0) instanceof BldKeyObj) {
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof BldKeyObj, "Asset keys were expected.");
			}
			break;
		default:
			SafeGuard.isTrue(false, "Asset cluster assignment was expected.");
		}
		
		// Built with the type's value and added after the switch for both supported types.
		add(new OczData.Builder().setOcztyps(type.value).build());
	}
}
