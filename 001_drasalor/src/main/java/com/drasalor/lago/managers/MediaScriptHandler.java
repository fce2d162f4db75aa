package com.drasalor.lago.managers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler class, forwards SAX Events and Warnings/Errors to the ScriptWorker
 * <p>
 * @see MediaScriptWorker
 */
public class MediaScriptHandler extends DefaultHandler
{
	private MediaScriptWorker worker = null;
	
	/**
	 * constructor
	 * <p>
	 * @param worker	the worker to notify about SAX Events
	 */
	public MediaScriptHandler(MediaScriptWorker worker)
	{
		this.worker = worker;
	}
	
	/**
	 * forward characters event
	 * @see DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may split one element's text into several calls, so the worker can receive more than
		// one chunk per element.
		worker.handleCharacters(new String(ch,start,length));
	}
	
	/**
	 * forward start document event
	 * @see DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException
	{
		worker.handleStartDocument();
	}
	
	/**
	 * forward end document event
	 * @see DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException
	{
		worker.handleEndDocument();
	}
	
	/**
	 * forward start element event
	 * @see DefaultHandler#startElement(String, String, String, Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Only the qualified name is passed on; uri and localName are dropped, so names reach the
		// worker as written, with any prefix.
		worker.handleStartElement(qName,attributes);	
	}
	
	/**
	 * forward end element event
	 * @see DefaultHandler#endElement(String, String, String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		worker.handleEndElement(qName);
	}
	
	/**
	 * forward warning event
	 * @see DefaultHandler#warning(SAXParseException)
	 */
	@Override
	public void warning(SAXParseException e) throws SAXException
	{
		worker.handleWarning(e);
	}
	
	/**
	 * forward an error event
	 * @see DefaultHandler#error(SAXParseException)
	 */
	@Override
	public void error(SAXParseException e) throws SAXException
	{
		// Nothing is thrown here; a SAXException from the worker propagates and aborts the parse.
		worker.handleError(e);
	}
	
	/**
	 * forward a fatal error event
	 * @see DefaultHandler#fatalError(SAXParseException)
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXException
	{
		worker.handleFatalError(e);
	}
}
