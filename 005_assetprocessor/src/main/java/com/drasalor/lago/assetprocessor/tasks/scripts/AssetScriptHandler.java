package com.drasalor.lago.assetprocessor.tasks.scripts;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives xml events while parsing an xml fragment
 *
 */
public class AssetScriptHandler extends DefaultHandler {

	/**
	 * Every callback is forwarded to this task, so it must not be null before parsing starts.
	 */
	private ScriptsTask task = null;

	/**
	 * Creates a new instance of AssetScriptHandler.
	 *
	 */
	public AssetScriptHandler(ScriptsTask task) {
		this.task = task;
	}

	/**
	 * Called on each characterset fragment while parsing
	 *
	 * @param ch
	 *            The complete character array on which the SAXParser is currently working
	 * @param start
	 *            The start index where the current fragment starts
	 * @param length
	 *            The length of the current fragment
	 * @exception SAXException
	 *                Thrown if anything goes wrong in this method
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// A parser may split one text node into several calls, so the task gets each chunk
		// separately and has to join them itself.
		task.handleCharacters(new String(ch, start, length));
	}

	/**
	 * Called if parsing starts for the input source. Parsing will be canceled if an exception is thrown from this method
	 *
	 * @exception SAXException
	 *                Thrown if anything goes wrong in this method
	 */
	@Override
	public void startDocument() throws SAXException {

		task.handleStartDocument();
	}

	/**
	 * Called if parsing for the input source is finished. Parsing will be canceled if an exception is thrown from this method
	 *
	 * @exception SAXException
	 *                Thrown if anything goes wrong in this method
	 */
	@Override
	public void endDocument() throws SAXException {
		task.handleEndDocument();
	}

	/**
	 * Called on each opening XML tag
	 *
	 * @param uri
	 *            Namespace URI of current node
	 * @param localName
	 *            Local name of element (without prefix)
	 * @param qName
	 *            Qualified name of element (with prefix)
	 * @param attributes
	 *            All attached element attributes
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// Only the qualified name is passed on. A namespace prefix stays part of the name, and uri
		// and localName are dropped.
		task.handleStartElement(qName, attributes);
	}

	/**
	 * Called on each closing XML tag
	 *
	 * @param uri
	 *            Namespace URI of current node
	 * @param localName
	 *            Local name of element (without prefix)
	 * @param qName
	 *            Qualified name of element (with prefix)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		task.handleEndElement(qName);
	}

	/**
	 * Called on a warning
	 *
	 * @param e
	 *            The current parsing exception
	 */
	@Override
	public void warning(SAXParseException e) throws SAXException {

		// DefaultHandler ignores warnings. Here the task decides, and any SAXException it throws
		// cancels parsing.
		task.handleWarning(e);
	}

	/**
	 * Called on a parsing error
	 *
	 * @param e
	 *            The current parsing exception
	 */
	@Override
	public void error(SAXParseException e) throws SAXException {

		task.handleError(e);
	}

	/**
	 * Called on a fatal error
	 *
	 * @param e
	 *            The current parsing exception
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXException {

		// The document cannot be used after a fatal error, whatever the task does here.
		task.handleFatalError(e);
	}
}
