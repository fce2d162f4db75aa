/*
 * Property data for a list panel, holding its items, a caption and the index of the selected item.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IListPanelPropertyData<T extends IListPanelItem> extends IPropertyData<T> {
	List<T> getItems();

	String getCaption();

	int getSelectedIndex();

	void setSelectedIndex(int selectedIndex);
}
