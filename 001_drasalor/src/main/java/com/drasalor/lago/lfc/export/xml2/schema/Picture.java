package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * Bound through fields. propOrder writes CustomFields before Properties and must name every
 * element field, or the JAXB context cannot be built. Both elements are single and optional, and
 * null writes nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customFields",
    "properties"
})
@XmlRootElement(name = "Picture")
public class Picture {

    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    @XmlElement(name = "Properties")
    protected Properties properties;
    // Size, depth and resolution attributes are BigInteger, so any integer fits without overflow.
    // Nothing here checks that they are positive or consistent with each other, and a null value
    // omits the attribute.
    @XmlAttribute(name = "ColorDepth")
    protected BigInteger colorDepth;
    // Whitespace in both external ids is trimmed and collapsed when reading, so "x  1 " becomes "x
    // 1". A value set in code is written as given.
    @XmlAttribute(name = "ExternalID")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String externalID;
    // Horizontal and vertical values are separate attributes. Nothing here derives one from the
    // other or relates DPI to pixel size.
    @XmlAttribute(name = "HorizontalDPI")
    protected BigInteger horizontalDPI;
    @XmlAttribute(name = "HorizontalPixelSize")
    protected BigInteger horizontalPixelSize;
    // Target of the @XmlIDREF fields in PictCmp and PictureId. The value is collapsed on reading,
    // so " P1" and "P1" resolve alike. As an XML ID it must be unique within the document.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    // The name and path attributes carry no adapter, so leading, trailing and repeated spaces
    // survive a round trip unchanged.
    @XmlAttribute(name = "PictFileName")
    protected String pictFileName;
    // Marked required, yet a null value is still omitted on output rather than rejected. Set it
    // before marshalling.
    @XmlAttribute(name = "PictName", required = true)
    protected String pictName;
    @XmlAttribute(name = "PictPath")
    protected String pictPath;
    // pictType and previewType share CMXMLAssetType, and a null value writes no attribute.
    @XmlAttribute(name = "PictType")
    protected CMXMLAssetType pictType;
    // Kept as a collapsed string rather than a number, so "2.10" is written as "2.10" and not
    // reformatted.
    @XmlAttribute(name = "PictVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String pictVersion;
    // The Preview attributes mirror the main picture's attributes one for one, but they are
    // independent fields. Setting one side never updates the other.
    @XmlAttribute(name = "PreviewColorDepth")
    protected BigInteger previewColorDepth;
    @XmlAttribute(name = "PreviewExternalID")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String previewExternalID;
    @XmlAttribute(name = "PreviewHorizontalDPI")
    protected BigInteger previewHorizontalDPI;
    @XmlAttribute(name = "PreviewHorizontalPixelSize")
    protected BigInteger previewHorizontalPixelSize;
    @XmlAttribute(name = "PreviewPath")
    protected String previewPath;
    @XmlAttribute(name = "PreviewType")
    protected CMXMLAssetType previewType;
    @XmlAttribute(name = "PreviewVerticalDPI")
    protected BigInteger previewVerticalDPI;
    @XmlAttribute(name = "PreviewVerticalPixelSize")
    protected BigInteger previewVerticalPixelSize;
    @XmlAttribute(name = "VerticalDPI")
    protected BigInteger verticalDPI;
    @XmlAttribute(name = "VerticalPixelSize")
    protected BigInteger verticalPixelSize;

    /**
     * Gets the value of the customFields property.
     * 
     * @return
     *     possible object is
     *     {@link CustomFields }
     *     
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * Sets the value of the customFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomFields }
     *     
     */
    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the colorDepth property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getColorDepth() {
        return colorDepth;
    }

    /**
     * Sets the value of the colorDepth property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setColorDepth(BigInteger value) {
        this.colorDepth = value;
    }

    /**
     * Gets the value of the externalID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalID() {
        return externalID;
    }

    /**
     * Sets the value of the externalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalID(String value) {
        this.externalID = value;
    }

    /**
     * Gets the value of the horizontalDPI property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getHorizontalDPI() {
        return horizontalDPI;
    }

    /**
     * Sets the value of the horizontalDPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setHorizontalDPI(BigInteger value) {
        this.horizontalDPI = value;
    }

    /**
     * Gets the value of the horizontalPixelSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getHorizontalPixelSize() {
        return horizontalPixelSize;
    }

    /**
     * Sets the value of the horizontalPixelSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setHorizontalPixelSize(BigInteger value) {
        this.horizontalPixelSize = value;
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
        // References in PictCmp and PictureId hold this object, not the string. Changing the id
        // therefore changes what they write on the next marshal.
        this.id = value;
    }

    /**
     * Gets the value of the pictFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPictFileName() {
        return pictFileName;
    }

    /**
     * Sets the value of the pictFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPictFileName(String value) {
        this.pictFileName = value;
    }

    /**
     * Gets the value of the pictName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPictName() {
        return pictName;
    }

    /**
     * Sets the value of the pictName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPictName(String value) {
        this.pictName = value;
    }

    /**
     * Gets the value of the pictPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPictPath() {
        return pictPath;
    }

    /**
     * Sets the value of the pictPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPictPath(String value) {
        this.pictPath = value;
    }

    /**
     * Gets the value of the pictType property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLAssetType }
     *     
     */
    public CMXMLAssetType getPictType() {
        return pictType;
    }

    /**
     * Sets the value of the pictType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLAssetType }
     *     
     */
    public void setPictType(CMXMLAssetType value) {
        this.pictType = value;
    }

    /**
     * Gets the value of the pictVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPictVersion() {
        return pictVersion;
    }

    /**
     * Sets the value of the pictVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPictVersion(String value) {
        this.pictVersion = value;
    }

    /**
     * Gets the value of the previewColorDepth property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPreviewColorDepth() {
        return previewColorDepth;
    }

    /**
     * Sets the value of the previewColorDepth property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPreviewColorDepth(BigInteger value) {
        this.previewColorDepth = value;
    }

    /**
     * Gets the value of the previewExternalID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPreviewExternalID() {
        return previewExternalID;
    }

    /**
     * Sets the value of the previewExternalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPreviewExternalID(String value) {
        this.previewExternalID = value;
    }

    /**
     * Gets the value of the previewHorizontalDPI property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPreviewHorizontalDPI() {
        return previewHorizontalDPI;
    }

    /**
     * Sets the value of the previewHorizontalDPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPreviewHorizontalDPI(BigInteger value) {
        this.previewHorizontalDPI = value;
    }

    /**
     * Gets the value of the previewHorizontalPixelSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPreviewHorizontalPixelSize() {
        return previewHorizontalPixelSize;
    }

    /**
     * Sets the value of the previewHorizontalPixelSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPreviewHorizontalPixelSize(BigInteger value) {
        this.previewHorizontalPixelSize = value;
    }

    /**
     * Gets the value of the previewPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPreviewPath() {
        return previewPath;
    }

    /**
     * Sets the value of the previewPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPreviewPath(String value) {
        this.previewPath = value;
    }

    /**
     * Gets the value of the previewType property.
     * 
     * @return
     *     possible object is
     *     {@link CMXMLAssetType }
     *     
     */
    public CMXMLAssetType getPreviewType() {
        return previewType;
    }

    /**
     * Sets the value of the previewType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CMXMLAssetType }
     *     
     */
    public void setPreviewType(CMXMLAssetType value) {
        this.previewType = value;
    }

    /**
     * Gets the value of the previewVerticalDPI property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPreviewVerticalDPI() {
        return previewVerticalDPI;
    }

    /**
     * Sets the value of the previewVerticalDPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPreviewVerticalDPI(BigInteger value) {
        this.previewVerticalDPI = value;
    }

    /**
     * Gets the value of the previewVerticalPixelSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPreviewVerticalPixelSize() {
        return previewVerticalPixelSize;
    }

    /**
     * Sets the value of the previewVerticalPixelSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPreviewVerticalPixelSize(BigInteger value) {
        this.previewVerticalPixelSize = value;
    }

    /**
     * Gets the value of the verticalDPI property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getVerticalDPI() {
        return verticalDPI;
    }

    /**
     * Sets the value of the verticalDPI property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setVerticalDPI(BigInteger value) {
        this.verticalDPI = value;
    }

    /**
     * Gets the value of the verticalPixelSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getVerticalPixelSize() {
        return verticalPixelSize;
    }

    /**
     * Sets the value of the verticalPixelSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setVerticalPixelSize(BigInteger value) {
        this.verticalPixelSize = value;
    }

}
