package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customFields", "properties" })
@XmlRootElement(name = "Variant")
public class Variant {

	@XmlElement(name = "CustomFields")
	protected CustomFields customFields;
	@XmlElement(name = "Properties")
	protected Properties properties;
	// As an XmlID, Id must be unique across the whole document, because IDREF attributes of every
	// type resolve against the same pool of IDs.
	@XmlAttribute(name = "Id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	protected String id;
	// This must hold the ID-bearing object it refers to, such as a VariantType. Unmarshal puts
	// that object here, not a string, so callers have to cast.
	@XmlAttribute(name = "VariantTypeId", required = true)
	@XmlIDREF
	protected Object variantTypeId;

	/**
	 * Gets the value of the customFields property.
	 *
	 * @return possible object is {@link CustomFields }
	 *
	 */
	public CustomFields getCustomFields() {
		return customFields;
	}

	/**
	 * Sets the value of the customFields property.
	 *
	 * @param value allowed object is {@link CustomFields }
	 *
	 */
	public void setCustomFields(CustomFields value) {
		this.customFields = value;
	}

	/**
	 * Gets the value of the properties property.
	 *
	 * @return possible object is {@link Properties }
	 *
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the value of the properties property.
	 *
	 * @param value allowed object is {@link Properties }
	 *
	 */
	public void setProperties(Properties value) {
		this.properties = value;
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
	 * Gets the value of the variantTypeId property.
	 *
	 * @return possible object is {@link Object }
	 *
	 */
	public Object getVariantTypeId() {
		return variantTypeId;
	}

	/**
	 * Sets the value of the variantTypeId property.
	 *
	 * @param value allowed object is {@link Object }
	 *
	 */
	public void setVariantTypeId(Object value) {
		this.variantTypeId = value;
	}

}
