/*
 * Writes a layout object's texts and tables as XML through an XmlWriter. write walks the layout's
 * texts in order, sending plain stories to writeStory and tables to writeTable, which emits one
 * TableCell per row and column and calls writeStory for text cells. Each story first has its
 * placeholders updated, then is exported to XML, parsed into a DOM, stripped of empty placeholder
 * tags and rewritten by transformDOM with MarkParser's help. The DOM is then streamed to the
 * writer, with character replacements applied. The text and table ordinal counters are shared by
 * these calls and reset at the start of every write.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxXMLStoryUtils;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Die Klasse <code>TradosWriter</code> schreibt den Datensatz in die
 * Zieltags-Datei.
 * 
 *
 */
public final class TradosWriter extends TradosIO {

	public static final String XML_ELEMENT_TABLE 				= "Table";
	public static final String XML_ELEMENT_TABLE_CELL 			= "TableCell";
	public static final String XML_ATTRIBUTE_COL_COUNT 			= "ColCount";
	public static final String XML_ATTRIBUTE_ROW_COUNT 			= "RowCount";
	public static final String XML_ATTRIBUTE_COL 				= "Col";
	public static final String XML_ATTRIBUTE_ROW 				= "Row";

	static final String XML_PLHMARK = "plhmark";
	
	/**
	 * Soft hyphen character U+00AD; writeText drops it when the mark parser asks for soft hyphens
	 * to be removed.
	 */
	private static final char SOFT_HYPEN = 173;
	
	/**
	 * Marker string passed to the placeholder evaluator in writeStory; removeEmptyTags later
	 * deletes a text node equal to it together with its neighbouring siblings.
	 */
	public static final String EMPTY_PLACEHOLDER = "$EMPTY$";

	private final XmlWriter xmlWriter;
	private final MarkParser markParser;
	/**
	 * Replacement tables, fetched once in initWrite and used for the character and
	 * processing-instruction lookups.
	 */
	private Replacements replacements;
	/**
	 * Created lazily by getXmlUtils on the first story export, then reused.
	 */
	private IxXMLStoryUtils ll_xmlUtils;
	/**
	 * Counters for the Ordinal attributes of Text and Table elements; both restart at 0 on each
	 * write call, and write also reads nextTextOrdinal to see how many stories a table produced.
	 */
	private int nextTextOrdinal;
	private int nextTableOrdinal;
	private IPlaceholderDataProvider placeholderDataProvider;

	public TradosWriter(ITradosDataProvider dataProvider, 
						IPlaceholderDataProvider plhDataProvider, 
						XmlWriter xmlWriter) {
		this.xmlWriter = xmlWriter;
		// The parser's context is set once per write call and its current element once per
		// transformDOM call.
		this.markParser = new MarkParser(dataProvider, plhDataProvider);
		this.placeholderDataProvider = plhDataProvider; 
	}

	private IxXMLStoryUtils getXmlUtils() throws ComoException {
		if (ll_xmlUtils == null) 
			ll_xmlUtils = BlobFactory.getInstance().createXMLStoryUtils();
		return ll_xmlUtils;
	}

	/**
	 * Returns the current value and then increments it, so the first story of a write gets "0" and
	 * the next gets "1".
	 */
	private String getNextTextOrdinal() {
		String ordinal = Integer.toString(nextTextOrdinal);
		++nextTextOrdinal;
		return ordinal;
	}

	private String getNextTableOrdinal() {
		String ordinal = Integer.toString(nextTableOrdinal);
		++nextTableOrdinal;
		return ordinal;
	}

	private void initWrite() {
		// XML_BEGINMARK and staticInit are inherited; a null marker means the shared static setup
		// has not run yet.
		if (XML_BEGINMARK == null)
			staticInit();
		if (replacements == null)
			replacements = Replacements.getInstance();
		
		nextTextOrdinal = 0;
		nextTableOrdinal = 0;
	}

	/**
	 * Einsprungspunkt beim Schreiben des Datensatzes
	 * 
	 * @param layObj
	 * @param component
	 * @param variantKey
	 * @param catalogTypeKey
	 * @throws IOException
	 * @throws ComoException
	 */
	public void write(IxLayObj layObj, KomData component, KavKeyObj variantKey, KtyKeyObj catalogTypeKey) 
			throws ComoException, IOException {
		// Must run before any story or table is written, since it resets the ordinals and supplies
		// the replacements that writeText uses.
		initWrite();
		markParser.setContext(component, variantKey, catalogTypeKey);
		int currentTable = 0;
		for (int i=0, n=layObj.getTextCount(); i<n; ++i) 
			if (layObj.isTableText(i)) {
				// Each text cell of the table advances nextTextOrdinal through writeStory, and the
				// loop index is advanced by the same amount. For a table with four text cells, i
				// grows by 4 here and by 1 in the loop, so the next index examined is i+5.
				int oldOrdinal = nextTextOrdinal;
				// Tables are taken in the order their table texts appear, using a counter separate
				// from i.
				writeTable(layObj.getTable(currentTable++));
				if (oldOrdinal < nextTextOrdinal)
					i += nextTextOrdinal - oldOrdinal;
			} else
				writeStory(layObj.getText(i));
	}

	/**
	 * Wandelt das DOM je nach den Vorgaben des MarkParser für den Export um
	 * 
	 * @param document
	 * @param element
	 * @throws IOException
	 * @throws ComoException
	 */
	private void transformDOM(Document document, Element element) 
			throws IOException, ComoException {
		markParser.setElement(element);
		boolean bIdefix = false;
		MarkParser.XmlMark xmlMark = markParser.getMark();
		
		// A mark is replaced by a plh element, or plhe when it is editable, holding the mark's
		// content nodes and carrying data and type attributes. The element's next sibling, taken
		// as the end mark, is removed together with the element.
		if (xmlMark.isMark()) {
			String plhName = xmlMark.isEditable() ? "plhe" : "plh";
			Element plhMark = document.createElement(plhName);
			for(Node node : xmlMark.getContent())
				plhMark.appendChild(node);
			
			String type = "direct";
			if(xmlMark.isGeneric())
				type = "generic";
					
			plhMark.setAttribute("data", xmlMark.getMarkData());
			plhMark.setAttribute("type", type);
			element.getParentNode().insertBefore(plhMark, element);
			
			Node endmark = element.getNextSibling();
			element.getParentNode().removeChild(endmark);
			element.getParentNode().removeChild(element);
		} else if (element.getTagName().endsWith("cface")
			&& markParser.getValue("face").equals("N")) {
			// For a face-N character attribute, the text or processing instruction right after it
			// is inspected. The following siblings are scanned for the first element whose tag
			// ends in endattr, and the attribute is rewritten only if that element's val is cface.
			Node text = element.getNextSibling();
				
				if (text != null &&
					(text.getNodeType() == Node.TEXT_NODE || 
					 text.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)) {
							
						Node endattr = text;
						while ((endattr = endattr.getNextSibling()) != null &&
								(endattr.getNodeType() != Node.ELEMENT_NODE ||
								 !(((Element) endattr).getTagName().endsWith("endattr"))));
						if (endattr != null) {
							markParser.setElement((Element) endattr);
							if (markParser.getValue("val").equals("cface")) {
								boolean isMayReplaceNode = false;
								Node node = null;
								Node parent = element.getParentNode();
								String content = text.getTextContent();
								
								// The instruction's text is read as a number; if getNAce maps it
								// to a name, the run becomes an empty element of that name,
								// otherwise nothing changes.
								if (text.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
									int number = NumberTools.parseInt(content);
									String ace = replacements.getNAce(number);
									if (ace != null) {
										node = document.createElement(ace);
										isMayReplaceNode = true;
									} 
								} else 
									if (content.length() == 1) {
										isMayReplaceNode = true;
										switch (content.charAt(0)) {
											case ' ':
											case '\u00A0':		// Nicht umbrechbares Leerzeichen
												node = document.createTextNode(Character.toString((char)160));
												isMayReplaceNode = true;
												break;
											default:
												char c = content.charAt(0);
												String resultString = replacements.getNUnicode(c);
												if (resultString != null) {
													node = document.createElement(resultString);
													isMayReplaceNode = true;
												} else if(Replacements.isUnicodeSpace(c))
													isMayReplaceNode = false;
										}
									} else {
										// mehr als ein Zeichen: nur die Auszeichnung entfernen
										parent.removeChild(endattr);
										parent.removeChild(element);
									}
									
									// The new node takes the start element's place, and the
									// endattr element and the original text node are dropped. For
									// example, a single unmapped "a" ends up as a bare text node
									// "a".
									if (isMayReplaceNode) {
										if (node == null)
											node = document.createTextNode(content);
										parent.replaceChild(node, element);
										parent.removeChild(endattr);
										parent.removeChild(text);
									}
							}
						}
					}
		} else 
			if ((bIdefix = element.getTagName().endsWith(XML_CSTYLE)) || element.getTagName().endsWith(XML_PSTYLE)) {
				// Paragraph and character style elements become elements named by cleanTagName of
				// a ps_ or cs_ prefix plus the style name, keeping the original tag name as type
				// and the raw style name as name. Without a name value the element is left as it
				// is.
				String prefix = "ps_";
				if (bIdefix)
					prefix = "cs_";
				String styleName = markParser.getValue(XML_ATTRIBUTE_NAME);
				if (styleName != null) {
					String name = XmlTools.cleanTagName(prefix + styleName);
					Element style = document.createElement(name);
					style.setAttribute("type", element.getTagName());
					style.setAttribute("name", styleName);
					element.getParentNode().replaceChild(style, element);
				}	
			}
		
		// Children are transformed after the element itself, using the original element's child
		// list even when that element was replaced or removed above.
		NodeList children = element.getChildNodes();
		for (int i=0; i<children.getLength(); ++i) {
			Node root = children.item(i);
			if (root.getNodeType() == Node.ELEMENT_NODE) 
				transformDOM(document, (Element) root); 
		}
		
	}

	/**
	 * Copies the element, its attributes and, recursively, its children to the writer.
	 */
	private void writeElement(Element element) throws IOException, ComoException {
		NamedNodeMap attributes = element.getAttributes();
		xmlWriter.startElement(element.getTagName());
		for (int i=0, n=attributes.getLength(); i<n; ++i) {
			Attr attr = (Attr) attributes.item(i);
			xmlWriter.addAttribute(attr.getName(), attr.getValue());
		}
		writeChildren(element.getChildNodes());
		xmlWriter.endElement();
	}

	private void writeChildren(NodeList nodeList) throws IOException, ComoException {
		for (int i=0, n=nodeList.getLength(); i<n; ++i) {
			Node node = nodeList.item(i);
			if (node != null)
				switch (node.getNodeType()) {
					case Node.ELEMENT_NODE:
						writeElement((Element) node);
						break;
					case Node.PROCESSING_INSTRUCTION_NODE:
						addProcessingInstruction((ProcessingInstruction) node);
						break;
					case Node.TEXT_NODE:
						writeText(node.getTextContent());
						break;
				}
		}
	}

	private void writeText(final String text) throws IOException, ComoException {
		// The text is escaped first, so both the soft-hyphen removal and the replacement lookup
		// below see the escaped string.
		String value = XmlTools.stringToXml(text);
		if(markParser.isRemoveSoftHyphen() && value.indexOf(SOFT_HYPEN) > -1) {
			StringBuilder buf = new StringBuilder(value.length());
			for(int i=0,n=value.length(); i < n; i++) {
				char c = value.charAt(i);
				if(c != SOFT_HYPEN)
					buf.append(c);
			}
			value = buf.toString();
		}
		int index = 0;
		// Each character with a replacement name splits the text: the run before it goes out as
		// character data, followed by an empty element of that name. For "xAy" with A mapped to r,
		// the output is "x", an empty r element, then "y".
		for (int i=0, n=value.length(); i<n; ++i) {
			char c = value.charAt(i);
			String resultString = replacements.getUnicode(c);
			if (resultString != null) {
				xmlWriter.addCData(value.substring(index, i));
				index = i + 1;
				xmlWriter.startElement(resultString);
				xmlWriter.endElement();
			}
		}
		if (index < value.length())
			xmlWriter.addCData(value.substring(index));
	}

	private void addProcessingInstruction(ProcessingInstruction pi) throws IOException {
		// The instruction's data is read as a number; when getAce has no name for it, the
		// instruction is dropped from the output.
		int number = NumberTools.parseInt(pi.getData());
		String resultString = replacements.getAce(number);
		if (resultString != null) {
			xmlWriter.startElement(resultString);
			xmlWriter.endElement();
		}
	}

	private void writeStory(IxStory story) throws ComoException, IOException {
		// Placeholders are updated before export, and the evaluator receives EMPTY_PLACEHOLDER,
		// the string that removeEmptyTags later looks for.
		DefaultErrorHandler errorHandler = new DefaultErrorHandler();
		IPlaceholderMarkUpdater updater = 
			PlaceholderMarkUpdaterFactory.createMarkUpdater(placeholderDataProvider,
															new DefaultFormatter(),
															errorHandler,
															PlaceholderEvaluator.newEvaluator(errorHandler,
																								EMPTY_PLACEHOLDER,
																								false));
		updater.updatePlaceholders(markParser.getContext(), story);

		// The writer's auto-newline and CDATA settings are saved and turned off while the story is
		// written, then restored at the end.
		boolean bAutoNewLine = xmlWriter.isAutoNewLine();
		boolean bCDataSections = xmlWriter.isCDataSections();
		xmlWriter.setAutoNewLine(false);
		xmlWriter.setCDataSections(false);
		xmlWriter.startElement("Text");
		xmlWriter.addAttribute("Ordinal", getNextTextOrdinal());

		// The exported XML string is parsed back into a DOM and cleaned of empty placeholder tags
		// before transformDOM runs on each top-level element.
		String xmlRaw = getXmlUtils().exportStory(story, true, false);
		Document document = parse(xmlRaw);
		removeEmptyTags(document.getDocumentElement());
		NodeList roots = document.getDocumentElement().getChildNodes();
		for(int i = 0; i < roots.getLength(); i++) {
			Node node = roots.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) 
				transformDOM(document, (Element) node); 
		}

		// Only the children of the document element are written, so the export's root element does
		// not appear inside Text.
		writeChildren(document.getDocumentElement().getChildNodes());
		xmlWriter.endElement();
		xmlWriter.setAutoNewLine(bAutoNewLine);
		xmlWriter.setCDataSections(bCDataSections);
	}

	/**
	 * Löscht Start- und Ende-Tags, wenn die im Text enthaltene EMPTY_PLACEHOLDER Zeichenkette 
	 * gefunden wird. 
	 * 
	 * @param element
	 */
	private static void removeEmptyTags(Node element) {
		NodeList children = element.getChildNodes();
		// Children are walked from last to first so that removals do not shift indices still to be
		// visited. A text node equal to EMPTY_PLACEHOLDER with a sibling on each side is removed
		// along with both siblings, and the extra i-- accounts for the removed predecessor. For
		// children a, start, $EMPTY$, end, b at i=2, only a and b remain, and index 0 is visited
		// next.
		for(int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE)
				removeEmptyTags(child);
			else if(child.getNodeType() == Node.TEXT_NODE && child.getTextContent().equals(EMPTY_PLACEHOLDER) 
					&& i > 0 && i+1 < children.getLength()) {
				Node parent = child.getParentNode();
				Node predecessor = children.item(i-1);
				Node successor = children.item(i+1);
				if(predecessor != null && successor != null) {
					parent.removeChild(predecessor);
					parent.removeChild(successor);
					i--;
				}
				parent.removeChild(child);
			}
		}
	}
	/**
	 * Cells are written row by row, each with its Col and Row index. Only TEXT cells get content,
	 * via writeStory, which nests a Text element and advances the text ordinal that write uses to
	 * skip indices. Cells of other content types are written as empty TableCell elements.
	 */
	private void writeTable(IxTabObj table) throws ComoException, IOException {
		int colCount = table.getColCount();
		int rowCount = table.getRowCount();
		xmlWriter.startElement(XML_ELEMENT_TABLE);
		xmlWriter.addAttribute("Ordinal", getNextTableOrdinal());
		xmlWriter.addAttribute(XML_ATTRIBUTE_COL_COUNT, Integer.toString(colCount));
		xmlWriter.addAttribute(XML_ATTRIBUTE_ROW_COUNT, Integer.toString(rowCount));
		for (int row=0; row<rowCount; ++row)
			for (int col=0; col<colCount; ++col) {
				xmlWriter.startElement(XML_ELEMENT_TABLE_CELL);
				xmlWriter.addAttribute(XML_ATTRIBUTE_COL, Integer.toString(col));
				xmlWriter.addAttribute(XML_ATTRIBUTE_ROW, Integer.toString(row));
				switch (table.getContentType(col, row)) {
					case TEXT:
						writeStory(table.getText(col, row));
						break;
					default:
						break;
				}
				xmlWriter.endElement();
			}  
		xmlWriter.endElement();
	}
	
}
