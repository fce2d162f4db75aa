/*
 * Defines physical and logical deletion of elements, with a flag that widens deletion from the
 * listed variants to whole elements.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;

public interface IDeleteElementsDataProvider {

	void deletePhysically(Collection<ProKeyObj> elementsToDelete, boolean isAllVariants) throws ComoException;

	void deleteLogically(Collection<ProKeyObj> elementsToDelete, boolean isAllVariants) throws ComoException;

}
