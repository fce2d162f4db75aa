package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for CMXMLVariantGroup complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLVariantGroup", propOrder = {
    "storeAssignments"
})
public class CMXMLVariantGroup {

    // StoreAssignments is the only child element; every other field is an XML attribute, which is
    // why propOrder lists just this one. Elements added by a subclass are written after it.
    @XmlElement(name = "StoreAssignments")
    protected CMXMLAssignments storeAssignments;
    @XmlAttribute(name = "DefaultVariantType")
    protected String defaultVariantType;
    // Deleted is a Boolean, not a boolean. An absent attribute leaves it null, and unboxing
    // isDeleted() without a null check throws NullPointerException.
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "Info")
    protected String info;
    // required = true is recorded for the schema. Without schema validation, input lacking Name
    // still unmarshals, and getName() then returns null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    // ValidFrom and ValidTo are optional and independent; this class does not check that one comes
    // before the other.
    @XmlAttribute(name = "ValidFrom")
    protected XMLGregorianCalendar validFrom;
    @XmlAttribute(name = "ValidTo")
    protected XMLGregorianCalendar validTo;

    /**
     * Gets the value of the storeAssignments property.
     *
     * @return
     *     possible object is
     *     {@link CMXMLAssignments }
     *
     */
    public CMXMLAssignments getStoreAssignments() {
        // Null when the StoreAssignments element is absent. Unlike the list getters, this getter
        // does not create anything on access.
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
     * Gets the value of the defaultVariantType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDefaultVariantType() {
        return defaultVariantType;
    }

    /**
     * Sets the value of the defaultVariantType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDefaultVariantType(String value) {
        this.defaultVariantType = value;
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
        // May return null; read null as "attribute not given", not as false.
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
     * Gets the value of the info property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInfo(String value) {
        this.info = value;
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

    /**
     * Gets the value of the validFrom property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getValidFrom() {
        return validFrom;
    }

    /**
     * Sets the value of the validFrom property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setValidFrom(XMLGregorianCalendar value) {
        this.validFrom = value;
    }

    /**
     * Gets the value of the validTo property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getValidTo() {
        return validTo;
    }

    /**
     * Sets the value of the validTo property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setValidTo(XMLGregorianCalendar value) {
        this.validTo = value;
    }

}
