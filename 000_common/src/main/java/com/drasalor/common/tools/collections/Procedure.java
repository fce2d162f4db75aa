package com.drasalor.common.tools.collections;

/**
 * An action on a value.
 */
@FunctionalInterface
public interface Procedure<T> {

	void apply(T input);
}
