/*
 * Writes a small document with XmlWriter and reads it back with XmlReader and a SAX handler,
 * checking that attribute values and text containing markup characters survive. Also checks the
 * writer's rules on element order and XmlTools number formatting.
 */
package com.drasalor.common.tools.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class XmlWriterTest {

	@Test
	void writtenXmlReadsBack() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XmlWriter writer = new XmlWriter(out, "UTF-8")) {
			writer.setPrettyXml(true);
			writer.startElement("assets");
			writer.startElement("asset");
			writer.addAttribute("name", "Tom & \"Jerry\" <1>");
			// Text containing "]]>" inside a CDATA section must still read back whole.
			writer.addCData("text with ]]> and <tags> & ümlauts");
			writer.endElement("asset");
			writer.startElement("empty");
			writer.endElement();
			// With CDATA sections off, the text is written in another form and still reads back as
			// "a < b".
			writer.setCDataSections(false);
			writer.startElement("plain");
			writer.addCData("a < b");
			writer.endElement();
			writer.endElement("assets");
		}
		List<String> seen = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		new XmlReader(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				seen.add(qName + (atts.getValue("name") != null ? "[" + atts.getValue("name") + "]" : ""));
				// Text is collected per element and reset at each start and end tag. Only
				// non-blank text right before an end tag is recorded, so pretty-print whitespace
				// is dropped.
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (!text.toString().isBlank()) {
					seen.add(text.toString());
				}
				text.setLength(0);
			}
		}, "UTF-8").read(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(List.of("assets", "asset[Tom & \"Jerry\" <1>]", "text with ]]> and <tags> & ümlauts", "empty", "plain", "a < b"),
			seen);
	}

	@Test
	void endingAnotherElementThanTheOpenOneFails() throws IOException {
		XmlWriter writer = new XmlWriter(new ByteArrayOutputStream(), "UTF-8", false);
		writer.startElement("a");
		// Closing a name other than the open element throws IOException.
		assertThrows(IOException.class, () -> writer.endElement("b"));
		writer.addCData("x");
		// Once text has been added, the element no longer accepts attributes.
		assertThrows(IllegalStateException.class, () -> writer.addAttribute("late", "1"));
	}

	@Test
	void numbersUseDotWithoutExponent() {
		// Whole numbers lose the ".0", small numbers are written in full without an exponent, and
		// parsing accepts a comma as the decimal separator.
		assertEquals("2", XmlTools.doubleToString(2.0, true));
		assertEquals("0.0000125", XmlTools.doubleToString(1.25e-5, true));
		assertEquals(12.5, XmlTools.stringToDouble("12,5"));
	}
}
