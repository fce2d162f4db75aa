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
import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}TextCmp" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}LaoCmp" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}LogoCmp" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}PictCmp" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}TableCmp" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}MultimediaCmp" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Category" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ComponentKey" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *       &lt;attribute name="DocumentId" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *       &lt;attribute name="DocumentPageNumber" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="Global" use="required" type="{}CMXML_Boolean" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="Modified" type="{}CMXML_Boolean" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Status" type="{}CMXML_Maintenance_Status" />
 *       &lt;attribute name="TranslationStatus" type="{}CMXML_TranslationStatus" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "textCmp", "laoCmp", "logoCmp", "pictCmp", "tableCmp", "multimediaCmp" })
@XmlRootElement(name = "Component")
public class Component {

  // The field order does not matter; propOrder fixes the child element sequence as TextCmp,
  // LaoCmp, LogoCmp, PictCmp, TableCmp, MultimediaCmp, and each name there must match a field name
  // or JAXB fails when the context is built.
  @XmlElement(name = "TextCmp")
  protected List<TextCmp> textCmp;

  @XmlElement(name = "LaoCmp")
  protected List<LaoCmp> laoCmp;

  @XmlElement(name = "LogoCmp")
  protected List<LogoCmp> logoCmp;

  @XmlElement(name = "PictCmp")
  protected List<PictCmp> pictCmp;

  @XmlElement(name = "TableCmp")
  protected List<TableCmp> tableCmp;

  @XmlElement(name = "MultimediaCmp")
  protected List<MultimediaCmp> multimediaCmp;

  // FIELD access binds attributes straight to these fields, so a null field is simply left out of
  // the output; the getters and setters do no checks of their own.
  @XmlAttribute(name = "Category")
  protected String category;

  // CollapsedStringAdapter trims and collapses whitespace runs on unmarshal, so " K  1 " is read
  // as "K 1"; on marshal the value is written as given.
  @XmlAttribute(name = "ComponentKey")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String componentKey;

  @XmlAttribute(name = "DocumentId")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String documentId;

  // BigInteger maps xs:integer with no range limit, so large page numbers cannot overflow; null
  // leaves the attribute out.
  @XmlAttribute(name = "DocumentPageNumber")
  protected BigInteger documentPageNumber;

  // Marked required, yet nothing here stops a null value; without schema validation a null Global
  // is written as an absent attribute.
  @XmlAttribute(name = "Global", required = true)
  protected CMXMLBoolean global;

  // XmlID makes this the key that XmlIDREF properties resolve against, so it must be unique across
  // the whole marshalled document and must stay a String.
  @XmlAttribute(name = "Id", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  @XmlID
  protected String id;

  @XmlAttribute(name = "Modified")
  protected CMXMLBoolean modified;

  // Required like Global and Id; a null name is not rejected by this class and is just omitted.
  @XmlAttribute(name = "Name", required = true)
  protected String name;

  @XmlAttribute(name = "Status")
  protected CMXMLMaintenanceStatus status;

  @XmlAttribute(name = "TranslationStatus")
  protected CMXMLTranslationStatus translationStatus;

  /**
   * Gets the value of the textCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the textCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getTextCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link TextCmp }
   * 
   * 
   */
  public List<TextCmp> getTextCmp() {
    // Creates the list on first access so add() can be called directly; there is no setter, so
    // this returned live list is the only way to change the contents.
    if (textCmp == null) {
      textCmp = new ArrayList<TextCmp>();
    }
    return this.textCmp;
  }

  /**
   * Gets the value of the laoCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the laoCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getLaoCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link LaoCmp }
   * 
   * 
   */
  public List<LaoCmp> getLaoCmp() {
    // Same lazy creation as getTextCmp; the returned list is live, and reading it leaves a
    // non-null empty list.
    if (laoCmp == null) {
      laoCmp = new ArrayList<LaoCmp>();
    }
    return this.laoCmp;
  }

  /**
   * Gets the value of the logoCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the logoCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getLogoCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link LogoCmp }
   * 
   * 
   */
  public List<LogoCmp> getLogoCmp() {
    // Same lazy creation as getTextCmp; the returned list is live, and reading it leaves a
    // non-null empty list.
    if (logoCmp == null) {
      logoCmp = new ArrayList<LogoCmp>();
    }
    return this.logoCmp;
  }

  /**
   * Gets the value of the pictCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the pictCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getPictCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link PictCmp }
   * 
   * 
   */
  public List<PictCmp> getPictCmp() {
    // Same lazy creation as getTextCmp; the returned list is live, and reading it leaves a
    // non-null empty list.
    if (pictCmp == null) {
      pictCmp = new ArrayList<PictCmp>();
    }
    return this.pictCmp;
  }

  /**
   * Gets the value of the tableCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the tableCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getTableCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link TableCmp }
   * 
   * 
   */
  public List<TableCmp> getTableCmp() {
    // Same lazy creation as getTextCmp; the returned list is live, and reading it leaves a
    // non-null empty list.
    if (tableCmp == null) {
      tableCmp = new ArrayList<TableCmp>();
    }
    return this.tableCmp;
  }

  /**
   * Gets the value of the multimediaCmp property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the multimediaCmp property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getMultimediaCmp().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link MultimediaCmp }
   * 
   * 
   */
  public List<MultimediaCmp> getMultimediaCmp() {
    // Same lazy creation as getTextCmp; the returned list is live, and reading it leaves a
    // non-null empty list.
    if (multimediaCmp == null) {
      multimediaCmp = new ArrayList<MultimediaCmp>();
    }
    return this.multimediaCmp;
  }

  /**
   * Gets the value of the category property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getCategory() {
    return category;
  }

  /**
   * Sets the value of the category property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setCategory(String value) {
    this.category = value;
  }

  /**
   * Gets the value of the componentKey property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getComponentKey() {
    return componentKey;
  }

  /**
   * Sets the value of the componentKey property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setComponentKey(String value) {
    this.componentKey = value;
  }

  /**
   * Gets the value of the documentId property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getDocumentId() {
    return documentId;
  }

  /**
   * Sets the value of the documentId property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setDocumentId(String value) {
    this.documentId = value;
  }

  /**
   * Gets the value of the documentPageNumber property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getDocumentPageNumber() {
    return documentPageNumber;
  }

  /**
   * Sets the value of the documentPageNumber property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setDocumentPageNumber(BigInteger value) {
    this.documentPageNumber = value;
  }

  /**
   * Gets the value of the global property.
   * 
   * possible object is {@link CMXMLBoolean }
   * 
   */
  public CMXMLBoolean getGlobal() {
    return global;
  }

  /**
   * Sets the value of the global property.
   * 
   * allowed object is {@link CMXMLBoolean }
   * 
   */
  public void setGlobal(CMXMLBoolean value) {
    // Passing null removes the Global attribute from the output, so the result no longer meets the
    // schema's required rule.
    this.global = value;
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
    // Any XmlIDREF property that points at this object writes the current Id at marshal time, so
    // changing it here also changes what those references write.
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
   * Gets the value of the translationStatus property.
   * 
   * possible object is {@link CMXMLTranslationStatus }
   * 
   */
  public CMXMLTranslationStatus getTranslationStatus() {
    return translationStatus;
  }

  /**
   * Sets the value of the translationStatus property.
   * 
   * allowed object is {@link CMXMLTranslationStatus }
   * 
   */
  public void setTranslationStatus(CMXMLTranslationStatus value) {
    this.translationStatus = value;
  }

}
