package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for Page element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "rasterFields"
})
@XmlRootElement(name = "Page")
public class Page {

    // These are written in propOrder, CustomFields before RasterFields. Each is optional and left
    // out when null.
    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "RasterFields")
    protected RasterFields rasterFields;
    // PageLayout has no adapter, so whitespace is kept as read, unlike the collapsed id attributes
    // in sibling classes.
    @XmlAttribute(name = "PageLayout")
    protected String pageLayout;
    // Null leaves the PageLayoutType attribute out.
    @XmlAttribute(name = "PageLayoutType")
    protected CMXMLPageLayoutType pageLayoutType;
    // BigInteger has no upper bound, so a page number beyond long range, such as
    // 9223372036854775808, still round-trips. Convert with intValueExact or longValueExact to get
    // an ArithmeticException instead of a silently truncated value. PageNumber is required, but
    // nothing here rejects null.
    @XmlAttribute(name = "PageNumber", required = true)
    protected BigInteger pageNumber;

    /**
     * Gets the value of the customFields property.
     *
     * @return possible object is {@link CustomFields }
     *
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * Sets the value of the customFields property.
     *
     * @param value allowed object is {@link CustomFields }
     *
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * Gets the value of the rasterFields property.
     *
     * @return possible object is {@link RasterFields }
     *
     */
    public RasterFields getRasterFields() {
        return rasterFields;
    }

    /**
     * Sets the value of the rasterFields property.
     *
     * @param value allowed object is {@link RasterFields }
     *
     */
    public void setRasterFields(RasterFields value) {
        this.rasterFields = value;
    }

    /**
     * Gets the value of the pageLayout property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPageLayout() {
        return pageLayout;
    }

    /**
     * Sets the value of the pageLayout property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPageLayout(String value) {
        this.pageLayout = value;
    }

    /**
     * Gets the value of the pageLayoutType property.
     *
     * @return possible object is {@link CMXMLPageLayoutType }
     *
     */
    public CMXMLPageLayoutType getPageLayoutType() {
        return pageLayoutType;
    }

    /**
     * Sets the value of the pageLayoutType property.
     *
     * @param value allowed object is {@link CMXMLPageLayoutType }
     *
     */
    public void setPageLayoutType(CMXMLPageLayoutType value) {
        this.pageLayoutType = value;
    }

    /**
     * Gets the value of the pageNumber property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets the value of the pageNumber property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setPageNumber(BigInteger value) {
        this.pageNumber = value;
    }
}
