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
 * A folder node. Folders holds further Folder elements, so the structure is a tree of unbounded
 * depth, and recursive walks follow that depth. propOrder writes FolderItems, then Folders, then
 * CustomFields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folderItems", "folders", "customFields" })
@XmlRootElement(name = "Folder")
public class Folder {

	@XmlElement(name = "FolderItems")
	protected FolderItems folderItems;
	@XmlElement(name = "Folders")
	protected Folders folders;
	@XmlElement(name = "CustomFields")
	protected CustomFields customFields;
	// Deleted, Enabled and Modified are null when their attribute is absent, so readers must
	// handle that case separately from an explicit value.
	@XmlAttribute(name = "Deleted")
	protected CMXMLBoolean deleted;
	@XmlAttribute(name = "Enabled")
	protected CMXMLBoolean enabled;
	// Unlike FolderItem.Id, this Id is an XML ID. It must be unique across the whole document, not
	// only among folders, and IDREF attributes can resolve to a folder.
	@XmlAttribute(name = "Id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	protected String id;
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;
	// Name is required only in the schema. It has no whitespace adapter, so leading and trailing
	// blanks in a name survive reading.
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	// Number is unbounded, and no default is set, so an absent attribute reads as null.
	@XmlAttribute(name = "Number")
	protected BigInteger number;
	// Status is null when the attribute is absent. No default value is filled in.
	@XmlAttribute(name = "Status")
	protected CMXMLMaintenanceStatus status;
	// ValidFrom and ValidTo are collapsed strings, not date types, so JAXB does no date parsing or
	// format check. " x " reads as "x", and any comparison needs parsing by the caller.
	@XmlAttribute(name = "ValidFrom")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String validFrom;
	@XmlAttribute(name = "ValidTo")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String validTo;

	/**
	 * Gets the value of the folderItems property.
	 * 
	 * @return possible object is {@link FolderItems }
	 * 
	 */
	public FolderItems getFolderItems() {
		return folderItems;
	}

	/**
	 * Sets the value of the folderItems property.
	 * 
	 * @param value
	 *            allowed object is {@link FolderItems }
	 * 
	 */
	public void setFolderItems(FolderItems value) {
		this.folderItems = value;
	}

	/**
	 * Gets the value of the folders property.
	 * 
	 * @return possible object is {@link Folders }
	 * 
	 */
	public Folders getFolders() {
		return folders;
	}

	/**
	 * Sets the value of the folders property.
	 * 
	 * @param value
	 *            allowed object is {@link Folders }
	 * 
	 */
	public void setFolders(Folders value) {
		this.folders = value;
	}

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
	 * @param value
	 *            allowed object is {@link CustomFields }
	 * 
	 */
	public void setCustomFields(CustomFields value) {
		this.customFields = value;
	}

	/**
	 * Gets the value of the deleted property.
	 * 
	 * @return possible object is {@link CMXMLBoolean }
	 * 
	 */
	public CMXMLBoolean getDeleted() {
		return deleted;
	}

	/**
	 * Sets the value of the deleted property.
	 * 
	 * @param value
	 *            allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setDeleted(CMXMLBoolean value) {
		this.deleted = value;
	}

	/**
	 * Gets the value of the enabled property.
	 * 
	 * @return possible object is {@link CMXMLBoolean }
	 * 
	 */
	public CMXMLBoolean getEnabled() {
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 * 
	 * @param value
	 *            allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setEnabled(CMXMLBoolean value) {
		this.enabled = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the modified property.
	 * 
	 * @return possible object is {@link CMXMLBoolean }
	 * 
	 */
	public CMXMLBoolean getModified() {
		return modified;
	}

	/**
	 * Sets the value of the modified property.
	 * 
	 * @param value
	 *            allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setModified(CMXMLBoolean value) {
		this.modified = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the number property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getNumber() {
		return number;
	}

	/**
	 * Sets the value of the number property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setNumber(BigInteger value) {
		this.number = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link CMXMLMaintenanceStatus }
	 * 
	 */
	public CMXMLMaintenanceStatus getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link CMXMLMaintenanceStatus }
	 * 
	 */
	public void setStatus(CMXMLMaintenanceStatus value) {
		this.status = value;
	}

	/**
	 * Gets the value of the validFrom property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValidFrom() {
		return validFrom;
	}

	/**
	 * Sets the value of the validFrom property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValidFrom(String value) {
		this.validFrom = value;
	}

	/**
	 * Gets the value of the validTo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValidTo() {
		return validTo;
	}

	/**
	 * Sets the value of the validTo property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValidTo(String value) {
		this.validTo = value;
	}

}
