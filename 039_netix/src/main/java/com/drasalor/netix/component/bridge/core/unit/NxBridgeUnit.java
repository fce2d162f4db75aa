/*
 * Base for the form units: it holds identity, group, read-only and don't-care flags, validators
 * and an error message, and reports changes to one optional model listener. Subclasses call
 * notifyValueChanged when their value changes and notifyAttributesChanged for other edits, and a
 * value change also clears the error. getDTO has the subclass build its own transport object
 * through createDTO and then fills in the fields all units share.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.core.controller.INxBridgeModelListener;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class NxBridgeUnit {

    protected final INxId                   id;
    protected final NxBridgeUnitTypeEnum    type;
    protected INxId                         groupId;
    protected boolean dontCare = false;

    protected boolean                       initialized;
    protected String                        errorMessage;
    /**
     * Set by each value notification and cleared by setInitialized, so it tells whether the value
     * moved since the unit was last marked initialized or uninitialized.
     */
    protected boolean                       changed;
    protected final List<NxBridgeValidator> validators = new ArrayList<>();
    protected boolean                       readOnly;

    private INxBridgeModelListener          modelListener;

    public NxBridgeUnit(final INxId id, final NxBridgeUnitTypeEnum type) {
        this.id = id;
        this.type = type;
    }

    public INxId getGroupId() {
        return groupId;
    }

    public void setGroupId(INxId groupId) {
        this.groupId = groupId;
    }

    public INxId getId() {
        return id;
    }

    public NxBridgeUnitTypeEnum getType() {
        return type;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
        // Clears changed whether the flag is set or unset; subclasses override this to also
        // snapshot their value.
        changed = false;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
        notifyAttributesChanged();
    }

    protected void notifyAttributesChanged() {
        if (modelListener != null) {
            modelListener.unitAttributesChanged(groupId, id);
        }
    }

    protected void notifyValueChanged() {
        setErrorMessage(null); // a changed value clears the previous error message
        changed = true;
        if (modelListener != null) {
            modelListener.unitValueChanged(groupId, id);
        }
    }

    public boolean hasError() {
        // Blank messages count as no error, e.g. a single space gives false, though setting it
        // still sends an attribute update.
        return !StringUtils.isBlank(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        if ((this.errorMessage == null) && (errorMessage == null)) {
            return; // dont send update if there is nothing to update
        }

        // Any other pair notifies, including the same text set twice or an existing message being
        // cleared.
        this.errorMessage = errorMessage;
        notifyAttributesChanged();
    }

    public boolean addValidator(final NxBridgeValidator validator) {
        boolean added = false;
        if (!validators.contains(validator)) {
            validators.add(validator);
            added = true;
        }
        // Attributes are reported changed even when the validator was already present and nothing
        // was added.
        notifyAttributesChanged();
        return added;
    }

    public void setModelListener(final INxBridgeModelListener listener) {
        modelListener = listener;
    }

    public INxBridgeModelListener getModelListener() {
        return modelListener;
    }

    public List<NxBridgeValidator> getValidators() {
        return validators;
    }

    public NxBridgeUnitDTO getDTO() {
        // The subclass object is built first, so the shared fields below overwrite any it set.
        final NxBridgeUnitDTO retDTO = createDTO();
        retDTO.setId(id.getId());
        // groupId must be set before this is called, as it is dereferenced here.
        retDTO.setGroupId(groupId.getId());
        retDTO.setType(type.value);
        retDTO.setReadOnly(isReadOnly());
        retDTO.setErrorMessage(errorMessage);
        retDTO.setDontcare(dontCare);
        return retDTO;
    }

    protected abstract NxBridgeUnitDTO createDTO();

    public abstract void resetValue();

    public boolean isDontCare() {
        return dontCare;
    }

    public void setDontCare(final boolean dontCare) {
        this.dontCare = dontCare;
    }
}
