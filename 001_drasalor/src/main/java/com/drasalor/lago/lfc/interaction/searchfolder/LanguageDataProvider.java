/*
 * Loads the languages through LanguageFilter on first use, sorts them and keeps them in this
 * instance for later calls.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class LanguageDataProvider extends SearchDataProvider<LanData> {

	/**
	 * Cache filled by getValues and returned directly, so a caller that changes the returned list
	 * changes the cache.
	 */
	private List<LanData> lanDatas = new ArrayList<>();

	public LanguageDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public List<LanData> getValues() {
		// Emptiness is the only sign of "not loaded", so if the query returns no languages it runs
		// again on every call.
		if (lanDatas.isEmpty()) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				LanguageFilter loader = new LanguageFilter(sqlAccess);
				lanDatas = Arrays.stream(loader.getLanguages()).collect(Collectors.toList());
				// Sorts on field index 1 as defined by DataSetComparator for LanData.
				Comparator<LanData> comparator = DataSetComparator.createComparator(new LanData(), 1);
				Collections.sort(lanDatas, comparator);
			} catch (ComoException e) {
				// Checked loader failures are rethrown unchecked, and the cache stays empty so the
				// next call retries.
				throw new RuntimeException(e);
			}
		}
		return lanDatas;
	}

}
