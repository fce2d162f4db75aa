package com.drasalor.lago.lfc.stdimportws.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}catalog"/>
 *         &lt;element ref="{}data"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "catalog",
    "data"
})
@XmlRootElement(name = "stdimport")
public class Stdimport {

  // propOrder, not field order, places catalog before data in the output, matching the schema
  // sequence.
  @XmlElement(required = true)
  protected Catalog catalog;
  @XmlElement(required = true)
  protected Data data;

  /**
   * Ruft den Wert der catalog-Eigenschaft ab.
   * 
   * @return possible object is {@link Catalog }
   * 
   */
  public Catalog getCatalog() {
    // Returns null on a new instance until a catalog is set or unmarshalled.
    return catalog;
  }

  /**
   * Legt den Wert der catalog-Eigenschaft fest.
   * 
   * @param value allowed object is {@link Catalog }
   * 
   */
  public void setCatalog(Catalog value) {
    // The value is stored as given. Null is accepted and would leave a required element empty.
    this.catalog = value;
  }

  /**
   * Ruft den Wert der data-Eigenschaft ab.
   * 
   * @return possible object is {@link Data }
   * 
   */
  public Data getData() {
    // Returns null on a new instance until data is set or unmarshalled.
    return data;
  }

  /**
   * Legt den Wert der data-Eigenschaft fest.
   * 
   * @param value allowed object is {@link Data }
   * 
   */
  public void setData(Data value) {
    this.data = value;
  }

}
