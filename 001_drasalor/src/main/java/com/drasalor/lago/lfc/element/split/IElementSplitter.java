/*
 * Contract for splitting an element so its rows in chosen variants move to a new element, and for
 * merging an element into further variants; each action has a check that tells whether it would
 * change anything, and both actions report through ElementSplitChangeLog.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface IElementSplitter {

	boolean isSplitElementRequired(
		int elementKey, 
		KavKeyObj[] variantKeys,
		ElementSplitConfig config
	) throws ComoException;
	
	ElementSplitChangeLog splitElement(
		int elementKey, 
		KavKeyObj[] variantKeys,
		ElementSplitConfig config
	) throws ComoException;
	
	boolean isMergeElementRequired(
		ProKeyObj elementKey, 
		KavKeyObj[] variantKeys,
		ElementSplitConfig config
	) throws ComoException;
	
	ElementSplitChangeLog mergeElement(
		ProKeyObj elementKey, 
		KavKeyObj[] variantKeys,
		ElementSplitConfig config
	) throws ComoException;
	
}
