package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * propOrder puts Bounds last, after CustomFields, Departments and ProductAssignments, whatever the
 * field order. Every element field must be named there, or creating the JAXBContext fails.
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
    // The XML element is named Bounds, not after its type CMXMLBounds. Only the name in the
    // annotation appears in the XML.
    @XmlElement(name = "Bounds")
    protected CMXMLBounds bounds;
    @XmlAttribute(name = "Deleted")
    protected CMXMLBoolean deleted;
    @XmlAttribute(name = "ElementLayout")
    protected String elementLayout;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    // Short limits PageOffset to -32768 through 32767. Because the type is boxed, null means the
    // attribute is absent, not zero.
    @XmlAttribute(name = "PageOffset")
    protected Short pageOffset;
    // The attribute is required and unbounded. JAXB does not enforce the requirement without
    // schema validation, so a missing attribute reads as null.
    @XmlAttribute(name = "RasterFieldNumber", required = true)
    protected BigInteger rasterFieldNumber;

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
     * ruft den Wert der departments-Eigenschaft ab.
     *
     * @return possible object is {@link Departments }
     *
     */
    public Departments getDepartments() {
        return departments;
    }

    /**
     * legt den Wert der departments-Eigenschaft fest.
     *
     * @param value allowed object is {@link Departments }
     *
     */
    public void setDepartments(Departments value) {
        this.departments = value;
    }

    /**
     * ruft den Wert der productAssignments-Eigenschaft ab.
     *
     * @return possible object is {@link ProductAssignments }
     *
     */
    public ProductAssignments getProductAssignments() {
        return productAssignments;
    }

    /**
     * legt den Wert der productAssignments-Eigenschaft fest.
     *
     * @param value allowed object is {@link ProductAssignments }
     *
     */
    public void setProductAssignments(ProductAssignments value) {
        this.productAssignments = value;
    }

    /**
     * ruft den Wert der bounds-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBounds }
     *
     */
    public CMXMLBounds getBounds() {
        return bounds;
    }

    /**
     * legt den Wert der bounds-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBounds }
     *
     */
    public void setBounds(CMXMLBounds value) {
        this.bounds = value;
    }

    /**
     * ruft den Wert der deleted-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getDeleted() {
        return deleted;
    }

    /**
     * legt den Wert der deleted-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setDeleted(CMXMLBoolean value) {
        this.deleted = value;
    }

    /**
     * ruft den Wert der elementLayout-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getElementLayout() {
        return elementLayout;
    }

    /**
     * legt den Wert der elementLayout-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setElementLayout(String value) {
        this.elementLayout = value;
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
     * ruft den Wert der pageOffset-Eigenschaft ab.
     *
     * @return possible object is {@link Short }
     *
     */
    public Short getPageOffset() {
        return pageOffset;
    }

    /**
     * legt den Wert der pageOffset-Eigenschaft fest.
     *
     * @param value allowed object is {@link Short }
     *
     */
    public void setPageOffset(Short value) {
        // Passing null removes PageOffset from the output instead of writing 0.
        this.pageOffset = value;
    }

    /**
     * ruft den Wert der rasterFieldNumber-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getRasterFieldNumber() {
        return rasterFieldNumber;
    }

    /**
     * legt den Wert der rasterFieldNumber-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setRasterFieldNumber(BigInteger value) {
        // Any BigInteger is accepted here, including negative values. No range is checked.
        this.rasterFieldNumber = value;
    }

}
