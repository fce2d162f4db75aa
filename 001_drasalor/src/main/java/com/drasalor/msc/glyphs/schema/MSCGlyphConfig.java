package com.drasalor.msc.glyphs.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Category" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ProjectType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="catfield" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "category"
})
@XmlRootElement(name = "MSCGlyphConfig")
public class MSCGlyphConfig {

    // Category elements in document order. The field stays null until one is read or getCategory
    // is called.
    @XmlElement(name = "Category", required = true)
    protected List<Category> category;
    // This attribute is optional and is null when absent.
    @XmlAttribute(name = "ProjectType")
    protected String projectType;
    // No name is given, so the XML attribute is named "catfield" after the field. A missing
    // attribute leaves this null.
    @XmlAttribute(required = true)
    protected String catfield;

    /**
     * Gets the value of the category property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the category property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCategory().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Category }
     *
     *
     */
    public List<Category> getCategory() {
        // The list is created on first access so callers never get null. Later calls return the
        // same instance, and changes to it are marshalled.
        if (category == null) {
            category = new ArrayList<Category>();
        }
        return this.category;
    }

    /**
     * Ruft den Wert der projectType-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProjectType() {
        return projectType;
    }

    /**
     * Legt den Wert der projectType-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProjectType(String value) {
        this.projectType = value;
    }

    /**
     * Ruft den Wert der catfield-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCatfield() {
        return catfield;
    }

    /**
     * Legt den Wert der catfield-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCatfield(String value) {
        this.catfield = value;
    }

}
