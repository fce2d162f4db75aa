/*
 * Builds a selection ending in a PflData whose pfltyps is set from the property owner type,
 * optionally followed by property type keys. For each owner type, the runtime type of the first
 * key decides how many intermediate data sets sit between the keys and PflData. The farther the
 * key type is from the owner, the longer the chain. For example, with Price, KatKeyObj keys get
 * KavData, ArtData and PrsData; KavKeyObj keys drop KavData; ArtKeyObj keys keep only PrsData; and
 * PrsKeyObj keys get none.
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
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class PflDataSelector extends DataSetSelector {

	/**
	 * Delegates with no property type keys, so nothing is added after PflData.
	 */
	public <T extends DataSetKey> PflDataSelector(List<T> objKeys, GenericPropertyOwnerEnum type) {
		this(objKeys, type, null);
	}

	public <T extends DataSetKey> PflDataSelector(List<T> objKeys, GenericPropertyOwnerEnum type,
			List<PtyKeyObj> ptyKeys) {

		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

		// Every accepted branch adds the keys itself, so when the key type is not accepted, the
		// keys are not added before the guard is reached.
		switch (type) {
		case Catalog: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(objKeys);
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj, "Project keys were expected.");
			}

			break;
		}
		case CatalogVariant: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(objKeys);
				add(new KavData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof KavKeyObj) {

				add(objKeys);
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Project variant keys were expected.");
			}

			break;
		}
		case CatalogVariantTypeAssignment: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(objKeys);
				add(new KavData());
				// CatalogVariantTypeAssignment extends the CatalogVariant chain by adding KkzData
				// before PflData.
				add(new KkzData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof KavKeyObj) {

				add(objKeys);
				add(new KkzData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Project variant keys were expected.");
			}

			break;
		}
		case Element: {

			// KatKeyObj and KavKeyObj keys both reach elements through ProData alone. Unlike
			// CatalogVariant, no KavData step is added for KatKeyObj keys here.
			if (objKeys.get(0) instanceof KatKeyObj) {

				add(objKeys);
				add(new ProData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof KavKeyObj) {

				add(objKeys);
				add(new ProData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof ProKeyObj) {

				add(objKeys);
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Element keys were expected.");
			}

			break;
		}
		case Price: {

			if (objKeys.get(0) instanceof KatKeyObj) {

				add(objKeys);
				add(new KavData());
				add(new ArtData());
				add(new PrsData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof ProKeyObj) {

				// ProKeyObj keys reach prices through AezData and ArtData, the same route
				// OszDataSelector uses for PRICE.
				add(objKeys);
				add(new AezData());
				add(new ArtData());
				add(new PrsData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof KavKeyObj) {

				add(objKeys);
				add(new ArtData());
				add(new PrsData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof ArtKeyObj) {

				add(objKeys);
				add(new PrsData());
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else if (objKeys.get(0) instanceof PrsKeyObj) {

				add(objKeys);
				PflData pflData = new PflData();
				pflData.setPfltyps(type.value);
				add(pflData);

			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof PrsKeyObj, "Price were expected.");
			}

			break;
		}
		default: {

			// Unlike the other selectors, an unsupported owner type throws
			// IllegalArgumentException directly, naming the type's value.
			throw new IllegalArgumentException("Unsupported GenericPropertyOwnerEnum type: " + type.value);
		}
		}

		// Property type keys go last, after PflData. A null list skips this step, while an empty
		// list is still passed to add.
		if (ptyKeys != null) {
			add(ptyKeys);
		}
	}
}
