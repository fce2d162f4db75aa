/*
 * Reads a table from SAX callbacks in one of two modes. Built with a story driver, it gets a
 * table-object driver from startExportTabObj when the table tag opens and hands it back through
 * endExportTabObj on close. Built with a table-object driver directly, it brackets the table with
 * startWrite and endWrite, both given the startDocument flag. In both modes the table tag's
 * column, row, header and footer counts go to setTable, and slug, table, row, column and record
 * child tags are delegated to elements sharing the current driver. On close, resetTable runs
 * before the driver is ended or handed back.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStorageElement;

import org.xml.sax.Attributes;

public class XmlTable extends XmlElement {

	/**
	 * Set only by the first constructor; when non-null it decides the mode, and tabObjReader is
	 * replaced each time the table tag opens.
	 */
	private AbstractStoryDriver storyReader = null;
	private AbstractTabObjDriver tabObjReader = null;
	private IxStorageXMLAttrReader marksAttrReader = null;
	private IxStorageXMLAttrReader slugsAttrReader = null;
	/**
	 * Left false by the first constructor and then never read, because endElement takes the story
	 * branch in that mode.
	 */
	private boolean startDocument = false;
	
	public XmlTable(AbstractStoryDriver storyReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTABLE.value);
		this.storyReader = storyReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	public XmlTable(AbstractTabObjDriver tabObjReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader, boolean startDocument) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTABLE.value);
		this.tabObjReader = tabObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
		this.startDocument = startDocument;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement xmlElement = super.startElement(qName, atts);
		// All handling depends on a driver: tabObjReader, or storyReader, which supplies it when
		// the table tag starts. Without either, every tag returns the base call's result unchanged.
		if (tabObjReader != null || storyReader != null) {
			if (xmlElement != null) {
				if (storyReader!=null)
					tabObjReader = storyReader.startExportTabObj();
				else
					tabObjReader.startWrite(startDocument);
				// Counts are parsed after the driver is obtained, so a missing or non-numeric
				// attribute throws after startExportTabObj or startWrite has already run.
				int cols = 0, rows = 0;
				int header = 0, footer = 0;
				cols = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_COLS.value)); 
				rows = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ROWS.value)); 
				header = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_HEADS.value)); 
				footer = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_FEET.value)); 
				tabObjReader.setTable(cols, rows, header, footer);
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSLUG.value)) {
				XmlStorageElement xmlElem = new XmlStorageElement(qName, slugsAttrReader);
				xmlElem.startElement(qName, atts);
				// Buffer type and buffer are taken as they stand right after the slug element's
				// startElement and passed to setSlug at once.
				int bufferType = xmlElem.getBufferType();
				CMBuffer buffer = xmlElem.getBuffer();
				tabObjReader.setSlug(bufferType, buffer);
				xmlElement = xmlElem;
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTABLEATTR.value)) {
				// Child elements receive the current tabObjReader, which in story mode is the one
				// obtained when the table tag opened.
				xmlElement = new XmlTableAttr(tabObjReader);
				xmlElement.startElement(qName, atts);
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICRATTR.value)) {
				xmlElement = new XmlTableRowAttr(tabObjReader);
				xmlElement.startElement(qName, atts);
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCATTR.value)) {
				xmlElement = new XmlTableColAttr(tabObjReader);
				xmlElement.startElement(qName, atts);
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTR.value)) {
				xmlElement = new XmlTableRecord(tabObjReader, marksAttrReader, slugsAttrReader);
				xmlElement.startElement(qName, atts);
			}
		}
		return xmlElement;
	}

	public void endElement() {
		// Reset comes first so the table state is cleared on the driver that held it, before that
		// driver is released.
		if (tabObjReader != null)
			tabObjReader.resetTable();
		// Story mode returns the driver to the story; otherwise the table driver ends its own
		// write with the same flag given to startWrite.
		if (storyReader != null)
			storyReader.endExportTabObj();
		else 
			if (tabObjReader != null)			
				tabObjReader.endWrite(startDocument);
	}

}
