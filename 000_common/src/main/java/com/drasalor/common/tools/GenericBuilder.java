/*
 * Records setter calls as deferred lambdas and replays them later. build creates the object from
 * the supplier and then applies the recorded setters in the order they were added.
 */
package com.drasalor.common.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Builds an object: of(Constructor::new).with(Type::setX, x)...build().
 */
public class GenericBuilder<T> {
	private final Supplier<T> instantiator;
	private final List<Consumer<T>> modifiers = new ArrayList<>();

	private GenericBuilder(Supplier<T> instantiator) {
		this.instantiator = instantiator;
	}

	public static <T> GenericBuilder<T> of(Supplier<T> instantiator) {
		return new GenericBuilder<>(instantiator);
	}

	public <V> GenericBuilder<T> with(BiConsumer<T, V> setter, V value) {
		modifiers.add(instance -> setter.accept(instance, value));
		return this;
	}

	/**
	 * Each call creates a fresh instance and applies every recorded setter to it again.
	 */
	public T build() {
		T instance = instantiator.get();
		modifiers.forEach(m -> m.accept(instance));
		return instance;
	}
}
