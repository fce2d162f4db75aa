/*
 * An XmlElement that, when its start tag matches, reads one attribute ("val" unless another name
 * is given) as a byte.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

public class XmlByteElement extends XmlElement {
	byte value = 0;
	String attributeName = "val";

	public XmlByteElement(String name) {
		super(name);
	}

	public XmlByteElement(String name, String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	public byte getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String valueString = atts.getValue(attributeName);
			// Byte.parseByte throws NumberFormatException for a missing or out-of-range value such
			// as "200"; value stays 0 until a start tag matches.
			value = Byte.parseByte(valueString);
		}
		return element;
	}
}
