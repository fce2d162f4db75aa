package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which holds the row attributes of a table
 * 
 * 
 */
public class XmlTableRowAttr extends XmlElement {

	// driver
	private AbstractTabObjDriver tabObjReader = null;

	/***
	 * Constructor with reader assignement
	 * 
	 * @param tabObjReader
	 */
	public XmlTableRowAttr(AbstractTabObjDriver tabObjReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICRATTR.value);
		this.tabObjReader  = tabObjReader;
	}

	/***
	 * Process Element detection
	 * 
	 * @param qName - Tag name
	 * @param atts - Attributes
	 */
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		// A non-null result from the base class means this element's own tag has opened.
		if (element != null) {
			// open the row attributes container
			tabObjReader.setRAttr();
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICROW.value)) {
			// Each row tag gets a new XmlTableRow that shares this driver. Starting it here lets
			// it read the row number at once.
			element = new XmlTableRow(this.tabObjReader);
			element.startElement(qName, atts);
		}

		return element;
	}

	/***
	 * Process element close event
	 */
	public void endElement() {

		// Pairs with setRAttr. Row elements reset their own row first.
		tabObjReader.resetRAttr();
	}

}
