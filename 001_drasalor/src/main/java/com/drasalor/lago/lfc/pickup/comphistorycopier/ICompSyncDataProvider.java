/*
 * Lists the load and save operations that CompHistoryCopier performs, on top of the general
 * loading inherited from IUncheckedDataSetLoader.
 */
package com.drasalor.lago.lfc.pickup.comphistorycopier;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KomhData;

import java.util.List;

public interface ICompSyncDataProvider extends IUncheckedDataSetLoader {

	/**
	 * The key's two parts select the history rows that belong to one component.
	 */
	public List<KomhData> loadComponentHistory(KomKeyObj cmpKey) throws ComoException;

	public KatKeyObj getCatalogOfElement(int prokeyi) throws ComoException;

	public void saveHistory(List<KomhData> newTargetHistory);

	public void saveComponent(KomData targetCmp);
}
