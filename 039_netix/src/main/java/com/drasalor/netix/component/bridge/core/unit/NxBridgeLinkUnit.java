/*
 * Models a hyperlink with an href, display text and label. Only href changes are reported as a
 * value change; text and label are plain fields.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeLinkUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

import org.apache.commons.lang3.StringUtils;

public class NxBridgeLinkUnit extends NxBridgeUnit {

    private String         href;
    private String         text;
    private String         label;

    public NxBridgeLinkUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.LINK);
    }

    public String getHref() {
        return href;
    }

    public void setHref(final String href) {
        setHrefSilent(href);
        notifyValueChanged();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHrefSilent(final String value) {
        // href stays null until a setter runs, since the constructor does not set it; setters turn
        // null into an empty string.
        href = value != null ? value : "";
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        final NxBridgeLinkUnitDTO retDTO = new NxBridgeLinkUnitDTO();
        retDTO.setLabel(label);
        retDTO.setHref(href);
        retDTO.setText(text);
        // Shows the href as the link text when no text is given, e.g. href "/a" with text " "
        // sends text "/a"; a blank href leaves text as set.
        if(StringUtils.isNotBlank(href) && StringUtils.isBlank(text)){
            retDTO.setText(href);
        }
        return retDTO;
    }

    @Override
    public void resetValue() {
        // Not needed
    }
}
