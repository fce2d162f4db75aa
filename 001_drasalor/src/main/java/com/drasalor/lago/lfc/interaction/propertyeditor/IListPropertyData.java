/*
 * Property data whose value is a List. It inherits options and a prompt, and adds an enabled
 * state, a size, selected items, selection-change listeners and an EventType of SELECTION,
 * ASSIGNMENT or SORTING, set through setEventType.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IListPropertyData<T> extends IPropertyData<List<T>>, IOptionHolder<T>, IPrompted {

	public enum EventType {
		SELECTION, ASSIGNMENT, SORTING
	};

	boolean isEnabled();

	void setEnabled(boolean enabled);

	int size();

	void setEventType(EventType et);

	EventType getEventType();

	List<T> getSelectedItems();

	void setSelectedItems(List<T> selected);

	void addSelectionChangeListener(IPropertyChangeListener listener);
}
