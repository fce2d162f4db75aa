package com.drasalor.common.tools.ordering;

import com.drasalor.common.tools.types.IntArray;

/**
 * The items, costs and rules for ItemOrderOptimizer.
 */
public interface IOrderItemSource {

	void init(int size);

	/** Puts the fixed first items into itemArr; returns their number. */
	int getStartPattern(int[] itemArr);

	/** The first position at which items may be inserted. */
	int getStartPosition();

	int getLimitCount();

	boolean hasRelativeLimits();

	/** The cost of item idx2 following item idx1. */
	int getOrderCost(int idx1, int idx2);

	/** The remaining item to place next, or -1 to let the optimizer choose. */
	int guessNextItem(IntArray itemArr);

	/** True if the first size items of itemArr form an allowed order. */
	boolean isInsOrderAllowed(int[] itemArr, int size);
}
