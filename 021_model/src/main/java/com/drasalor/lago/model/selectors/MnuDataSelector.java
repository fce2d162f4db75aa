package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.List;

/**
 * Selector class to provide information mask templates.
 * <p>
 * Use this data set selector class to retrieve informations masks based on keys of different types:
 * <ul>
 * <li>Catalog type keys</li> In this case the resulting selector will have entries for all information
 * masks assigned to the provided catalog keys.
 * <li>Information mask template keys</li> In this case the resulting selector will have entries for all
 * information masks provided within the keys.
 * </ul>
 * 
 * @see MnuData
 */
public class MnuDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * 
	 * @param objKeys The keys which will be used to select information masks. Depending on the type of the provided
	 * keys following assignments will be made:
	 * <ul>
	 * <li>Information mask template keys</li> The provided keys directly relate to existing information masks.
	 * </ul>
	 * <ul>
	 * <li>Catalog type keys</li> For each of the specified catalog type keys a set of information masks will be selected.
	 * </ul>
	 * <ul>
	 * <li>Factory keys</li> Only information masks for the provided factory will be selected.
	 * </ul>
	 * <ul>
	 * <li>Element type keys</li> Information masks for element types will be selected.
	 * </ul>
	 * <p>
	 * Note that the parameter objKeys must not be null. To retrieve all information masks the parameter must
	 * be an empty collection.
	 */
	public <T extends DataSetKey> MnuDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		
		if (!objKeys.isEmpty()) {
			// Only the first key's class picks the branch; the list is expected not to mix key
			// classes.
			T objKey = objKeys.get(0);
			if (objKey instanceof MnuKeyObj) {
				add(objKeys);
			} else if (objKey instanceof KtyKeyObj) {
				for (T objKey2 : objKeys) {
					// Explicit cast per element: a later key that is not a KtyKeyObj throws
					// ClassCastException.
					KtyKeyObj ktyKey = (KtyKeyObj)objKey2;
					MnuData mnuData = new MnuData();
					// One MnuData record per catalog type key, holding its ktykeyi.
					mnuData.setMnuktykeyi(ktyKey.getKtykeyi());
					add(mnuData);
				}
			} else if (objKey instanceof FtyKeyObj) {
				// Factory keys are added as given and followed by one empty MnuData record.
				add(objKeys);
				add(new MnuData());
			} else if (objKey instanceof EtyKeyObj) {
				add(objKeys);
				FdfData fdfData = new FdfData();
				// Restricts the field definitions to master type MASTER_ELETYPE, so element type
				// masks are selected alongside the keys.
				fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_ELETYPE.value);
				add(fdfData);
				add(new MnuData()); // For element type masks
			} else {
				SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Catalog typs keys were expected.");
			}			
		} else {
			// No keys: one empty MnuData record without key values.
			add(new MnuData());
		}
	}
}
