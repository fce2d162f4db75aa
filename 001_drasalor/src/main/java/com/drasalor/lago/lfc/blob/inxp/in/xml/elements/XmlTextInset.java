/*
 * Reads the inset tag of a text frame, which holds one inset value plus left, top, right and
 * bottom edges. Each is parsed as a double and all are passed together to the page item driver's
 * setInset. The element has no nested tags and does not override endElement.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which describes the insets of a text frame
 * 
 * 
 */
public class XmlTextInset extends XmlElement {

	// driver
	private AbstractPageItemDriver pageItemReader = null;

	/***
	 * Constructor with PageItemReader
	 * 
	 * @param pageItemReader
	 */
	public XmlTextInset(AbstractPageItemDriver pageItemReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTINSET.value);
		this.pageItemReader  = pageItemReader;
	}

	/***
	 * Process Element detection
	 * 
	 * @param qName - Tag name
	 * @param atts - Attributes
	 */
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		// Only the element's own tag is parsed; any other tag returns the base class result
		// unchanged.
		if (element != null) {
			DoubleRect insetRect = new DoubleRect();

			// All five attributes must be present and numeric, or Double.parseDouble throws; for
			// example left="4.5" sets insetRect.left to 4.5.
			double value = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_INSET.value));
			insetRect.left   = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT.value  ));
			insetRect.top    = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TOP.value   ));
			insetRect.right  = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT.value ));
			insetRect.bottom = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM.value));

			// A fresh DoubleRect is built on each opening event, so the driver receives a new
			// rectangle every time.
			pageItemReader.setInset(value, insetRect);
		}

		return element;
	}

}
