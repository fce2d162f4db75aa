package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A property data implementation for editing Tree Navigation properties.
 * 
 * @param <T> The type of items to display in the tree.
 */
public class DefaultTreeNavPropertyData<T extends ITreeNavItem> extends DefaultPropertyData<T> implements ITreeNavPropertyData<T> {

    /**
     * Index 0 always holds the root items; each later column holds the children of the item
     * selected in the column before it.
     */
    private List<DefaultTreeNavColumn> columns;
    private final ITreeNavItemAccessor<T> itemAccessor;
    private int selectedColumnIndex = 0;
    private int selectedItemIndex = 0; // to know, which item is currently selected (column and index)

    /**
     * The accessor must not be null, and the root items are read from it right away to build
     * column 0.
     */
    public DefaultTreeNavPropertyData(IPropertyId id, ITreeNavItemAccessor<T> accessor) {
        super(id);
        columns = new ArrayList<DefaultTreeNavPropertyData<T>.DefaultTreeNavColumn>();
        setControlType(ControlType.TREE_NAVIGATION);

        this.itemAccessor = accessor;
        List<T> rootItems = itemAccessor.getRootItems();
        DefaultTreeNavColumn rootColumn = new DefaultTreeNavColumn(null, rootItems);
        this.columns.add(rootColumn);
    }

    @Override
    public int getSelectedColumnIndex() {
        return selectedColumnIndex;
    }

    @Override
    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    /**
     * A null value is silently ignored. Selection code stores its value through super.setValue,
     * because this override rejects anything else.
     */
    @Override
    public void setValue(T value) {
        if (value != null) {
            // do not allow to set value directly, use selectItem(columnIndex, itemIndex) instead!
            String message = "DefaultTreeNavPropertyData: someone called setValue() directly: not allowed";
            throw new UnsupportedOperationException(message);
        }
    }

    /**
     * Returns a fresh list on each call, so changing it does not add or drop columns here.
     */
    @Override
    public List<ITreeNavColumn<T>> getContent() {
        List<ITreeNavPropertyData.ITreeNavColumn<T>> content = new ArrayList<ITreeNavPropertyData.ITreeNavColumn<T>>();
        for (DefaultTreeNavColumn defaultTreeNavColumn : this.columns) {
            content.add(defaultTreeNavColumn);
        }
        return content;
    }

    /**
     * Marks a column item as selected. <br>
     * A selected item may have children (arrow control). Then, the tree view adds the next columns with the content of the sub-nodes. So, we will generate a new column,
     * containing the item children.
     */
    @Override
    public void selectItem(int columnIndex, int itemIndex) {
        if (columnIndex < 0 || columnIndex >= this.columns.size()) {
            throw new IllegalArgumentException("DefaultTreeNavPropertyData.selectItem() called with illegal argumtents: columnIndex " + columnIndex + ", itemIndex "
                    + itemIndex);
        }
        DefaultTreeNavColumn selectedColumn = this.columns.get(columnIndex);
        if (itemIndex != -1 && (itemIndex < 0 || itemIndex >= selectedColumn.getSize())) {
            throw new IllegalArgumentException("DefaultTreeNavPropertyData.selectItem() called with illegal argumtents: columnIndex " + columnIndex + ", itemIndex "
                    + itemIndex);
        }

        // check if we are toggling a single selected item:
        int oldSelectedIndex = selectedColumn.getSelectedIndex();
        // Picking the same item again in the column last selected turns it off. For example, with
        // column 1 item 2 selected, selectItem(1, 2) runs as selectItem(1, -1).
        if ((selectedColumnIndex == columnIndex) && (oldSelectedIndex == itemIndex)) {
            itemIndex = -1; // this means toggle price node (i.e. deselect current node)
        }

        // now set the selected column/index:
        this.selectedColumnIndex = columnIndex;// keep track of last selected item (column) for this property
        int selectedIndex = itemIndex;

        // Reached when the column keeps its index: the same item picked while another column was
        // last selected, or -1 passed for a column with no selection.
        if (oldSelectedIndex == selectedIndex) { // -> toggling of an item
            // remove all children below. clear selected element in next column, if present
            removeAllColumnsAfterIndex(columnIndex + 1);
            if (this.columns.size() > columnIndex + 1) {
                DefaultTreeNavColumn nextColumn = this.columns.get(columnIndex + 1);
                nextColumn.setSelectedIndex(-1);
            }
            this.selectedItemIndex = -1;// keep track of selected item for this property
        } else {
            // Keeps columns 0..columnIndex, dropping the children of the old selection before any
            // child column for the new one is added.
            removeAllColumnsAfterIndex(columnIndex);
            selectedColumn.setSelectedIndex(selectedIndex);
            this.selectedItemIndex = selectedIndex;// keep track of selected item for this property

            // is the selected element leaf or does it have children, which should be presented?
            T selectedItem = selectedColumn.getSelectedItem();
            // With -1 the value falls back to the selection of the previous column. In the root
            // column the value becomes null.
            if (selectedItem == null) { // selection has been deselected
                if (columnIndex > 0) {// select the previous column for value setting
                    selectedColumn = this.columns.get(columnIndex - 1);
                } // else select the root column for value setting
            } else {
                // Only items with children open a new column, so a leaf selection leaves
                // columnIndex as the last column.
                if (selectedItem.hasChildren()) {
                    List<T> children = itemAccessor.getChildren(selectedItem);
                    DefaultTreeNavColumn column = new DefaultTreeNavColumn(selectedItem, children);
                    this.columns.add(column);
                }
            }
        }
        super.setValue(selectedColumn.getSelectedItem());
    }

    /**
     * Keeps indices 0..maxIndex. For example, with 5 columns and maxIndex 2, columns 4 and 3 are
     * removed; if maxIndex is at or past the last index, nothing changes.
     */
    private void removeAllColumnsAfterIndex(int maxIndex) {
        int lastColumnIndex = this.columns.size() - 1;
        while (lastColumnIndex > maxIndex) {
            this.columns.remove(lastColumnIndex);
            lastColumnIndex--;
        }
    }

    /**
     * Rebuilds every column from the accessor and keeps each column's selected index. It stops
     * after the first column without a selection, and fires a change only if item counts or the
     * selected position differ.
     */
    @Override
    public void refresh() {
        List<DefaultTreeNavColumn> newColumns = new ArrayList<DefaultTreeNavColumn>();
        T parent = null;
        int columnIndex = 0;
        int selColumnIndex = -1;
        int selItemIndex = -1;
        boolean noChangeEvent = true;
        List<DefaultTreeNavColumn> checkColumns = new ArrayList<DefaultTreeNavColumn>(columns);
        DefaultTreeNavColumn checkCol = new DefaultTreeNavColumn(null, new ArrayList<T>());
        // The extra empty column lets the loop add a column when the deepest selected item has
        // gained children, and marks that as a change because its size is 0.
        checkColumns.add(checkCol);
        for (DefaultTreeNavColumn clm : checkColumns) {
            List<T> children = null;
            if (parent == null) {
                children = itemAccessor.getRootItems();
            } else {
                children = itemAccessor.getChildren(parent);
            }

            int count = 0;
            if (children != null && !children.isEmpty()) {
                count = children.size();
                DefaultTreeNavColumn column = new DefaultTreeNavColumn(null, children);
                column.setSelectedIndex(clm.getSelectedIndex());
                newColumns.add(column);
                if (clm.getSelectedIndex() != -1) {
                    selColumnIndex = columnIndex;
                    if (children.size() <= clm.getSelectedIndex()) {
                        column.setSelectedIndex(children.size() - 1);
                        if (selectedColumnIndex == selColumnIndex) {
                            noChangeEvent = false;
                        }
                    }
                    selItemIndex = column.getSelectedIndex();
                }
                // The selected item here is the parent for the next column. If it is null, the
                // loop stops at the check below.
                parent = column.getSelectedItem();
            }
            if (count != clm.getSize()) {
                noChangeEvent = false;
            }

            if (parent == null) {
                break;
            }
            columnIndex++;
        }

        // Columns rebuilt here carry a null parent.
        columns = newColumns;
        // selColumnIndex ends as the deepest column with a selection, or -1 if none has one.
        if (!(selectedColumnIndex == selColumnIndex && selectedItemIndex == selItemIndex)) {
            selectedColumnIndex = selColumnIndex;
            selectedItemIndex = selItemIndex;
            noChangeEvent = false;
        }

        if (!noChangeEvent) {
            firePropertyChanged(true);
        }
    }

    /**
     * selectedIndex -1 means nothing is selected. Any out-of-range index passed to
     * setSelectedIndex is stored as -1.
     */
    public class DefaultTreeNavColumn implements ITreeNavColumn<T> {
        private T parent;
        private final List<T> items;
        private int selectedIndex = -1;

        public DefaultTreeNavColumn(T parent, List<T> items) {
            this.parent = parent;
            // items must not be null. The list is a read-only view, so changes made through the
            // source list still show here.
            this.items = Collections.unmodifiableList(items);
        }

        public T getParent() {
            return this.parent;
        }

        @Override
        public List<T> getItems() {
            return this.items;
        }

        @Override
        public T getSelectedItem() {
            if (selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                return this.items.get(this.selectedIndex);
            }
            return null;
        }

        @Override
        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        @Override
        public void setSelectedIndex(int index) {
            if (index >= 0 && index < this.items.size()) {
                this.selectedIndex = index;
            } else {
                this.selectedIndex = -1;
            }
        }

        public int getSize() {
            return this.items.size();
        }
    }
}
