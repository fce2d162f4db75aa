package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Channel elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "channel" })
@XmlRootElement(name = "Channels")
public class Channels {

	@XmlElement(name = "Channel")
	protected List<Channel> channel;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Channel> getChannel() {
		if (channel == null) {
			channel = new ArrayList<Channel>();
		}
		return this.channel;
	}
}
