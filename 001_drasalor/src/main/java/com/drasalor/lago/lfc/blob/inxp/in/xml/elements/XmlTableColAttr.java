/*
 * Wraps a column attribute block. The driver is flagged with setCAttr when the block opens and
 * with resetCAttr when it closes. Each nested column tag gets a new XmlTableCol on the same
 * driver, started with that tag's attributes, and all other child tags yield null.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlTableColAttr extends XmlElement {
	private AbstractTabObjDriver tabObjReader = null;
	
	public XmlTableColAttr(AbstractTabObjDriver tabObjReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICCATTR.value);
		this.tabObjReader = tabObjReader;
	}
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			this.tabObjReader.setCAttr();
		}else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOL.value)) {
			element = new XmlTableCol(this.tabObjReader);
			element.startElement(qName, atts);
		}
		return element;
	}
	
	@Override
	public void endElement() {
		this.tabObjReader.resetCAttr();
	}
	
}
