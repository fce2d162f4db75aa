/*
 * Loads all seasons for the constructor's ktyKey on first use, sorts them by label and keeps them
 * in this instance for later calls.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectCampaignDataProvider extends SearchDataProvider<SaiData> {

	/**
	 * Cache returned directly by getValues, so changes a caller makes to the returned list
	 * persist.
	 */
	private List<SaiData> saiDatas = new ArrayList<>();

	public ProjectCampaignDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public List<SaiData> getValues() {
		// Loads only while the cache is empty, so an empty season result triggers a reload on each
		// call.
		if (saiDatas.isEmpty()) {
			try {
				// Labels are loaded in the locale of the current LagoSession, so the session must
				// be set on the calling thread.
				final SeasonLoader loader = new SeasonLoader(cursorFactory.getCursor(), LagoSession.getCurrent().getLocale());
				saiDatas.addAll(Arrays.asList(loader.getAllSeasons(ktyKey, null)));
				// Orders by the label from getSaibezc using CMComparator, keeping one comparator
				// instance for the whole sort.
				Collections.sort(saiDatas, new Comparator<SaiData>() {
					CMComparator cmComparator = new CMComparator();
					@Override
					public int compare(SaiData o1, SaiData o2) {
						return cmComparator.compare(o1.getSaibezc(), o2.getSaibezc());
					}
				});
			} catch (ComoException e) {
				// Checked loader failures become unchecked; nothing is cached, so the next call
				// tries again.
				throw new RuntimeException(e);
			}
		}
		return saiDatas;
	}

}
