/*
 * Binds a ConfigField element with six optional attributes, five strings and one CMXMLBoolean, all
 * mapped by JAXB straight through the fields. The getters and setters only read and assign them,
 * with no checks.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One configured field: its type (e.g. FIXED_ARTFLD, CUSTOM_PROPFLD), number and name, and for property fields the property type id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ConfigField")
public class ConfigField {

	@XmlAttribute(name = "Type")
	protected String type;
	/**
	 * Number is kept as a String, so it is written exactly as set with no numeric parsing or range
	 * check.
	 */
	@XmlAttribute(name = "Number")
	protected String number;
	@XmlAttribute(name = "Name")
	protected String name;
	/**
	 * Nothing here ties PropertyTypeId to Type, so it can be set or left null for any type, and
	 * null omits it.
	 */
	@XmlAttribute(name = "PropertyTypeId")
	protected String propertyTypeId;
	/**
	 * LastChange is a plain String with no date adapter, so its format is whatever the caller
	 * supplies.
	 */
	@XmlAttribute(name = "LastChange")
	protected String lastChange;
	/**
	 * When null, the Modified attribute is left out.
	 */
	@XmlAttribute(name = "Modified")
	protected CMXMLBoolean modified;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String value) {
		this.number = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getPropertyTypeId() {
		return propertyTypeId;
	}

	public void setPropertyTypeId(String value) {
		this.propertyTypeId = value;
	}

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String value) {
		this.lastChange = value;
	}

	public CMXMLBoolean getModified() {
		return modified;
	}

	public void setModified(CMXMLBoolean value) {
		this.modified = value;
	}
}
