package com.drasalor.lago.lfc.mediaassignment.model;

import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for storing assignments of assets (images/videos) to elements.
 */
public abstract class AbstractAssetAssignments {

	/**
	 * Key of the element all assignments in this container belong to; equality and hash are based
	 * on it alone.
	 */
	protected final int elementKey;
	/**
	 * File names assigned to each asset, keyed by asset key.
	 */
	protected final Map<Integer, String> assetNames;
	/**
	 * Per-image assignment count; an image without an entry counts as 1.
	 */
	protected final Map<BldKeyObj, Integer> imageOccurences;

	/**
	 * Constructor.
	 * @param elementKey Element key.
	 */
	public AbstractAssetAssignments(int elementKey) {
		super();
		this.elementKey = elementKey;
		this.assetNames = new HashMap<>();
		this.imageOccurences = new HashMap<>();
	}

	public int getElementKey() {
		return elementKey;
	}

	/**
	 * Names are stored under the integer key, so the lookup goes through getBldkeyi(); null when
	 * no name was added.
	 */
	public String getAssetName(BldKeyObj bldKey) {
		return assetNames.get(bldKey.getBldkeyi());
	}
	
	public void addAssetName(int bldKey, String string) {
		assetNames.put(bldKey, string);
	}
	
	public void addAllAssetNames(Map<Integer, String> assetNames) {
		this.assetNames.putAll(assetNames);
	}

	public abstract int getAssetCount();

	public abstract List<BldKeyObj> getAssets(int maxCount);
	
	public abstract List<BldKeyObj> getAssets();

	public abstract void retainAllAssets(Collection<BldKeyObj> assetKeys);
	
	public abstract void removeAllAssets(Collection<BldKeyObj> assetKeys);
	
	/**
	 * Get the number of times one image has to be assigned to an element.
	 * @param bldKeyObj Image.
	 * @return Number of times the image has to be assigned to the element.
	 */
	public int getImageOccurenceCount(BldKeyObj bldKeyObj) {
		// Images never given a count default to one assignment.
		return imageOccurences.containsKey(bldKeyObj) ? imageOccurences.get(bldKeyObj) : 1;
	}

	/**
	 * Set the number of times one image has to be assigned to the element.
	 * @param bldKeyObj Image.
	 * @param count Number of times to assign the image.
	 */
	public void setImageOccurenceCount(BldKeyObj bldKeyObj, int count) {
		imageOccurences.put(bldKeyObj, count);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + elementKey;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AssetAssignments))
			return false;
		
		AssetAssignments other = (AssetAssignments) obj;
		if (elementKey != other.elementKey)
			return false;
		
		return true;
	}
}
