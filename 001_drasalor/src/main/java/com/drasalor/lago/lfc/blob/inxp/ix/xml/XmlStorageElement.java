/*
 * Fills a storage buffer from an XML start tag, taking the buffer type and an optional version
 * from attributes. Each start tag goes through the base startElement first, and a returned element
 * triggers reading of type, version and data. Otherwise, if a child element name was configured
 * and equals qName, only version and data are read, and the type stays as set before. Data comes
 * from the named attribute as a hex string. When that attribute is absent, it comes from the
 * reader for types the reader accepts. A ComoException ends the current read without changing the
 * fields not yet assigned.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;

import org.xml.sax.Attributes;

public class XmlStorageElement extends XmlElement {
	// ==============================================
	// Variables
	// ==============================================
	private int bufferType = 0;
	private short version = 1;
	private CMBuffer buffer = new CMBuffer();
	private IxStorageXMLAttrReader xmlAttrReader = null;
	/**
	 * Name of a child element whose start tag also supplies version and data; null turns that
	 * branch off.
	 */
	private String elementName = null;
	/**
	 * Attribute carrying the hex-encoded buffer, "data" unless a constructor passes another name.
	 */
	private String attributeName = "data";

	// ==============================================
	// Constructors
	// ==============================================
	public XmlStorageElement(final String name, final IxStorageXMLAttrReader reader) {
		super(name);
		this.xmlAttrReader = reader;
	}

	public XmlStorageElement(final String name, final String attributeName, final IxStorageXMLAttrReader reader) {
		super(name);
		this.attributeName = attributeName;
		this.xmlAttrReader = reader;
	}

	public XmlStorageElement(final String name, final String element, final String attributeName,
			final IxStorageXMLAttrReader reader) {
		super(name);
		this.elementName = element;
		this.attributeName = attributeName;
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
			try {
				// Integer.valueOf throws NumberFormatException, which is not a ComoException, when
				// the type attribute is missing or not numeric.
				this.bufferType = Integer.valueOf(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value));
				// Version is optional; without the attribute the previous value, initially 1,
				// stays.
				if (atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION.value) != -1) {
					this.version = Short.valueOf(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION.value));
				}

				// The hex attribute takes precedence, and the reader is consulted only when this
				// attribute is absent.
				final int bufferIdx = atts.getIndex(this.attributeName);
				if (bufferIdx != -1) {
					final String value = atts.getValue(bufferIdx);
					if (value != null) {
						this.buffer = XmlTools.hexToBuffer(value);
					}
				}

				else if (this.xmlAttrReader != null) {
					if (this.xmlAttrReader.mayRead(this.bufferType)) {
						// A ComoException from the reader is caught below, leaving buffer
						// unchanged.
						this.buffer = this.xmlAttrReader.read(atts, this.bufferType, this.version);
					}
				}
			} catch (final ComoException e) {
			}
		} else if (elementName != null && elementName.equals(qName)) {
			try {
				// Version is not mandatory for elements
				if (atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION.value) != -1) {
					this.version = Short.valueOf(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION.value));
				}

				final int bufferIdx = atts.getIndex(this.attributeName);
				if (bufferIdx != -1) {
					final String value = atts.getValue(bufferIdx);
					if (value != null) {
						this.buffer = XmlTools.hexToBuffer(value);
					}
				} else {
					if (this.xmlAttrReader != null) {
						if (this.xmlAttrReader.mayRead(this.bufferType)) {
							this.buffer = this.xmlAttrReader.read(atts, this.bufferType, this.version);
						}
					}
				}
			} catch (final ComoException e) {
			}
		}
		return (element);
	}

}
