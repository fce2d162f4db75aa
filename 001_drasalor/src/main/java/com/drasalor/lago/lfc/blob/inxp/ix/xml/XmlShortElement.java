/*
 * An XmlElement that, on a matching start tag, parses one attribute ("val" by default) as a short.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

public class XmlShortElement extends XmlElement {
	short value = 0;
	String attributeName = "val";

	public XmlShortElement(String name) {
		super(name);
	}

	public XmlShortElement(String name, String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	public short getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String valueString = atts.getValue(attributeName);
	        // Short.valueOf rejects a missing attribute, or a value outside -32768 to 32767 such
	        // as "40000", with a NumberFormatException.
	        value = Short.valueOf(valueString);
		}
		return element;
	}
}
