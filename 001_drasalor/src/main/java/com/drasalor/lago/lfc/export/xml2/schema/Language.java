/*
 * JAXB binding for the Language element, which has four optional string attributes (Id, Name,
 * ImportName and Locale), is read and written through its fields, and has no child elements.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A language of the export: id, name, import name and locale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Language")
public class Language {

	/**
	 * Id is a plain optional attribute with no XmlID and no whitespace collapsing, so IDREF
	 * attributes cannot resolve to it and its whitespace is kept as read.
	 */
	@XmlAttribute(name = "Id")
	protected String id;
	@XmlAttribute(name = "Name")
	protected String name;
	@XmlAttribute(name = "ImportName")
	protected String importName;
	/**
	 * Kept as the raw string; nothing here parses or checks the locale.
	 */
	@XmlAttribute(name = "Locale")
	protected String locale;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String value) {
		this.importName = value;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String value) {
		this.locale = value;
	}
}
