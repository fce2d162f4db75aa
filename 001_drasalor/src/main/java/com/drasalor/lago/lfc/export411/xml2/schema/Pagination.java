package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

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
 *       &lt;attribute name="FirstPage" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="FolioVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Prefix" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Suffix" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Pagination")
public class Pagination {

	/**
	 * All four attributes are required by the schema, yet a new instance has them all null and
	 * nothing here checks them. FirstPage is an unbounded BigInteger.
	 */
	@XmlAttribute(name = "FirstPage", required = true)
	protected BigInteger firstPage;
	/**
	 * FolioVersion is a plain string with no adapter, so its whitespace is kept as read.
	 */
	@XmlAttribute(name = "FolioVersion", required = true)
	protected String folioVersion;
	/**
	 * A null Prefix leaves the attribute out, which the schema does not allow. An empty string
	 * still writes the attribute.
	 */
	@XmlAttribute(name = "Prefix", required = true)
	protected String prefix;
	/**
	 * Suffix follows the same rule as Prefix: it must be non-null for the attribute to be written.
	 */
	@XmlAttribute(name = "Suffix", required = true)
	protected String suffix;

	/**
	 * Ruft den Wert der firstPage-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFirstPage() {
		return firstPage;
	}

	/**
	 * Legt den Wert der firstPage-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setFirstPage(BigInteger value) {
		this.firstPage = value;
	}

	/**
	 * Ruft den Wert der folioVersion-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFolioVersion() {
		return folioVersion;
	}

	/**
	 * Legt den Wert der folioVersion-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFolioVersion(String value) {
		this.folioVersion = value;
	}

	/**
	 * Ruft den Wert der prefix-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Legt den Wert der prefix-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPrefix(String value) {
		this.prefix = value;
	}

	/**
	 * Ruft den Wert der suffix-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Legt den Wert der suffix-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSuffix(String value) {
		this.suffix = value;
	}

}
