package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Field binding. propOrder writes CustomFields before Properties and must name every element
 * field, or the JAXB context cannot be built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "properties"
})
@XmlRootElement(name = "Price")
public class Price {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "Properties")
    protected Properties properties;
    // Deleted and Modified are independent optional flags. Null writes no attribute, and nothing
    // stops both from being set.
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // BigInteger holds any integer without overflow. A null value omits the attribute, and nothing
    // here checks for duplicate numbers among sibling prices.
    @XmlAttribute(name = "Number")
    protected BigInteger number;
    // Kept as a string with no adapter, so its text, including spaces and decimal separator, is
    // written and read exactly as given. Nothing checks that it is a number.
    @XmlAttribute(name = "Price")
    protected String price;

    /**
     * Gets the value of the customFields property.
     * 
     * @return
     *     possible object is
     *     {@link CustomFields }
     *     
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * Sets the value of the customFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomFields }
     *     
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the deleted property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the modified property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBoolean }
     *     
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * Sets the value of the modified property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBoolean }
     *     
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNumber(BigInteger value) {
        this.number = value;
    }

    /**
     * Gets the value of the price property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrice() {
        return price;
    }

    /**
     * Sets the value of the price property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrice(String value) {
        this.price = value;
    }

}
