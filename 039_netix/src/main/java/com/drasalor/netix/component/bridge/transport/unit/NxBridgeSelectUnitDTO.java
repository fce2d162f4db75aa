/*
 * Transport shape for a selection unit, with its label, available options, selected values and
 * display flags. The fields are public and also exposed through getters and setters, so both
 * access paths see the same state.
 */
package com.drasalor.netix.component.bridge.transport.unit;

import java.util.List;

public class NxBridgeSelectUnitDTO extends NxBridgeUnitDTO {

    public String label;

    public List<NxBridgeSelectUnitOptionDTO> options;

    /**
     * The selection is always a list of strings. Nothing here keeps it to one entry when
     * multiselect is false, or checks that its entries match the options.
     */
    public List<String> value;

    public boolean withoutLabel;

    public boolean showAsList;

    /**
     * Only a stored flag, since this class neither reads it nor checks values against options.
     */
    public boolean allowUserInput;

    public boolean multiselect;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getValue() {
        return this.value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public List<NxBridgeSelectUnitOptionDTO> getOptions() {
        return this.options;
    }

    public void setOptions(List<NxBridgeSelectUnitOptionDTO> options) {
        this.options = options;
    }

    public boolean isMultiselect() {
        return this.multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public boolean isAllowUserInput() {
        return this.allowUserInput;
    }

    public void setAllowUserInput(boolean allowUserInput) {
        this.allowUserInput = allowUserInput;
    }

    public boolean isWithoutLabel() {
        return this.withoutLabel;
    }

    public void setWithoutLabel(boolean withoutLabel) {
        this.withoutLabel = withoutLabel;
    }

    public boolean isShowAsList() {
        return this.showAsList;
    }

    public void setShowAsList(boolean showAsList) {
        this.showAsList = showAsList;
    }

}
