/*
 * Reads a stand-off description. The opening tag's attributes are parsed into a mode, a form value
 * and a bounding rectangle, which go to the page-item driver in one setStandOff call. A nested
 * stand-off path tag is handed to a path-geometry element built on the same driver. endElement
 * calls resetStandOff, so the driver's stand-off state spans from the opening tag to the close.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlStandOff extends XmlElement {

	private AbstractPageItemDriver pageItemReader = null;
	
	public XmlStandOff(AbstractPageItemDriver pageItemReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFF.value);
		this.pageItemReader = pageItemReader;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement xmlElement = super.startElement(qName, atts);
		if (xmlElement != null) {
			// Any missing or non-numeric attribute throws NumberFormatException before setStandOff
			// runs, so the driver receives no partial stand-off.
			short makr = 0, mode = 0;
			DoubleRect rect = new DoubleRect();
			mode = Short.parseShort(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_MODE.value)); 
			makr = Short.parseShort(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_FORM.value)); 
			rect.left = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT.value));
			rect.top = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TOP.value));
			rect.right = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT.value));
			rect.bottom = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM.value));
			pageItemReader.setStandOff(mode, makr, rect);
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFFPATH.value)) {
			// The geometry element gets the same driver and is created between setStandOff above
			// and resetStandOff in endElement.
			XmlPathGeometry xmlElem = new XmlPathGeometry(qName, pageItemReader);
			xmlElem.startElement(qName, atts);
			xmlElement = xmlElem;
		}
		// Null for tags that are neither this element nor its path.
		return xmlElement;
	}
	
	public void endElement() {
		pageItemReader.resetStandOff();
	}

	
}
