package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * An element with attributes only, describing one generated picture. Every field is an attribute,
 * so the element has no content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GeneratedPict")
public class GeneratedPict {

	/**
	 * Color depth, DPI and pixel sizes are BigInteger and unchecked here. Zero or negative values
	 * are written as given, and null leaves the attribute out.
	 */
	@XmlAttribute(name = "ColorDepth")
	protected BigInteger colorDepth;
	/**
	 * ExternalID is collapsed when reading but is not an XML ID, so it takes no part in IDREF
	 * resolution, and duplicates are not detected. " e1 " reads as "e1".
	 */
	@XmlAttribute(name = "ExternalID")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String externalID;
	/**
	 * The class does not relate horizontal and vertical DPI to the pixel sizes. Each attribute is
	 * stored independently.
	 */
	@XmlAttribute(name = "HorizontalDPI")
	protected BigInteger horizontalDPI;
	@XmlAttribute(name = "HorizontalPixelSize")
	protected BigInteger horizontalPixelSize;
	@XmlAttribute(name = "Name")
	protected String name;
	/**
	 * PictPath and PictType are required only in the schema. Without schema validation, a null
	 * value is dropped from the output and no error is raised.
	 */
	@XmlAttribute(name = "PictPath", required = true)
	protected String pictPath;
	@XmlAttribute(name = "PictType", required = true)
	protected CMXMLAssetType pictType;
	/**
	 * Prefix and Name have no collapsing adapter, unlike ExternalID, so their blanks are kept as
	 * read.
	 */
	@XmlAttribute(name = "Prefix")
	protected String prefix;
	@XmlAttribute(name = "VerticalDPI")
	protected BigInteger verticalDPI;
	@XmlAttribute(name = "VerticalPixelSize")
	protected BigInteger verticalPixelSize;

	/**
	 * Gets the value of the colorDepth property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getColorDepth() {
		return colorDepth;
	}

	/**
	 * Sets the value of the colorDepth property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setColorDepth(BigInteger value) {
		this.colorDepth = value;
	}

	/**
	 * Gets the value of the externalID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExternalID() {
		return externalID;
	}

	/**
	 * Sets the value of the externalID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExternalID(String value) {
		this.externalID = value;
	}

	/**
	 * Gets the value of the horizontalDPI property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getHorizontalDPI() {
		return horizontalDPI;
	}

	/**
	 * Sets the value of the horizontalDPI property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setHorizontalDPI(BigInteger value) {
		this.horizontalDPI = value;
	}

	/**
	 * Gets the value of the horizontalPixelSize property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getHorizontalPixelSize() {
		return horizontalPixelSize;
	}

	/**
	 * Sets the value of the horizontalPixelSize property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setHorizontalPixelSize(BigInteger value) {
		this.horizontalPixelSize = value;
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
	 * Gets the value of the pictPath property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPictPath() {
		return pictPath;
	}

	/**
	 * Sets the value of the pictPath property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPictPath(String value) {
		this.pictPath = value;
	}

	/**
	 * Gets the value of the pictType property.
	 * 
	 * @return possible object is {@link CMXMLAssetType }
	 * 
	 */
	public CMXMLAssetType getPictType() {
		return pictType;
	}

	/**
	 * Sets the value of the pictType property.
	 * 
	 * @param value
	 *            allowed object is {@link CMXMLAssetType }
	 * 
	 */
	public void setPictType(CMXMLAssetType value) {
		this.pictType = value;
	}

	/**
	 * Gets the value of the prefix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Sets the value of the prefix property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrefix(String value) {
		this.prefix = value;
	}

	/**
	 * Gets the value of the verticalDPI property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getVerticalDPI() {
		return verticalDPI;
	}

	/**
	 * Sets the value of the verticalDPI property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setVerticalDPI(BigInteger value) {
		this.verticalDPI = value;
	}

	/**
	 * Gets the value of the verticalPixelSize property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getVerticalPixelSize() {
		return verticalPixelSize;
	}

	/**
	 * Sets the value of the verticalPixelSize property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setVerticalPixelSize(BigInteger value) {
		this.verticalPixelSize = value;
	}

}
