/*
 * Static helpers that convert between int arrays and Integer collections, cut lists into copied
 * parts, and test two collections for overlap. They also remove keys that are not in a lookup map
 * and log each one removed.
 */
package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public class CollectionTools {

	private CollectionTools() {
	}

	public static int[] integerCollectionToIntArray(Collection<Integer> values) {
		int[] result = new int[values.size()];
		int i = 0;
		for (Integer v : values) {
			// A null element fails here with a NullPointerException when it is unboxed.
			result[i++] = v;
		}
		return result;
	}

	public static List<Integer> intArrayToIntegerList(int[] values) {
		List<Integer> result = new ArrayList<>(values.length);
		for (int v : values) {
			result.add(v);
		}
		return result;
	}

	public static boolean containsAny(Collection<?> c1, Collection<?> c2) {
		// This is true when at least one element is in both collections.
		return !Collections.disjoint(c1, c2);
	}

	/** The list cut into parts of at most size elements. */
	public static <T> List<List<T>> subLists(List<T> list, int size) {
		List<List<T>> result = new ArrayList<>();
		for (int i = 0; i < list.size(); i += size) {
			// Each part is copied out of the subList view, so it does not depend on the source
			// list. Five elements with size 2 give [a,b], [c,d], [e].
			result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}

	/** Removes the keys that are not in the map; logs them with the context. */
	public static void filterInvalidKeys(List<Integer> keys, Map<Integer, String> validKeys, String context) {
		// The list is changed in place, and only the keys of validKeys are checked. Each removed
		// key is logged once, e.g. context "load" with key 7 logs "load: invalid key 7 removed".
		keys.removeIf(key -> {
			boolean invalid = !validKeys.containsKey(key);
			if (invalid) {
				com.drasalor.common.tools.logging.Logger.APPLICATION.log(context + ": invalid key " + key + " removed");
			}
			return invalid;
		});
	}
}
