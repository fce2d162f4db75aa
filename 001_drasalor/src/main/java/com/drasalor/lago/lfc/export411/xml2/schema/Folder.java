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

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}FolderItems" minOccurs="0"/>
 *         &lt;element ref="{}Folders" minOccurs="0"/>
 *         &lt;element ref="{}CustomFields" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Enabled" type="{}CMXML_Boolean" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="Modified" type="{}CMXML_Boolean" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Status" type="{}CMXML_Maintenance_Status" />
 *       &lt;attribute name="ValidFrom" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *       &lt;attribute name="ValidTo" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folderItems", "folders", "customFields" })
@XmlRootElement(name = "Folder")
public class Folder {

  // propOrder fixes the child order as FolderItems, Folders, CustomFields; each is optional and a
  // null field omits that element.
  @XmlElement(name = "FolderItems")
  protected FolderItems folderItems;

  // Folders holds further Folder objects, so this forms a recursive tree; each Folder should
  // appear only once in it, because the same Id twice breaks XmlID uniqueness.
  @XmlElement(name = "Folders")
  protected Folders folders;

  @XmlElement(name = "CustomFields")
  protected CustomFields customFields;

  // Enabled, Modified and Status are optional; null leaves each attribute out rather than writing
  // a default.
  @XmlAttribute(name = "Enabled")
  protected CMXMLBoolean enabled;

  // Id must be unique across the whole document because it is an XmlID; it is whitespace-collapsed
  // on unmarshal.
  @XmlAttribute(name = "Id", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  @XmlID
  protected String id;

  @XmlAttribute(name = "Modified")
  protected CMXMLBoolean modified;

  // Required by the schema, but null is accepted and then the Name attribute is omitted.
  @XmlAttribute(name = "Name", required = true)
  protected String name;

  @XmlAttribute(name = "Status")
  protected CMXMLMaintenanceStatus status;

  // ValidFrom and ValidTo are NMTOKEN strings kept as text; no date parsing or from-before-to
  // check happens here, and surrounding spaces are stripped on unmarshal.
  @XmlAttribute(name = "ValidFrom")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String validFrom;

  @XmlAttribute(name = "ValidTo")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String validTo;

  /**
   * Gets the value of the folderItems property.
   * 
   * possible object is {@link FolderItems }
   * 
   */
  public FolderItems getFolderItems() {
    return folderItems;
  }

  /**
   * Sets the value of the folderItems property.
   * 
   * allowed object is {@link FolderItems }
   * 
   */
  public void setFolderItems(FolderItems value) {
    this.folderItems = value;
  }

  /**
   * Gets the value of the folders property.
   * 
   * possible object is {@link Folders }
   * 
   */
  public Folders getFolders() {
    return folders;
  }

  /**
   * Sets the value of the folders property.
   * 
   * allowed object is {@link Folders }
   * 
   */
  public void setFolders(Folders value) {
    // Replacing Folders discards the previous subtree under this folder.
    this.folders = value;
  }

  /**
   * Gets the value of the customFields property.
   * 
   * possible object is {@link CustomFields }
   * 
   */
  public CustomFields getCustomFields() {
    return customFields;
  }

  /**
   * Sets the value of the customFields property.
   * 
   * allowed object is {@link CustomFields }
   * 
   */
  public void setCustomFields(CustomFields value) {
    this.customFields = value;
  }

  /**
   * Gets the value of the enabled property.
   * 
   * possible object is {@link CMXMLBoolean }
   * 
   */
  public CMXMLBoolean getEnabled() {
    return enabled;
  }

  /**
   * Sets the value of the enabled property.
   * 
   * allowed object is {@link CMXMLBoolean }
   * 
   */
  public void setEnabled(CMXMLBoolean value) {
    this.enabled = value;
  }

  /**
   * Gets the value of the id property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the value of the id property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setId(String value) {
    // Any XmlIDREF pointing at this folder writes the new Id at marshal time.
    this.id = value;
  }

  /**
   * Gets the value of the modified property.
   * 
   * possible object is {@link CMXMLBoolean }
   * 
   */
  public CMXMLBoolean getModified() {
    return modified;
  }

  /**
   * Sets the value of the modified property.
   * 
   * allowed object is {@link CMXMLBoolean }
   * 
   */
  public void setModified(CMXMLBoolean value) {
    this.modified = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the status property.
   * 
   * possible object is {@link CMXMLMaintenanceStatus }
   * 
   */
  public CMXMLMaintenanceStatus getStatus() {
    return status;
  }

  /**
   * Sets the value of the status property.
   * 
   * allowed object is {@link CMXMLMaintenanceStatus }
   * 
   */
  public void setStatus(CMXMLMaintenanceStatus value) {
    this.status = value;
  }

  /**
   * Gets the value of the validFrom property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getValidFrom() {
    return validFrom;
  }

  /**
   * Sets the value of the validFrom property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setValidFrom(String value) {
    this.validFrom = value;
  }

  /**
   * Gets the value of the validTo property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getValidTo() {
    return validTo;
  }

  /**
   * Sets the value of the validTo property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setValidTo(String value) {
    this.validTo = value;
  }

}
