/*
 * Declares deletion of a single component by its key.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomKeyObj;

public interface IDeleteComponentsDataProvider {

	void deleteComponent(KomKeyObj komKey) throws ComoException;

}
