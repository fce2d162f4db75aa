/*
 * Builds a distinct-select DataSetSelector that ends with an FdfData whose fdfmtys is set from the
 * given FieldMasterTypeEnum value. Before that, the switch on the type adds the keys and,
 * depending on the first key's type, extra empty datasets: AtyData or EtyData for KtyKeyObj keys,
 * and FazData and FtyData for AtyKeyObj keys under MASTER_PROPTYPE. Null keys add nothing but the
 * FdfData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.List;

public class FdfDataSelector extends DataSetSelector {

	public <T extends DataSetKey> FdfDataSelector(List<T> objKeys, FieldMasterTypeEnum type) {
		super();

		// The switch has no default branch, so an enum value not listed adds no keys; a null type
		// throws NullPointerException.
		switch (type) {
			case MASTER_CATTYPE:
				// Every case reads only element 0, so an empty list throws
				// IndexOutOfBoundsException, and a mismatched first key fails its SafeGuard check.
				if((objKeys != null) && (objKeys.get(0) instanceof KtyKeyObj)) {
					add(objKeys);
				} else if(objKeys != null){
					SafeGuard.isTrue(objKeys.get(0) instanceof KtyKeyObj, "Project type keys were expected.");
				}
				break;
			case MASTER_ARTTYPE:
				if((objKeys != null) && (objKeys.get(0) instanceof KtyKeyObj)) {
					add(objKeys);
					add(new AtyData[] { new AtyData() });
				} else if((objKeys != null) && (objKeys.get(0) instanceof AtyKeyObj)) {
					add(objKeys);
				} else if(objKeys != null) {
					SafeGuard.isTrue(objKeys.get(0) instanceof AtyKeyObj, "Article type keys were expected.");
				}
				break;
			case MASTER_ELETYPE:
				if((objKeys != null) && (objKeys.get(0) instanceof KtyKeyObj)) {
					add(objKeys);
					add(new EtyData[] { new EtyData() });
				} else if((objKeys != null) && (objKeys.get(0) instanceof EtyKeyObj)) {
					add(objKeys);
				} else if(objKeys != null) {
					SafeGuard.isTrue(objKeys.get(0) instanceof EtyKeyObj, "Element type keys were expected.");
				}
				break;
			case MASTER_PICTTYPE:
				if((objKeys != null) && (objKeys.get(0) instanceof BtyKeyObj)) {
					add(objKeys);
				} else if(objKeys != null) {
					SafeGuard.isTrue(objKeys.get(0) instanceof BtyKeyObj, "Image type keys were expected.");
				}
				break;
			case MASTER_PROPTYPE:
				// Under MASTER_PROPTYPE, KtyKeyObj keys are followed by EtyData, AtyKeyObj keys by
				// FazData and then FtyData, and FtyKeyObj keys stand alone.
				if((objKeys != null) && (objKeys.get(0) instanceof KtyKeyObj)) {
					add(objKeys);
					add(new EtyData[] { new EtyData() });
				} else if((objKeys != null) && (objKeys.get(0) instanceof AtyKeyObj)) {
					add(objKeys);
					add(new FazData[] { new FazData() });
					add(new FtyData[] { new FtyData() });
				} else if((objKeys != null) && (objKeys.get(0) instanceof FtyKeyObj)) {
					add(objKeys);
				} else if(objKeys != null) {
					SafeGuard.isTrue(objKeys.get(0) instanceof FtyKeyObj, "Article property type keys were expected.");
				}
				break;
		}

		FdfData fdfData = new FdfData();
		// type.value is read after the switch, so the FdfData type is set even when no keys were
		// added.
		fdfData.setFdfmtys(type.value);
		add(new FdfData[] {fdfData});
		setDistinctSelect(true);
	}
}
