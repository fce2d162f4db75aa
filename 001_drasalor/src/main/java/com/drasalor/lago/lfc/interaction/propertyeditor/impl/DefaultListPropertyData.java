/*
 * Property data whose value type is a list of T. Its options come from an option holder without a
 * value converter, and a separate multi-item selection is kept alongside them. The prompt, prompt
 * visibility, enabled state and selected items live in child property objects created with this
 * data as owner. Changing the options, the enabled state or the selection fires a property change.
 * A selection change also notifies the listeners added through addSelectionChangeListener, after
 * that general change.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;

import java.util.ArrayList;
import java.util.List;

public class DefaultListPropertyData<T> extends DefaultPropertyData<List<T>> implements IListPropertyData<T>{

    private final IOptionHolder<T> optionHolder;
    private final BooleanProperty showPrompt;
    private final StringProperty prompt;
    private final BooleanProperty isEnabled;
    private final ListProperty<T> selectedItems;
    /**
     * This is the live list returned by getSelectedItems. In this class, only setSelectedItems
     * fires events about it.
     */
    protected final List<T> selection;
    protected EventType eventType;
    /**
     * Each added listener receives a new event on every setSelectedItems call; a listener added
     * twice is called twice.
     */
    private List<IPropertyChangeListener> selectionListeners = new ArrayList<IPropertyChangeListener>();

    public DefaultListPropertyData(IPropertyId id) {
        super(id);
        // A null converter means the holder offers no user-entered value converter; isEditable
        // here returns false in any case.
        this.optionHolder = new DefaultOptionHolder<T>(null);
        showPrompt = new BooleanProperty("showPrompt", this);
        showPrompt.setValue(true);
        prompt = new StringProperty("prompt", this);
        prompt.setValue("");
        selection = new ArrayList<T>();
        isEnabled = new BooleanProperty("enabled", this);
        // The selected items are published under the table property name rowDataToUpdate.
        selectedItems = new ListProperty<T>(ITablePropertyData.Properties.rowDataToUpdate.name(), this);
    }

    public static <T> IListPropertyData<T> createListData(IPropertyId id) {
    	return new DefaultListPropertyData<T>(id);
    }

    @Override
    public List<IPropertyOption<T>> getPropertyOptions() {
        return optionHolder.getPropertyOptions();
    }

    @Override
    public void setPropertyOptions(List<? extends IPropertyOption<T>> options) {
        // The holder replaces its options with the given ones, then a change is fired.
        optionHolder.setPropertyOptions(options);
        firePropertyChanged(false);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public IComboBoxValueConverter<T> getUserEnteredValueConverter() {
        return optionHolder.getUserEnteredValueConverter();
    }

    @Override
    public boolean isShowPrompt() {
        return showPrompt.getValue();
    }

    @Override
    public void setShowPrompt(final boolean show) {
        showPrompt.setValue(show);
    }

    @Override
    public String getPrompt() {
        return this.prompt.getValue();
    }

    @Override
    public void setPrompt(final String prompt) {
        this.prompt.setValue(prompt);

    }

    @Override
    public int size() {
        List<IPropertyOption<T>> propertyOptions = optionHolder.getPropertyOptions();
        // This counts the options, not the selection; a null option list counts as 0.
        return propertyOptions != null ? propertyOptions.size() : 0;
    }

    @Override
    public void setEventType(EventType type) {
        // The event type is only stored here and read back by getEventType.
        this.eventType = type;

    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public List<T> getSelectedItems() {
        return selection;
    }

    @Override
    public void setSelectedItems(List<T> items) {
        // The given items are copied in, and null clears the selection. Passing getSelectedItems()
        // itself keeps the selection, because the items are copied before clear runs.
        List<T> copy = items != null ? new ArrayList<T>(items) : null;
        selection.clear();
        if (copy != null) {
            selection.addAll(copy);
        }
        // The same selection list object is passed to the child property each time, after it has
        // been refilled.
        selectedItems.setValue(selection);
        firePropertyChanged(false);
        if (!selectionListeners.isEmpty()) {
            for (IPropertyChangeListener listener : selectionListeners) {
                // Each listener gets its own event object, built with true as the second argument,
                // while firePropertyChanged just above is passed false.
                listener.propertyChanged(new PEPropertyChangeEvent(this, true));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return isEnabled.getValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
    	// Unlike setShowPrompt and setPrompt, this setter also fires a property change from this
    	// class.
    	isEnabled.setValue(enabled);
        firePropertyChanged(false);
    }

    @Override
    public void addSelectionChangeListener(IPropertyChangeListener listener) {
        this.selectionListeners.add(listener);
    }
}
