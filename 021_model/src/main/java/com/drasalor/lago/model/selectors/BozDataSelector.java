/*
 * Builds distinct selections of BozData, either for asset keys alone or for a BoztypEnum link type
 * starting from several key classes. The typed constructor adds non-asset keys first. It then adds
 * blank templates chosen by link type and first-key class, then a BozData template tagged with the
 * link type's value. Asset keys are added last. In both link types, asset keys also add an untyped
 * BozData ahead of the typed one.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.List;

public class BozDataSelector extends DataSetSelector {
	
	public BozDataSelector(List<BldKeyObj> bldKeys) {
		super();
		
		SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
		SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");
		
		// This constructor adds the keys before the template, the reverse of the typed
		// constructor's order for asset keys, and the BozData here carries no link type.
		add(bldKeys);
		
		BozData bozData = new BozData();
		this.add(new BozData[] {bozData});
		this.setDistinctSelect(true);
		
	}

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> BozDataSelector(List<T> objKeys, BoztypEnum bozType)
	{
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
				
		// asset keys are added after the typed link data, all other keys first
		if (!(objKeys.get(0) instanceof BldKeyObj)) {
			this.add(objKeys);
		}

		// A null bozType makes this switch throw NullPointerException; any non-asset keys have
		// already been added by then.
		switch (bozType)
		{
		// KtyKeyObj adds KatData and ProData, KatKeyObj adds ProData, and BldKeyObj adds an
		// untyped BozData before ProData; ProKeyObj keys add nothing.
		case BOZ_ELEMENT:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new KatData[]{new KatData()});
				this.add(new ProData[]{new ProData()});
			} else if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new ProData[]{new ProData()});
			} else if (objKeys.get(0) instanceof BldKeyObj) {
				this.add(new BozData[]{new BozData()});
				this.add(new ProData[]{new ProData()});
			} else if (!(objKeys.get(0) instanceof ProKeyObj)) {
                        SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
                    }
			break;

		// KtyKeyObj adds only ArtData, KatKeyObj adds KavData then ArtData, and BldKeyObj adds an
		// untyped BozData before ArtData; ArtKeyObj keys add nothing.
		case BOZ_ARTICLE:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new ArtData[]{new ArtData()});
			} else if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new KavData[]{new KavData()});
				this.add(new ArtData[]{new ArtData()});
			} else if (objKeys.get(0) instanceof BldKeyObj) {
				this.add(new BozData[]{new BozData()});
				this.add(new ArtData[]{new ArtData()});
			} else if (!(objKeys.get(0) instanceof ArtKeyObj)) {
                        SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
                    }
			break;

		default:
			 SafeGuard.isTrue(false, "Unsupported link type.");
		}
		// For asset keys with BOZ_ELEMENT the final order is untyped BozData, ProData, this typed
		// BozData, then the keys, so two BozData arrays are present.
		BozData bozData = new BozData();
		bozData.setBoztyps(bozType.value);
		this.add(new BozData[]{bozData});

		if (objKeys.get(0) instanceof BldKeyObj) {
			this.add(objKeys);
		}
		this.setDistinctSelect(true);

	}
}
