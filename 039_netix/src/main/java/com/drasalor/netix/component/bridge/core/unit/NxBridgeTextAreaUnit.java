/*
 * Holds the state of a multi-line text field: a value that is never null, a label that can be
 * hidden, and display flags for scrolling to the end and growing with content. The value is
 * snapshot when the unit is marked initialized and restored by resetValue, and createDTO copies
 * all of these into a transport object.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeTextAreaUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

public class NxBridgeTextAreaUnit extends NxBridgeUnit {

    private String        initValue;
    private String        value;
    private String        label;
    private boolean       withoutLabel;
    private boolean       scrollToBottom;
    private boolean       growing = false;

    public NxBridgeTextAreaUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.TEXTAREA);
        // Starts empty; with no listener attached yet, this only marks the unit changed until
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
            // Runs after super, so the snapshot is taken together with the changed flag being
            // cleared.
            initValue = value;
        }
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        final NxBridgeTextAreaUnitDTO retDTO = new NxBridgeTextAreaUnitDTO();
        retDTO.setLabel(label);
        retDTO.setValue(value);
        retDTO.setWithoutLabel(withoutLabel);
        retDTO.setScrollToBottom(scrollToBottom);
        retDTO.setGrowing(growing);
        return retDTO;
    }

    @Override
    public void resetValue() {
        // Before the first initialization initValue is null, which setValueSilent turns into an
        // empty string, and the change is reported like any other.
        setValue(getInitValue());
    }

    public boolean isWithoutLabel() {
        return withoutLabel;
    }

    public void setWithoutLabel(boolean withoutLabel) {
        this.withoutLabel = withoutLabel;
    }

    public boolean isScrollToBottom() {
        return scrollToBottom;
    }

    public void setScrollToBottom(boolean scrollToBottom) {
        this.scrollToBottom = scrollToBottom;
    }

    public boolean isGrowing() {
        return growing;
    }

    public void setGrowing(boolean growing) {
        this.growing = growing;
    }
}
