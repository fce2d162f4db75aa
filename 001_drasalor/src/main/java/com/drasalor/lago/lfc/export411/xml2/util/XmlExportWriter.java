/*
 * Implements the attribute and content hooks of XmlFormatBridge by sending schema names and values
 * to an XmlWriter. Elements are opened and closed by their schema name, and text content is
 * written as CDATA.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.export411.xml2.Schema;

import java.io.IOException;
import java.util.Locale;

/**
 * Writes schema elements, attributes and content to an XML writer.
 */
public class XmlExportWriter extends XmlFormatBridge {

	private final XmlWriter xmlWriter;

	public XmlExportWriter(XmlWriter xmlWriter, Locale locale, VarKeyMapper varKeyMapper) {
		super(locale, varKeyMapper);
		this.xmlWriter = xmlWriter;
	}

	public void openElement(Schema.Element element) throws IOException {
		// The schema element's toString() serves as the tag name; closeElement must be called with
		// the same element.
		xmlWriter.startElement(element.toString());
	}

	@Override
	void addAttribute(Schema.Attribute attribute, String value) {
		xmlWriter.addAttribute(attribute.toString(), value);
	}

	@Override
	void addContent(String value) throws IOException {
		// CDATA lets markup characters in the value pass through without entity escaping.
		xmlWriter.addCData(value);
	}

	public void closeElement(Schema.Element element) throws IOException {
		xmlWriter.endElement(element.toString());
	}
}
