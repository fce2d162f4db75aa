/*
 * Reads the text frame tag's attributes into the page item driver and hands nested column and
 * inset tags to their own elements, which share that driver. The frame's own opening tag sends six
 * parsed values to setTextFrame in a single call, and closing it calls resetTextFrame. Tags other
 * than these three are not handled here and leave the result null.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which describes the settings of a text frame
 * 
 * 
 */
public class XmlTextFrame extends XmlElement {

	// driver
	private AbstractPageItemDriver pageItemReader = null;

	/***
	 * Constructor with PageItemReader
	 * 
	 * @param pageItemReader
	 */
	public XmlTextFrame(AbstractPageItemDriver pageItemReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTFRAME.value);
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

		// A non-null result from the base class means the frame tag itself is opening, so its
		// attributes are parsed.
		if (element != null) {

			// Each attribute is required: Integer.parseInt and Short.parseShort throw
			// NumberFormatException on a missing or malformed value, and Double.parseDouble throws
			// NullPointerException when the value is missing.
			int frameId                 = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ID.value      ));
			int firstLineOffsetMetric   = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_FLOM.value    ));
			double minFirstLineOffset   = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_MINFLO.value  ));
			int verticalJustification   = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_VJUST.value    ));
			double maxVJInterParaSpace  = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_MAXVJUSTPS.value));
			short ignoreWrap            = Short.parseShort(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_IWRAP.value     )); 
		
			pageItemReader.setTextFrame(frameId, firstLineOffsetMetric, minFirstLineOffset, verticalJustification, maxVJInterParaSpace, ignoreWrap);
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLLUMNS.value)) {
			// The new child receives the opening event straight away so that it reads its own
			// attributes.
			element = new XmlCollumns(pageItemReader);
			element.startElement(qName, atts);
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTINSET.value)) {
			element = new XmlTextInset(pageItemReader);
			element.startElement(qName, atts);
		}

		return element;
	}

	/***
	 * Process element close event
	 */
	public void endElement() {
		// Closes the frame state opened by setTextFrame.
		pageItemReader.resetTextFrame();
	}

}
