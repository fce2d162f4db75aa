/*
 * Loads the catalog variant types for the kty key once through CatalogVariantTypeLoader, sorts
 * them with a DataSetComparator comparator, and keeps them in a list that later calls return
 * unchanged.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This provider provides all {@link KvtData elements} of a given {@link KtyKeyObj ktyKey}.
 *
 */
public class ProjectVariantDataProvider extends SearchDataProvider<KvtData> {
	private List<KvtData> kvtDatas = new ArrayList<>();

	public ProjectVariantDataProvider(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor,
			final KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<KvtData> getValues() {
		// The query runs again whenever the list is empty, including after an earlier load that
		// found no rows.
		if (kvtDatas.isEmpty()) {
			try {
				kvtDatas.addAll(Arrays.asList(CatalogVariantTypeLoader.getAllKvts(this.cursorFactory.getCursor(), this.ktyKey)));
				Comparator<KvtData> comparator = DataSetComparator.createComparator(new KvtData(), 4);
				Collections.sort(this.kvtDatas, comparator);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		// The cached field itself is returned, so a caller that edits it changes what every later
		// call sees.
		return this.kvtDatas;
	}

}
