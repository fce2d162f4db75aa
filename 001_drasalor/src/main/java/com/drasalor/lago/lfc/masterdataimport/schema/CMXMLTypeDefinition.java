package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLTypeDefinition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLTypeDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UserFields" type="{CMCatalogs}CMXMLUserFieldDefinitions" minOccurs="0"/>
 *         &lt;element name="AttributeTypes" type="{CMCatalogs}CMXMLAttributeTypes" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLTypeDefinition", propOrder = {
    "userFields",
    "attributeTypes"
})
public class CMXMLTypeDefinition {

    // propOrder writes UserFields before AttributeTypes. Both are optional and stay null when
    // their element is absent, not empty.
    @XmlElement(name = "UserFields")
    protected CMXMLUserFieldDefinitions userFields;
    // Null when the AttributeTypes element is absent.
    @XmlElement(name = "AttributeTypes")
    protected CMXMLAttributeTypes attributeTypes;

    /**
     * Gets the value of the userFields property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLUserFieldDefinitions }
     *     
     */
    public CMXMLUserFieldDefinitions getUserFields() {
        // Can return null. Check it before reading the contained list.
        return userFields;
    }

    /**
     * Sets the value of the userFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLUserFieldDefinitions }
     *     
     */
    public void setUserFields(CMXMLUserFieldDefinitions value) {
        this.userFields = value;
    }

    /**
     * Gets the value of the attributeTypes property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLAttributeTypes }
     *     
     */
    public CMXMLAttributeTypes getAttributeTypes() {
        // Returns null when no AttributeTypes element was present.
        return attributeTypes;
    }

    /**
     * Sets the value of the attributeTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLAttributeTypes }
     *     
     */
    public void setAttributeTypes(CMXMLAttributeTypes value) {
        this.attributeTypes = value;
    }

}
