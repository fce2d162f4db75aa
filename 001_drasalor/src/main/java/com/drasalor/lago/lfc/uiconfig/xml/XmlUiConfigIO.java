package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.xml.DtdResolver;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.uiconfig.UiAction;
import com.drasalor.lago.lfc.uiconfig.UiColumn;
import com.drasalor.lago.lfc.uiconfig.UiColumnAlignment;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.UiControl;
import com.drasalor.lago.lfc.uiconfig.UiView;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Input/output for the XML file representation of 
 * {@link XmlUiConfig} objects. This class handles 
 * reading and writing of the {@link XmlUiConfig} 
 * based on the standard Java XML parser. 
 */
public class XmlUiConfigIO {

    /** Definition elements/attributes/etc. of user interface configuration XML DTD */
	public static class Dtd {
	    /** DTD file name */
		public static final String FileName = "uiconfig.dtd";
	    /** Root element */
		public static final String UiConfig = "uiconfig";
		public static final String Controls = "controls";
		public static final String View = "view";
		public static final String Action = "action";
		public static final String Column = "column";
		public static final String AttrId = "id";
		public static final String AttrName = "name";
		public static final String AttrVisible = "visible";
		public static final String AttrAlignment = "alignment";
		public static final String AttrWidth = "width";
	}

	/**
     * Reads the XML structure of a {@link UiConfig} from a given reader.
	 * @param xmlIn structure to read. Note, this reader gets closed.
	 * @throws ComoException
	 */
	public static UiConfig read(Reader xmlIn) throws ComoException {
		// Every checked parser failure is reported with the same XML_FILE_CFG_LOAD_ERROR type.
		// Only the message differs.
		try {
			return readWithException(xmlIn);
		} catch (ParserConfigurationException e) {
			throw new ComoException("Parser configuration failed.",
					ErrorType.XML_FILE_CFG_LOAD_ERROR, e);
		} catch (SAXException e) {
			throw new ComoException("XML structure damaged.",
					ErrorType.XML_FILE_CFG_LOAD_ERROR, e);
		} catch (IOException e) {
			throw new ComoException("Reading from XML failed.",
					ErrorType.XML_FILE_CFG_LOAD_ERROR, e);
		}
	}
	
	/**
     * Reads the XML structure of a {@link UiConfig} from a given reader.
	 * @param xmlIn structure to read. Note, this reader gets closed.
	 * @return Read {@link UiConfig}.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static UiConfig readWithException(Reader xmlIn) 
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general entities are not needed; the DTD itself is still loaded through the resolver.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver(new DtdResolver(XmlUiConfig.class.getPackage(), 
				Dtd.FileName));
		Document document = builder.parse(new InputSource(xmlIn));
		Element element = document.getDocumentElement();
		String id = element.getAttribute(Dtd.AttrId);
		String name = element.getAttribute(Dtd.AttrName);
		// If the id attribute is missing, getAttribute returns "". Integer.parseInt then throws
		// NumberFormatException, which is not turned into a ComoException. The writer produces
		// this attribute with Integer.toString.
		XmlUiConfig config = new XmlUiConfig(name, Integer.parseInt(id));
		NodeList nodeList = element.getElementsByTagName(Dtd.Controls);
		// getElementsByTagName searches the whole tree. If there are zero or several "controls"
		// elements, the result is a config without views.
		if (nodeList.getLength() == 1) {
			element = (Element)nodeList.item(0);
			nodeList = element.getChildNodes();
			int n = nodeList.getLength();
			for (int i = 0; i < n; i++) {
				Node node = nodeList.item(i);
				// Text nodes such as indentation whitespace are skipped. Elements other than
				// "view" at this level are ignored.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (Dtd.View.equals(node.getNodeName())) {
						element = (Element)node;
						id = element.getAttribute(Dtd.AttrId);
						String visible = element.getAttribute(Dtd.AttrVisible);
						XmlUiView view = new XmlUiView(id);
						// Only the exact string "TRUE" means visible. A missing attribute, "true"
						// or "yes" all give false.
						view.setControlVisible("TRUE".equals(visible));
						addChildren(element, view);
						config.addView(view);
					}
				}
			}
		}
		return config;
	}

	/**
	 * Recursively adds all with the given parent {@link Element} associated
	 * children actions, views and columns to the given view.
	 * @param parent element defining the given view.
	 * @param parentView view under construction to which the relations get
	 *  added.
	 * @throws SAXException
	 */
	private static void addChildren(Element parent, XmlUiView parentView) throws SAXException {
		// Actions, columns and sub views each keep their document order in their own list. Their
		// interleaving across kinds is not kept.
		NodeList nodeList = parent.getChildNodes();
		int n = nodeList.getLength();
		for (int i = 0; i < n; i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element)node;
				String id = element.getAttribute(Dtd.AttrId);
				String visible = element.getAttribute(Dtd.AttrVisible);
				XmlUiControl child = null;
				if (Dtd.Action.equals(node.getNodeName())) {
					child = new XmlUiAction(id);
					parentView.addViewAction((XmlUiAction)child);
				}
				else if (Dtd.Column.equals(node.getNodeName())) {
					child = new XmlUiColumn(id);
					XmlUiColumn xmlCol = (XmlUiColumn)child;
					xmlCol.setColumnAlignment(
							UiColumnAlignment.getEnum(
									element.getAttribute(Dtd.AttrAlignment)));
					xmlCol.setColumnWidth(NumberTools.parseInt(element.getAttribute(Dtd.AttrWidth)));
					parentView.addViewColumn((XmlUiColumn)child);
				}
				else if (Dtd.View.equals(node.getNodeName())) {
					child = new XmlUiView(id);
					// The sub view is filled completely before it is attached. The recursion depth
					// equals the nesting depth of views.
					addChildren(element, (XmlUiView)child);
					parentView.addViewChild((XmlUiView)child);
				}
				// Elements of any other name leave child null and are skipped.
				if (child != null) {
					child.setControlVisible("TRUE".equals(visible));
				}
			}
		}
	}

	/**
	 * Write the given {@link UiConfig} to the given XML writer.
	 * @param xmlOut writer to XML structure.
	 * @param uiConfig {@link UiConfig} to write.
	 * @throws ComoException
	 */
	public static void write(Writer xmlOut, UiConfig uiConfig) throws ComoException {
		try {
			writeWithException(xmlOut, uiConfig);
		} catch (IOException e) {
			throw new ComoException("Writing to XML failed.",
					ErrorType.XML_FILE_CFG_STORE_ERROR, e);
		}
	}
	
	/**
	 * Write the given {@link UiConfig} to the given XML writer.
	 * @param xmlOut writer to XML structure.
	 * @param uiConfig {@link UiConfig} to write.
	 * @throws IOException
	 */
	private static void writeWithException(Writer xmlOut, UiConfig uiConfig) throws IOException {
		XmlWriter writer = new XmlWriter(xmlOut, "UTF-8", true);
		writer.setPrettyXml(true);
		writer.addDtdHeading(XmlUiConfigIO.Dtd.UiConfig,
				XmlUiConfigIO.Dtd.FileName);
		writer.startElement(Dtd.UiConfig);
		writer.addAttribute(Dtd.AttrId, Integer.toString(uiConfig.getId()));
		writer.addAttribute(Dtd.AttrName, uiConfig.getName());
		// Views are written in the order getViews returns them. Reading adds them back in the same
		// order.
		writer.startElement(Dtd.Controls);
		for (UiView view : uiConfig.getViews()) {
			writeView(writer, view);
		}
		writer.endElement(Dtd.Controls);
		writer.endElement(Dtd.UiConfig);
		writer.close(false);
	}

	/**
	 * Set the id and visible attributes for the given UiControl
	 * @param writer XML file that gets written.
	 * @param control control to write into the XML file.
	 */
	private static void writeAttr(XmlWriter writer, UiControl control) {
		// The control id must not be null here.
		writer.addAttribute(Dtd.AttrId, control.getControlId().toString());
		writer.addAttribute(Dtd.AttrVisible, 
				control.isControlVisible() ? 
						"TRUE" : "FALSE");
	}

	/**
	 * Writes the given {@link UiView} to the given writer.
	 * @param writer XML file that gets written.
	 * @param view {@link UiView} to write into the XML file.
	 * @throws IOException
	 */
	private static void writeView(XmlWriter writer, UiView view) throws IOException {
		writer.startElement(Dtd.View);
		writeAttr(writer, view);
		for (UiAction action : view.getViewActions()) {
			writer.startElement(Dtd.Action);
			writeAttr(writer, action);
			writer.endElement(Dtd.Action);
		}
		for (UiColumn column : view.getViewColumns()) {
			writer.startElement(Dtd.Column);
			writeAttr(writer, column);
			UiColumnAlignment alignment = column.getColumnAlignment();
			// A null alignment is written as LEFT, so after a round trip it reads back as LEFT,
			// not null.
			if (alignment == null) alignment = UiColumnAlignment.LEFT;
			writer.addAttribute(Dtd.AttrAlignment, alignment.value);			
			writer.addAttribute(Dtd.AttrWidth, Integer.toString(column.getColumnWidth()));		
			writer.endElement(Dtd.Column);
		}
		// Sub views are written after the actions and columns and recurse to any depth.
		for (UiView child : view.getViewChildren()) {
			writeView(writer, child);
		}
		writer.endElement(Dtd.View);
	}
	
}
