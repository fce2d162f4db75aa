/*
 * Immutable pair of a new value and the object that produced it, handed to a ChangeEventListener
 * through valueChanged.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

public class ChangeEvent<T, F> {

	private final T value;
	private final F source;

	@FunctionalInterface
	public interface ChangeEventListener<T, F> {
		void valueChanged(ChangeEvent<T, F> valueChangedEvent);
	}

	public ChangeEvent(final T value, final F source) {

		this.value = value;
		this.source = source;

	}

	public T getValue() {
		return this.value;
	}

	public F getSource() {
		return this.source;
	}

}
