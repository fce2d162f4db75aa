package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Translation")
public class Translation {

	/**
	 * Unlike the ID attributes, AltName and Name have no adapter, so their whitespace is kept as
	 * written.
	 */
	@XmlAttribute(name = "AltName")
	protected String altName;
	/**
	 * The value must be the object that carries the matching XmlID, not its id string. Marshalling
	 * writes that object's ID, and unmarshalling resolves the reference back to the object.
	 */
	@XmlAttribute(name = "LanguageId", required = true)
	@XmlIDREF
	protected Object languageId;
	@XmlAttribute(name = "Name")
	protected String name;

	/**
	 * Gets the value of the altName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAltName() {
		return altName;
	}

	/**
	 * Sets the value of the altName property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setAltName(String value) {
		this.altName = value;
	}

	/**
	 * Gets the value of the languageId property.
	 *
	 * @return possible object is {@link Object }
	 *
	 */
	public Object getLanguageId() {
		return languageId;
	}

	/**
	 * Sets the value of the languageId property.
	 *
	 * @param value allowed object is {@link Object }
	 *
	 */
	public void setLanguageId(Object value) {
		this.languageId = value;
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
