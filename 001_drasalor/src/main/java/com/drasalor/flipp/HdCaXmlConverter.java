/*
 * Reads an XML file and prints its nested text fields to standard output as tab-separated rows,
 * one row per Text_Field element. Parsing builds a DOM, then flatten walks Page, Version, Item,
 * ColorBase, TextBox and Text_Field elements in turn, carrying each level's attributes down so
 * every row repeats its ancestors' values. Each row begins with a fixed event value, and a missing
 * attribute prints as an empty string.
 */
package com.drasalor.flipp;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HdCaXmlConverter {
	/**
	 * @param file
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	public static void flatten(String file)
		throws ParserConfigurationException, SAXException, IOException
	{
		//parse XML
		Element root = parse(file);
		flatten(root);
	}

	private static Element parse(String file)
		throws ParserConfigurationException, SAXException, IOException {
		//build DocumentBuilder
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(false);
		// A document with a DOCTYPE declaration fails to parse, and external general and parameter
		// entities are switched off, so entity references do not pull in content from outside the
		// file.
		docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		docBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		//parse the XML file
		Document doc = docBuilder.parse(new InputSource(file));
		Element root = doc.getDocumentElement();
		return root;
	}

	private static void flatten(Element root) {
		String event = "FW_38_15_brd";
		// getElementsByTagName matches descendants at any depth, not only direct children, so a
		// nested element of a searched name is reached through every matching ancestor and its
		// rows are printed once for each.
		NodeList pages = root.getElementsByTagName("Page");
		for (int i = 0, n = pages.getLength(); i < n; i++) {
			Element page = (Element)pages.item(i);
			String pageName = attr(page, "name");
			NodeList versions = page.getElementsByTagName("Version");
			for (int j = 0, m = versions.getLength(); j < m; j++) {
				Element version =(Element)versions.item(j);
				writeItems(event, pageName, version);
			}
		}
	}

	/**
	 * Four nested loops produce one output row per Text_Field; an Item without ColorBase or a
	 * TextBox without Text_Field prints nothing.
	 */
	private static void writeItems(String event, String pageName, Element version) {
		String versionName = attr(version, "name");
		NodeList items = version.getElementsByTagName("Item");
		for (int i = 0, n = items.getLength(); i < n; i++) {
			Element item = (Element)items.item(i);
			String itemPos = attr(item, "pos");
			String itemItemname = attr(item, "itemname");
			String itemType = attr(item, "type");
			NodeList colorBases = item.getElementsByTagName("ColorBase");
			for (int j = 0, m = colorBases.getLength(); j < m; j++) {
				Element colorBase = (Element)colorBases.item(j);
				NodeList textBoxs = colorBase.getElementsByTagName("TextBox");
				for (int k = 0, o = textBoxs.getLength(); k < o; k++) {
					Element textBox = (Element)textBoxs.item(k);
					String textBoxNumber = attr(textBox, "number");
					String textBoxName = attr(textBox, "name");
					NodeList textFields = textBox.getElementsByTagName("Text_Field");
					for (int l = 0, p = textFields.getLength(); l < p; l++) {
						Element textField = (Element)textFields.item(l);
						String textFieldName = attr(textField, "name");
						String textFieldParastyle = attr(textField, "parastyle");
						// getTextContent joins the text of all descendant nodes of the field, so
						// inner markup is flattened into one value.
						String textFieldValue = textField.getTextContent();
						write(System.out, Arrays.asList(
							event, pageName,
							versionName,
							itemPos, itemItemname, itemType,
							textBoxNumber, textBoxName,
							textFieldName, textFieldParastyle, textFieldValue));
					}
				}
			}
		}
	}

	/**
	 * Returns an empty string, never null, when the node has no attributes or lacks the named one.
	 */
	private static String attr(Node node, String name) {
		String value = "";
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node attr = attributes.getNamedItem(name);
			if (attr != null) {
				value = attr.getNodeValue();
			}
		}
		return value;
	}

	/**
	 * Values are printed as they are, without quoting, separated by single tabs and ended with a
	 * line break.
	 */
	private static void write(PrintStream ps, List<String> line) {
		for (int i = 0, n = line.size(); i < n; i++) {
			if (i > 0) {
				ps.print("\t");
			}
			ps.print(line.get(i));
		}
		ps.println();
	}

}
