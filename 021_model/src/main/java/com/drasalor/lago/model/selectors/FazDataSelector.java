/*
 * Builds a DataSetSelector from KtyKeyObj keys, turning each into an AtyData filled with that
 * key's ktykeyi, then adding an empty FazData. The three-argument form then appends AtyData or
 * AtyKeyObj entries, another FazData and any FtyKeyObj keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FazDataSelector extends DataSetSelector {

	public FazDataSelector(List<KtyKeyObj> ktyKeys) {
		super();

		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

		for(KtyKeyObj ktyKey : ktyKeys) {
			AtyData atyData = new AtyData();
			atyData.setAtyktykeyi(ktyKey.getKtykeyi());
			add(new AtyData[] {atyData});
		}

		add(new FazData[] { new FazData() });
	}

	public FazDataSelector(List<KtyKeyObj> ktyKeys, List<AtyKeyObj> atyKeys, List<FtyKeyObj> ftyKeys) {
		// Runs the one-argument constructor first, so its AtyData and FazData entries come before
		// everything added here.
		this(ktyKeys);

		if(atyKeys == null || atyKeys.isEmpty()) {
			add(new AtyData[] {new AtyData() });
		} else {
			add(atyKeys);
		}

		// Only null ftyKeys are skipped; an empty list is still added after the FazData.
		if(ftyKeys == null) {
			add(new FazData[] {new FazData() });
		} else {
			add(new FazData[] {new FazData() });
			add(ftyKeys);
		}
	}
}
