/*
 * Deletes the given element variants as an operation. A flag set at construction chooses between
 * physical and logical deletion, and the operation returns no keys.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DeleteElementsLOP extends LagoOperationAdapter<DataSetKey> {

	private final IDeleteElementsDataProvider dataProvider;

	private final List<ProKeyObj> elementsToDelete;

	private final boolean deletePhysically;

	public DeleteElementsLOP(final IDeleteElementsDataProvider dataProvider, final List<ProKeyObj> elementsToDelete,
			final boolean deletePhysically) {

		// A null provider or an empty key list is rejected before call can run.
		SafeGuard.notNull(dataProvider, "The dataprovider must not be empty!");
		SafeGuard.notEmptyCollection(elementsToDelete, "The element keys should not be empty!");

		this.dataProvider = dataProvider;
		this.elementsToDelete = elementsToDelete;
		this.deletePhysically = deletePhysically;
	}

	@Override
	public Collection<DataSetKey> call() throws ComoException {
		// Both branches pass false for isAllVariants, so only the listed variants are removed,
		// never their whole elements.
		if (this.deletePhysically) {
			this.dataProvider.deletePhysically(this.elementsToDelete, false);
		} else {
			this.dataProvider.deleteLogically(this.elementsToDelete, false);
		}
		// The deletion produces no new keys, so an empty collection is returned.
		return Collections.emptyList();
	}

}
