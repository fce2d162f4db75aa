package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CMXMLElementType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLElementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ElementFields" type="{CMCatalogs}CMXMLUserFieldDefinitions" minOccurs="0"/>
 *         &lt;element name="ElementAttributeTypeAssignments" type="{CMCatalogs}CMXMLAssignments" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Deleted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ImportName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLElementType", propOrder = {
    "elementFields",
    "elementAttributeTypeAssignments"
})
public class CMXMLElementType {

    // JAXB reads and writes these fields directly because of field access, so logic added to the
    // getters or setters does not run during unmarshalling or marshalling. The element fields must
    // keep the names listed in propOrder. That list fixes the output order: ElementFields first,
    // then ElementAttributeTypeAssignments.
    @XmlElement(name = "ElementFields")
    protected CMXMLUserFieldDefinitions elementFields;
    // This is optional. It stays null when the ElementAttributeTypeAssignments element is absent,
    // not an empty object.
    @XmlElement(name = "ElementAttributeTypeAssignments")
    protected CMXMLAssignments elementAttributeTypeAssignments;
    // A Boolean wrapper, so null means the Deleted attribute was absent. That is kept distinct
    // from an explicit Deleted="false".
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // required = true is only checked when a schema is set on the unmarshaller. Without one, a
    // missing Name leaves this null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the elementFields property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLUserFieldDefinitions }
     *     
     */
    public CMXMLUserFieldDefinitions getElementFields() {
        return elementFields;
    }

    /**
     * Sets the value of the elementFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLUserFieldDefinitions }
     *     
     */
    public void setElementFields(CMXMLUserFieldDefinitions value) {
        this.elementFields = value;
    }

    /**
     * Gets the value of the elementAttributeTypeAssignments property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLAssignments }
     *     
     */
    public CMXMLAssignments getElementAttributeTypeAssignments() {
        return elementAttributeTypeAssignments;
    }

    /**
     * Sets the value of the elementAttributeTypeAssignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLAssignments }
     *     
     */
    public void setElementAttributeTypeAssignments(CMXMLAssignments value) {
        this.elementAttributeTypeAssignments = value;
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
        // Unboxing this result directly, as in an if condition, throws NullPointerException when
        // the attribute was absent.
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
