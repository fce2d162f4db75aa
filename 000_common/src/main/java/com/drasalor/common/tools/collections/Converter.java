package com.drasalor.common.tools.collections;

/**
 * Converts a source value into a result value (result type first).
 */
@FunctionalInterface
public interface Converter<R, S> {

	R convert(S source);
}
