package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLPropertyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLPropertyType">
 *   &lt;complexContent>
 *     &lt;extension base="{CMCatalogs}CMXMLFieldDefinition">
 *       &lt;sequence>
 *         &lt;element name="UserFields" type="{CMCatalogs}CMXMLUserFieldDefinitions" minOccurs="0"/>
 *         &lt;element name="Category" type="{CMCatalogs}CMXMLAssignment" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLPropertyType", propOrder = {
    "userFields",
    "category"
})
public class CMXMLPropertyType
    extends CMXMLFieldDefinition
{

    // Inherited Script, Settings and Translations are written first, then UserFields and Category
    // in this propOrder.
    @XmlElement(name = "UserFields")
    protected CMXMLUserFieldDefinitions userFields;
    // Optional. It is null when Category is absent, not an empty assignment.
    @XmlElement(name = "Category")
    protected CMXMLAssignment category;

    /**
     * Gets the value of the userFields property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLUserFieldDefinitions }
     *     
     */
    public CMXMLUserFieldDefinitions getUserFields() {
        // Can return null. Check it before calling getUserFieldDefinition().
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
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLAssignment }
     *     
     */
    public CMXMLAssignment getCategory() {
        // Returns null when no Category element was present.
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLAssignment }
     *     
     */
    public void setCategory(CMXMLAssignment value) {
        this.category = value;
    }

}
