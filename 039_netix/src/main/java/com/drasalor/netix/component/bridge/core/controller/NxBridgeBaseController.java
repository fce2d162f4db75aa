/*
 * Base controller that owns one bridge model and exposes its groups, state and change operations
 * to subclasses and callers. Values and error messages from the view enter through setUnitValue
 * and setUnitErroMessage, which mark the controller dirty and notify the registered value-change
 * listeners. Subclasses persist the data in saveChangesImpl and return a result of type T. Call
 * connect once the groups are built, so that later unit changes are recorded as operations. Then
 * read getStateDTO to send the pending operations, optionally clearing them.
 */
package com.drasalor.netix.component.bridge.core.controller;

import com.drasalor.netix.component.bridge.core.event.NxBridgeUnitValueChangedEvent;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.listener.INxBridgeUnitValueChangeListener;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;
import com.drasalor.netix.component.bridge.transport.state.NxBridgeStateDTO;
import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.common.core.INxId;
import com.drasalor.netix.component.common.transport.INxStateDTO;

import java.util.ArrayList;
import java.util.List;

public abstract class NxBridgeBaseController<T> implements INxBaseController {

    private final NxBridgeModel model;
    private String attachId;
    /**
     * Set when a value or error message arrives from the view; cleared by connect and saveChanges,
     * but left as it is by resetChanges.
     */
    private boolean dirty = false;
    private final List<INxBridgeUnitValueChangeListener> valueChangeListeners;

    public NxBridgeBaseController() {
        this.model = new NxBridgeModel();
        this.valueChangeListeners = new ArrayList<>();
    }

    public NxBridgeState getState() {
        return this.model.getState();
    }

    public void setState(final NxBridgeState state) {
        this.model.setState(state);
    }

    @Override
    public String getAttachId() {
        return attachId;
    }

    @Override
    public void setAttachId(final String attachId) {
        this.attachId = attachId;
    }

    public void addGroup(final NxBridgeGroup group) {

        model.addGroup(group);
    }

    public void addGroup(final int index, final NxBridgeGroup group) {

        model.addGroup(index, group);
    }

    public void removeGroup(final INxId groupId) {

        model.removeGroup(groupId);
    }

    public NxBridgeGroup getGroupById(final INxId id) {

        return this.model.getGroupById(id);
    }

    public List<NxBridgeGroup> getGroups() {

        // Copies the model's list, so callers get a snapshot that later group additions or
        // removals do not alter.
        return new ArrayList<>(this.model.getGroups());
    }

    public NxBridgeGroup getGroupById(final String id) {
        return model.getGroupById(id);
    }

    @Override
    public INxStateDTO getStateDTO(boolean clearOperations) {

        NxBridgeStateDTO retDTO = this.model.getStateDTO();
        retDTO.setAttachId(attachId);
        // The DTO is built before the operations are cleared, so it still carries them; only the
        // model's pending list is emptied.
        if (clearOperations) {
            clearOperations();
        }
        return retDTO;
    }

    public void clearOperations() {
        this.model.getOperations().clear();
    }

    public void connect() {
        this.dirty = false;
        this.model.connect();
    }

    /**
     * Called by NxBridgeControllerTools after validation. An unknown group or unit id is ignored
     * without marking the controller dirty. The hook runs before the listeners, so overrides see
     * the new value first.
     */
    void setUnitValue(final String groupId, final String unitId, final Object value) {

        final NxBridgeUnit unit = model.getUnitById(groupId, unitId);
        if (unit != null) {

            dirty = true;
            NxBridgeUnitTools.setValue(unit, value);
            unitValueChanged(unit.getGroupId(), unit.getId());
            this.valueChangeListeners
                    .forEach(ls -> ls.unitValueChanged(new NxBridgeUnitValueChangedEvent(this,
                            unit.getGroupId(), unit.getId())));
        }
    }

    void setUnitErroMessage(final String groupId, final String unitId, final String errorMessage) {

        final NxBridgeUnit unit = model.getUnitById(groupId, unitId);
        if (unit != null) {

            dirty = true;
            unit.setErrorMessage(errorMessage);
            this.valueChangeListeners
                    .forEach(ls -> ls.unitValueChanged(new NxBridgeUnitValueChangedEvent(this,
                            unit.getGroupId(), unit.getId())));
        }
    }

    public void addUnitValueChangeListener(final INxBridgeUnitValueChangeListener listener) {

        // Registering the same listener twice has no effect, so each listener is notified once per
        // change, in registration order.
        if (!this.valueChangeListeners.contains(listener)) {
            this.valueChangeListeners.add(listener);
        }
    }

    public void removeUnitValueChangeListener(final INxBridgeUnitValueChangeListener listener) {

        this.valueChangeListeners.remove(listener);
    }

    /**
     * Override point for subclasses, invoked from setUnitValue after the value is stored; the
     * default does nothing with it.
     */
    protected void unitValueChanged(final INxId groupId, final INxId unitId) {
        // do nothing
    }

    public T saveChanges() {

        try {
            return saveChangesImpl();
        } finally {
            this.dirty = false;
        }
    }

    protected abstract T saveChangesImpl();

    public void resetChanges() {

        for (NxBridgeUnit unit : this.model.getUnits()) {

            unit.resetValue();
        }
    }

    public boolean isDirty() {

        return dirty;
    }

    public boolean hasErrors() {

        return model.hasErrors();
    }

    public void setDirty(boolean value) {

        this.dirty = value;
    }
}
