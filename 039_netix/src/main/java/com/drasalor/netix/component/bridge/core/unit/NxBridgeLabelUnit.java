/*
 * Holds a display text that is never null, reported as a value change when set, plus a snapshot
 * taken on initialization that resetValue restores.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeLabelUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

public class NxBridgeLabelUnit extends NxBridgeUnit {

    private String         initValue;
    private String         value;

    public NxBridgeLabelUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.LABEL);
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

    public String getInitValue() {
        return initValue;
    }

    @Override
    public void setInitialized(final boolean initialized) {
        super.setInitialized(initialized);
        if (initialized) {
            // Before the first setInitialized(true) this is null, so a reset then stores an empty
            // string through setValueSilent.
            initValue = value;
        }
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        final NxBridgeLabelUnitDTO retDTO = new NxBridgeLabelUnitDTO();
        retDTO.setValue(value);
        return retDTO;
    }

    @Override
    public void resetValue() {
        setValue(getInitValue());
    }
}
