package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A References element carries a required Category attribute plus any number of Reference
 * children, including none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "reference"
})
@XmlRootElement(name = "References")
public class References {

    @XmlElement(name = "Reference")
    protected List<Reference> reference;
    // JAXB does not enforce required without schema validation. A null category is simply not
    // written.
    @XmlAttribute(name = "Category", required = true)
    protected String category;

    /**
     * Gets the value of the reference property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the reference property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getReference().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link Reference }
     *
     *
     */
    public List<Reference> getReference() {
        // The getter never returns null. An empty list writes no Reference children, the same as a
        // list that was never created.
        if (reference == null) {
            reference = new ArrayList<Reference>();
        }
        return this.reference;
    }

    /**
     * ruft den Wert der category-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCategory() {
        return category;
    }

    /**
     * legt den Wert der category-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCategory(String value) {
        this.category = value;
    }

}
