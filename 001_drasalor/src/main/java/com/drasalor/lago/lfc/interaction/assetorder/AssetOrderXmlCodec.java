/*
 * Converts asset order settings between public fields and a flat XML document, with root
 * assetOrderData and one child element per field. The parsing constructor runs a SAX reader whose
 * inner handler writes each element's text into the fields of the codec being built. encode walks
 * the same fields in a fixed order and streams them as SAX events through an identity transformer
 * into a string. Keys are written as decimal text, booleans as 1 or 0, and the two free strings as
 * they are, so encode's output can be read back by the parsing constructor.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Callers and ParseHandler read and write the public fields directly; no copy or check sits
 * between them.
 */
public class AssetOrderXmlCodec {
	//task properties of an asset order
	public BtyKeyObj noContextAssetType;
	public BtyKeyObj artContextAssetType;
	public BtyKeyObj eleContextAssetType;
	public AbpKeyObj workplan;
	public StaKeyObj status;
	public boolean sendSupplierMail;
	public boolean sendSupplierCC;
	public boolean sendStudioMail;
	public boolean sendStudioCC;
	public AdrKeyObj studio;
	public PotKeyObj deliveryType;
	public String notifyWhenDone;
	public BnuKeyObj notifyUser;
	public AgrKeyObj notifyGroup;
	public boolean global;

	//XML tags
	private static final String ASSET_ORDER_DATA = "assetOrderData";
	/**
	 * Each tag names an element in encode and is matched against the qName in ParseHandler, so
	 * changing one changes both the written and the accepted format.
	 */
	private static final String NO_CONTEXT_ASSET_TYPE = "noContextAssetType";
	private static final String ART_CONTEXT_ASSET_TYPE = "artContextAssetType";
	private static final String ELE_CONTEXT_ASSET_TYPE = "eleContextAssetType";
	private static final String WORKPLAN = "workplan";
	private static final String STATUS = "status";
	private static final String SEND_SUPPLIER_MAIL = "sendSupplierMail";
	private static final String SEND_SUPPLIER_CC = "sendSupplierCC";
	private static final String SEND_STUDIO_MAIL = "sendStudioMail";
	private static final String SEND_STUDIO_CC = "sendStudioCC";
	private static final String STUDIO = "studio";
	private static final String DELIVERY_TYPE = "deliveryType";
	private static final String NOTIFY_WHEN_DONE = "notifyWhenDone";
	private static final String GLOBAL = "global";
	private static final String NOTIFY_USER = "notifyUser";
	private static final String NOTIFY_GROUP = "notifyGroup";

	/**
	 * At each end tag, converts the text gathered since the last end tag into the field named by
	 * the tag; unknown tags, including the root, only clear the buffer.
	 */
	private class ParseHandler extends DefaultHandler {
		//buffer to store character input
		private StringBuilder charBuf = new StringBuilder();
		private AssetOrderXmlCodec codec = null;

		public ParseHandler(AssetOrderXmlCodec codec) {
			this.codec = codec;
		}

		/**
		 * SAX may deliver one element's text in several calls, so chunks are appended rather than
		 * assigned.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// copy characters from buffer
			charBuf.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The buffer is cleared only at end tags, so this text also holds characters seen
			// after the previous end tag; input must have no whitespace between elements.
			String text = charBuf.toString();
			if (NO_CONTEXT_ASSET_TYPE.equals(qName)) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text; it
				// is not a SAXException, so the constructor's catch clauses do not wrap it.
				codec.noContextAssetType = new BtyKeyObj(Integer.parseInt(text));
			}
			else if (ART_CONTEXT_ASSET_TYPE.equals(qName)) {
				codec.artContextAssetType = new BtyKeyObj(Integer.parseInt(text));
			}
			else if (ELE_CONTEXT_ASSET_TYPE.equals(qName)) {
				codec.eleContextAssetType = new BtyKeyObj(Integer.parseInt(text));
			}
			else if (WORKPLAN.equals(qName)) {
				codec.workplan = new AbpKeyObj(Integer.parseInt(text));
			}
			else if (STATUS.equals(qName)) {
				// Parsed as a short: 12 gives a key of 12, while 40000 throws.
				codec.status = new StaKeyObj(Short.parseShort(text));
			}
			else if (SEND_SUPPLIER_MAIL.equals(qName)) {
				// Only the exact text 1 gives true; 0, an empty element or true all give false.
				codec.sendSupplierMail = "1".equals(text);
			}
			else if (SEND_SUPPLIER_CC.equals(qName)) {
				codec.sendSupplierCC = "1".equals(text);
			}
			else if (SEND_STUDIO_MAIL.equals(qName)) {
				codec.sendStudioMail = "1".equals(text);
			}
			else if (SEND_STUDIO_CC.equals(qName)) {
				codec.sendStudioCC = "1".equals(text);
			}
			else if (STUDIO.equals(qName)) {
				codec.studio = new AdrKeyObj(Integer.parseInt(text));
			}
			else if (DELIVERY_TYPE.equals(qName)) {
				codec.deliveryType = new PotKeyObj(Integer.parseInt(text));
			}
			else if (NOTIFY_WHEN_DONE.equals(qName)) {
				// Empty element text gives an empty string, not null.
				codec.notifyWhenDone = text;
			}
			else if (GLOBAL.equals(qName)) {
				codec.global = "1".equals(text);
			}
			else if (NOTIFY_USER.equals(qName)) {
				codec.notifyUser = new BnuKeyObj(text);
			}
			else if (NOTIFY_GROUP.equals(qName)) {
				codec.notifyGroup = new AgrKeyObj(Integer.parseInt(text));
			}
			// Clearing here keeps one element's text out of the next element's value.
			charBuf.setLength(0);
		}
	}

	/**
	 * Creates a codec from the specified xml content
	 * @param xml
	 * @throws ComoException
	 */
	public AssetOrderXmlCodec(String xml) throws ComoException {
		// No defaults from the empty constructor apply, so a missing element leaves its object
		// field null and its boolean false, global included.
		try {
			ParseHandler handler = new ParseHandler(this);

			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setContentHandler(handler);
			// The reader rejects a feature it does not recognize with a SAXException subclass,
			// which is rethrown as a ComoException.
			reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
			// Any DOCTYPE declaration makes parsing fail, so no DTD is read.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader.parse(new InputSource(new StringReader(xml)));
		}
		catch (SAXException se) {
			throw new ComoException(ErrorType.UNDEFINED, se);
		}
        catch (IOException ioe) {
        	throw new ComoException(ErrorType.UNDEFINED, ioe);
		}
	}

	/**
	 *  Creates an empty codec
	 */
	public AssetOrderXmlCodec() {
		// workplan, status, studio and deliveryType stay null here; encode dereferences them, so
		// they must be set before it is called.
		noContextAssetType = new BtyKeyObj(0);
		artContextAssetType = new BtyKeyObj(0);
		eleContextAssetType = new BtyKeyObj((0));
		// global starts true here, whereas a parsed document without a global element gives false.
		global = true;
		notifyWhenDone = "";
		notifyUser = new BnuKeyObj("");
		notifyGroup = new AgrKeyObj(0);
	}

	/**
	 * Writes a simple element in the xml
	 * @param name
	 * @param value
	 * @param handler
	 * @throws SAXException
	 */
	private void addSimpleElement(String name, String value, TransformerHandler handler) throws SAXException {
		// Namespace and local name are empty, so only the qName carries the tag. A null value
		// throws on toCharArray; an empty string gives an element with no text.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		handler.startElement("", "", name, atts);
		handler.characters(value.toCharArray(), 0, value.length());
		handler.endElement("", "", name);
	}

	/**
	 * Encodes this codec into a xml representation
	 * @return the xml representation
	 * @throws ComoException
	 */
	public String encode() throws ComoException {
		try {
			// The handler serializes the SAX events it receives unchanged into writer.
			SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			Transformer serializer = handler.getTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			StringWriter writer = new StringWriter();
			StreamResult streamResult = new StreamResult(writer);
			handler.setResult(streamResult);

			AttributesImpl atts = new AttributesImpl();
			atts.clear();
			// The order is startDocument, root start, children, root end, endDocument; writer is
			// read only after endDocument.
			handler.startDocument();

			handler.startElement("", "", ASSET_ORDER_DATA, atts);

			// A noContextAssetType of 7 gives <noContextAssetType>7</noContextAssetType>.
			addSimpleElement(NO_CONTEXT_ASSET_TYPE, "" + noContextAssetType.getBtykeyi(), handler);
			addSimpleElement(ART_CONTEXT_ASSET_TYPE, "" + artContextAssetType.getBtykeyi(), handler);
			addSimpleElement(ELE_CONTEXT_ASSET_TYPE, "" + eleContextAssetType.getBtykeyi(), handler);
			addSimpleElement(WORKPLAN, "" + workplan.getAbpkeyi(), handler);
			addSimpleElement(STATUS, "" + status.getStakeys(), handler);
			// 1 or 0 matches the parser's test for exactly 1.
			addSimpleElement(SEND_SUPPLIER_MAIL, sendSupplierMail?"1":"0", handler);
			addSimpleElement(SEND_SUPPLIER_CC, sendSupplierCC?"1":"0", handler);
			addSimpleElement(SEND_STUDIO_MAIL, sendStudioMail?"1":"0", handler);
			addSimpleElement(SEND_STUDIO_CC, sendStudioCC?"1":"0", handler);
			addSimpleElement(STUDIO, "" + studio.getAdrkeyi(), handler);
			addSimpleElement(DELIVERY_TYPE, "" + deliveryType.getPotkeyi(), handler);
			// notifyWhenDone and the notify user name must be non-null.
			addSimpleElement(NOTIFY_WHEN_DONE, notifyWhenDone, handler);
			addSimpleElement(GLOBAL, global?"1":"0", handler);
			addSimpleElement(NOTIFY_USER, notifyUser.getBnunamc(), handler);
			addSimpleElement(NOTIFY_GROUP, "" + notifyGroup.getAgrkeyi(), handler);

			handler.endElement("", "", ASSET_ORDER_DATA);

			handler.endDocument();

			return writer.toString();
		}
		catch (SAXException se) {
			throw new ComoException(ErrorType.UNDEFINED, se);
		}
		catch (TransformerConfigurationException tce) {
			throw new ComoException(ErrorType.UNDEFINED, tce);
		}
	}

}
