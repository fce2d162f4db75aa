/*
 * Drives a tree of XmlElement objects from SAX events. The element field holds the innermost open
 * element, and each new element is linked to its parent through setElement. Start tags go to the
 * current element, end tags pop back to its parent, and text and processing instructions go to the
 * current element. In strict mode any tag the current element rejects fails the parse; otherwise
 * an XmlDummyElement absorbs it.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * a simple XML document handler
 */
public class XmlDefaultHandler extends DefaultHandler {

	/**
	 * The element that receives the next event; its parent chain forms the stack of open elements.
	 */
	protected XmlElement element = null;
	private  ILoggingHandler logHelper = null;
	private boolean strict = true;

	protected XmlDefaultHandler(ILoggingHandler logHelper) {
		super();
		this.logHelper = logHelper;
	}

	protected XmlDefaultHandler(ILoggingHandler logHelper,
			boolean strict) {
		super();
		this.logHelper = logHelper;
		this.strict = strict;
	}

	public XmlElement getElement() {
		return element;
	}

	public void setElement(XmlElement element) {
		this.element = element;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		XmlElement curElement = getElement();
		if (curElement != null) {
			// For the root tag, a parentless root returns itself, so the following lines make it
			// its own parent. Its end tag then restores it as current and clears that link.
			XmlElement newElement = curElement.startElement(qName,
					new XmlAttributes(atts));
			// log
			if (logHelper != null && newElement != null &&
					newElement.getLogging()) {
				logHelper.log("<" + qName + ">");
			}
			if (newElement == null && !strict) {
				newElement = new XmlDummyElement(qName);
			}
			if (newElement != null) {
				newElement.setElement(curElement);
				setElement(newElement);
			} else {
				throw new SAXException("Unsupported xml element: " + qName);
			}
		} else {
			if (strict) {
				throw new SAXException("Unsupported xml element: " + qName);
			}
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		XmlElement curElement = getElement();
		// The end tag must name the current element; otherwise, or when no element is current, the
		// parse fails.
		if (curElement != null && qName.equals(curElement.getName())) {
			// log
			if (logHelper != null && curElement.getLogging()) {
				logHelper.log("</" + qName + ">\n");
			}
			XmlElement oldElement = curElement.getElement();
			setElement(oldElement);
			curElement.endElement();
			curElement.setElement(null);
		} else {
			throw new SAXException("Unsupported xml element.");
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		XmlElement curElement = getElement();
		if (curElement != null) {
			String text = new String(ch, start, length);
			curElement.characters(text);
		}
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		if (data != null && data.length() != 0) {
			XmlElement curElement = getElement();
			if (curElement != null) {
				curElement.processingInstruction(target, data);
			}
		}
	}

}
