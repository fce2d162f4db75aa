package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which collects tab stops
 * 
 * 
 */
public class XmlTabulatorElement extends XmlElement {

	// driver
	private AbstractStoryDriver storyReader = null;
	/**
	 * Filled by child XmlTabulatorStpElement instances through getTabStopArr, in document order.
	 */
	private List<InTabStop> tabStopArr = null;

	/***
	 * Constructor with reader and name assignement
	 * 
	 * @param storyReader
	 * @param name
	 */
	public XmlTabulatorElement(AbstractStoryDriver storyReader, String name) {
		// The name may vary. Only the AICPTABR name hands the list to the driver at the end; under
		// other names the stops are only collected here.
		super(name);
		this.storyReader  = storyReader;
		tabStopArr = new ArrayList<InTabStop>();
	}

	/***
	 * Process Element detection
	 * 
	 * @param qName - Tag name
	 * @param atts - Attributes
	 */
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		// Only tab stop children are handled. Any other unmatched tag returns null.
		if ( (element == null) && qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTBSTP.value)) {
			element = new XmlTabulatorStpElement(this);
			element.startElement(qName, atts);
		}

		return element;
	}

	/***
	 * Process element close event
	 */
	public void endElement() {

		String name = getName();

		if ( name.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPTABR.value)) {
			// The same list instance is passed, not a copy made here.
			storyReader.setPTabR(tabStopArr);
		}
	}

	/**
	 * Returns the live list, so callers append to it directly.
	 */
	public List<InTabStop> getTabStopArr() {
		return tabStopArr;
	}

}
