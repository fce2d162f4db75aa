/*
 * Keeps user preferences in an in-memory DOM tree. The tree is read from an XML string at
 * construction and turned back into a string on demand. Values sit under one root section element:
 * each preference section is a child element, and each key is a grandchild element whose value
 * attribute holds the text, for example <section id="preferences"><Lists id="Lists"><extentUnit
 * id="extentUnit" value="mm"/></Lists></section>. When a key is missing, the typed getters write
 * the default through setValue before reading it back, so a read can add nodes and set the dirty
 * flag. Every public method other than isDirty locks the root element.
 */
package com.drasalor.lago.lfc.interaction.preferences;

import com.drasalor.common.tools.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PreferencesHolder {
    /**
     * Root section element. It is the lock for every public method and the parent under which
     * section elements are searched and appended. It is taken from the parsed input or created
     * fresh.
     */
    private Element refElement;
    /**
     * Set by every write, including defaults seeded by the typed getters; nothing in this class
     * clears it.
     */
    private boolean isDirty;
    private final DocumentBuilder documentBuilder;
    /**
     * Owner document used to create all new elements; it is assigned only in the constructor.
     */
    private Document document;

    private static final String SECTION_PREF  = "preferences";
    private static final String SECTION_ID    = "id";
    private static final String SECTION_VALUE = "value";

    /**
     * Builds the parser with DOCTYPE declarations disallowed, so input that carries one fails to
     * parse and the constructor falls back to an empty tree. If the factory does not accept that
     * feature, a ParserConfigurationException is logged and rethrown as a RuntimeException.
     */
    private static DocumentBuilder newDocumentBuilder() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            final String msg = "Not able tp create DocumentBuilder";
            Logger.APPLICATION.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * The argument must not be null. An empty string, or any input that fails to parse, yields a
     * new document holding only a root section with id "preferences". On success the root is the
     * first section element found anywhere in the parsed tree.
     */
    public PreferencesHolder(String userConfigXml) {
        isDirty = false;
        documentBuilder = newDocumentBuilder();
        if (userConfigXml.length() != 0) {
            // The string is encoded to UTF-8 bytes because the parser reads a byte stream.
            try (ByteArrayInputStream is = new ByteArrayInputStream(userConfigXml.getBytes(StandardCharsets.UTF_8))) {
                document = documentBuilder.parse(is);
                refElement = (Element) document.getElementsByTagName("section").item(0);
            } catch (Exception e) {
                // Any exception while parsing discards the input and starts from an empty tree,
                // and isDirty stays false.
                document = documentBuilder.newDocument();
                refElement = initPreferencesElement();
            }
        } else {
            document = documentBuilder.newDocument();
            refElement = initPreferencesElement();
        }
    }

    /**
     * Creates the root section, gives it the id "preferences" and attaches it as the document
     * element, so the document must not already have one.
     */
    private Element initPreferencesElement() {
        Element element = document.createElement("section");
        element.setAttribute(SECTION_ID, SECTION_PREF);
        document.appendChild(element);
        return element;
    }

    /**
     * Returns the raw value attribute, or null when the section, the key or its value attribute is
     * missing. The section is searched by tag name among all descendants of the root, and only the
     * first match is used. The key must be a direct child of that section, and the first child
     * named id that carries a value attribute wins.
     */
    public String getValue(String section, String id) {
        synchronized (refElement) {
            NodeList secElements = refElement.getElementsByTagName(section);

            if (secElements.getLength() <= 0) {
                // no sections
                return null;
            }

            final Node secElement = secElements.item(0);
            if (secElement == null) {
                return null;
            }

            final NodeList allElements = secElement.getChildNodes();
            if (allElements.getLength() <= 0) {
                // no elements within the section
                return null;
            }

            for (int index = 0; index < allElements.getLength(); index++) {
                final Node element = allElements.item(index);

                // Text nodes between elements are named "#text", so whitespace in the parsed input
                // never matches a key.
                if (element.getNodeName().equals(id)) {
                    NamedNodeMap attributes = element.getAttributes();
                    Node attribute = attributes.getNamedItem(SECTION_VALUE);

                    if (attribute != null) {

                        return attribute.getNodeValue();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Works as read-or-seed: a missing key is written as the default and read back, so the stored
     * text and the returned value agree. Stored text other than "true", in any letter case, parses
     * as false.
     */
    public boolean getBooleanValue(String section, String id, boolean defaultValue) {
        synchronized (refElement) {
            String value = getValue(section, id);
            if (value == null) {
                // No value means there is no Attribute or Node existing
                // -> we assume a fresh setup and set the default value
                setValue(section, id, String.valueOf(defaultValue));
                value = getValue(section, id);
            }

            return Boolean.parseBoolean(value);
        }
    }

    /**
     * Uses the same read-or-seed steps. Stored text that is not a whole number, such as "1.5",
     * makes Long.parseLong throw NumberFormatException.
     */
    public long getLongValue(String section, String id, long defaultValue) {
        synchronized (refElement) {
            String value = getValue(section, id);
            if (value == null) {
                // No value means there is no Attribute or Node existing
                // -> we assume a fresh setup and set the default value
                setValue(section, id, String.valueOf(defaultValue));
                value = getValue(section, id);
            }
            return Long.parseLong(value);
        }
    }

    /**
     * The default is stored via String.valueOf, so 0.5 becomes "0.5". Double.parseDouble also
     * accepts stored forms such as "NaN" or "1e3".
     */
    public double getDoubleValue(String section, String id, double defaultValue) {
        synchronized (refElement) {
            String value = getValue(section, id);
            if (value == null) {
                // No value means there is no Attribute or Node existing
                // -> we assume a fresh setup and set the default value
                setValue(section, id, String.valueOf(defaultValue));
                value = getValue(section, id);
            }
            return Double.parseDouble(value);
        }
    }

    /**
     * No parsing happens here, so an empty stored string is returned as is and is not replaced by
     * the default.
     */
    public String getStringValue(String section, String id, String defaultValue) {
        synchronized (refElement) {
            String value = getValue(section, id);
            if (value == null) {
                // No value means there is no Attribute or Node existing
                // -> we assume a fresh setup and set the default value
                setValue(section, id, defaultValue);
                value = getValue(section, id);
            }
            return value;
        }
    }

    /**
     * The public setters only convert the value to text and take the lock; setValue does the tree
     * work and marks the holder dirty.
     */
    public void setStringValue(String section, String id, String value) {
        synchronized (refElement) {
            setValue(section, id, value);
        }
    }

    public void setBooleanValue(String section, String id, boolean value) {
        synchronized (refElement) {
            setValue(section, id, String.valueOf(value));
        }
    }

    public void setLongValue(String section, String id, long value) {
        synchronized (refElement) {
            setValue(section, id, String.valueOf(value));
        }
    }

    public void setDoubleValue(String section, String id, double value) {
        synchronized (refElement) {
            String attributeValue = String.valueOf(value);

            setValue(section, id, attributeValue);
        }
    }

    /**
     * Callers hold the root lock. When no direct child of the root has the section's tag name, a
     * new section element with its key child is appended. Otherwise the key is updated or added
     * inside the existing section.
     */
    private void setValue(String section, String id, String value) {
        if (isElementExist(section) == null) {
            Node element = createElementForNewPref(section, id, value);
            refElement.appendChild(element);
        } else {
            /* section element exist */
            createElementForExistingPref(section, id, value);
        }
        isDirty = true;
    }

    /**
     * Builds a detached section element whose id attribute repeats its tag name and gives it one
     * key child; the caller must attach it.
     */
    private Node createElementForNewPref(String section, String id, String attributeValue) {
        Element sectionOM = document.createElement(section);
        sectionOM.setAttribute(SECTION_ID, section);
        setValueToAttribute(id, attributeValue, sectionOM);
        return sectionOM;
    }

    /**
     * Appends a key element named id that carries both an id and a value attribute. The id must be
     * a legal XML element name, or createElement throws a DOMException.
     */
    private void setValueToAttribute(String id, String attributeValue, Node sectionOM) {
        Element element = document.createElement(id);
        element.setAttribute(SECTION_ID, id);
        element.setAttribute(SECTION_VALUE, attributeValue);
        sectionOM.appendChild(element);
    }

    /**
     * Overwrites the value attribute of the first child named id that has one, then stops. If no
     * child has that name, a new key element is appended to the section.
     */
    private void createElementForExistingPref(String section, String id, String attributeValue) {
        Node secElement = isElementExist(section);
        boolean found = false;
        if (secElement != null) {
            NodeList elements = secElement.getChildNodes();
            for (int index = 0;( elements != null) && index < elements.getLength(); index++) {
                Node element = elements.item(index);

                if ((element != null) && element.getNodeName().equals(id)) {
                    found = true;
                    NamedNodeMap attributes = element.getAttributes();

                    Node attribute = attributes.getNamedItem(SECTION_VALUE);
                    if (attribute != null) {
                        attribute.setNodeValue(attributeValue);
                        break;
                    }
                }
            }

            if (!found) {
                setValueToAttribute(id, attributeValue, secElement);
            }
        } else {
            createElementForNewPref(section, id, attributeValue);
        }
    }

    /**
     * Serializes the whole document while holding the lock, so no write can interleave with the
     * output.
     */
    public String getPreferencesString() {
        synchronized (refElement) {
            return convertDocumentToString(document);
        }
    }

    /**
     * This Method converts a Document into String
     *
     * @param doc
     *            Document
     * @return String
     */
    private static String convertDocumentToString(Document doc) {
        // A new factory is created on every call. Empty strings for the external DTD and
        // stylesheet attributes deny every access protocol, and secure processing is switched on
        // before the transformer is built.
        final TransformerFactory tf = TransformerFactory.newInstance();
        try {
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

            final Transformer transformer = tf.newTransformer();
            // Without the XML declaration, the output starts directly with the root section
            // element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            String output = writer.getBuffer().toString();
            return output;
        } catch (TransformerException e) {
            final String msg = "Not able to persist XML.";
            Logger.APPLICATION.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * Returns the first direct child of the root whose tag name equals childName. It returns null
     * when there is none or the root is null.
     */
    private Node isElementExist(String childName) {
        if (refElement != null) {
            NodeList elements = refElement.getChildNodes();
            if (elements.getLength() > 0) {
                for (int index = 0; index < elements.getLength(); index++) {
                    Node element = elements.item(index);
                    if (element.getNodeName().equals(childName)) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True once any value has been written since construction.
     */
    public boolean isDirty() {
        return isDirty;
    }
}
