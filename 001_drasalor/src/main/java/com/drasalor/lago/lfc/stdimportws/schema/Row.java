package com.drasalor.lago.lfc.stdimportws.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}column" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="number" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "column"
})
@XmlRootElement(name = "row")
public class Row {

  // Each list entry is written as one repeated column child element, in list order. The schema
  // declares at least one column per row.
  @XmlElement(required = true)
  protected List<Column> column;
  // The xs:integer type has no size limit, so it maps to BigInteger rather than int. It stays null
  // until it is set or unmarshalled, even though the attribute is declared required.
  @XmlAttribute(required = true)
  protected BigInteger number;

  /**
   * Gets the value of the column property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the column property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getColumn().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Column }
   * 
   * 
   */
  public List<Column> getColumn() {
    // Creating the list lazily means this getter never returns null, even on a new Row. Callers
    // add columns through the returned list because there is no setter.
    if (column == null) {
      column = new ArrayList<Column>();
    }
    return this.column;
  }

  /**
   * Ruft den Wert der number-Eigenschaft ab.
   * 
   * @return possible object is {@link BigInteger }
   * 
   */
  public BigInteger getNumber() {
    // Returns null when the attribute has not been set.
    return number;
  }

  /**
   * Legt den Wert der number-Eigenschaft fest.
   * 
   * @param value allowed object is {@link BigInteger }
   * 
   */
  public void setNumber(BigInteger value) {
    this.number = value;
  }

}
