/*
 * Binds a FolioVersion element whose only content is the Name attribute, which JAXB reads and
 * writes through the field.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A folio version of the catalog, identified by its name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "FolioVersion")
public class FolioVersion {

	@XmlAttribute(name = "Name")
	protected String name;

	public String getName() {
		return name;
	}

	/**
	 * A null name writes no Name attribute at all, and a set value is not trimmed.
	 */
	public void setName(String value) {
		this.name = value;
	}
}
