/*
 * Static XML helpers for escaping, number, date and hex conversion, HTML comparison, parsing,
 * schema validation and JAXB. Parsing, validation and reader calls each build a new factory, so
 * the only state kept across calls is the JAXB context cache, which unmarshal and marshal fill by
 * class on first use.
 */
package com.drasalor.common.tools.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

/**
 * XML helpers: escaping, number and date conversion, hex data, parsing, schema validation, JAXB.
 */
public class XmlTools {

	/**
	 * Filled only by getJAXBContext and never emptied; a concurrent map, so several threads can
	 * share it.
	 */
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

	private XmlTools() {
	}

	/** escapes the characters that XML text and attribute values must not hold */
	public static String stringToXml(String s) {
		// A null text gives an empty string.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			sb.append(charToXml(s.charAt(i)));
		}
		return sb.toString();
	}

	public static String charToXml(char c) {
		switch (c) {
			case '<':
				return "&lt;";
			case '>':
				return "&gt;";
			case '&':
				return "&amp;";
			case '"':
				return "&quot;";
			case '\'':
				return "&apos;";
			default:
				// Control characters other than tab, newline and carriage return become numeric
				// references, e.g. char 7 gives "&#7;".
				return c < 0x20 && c != '\t' && c != '\n' && c != '\r' ? "&#" + (int) c + ";" : String.valueOf(c);
		}
	}

	/** a valid XML element name from any text: invalid characters become '_' */
	public static String cleanTagName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Letters and '_' may start the name, while digits, '-' and '.' may only follow, so
			// "1a-b" becomes "_a-b".
			boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
			sb.append(ok ? c : '_');
		}
		// Empty input still gives a valid one-character name.
		return sb.length() == 0 ? "_" : sb.toString();
	}

	/** parses a number written with '.' (or ','); empty or null is 0 */
	public static double stringToDouble(String s) {
		if (s == null || s.isBlank()) {
			return 0.0;
		}
		// Commas become dots, so "1,5" reads as 1.5, but "1.234,5" becomes "1.234.5" and throws
		// NumberFormatException.
		return Double.parseDouble(s.trim().replace(',', '.'));
	}

	/** writes the number with '.' and without exponent; compact drops trailing zeros ("2" instead of "2.0") */
	public static String doubleToString(double value, boolean compact) {
		// Double.toString gives the shortest decimal for the value, so 0.1 stays 0.1 rather than
		// its full binary expansion; NaN and infinities throw NumberFormatException here.
		BigDecimal d = new BigDecimal(Double.toString(value));
		if (compact) {
			d = d.stripTrailingZeros();
			// Stripping can leave a negative scale: 1200.0 becomes 1.2E+3 with scale -2, and
			// setScale(0) gives "1200".
			return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
		}
		// At least one decimal is kept, so 2.0 gives "2.0" and 1e20 gives
		// "100000000000000000000.0".
		return d.scale() < 1 ? d.setScale(1).toPlainString() : d.toPlainString();
	}

	public static String doubleToString(Double value, boolean compact) {
		return doubleToString(value.doubleValue(), compact);
	}

	/** the bytes of a hex string (two digits a byte) */
	public static CMBuffer hexToBuffer(String hex) throws ComoException {
		if (hex.length() % 2 != 0) {
			throw new ComoException("Odd length of hex data", ErrorType.INVALID_ARGUMENT);
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Character.digit accepts either case and returns -1 for a character that is not hex.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new ComoException("Invalid hex data at " + (2 * i), ErrorType.INVALID_ARGUMENT);
			}
			// The cast maps values above 127 to negatives, so "FF" stores -1.
			b[i] = (byte) (hi << 4 | lo);
		}
		return new CMBuffer(b);
	}

	public static String bufferToHex(CMBuffer buffer) throws ComoException {
		byte[] b = buffer.get();
		if (b == null) {
			throw new ComoException("No buffer data", ErrorType.INVALID_ARGUMENT);
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// The mask drops the sign bits that the shift copies in, so byte -1 gives "ff", which
			// is upper-cased below.
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	public static XMLGregorianCalendar toXMLGregorianCalendar(Date date) {
		// The calendar takes the default time zone, and the result carries it as its offset.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
		}
		catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Date toDate(XMLGregorianCalendar cal) {
		// A calendar without a time zone is read in the default zone.
		return cal.toGregorianCalendar().getTime();
	}

	/** true if both HTML texts show the same content (markup normalized, whitespace between tags ignored) */
	public static boolean equalsHtml(String a, String b) {
		if (a == null || b == null) {
			// Two nulls are equal; null against any text is not.
			return a == b;
		}
		return normalizeHtml(a).equals(normalizeHtml(b));
	}

	private static String normalizeHtml(String html) {
		// &nbsp; becomes a non-breaking space first, which \s does not match, so it survives the
		// whitespace collapse; <br>, <br/> and <br /> all end up as <br>.
		return html.replace("&nbsp;", "\u00A0").replaceAll(">\\s+<", "><").replaceAll("\\s+", " ")
			.replaceAll("<br\\s*/?>", "<br>").trim();
	}

	/** parses a document (namespace aware, external DTDs not loaded) */
	public static Document parse(InputSource source) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// Without this feature a non-validating parser would still fetch an external DTD; a
			// factory that lacks the feature throws ParserConfigurationException, which is
			// reported as IOException.
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return f.newDocumentBuilder().parse(source);
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	/** validates the document against the XML schema */
	public static void validate(InputSource document, InputSource schema) throws IOException, SAXException {
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// The schema is compiled anew on each call; a document that breaks it throws SAXException.
		sf.newSchema(toSource(schema)).newValidator().validate(toSource(document));
	}

	private static StreamSource toSource(InputSource in) {
		// A character stream takes precedence over a byte stream, and a byte stream over the
		// system id; the id is kept as the base for relative references.
		StreamSource s = in.getCharacterStream() != null ? new StreamSource(in.getCharacterStream())
			: in.getByteStream() != null ? new StreamSource(in.getByteStream()) : new StreamSource(in.getSystemId());
		s.setSystemId(in.getSystemId());
		return s;
	}

	/** a SAX reader, namespace aware if asked */
	public static XMLReader createXMLReader(boolean namespaceAware) throws SAXException {
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware(namespaceAware);
			return f.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/** a StAX reader of the source; external entities are resolved by the resolver */
	public static XMLStreamReader createXMLStreamReader(InputSource input, XMLResolver resolver)
		throws IOException, URISyntaxException, XMLStreamException {
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setXMLResolver(resolver);
		if (input.getCharacterStream() != null) {
			return f.createXMLStreamReader(input.getCharacterStream());
		}
		if (input.getByteStream() != null) {
			return input.getEncoding() != null ? f.createXMLStreamReader(input.getByteStream(), input.getEncoding())
				: f.createXMLStreamReader(input.getByteStream());
		}
		// Without a stream the system id must be an absolute URI, otherwise URI parsing or toURL
		// throws.
		return f.createXMLStreamReader(new java.net.URI(input.getSystemId()).toURL().openStream());
	}

	/** the (cached) JAXB context of the class */
	public static JAXBContext getJAXBContext(Class<?> clazz) throws JAXBException {
		// Lookup and insert are separate steps, so two threads may each build a context for a new
		// class; the later put is kept.
		JAXBContext ctx = CONTEXTS.get(clazz);
		if (ctx == null) {
			ctx = JAXBContext.newInstance(clazz);
			CONTEXTS.put(clazz, ctx);
		}
		return ctx;
	}

	public static <T> T unmarshal(InputSource source, Class<T> clazz) throws ComoException {
		try {
			Object o = getJAXBContext(clazz).createUnmarshaller().unmarshal(source);
			// A root that comes back as a JAXBElement is unwrapped first; a root of another type
			// fails the cast with ClassCastException, which is not wrapped.
			return clazz.cast(o instanceof jakarta.xml.bind.JAXBElement<?> e ? e.getValue() : o);
		}
		catch (JAXBException e) {
			throw new ComoException("Cannot read XML of " + clazz.getSimpleName(), ErrorType.IO_EXCEPTION, e);
		}
	}

	public static void marshal(Object object, OutputStream out) throws ComoException {
		try {
			// The runtime class picks the context, so each subclass gets its own cache entry.
			Marshaller m = getJAXBContext(object.getClass()).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(object, out);
		}
		catch (JAXBException e) {
			throw new ComoException("Cannot write XML of " + object.getClass().getSimpleName(), ErrorType.IO_EXCEPTION, e);
		}
	}
}
