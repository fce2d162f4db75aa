package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.List;

/**
 * Selector class for the object user assignment.
 * <p>
 * Use this data selector class to retrieve assignment information for objects
 * of the types:
 * <ul>
 * <li>Element
 * <li>Document
 * <li>Catalog
 * <li>Document template
 * </ul>
 * The selector will contain entries for:
 * <ul>
 * <li>Object user assignment data (ObzData)
 * <li>Assignment object data (DokData, ProData)
 * </ul>
 */
public class ObzDataSelector extends DataSetSelector {
	
	/**
	 * Constructor
	 * <p>
	 * Creates a dataset selector without a filter.
	 */
	public ObzDataSelector() {
		super();
		
		// No keys: empty BnuData and ObzData records, with distinct selection.
		add(new BnuData());
		add(new ObzData());
		
		setDistinctSelect(true);
	}
	
	/**
	 * Constructor
	 * 
	 * @param objKeys The object keys where the assignments are returned.
	 * @param type The assignment type.
	 */
	public <T extends DataSetKey> ObzDataSelector(List<T> objKeys, ObjectUserAssignmentEnum type) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
				
		add(objKeys);
		// Switching on a null type throws NullPointerException. Only the first key's class is
		// checked against the type.
		switch (type) {
		case Element:
			if (objKeys.get(0) instanceof KatKeyObj) {
				// For Element, KatKeyObj keys additionally bring an empty ProData record; Document
				// brings DokData instead.
				add(new ProData());
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");	
			}
			break;
		case Document:
			if (objKeys.get(0) instanceof KatKeyObj) {
				add(new DokData());
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");	
			}
			break;
		case Catalog:
			// Catalog and DocumentTemplate only check the key class and add no further data set.
			if (!(objKeys.get(0) instanceof KatKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");	
			}
			break;
		case DocumentTemplate:
			if (!(objKeys.get(0) instanceof VgbKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");	
			}
			break;
		default:
			SafeGuard.isTrue(false, "Unsupported assignment type.");
		}
		
		ObzData obzData = new ObzData();
		// The type's value goes into the single ObzData record added after the switch, for every
		// supported type.
		obzData.setObztyps(type.value);
		
		add(obzData);
		
		setDistinctSelect(true);
	}
}
