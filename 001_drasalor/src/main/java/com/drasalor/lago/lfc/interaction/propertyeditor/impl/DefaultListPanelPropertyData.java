/*
 * Property data for a list panel that holds a caption, its own copy of the items and a selected
 * index. The property value is the item at that index, or null when the index is -1. setValue maps
 * an item to its index and setSelectedIndex maps an index back to an item, so both paths end in
 * the same state.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultListPanelPropertyData<T extends IListPanelItem> extends DefaultPropertyData<T> implements IListPanelPropertyData<T> {
    private String  caption;
    private final List<T> items;
    private int selectedIndex;


    public DefaultListPanelPropertyData(IPropertyId id, String caption, List<T> items) {
        super(id);
        this.items = new ArrayList<T>();
        this.selectedIndex = -1;
        setControlType(ControlType.LIST_PANEL);

        this.caption = caption;
        // The items are copied, so later changes to the caller's list do not reach this panel.
        // getItems hands out only a read-only view.
        this.items.addAll(items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(T value) {
        if (value == null) {
            setSelectedIndex(-1);
        } else {
            // The lookup uses equals, so for duplicate items the first matching index wins. An
            // item not in the list throws instead of being ignored.
            int indexOf = items.indexOf(value);
            if (indexOf < 0) {
                throw new IllegalArgumentException();
            }
            setSelectedIndex(indexOf);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored without error and leave the selection and value
        // unchanged. For 3 items, -1 to 2 are accepted, while 3 or -2 do nothing.
        if (index < -1 || index >= items.size()) {
            return;
        }
        this.selectedIndex = index;
        if (selectedIndex == -1) {
            super.setValue(null);
        } else {
            super.setValue(items.get(selectedIndex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCaption() {
        return caption;
    }

}
