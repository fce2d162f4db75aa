/*
 * Serializes an array of MediaHotfolder objects into one XML string and reads such a string back
 * into a list. It uses reflection over the public instance fields, so a new public field is
 * carried without changes here. encode and decode share fields() for the set of fields and pair
 * toText with fromText for single values, so a field type must be handled by both to survive a
 * round trip. Every failure, whether from reflection, parsing or transforming, surfaces as a
 * ComoException that carries the cause.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Converts hotfolder settings to and from the XML stored with a hotfolder configuration. Every public
 * field of MediaHotfolder becomes an element named like the field; null fields are left out, arrays
 * hold one value element per entry and keys are written as their key parts ("5" or "5,2"). A hotfolder
 * without its own folder gets the folder of the root element.
 */
public class MediaHotfolderXmlCodec {

	/**
	 * Root tag; its folder attribute holds the folder passed to encode, and decode reads it back
	 * for every hotfolder.
	 */
	private static final String ROOT = "mediaHotfolders";
	private static final String HOTFOLDER = "hotfolder";
	private static final String VALUE = "value";
	private static final String FOLDER_ATTR = "folder";

	/**
	 * Builds a DOM tree with one hotfolder element per array entry, in array order, then
	 * serializes it with a default Transformer. An empty array gives a root element with no
	 * children; a null folder or array fails inside the try and becomes a ComoException.
	 */
	public String encode(File folder, MediaHotfolder[] hotfolders) throws ComoException {
		try {
			Document doc = newBuilder().newDocument();
			Element root = doc.createElement(ROOT);
			root.setAttribute(FOLDER_ATTR, folder.getPath());
			doc.appendChild(root);
			for (MediaHotfolder hotfolder : hotfolders) {
				Element hotfolderElement = doc.createElement(HOTFOLDER);
				root.appendChild(hotfolderElement);
				for (Field field : fields()) {
					// Only public fields are in the list, so get needs no setAccessible. A null
					// value writes no element, and decode then leaves that field at the
					// MediaHotfolder default.
					Object value = field.get(hotfolder);
					if (value == null) {
						continue;
					}
					Element fieldElement = doc.createElement(field.getName());
					hotfolderElement.appendChild(fieldElement);
					if (field.getType().isArray()) {
						// For example, an array field holding two entries yields a field element
						// with two value children, written in index order and read back in the
						// same order.
						for (int i = 0; i < Array.getLength(value); i++) {
							Element valueElement = doc.createElement(VALUE);
							valueElement.setTextContent(toText(Array.get(value, i)));
							fieldElement.appendChild(valueElement);
						}
					} else {
						fieldElement.setTextContent(toText(value));
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new ComoException("Cannot encode hotfolder configuration", e);
		}
	}

	/**
	 * Adds the hotfolders of the XML to the list, in document order.
	 */
	public void decode(String xml, List<MediaHotfolder> hotfolders) throws ComoException {
		try {
			Document doc = newBuilder().parse(new InputSource(new StringReader(xml)));
			Element root = doc.getDocumentElement();
			// getElementsByTagName matches hotfolder elements at any depth below the root, in
			// document order, not only direct children.
			NodeList hotfolderNodes = root.getElementsByTagName(HOTFOLDER);
			for (int h = 0; h < hotfolderNodes.getLength(); h++) {
				Element hotfolderElement = (Element) hotfolderNodes.item(h);
				MediaHotfolder hotfolder = new MediaHotfolder();
				// The root folder is set first, so if folder is among the public fields and has
				// its own element, the loop below overwrites it.
				hotfolder.folder = new File(root.getAttribute(FOLDER_ATTR));
				for (Field field : fields()) {
					// Lookup is by name, so the unspecified order of getFields does not matter for
					// matching.
					Element fieldElement = child(hotfolderElement, field.getName());
					if (fieldElement == null) {
						continue;
					}
					if (field.getType().isArray()) {
						// Every element child counts as an entry whatever its tag; whitespace text
						// between the entries is skipped by children.
						List<Element> valueElements = children(fieldElement);
						// The array is created with the field's component type, so Array.set and
						// field.set accept it. An empty field element gives a zero-length array,
						// not null.
						Object array = Array.newInstance(field.getType().getComponentType(), valueElements.size());
						for (int i = 0; i < valueElements.size(); i++) {
							Array.set(array, i, fromText(field.getType().getComponentType(), valueElements.get(i).getTextContent()));
						}
						field.set(hotfolder, array);
					} else {
						field.set(hotfolder, fromText(field.getType(), fieldElement.getTextContent()));
					}
				}
				hotfolders.add(hotfolder);
			}
		} catch (Exception e) {
			throw new ComoException("Cannot decode hotfolder configuration", e);
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory.newDocumentBuilder();
	}

	/**
	 * Keeps the non-static public fields, inherited ones included, in the order getFields returns,
	 * which the platform does not fix.
	 */
	private static List<Field> fields() {
		List<Field> result = new ArrayList<>();
		for (Field field : MediaHotfolder.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * Inverse of fromText for files, keys and enums. Any other value, such as a Boolean, goes
	 * through String.valueOf, which Boolean.valueOf reads back.
	 */
	private static String toText(Object value) {
		if (value instanceof File) {
			return ((File) value).getPath();
		}
		if (value instanceof DataSetKey) {
			return new DataSetEntryKey((DataSetKey) value).serialize();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		return String.valueOf(value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromText(Class<?> type, String text) {
		if (type == String.class) {
			return text;
		}
		if (type == File.class) {
			return new File(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		if (type.isEnum()) {
			return Enum.valueOf((Class) type, text);
		}
		return DataSetEntryKey.fromString(text, (Class) type);
	}

	/**
	 * Returns the first direct child element with the tag name, or null; deeper elements are not
	 * searched.
	 */
	private static Element child(Element parent, String name) {
		for (Element element : children(parent)) {
			if (element.getTagName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
