/*
 * Orders assets so article assets come first, taken round-robin across articles in insertion
 * order, and then fills the remaining slots from the flat list without repeating an asset.
 */
package com.drasalor.lago.lfc.mediaassignment.model;

import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Container for storing assignments of assets (images/videos) to elements.
 */
public class AssetAssignmentsArticlesPreferred extends AssetAssignments {

	/**
	 * Constructor.
	 * @param elementKey Element key.
	 */
	public AssetAssignmentsArticlesPreferred(int elementKey) {
		super(elementKey);
	}

	@Override
	public int getAssetCount() {
		int retval = 0;
		for (List<BldKeyObj> articleImages : articleAssetAssignments.values()) {
			retval += articleImages.size();
		}
		// An asset that appears in several lists is counted once per list.
		retval += assets.size();
		return retval;
	}

	@Override
	public List<BldKeyObj> getAssets(int maxCount) {
		List<BldKeyObj> bldKeys = new ArrayList<>();

		// take the images of all articles round by round, one image per article and round
		int round = 0;
		Set<Integer> completedArticles = new HashSet<>();
		// Runs until every article's list is exhausted, even after maxCount is reached; with no
		// articles the first check breaks at once. Example with lists [a,b,c] and [d] and maxCount
		// 4: round 0 adds a and d, round 1 adds b and marks the second article done, round 2 adds
		// c, round 3 ends.
		while (true) {
			Iterator<Integer> artKeysIterator = articleAssetAssignments.keySet().iterator();
			while (artKeysIterator.hasNext()) {
				Integer key = artKeysIterator.next();
				List<BldKeyObj> imagesOfArticle = articleAssetAssignments.get(key);
				if (imagesOfArticle.size() > round) {
					BldKeyObj bldKey = imagesOfArticle.get(round);
					if (!bldKeys.contains(bldKey)) {
						if (bldKeys.size() < maxCount) {
							bldKeys.add(bldKey);
						}
					}
				}
				else {
					completedArticles.add(key);
				}
			}
			if (completedArticles.size() >= articleAssetAssignments.size()) {
				break;
			}
			round++;
		}
		// Zero or negative when the article pass already filled maxCount, which skips the flat
		// list.
		int freeImageSlots = maxCount - bldKeys.size();
		Iterator<BldKeyObj> iterator = assets.iterator();
		while (freeImageSlots > 0 && iterator.hasNext()) {
			BldKeyObj bldKey = iterator.next();
			if (!bldKeys.contains(bldKey)) {
				bldKeys.add(bldKey);
				freeImageSlots--;
			}
		}
	
		return bldKeys;
	}
}
