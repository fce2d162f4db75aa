package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *       &lt;/sequence>
 *       &lt;attribute name="ImportName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields" })
@XmlRootElement(name = "Department")
public class Department {

  // Optional child; null omits the CustomFields element entirely, while an empty CustomFields
  // object writes an empty element.
  @XmlElement(name = "CustomFields")
  protected CustomFields customFields;

  // ImportName and Name are optional plain strings written exactly as set, with no whitespace
  // handling, unlike the NMTOKEN attributes bound through CollapsedStringAdapter.
  @XmlAttribute(name = "ImportName")
  protected String importName;

  @XmlAttribute(name = "Name")
  protected String name;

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
    // Setting null drops the CustomFields element from the output.
    this.customFields = value;
  }

  /**
   * Gets the value of the importName property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getImportName() {
    return importName;
  }

  /**
   * Sets the value of the importName property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setImportName(String value) {
    this.importName = value;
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

}
