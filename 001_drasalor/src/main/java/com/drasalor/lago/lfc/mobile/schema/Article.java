package com.drasalor.lago.lfc.mobile.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for article complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "article", propOrder = {
    "property"
})
public class Article {

    // Unannotated under FIELD access, so each entry becomes a property child element. propOrder
    // must keep listing it, or JAXB rejects the class when the context is built.
    protected List<Property> property;
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute(required = true)
    protected double rp;
    // rp and rrp are primitives. A missing attribute leaves 0.0, which cannot be told apart from
    // an explicit zero. required only shapes the schema and is not checked unless a schema is set
    // on the unmarshaller.
    @XmlAttribute(required = true)
    protected double rrp;

    /**
     * Gets the value of the property property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Property }
     * 
     * 
     */
    public List<Property> getProperty() {
        // Created on first access, so the getter never returns null. A list never touched stays
        // null and marshals no property elements.
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the rp property.
     * 
     */
    public double getRp() {
        return rp;
    }

    /**
     * Sets the value of the rp property.
     * 
     */
    public void setRp(double value) {
        this.rp = value;
    }

    /**
     * Gets the value of the rrp property.
     * 
     */
    public double getRrp() {
        return rrp;
    }

    /**
     * Sets the value of the rrp property.
     * 
     */
    public void setRrp(double value) {
        this.rrp = value;
    }

}
