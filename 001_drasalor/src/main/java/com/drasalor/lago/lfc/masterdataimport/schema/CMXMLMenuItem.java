package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for CMXMLMenuItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLMenuItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Value" type="{CMCatalogs}CMXMLMenuItemValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="ImportName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ParentId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLMenuItem", propOrder = {
    "value"
})
public class CMXMLMenuItem {

    // Holds the repeated Value child elements in document order. The setters' parameter is also
    // called value but never refers to this list.
    @XmlElement(name = "Value")
    protected List<CMXMLMenuItemValue> value;
    // A primitive int covering the xs:int range. A missing Id reads as 0 without schema
    // validation, so 0 cannot signal absence.
    @XmlAttribute(name = "Id", required = true)
    protected int id;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    // An Integer, so an absent ParentId is null and distinct from ParentId="0". It is not checked
    // against any Id in this class.
    @XmlAttribute(name = "ParentId")
    protected Integer parentId;

    /**
     * Gets the value of the value property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the value property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CMXMLMenuItemValue }
     * 
     * 
     */
    public List<CMXMLMenuItemValue> getValue() {
        // Created on first access, so this never returns null. Repeated calls return the same
        // list.
        if (value == null) {
            value = new ArrayList<CMXMLMenuItemValue>();
        }
        return this.value;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        // Returns 0 both for Id="0" and for a missing attribute.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        // The parameter shadows the list field of the same name. The assignment sets id only.
        this.id = value;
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

    /**
     * Gets the value of the parentId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getParentId() {
        // Returns null for a top-level item without ParentId. Unboxing to int throws
        // NullPointerException.
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setParentId(Integer value) {
        this.parentId = value;
    }

}
