/*
 * Parses each stream given to read with a new SAX parser that sends every event to the handler set
 * at construction, using the optional encoding and the validating flag.
 */
package com.drasalor.common.tools.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML stream into a SAX handler.
 */
public class XmlReader {

	private final DefaultHandler handler;
	private final String encoding;
	private final boolean validating;

	public XmlReader(DefaultHandler handler) {
		this(handler, null, false);
	}

	public XmlReader(DefaultHandler handler, String encoding) {
		this(handler, encoding, false);
	}

	public XmlReader(DefaultHandler handler, String encoding, boolean validating) {
		this.handler = handler;
		this.encoding = encoding;
		this.validating = validating;
	}

	public void read(InputStream in) throws IOException {
		InputSource source = new InputSource(in);
		// Without an encoding the parser detects it from the stream itself.
		if (encoding != null) {
			source.setEncoding(encoding);
		}
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setValidating(validating);
			f.newSAXParser().parse(source, handler);
		}
		catch (ParserConfigurationException | SAXException e) {
			// Parser setup errors and parse errors both surface as IOException, with the cause
			// kept.
			throw new IOException(e.getMessage(), e);
		}
	}
}
