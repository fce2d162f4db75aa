/*
 * Pairs a display label with a typed value, a disabled flag and a string UID that the owning
 * select unit assigns. Identity rests on the UID alone, and getDTO sends the UID in place of the
 * typed value.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeSelectUnitOptionDTO;

import org.apache.commons.text.StringEscapeUtils;

public class NxBridgeSelectUnitOption<T> {
    private String label;
    private T      value;
    private boolean disabled = false;

    /**
     * Null until the owning unit sets it; it is what the client receives as the option's value.
     */
    private String valueUID;

    public NxBridgeSelectUnitOption(final String label, final T value) {
        this(label, value, false);
    }

    public NxBridgeSelectUnitOption(final String label, final T value, boolean disabled) {
        this.label = label;
        this.value = value;
        this.disabled = disabled;
    }

    public T getValue() {
        return value;
    }

    public void setValue(final T value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getValueUID() {
        return valueUID;
    }

    public void setValueUID(final String valueUID) {
        this.valueUID = valueUID;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only valueUID, so options with equal labels and values but
        // different UIDs differ, and all options without a UID equal each other.
        final int prime = 31;
        int result = 1;
        result = prime * result + (valueUID == null ? 0 : valueUID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        NxBridgeSelectUnitOption other = (NxBridgeSelectUnitOption) obj;
        if (valueUID == null) {
            if (other.valueUID != null) { return false; }
        } else if (!valueUID.equals(other.valueUID)) { return false; }
        return true;
    }

    public NxBridgeSelectUnitOptionDTO getDTO(final boolean escapeLabel) {
        NxBridgeSelectUnitOptionDTO retDTO = new NxBridgeSelectUnitOptionDTO();
        // The owning unit passes true when it is not read-only, so characters such as < become
        // HTML entities like &lt;.
        if (escapeLabel) {
            retDTO.setLabel(StringEscapeUtils.escapeHtml4(label));
        } else {
            retDTO.setLabel(label);
        }
        retDTO.setValue(valueUID);
        retDTO.setDisable(disabled);
        return retDTO;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

}
