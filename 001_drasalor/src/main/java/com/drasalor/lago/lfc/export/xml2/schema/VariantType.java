package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * Every member is an attribute, so no propOrder is needed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "VariantType")
public class VariantType {

	/**
	 * BigInteger accepts any integer size, and no range is checked here.
	 */
	@XmlAttribute(name = "CharacterCode")
	protected BigInteger characterCode;
	@XmlAttribute(name = "CurrencySettings")
	protected String currencySettings;
	/**
	 * This is the ID that IDREF attributes such as Variant.VariantTypeId resolve to. Because of
	 * whitespace collapsing, " V1 " in the XML matches a reference to "V1".
	 */
	@XmlAttribute(name = "Id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	protected String id;
	@XmlAttribute(name = "ImportName")
	protected String importName;
	@XmlAttribute(name = "LanguageCode")
	protected String languageCode;
	/**
	 * Name is required in the schema but gets no whitespace collapsing, unlike Id.
	 */
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	/**
	 * Gets the value of the characterCode property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getCharacterCode() {
		return characterCode;
	}

	/**
	 * Sets the value of the characterCode property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setCharacterCode(BigInteger value) {
		this.characterCode = value;
	}

	/**
	 * Gets the value of the currencySettings property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCurrencySettings() {
		return currencySettings;
	}

	/**
	 * Sets the value of the currencySettings property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCurrencySettings(String value) {
		this.currencySettings = value;
	}

	/**
	 * Gets the value of the id property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the importName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getImportName() {
		return importName;
	}

	/**
	 * Sets the value of the importName property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setImportName(String value) {
		this.importName = value;
	}

	/**
	 * Gets the value of the languageCode property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * Sets the value of the languageCode property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setLanguageCode(String value) {
		this.languageCode = value;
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
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setName(String value) {
		this.name = value;
	}

}
