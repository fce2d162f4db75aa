package com.drasalor.paladino.ui.ifconnector.components.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the selected items and turns plain, Ctrl and Shift clicks into selection changes,
 * reporting each change to the item handler. lastSelected is the anchor that Shift ranges start
 * from.
 */
public class SelectionHandler<T1, T2> {

    protected boolean enable = true;

    /**
     * @param <T1> item type
     * @param <T2> item key type
     *
     */
    public interface IItemHandler<T1, T2> {

        void setItemSelected(T1 item, boolean selected);

        T2 getItemKey(T1 item);

        /**
         * returns the index of the item
         * 
         * @param item item which index you need
         * 
         * @return index of the item or -1 if item does not exists.
         */
        int getItemIndex(T1 item);

        /**
         * returns item at index position
         * 
         * @param index from which position the item should be returns
         * 
         * @return item from index position or null
         */
        T1 getItemAt(int index);

        /**
         * returns item with key
         * 
         * @param key of the item which you looking for
         * 
         * @return item with key or null
         */
        T1 getItemByKey(T2 key);
    }

    protected final IItemHandler<T1, T2> itemHandler;

    protected final List<T1> selection = new ArrayList<>();
    protected T1 lastSelected = null;

    /**
     * Optional shared flag. It is true during a change and is reset just before the last
     * setItemSelected call, so a reader sees true for the intermediate calls and false for the
     * final one.
     */
    protected final AtomicBoolean inChange;

    public SelectionHandler(IItemHandler<T1, T2> itemHandler) {
        this(itemHandler, null);
    }

    public SelectionHandler(IItemHandler<T1, T2> itemHandler, final AtomicBoolean inChange) {
        this.itemHandler = itemHandler;
        this.inChange = inChange;
    }

    /**
     * Only empties the list without calling setItemSelected. clearSelection does both.
     */
    public void clear() {
        selection.clear();
    }

    protected void start() {
        if (inChange != null)
            inChange.set(true);
    }

    protected void stop() {
        if (inChange != null)
            inChange.set(false);
    }

    /**
     * Returns the selection in index order, or an empty list when disabled. An item with no key,
     * or whose key the handler cannot resolve, changes nothing. Ctrl wins when both keys are held.
     */
    public List<T1> handleSelection(T1 item, boolean ctrlKey, boolean shiftKey) {
        if (!enable) {
            return Collections.emptyList();
        }
        try {
            if (item != null && itemHandler.getItemKey(item) != null
                    && itemHandler.getItemByKey(itemHandler.getItemKey(item)) != null) {
                start();
                if (!shiftKey && !ctrlKey) {

                    // first unselect all previous selected items
                    if (lastSelected != null) {
                        // lastSelected can lie outside the selection, for example after
                        // setSelection or the Shift fallback, so it is unselected on its own.
                        itemHandler.setItemSelected(lastSelected, false);
                    }
                    clearSelection();

                    stop();

                    // select new item and add it to the selection
                    itemHandler.setItemSelected(item, true);

                    selection.add(item);
                    lastSelected = item;
                } else if (ctrlKey) {
                    // toggle the selection

                    selectItemsWithCtrl(item);

                } else {
                    selectItemsWithShift(item);
                }
            }
        } finally {
            // Resets the flag even when a handler call throws.
            stop();
        }

        return getSelectionSorted();
    }

    private void selectItemsWithCtrl(T1 item) {
        // Toggle off. If the removed item was the anchor, or there was none, the anchor moves to
        // the first remaining item by index, or to the item at index 0 when nothing is left.
        if (selection.indexOf(item) != -1) {
            // remove item from selection
            final boolean rewriteLastselected = this.lastSelected == null || item.equals(lastSelected);

            stop();
            itemHandler.setItemSelected(item, false);
            selection.remove(item);

            if (rewriteLastselected) {

                // rewrite last selected with an selected item
                final List<T1> selItems = getSelectionSorted();
                lastSelected = !selItems.isEmpty() ? selItems.get(0) : itemHandler.getItemAt(0);
            }
        } else {
            stop();
            itemHandler.setItemSelected(item, true);
            selection.add(item);

            // An existing anchor stays, so a later Shift click still ranges from it.
            if (lastSelected == null) {
                lastSelected = item;
            }
        }
    }

    /**
     * Selects the inclusive range between anchor and item in either direction. For example, anchor
     * 5 and click 2 select 2..5, and the anchor stays 5. Null items in the range are skipped.
     */
    private void selectItemsWithShift(T1 item) {
        applyFallbackForSelectItemsWithShift();

        clearSelection();
        if (lastSelected != null) {
            int itemIndex = itemHandler.getItemIndex(item);
            int lastSelectedIndex = itemHandler.getItemIndex(lastSelected);
            boolean inverSelection = itemIndex < lastSelectedIndex;

            int fromIndex = inverSelection ? itemIndex : lastSelectedIndex;
            int toIndex = inverSelection ? lastSelectedIndex : itemIndex;

            for (int i = fromIndex; i <= toIndex; i++) {
                T1 tempItem = itemHandler.getItemAt(i);
                if (tempItem != null) {
                    // Drops the flag before the last call so only the final update sees it false.
                    if (i == toIndex) {
                        stop();
                    }
                    itemHandler.setItemSelected(tempItem, true);
                    selection.add(tempItem);
                }
            }
        } else {
            stop();
            itemHandler.setItemSelected(item, true);
            selection.add(item);
            lastSelected = item;
        }
    }

    /**
     * With no anchor, a Shift range starts at index 0.
     */
    private void applyFallbackForSelectItemsWithShift() {
        if (lastSelected == null) {
            // no item is selected
            lastSelected = itemHandler.getItemAt(0);
        }
    }

    /**
     * sets the selection to new values
     * 
     * @param newValue List of Item Keys
     */
    public void setSelection(List<T2> newValue) {
        // Keys are applied in list order and unknown keys are skipped. A null list only clears, a
        // repeated key adds its item again, and lastSelected is left as is.
        if (!enable) {
            return;
        }

        clearSelection();
        for (int i = 0; newValue != null && i < newValue.size(); i++) {
            T1 item = itemHandler.getItemByKey(newValue.get(i));
            if (item != null) {
                itemHandler.setItemSelected(item, true);
                selection.add(item);
            }
        }
    }

    /**
     * returns a sorted list of the current selected items
     * 
     * @return Selected Items
     */
    public List<T1> getSelectionSorted() {
        // A new list each call, so callers may change it. Items the handler reports as -1 sort
        // first.
        List<T1> selItems = new ArrayList<>();
        selItems.addAll(selection);

        Collections.sort(selItems, (o1, o2) -> {
            int index1 = itemHandler.getItemIndex(o1);
            int index2 = itemHandler.getItemIndex(o2);
            return index1 - index2;
        });
        return selItems;
    }

    protected void clearSelection() {
        for (T1 item : selection) {
            itemHandler.setItemSelected(item, false);
        }
        selection.clear();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

}
