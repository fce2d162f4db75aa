/*
 * Deletes a non-empty list of component keys one by one through a data provider and returns the
 * same list.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collection;
import java.util.List;

public class DeleteComponentsLOP extends LagoOperationAdapter<KomKeyObj> {
	private final IDeleteComponentsDataProvider dataProvider;
	private final List<KomKeyObj> componentsToDelete;
	public DeleteComponentsLOP(IDeleteComponentsDataProvider dataProvider, List<KomKeyObj> componentsToDelete) {
		super();
		SafeGuard.notNull(dataProvider, "The dataprovider must not be empty!");
		SafeGuard.notEmptyCollection(componentsToDelete, "The component keys should not be empty!");
		this.dataProvider = dataProvider;
		this.componentsToDelete = componentsToDelete;
	}

	/**
	 * Deletion follows list order, and an exception stops the remaining keys without undoing
	 * earlier deletions here. The returned collection is the constructor's list itself, not a
	 * copy.
	 */
	public Collection<KomKeyObj> call() throws ComoException {
		for (KomKeyObj komKey : componentsToDelete) {
			dataProvider.deleteComponent(komKey);
		}
		return componentsToDelete;
	}

}
