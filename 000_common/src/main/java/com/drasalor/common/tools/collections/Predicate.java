package com.drasalor.common.tools.collections;

/**
 * A condition on a value.
 */
@FunctionalInterface
public interface Predicate<T> {

	boolean apply(T input);
}
