package com.drasalor.msc.glyphs.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *       &lt;attribute name="glyph" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Glyph")
public class Glyph {

    /**
     * Both attributes take their XML names from the field names, "glyph" and "value". Renaming a
     * field changes the XML it matches.
     */
    @XmlAttribute(required = true)
    protected String glyph;
    @XmlAttribute(required = true)
    protected String value;

    /**
     * Ruft den Wert der glyph-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGlyph() {
        // Returns null when the attribute is absent, because nothing checks "required" during
        // unmarshalling.
        return glyph;
    }

    /**
     * Legt den Wert der glyph-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setGlyph(String value) {
        this.glyph = value;
    }

    /**
     * Ruft den Wert der value-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Legt den Wert der value-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

}
