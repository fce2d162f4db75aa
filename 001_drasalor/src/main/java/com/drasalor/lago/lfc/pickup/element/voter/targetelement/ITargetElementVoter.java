package com.drasalor.lago.lfc.pickup.element.voter.targetelement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Returns associated source-destination elements. More than one element pair can be returned.
 */
public interface ITargetElementVoter {
	/**
	 * The candidates are keyed by source PROKEYI. The result uses the same key and holds at most
	 * what matches sourceElement.
	 */
	ListMap<Integer, ProKeyObj> vote(ListMap<Integer, ProKeyObj> elementToUpdateCandidates,
			ProKeyObj sourceElement, int currTargetVariant)
			throws ComoException;
}
