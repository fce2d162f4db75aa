package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every bound field must appear in propOrder, or creating the JAXB context fails. The list also
 * fixes output order, so expires always follows valid_from and set_attribute comes last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	    "file",
	    "type",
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
	    "createComponent",
	    "removeFile",
	    "setKeyword",
	    "setAttribute"
				})
@XmlRootElement(name = "import")
public class Import {

	
	// Required in the schema sense only; with no schema on the marshaller a null file is just
	// omitted.
	@XmlElement(required = true)
	protected String file;
	// Same for type: null is left out, and no value check is made here.
	@XmlElement(required = true)
	protected String type;
	// status and workflow items share one list and keep their relative order; each item's class
	// decides its element name.
	@XmlElements({
		@XmlElement(name = "status", required = true, type = Status.class),
		@XmlElement(name = "workflow", required = true, type = Workflow.class)
	})
	protected List<Object> statusOrWorkflow;
	// Unannotated fields map to elements named exactly as the field, so these become name and
	// info.
	protected String name;
	protected String info;
	
	// All stored_* values are strings, so numbers and dates pass through untouched. A width of
	// 1200 is written as the text "1200" and never parsed or range checked.
	@XmlElement(name = "stored_createdby")
	protected String storedCreatedby;
	@XmlElement(name = "stored_createdon")
	protected String storedCreatedon;
	@XmlElement(name = "stored_filename")
	protected String storedFilename;
	@XmlElement(name = "stored_format")
	protected String storedFormat;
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
	// The file size is text as well, so any unit or format given is kept as is.
	@XmlElement(name = "stored_filesize")
	protected String storedFilesize;
	
	// Element names equal the field names here; null omits each element, an empty string writes an
	// empty one.
	protected String layout;
	protected String temporary;
	protected String colorcor;
        
	// Flags are held as text, not booleans, so any string is written as given and nothing is
	// normalized.
	@XmlElement(name = "visible_for_all")
        protected String visibleForAll;
	@XmlElement(name = "dont_use")
	protected String dontUse;
	// valid_from and expires are plain strings; no date format is checked or converted here.
	@XmlElement(name = "valid_from")
	protected String validFrom;
	// Named by the field, so the element is expires; it is placed right after valid_from by
	// propOrder.
	protected String expires;
	
	// Unannotated list: each Field becomes a field element directly under import, in list order.
	protected List<Field> field;
	// At most one assign; null omits it. Its own element order is fixed by Assign.
	protected Assign assign;
	
	// At most one create_component, written after assign and before remove_file.
	@XmlElement(name = "create_component")
	protected CreateComponent createComponent;
	// At most one remove_file; null leaves it out.
	@XmlElement(name = "remove_file")
	protected RemoveFile removeFile;
	
	// Repeated element: one set_keyword per list item, in list order.
	@XmlElement(name = "set_keyword")
	protected List<SetKeyword> setKeyword;
	// Repeated element: one set_attribute per list item, always written after every set_keyword.
	@XmlElement(name = "set_attribute")
	protected List<SetAttribute> setAttribute;
	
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
	 * Gets the value of the type property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the statusOrWorkflow property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the statusOrWorkflow property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getStatusOrWorkflow().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Workflow }
	 * {@link Status }
	 * 
	 * 
	 */
	public List<Object> getStatusOrWorkflow() {
		// Created lazily so callers can add directly; an empty list writes neither status nor
		// workflow.
		if (statusOrWorkflow == null) {
			statusOrWorkflow = new ArrayList<Object>();
		}
		return this.statusOrWorkflow;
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
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the field property.
	 * 
	 * <p>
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
	 * 
	 */
	public List<Field> getField() {
		// Same lazy creation as the other lists; the returned list is live.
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
	 * Gets the value of the createComponent property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link CreateComponent }
	 *     
	 */
	public CreateComponent getCreateComponent() {
		return createComponent;
	}

	/**
	 * Sets the value of the createComponent property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link CreateComponent }
	 *     
	 */
	public void setCreateComponent(CreateComponent value) {
		this.createComponent = value;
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
        
        // Live list of set_keyword entries, created on first call. There is no setter, so add to
        // the returned list.
        public List<SetKeyword> getSetKeyword() {
                if(setKeyword == null) {
                    setKeyword = new ArrayList<SetKeyword>();
                }
                return setKeyword;
        }

        // Same for set_attribute: never null, and changes to the returned list are what gets
        // marshalled.
        public List<SetAttribute> getSetAttribute() {
                if(setAttribute == null) {
                    setAttribute = new ArrayList<SetAttribute>();
                }
                return setAttribute;
        }

}
