/*
 * Captures one string attribute, "name" by default, from a start tag for which the base
 * startElement returns an element, and exposes it through getValue. Until such a tag arrives, the
 * value is the empty string.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

/**
 * specialized type of an element having strings as attributes
 */
public class XmlStringElement extends XmlElement {

	// ==============================================
	// Variables
	// ==============================================
	String value = "";
	String attributeName = "name";

	// ==============================================
	// Constructors
	// ==============================================
	public XmlStringElement(final String name) {
		super(name);
	}

	public XmlStringElement(final String name, final String attributeName) {
		super(name);
		this.attributeName = attributeName;
	}

	// ==============================================
	// getter
	// ==============================================

	public String getValue() {
		return this.value;
	}

	// ==============================================
	// XmlElement methods
	// ==============================================
	/**
	 * start an element
	 *
	 * @param qName
	 * @param atts
	 *
	 */
	@Override
	public XmlElement startElement(final String qName, final Attributes atts) {
		final XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			// Attributes.getValue returns null for an absent attribute, so value can become null
			// after a matching tag.
			this.value = atts.getValue(this.attributeName);
		}
		return (element);
	}

}
