/*
 * Small loops over any Iterable: search by predicate or by equals, mapping and joining. transform
 * and concat copy eagerly into a new ArrayList rather than giving a lazy view, so later changes to
 * the source do not show in the result.
 */
package com.drasalor.common.tools.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Iterable helpers.
 */
public class Iterables {

	private Iterables() {
	}

	/** The first element the predicate accepts, or null. */
	public static <T> T find(Iterable<T> source, Predicate<? super T> predicate) {
		for (T element : source) {
			if (predicate.apply(element)) {
				return element;
			}
		}
		return null;
	}

	public static <T> boolean contains(Iterable<T> source, T value) {
		for (T element : source) {
			// Objects.equals lets both sides be null; a null value matches a null element.
			if (Objects.equals(element, value)) {
				return true;
			}
		}
		return false;
	}

	public static <A, B> Iterable<B> transform(Iterable<A> source, Function<? super A, ? extends B> function) {
		List<B> result = new ArrayList<>();
		for (A element : source) {
			result.add(function.apply(element));
		}
		return result;
	}

	/** The elements of all iterables in a row. */
	public static <T> Iterable<T> concat(Iterable<? extends Iterable<? extends T>> iterables) {
		List<T> result = new ArrayList<>();
		for (Iterable<? extends T> it : iterables) {
			for (T element : it) {
				result.add(element);
			}
		}
		return result;
	}
}
