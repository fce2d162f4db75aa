package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * FIELD access means JAXB fills these fields directly, and a field stays null when its element or
 * attribute is absent. CustomFields is the only child element, so propOrder names just that one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields"
})
@XmlRootElement(name = "Property")
public class Property {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlAttribute(name = "Info")
    protected String info;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // Number is an unbounded BigInteger, so large values bind without overflow.
    @XmlAttribute(name = "Number")
    protected BigInteger number;
    // PropertyTypeId is whitespace-collapsed on input, so " T  1 " reads as "T 1". Info is not
    // collapsed.
    @XmlAttribute(name = "PropertyTypeId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String propertyTypeId;

    /**
     * ruft den Wert der customFields-Eigenschaft ab.
     *
     * @return possible object is {@link CustomFields }
     *
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * legt den Wert der customFields-Eigenschaft fest.
     *
     * @param value allowed object is {@link CustomFields }
     *
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * ruft den Wert der info-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInfo() {
        return info;
    }

    /**
     * legt den Wert der info-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInfo(String value) {
        this.info = value;
    }

    /**
     * ruft den Wert der modified-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * legt den Wert der modified-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * ruft den Wert der number-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getNumber() {
        return number;
    }

    /**
     * legt den Wert der number-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setNumber(BigInteger value) {
        this.number = value;
    }

    /**
     * ruft den Wert der propertyTypeId-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPropertyTypeId() {
        return propertyTypeId;
    }

    /**
     * legt den Wert der propertyTypeId-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPropertyTypeId(String value) {
        // The value is stored as given. Collapsing happens only when XML is read.
        this.propertyTypeId = value;
    }

}
