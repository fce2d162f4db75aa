package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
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
 *         &lt;element ref="{}Pictures" minOccurs="0"/>
 *         &lt;element ref="{}CatalogType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DifferentialExportRefDate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FullExport" type="{}CMXMLBoolean" />
 *       &lt;attribute name="GeneratedBy" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="GenerationDate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"pictures", "catalogType"})
@XmlRootElement(name = "Lago35Transfer")
public class Lago35Transfer {

	// Pictures is optional and is written before CatalogType, as propOrder fixes to match the
	// schema sequence.
	@XmlElement(name = "Pictures")
	protected Pictures pictures;
	// CatalogType is the one required child element. A null value is not rejected here, and the
	// element is then missing from the output.
	@XmlElement(name = "CatalogType", required = true)
	protected CatalogType catalogType;
	// Dates are kept as plain strings and are not parsed or checked. The adapter only trims and
	// collapses whitespace, so " a  b " is read as "a b".
	@XmlAttribute(name = "DifferentialExportRefDate")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String differentialExportRefDate;
	// FullExport uses the schema's CMXMLBoolean type rather than a Java boolean. This lets null
	// stand for an absent attribute.
	@XmlAttribute(name = "FullExport")
	protected CMXMLBoolean fullExport;
	// GeneratedBy has no collapsing adapter, unlike the other string attributes here. Its
	// whitespace is kept exactly as read.
	@XmlAttribute(name = "GeneratedBy")
	protected String generatedBy;
	// Free-form string with collapsed whitespace, like DifferentialExportRefDate. No date format
	// is enforced.
	@XmlAttribute(name = "GenerationDate")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String generationDate;
	// Version is a plain string with collapsed whitespace. No comparison or format check is done
	// on it.
	@XmlAttribute(name = "Version")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String version;

	/**
	 * Ruft den Wert der pictures-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Pictures }
	 * 
	 */
	public Pictures getPictures() {
		return pictures;
	}

	/**
	 * Legt den Wert der pictures-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link Pictures }
	 * 
	 */
	public void setPictures(Pictures value) {
		this.pictures = value;
	}

	/**
	 * Ruft den Wert der catalogType-Eigenschaft ab.
	 * 
	 * @return possible object is {@link CatalogType }
	 * 
	 */
	public CatalogType getCatalogType() {
		return catalogType;
	}

	/**
	 * Legt den Wert der catalogType-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link CatalogType }
	 * 
	 */
	public void setCatalogType(CatalogType value) {
		this.catalogType = value;
	}

	/**
	 * Ruft den Wert der differentialExportRefDate-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDifferentialExportRefDate() {
		return differentialExportRefDate;
	}

	/**
	 * Legt den Wert der differentialExportRefDate-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDifferentialExportRefDate(String value) {
		this.differentialExportRefDate = value;
	}

	/**
	 * Ruft den Wert der fullExport-Eigenschaft ab.
	 * 
	 * @return possible object is {@link CMXMLBoolean }
	 * 
	 */
	public CMXMLBoolean getFullExport() {
		return fullExport;
	}

	/**
	 * Legt den Wert der fullExport-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link CMXMLBoolean }
	 * 
	 */
	public void setFullExport(CMXMLBoolean value) {
		this.fullExport = value;
	}

	/**
	 * Ruft den Wert der generatedBy-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGeneratedBy() {
		return generatedBy;
	}

	/**
	 * Legt den Wert der generatedBy-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setGeneratedBy(String value) {
		this.generatedBy = value;
	}

	/**
	 * Ruft den Wert der generationDate-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGenerationDate() {
		return generationDate;
	}

	/**
	 * Legt den Wert der generationDate-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setGenerationDate(String value) {
		this.generationDate = value;
	}

	/**
	 * Ruft den Wert der version-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Legt den Wert der version-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

}
