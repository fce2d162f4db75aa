package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

import java.util.HashMap;

/**
 * Helper methods for mapping place holder fields.
 */
public class PlaceholderMarkMapper {
	/**
	 * maps the article key of a place holder with the given map while keeping the other data
	 *
	 * @return a mapped copy, or null when the key is unmapped or unchanged
	 */
	public static IxMarkData map(IxMarkData placeholderMark, HashMap<Integer, Integer> map) {
		// Any other mark type fails here; the cast below depends on it.
		SafeGuard.isTrue(placeholderMark instanceof PlaceholderMark,
				"placeholderMark must PlaceholderMark");
		PlaceholderMark original = (PlaceholderMark) placeholderMark;
		PlaceholderMark result = null;
		// Only these four types carry an article key; every other type returns null.
		switch (original.getPlaceholderType()) {
			case FLDT_AFL:
			case FLDT_ART:
			case FLDT_PGR:
			case FLDT_PRS:
				Integer articleKey = original.getArticleKey();
				Integer priceNum = original.getPriceNum();
				articleKey = map.get(original.getArticleKey());
				// An unmapped key or a key mapped onto itself returns null, so callers can tell
				// nothing changed.
				if (articleKey != null
						&& articleKey.intValue() != original.getArticleKey()) {
					// Only the copy is changed; the original mark is left as it was.
					result = new PlaceholderMark(original);
					result.articleKey = articleKey;
					if (original.getPlaceholderType() == PlchTypeEnum.FLDT_PRS
							&& result.getPriceNum() != priceNum
							) {
						result.priceNum = priceNum;
					}
				}
				break;
			default:
				break;
		}
		return result;
	}
}
