/*
 * An XmlElement that, on a matching start tag, parses one attribute ("val" by default) into a
 * 32-bit int.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

public class XmlLongElement extends XmlElement {
	int value = 0;
	String attributeName = "val";

	public XmlLongElement(String name) {
		super(name);
	}

	public XmlLongElement(String name, String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	public int getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String valueString = atts.getValue(attributeName);
	        // Integer.parseInt rejects a missing value, or one beyond the int range such as
	        // "3000000000", with a NumberFormatException.
	        value = Integer.parseInt(valueString);
		}
		return element;
	}
}
