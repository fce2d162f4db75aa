/*
 * Handles one table row. When the base class accepts the row tag, its NUM attribute must parse as
 * an integer and is passed to setTr, so NUM="0" gives setTr(0), and resetTr runs on close. Each
 * nested cell tag gets a new XmlTableCell started with its attributes, and all other child tags
 * return null.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlTableRecord extends XmlElement {
	private AbstractTabObjDriver tabObjReader = null;
	private IxStorageXMLAttrReader marksAttrReader = null;
	private IxStorageXMLAttrReader slugsAttrReader = null;
	
	public XmlTableRecord(AbstractTabObjDriver tabObjReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTR.value);
		this.tabObjReader = tabObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NUM.value);
			int num = Integer.parseInt(value);
			this.tabObjReader.setTr(num);
		}else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTD.value)) {
			// The cell passes the marks and slug readers on to its story parent, and the slug
			// reader also to any page item it creates.
			element = new XmlTableCell(this.tabObjReader, this.marksAttrReader, this.slugsAttrReader);
			element.startElement(qName, atts);
		}
		return element;
	}
	
	@Override
	public void endElement() {
		this.tabObjReader.resetTr();
	}
}
