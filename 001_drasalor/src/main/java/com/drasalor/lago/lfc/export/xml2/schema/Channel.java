/*
 * Binds a Channel element with two optional string attributes, Id and Name, which JAXB maps
 * directly through the fields.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A channel of the catalog type: id and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Channel")
public class Channel {

	/**
	 * A null value is omitted from the output, and values are written as set with no whitespace
	 * collapsing.
	 */
	@XmlAttribute(name = "Id")
	protected String id;
	@XmlAttribute(name = "Name")
	protected String name;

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
}
