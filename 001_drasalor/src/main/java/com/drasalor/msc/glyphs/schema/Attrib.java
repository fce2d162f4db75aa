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
 *         &lt;element ref="{}Glyph" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="TypeName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "glyph"
})
@XmlRootElement(name = "Attrib")
public class Attrib {

    // Glyph elements in document order. The field stays null until a Glyph is read or getGlyph is
    // called, even though the schema requires one.
    @XmlElement(name = "Glyph", required = true)
    protected List<Glyph> glyph;
    // "required" describes the schema only. Without schema validation, a document lacking TypeName
    // leaves this field null.
    @XmlAttribute(name = "TypeName", required = true)
    protected String typeName;

    /**
     * Gets the value of the glyph property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the glyph property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getGlyph().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Glyph }
     *
     *
     */
    public List<Glyph> getGlyph() {
        // The list is created on first access so callers never get null. The same instance is then
        // kept and returned on every call, so changes to it are marshalled.
        if (glyph == null) {
            glyph = new ArrayList<Glyph>();
        }
        return this.glyph;
    }

    /**
     * Ruft den Wert der typeName-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Legt den Wert der typeName-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTypeName(String value) {
        this.typeName = value;
    }

}
