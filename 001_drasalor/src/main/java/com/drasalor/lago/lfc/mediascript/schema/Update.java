package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder must name every element field by its Java name. A renamed field that is not updated
 * here makes context creation fail. Marshal writes the elements in exactly this order. Attributes
 * do not appear in the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identify",
    "file",
    "statusOrWorkflow",
    "name",
    "info",
    "storedCreatedby",
    "storedCreatedon",
    "storedFilename",
    "storedFormat",
    "storedPixelwidth",
    "storedPixelheight",
    "storedPhysicalwidth",
    "storedPhysicalheight",
    "storedColordepth",
    "storedResolution",
    "storedFilesize",
    "layout",
    "temporary",
    "colorcor",
    "visibleForAll",
    "dontUse",
    "validFrom",
    "expires",
    "field",
    "assign",
    "removeFile",
    "ignoreMissingFiles",
    "setAttribute"
})
@XmlRootElement(name = "update")
public class Update {

    // An attribute of update, not the Undelete class. The normalizing adapter turns tabs, CR and
    // LF into spaces on read but does not trim them, so "a\tb" becomes "a b".
    @XmlAttribute
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String undelete;
    // Without schema validation, a missing identify unmarshals as null.
    @XmlElement(required = true)
    protected Identify identify;
    // With no annotation, the element name is the field name, so this reads the file element. The
    // value is kept as raw text.
    protected String file;
    // status and workflow elements may be mixed and repeated. Their relative order is kept, and
    // each item is a Status or a Workflow.
    @XmlElements({
        @XmlElement(name = "status", type = Status.class),
        @XmlElement(name = "workflow", type = Workflow.class)
    })
    protected List<Object> statusOrWorkflow;
    // The element name is taken from the field name: name.
    protected String name;
    // The element name is taken from the field name: info.
    protected String info;
    // All stored_ values are plain strings with no parsing or whitespace adapter. A value such as
    // " 1024" keeps its leading space.
    @XmlElement(name = "stored_createdby")
    protected String storedCreatedby;
    @XmlElement(name = "stored_createdon")
    protected String storedCreatedon;
    @XmlElement(name = "stored_filename")
    protected String storedFilename;
    @XmlElement(name = "stored_format")
    protected String storedFormat;
    // The pixel size is text, not a number, so "1024" and "1024px" both unmarshal without error.
    @XmlElement(name = "stored_pixelwidth")
    protected String storedPixelwidth;
    @XmlElement(name = "stored_pixelheight")
    protected String storedPixelheight;
    @XmlElement(name = "stored_physicalwidth")
    protected String storedPhysicalwidth;
    @XmlElement(name = "stored_physicalheight")
    protected String storedPhysicalheight;
    @XmlElement(name = "stored_colordepth")
    protected String storedColordepth;
    @XmlElement(name = "stored_resolution")
    protected String storedResolution;
    // The file size is text, so no overflow or range check happens here.
    @XmlElement(name = "stored_filesize")
    protected String storedFilesize;
    // Element name layout. The value is kept as raw text with no conversion.
    protected String layout;
    // Element name temporary. The text is not converted to a boolean.
    protected String temporary;
    // Element name colorcor. The value is kept as raw text.
    protected String colorcor;
    // The flag value is text. No boolean conversion takes place in this class.
    @XmlElement(name = "visible_for_all")
    protected String visibleForAll;
    @XmlElement(name = "dont_use")
    protected String dontUse;
    // Dates stay as text. No format is checked on read or write.
    @XmlElement(name = "valid_from")
    protected String validFrom;
    // Element name expires. The text is not parsed as a date.
    protected String expires;
    // Element name field, which may repeat. Items keep document order.
    protected List<Field> field;
    // At most one assign element. Null omits it.
    protected Assign assign;
    // Presence flag only. A non-null empty object writes remove_file, and null writes nothing.
    @XmlElement(name = "remove_file")
    protected RemoveFile removeFile;
    // A single optional ignore_missing_files element. Null omits it.
    @XmlElement(name = "ignore_missing_files")
    protected IgnoreMissingFiles ignoreMissingFiles;
    // Repeats once per set_attribute element, in document order.
    @XmlElement(name = "set_attribute")
    protected List<SetAttribute> setAttribute;

    /**
     * Gets the value of the undelete property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUndelete() {
        return undelete;
    }

    /**
     * Sets the value of the undelete property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUndelete(String value) {
        this.undelete = value;
    }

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
     * Gets the value of the file property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the value of the file property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFile(String value) {
        this.file = value;
    }

    /**
     * Gets the value of the statusOrWorkflow property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the statusOrWorkflow property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStatusOrWorkflow().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Status }
     * {@link Workflow }
     *
     *
     */
    public List<Object> getStatusOrWorkflow() {
        // Lazily created like the other lists, and returned as the live list.
        if (statusOrWorkflow == null) {
            statusOrWorkflow = new ArrayList<Object>();
        }
        return statusOrWorkflow;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the info property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInfo(String value) {
        this.info = value;
    }

    /**
     * Gets the value of the storedCreatedby property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredCreatedby() {
        return storedCreatedby;
    }

    /**
     * Sets the value of the storedCreatedby property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredCreatedby(String value) {
        this.storedCreatedby = value;
    }

    /**
     * Gets the value of the storedCreatedon property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredCreatedon() {
        return storedCreatedon;
    }

    /**
     * Sets the value of the storedCreatedon property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredCreatedon(String value) {
        this.storedCreatedon = value;
    }

    /**
     * Gets the value of the storedFilename property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredFilename() {
        return storedFilename;
    }

    /**
     * Sets the value of the storedFilename property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredFilename(String value) {
        this.storedFilename = value;
    }

    /**
     * Gets the value of the storedFormat property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredFormat() {
        return storedFormat;
    }

    /**
     * Sets the value of the storedFormat property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredFormat(String value) {
        this.storedFormat = value;
    }

    /**
     * Gets the value of the storedPixelwidth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredPixelwidth() {
        return storedPixelwidth;
    }

    /**
     * Sets the value of the storedPixelwidth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredPixelwidth(String value) {
        this.storedPixelwidth = value;
    }

    /**
     * Gets the value of the storedPixelheight property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredPixelheight() {
        return storedPixelheight;
    }

    /**
     * Sets the value of the storedPixelheight property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredPixelheight(String value) {
        this.storedPixelheight = value;
    }

    /**
     * Gets the value of the storedPhysicalwidth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredPhysicalwidth() {
        return storedPhysicalwidth;
    }

    /**
     * Sets the value of the storedPhysicalwidth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredPhysicalwidth(String value) {
        this.storedPhysicalwidth = value;
    }

    /**
     * Gets the value of the storedPhysicalheight property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredPhysicalheight() {
        return storedPhysicalheight;
    }

    /**
     * Sets the value of the storedPhysicalheight property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredPhysicalheight(String value) {
        this.storedPhysicalheight = value;
    }

    /**
     * Gets the value of the storedColordepth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredColordepth() {
        return storedColordepth;
    }

    /**
     * Sets the value of the storedColordepth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredColordepth(String value) {
        this.storedColordepth = value;
    }

    /**
     * Gets the value of the storedResolution property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredResolution() {
        return storedResolution;
    }

    /**
     * Sets the value of the storedResolution property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredResolution(String value) {
        this.storedResolution = value;
    }

    /**
     * Gets the value of the storedFilesize property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStoredFilesize() {
        return storedFilesize;
    }

    /**
     * Sets the value of the storedFilesize property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStoredFilesize(String value) {
        this.storedFilesize = value;
    }

    /**
     * Gets the value of the layout property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLayout() {
        return layout;
    }

    /**
     * Sets the value of the layout property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLayout(String value) {
        this.layout = value;
    }

    /**
     * Gets the value of the temporary property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTemporary() {
        return temporary;
    }

    /**
     * Sets the value of the temporary property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTemporary(String value) {
        this.temporary = value;
    }

    /**
     * Gets the value of the colorcor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getColorcor() {
        return colorcor;
    }

    /**
     * Sets the value of the colorcor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setColorcor(String value) {
        this.colorcor = value;
    }

    /**
     * Gets the value of the visibleForAll property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVisibleForAll() {
        return visibleForAll;
    }

    /**
     * Sets the value of the visibleForAll property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVisibleForAll(String value) {
        this.visibleForAll = value;
    }

    /**
     * Gets the value of the dontUse property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDontUse() {
        return dontUse;
    }

    /**
     * Sets the value of the dontUse property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDontUse(String value) {
        this.dontUse = value;
    }

    /**
     * Gets the value of the validFrom property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * Sets the value of the validFrom property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setValidFrom(String value) {
        this.validFrom = value;
    }

    /**
     * Gets the value of the expires property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExpires() {
        return expires;
    }

    /**
     * Sets the value of the expires property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExpires(String value) {
        this.expires = value;
    }

    /**
     * Gets the value of the field property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the field property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Field }
     *
     */
    public List<Field> getField() {
        // Never returns null. Entries added here are marshalled.
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return this.field;
    }

    /**
     * Gets the value of the assign property.
     *
     * @return
     *     possible object is
     *     {@link Assign }
     *
     */
    public Assign getAssign() {
        return assign;
    }

    /**
     * Sets the value of the assign property.
     *
     * @param value
     *     allowed object is
     *     {@link Assign }
     *
     */
    public void setAssign(Assign value) {
        this.assign = value;
    }

    /**
     * Gets the value of the removeFile property.
     *
     * @return
     *     possible object is
     *     {@link RemoveFile }
     *
     */
    public RemoveFile getRemoveFile() {
        return removeFile;
    }

    /**
     * Sets the value of the removeFile property.
     *
     * @param value
     *     allowed object is
     *     {@link RemoveFile }
     *
     */
    public void setRemoveFile(RemoveFile value) {
        this.removeFile = value;
    }

    /**
     * Gets the value of the ignoreMissingFiles property.
     *
     * @return
     *     possible object is
     *     {@link IgnoreMissingFiles }
     *
     */
    public IgnoreMissingFiles getIgnoreMissingFiles() {
        return ignoreMissingFiles;
    }

    /**
     * Sets the value of the ignoreMissingFiles property.
     *
     * @param value
     *     allowed object is
     *     {@link IgnoreMissingFiles }
     *
     */
    public void setIgnoreMissingFiles(IgnoreMissingFiles value) {
        this.ignoreMissingFiles = value;
    }

    /**
     * Gets the value of the setAttribute property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the setAttribute property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSetAttribute().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SetAttribute }
     *
     */
    public List<SetAttribute> getSetAttribute() {
        // Never returns null. An empty list writes no set_attribute elements.
        if (setAttribute == null) {
            setAttribute = new ArrayList<SetAttribute>();
        }
        return this.setAttribute;
    }
}
