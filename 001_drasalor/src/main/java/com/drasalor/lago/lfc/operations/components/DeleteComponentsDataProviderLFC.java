/*
 * Deletes components by building a fresh ComponentEraser on the stored SQLAccess for each call.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.model.datasets.KomKeyObj;

public class DeleteComponentsDataProviderLFC implements
		IDeleteComponentsDataProvider {
	private final SQLAccess sqlAcc;
	public DeleteComponentsDataProviderLFC(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	/**
	 * The key is passed to eraseVariant, and any failure reaches the caller as a ComoException.
	 */
	public void deleteComponent(KomKeyObj komKey) throws ComoException {
		ComponentEraser eraser = new ComponentEraser(sqlAcc);
		eraser.eraseVariant(komKey);
	}
	
	
}
