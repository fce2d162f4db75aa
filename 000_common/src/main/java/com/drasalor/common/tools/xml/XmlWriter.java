package com.drasalor.common.tools.xml;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML as a stream: elements, attributes, text (as CDATA sections unless switched off) and
 * ready-made markup. A new line goes before each tag (auto new line), indented when pretty.
 */
public class XmlWriter implements Closeable {

	private final Writer out;
	private final Deque<String> open = new ArrayDeque<>();
	private final StringBuilder startTag = new StringBuilder();
	private boolean pendingStart;
	private boolean textInElement;
	private boolean written;
	private boolean autoNewLine = true;
	private boolean cDataSections = true;
	private boolean prettyXml;

	public XmlWriter(String fileName, String encoding) throws IOException {
		this(new FileOutputStream(fileName), encoding, true);
	}

	public XmlWriter(OutputStream stream, String encoding) throws IOException {
		this(stream, encoding, true);
	}

	public XmlWriter(OutputStream stream, String encoding, boolean withHeader) throws IOException {
		this(new OutputStreamWriter(stream, encoding), encoding, withHeader);
	}

	/** writes to the writer; the encoding is only named in the header */
	public XmlWriter(Writer writer, String encoding, boolean withHeader) throws IOException {
		this.out = writer;
		if (withHeader) {
			out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			written = true;
		}
	}

	public void addDtdHeading(String rootElement, String dtd) throws IOException {
		newLine(0);
		out.write("<!DOCTYPE " + rootElement + " SYSTEM \"" + dtd + "\">");
		written = true;
	}

	public void startElement(String name) throws IOException {
		closeStartTag();
		newLine(open.size());
		startTag.setLength(0);
		startTag.append('<').append(name);
		pendingStart = true;
		textInElement = false;
		open.push(name);
		written = true;
	}

	/** adds an attribute to the element just started */
	public void addAttribute(String name, String value) {
		if (!pendingStart) {
			throw new IllegalStateException("attribute " + name + " outside of a start tag");
		}
		startTag.append(' ').append(name).append("=\"").append(XmlTools.stringToXml(value)).append('"');
	}

	/** adds text to the current element */
	public void addCData(String text) throws IOException {
		closeStartTag();
		if (cDataSections) {
			out.write("<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>");
		}
		else {
			out.write(XmlTools.stringToXml(text));
		}
		textInElement = true;
	}

	/** adds markup as it is (without XML header) */
	public void addHeadlessXml(String xml) throws IOException {
		closeStartTag();
		out.write(xml);
		textInElement = true;
	}

	public void endElement() throws IOException {
		if (open.isEmpty()) {
			throw new IOException("no open element");
		}
		String name = open.pop();
		if (pendingStart) {
			out.write(startTag.append("/>").toString());
			pendingStart = false;
		}
		else {
			if (!textInElement) {
				newLine(open.size());
			}
			out.write("</" + name + ">");
		}
		textInElement = false;
		if (open.isEmpty()) {
			// the document is complete: readers of the stream get it without waiting for close
			out.flush();
		}
	}

	/** ends the current element, which must have the given name */
	public void endElement(String name) throws IOException {
		if (!name.equals(open.peek())) {
			throw new IOException("end of " + name + " while " + open.peek() + " is open");
		}
		endElement();
	}

	private void closeStartTag() throws IOException {
		if (pendingStart) {
			out.write(startTag.append('>').toString());
			pendingStart = false;
		}
	}

	private void newLine(int depth) throws IOException {
		if (autoNewLine && written) {
			out.write('\n');
			if (prettyXml) {
				out.write("  ".repeat(depth));
			}
		}
	}

	public boolean isAutoNewLine() {
		return autoNewLine;
	}

	public void setAutoNewLine(boolean autoNewLine) {
		this.autoNewLine = autoNewLine;
	}

	public boolean isCDataSections() {
		return cDataSections;
	}

	public void setCDataSections(boolean cDataSections) {
		this.cDataSections = cDataSections;
	}

	public void setPrettyXml(boolean prettyXml) {
		this.prettyXml = prettyXml;
	}

	public void flush() throws IOException {
		closeStartTag();
		out.flush();
	}

	/** flushes; closes the underlying stream if asked */
	public void close(boolean closeStream) throws IOException {
		flush();
		if (closeStream) {
			out.close();
		}
	}

	@Override
	public void close() throws IOException {
		close(true);
	}
}
