package com.drasalor.lago.lfc.mediajob;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * a class for finding matching photoshop action sets 
 */
public class PhotoshopActionFinder {

	private final List<PhotoshopAction> actionSets;

	/**
	 * creates a new PhotoshopActionFinder
	 * 
	 * @param actionSets List of available action sets
	 */
	public PhotoshopActionFinder(List<PhotoshopAction> actionSets) {
		if (null != actionSets) {
			// Copies the caller's list before sorting, so the caller's list keeps its order. The
			// loop below returns the first match in this sorted order.
			this.actionSets = new ArrayList<PhotoshopAction>(actionSets);
			Collections.sort(this.actionSets);
		} else {
			this.actionSets = Collections.emptyList();
		}
	}

	/**
	 * calculates which action set should be used for a given product size 
	 * 
	 * @param originalMediaSize original size of the media
	 * @param targetMediaSize target size of the product
	 * @return action set or null, if non matches
	 */
	public PhotoshopAction findActionSet(Point originalMediaSize, Point targetMediaSize) {
		if (actionSets.isEmpty()) {
			return null;
		}

		// calculate the scale factor of the output
		int scaleFactor;
		// A 0x0 original has no usable ratio. Scale 0 then matches only action sets whose minimal
		// and maximal scale are both 0.
		if (0 == originalMediaSize.x && 0 == originalMediaSize.y) {
			scaleFactor = 0;
		} else {
			double scaleX = (double) targetMediaSize.x / (double) originalMediaSize.x;
			double scaleY = (double) targetMediaSize.y / (double) originalMediaSize.y;
			double minD = Math.min(scaleX, scaleY);
			// Truncated percentage of the tighter axis. For example, original 2000x1000 and target
			// 500x400 give min(0.25, 0.4) = 0.25, so 25. A ratio below 0.01 also truncates to 0
			// and takes the 0x0 path.
			scaleFactor = (int) (100d * minD);
		}

		// find the matching action set
		for (PhotoshopAction actionSet : actionSets) {
			if (0 == scaleFactor) {
				// we don't know how large the image can be converted. The first action set
				// with a minimum and maximum scale of 0 will be used
				if (0 == actionSet.getMinimalScale() && 0 == actionSet.getMaximalScale()) {
					return actionSet;
				}
			} else {
				// Both bounds are inclusive.
				if (scaleFactor >= actionSet.getMinimalScale() && scaleFactor <= actionSet.getMaximalScale()) {
					return actionSet;
				}
			}
		}

		return null;
	}
}
