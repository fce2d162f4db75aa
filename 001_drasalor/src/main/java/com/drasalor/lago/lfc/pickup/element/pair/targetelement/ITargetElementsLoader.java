/*
 * Contract for finding, in one target catalog, the elements to update for the given destination
 * articles and their source elements.
 */
package com.drasalor.lago.lfc.pickup.element.pair.targetelement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.pickup.element.voter.element.DestArtSourceElements;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface ITargetElementsLoader
{

	public abstract void close();

	/**
	 * Returns the found target element keys, grouped under the prokopi value that matched a source
	 * element's prokeyi.
	 */
	public abstract ListMap<Integer, ProKeyObj> findTargetElementToUpdate(DestArtSourceElements destArtSourceEle, KatKeyObj targetCatalog) throws ComoException;

}
