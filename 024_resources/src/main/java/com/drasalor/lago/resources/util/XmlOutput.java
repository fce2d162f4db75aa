package com.drasalor.lago.resources.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;

/**
 * XmlOutput schreibt XML über einen BufferedWriter. Über diese Klasse ist es
 * ebenso moeglich CDATA Sections und Headless-XML in die XML Ausgabe zu integrieren. 
 * Der Tag-Name und Attribut-Namen werden nicht nach Sonderzeichen 
 * oder verbotenen Zeichen untersucht.
 * 
 * Diese Klasse ist nicht Thread-Safe!<br/><br/>
 * <br/>
 */
public class XmlOutput
{
	/**
	 * Bei aktiviertem Pretty XML wird für jede Schachtelungsebene diese Einrückung
	 * hinzugefügt.
	 */
	private static String INDENT = "\t";
	
	/**
	 * 64K-character buffer: nothing reaches the underlying stream until it fills, flush() or
	 * close().
	 */
	private final BufferedWriter myOut;

	private final String myNewline;
	/**
	 * Names whose opening tag is already written and which await their closing tag. The pending
	 * element is never on this stack.
	 */
	private final Stack<String> myOpenedElementStack;
	/**
	 * Attributes are written with the next tag that is emitted, so they must be added after
	 * startElement and before any child or endElement.
	 */
	private final StringBuilder myPendingAttributeBuffer;
	private final StringBuilder myPendingCData;
	private final StringBuilder myPendingHeadlessXml;
	
	/**
	 * Element started but not yet written, so attributes and text can still be added and an empty
	 * element can become <x/>. Null when none.
	 */
	private String myPendingElement;
	/**
	 * Set after each tag is closed, so the next start or end tag begins on a new line. addCData
	 * clears it so text follows directly.
	 */
	private boolean addAutoNewLine = false;
	private boolean autoNewLine = true;
	private boolean cdataSections = true;
	private boolean singleLine = false;
	private boolean indent = false; 

	/**
	 * Creates a new XmlWriter based on a FileOutputStream to write to a file with the 
	 * given encoding. <br/>
	 * <p/>
	 * @param path
	 * @param encoding
	 * @throws IOException
	 */
	public XmlOutput(String path, String encoding) throws IOException
	{
		this(new FileOutputStream(path), encoding);
	}
	
	/**
	 * Creates a new XmlWriter wrapping the given OutputStream to write to the 
	 * given encoding<br/>
	 * <p/>
	 * @param out
	 * @param encoding
	 * @throws IOException if the underlying Writer throws an IOException
	 */
	public XmlOutput(OutputStream out, String encoding) throws IOException
	{
		this(out, encoding, true);
	}

	/**
	 * Creates a new XmlWriter wrapping the given OutputStream to write to the 
	 * given encoding. The writeHeader-flag controls if the XML header should be added
	 * to the stream or not.<br/>
	 * <p/>
	 * @param bOut
	 * @throws IOException
	 */
	public XmlOutput(OutputStream bOut, String encoding, boolean writeHeader) throws IOException
	{
		this(new OutputStreamWriter(bOut, encoding), encoding, writeHeader);
	}
	
	/**
	 * Creates a new XmlWriter wrapping the given Writer. The encoding is only used for the XML header.
	 * The writeHeader-flag controls if the XML header should be added
	 * to the stream or not.<br/>
	 * <p/>
	 * @param out
	 * @throws IOException
	 */
	public XmlOutput(Writer out, String encoding, boolean writeHeader) throws IOException
	{
		this.myOut = new BufferedWriter(out, 65536);
		// Platform line separator, so output differs between operating systems.
		this.myNewline = System.getProperty("line.separator");
		this.myOpenedElementStack = new Stack<String>();
		this.myPendingAttributeBuffer = new StringBuilder();
		this.myPendingCData = new StringBuilder();
		this.myPendingHeadlessXml = new StringBuilder();
		if (writeHeader)
		{
			// Encoding is only a label here. It must match the charset of the Writer, or readers
			// will decode wrongly.
			myOut.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			myOut.write(myNewline);
		}
	}
	
	/**
	 * Aktiviert die automatische Erzeugung von Zeilenumbruechen nach jedem XML Element.
	 * Diese Einstellung ist standardmäßig aktiviert.<br/>
	 */
	public void setAutoNewLine(boolean addAutomaticLastNewline)
	{
		autoNewLine = addAutomaticLastNewline;
	}

	public boolean isAutoNewLine()
	{
		return autoNewLine;
	}
	
	/**
	 * Setzt die SingleLine-Einstellung. Die Einstellung wird beim Schreiben nicht ausgewertet.
	 */
	public void setSingleLine(boolean singleLine)
	{
		this.singleLine = singleLine;
	}
	
	public boolean isSingleLine()
	{
		return singleLine;
	}
	
	/**
	 * Wird diese Einstellung aktiviert, dann werden die über addCData hinzugefügten Texte
	 * in eine CDATA Section eingeschlossen.
	 */
	public void setCDataSections(boolean cdataSection)
	{
		cdataSections = cdataSection;
	}

	public boolean isCDataSections()
	{
		return cdataSections;
	}
	
	/**
	 * Aktiviert oder deaktiviert Pretty-Print. <br/>
	 * Dabei wird die dateigröße größer, aber die Datei lesbarer.<br/>
	 * Bei Aktivierung werden auch AutomaticLastNewline und singleLine aktiviert.<br/>
	 * Bei Deaktivierung werden diese ebenfalls deaktiviert.
	 */
	public void setPrettyXml(final boolean newValue) {
		// Also overwrites autoNewLine. Call setAutoNewLine afterwards to change it independently.
		indent = newValue;
		autoNewLine = newValue;
		singleLine = newValue;
	}
	
	public boolean isPrettyXml() {
		return indent;
	}

	/**
	 * Fuegt eine DOCTYPE Deklaration mit SYSTEM Referenz auf die angegebene DTD dem Stream an.
	 * 
	 * @param documentElement
	 * @param dtdPfad
	 * @throws IOException
	 */
	public void addDtdHeading(String documentElement, String dtdPfad) throws IOException
	{
		// Written immediately, so call this before any element tag is written.
		myOut.write("<!DOCTYPE " + documentElement + " SYSTEM \"" + dtdPfad + "\">");
		myOut.write(myNewline);
	}

	/**
	 * Schreibt CDATA, ohne irgendwelche Überprüfungen zu machen
	 * 
	 * @param text
	 * @throws IOException
	 */
	private void writeCDATA(final String text) throws IOException {
		if (isCDataSections()) {
			myOut.write("<![CDATA[");
			// "]]>" im Text würde die CDATA Section vorzeitig beenden
			myOut.write(text.replace("]]>", "]]]]><![CDATA[>"));
			myOut.write("]]>");
		} else {
			// Without sections, text is written unescaped, so the caller must escape < and &.
			myOut.write(text);
		}
	}
	
	/**
	 * Schreibt den bisher gesammelten Text (CDATA und Headless-XML) heraus.
	 * 
	 * @throws java.io.IOException
	 */
	private void flushPlainText() throws IOException {
		
		// CDATA is always written before headless XML, whatever order they were added in.
		if (myPendingCData.length() > 0) {
			writeCDATA(myPendingCData.toString());
			myPendingCData.setLength(0);
		}
		if (myPendingHeadlessXml.length() > 0) {
			myOut.append(myPendingHeadlessXml.toString());
			myPendingHeadlessXml.setLength(0);
		}			
	}
	
	private void indent(final int offset) throws IOException {
		if (indent) {
			// Depth is the number of open elements plus offset. Closing tags use -1 because their
			// element is still on the stack.
			final int n = myOpenedElementStack.size() + offset;
			for (int i = 0; i < n; i++) {
				myOut.write(INDENT);
			}
		}
	}

	/**
	 * Close the currently opened element after checking that it has the given name.
	 * @throws java.io.IOException 
	 * 
	 */
	public void endElement(String elementName) throws IOException
	{
		String expectedElement = myPendingElement;
		
		// Expected name is the pending element, otherwise the innermost open one. With nothing
		// open, any name passes.
		if (expectedElement == null && myOpenedElementStack.size() > 0){
			expectedElement = myOpenedElementStack.peek();
		}
		
		if (expectedElement != null && !expectedElement.equals(elementName)){
			throw new IOException("'" + elementName + "' closed but '" + expectedElement + "' expected.");
		}

		this.endElement();
	}

	/**
	 * Close the currently opened element from the Stack.
	 * @throws java.io.IOException 
	 * 
	 */
	public void endElement() throws IOException
	{
		if (addAutoNewLine)
		{
			internalNewLine();
			addAutoNewLine = false;
		}

		if (myPendingElement != null){
			indent(0);
			myOut.write('<');
			myOut.write(myPendingElement);
			myOut.write(myPendingAttributeBuffer.toString());
			// A pending element with text gets full start and end tags, otherwise <x/>.
			if (myPendingCData.length() > 0 || myPendingHeadlessXml.length() > 0) {
				myOut.write('>');
				flushPlainText();
				myOut.write("</");
				myOut.write(myPendingElement);
				myOut.write('>');					

			}
			else {
				myOut.write("/>");
			}
			myPendingAttributeBuffer.setLength(0);
		}
		else {
			// With nothing pending or open, pop() throws EmptyStackException.
			indent(-1);
			myPendingElement = myOpenedElementStack.pop();
			flushPlainText();
			myOut.write("</");
			myOut.write(myPendingElement);
			myOut.write('>');
		}
		
		// Ensures the next tag starts on a new line.
		addAutoNewLine = true;
		myPendingElement = null;
	}

	/**
	 * Starts a new element with the given name. If there is already a pending start of
	 * an element, its opening tag is written and the new element becomes its child.<br/>
	 * Without a nested element, endElement() writes the pending element as an empty tag like <element/>.
	 * 
	 * @param elementName Name des zu öffnenden XML Tags 
	 * @throws java.io.IOException
	 */
	public void startElement(String elementName) throws IOException
	{
		// Possibly wrap last opened element into new elements (starts a new child element)
		if (addAutoNewLine)
		{
			// neue Zeile nach dem zuletzt geschriebenen Element
			this.internalNewLine();
			addAutoNewLine = false;
		}

		// The pending element gets a child, so its start tag is written now and it moves onto the
		// stack. A newline follows only when it has no buffered text.
		if (myPendingElement != null){
			
			indent(0);
			myOut.write('<');
			myOut.write(myPendingElement);
			myOut.write(myPendingAttributeBuffer.toString());
			myOut.write('>');
			if (myPendingCData.length() > 0 || myPendingHeadlessXml.length() > 0) {
				flushPlainText();					
			} else {
				internalNewLine();
			}
			myPendingAttributeBuffer.setLength(0);
			myOpenedElementStack.push(myPendingElement);
		}

		// The new element stays pending until a child starts or endElement is called.
		myPendingElement = elementName;
	}

	/**
	 * Add a new value pair to the currently active XML tag that was previous started using startElement.
	 * @param name Attribute Name
	 * @param value Value of the attribute
	 */
	public void addAttribute(String name, String value)
	{
		myPendingAttributeBuffer.append(" ");
		myPendingAttributeBuffer.append(name);
		myPendingAttributeBuffer.append("=\"");
		
		for(int i=0, l=value.length(); i<l; i++)
		{
			final char c = value.charAt(i);
			
			switch(c)
			{
				case '<':
					myPendingAttributeBuffer.append("&lt;");
					break;
				case '>':
					myPendingAttributeBuffer.append("&gt;");
					break;
				case '"':
					myPendingAttributeBuffer.append("&quot;");
					break;
				case '\'':
					myPendingAttributeBuffer.append("&apos;");
					break;
				case '&':
					myPendingAttributeBuffer.append("&amp;");
					break;				
				// All other characters, including line breaks, are copied unchanged.
				default:
					myPendingAttributeBuffer.append(c);
					break;
				
			}
		}
		
		myPendingAttributeBuffer.append("\"");
	}

	/**
	 * Fügt dem aktuellen Element String-Daten hinzu.
	 */
	public void addCData(String cdata) throws IOException
	{
		// Nachdem Text geschrieben wurde, darf kein neuer Zeilenumbruch mehr erzeugt werden...
		//	da evtl. folgende Aufrufe von writeElement den ersten Text modifizieren wuerden
		if (myPendingElement != null){
			// Buffered text is written between the pending element's tags. Without a pending
			// element, it is written immediately into the innermost open element.
			myPendingCData.append(cdata);
		}
		else {
			writeCDATA(cdata);
		}
		addAutoNewLine = false;
	}

	/**
	 * Fügt dem aktuellen Element String-Daten hinzu, die aber kein XML Header besitzen, also quasi nur XML sind, 
	 * die später ein Fremddokument erzeugen (vgl. Stylesheet usw.).
	 */
	public void addHeadlessXml(String xml) throws IOException
	{
		if (myPendingElement != null){
			myPendingHeadlessXml.append(xml);
			// Trailing newline only when autoNewLine is on. Without a pending element,
			// internalNewLine applies the same rule.
			if (autoNewLine){
				myPendingHeadlessXml.append(myNewline);
			}
		}
		else {
			myOut.append(xml);
			internalNewLine();
		}
	}

	/**
	 * Do a flush on the underlying stream or writer
	 * @throws IOException
	 */
	public void flush() throws IOException
	{		
		myOut.flush();
	}

	/**
	 * Check if all elements were written and then flush and close the underlying Writer or OutputStream. 
	 * If there are still pending Elements that were not written (!== null) an IllegalStateException is thrown.
	 * 
	 * @throws IllegalStateException If there are any unwritten pending elements because startElement was called,
	 * but endElement was not (Pending Element !== null)
	 * @throws IOException
	 */
	public void close() throws IOException
	{
		close(false);
	}
	
	/**
	 * Check if all elements were written and then flush and close the underlying Writer or OutputStream. 
	 * If there are still pending Elements that were not written (!== null) an IllegalStateException is thrown.
	 * 
	 * @param ignore if true, pending elements are discarded instead of throwing an exception
	 * 
	 * @throws IllegalStateException If there are any unwritten pending elements because startElement was called,
	 * but endElement was not (Pending Element !== null)
	 * @throws IOException
	 */
	public void close(boolean ignore) throws IOException 
	{
		try {					
			// Discards pending and open elements without writing their closing tags, leaving the
			// document incomplete.
			if (ignore) {
				myPendingElement = null;
				myOpenedElementStack.clear();
			}
			else if (myPendingElement != null || myOpenedElementStack.size() != 0){
				throw new IllegalStateException("XML stream closed with pending elements not written.");
			}
		}
		finally {
			// Closed even when the state check throws, so the stream never stays open.
			myOut.close();
		}
	}
	
	private void internalNewLine() throws IOException
	{
		// Every automatic line break passes here. With autoNewLine off, only the header and
		// DOCTYPE lines end with a newline.
		if (autoNewLine)
		{
			myOut.write(myNewline);
		}
	}
}
