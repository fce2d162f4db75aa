/*
 * Keeps one value and its display text in two mutable fields; the IPropertyOption methods getText
 * and getData return the same fields as getDisplayName and getValue.
 */
package com.drasalor.lago.views.common.model;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;

/**
 * An entry of a combo box: a display name and the value it stands for.
 */
public class ComboOption<T> implements IPropertyOption<T> {

	private T value;
	private String displayName;

	/**
	 * Leaves value and display name null until the setters are called, so getText and getData
	 * return null.
	 */
	public ComboOption() {
	}

	public ComboOption(final T value) {
		this.value = value;
	}

	public ComboOption(final T value, final String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	public T getValue() {
		return this.value;
	}

	public void setValue(final T value) {
		this.value = value;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getText() {
		return this.displayName;
	}

	@Override
	public T getData() {
		return this.value;
	}

}
