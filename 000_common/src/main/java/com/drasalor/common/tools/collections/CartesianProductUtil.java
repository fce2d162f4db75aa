package com.drasalor.common.tools.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The cartesian product of collections: one element of each, in the order of the collections.
 */
public class CartesianProductUtil {

	private CartesianProductUtil() {
	}

	/** The combinations the filter accepts (checked on complete combinations only). */
	public static <T> Set<List<T>> cartesianProduct(List<? extends Collection<? extends T>> sets, java.util.function.Predicate<List<T>> accept) {
		Set<List<T>> result = new LinkedHashSet<>();
		if (!sets.isEmpty()) {
			build(sets, 0, new ArrayList<>(), accept, result);
		}
		return result;
	}

	private static <T> void build(List<? extends Collection<? extends T>> sets, int index, List<T> current,
		java.util.function.Predicate<List<T>> accept, Set<List<T>> result) {
		if (index == sets.size()) {
			List<T> combination = new ArrayList<>(current);
			if (accept == null || accept.test(combination)) {
				result.add(combination);
			}
			return;
		}
		for (T element : sets.get(index)) {
			current.add(element);
			build(sets, index + 1, current, accept, result);
			current.remove(current.size() - 1);
		}
	}
}
