package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

/**
 * Callback for marking rows of objects, bracketed by updateStarted and commit.
 */
interface IMarkingAccessor<T> {
	public void updateStarted();

	public void markRow(T object, boolean val);

	public boolean isRowMarked(T object);

	public void commit();

}
