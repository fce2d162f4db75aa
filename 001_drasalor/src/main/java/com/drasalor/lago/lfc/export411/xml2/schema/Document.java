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
 *         &lt;element ref="{}Paginations" minOccurs="0"/>
 *         &lt;element ref="{}DocumentVariant" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Deleted" type="{}CMXML_Boolean" />
 *       &lt;attribute name="FirstPage" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="LastPage" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="PageProduct" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "paginations", "documentVariant" })
@XmlRootElement(name = "Document")
public class Document {

  // propOrder writes Paginations before any DocumentVariant elements; the schema allows at most
  // one Paginations, which a single field keeps.
  @XmlElement(name = "Paginations")
  protected Paginations paginations;

  @XmlElement(name = "DocumentVariant")
  protected List<DocumentVariant> documentVariant;

  // Every attribute except Id is optional; a null field leaves that attribute out.
  @XmlAttribute(name = "Deleted")
  protected CMXMLBoolean deleted;

  // FirstPage and LastPage are independent BigIntegers; nothing here checks that FirstPage is not
  // greater than LastPage or that either is positive.
  @XmlAttribute(name = "FirstPage")
  protected BigInteger firstPage;

  // Id is an XmlID, so it can be the target of IDREF attributes such as DocumentVariant.VariantId
  // and must be unique across the document; it is whitespace-collapsed on unmarshal.
  @XmlAttribute(name = "Id", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  @XmlID
  protected String id;

  @XmlAttribute(name = "LastPage")
  protected BigInteger lastPage;

  // NMTOKEN value read through CollapsedStringAdapter, so surrounding spaces are stripped on
  // unmarshal.
  @XmlAttribute(name = "PageProduct")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String pageProduct;

  /**
   * Gets the value of the paginations property.
   * 
   * possible object is {@link Paginations }
   * 
   */
  public Paginations getPaginations() {
    return paginations;
  }

  /**
   * Sets the value of the paginations property.
   * 
   * allowed object is {@link Paginations }
   * 
   */
  public void setPaginations(Paginations value) {
    this.paginations = value;
  }

  /**
   * Gets the value of the documentVariant property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the documentVariant property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getDocumentVariant().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link DocumentVariant }
   * 
   * 
   */
  public List<DocumentVariant> getDocumentVariant() {
    // Lazy creation; the list may stay empty, since the schema allows zero variants, and then no
    // DocumentVariant elements are written.
    if (documentVariant == null) {
      documentVariant = new ArrayList<DocumentVariant>();
    }
    return this.documentVariant;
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
   * Gets the value of the firstPage property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getFirstPage() {
    return firstPage;
  }

  /**
   * Sets the value of the firstPage property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setFirstPage(BigInteger value) {
    this.firstPage = value;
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
    // Changing the Id changes what every XmlIDREF pointing at this object writes at marshal time.
    this.id = value;
  }

  /**
   * Gets the value of the lastPage property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getLastPage() {
    return lastPage;
  }

  /**
   * Sets the value of the lastPage property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setLastPage(BigInteger value) {
    this.lastPage = value;
  }

  /**
   * Gets the value of the pageProduct property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getPageProduct() {
    return pageProduct;
  }

  /**
   * Sets the value of the pageProduct property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setPageProduct(String value) {
    this.pageProduct = value;
  }

}
