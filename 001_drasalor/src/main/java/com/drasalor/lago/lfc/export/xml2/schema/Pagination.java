package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for Pagination element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Pagination")
public class Pagination {

    /**
     * All four attributes are required, yet every field starts null and the setters accept null;
     * only schema validation would catch a missing one. For FirstPage, use intValueExact to fail
     * on values too large for int rather than truncate them.
     */
    @XmlAttribute(name = "FirstPage", required = true)
    protected BigInteger firstPage;
    /**
     * FolioVersion is a plain string here, not an IDREF, so no link to a FolioVersion object is
     * checked.
     */
    @XmlAttribute(name = "FolioVersion", required = true)
    protected String folioVersion;
    /**
     * Prefix and Suffix have no adapter, so surrounding spaces stay; a prefix of "S " keeps its
     * trailing blank.
     */
    @XmlAttribute(name = "Prefix", required = true)
    protected String prefix;
    @XmlAttribute(name = "Suffix", required = true)
    protected String suffix;

    /**
     * Gets the value of the firstPage property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getFirstPage() {
        return firstPage;
    }

    /**
     * Sets the value of the firstPage property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setFirstPage(BigInteger value) {
        this.firstPage = value;
    }

    /**
     * Gets the value of the folioVersion property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFolioVersion() {
        return folioVersion;
    }

    /**
     * Sets the value of the folioVersion property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFolioVersion(String value) {
        this.folioVersion = value;
    }

    /**
     * Gets the value of the prefix property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets the value of the prefix property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPrefix(String value) {
        this.prefix = value;
    }

    /**
     * Gets the value of the suffix property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Sets the value of the suffix property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSuffix(String value) {
        this.suffix = value;
    }
}
