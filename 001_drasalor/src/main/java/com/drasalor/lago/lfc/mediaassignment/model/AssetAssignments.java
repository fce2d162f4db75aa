/*
 * Adds per-article asset lists on top of the flat asset list, kept in the order the articles were
 * first added. The article lists and the flat list are filled by separate calls; removeArticle and
 * retainAllAssets change both.
 */
package com.drasalor.lago.lfc.mediaassignment.model;

import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Container for storing assignments of assets (images/videos) to elements.
 */
public class AssetAssignments extends AnonymousAssetAssignments {

	protected final LinkedHashMap<Integer, List<BldKeyObj>> articleAssetAssignments;

	/**
	 * Constructor.
	 * @param elementKey Element key.
	 */
	public AssetAssignments(int elementKey) {
		super(elementKey);
		articleAssetAssignments = new LinkedHashMap<>();
	}

	public List<BldKeyObj> getArticleAssets(int artBaseKey) {
		return articleAssetAssignments.get(artBaseKey);
	}

	public void addArticleAssetMapping(int artBaseKey, BldKeyObj bldKey) {
		if (!articleAssetAssignments.containsKey(artBaseKey)) {
			// Registers the article even when bldKey is null, leaving it with an empty list.
			articleAssetAssignments.put(artBaseKey, new ArrayList<>());
		}

		if (null != bldKey && !articleAssetAssignments.get(artBaseKey).contains(bldKey)) {
			articleAssetAssignments.get(artBaseKey).add(bldKey);
		}
	}

	public Collection<Integer> getArticleKeys() {
		return articleAssetAssignments.keySet();
	}

	public void removeArticle(int artBaseKey) {
		List<BldKeyObj> assetKeys = articleAssetAssignments.get(artBaseKey);
		if (assetKeys != null && !assetKeys.isEmpty()) {
			// Drops the article's assets from the flat list along with their names and counts,
			// while other articles listing the same asset keep it in their own lists.
			removeAllAssets(assetKeys);
		}
		articleAssetAssignments.remove(artBaseKey);
	}

	@Override
	public void retainAllAssets(Collection<BldKeyObj> assetKeys) {
		// A null or empty collection leaves everything unchanged instead of removing all assets.
		if (null != assetKeys && !assetKeys.isEmpty()) {
			articleAssetAssignments.values().forEach(artAssets -> artAssets.retainAll(assetKeys));
			super.retainAllAssets(assetKeys);
		}
	}
}
