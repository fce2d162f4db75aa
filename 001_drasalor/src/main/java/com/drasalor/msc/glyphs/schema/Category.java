package com.drasalor.msc.glyphs.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{}Prefix"/>
 *         &lt;element ref="{}Postfix"/>
 *       &lt;/sequence>
 *       &lt;attribute name="catvalue" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "prefix",
        "postfix"
})
@XmlRootElement(name = "Category")
public class Category {

    // Prefix and Postfix are single elements written in propOrder order, Prefix first. Reordering
    // propOrder changes the element order in the output.
    @XmlElement(name = "Prefix", required = true)
    protected Prefix prefix;
    @XmlElement(name = "Postfix", required = true)
    protected Postfix postfix;
    // No name is given, so the XML attribute is named after the field, "catvalue". Renaming the
    // field changes which attribute is read and written.
    @XmlAttribute(required = true)
    protected String catvalue;

    /**
     * Ruft den Wert der prefix-Eigenschaft ab.
     *
     * @return possible object is {@link Prefix }
     *
     */
    public Prefix getPrefix() {
        // Returns null when no Prefix element was read and none was set.
        return prefix;
    }

    /**
     * Legt den Wert der prefix-Eigenschaft fest.
     *
     * @param value allowed object is {@link Prefix }
     *
     */
    public void setPrefix(Prefix value) {
        this.prefix = value;
    }

    /**
     * Ruft den Wert der postfix-Eigenschaft ab.
     *
     * @return possible object is {@link Postfix }
     *
     */
    public Postfix getPostfix() {
        // Returns null when no Postfix element was read and none was set.
        return postfix;
    }

    /**
     * Legt den Wert der postfix-Eigenschaft fest.
     *
     * @param value allowed object is {@link Postfix }
     *
     */
    public void setPostfix(Postfix value) {
        this.postfix = value;
    }

    /**
     * Ruft den Wert der catvalue-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCatvalue() {
        return catvalue;
    }

    /**
     * Legt den Wert der catvalue-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCatvalue(String value) {
        this.catvalue = value;
    }

}
