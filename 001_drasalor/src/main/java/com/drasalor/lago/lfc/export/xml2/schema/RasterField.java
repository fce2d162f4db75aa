package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * propOrder writes the children in this order, with Bounds last. Every element field must be
 * listed here, or JAXB context creation fails. Attributes are not ordered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "departments",
    "productAssignments",
    "bounds"
})
@XmlRootElement(name = "RasterField")
public class RasterField {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "Departments")
    protected Departments departments;
    @XmlElement(name = "ProductAssignments")
    protected ProductAssignments productAssignments;
    @XmlElement(name = "Bounds")
    protected CMXMLBounds bounds;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    // No whitespace adapter, so the string is kept as read.
    @XmlAttribute(name = "ElementLayout")
    protected String elementLayout;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // A Short wrapper rather than a primitive, so an absent attribute reads as null, not 0.
    // Unboxing it to short without a check throws NullPointerException. Only values from -32768 to
    // 32767 fit.
    @XmlAttribute(name = "PageOffset")
    protected Short pageOffset;
    // BigInteger takes any integer size. required affects only the schema view; a null value is
    // omitted on output without error.
    @XmlAttribute(name = "RasterFieldNumber", required = true)
    protected BigInteger rasterFieldNumber;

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
     * Gets the value of the departments property.
     * 
     * @return
     *     possible object is
     *     {@link Departments }
     *     
     */
    public Departments getDepartments() {
        return departments;
    }

    /**
     * Sets the value of the departments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Departments }
     *     
     */
    public void setDepartments(Departments value) {
        this.departments = value;
    }

    /**
     * Gets the value of the productAssignments property.
     * 
     * @return
     *     possible object is
     *     {@link ProductAssignments }
     *     
     */
    public ProductAssignments getProductAssignments() {
        return productAssignments;
    }

    /**
     * Sets the value of the productAssignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductAssignments }
     *     
     */
    public void setProductAssignments(ProductAssignments value) {
        this.productAssignments = value;
    }

    /**
     * Gets the value of the bounds property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLBounds }
     *     
     */
    public CMXMLBounds getBounds() {
        return bounds;
    }

    /**
     * Sets the value of the bounds property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLBounds }
     *     
     */
    public void setBounds(CMXMLBounds value) {
        this.bounds = value;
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
     * Gets the value of the elementLayout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementLayout() {
        return elementLayout;
    }

    /**
     * Sets the value of the elementLayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementLayout(String value) {
        this.elementLayout = value;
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
     * Gets the value of the pageOffset property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getPageOffset() {
        return pageOffset;
    }

    /**
     * Sets the value of the pageOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setPageOffset(Short value) {
        this.pageOffset = value;
    }

    /**
     * Gets the value of the rasterFieldNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRasterFieldNumber() {
        return rasterFieldNumber;
    }

    /**
     * Sets the value of the rasterFieldNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRasterFieldNumber(BigInteger value) {
        // Nothing here checks that the number is unique among sibling RasterField elements.
        this.rasterFieldNumber = value;
    }

}
