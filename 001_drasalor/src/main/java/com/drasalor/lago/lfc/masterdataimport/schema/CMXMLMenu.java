package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for CMXMLMenu complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CMXMLMenu">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Item" type="{CMCatalogs}CMXMLMenuItem" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Deleted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Global" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ImportName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ParentName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Type" use="required" type="{CMCatalogs}CMXMLFieldType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLMenu", propOrder = {
    "item"
})
public class CMXMLMenu {

    // Each Item child is bound directly into this list in document order, without a wrapper
    // element. Field access means JAXB fills it without calling getItem().
    @XmlElement(name = "Item")
    protected List<CMXMLMenuItem> item;
    // A wrapper type, so an absent Deleted attribute is null, not false.
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    // A primitive boolean, so a missing Global attribute reads as false when no schema is
    // enforced. Marshalling always writes Global, even when it was absent on input.
    @XmlAttribute(name = "Global", required = true)
    protected boolean global;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // Required only in the schema. Without validation, a missing Name leaves this null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    // Optional, and null when absent. It is held as a plain name and is not resolved to another
    // CMXMLMenu here.
    @XmlAttribute(name = "ParentName")
    protected String parentName;
    // Uses the same CMXMLFieldType as field definitions. Required in the schema but null if absent
    // from unvalidated input.
    @XmlAttribute(name = "Type", required = true)
    protected CMXMLFieldType type;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CMXMLMenuItem }
     * 
     * 
     */
    public List<CMXMLMenuItem> getItem() {
        // Created lazily, so the result is never null. An absent list and an empty one marshal
        // identically, with no Item elements.
        if (item == null) {
            item = new ArrayList<CMXMLMenuItem>();
        }
        return this.item;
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
        // Returns null when Deleted was not given. Unboxing it throws NullPointerException.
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
     * Gets the value of the global property.
     * 
     */
    public boolean isGlobal() {
        // Returns false both for Global="false" and for a missing attribute.
        return global;
    }

    /**
     * Sets the value of the global property.
     * 
     */
    public void setGlobal(boolean value) {
        this.global = value;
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
     * Gets the value of the parentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * Sets the value of the parentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentName(String value) {
        this.parentName = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLFieldType }
     *     
     */
    public CMXMLFieldType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLFieldType }
     *     
     */
    public void setType(CMXMLFieldType value) {
        this.type = value;
    }

}
