/*
 * Keeps an element's assets as one ordered list beside the inherited name and occurrence maps. The
 * removal methods also drop the names and occurrence counts of removed assets, so the maps stay in
 * step with the list.
 */
package com.drasalor.lago.lfc.mediaassignment.model;

import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Container for storing assignments of assets (images/videos) to elements.<br>
 * In contrast to AssetAssignments this class stores assets in one simple list<br>
 * without remembering the used article.
 */
public class AnonymousAssetAssignments extends AbstractAssetAssignments {

	/**
	 * Keeps insertion order; addAsset skips a key that is already present.
	 */
	protected final List<BldKeyObj> assets;

	/**
	 * Constructor.
	 * @param elementKey Element key.
	 */
	public AnonymousAssetAssignments(int elementKey) {
		super(elementKey);
		assets = new ArrayList<>();
	}

	@Override
	public int getAssetCount() {
		return assets.size();
	}

	@Override
	public List<BldKeyObj> getAssets(int maxCount) {
		// A negative maxCount gives a negative capacity, which makes the ArrayList constructor
		// throw.
		int count = Math.min(maxCount, assets.size());
		List<BldKeyObj> newList = new ArrayList<>(count);
	
		for (int i = 0; i < count; i++) {
			newList.add(assets.get(i));
		}
	
		return newList;
	}

	@Override
	public List<BldKeyObj> getAssets() {
		// Returns the live list, so changes made by the caller alter this container.
		return assets;
	}

	@Override
	public void retainAllAssets(Collection<BldKeyObj> assetKeys) {
		// Collects the assets missing from assetKeys; e.g. assets [a,b,c] with keys [b] gives
		// {a,c}, which are then removed with their names and counts.
		Set<BldKeyObj> assetKeysToRemove = new HashSet<>(assets);
		assetKeysToRemove.removeAll(assetKeys);
		assets.removeAll(assetKeysToRemove);
		assetKeysToRemove.forEach(key -> {
			assetNames.remove(key.getBldkeyi());
			imageOccurences.remove(key);
		});
	}

	public void addAsset(BldKeyObj bldKeyObj) {
		if (!assets.contains(bldKeyObj)) {
			assets.add(bldKeyObj);
		}
	}

	@Override
	public void removeAllAssets(Collection<BldKeyObj> assetKeys) {
		assets.removeAll(assetKeys);
		assetKeys.forEach(key -> {
			assetNames.remove(key.getBldkeyi());
			imageOccurences.remove(key);
		});
	}

}
