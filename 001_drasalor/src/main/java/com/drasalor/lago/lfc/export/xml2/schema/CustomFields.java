package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{}CustomField" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customField" })
@XmlRootElement(name = "CustomFields")
public class CustomFields {

  // The schema allows zero fields, so a null or empty list both marshal as a CustomFields element
  // with no children.
  @XmlElement(name = "CustomField")
  protected List<CustomField> customField;

  /**
   * Gets the value of the customField property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
   * JAXB object. This is why there is not a <CODE>set</CODE> method for the customField property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getCustomField().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link CustomField }
   * 
   * 
   */
  public List<CustomField> getCustomField() {
    // Lazily created so callers can add without a null check; after this call the field is never
    // null again. There is no setter, so replacing the contents means clearing and refilling this
    // list.
    if (customField == null) {
      customField = new ArrayList<CustomField>();
    }
    return this.customField;
  }

}
