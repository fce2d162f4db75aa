/*
 * Wraps the Property elements of a variant in a list that JAXB fills by field access in document
 * order.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of an article variant.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
@XmlRootElement(name = "Properties")
public class Properties {

    @XmlElement(name = "Property")
    protected List<Property> property;

    /**
     * The live list; created on first call.
     */
    public List<Property> getProperty() {
        // Creating the list lazily means a Properties read from an element with no Property
        // children still returns an empty list rather than null, and items added through the
        // returned list are marshalled.
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }
}
