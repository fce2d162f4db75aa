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
 *         &lt;element ref="{}Attrib" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Delimiter" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "attrib"
})
@XmlRootElement(name = "Prefix")
public class Prefix {

    // Attrib elements in document order. The field stays null until one is read or getAttrib is
    // called, even though the schema requires at least one.
    @XmlElement(name = "Attrib", required = true)
    protected List<Attrib> attrib;
    // This attribute is optional and is null when absent. Nothing here supplies a default
    // delimiter.
    @XmlAttribute(name = "Delimiter")
    protected String delimiter;

    /**
     * Gets the value of the attrib property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the attrib property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAttrib().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Attrib }
     *
     *
     */
    public List<Attrib> getAttrib() {
        // The list is created on first access so callers never get null. Later calls return the
        // same instance, and changes to it are marshalled.
        if (attrib == null) {
            attrib = new ArrayList<Attrib>();
        }
        return this.attrib;
    }

    /**
     * Ruft den Wert der delimiter-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Legt den Wert der delimiter-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDelimiter(String value) {
        this.delimiter = value;
    }

}
