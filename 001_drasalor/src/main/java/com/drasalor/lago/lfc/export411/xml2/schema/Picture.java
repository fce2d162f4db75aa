/*
 * Maps a Picture element: one optional CustomFields child and a flat set of attributes for a main
 * image, plus a parallel set prefixed Preview, each with path, type, external ID, colour depth,
 * and DPI and pixel size per axis. The Id attribute is declared with @XmlID, so other bound
 * objects can point at a Picture through @XmlIDREF fields. With FIELD access JAXB binds the fields
 * directly, and the accessors are plain get and set pairs with no checks or conversion.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "customFields"
})
@XmlRootElement(name = "Picture")
public class Picture {

    // The only child element; when null, no CustomFields element is written.
    @XmlElement(name = "CustomFields")
    protected CustomFields customFields;
    // BigInteger leaves the range unbounded; null means the attribute is absent, and JAXB leaves
    // it out on writing.
    @XmlAttribute(name = "ColorDepth")
    protected BigInteger colorDepth;
    // Collapsed on reading: leading and trailing whitespace is dropped and inner runs become one
    // space, so "  X   7 " is stored as "X 7".
    @XmlAttribute(name = "ExternalID")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String externalID;
    @XmlAttribute(name = "HorizontalDPI")
    protected BigInteger horizontalDPI;
    @XmlAttribute(name = "HorizontalPixelSize")
    protected BigInteger horizontalPixelSize;
    // Key for IDREF lookup: JAXB records these values while reading, so reference fields elsewhere
    // can resolve to this Picture. XML ID rules expect each value to be unique within one
    // document.
    @XmlAttribute(name = "Id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    // Unlike the ID fields, no adapter is applied, so whitespace in file names and paths is kept
    // exactly as read.
    @XmlAttribute(name = "PictFileName")
    protected String pictFileName;
    // Declared required for the schema, yet nothing in this class stops it from being null.
    @XmlAttribute(name = "PictName", required = true)
    protected String pictName;
    @XmlAttribute(name = "PictPath")
    protected String pictPath;
    @XmlAttribute(name = "PictType")
    protected CMXMLAssetType pictType;
    // Collapsed on reading like the ID fields, so a version text keeps no edge or repeated
    // whitespace.
    @XmlAttribute(name = "PictVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String pictVersion;
    // The Preview attributes mirror the main-image ones one for one; a null in any of them is
    // written as an absent attribute.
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

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields value) {
        this.customFields = value;
    }

    public BigInteger getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(BigInteger value) {
        this.colorDepth = value;
    }

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String value) {
        this.externalID = value;
    }

    public BigInteger getHorizontalDPI() {
        return horizontalDPI;
    }

    public void setHorizontalDPI(BigInteger value) {
        this.horizontalDPI = value;
    }

    public BigInteger getHorizontalPixelSize() {
        return horizontalPixelSize;
    }

    public void setHorizontalPixelSize(BigInteger value) {
        this.horizontalPixelSize = value;
    }

    // Returns the raw ID string that IDREF fields in other objects are matched against.
    public String getId() {
        return id;
    }

    // Reference fields hold this object rather than its ID text, so after a change they write the
    // new value, because the ID is taken from the target at writing time.
    public void setId(String value) {
        this.id = value;
    }

    public String getPictFileName() {
        return pictFileName;
    }

    public void setPictFileName(String value) {
        this.pictFileName = value;
    }

    public String getPictName() {
        return pictName;
    }

    public void setPictName(String value) {
        this.pictName = value;
    }

    public String getPictPath() {
        return pictPath;
    }

    public void setPictPath(String value) {
        this.pictPath = value;
    }

    public CMXMLAssetType getPictType() {
        return pictType;
    }

    public void setPictType(CMXMLAssetType value) {
        this.pictType = value;
    }

    public String getPictVersion() {
        return pictVersion;
    }

    public void setPictVersion(String value) {
        this.pictVersion = value;
    }

    public BigInteger getPreviewColorDepth() {
        return previewColorDepth;
    }

    public void setPreviewColorDepth(BigInteger value) {
        this.previewColorDepth = value;
    }

    public String getPreviewExternalID() {
        return previewExternalID;
    }

    public void setPreviewExternalID(String value) {
        this.previewExternalID = value;
    }

    public BigInteger getPreviewHorizontalDPI() {
        return previewHorizontalDPI;
    }

    public void setPreviewHorizontalDPI(BigInteger value) {
        this.previewHorizontalDPI = value;
    }

    public BigInteger getPreviewHorizontalPixelSize() {
        return previewHorizontalPixelSize;
    }

    public void setPreviewHorizontalPixelSize(BigInteger value) {
        this.previewHorizontalPixelSize = value;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String value) {
        this.previewPath = value;
    }

    public CMXMLAssetType getPreviewType() {
        return previewType;
    }

    public void setPreviewType(CMXMLAssetType value) {
        this.previewType = value;
    }

    public BigInteger getPreviewVerticalDPI() {
        return previewVerticalDPI;
    }

    public void setPreviewVerticalDPI(BigInteger value) {
        this.previewVerticalDPI = value;
    }

    public BigInteger getPreviewVerticalPixelSize() {
        return previewVerticalPixelSize;
    }

    public void setPreviewVerticalPixelSize(BigInteger value) {
        this.previewVerticalPixelSize = value;
    }

    public BigInteger getVerticalDPI() {
        return verticalDPI;
    }

    public void setVerticalDPI(BigInteger value) {
        this.verticalDPI = value;
    }

    public BigInteger getVerticalPixelSize() {
        return verticalPixelSize;
    }

    public void setVerticalPixelSize(BigInteger value) {
        this.verticalPixelSize = value;
    }

}
