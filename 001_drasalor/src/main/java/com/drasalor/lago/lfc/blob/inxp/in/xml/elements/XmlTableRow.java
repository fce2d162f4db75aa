/*
 * Handles the SAX events of one table row tag and pushes its row number and row settings into a
 * shared table-object driver. On its own opening tag it parses the num attribute and calls setRow.
 * Any other nested tag goes to a helper that maps tags to driver setters, and colour tags become
 * child colour elements through a callback. Closing the row calls resetRow, so the driver calls
 * made by nested tags fall between setRow and resetRow.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which describes a table row
 * 
 * 
 */
public class XmlTableRow extends XmlElement {

	// driver
	private AbstractTabObjDriver tabObjReader = null;
	/**
	 * Maps nested tag names to driver setters; it is built in the constructor after tabObjReader
	 * is assigned, because the helper receives that driver.
	 */
	private XmlElementHelper<AbstractTabObjDriver> tabObjHelper;
	
	/***
	 * Constructor with reader assignement
	 * 
	 * @param tabObjReader
	 */
	public XmlTableRow(AbstractTabObjDriver tabObjReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICROW.value);
		this.tabObjReader  = tabObjReader;
		
		// The helper gets the driver and processTabObjColorElement as its callback, and it must
		// exist before initHelper registers tags on it.
		tabObjHelper = new XmlElementHelper<>(tabObjReader, this::processTabObjColorElement);
		initHelper();
	}
	
	/**
	 * Callback for the helper: for a colour tag it builds an XmlColorElement bound to the driver
	 * and feeds it the opening event, otherwise it returns null.
	 */
	protected final XmlElement processTabObjColorElement(String qName, Attributes atts) {
		XmlElement newElement = null;
		
		if(tabObjHelper.isColorElement(qName)) {
			newElement = new XmlColorElement(tabObjReader, qName);
			newElement.startElement(qName, atts);
		}
		
		return newElement;
	}
	
	/**
	 * Registers each row property tag: putI, putD and putS pair a tag with a driver setter, while
	 * putC registers a tag without one.
	 */
	private void initHelper() {
		tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICRKSO,         AbstractTabObjDriver::setRKSO);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCMAXRS,      AbstractTabObjDriver::setTCMaxRs);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCMINRS,      AbstractTabObjDriver::setTCMinRs);
		tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSCLR);
		tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSOP,      AbstractTabObjDriver::setTRowSOp);
		tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSTYPE,    AbstractTabObjDriver::setTRowSType);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSWEIGHT,  AbstractTabObjDriver::setTRowSWeight);
		tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGC);
		tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGO,        AbstractTabObjDriver::setTRSGo);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGT,        AbstractTabObjDriver::setTRSGt);
		tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWGROW,      AbstractTabObjDriver::setTRWGrow);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWHEIGHT,    AbstractTabObjDriver::setTRWHeight);
		tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWKEEP,      AbstractTabObjDriver::setTRWKeep);
		tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSTINT,     AbstractTabObjDriver::setTRWSTint);
	}

	
	/***
	 * Process Element detection
	 * 
	 * @param qName - Tag name
	 * @param atts - Attributes
	 */
	public XmlElement startElement(String qName, Attributes atts) {

		// A non-null result marks this element's own row tag; a null result means the tag is a
		// nested child.
		XmlElement element = super.startElement(qName, atts);

		if (element != null) {
			String value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NUM.value);
			// The num attribute is required, because Integer.parseInt throws NumberFormatException
			// when it is absent or not an integer; for example num="3" gives setRow(3).
			int num = Integer.parseInt(value);

			tabObjReader.setRow(num);
		}
		else {
			// Nested tags are resolved by the helper, and whatever it returns, including null, is
			// passed back to the caller unchanged.
			element = tabObjHelper.processElement(qName, atts);
		}

		return element;
	}

	/***
	 * Process element close event
	 */
	public void endElement() {

		// Clears the row selection that startElement made with setRow.
		tabObjReader.resetRow();
	}

}
