/*
 * Maps the XML element identify_workgroup_for_editability to an object by JAXB field access; the
 * element's text is its only data.
 */
package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * A workgroup, by name, that may edit the media.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"value"})
@XmlRootElement(name = "identify_workgroup_for_editability")
public class IdentifyWorkgroupForEditability {

    // @XmlValue binds the element's text content to this field when reading and writing.
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
