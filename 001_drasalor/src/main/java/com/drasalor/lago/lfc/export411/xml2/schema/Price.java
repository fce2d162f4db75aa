/*
 * Maps a Price element: an optional CustomFields child plus Deleted and Modified flags, a Number
 * and the price value, all optional attributes that are left out when null.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "customFields"
})
@XmlRootElement(name = "Price")
public class Price {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // Unbounded integer; null means the attribute was absent.
    @XmlAttribute(name = "Number")
    protected BigInteger number;
    // Kept as text rather than a number type, so the value passes through exactly as written, with
    // no parsing or rounding: "12.50" stays "12.50".
    @XmlAttribute(name = "Price")
    protected String price;

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    public CMXMLBoolean getModified() {
        return modified;
    }

    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    public BigInteger getNumber() {
        return number;
    }

    public void setNumber(BigInteger value) {
        this.number = value;
    }

    public String getPrice() {
        return price;
    }

    // No format check is made here; any string is written out as given.
    public void setPrice(String value) {
        this.price = value;
    }

}
