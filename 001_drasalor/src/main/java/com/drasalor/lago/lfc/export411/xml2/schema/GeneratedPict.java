package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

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
 *       &lt;attribute name="ColorDepth" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="ExternalID" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *       &lt;attribute name="HorizontalDPI" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="HorizontalPixelSize" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PictPath" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PictType" use="required" type="{}CMXML_AssetType" />
 *       &lt;attribute name="Prefix" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="VerticalDPI" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="VerticalPixelSize" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GeneratedPict")
public class GeneratedPict {

  /**
   * This type has only attributes, so propOrder is empty and no child elements are written; any
   * null field leaves its attribute out.
   */
  @XmlAttribute(name = "ColorDepth")
  protected BigInteger colorDepth;

  /**
   * NMTOKEN read through CollapsedStringAdapter, so "  X1 " unmarshals as "X1"; marshal writes the
   * value unchanged.
   */
  @XmlAttribute(name = "ExternalID")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String externalID;

  /**
   * The DPI and pixel-size attributes are BigInteger with no range check here, so zero or negative
   * values are written as given, and large ones cannot overflow.
   */
  @XmlAttribute(name = "HorizontalDPI")
  protected BigInteger horizontalDPI;

  @XmlAttribute(name = "HorizontalPixelSize")
  protected BigInteger horizontalPixelSize;

  @XmlAttribute(name = "Name")
  protected String name;

  /**
   * PictPath and PictType are required by the schema, but nothing here rejects null; a null leaves
   * the attribute out and the output no longer matches the schema.
   */
  @XmlAttribute(name = "PictPath", required = true)
  protected String pictPath;

  @XmlAttribute(name = "PictType", required = true)
  protected CMXMLAssetType pictType;

  /**
   * Prefix and Name are plain strings written with no whitespace handling.
   */
  @XmlAttribute(name = "Prefix")
  protected String prefix;

  /**
   * The vertical values mirror the horizontal ones and are equally unchecked.
   */
  @XmlAttribute(name = "VerticalDPI")
  protected BigInteger verticalDPI;

  @XmlAttribute(name = "VerticalPixelSize")
  protected BigInteger verticalPixelSize;

  /**
   * Gets the value of the colorDepth property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getColorDepth() {
    // Returns null when the attribute was absent on input; callers must not assume a default.
    return colorDepth;
  }

  /**
   * Sets the value of the colorDepth property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setColorDepth(BigInteger value) {
    this.colorDepth = value;
  }

  /**
   * Gets the value of the externalID property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getExternalID() {
    return externalID;
  }

  /**
   * Sets the value of the externalID property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setExternalID(String value) {
    this.externalID = value;
  }

  /**
   * Gets the value of the horizontalDPI property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getHorizontalDPI() {
    return horizontalDPI;
  }

  /**
   * Sets the value of the horizontalDPI property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setHorizontalDPI(BigInteger value) {
    this.horizontalDPI = value;
  }

  /**
   * Gets the value of the horizontalPixelSize property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getHorizontalPixelSize() {
    return horizontalPixelSize;
  }

  /**
   * Sets the value of the horizontalPixelSize property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setHorizontalPixelSize(BigInteger value) {
    this.horizontalPixelSize = value;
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
   * Gets the value of the pictPath property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getPictPath() {
    return pictPath;
  }

  /**
   * Sets the value of the pictPath property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setPictPath(String value) {
    // Accepts null, which removes the required PictPath attribute from the output.
    this.pictPath = value;
  }

  /**
   * Gets the value of the pictType property.
   * 
   * possible object is {@link CMXMLAssetType }
   * 
   */
  public CMXMLAssetType getPictType() {
    return pictType;
  }

  /**
   * Sets the value of the pictType property.
   * 
   * allowed object is {@link CMXMLAssetType }
   * 
   */
  public void setPictType(CMXMLAssetType value) {
    // Same for PictType: null omits this required attribute.
    this.pictType = value;
  }

  /**
   * Gets the value of the prefix property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Sets the value of the prefix property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setPrefix(String value) {
    this.prefix = value;
  }

  /**
   * Gets the value of the verticalDPI property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getVerticalDPI() {
    return verticalDPI;
  }

  /**
   * Sets the value of the verticalDPI property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setVerticalDPI(BigInteger value) {
    this.verticalDPI = value;
  }

  /**
   * Gets the value of the verticalPixelSize property.
   * 
   * possible object is {@link BigInteger }
   * 
   */
  public BigInteger getVerticalPixelSize() {
    return verticalPixelSize;
  }

  /**
   * Sets the value of the verticalPixelSize property.
   * 
   * allowed object is {@link BigInteger }
   * 
   */
  public void setVerticalPixelSize(BigInteger value) {
    this.verticalPixelSize = value;
  }

}
