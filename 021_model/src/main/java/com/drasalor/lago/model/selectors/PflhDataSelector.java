/*
 * Assembles a DataSetSelector that ends in PflhData, choosing the intermediate dataset types from
 * the GenericPropertyOwnerEnum value and the class of the first key. Each supported branch adds
 * the given keys, then fresh dataset instances for the types that lie between the key type and
 * PflData, then a PflData whose pfltyps is set to type.value. After the switch, PflhData and, when
 * given, the PtyKeyObj list are appended for every supported type. All of the work happens in the
 * constructors.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class PflhDataSelector extends DataSetSelector {
	/**
	 * Delegates with a null ptyKeys, so no PtyKeyObj list is appended.
	 */
	public <T extends DataSetKey> PflhDataSelector(List<T> objKeys, GenericPropertyOwnerEnum type) {
		this(objKeys, type, null);
	}
	
	public <T extends DataSetKey> PflhDataSelector(List<T> objKeys, GenericPropertyOwnerEnum type, List<PtyKeyObj> ptyKeys) {
		// Only the first key's class is inspected below, so the list is expected to hold keys of a
		// single type. An empty list would have no element for get(0).
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

		// add appropriate tables depending on the pfl type
		switch (type) {
		case Catalog:
			// With KatKeyObj keys nothing is chained in between, so PflData directly follows the
			// keys.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(objKeys);
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else {
				// This branch is reached only when the first key is not a KatKeyObj, so SafeGuard
				// always receives a false condition here.
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");
			}
			break;
		case CatalogVariant:
			// KatKeyObj keys need KavData before PflData. KavKeyObj keys start one level lower, so
			// the second branch skips KavData.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(objKeys);
				this.add(new KavData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof KavKeyObj) {
				this.add(objKeys);
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Project variant keys were expected.");
			}
			break;
		case CatalogVariantTypeAssignment:
			// Follows the same pattern one step deeper: KatKeyObj keys chain KavData and then
			// KkzData, while KavKeyObj keys chain only KkzData.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(objKeys);
				this.add(new KavData());
				this.add(new KkzData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof KavKeyObj) {
				this.add(objKeys);
				this.add(new KkzData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Project variant keys were expected.");
			}
			break;
		case Element:
			// KatKeyObj keys reach PflData through ProData, while ProKeyObj keys connect to it
			// directly.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(objKeys);
				this.add(new ProData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(objKeys);
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Element keys were expected.");
			}
			break;
		case Price:
			// There are four accepted key levels, and the deeper the key type, the shorter the
			// chain. KatKeyObj chains KavData, ArtData and PrsData; ProKeyObj chains AezData,
			// ArtData and PrsData; ArtKeyObj chains PrsData; PrsKeyObj chains nothing. For
			// example, an ArtKeyObj list yields: keys, PrsData, PflData with the Price value,
			// PflhData.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(objKeys);
				this.add(new KavData());
				this.add(new ArtData());
				this.add(new PrsData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(objKeys);
				this.add(new AezData());
				this.add(new ArtData());
				this.add(new PrsData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof ArtKeyObj) {
				this.add(objKeys);
				this.add(new PrsData());
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else if (objKeys.get(0) instanceof PrsKeyObj) {
				this.add(objKeys);
				
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				this.add( pflData);
				break;
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof PrsKeyObj, "Price were expected.");
			}
			break;
			
		// Any other enum value throws IllegalArgumentException before the lines after the switch
		// run, so no PflhData is added.
		default:
			throw new IllegalArgumentException("Unsupported GenericPropertyOwnerEnum type: " + type.value);
		}
		
		
		// PflhData is appended after whichever branch matched, so it always ends the dataset
		// chain.
		this.add(new PflhData());
		// A null ptyKeys adds nothing. An empty list is not filtered out here and is added as it
		// is.
		if (ptyKeys != null) {
			this.add(ptyKeys);
		}
	}
}
