/*
 * Connects a VAssignmentList to list property data holding available options and assigned values.
 * Button clicks, drops (when both drag and drop are allowed) and selection changes each set an
 * event type on the data and then copy the component state into it: SELECTION copies the selected
 * items, ASSIGNMENT and SORTING copy the assigned values. In the other direction, with no event
 * type set, the available options and the assigned values matched to options are pushed into the
 * component; with ASSIGNMENT only the available list is re-sorted.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VAssignmentList;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AssignmentListPropertyBinder extends SimplePropertyBinder {
    private static final long serialVersionUID = 1L;
    private final VAssignmentList assignmentList;
    /**
     * Transient, so it is not written when the binder is serialized.
     */
    private final transient IListPropertyData data;
    /**
     * Collects every registration made in addListeners so that removeListeners can undo them all.
     */
    private final List<Registration> listenerRegistrations;

    public AssignmentListPropertyBinder(final VAssignmentList assignmentList, final IListPropertyData data) {
        super(assignmentList, data);
        this.assignmentList = assignmentList;
        // The width is fixed to the full container width once, at construction.
        this.assignmentList.setWidth(100, Unit.PERCENTAGE);
        this.data = data;
        this.listenerRegistrations = new ArrayList<>();
    }

    /**
     * Register listeners at value changes.
     */
    @Override
    protected void addListeners() {
        if (!isListenerRegistrationAllowed()) {
            return;
        }
        super.addListeners();
        if (listenerRegistrations != null) {
            // The component returns one registration per button, and all are kept.
            List<Registration> clickRegistrations = assignmentList.addButtonClickListener((ComponentEventListener & Serializable) clic -> this.buttonClicked((ClickEvent) clic));
            listenerRegistrations.addAll(clickRegistrations);

            // Add drop target
            if (data.isDragAllowed() && data.isDropAllowed()) {
                List<Registration> dropTargetRegistrations = assignmentList.addGridDropListener((ComponentEventListener & Serializable) drop -> this.onDrop((GridDropEvent) drop));
                listenerRegistrations.addAll(dropTargetRegistrations);
            }

            // Add selection listener
            Registration selectionListener = assignmentList.addSelectionListener((SelectionListener & Serializable) this::selectionChanged);
            if (selectionListener != null) {
                listenerRegistrations.add(selectionListener);
            }
        }
    }

    /**
     * Unregister listeners at value changes.
     */
    @Override
    protected void removeListeners() {
        super.removeListeners();
        if (listenerRegistrations != null) {
            // Null entries are skipped, and clearing the list keeps a later removal from touching
            // stale registrations.
            for (Registration registration : listenerRegistrations) {
                if (registration != null) {
                    registration.remove();
                }
            }
            listenerRegistrations.clear();
        }
    }

    @Override
    protected void propagateIfValueImpl() {
        if (this.data != null) {
            // No event type means a full refresh; ASSIGNMENT only re-sorts; SELECTION and SORTING
            // leave the component unchanged.
            if (data.getEventType() == null) {
                List<IPropertyOption> availablePropertyOptions = data.getPropertyOptions();
                List<IPropertyOption> assignedPropertyOptions = getPropertyOptions(data.getValue());
                assignmentList.setAvailableOptions(availablePropertyOptions);
                assignmentList.setValue(assignedPropertyOptions);
                assignmentList.sortAvailableData();
            } else if (data.getEventType().equals(IListPropertyData.EventType.ASSIGNMENT)) {
                assignmentList.sortAvailableData();
            }
        }
    }

    /**
     * A collection is copied to a list, any other non-null value becomes a one-element list, and
     * null gives an empty list.
     */
    protected List<IPropertyOption> getPropertyOptions(Object value) {
        if (value != null) {
            List<?> values = null;
            if (value instanceof Collection) {
                values = ((Collection) value).stream().toList();
            } else {
                values = Arrays.asList(value).stream().toList();
            }
            return getPropertyOptions(values);
        }
        return Collections.emptyList();
    }

    /**
     * Options are kept as they are; other values are replaced by the first available option whose
     * data equals them and dropped when none matches. Example: options with data A and B, values
     * [B, X] give [option B].
     */
    protected List<IPropertyOption> getPropertyOptions(List<?> values) {
        List<IPropertyOption> propertyOptions = new ArrayList<>();
        List<IPropertyOption> availPropertyOptions = data.getPropertyOptions();
        if (values != null) {
            for (Object object : values) {
                if (object instanceof IPropertyOption propertyOption) {
                    propertyOptions.add(propertyOption);
                } else {
                    IPropertyOption matchedOption = availPropertyOptions.stream().filter(item -> item.getData() != null && item.getData().equals(object)).findFirst().orElse(null);
                    if (matchedOption != null) {
                        propertyOptions.add(matchedOption);
                    }
                }
            }
        }
        return propertyOptions;
    }

    @Override
    protected void propagateVaadinValueImpl() {
        IListPropertyData.EventType eventType = data.getEventType();
        // A null or other event type writes nothing to the data.
        if (IListPropertyData.EventType.SELECTION.equals(eventType)) {
            data.setSelectedItems(assignmentList.getSelectedItems());
        } else if (IListPropertyData.EventType.ASSIGNMENT.equals(eventType)
                || IListPropertyData.EventType.SORTING.equals(eventType)) {
            List<Object> datas = new ArrayList<>(assignmentList.getValue());
            data.setValue(datas);
        }
    }

    @Override
    public void updateSpecificProperties() {
        // Enablement follows isEnabled rather than the read-only flag used by the other binders.
        assignmentList.setEnabled(data.isEnabled());
    }

    /**
     * On drop to change value and to transfer to server.
     *
     * @param event grid drop event.
     */
    public void onDrop(final GridDropEvent<IPropertyOption> event) {
        transferChangedValues(IListPropertyData.EventType.ASSIGNMENT);
    }

    protected void transferChangedValues(IListPropertyData.EventType eventType) {
        // The event type must be set first because propagateVaadinValueImpl branches on it; it
        // stays set afterwards, so the next propagateIfValueImpl sees the same type.
        data.setEventType(eventType);
        try (var configueVL = paladinoUI.configueThreadLocals();) {
            // Writing the data without listeners keeps the change from retriggering this binder
            // before properties are propagated.
            runWithoutListeners(this::propagateVaadinValueImpl);
            propagateIfProperties();
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        }
    }

    /**
     * On button click to change value and to transfer to server.
     *
     * @param clickEvent button click event.
     */
    public void buttonClicked(final ClickEvent<Button> clickEvent) {
        Button button = clickEvent.getSource();
        IListPropertyData.EventType eventType = assignmentList.getEventType(button);

        // Buttons with no event type are ignored.
        if (eventType != null) {
            transferChangedValues(eventType);
        }
    }

    /**
     * On selection change to change value and to transfer to server.
     *
     * @param event selection event.
     */
    public void selectionChanged(final SelectionEvent<Grid<IPropertyOption>, IPropertyOption> event) {
        transferChangedValues(IListPropertyData.EventType.SELECTION);
    }
}
