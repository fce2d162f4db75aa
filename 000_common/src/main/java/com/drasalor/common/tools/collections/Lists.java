/*
 * Builds new lists from collections and iterables by filtering on a predicate or type, mapping,
 * counting, testing and joining. Each helper walks the source once in iteration order, keeps that
 * order in its result and leaves the source unchanged.
 */
package com.drasalor.common.tools.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List helpers; results are new lists.
 */
public class Lists {

	private Lists() {
	}

	@SafeVarargs
	public static <T> List<T> newArrayList(T... elements) {
		// Arrays.asList is a fixed-size view of the varargs array; copying it into an ArrayList
		// makes the result growable and detached from that array.
		return new ArrayList<>(Arrays.asList(elements));
	}

	/** The elements the predicate accepts. */
	public static <T> List<T> filter(Iterable<? extends T> source, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		for (T element : source) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/** The elements that are instances of the given type. */
	public static <T> List<T> filter(Iterable<?> source, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Object element : source) {
			// isInstance is false for null, so null elements are dropped; cast gives the typed
			// element without an unchecked warning.
			if (type.isInstance(element)) {
				result.add(type.cast(element));
			}
		}
		return result;
	}

	/** The converted elements the predicate accepts. */
	public static <R, S> List<R> filter(Collection<S> source, Predicate<? super S> predicate, Converter<R, ? super S> converter) {
		List<R> result = new ArrayList<>();
		for (S element : source) {
			// The predicate tests the source element before conversion; only accepted elements are
			// converted.
			if (predicate.apply(element)) {
				result.add(converter.convert(element));
			}
		}
		return result;
	}

	public static <A, B> List<B> transform(Iterable<A> source, Function<? super A, ? extends B> function) {
		List<B> result = new ArrayList<>();
		for (A element : source) {
			result.add(function.apply(element));
		}
		return result;
	}

	/** True if the predicate accepts any element. */
	public static <T> boolean exists(Collection<T> source, Predicate<? super T> predicate) {
		for (T element : source) {
			if (predicate.apply(element)) {
				return true;
			}
		}
		return false;
	}

	/** The number of elements the predicate accepts. */
	public static <T> int count(Collection<T> source, Predicate<? super T> predicate) {
		int count = 0;
		for (T element : source) {
			if (predicate.apply(element)) {
				count++;
			}
		}
		return count;
	}

	public static <T> void foreach(Collection<T> source, Procedure<? super T> procedure) {
		for (T element : source) {
			procedure.apply(element);
		}
	}

	public static <T> List<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
		// Copying first leaves it unchanged; second follows it, e.g. [a, b] and [c] give [a, b,
		// c].
		List<T> result = new ArrayList<>(first);
		result.addAll(second);
		return result;
	}

	/** The elements of all collections in a row. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> List<T> concat(List<? extends Collection> collections) {
		List<T> result = new ArrayList<>();
		for (Collection c : collections) {
			result.addAll(c);
		}
		return result;
	}

	public static <T> List<T> flatten(List<? extends List<? extends T>> lists) {
		List<T> result = new ArrayList<>();
		for (List<? extends T> list : lists) {
			result.addAll(list);
		}
		return result;
	}

	/** The elements as text, separated by the separator. */
	public static String join(List<?> elements, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Object element : elements) {
			// The separator test uses the builder length, so an element whose text is empty adds
			// nothing and the next element gets no separator: ["", "b"] with "," gives "b".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(element);
		}
		return sb.toString();
	}
}
