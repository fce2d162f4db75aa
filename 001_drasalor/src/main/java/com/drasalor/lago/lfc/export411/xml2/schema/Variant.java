/*
 * JAXB binding for the Variant element: an optional CustomFields child plus two required
 * attributes, the variant's own Id and a VariantTypeId that refers to another element by ID.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields"
})
@XmlRootElement(name = "Variant")
public class Variant {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    // Whitespace in the Id is collapsed on unmarshal, and @XmlID makes this value the target that
    // IDREF attributes elsewhere in the document resolve against.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    // On unmarshal JAXB replaces the ID text with the object in the same document whose @XmlID
    // matches, such as a VariantType, and on marshal it writes that object's ID back.
    @XmlAttribute(name = "VariantTypeId", required = true)
    @XmlIDREF
    protected Object variantTypeId;

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public Object getVariantTypeId() {
        return variantTypeId;
    }

    public void setVariantTypeId(Object value) {
        this.variantTypeId = value;
    }

}
