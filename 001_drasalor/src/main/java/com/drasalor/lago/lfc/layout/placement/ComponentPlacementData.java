package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Contains data to describe the placement of layout components in element variants.
 */
public final class ComponentPlacementData {
	/**
	 * The fields hold the list and the IntArray exactly as passed; they are not copied.
	 */
	public final KomKeyObj componentKey;
	public final List<ProKeyObj> elementVariants;
	public final IntArray zOrders;
	public final int pageNumber;
	public final double x;
	public final double y;
	public final double width;
	public final double height;

	/**
	 * Initializes a new instance of the {@code ComponentPlacementData} class.
	 * @param componentKey Component key.
	 * @param elementVariants Variants in whose context the item is being placed.
	 * @param pageNumber Page number, 0-based.
	 * @param x Item x-coordinate in [POINTU] relative to page size.
	 * @param y Item y-coordinate in [POINTU] relative to page size.
	 * @param width New item width in [POINTU].
	 * @param height New item height in [POINTU].
	 * @param zOrder Item z-order.
	 */
	public ComponentPlacementData(
		KomKeyObj componentKey,
		List<ProKeyObj> elementVariants,
		int pageNumber,
		double x,
		double y,
		double width,
		double height,
		IntArray zOrder) {
		this.componentKey = componentKey;
		this.elementVariants = elementVariants;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.pageNumber = pageNumber;
		this.zOrders = zOrder;
		// The sizes must match because place() reads zOrders.get(i) for each element variant i. A
		// null zOrder throws here before the check can report.
		SafeGuard.isTrue(this.zOrders.size() == elementVariants.size(),
			"Number of z-order values must be equal to the number of element variants.");
	}
}
