/*
 * Holds one storage buffer whose type and version are fixed when the element is built, and fills
 * it from the attributes of a start tag. The fill happens only when the base startElement returns
 * an element. Even then, it happens only when the injected reader accepts this buffer type. The
 * reader then decodes the buffer from those attributes.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;

import org.xml.sax.Attributes;

public class XmlStorageAttrElement extends XmlElement {
	// ==============================================
	// Variables
	// ==============================================
	CMBuffer buffer = new CMBuffer();
	int bufferType = 0;
	private short version = 1;
	private IxStorageXMLAttrReader xmlAttrReader = null;

	// ==============================================
	// Constructors
	// ==============================================
	public XmlStorageAttrElement(final String name, final int bufferType, final short bufferVersion,
			final IxStorageXMLAttrReader reader) {
		super(name);
		this.bufferType = bufferType;
		this.version = bufferVersion;
		this.xmlAttrReader = reader;
	}

	// ==============================================
	// getter
	// ==============================================

	public CMBuffer getBuffer() {
		return this.buffer;
	}

	public int getBufferType() {
		return this.bufferType;
	}

	public short getBufferVersion() {
		return this.version;
	}

	// ==============================================
	// XmlElement methods
	// ==============================================
	/**
	 * start an element
	 *
	 * @param qName
	 * @param atts
	 */
	@Override
	public XmlElement startElement(final String qName, final Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			if (this.xmlAttrReader.mayRead(this.getBufferType())) {
				try {
					// A ComoException from read is swallowed, so buffer keeps its earlier value,
					// initially the empty CMBuffer.
					this.buffer = this.xmlAttrReader.read(atts, this.getBufferType(), this.getBufferVersion());
				} catch (final ComoException e) {
				}
			}
		}
		return (element);
	}

}
