/*
 * Reduces each target article's candidate source elements to a single one: the key with the
 * highest PROKEYI, with ties broken by the higher PROKAVKEYI. Targets are visited in their stored
 * order and the winners go into a new container, so the input is left as it was.
 */
package com.drasalor.lago.lfc.pickup.element.voter.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class MaxKeyArtElementVoter implements IArtElementVoter {
	public MaxKeyArtElementVoter() {
	}

	@Override
	public DestArtSourceElements vote(DestArtSourceElements destArtSourceElementsCandidates) throws ComoException {
		DestArtSourceElements result = new DestArtSourceElements();

		// ---------------------------------------------------------------------------------------
		// vote for the max key source element per target article -> other PRO_KEYS will be dropped!
		for (int i = 0; i < destArtSourceElementsCandidates.size(); i++) {
			ArtKeyObj curTargetArticleKey = destArtSourceElementsCandidates.getTargetArticle(i);
			List<ProKeyObj> curSourceElementKeys =
					destArtSourceElementsCandidates.getSourceElements(curTargetArticleKey);
			ProKeyObj maxSourceProKey = null;

			// Example with (PROKEYI, PROKAVKEYI): sources (5,1), (7,0), (7,2) give 7,0 replacing
			// 5,1, then 7,2 replacing 7,0; an exact duplicate of the current winner keeps the
			// earlier one.
			for (int j = 0; j < curSourceElementKeys.size(); j++) {
				ProKeyObj curSourceProKey = curSourceElementKeys.get(j);

				if (maxSourceProKey == null) {
					maxSourceProKey = curSourceProKey;
				} else {
					if (maxSourceProKey.getProkeyi() < curSourceProKey.getProkeyi()) {
						maxSourceProKey = curSourceProKey;
					} else if (maxSourceProKey.getProkeyi() == curSourceProKey.getProkeyi()) {
						// same prokeyi -> the max. variant voted
						if (maxSourceProKey.getProkavkeyi() < curSourceProKey.getProkavkeyi()) {
							maxSourceProKey = curSourceProKey;
						}
					}
				}
			}

			// A target whose list is empty yields no winner and is left out of the result.
			if (maxSourceProKey != null) {
				result.add(maxSourceProKey, curTargetArticleKey);
			}
		}

		return result;
	}
}
