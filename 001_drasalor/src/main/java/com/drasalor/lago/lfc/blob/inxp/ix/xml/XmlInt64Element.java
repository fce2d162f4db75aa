/*
 * An XmlElement that, on a matching start tag, parses one attribute ("val" by default) as a 64-bit
 * long.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

public class XmlInt64Element extends XmlElement {
	long value = 0;
	String attributeName = "val";

	public XmlInt64Element(String name) {
		super(name);
	}

	public XmlInt64Element(String name, String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	public long getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String valueString = atts.getValue(attributeName);
	        // Long.valueOf throws NumberFormatException for a missing or non-numeric value; the
	        // result is unboxed into value.
	        value = Long.valueOf(valueString);
		}
		return element;
	}
}
