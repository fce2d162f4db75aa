package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

/**
 * default XML element that accepts unknown elements and their children
 * to avoid a hard wired tree
 */
public class XmlDummyElement extends XmlElement {

	public XmlDummyElement(String name) {
		super(name);
	}
	
	/**
	 * A child of any name gets its own new dummy, so unknown subtrees of any depth are accepted.
	 */
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element == null) {
			element = new XmlDummyElement(qName);
			element.startElement(qName, atts);
		}
		return element;
	}
}
