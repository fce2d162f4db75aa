package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * The individual pages of a variant
 * 
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}CustomFields" minOccurs="0"/>
 *         &lt;element ref="{}RasterFields" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="PageLayout" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PageLayoutType" type="{}CMXMLPageLayoutType" />
 *       &lt;attribute name="PageNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"customFields", "rasterFields"})
@XmlRootElement(name = "Page")
public class Page {

	// CustomFields is always written before RasterFields, as propOrder fixes. Both are optional,
	// and null leaves the element out.
	@XmlElement(name = "CustomFields")
	protected CustomFields customFields;
	@XmlElement(name = "RasterFields")
	protected RasterFields rasterFields;
	// PageLayout has no whitespace adapter, so its value is kept exactly as read.
	@XmlAttribute(name = "PageLayout")
	protected String pageLayout;
	// Null leaves the PageLayoutType attribute out. Otherwise it takes a CMXMLPageLayoutType
	// value.
	@XmlAttribute(name = "PageLayoutType")
	protected CMXMLPageLayoutType pageLayoutType;
	// PageNumber is required but not checked here. BigInteger has no bounds, so zero or negative
	// numbers pass through unchanged as decimal text.
	@XmlAttribute(name = "PageNumber", required = true)
	protected BigInteger pageNumber;

	/**
	 * Ruft den Wert der customFields-Eigenschaft ab.
	 * 
	 * @return possible object is {@link CustomFields }
	 * 
	 */
	public CustomFields getCustomFields() {
		return customFields;
	}

	/**
	 * Legt den Wert der customFields-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link CustomFields }
	 * 
	 */
	public void setCustomFields(CustomFields value) {
		this.customFields = value;
	}

	/**
	 * Ruft den Wert der rasterFields-Eigenschaft ab.
	 * 
	 * @return possible object is {@link RasterFields }
	 * 
	 */
	public RasterFields getRasterFields() {
		return rasterFields;
	}

	/**
	 * Legt den Wert der rasterFields-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link RasterFields }
	 * 
	 */
	public void setRasterFields(RasterFields value) {
		this.rasterFields = value;
	}

	/**
	 * Ruft den Wert der pageLayout-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPageLayout() {
		return pageLayout;
	}

	/**
	 * Legt den Wert der pageLayout-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPageLayout(String value) {
		this.pageLayout = value;
	}

	/**
	 * Ruft den Wert der pageLayoutType-Eigenschaft ab.
	 * 
	 * @return possible object is {@link CMXMLPageLayoutType }
	 * 
	 */
	public CMXMLPageLayoutType getPageLayoutType() {
		return pageLayoutType;
	}

	/**
	 * Legt den Wert der pageLayoutType-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link CMXMLPageLayoutType }
	 * 
	 */
	public void setPageLayoutType(CMXMLPageLayoutType value) {
		this.pageLayoutType = value;
	}

	/**
	 * Ruft den Wert der pageNumber-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getPageNumber() {
		return pageNumber;
	}

	/**
	 * Legt den Wert der pageNumber-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setPageNumber(BigInteger value) {
		this.pageNumber = value;
	}

}
