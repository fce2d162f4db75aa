package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.FpjTypeEnum;

import java.util.List;

public class FpjDataSelector extends DataSetSelector {

	/**
	 * Adds workplan keys, then StaData, then an FpjData whose type is set to the given prefetch job master type; keys must be
	 * non-null and non-empty.
	 */
	public <T extends DataSetKey> FpjDataSelector(List<AbpKeyObj> abpKeys, FpjTypeEnum prefetchJobMasterType) {
		super();

		SafeGuard.notNull(abpKeys, "Workplans keys must not be null.");
		SafeGuard.notEmptyCollection(abpKeys, "Workplans keys must not be empty.");

		add(abpKeys);
		add(new StaData[] { new StaData() });

		FpjData fpjData = new FpjData();
		fpjData.setFpjtyps(prefetchJobMasterType.value);
		add(new FpjData[] {fpjData});
	}

	/**
	 * Without keys, only a default FpjData is added.
	 */
	public FpjDataSelector() {
		super();

		add(new FpjData[] {new FpjData()});
	}
}
