/*
 * Holds the state of a single-line text input: a value that is never null, a label that can be
 * hidden, and a snapshot of the value taken when the unit is marked initialized. Value changes are
 * reported through the base class, and createDTO copies label, value and flag into a transport
 * object.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeInputUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

public class NxBridgeInputTextUnit extends NxBridgeUnit {

    private String         initValue;
    private String         value;
    private String         label;
    private boolean        withoutLabel;

    public NxBridgeInputTextUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.INPUT_TEXT);
        // Starts empty; no listener is attached yet, so this only marks the unit changed until
        // setInitialized clears that.
        setValue("");
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        setValueSilent(value);
        notifyValueChanged();
    }

    public void setValueSilent(final String value) {
        this.value = value != null ? value : "";
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getInitValue() {
        return initValue;
    }

    @Override
    public void setInitialized(final boolean initialized) {
        super.setInitialized(initialized);
        if (initialized) {
            // Taken after super so the snapshot lines up with the cleared changed flag; before the
            // first initialization it is null, and resetValue then yields an empty string.
            initValue = value;
        }
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        final NxBridgeInputUnitDTO retDTO = new NxBridgeInputUnitDTO();
        retDTO.setLabel(label);
        retDTO.setValue(value);
        retDTO.setWithoutLabel(withoutLabel);
        return retDTO;
    }

    @Override
    public void resetValue() {
        setValue(getInitValue());
    }

    public boolean isWithoutLabel() {
        return withoutLabel;
    }

    public void setWithoutLabel(boolean withoutLabel) {
        this.withoutLabel = withoutLabel;
    }
}
