package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Child order on marshal is identify, keyword, catalog_type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identify",
    "keyword",
    "catalogType"
})
@XmlRootElement(name = "set_keyword")
public class SetKeyword {

    // Must be set before marshal to produce a complete element. Unmarshal without a schema leaves
    // it null when missing.
    @XmlElement(required = true)
    protected Identify identify;
    // Raw text with no whitespace adapter, so surrounding spaces and line breaks are kept exactly.
    @XmlElement(required = true)
    protected String keyword;
    // Optional. A null value omits the catalog_type element.
    @XmlElement(name = "catalog_type")
    protected String catalogType;

    /**
     * Gets the value of the identify property.
     *
     * @return
     *     possible object is
     *     {@link Identify }
     *
     */
    public Identify getIdentify() {
        return identify;
    }

    /**
     * Sets the value of the identify property.
     *
     * @param value
     *     allowed object is
     *     {@link Identify }
     *
     */
    public void setIdentify(Identify value) {
        this.identify = value;
    }

    /**
     * Gets the value of the keyword property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * Sets the value of the keyword property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setKeyword(String value) {
        this.keyword = value;
    }

    /**
     * Gets the value of the catalogType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCatalogType() {
        return catalogType;
    }

    /**
     * Sets the value of the catalogType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCatalogType(String value) {
        this.catalogType = value;
    }
}
