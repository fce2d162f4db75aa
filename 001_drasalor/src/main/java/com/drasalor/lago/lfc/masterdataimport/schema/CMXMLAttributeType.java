/*
 * Binds an attribute type that adds a nested AttributeTypes container to what CMXMLFieldDefinition
 * supplies, so attribute types can contain further attribute types to any depth.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLAttributeType",
    propOrder = {"attributeTypes"})
public class CMXMLAttributeType extends CMXMLFieldDefinition {
    @XmlElement(name = "AttributeTypes")
    protected CMXMLAttributeTypes attributeTypes;

    public CMXMLAttributeType() {
    }

    // Returns null when the element is absent; unlike the list getters, it does not create an
    // empty container.
    public CMXMLAttributeTypes getAttributeTypes() {
        return this.attributeTypes;
    }

    public void setAttributeTypes(CMXMLAttributeTypes value) {
        this.attributeTypes = value;
    }
}
