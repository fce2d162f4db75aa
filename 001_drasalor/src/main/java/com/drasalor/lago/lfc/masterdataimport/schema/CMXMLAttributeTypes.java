/*
 * Collects AttributeType elements into one list; it serves as the price and element attribute type
 * containers on the catalog type and as the nested container inside each attribute type.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLAttributeTypes",
    propOrder = {"attributeType"})
public class CMXMLAttributeTypes {
    @XmlElement(name = "AttributeType")
    protected List<CMXMLAttributeType> attributeType;

    public CMXMLAttributeTypes() {
    }

    // Lazily creates the list, so callers get an empty list instead of null and add entries
    // through the same object.
    public List<CMXMLAttributeType> getAttributeType() {
        if (this.attributeType == null) {
            this.attributeType = new ArrayList();
        }

        return this.attributeType;
    }
}
