package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;

import java.util.Objects;

/**
 * An option of a popup or list property: the text shown and the data it stands for. Two options
 * are equal when text and data are equal (as getRealKey identifies them).
 */
public class PropertyOption<T> implements IPropertyOption<T> {

	private final String text;
	private final T data;

	public PropertyOption(String text, T data) {
		this.text = text;
		this.data = data;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public T getData() {
		return this.data;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PropertyOption<?> other && Objects.equals(this.text, other.text) && Objects.equals(this.data, other.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.text, this.data);
	}
}
