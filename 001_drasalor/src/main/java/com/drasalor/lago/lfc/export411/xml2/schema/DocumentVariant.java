package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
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
 *         &lt;element ref="{}CustomFields" minOccurs="0"/>
 *         &lt;element ref="{}Pages" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Deleted" type="{}CMXML_Boolean" />
 *       &lt;attribute name="Info" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Modified" type="{}CMXML_Boolean" />
 *       &lt;attribute name="PageHeight" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="PageWidth" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="TemplateDocument" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="VariantId" use="required" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *       &lt;attribute name="VariantIds" type="{http://www.w3.org/2001/XMLSchema}IDREFS" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields", "pages" })
@XmlRootElement(name = "DocumentVariant")
public class DocumentVariant {

  // propOrder writes CustomFields before Pages; both are optional and null omits them.
  @XmlElement(name = "CustomFields")
  protected CustomFields customFields;

  @XmlElement(name = "Pages")
  protected Pages pages;

  @XmlAttribute(name = "Deleted")
  protected CMXMLBoolean deleted;

  @XmlAttribute(name = "Info")
  protected String info;

  @XmlAttribute(name = "Modified")
  protected CMXMLBoolean modified;

  // PageHeight and PageWidth are BigDecimal, so a value such as 841.89 keeps its exact decimal
  // digits instead of passing through a binary double.
  @XmlAttribute(name = "PageHeight")
  protected BigDecimal pageHeight;

  @XmlAttribute(name = "PageWidth")
  protected BigDecimal pageWidth;

  @XmlAttribute(name = "TemplateDocument")
  protected String templateDocument;

  // On unmarshal JAXB replaces the IDREF text with the object whose XmlID matches it, so this
  // holds that object rather than the id string; on marshal it writes that object's current id.
  // Required by the schema, yet null is accepted and leaves the attribute out.
  @XmlAttribute(name = "VariantId", required = true)
  @XmlIDREF
  protected Object variantId;

  // IDREFS in one attribute: the ids are written space-separated, so two referenced objects with
  // ids A1 and B2 give VariantIds="A1 B2".
  @XmlAttribute(name = "VariantIds")
  @XmlIDREF
  protected List<Object> variantIds;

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
   * Gets the value of the pages property.
   * 
   * possible object is {@link Pages }
   * 
   */
  public Pages getPages() {
    return pages;
  }

  /**
   * Sets the value of the pages property.
   * 
   * allowed object is {@link Pages }
   * 
   */
  public void setPages(Pages value) {
    this.pages = value;
  }

  /**
   * Gets the value of the deleted property.
   * 
   * possible object is {@link CMXMLBoolean }
   * 
   */
  public CMXMLBoolean getDeleted() {
    return deleted;
  }

  /**
   * Sets the value of the deleted property.
   * 
   * allowed object is {@link CMXMLBoolean }
   * 
   */
  public void setDeleted(CMXMLBoolean value) {
    this.deleted = value;
  }

  /**
   * Gets the value of the info property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getInfo() {
    return info;
  }

  /**
   * Sets the value of the info property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setInfo(String value) {
    this.info = value;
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
   * Gets the value of the pageHeight property.
   * 
   * possible object is {@link BigDecimal }
   * 
   */
  public BigDecimal getPageHeight() {
    return pageHeight;
  }

  /**
   * Sets the value of the pageHeight property.
   * 
   * allowed object is {@link BigDecimal }
   * 
   */
  public void setPageHeight(BigDecimal value) {
    this.pageHeight = value;
  }

  /**
   * Gets the value of the pageWidth property.
   * 
   * possible object is {@link BigDecimal }
   * 
   */
  public BigDecimal getPageWidth() {
    return pageWidth;
  }

  /**
   * Sets the value of the pageWidth property.
   * 
   * allowed object is {@link BigDecimal }
   * 
   */
  public void setPageWidth(BigDecimal value) {
    this.pageWidth = value;
  }

  /**
   * Gets the value of the templateDocument property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getTemplateDocument() {
    return templateDocument;
  }

  /**
   * Sets the value of the templateDocument property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setTemplateDocument(String value) {
    this.templateDocument = value;
  }

  /**
   * Gets the value of the variantId property.
   * 
   * possible object is {@link Object }
   * 
   */
  public Object getVariantId() {
    return variantId;
  }

  /**
   * Sets the value of the variantId property.
   * 
   * allowed object is {@link Object }
   * 
   */
  public void setVariantId(Object value) {
    // The value must be an object that carries an XmlID property, since marshalling writes that
    // property's value rather than the object itself.
    this.variantId = value;
  }

  /**
   * Gets the value of the variantIds property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the variantIds property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getVariantIds().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Object }
   * 
   * 
   */
  public List<Object> getVariantIds() {
    // Created on first access; every element added must be an object with an XmlID property, as
    // with setVariantId.
    if (variantIds == null) {
      variantIds = new ArrayList<Object>();
    }
    return this.variantIds;
  }

}
