/*
 * Binds a ChannelAssignment element whose two string attributes, ChannelId and Name, JAXB reads
 * and writes directly through the fields.
 */
package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Assignment to a channel: the channel id and, when the channel could be loaded, its name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ChannelAssignment")
public class ChannelAssignment {

	@XmlAttribute(name = "ChannelId")
	protected String channelId;
	/**
	 * When this stays null, the Name attribute is simply absent from the output.
	 */
	@XmlAttribute(name = "Name")
	protected String name;

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Nothing here checks the value, so a null id leaves the ChannelId attribute out.
	 */
	public void setChannelId(String value) {
		this.channelId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
