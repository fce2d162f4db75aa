/*
 * Handles a table column tag. On opening, it records the column number from NUM on the shared
 * driver and routes column property child tags to driver setters through a helper. On close it
 * clears the column, so setCol and resetCol bracket every property set in between.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlTableCol extends XmlElement {
	private AbstractTabObjDriver tabObjReader = null;
	/**
	 * Built in the constructor with processTabObjColorElement as its colour callback, and filled
	 * by initHelper before any event arrives.
	 */
	private XmlElementHelper<AbstractTabObjDriver> tabObjHelper;
	
	public XmlTableCol(AbstractTabObjDriver tabObjReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOL.value);
		this.tabObjReader = tabObjReader;
		this.tabObjHelper = new XmlElementHelper<>(this.tabObjReader, this::processTabObjColorElement);
		this.initHelper();
	}
	
	/**
	 * Returns null unless the helper reports a colour tag. Otherwise it returns an XmlColorElement
	 * that writes to the driver and is already started with the tag's attributes.
	 */
	protected final XmlElement processTabObjColorElement(String qName, Attributes atts) {
		XmlElement newElement = null;
		if(this.tabObjHelper.isColorElement(qName)) {
			newElement = new XmlColorElement(this.tabObjReader, qName);
			newElement.startElement(qName, atts);
		}
		return newElement;
	}
	
	private void initHelper() {
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSTINT, AbstractTabObjDriver::setTCLSTint);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLWIDTH, AbstractTabObjDriver::setTCLWidth);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSOP, AbstractTabObjDriver::setTColSOp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSTYPE, AbstractTabObjDriver::setTColSType);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSWEIGHT, AbstractTabObjDriver::setTColSWeight);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGO, AbstractTabObjDriver::setTCSGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGT, AbstractTabObjDriver::setTCSGt);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTMAXLSCL, AbstractTabObjDriver::setTMaxLScl);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTMAXRSCL, AbstractTabObjDriver::setTMaxRScl);
	}
	
	/**
	 * A non-null parent result is taken as the column opening. NUM must be a decimal integer, so
	 * NUM="3" gives setCol(3), while a missing or malformed value throws NumberFormatException.
	 * Any other tag goes to the helper, and a null result from it is returned as is.
	 */
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NUM.value);
			int num = Integer.parseInt(value);
			this.tabObjReader.setCol(num);
		} else {
			element = this.tabObjHelper.processElement(qName, atts);
		}
		return element;
	}
	
	@Override
	public void endElement() {
		this.tabObjReader.resetCol();
	}
}
