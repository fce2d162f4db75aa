package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLVariantType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLVariantType", propOrder = {
    "userFieldValues",
    "propertyValues",
    "variantGroupAssignments",
    "storeAssignments"
})
public class CMXMLVariantType {

    // UserFieldValues and PropertyValues share the type CMXMLFields, and the two assignment fields
    // share CMXMLAssignments. Only the element name keeps each pair apart, so using the wrong
    // setter sends the data to the other element without any error.
    @XmlElement(name = "UserFieldValues")
    protected CMXMLFields userFieldValues;
    @XmlElement(name = "PropertyValues")
    protected CMXMLFields propertyValues;
    // propOrder fixes the element sequence on marshal: user fields, property values, variant group
    // assignments, then store assignments.
    @XmlElement(name = "VariantGroupAssignments")
    protected CMXMLAssignments variantGroupAssignments;
    @XmlElement(name = "StoreAssignments")
    protected CMXMLAssignments storeAssignments;
    // Deleted and Name are attributes, so they are absent from propOrder. An absent Deleted makes
    // isDeleted() return null, and unboxing that null throws NullPointerException.
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // Required only in the schema. Unvalidated input without Name gives null from getName().
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the userFieldValues property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLFields }
     *
     */
    public CMXMLFields getUserFieldValues() {
        // Null when the element is absent; callers check before reading its fields.
        return userFieldValues;
    }

    /**
     * Sets the value of the userFieldValues property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLFields }
     *
     */
    public void setUserFieldValues(CMXMLFields value) {
        this.userFieldValues = value;
    }

    /**
     * Gets the value of the propertyValues property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLFields }
     *
     */
    public CMXMLFields getPropertyValues() {
        return propertyValues;
    }

    /**
     * Sets the value of the propertyValues property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLFields }
     *
     */
    public void setPropertyValues(CMXMLFields value) {
        this.propertyValues = value;
    }

    /**
     * Gets the value of the variantGroupAssignments property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLAssignments }
     *
     */
    public CMXMLAssignments getVariantGroupAssignments() {
        return variantGroupAssignments;
    }

    /**
     * Sets the value of the variantGroupAssignments property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLAssignments }
     *
     */
    public void setVariantGroupAssignments(CMXMLAssignments value) {
        this.variantGroupAssignments = value;
    }

    /**
     * Gets the value of the storeAssignments property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLAssignments }
     *
     */
    public CMXMLAssignments getStoreAssignments() {
        return storeAssignments;
    }

    /**
     * Sets the value of the storeAssignments property.
     *
     * @param value
     *     allowed object is
     *     {@link CMXMLAssignments }
     *
     */
    public void setStoreAssignments(CMXMLAssignments value) {
        this.storeAssignments = value;
    }

    /**
     * Gets the value of the deleted property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the importName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getImportName() {
        return importName;
    }

    /**
     * Sets the value of the importName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setImportName(String value) {
        this.importName = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
