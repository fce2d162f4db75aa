package com.drasalor.common.tools.collections;

/**
 * Maps a value to another.
 */
@FunctionalInterface
public interface Function<A, B> extends java.util.function.Function<A, B> {

	@Override
	B apply(A input);

	static <T> Function<T, T> identity() {
		return t -> t;
	}
}
