/*
 * Supplies subclasses with XML names for the Trados export and a parser for story fragments. Fixed
 * names are compile-time constants. The mark, style and attribute names are copied from
 * InXMLTagEnum by staticInit, which must run before those fields are read. parse wraps raw markup
 * in a root element and reads it with a builder that is created once per instance and reused.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

abstract class TradosIO {
	public static final String XML_ELEMENT_STORY = "Text";
	public static final String XML_ATTRIBUTE_ORDINAL = "Ordinal";
	public static final String XML_EDITABLE = "plhe";
	public static final String XML_NON_EDITABLE = "plh";

	public static final String XML_ATTR_MARK_DATA = "data";
	public static final String XML_ATTR_MARK_TYPE = "type";
	public static final String XML_ATTR_VALUE_GENERIC = "generic";
	public static final String XML_ATTR_VALUE_DIRECT = "direct";

	public static final String XML_PSTYLE_PREFIX = "ps_";
	public static final String XML_CSTYLE_PREFIX = "cs_";
	public static final String XML_ATTR_STYLE_TYPE = "type";
	public static final String XML_ATTR_STYLE_NAME = "name";

	/**
	 * These stay null until staticInit runs; each call reassigns all of them.
	 */
	static String XML_BEGINMARK;
	static String XML_GENERICMARK;
	static String XML_ENDMARK;
	static String XML_NS_BEGINMARK;
	static String XML_NS_GENERICMARK;
	static String XML_NS_ENDMARK;

	static String XML_PSTYLE;
	static String XML_CSTYLE;

	static String XML_ATTRIBUTE_DATA;
	static String XML_ATTRIBUTE_TYPE;
	static String XML_ATTRIBUTE_NAME;

	protected static void staticInit() {
		XML_BEGINMARK = InXMLTagEnum.IN_XMLSTORY_TAG_BEGINMARK.value;
		XML_GENERICMARK = "";
		XML_ENDMARK = InXMLTagEnum.IN_XMLSTORY_TAG_ENDMARK.value;
		XML_NS_BEGINMARK = InXMLTagEnum.IN_XMLSTORY_TAG_AICBEGINMARK.value;
		XML_NS_GENERICMARK = "";
		XML_NS_ENDMARK = InXMLTagEnum.IN_XMLSTORY_TAG_AICENDMARK.value;

		XML_ATTRIBUTE_DATA = InXMLTagEnum.IN_XMLSTORY_TAG_DATA.value;
		XML_ATTRIBUTE_TYPE = InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value;

		XML_PSTYLE = InXMLTagEnum.IN_XMLSTORY_TAG_AICPSTYLE.value;
		XML_CSTYLE = InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTYLE.value;

		XML_ATTRIBUTE_NAME = InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value;
	}

	/**
	 * XML Parser
	 */
	private DocumentBuilder ll_builder;

	/**
	 * Built lazily on the first parse and cached in the field. setFeature throws
	 * ParserConfigurationException if the parser in use lacks the feature, and parse turns that
	 * into an IOException.
	 */
	private DocumentBuilder getBuilder() throws ParserConfigurationException {
		if (ll_builder == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No DTDs, so no external entities can be resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			ll_builder = factory.newDocumentBuilder();
		}
		return ll_builder;
	}

	Document parse(String xmlRaw) throws IOException {
		// Wrapping lets a fragment with several top-level nodes or bare text parse as one
		// document, e.g. "a<b/>c" becomes "<root>a<b/>c</root>"; callers find the content under
		// the document element named root.
		String xmlInput = "<root>" + xmlRaw + "</root>";
		try (ByteArrayInputStream bis = new ByteArrayInputStream(xmlInput.getBytes(StandardCharsets.UTF_8))) {
			DocumentBuilder builder = getBuilder();
			InputSource source = new InputSource(bis);
			// The bytes were encoded as UTF-8 above, so the declared encoding matches them and
			// non-ASCII text reads back intact.
			source.setEncoding(StandardCharsets.UTF_8.name());
			return builder.parse(source);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException ex = new IOException("XML parsing failure.");
			ex.initCause(e);
			throw ex;
		}
	}
}
