/*
 * Operation that removes the assignments of the given articles from the one element identified by
 * prokeyi, handing the whole batch to the data provider in a single call.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Collection;
import java.util.Collections;

public class UnassignArticlesFromElementsLOP extends LagoOperationAdapter<DataSetKey> {
	private final IAssignArticlesToElementsDataProvider dataProvider;
	private final Collection<ArtKeyObj> artKeys;
	private final int prokeyi;

	public UnassignArticlesFromElementsLOP(IAssignArticlesToElementsDataProvider dataProvider, int prokeyi, Collection<ArtKeyObj> artKeys) {
		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		// prokeyi is not validated, and any int value is passed through to the provider.
		SafeGuard.notEmptyCollection(artKeys, "The article keys should not be empty");

		this.prokeyi = prokeyi;
		this.dataProvider = dataProvider;
		this.artKeys = artKeys;
	}

	@Override
	public Collection<DataSetKey> call() throws ComoException {
		dataProvider.deleteAssignments(prokeyi, artKeys);
		// Deletion produces no keys, so success returns an empty immutable list. Failures surface
		// only as a ComoException from the provider.
		return Collections.emptyList();
	}

}
