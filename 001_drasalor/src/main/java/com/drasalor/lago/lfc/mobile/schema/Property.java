/*
 * JAXB type property holds a required name attribute and an optional value attribute, bound
 * through field access. The accessors only get and set them.
 */
package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One property of an article: its name and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "property")
public class Property {

    @XmlAttribute(required = true)
    protected String name;
    /**
     * This attribute is optional, so the field stays null when the XML has no value attribute.
     */
    @XmlAttribute
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
