/*
 * An XmlElement that, on a matching start tag, converts one attribute ("val" by default) to a
 * double with XmlTools.stringToDouble.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.xml.XmlTools;

import org.xml.sax.Attributes;

public class XmlDoubleElement extends XmlElement {
	double value = 0;
	String attributeName = "val";

	public XmlDoubleElement(String name) {
		super(name);
	}

	public XmlDoubleElement(String name, String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	public double getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			// value keeps the last converted number, or 0 before the first match.
			value = XmlTools.stringToDouble(atts.getValue(attributeName));
		}
		return element;
	}
}
