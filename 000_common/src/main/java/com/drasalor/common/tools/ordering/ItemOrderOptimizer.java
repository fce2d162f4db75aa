package com.drasalor.common.tools.ordering;

import com.drasalor.common.tools.types.IntArray;

/**
 * Orders items for a low total cost of neighbours: starting with the source's start pattern, it
 * inserts one item at a time at the allowed position that costs least (cheapest insertion).
 */
public class ItemOrderOptimizer {
	private final IOrderItemSource source;

	public ItemOrderOptimizer(IOrderItemSource source) {
		this.source = source;
	}

	/** Reorders the items (0 .. n-1 indexes of the source) in place. */
	public void findOptimumOrder(int[] itemArr) {
		int n = itemArr.length;
		int[] order = new int[n];
		int size = Math.min(source.getStartPattern(order), n);
		IntArray remaining = new IntArray(n);
		for (int item : itemArr) {
			boolean placed = false;
			for (int i = 0; i < size; i++) {
				placed |= order[i] == item;
			}
			if (!placed) {
				remaining.add(item);
			}
		}
		while (!remaining.isEmpty()) {
			int guess = source.guessNextItem(remaining);
			int bestItem = -1;
			int bestPos = -1;
			long bestCost = Long.MAX_VALUE;
			for (int r = 0; r < remaining.size(); r++) {
				int item = remaining.get(r);
				if (guess >= 0 && item != guess) {
					continue;
				}
				int from = Math.max(0, Math.min(source.getStartPosition(), size));
				for (int pos = from; pos <= size; pos++) {
					int[] candidate = insert(order, size, pos, item);
					if (source.isInsOrderAllowed(candidate, size + 1)) {
						long cost = cost(candidate, size + 1);
						if (cost < bestCost) {
							bestCost = cost;
							bestItem = item;
							bestPos = pos;
						}
					}
				}
			}
			if (bestItem < 0) {
				bestItem = guess >= 0 ? guess : remaining.get(0);
				bestPos = size;
			}
			order = insert(order, size, bestPos, bestItem);
			size++;
			remaining.removeAll(bestItem);
		}
		System.arraycopy(order, 0, itemArr, 0, n);
	}

	private static int[] insert(int[] order, int size, int pos, int item) {
		int[] result = order.clone();
		System.arraycopy(order, pos, result, pos + 1, size - pos);
		result[pos] = item;
		return result;
	}

	private long cost(int[] order, int size) {
		long cost = 0;
		for (int i = 1; i < size; i++) {
			cost += source.getOrderCost(order[i - 1], order[i]);
		}
		return cost;
	}
}
