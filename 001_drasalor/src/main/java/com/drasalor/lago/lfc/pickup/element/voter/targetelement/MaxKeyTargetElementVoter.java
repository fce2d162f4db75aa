/*
 * Picks the target element to update for one source element. Candidates are looked up under the
 * source's PROKEYI, only those whose PROKAVKEYI equals currTargetVariant count, and the highest
 * PROKEYI among them wins. The result holds at most that one pair, keyed by the source's PROKEYI.
 */
package com.drasalor.lago.lfc.pickup.element.voter.targetelement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class MaxKeyTargetElementVoter implements ITargetElementVoter {
	public MaxKeyTargetElementVoter() {
	}

	@Override
	public ListMap<Integer, ProKeyObj> vote(
			ListMap<Integer, ProKeyObj> elementToUpdateCandidates,
			ProKeyObj sourceElement,
			int currTargetVariant) throws ComoException {
		ListMap<Integer, ProKeyObj> result = new ListMap<Integer, ProKeyObj>();
		List<ProKeyObj> eleCandidates =
				elementToUpdateCandidates.get(Integer.valueOf(sourceElement.getProkeyi()));

		// No candidates for this source gives an empty map rather than null.
		if (eleCandidates == null || eleCandidates.isEmpty()) {
			return result;
		}

		ProKeyObj maxTargetProKey = null;

		for (int j = 0; j < eleCandidates.size(); j++) {
			ProKeyObj curTargetProKey = eleCandidates.get(j);

			// Example: source 10 with candidates (20,1), (25,2), (22,1) and variant 1 skips 25,2
			// and returns 10 -> 22,1; if no candidate has the variant, the result stays empty.
			if (curTargetProKey.getProkavkeyi() == currTargetVariant) {
				if (maxTargetProKey == null) {
					maxTargetProKey = curTargetProKey;
				} else {
					if (maxTargetProKey.getProkeyi() < curTargetProKey.getProkeyi()) {
						maxTargetProKey = curTargetProKey;
					} else if (maxTargetProKey.getProkeyi() == curTargetProKey.getProkeyi()) {
						// same prokeyi -> the max. variant voted
						if (maxTargetProKey.getProkavkeyi() < curTargetProKey.getProkavkeyi()) {
							maxTargetProKey = curTargetProKey;
						}
					}
				}
			}
		}

		if (maxTargetProKey != null) {
			result.add(Integer.valueOf(sourceElement.getProkeyi()), maxTargetProKey);
		}

		return result;
	}

}
