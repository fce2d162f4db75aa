package com.drasalor.paladino.ui.ifconnector.components.interfaces;

/**
 * Listener contract for components that preload their items and report selection changes to plain
 * listeners.
 */
public interface IItemsPreloadedAndValueChangeNotifier {

    public interface IItemsPreloadedListener {
        /**
         * Called when the items have been preloaded.
         *
         * @param noOfItems
         *            number of preloaded items
         */
        void itemsPreloaded(int noOfItems);
    }

    /**
     * newValue is an untyped Object; its type depends on the implementing component, for instance
     * a multi-selection one.
     */
    public interface IValueChangeListener {

        /**
         * Called when the value has changed.
         *
         * @param newValue
         *            Object containing the new Value after the change
         */
        void valueChange(Object newValue);
    }

    /**
     * Register the given listener.
     *
     * @param listener
     *            the listener to add
     */
    abstract void addItemsPreloadedListener(IItemsPreloadedListener listener);

    /**
     * Remove the given listener.
     *
     * @param listener
     *            the listener to remove
     */
    abstract void removeItemsPreloadedListener(IItemsPreloadedListener listener);

    /**
     * Set the description shown when there are no items.
     *
     * @param descriptionForNoItems
     *            the description text
     */
    abstract void setDescriptionForNoItems(String descriptionForNoItems);

    /**
     * Register the given listener.
     *
     * @param listener
     *            the listener to add
     */
    abstract void addValueChangeListener(IValueChangeListener listener);

    /**
     * Remove the given listener.
     *
     * @param listener
     *            the listener to remove
     */
    abstract void removeValueChangeListener(IValueChangeListener listener);

    /**
     * Select all items currently displayed by this component.
     */
    abstract void selectAllItems();

    /**
     * @return whether or not this component supports multiple selections.
     */
    abstract boolean isMultiSelection();
}
