package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.List;

import org.xml.sax.Attributes;

/***
 * A Element of the XML which describes a single tab stop
 * 
 * 
 */
public class XmlTabulatorStpElement extends XmlElement {

	// driver
	private XmlTabulatorElement tabulatorElement = null;

	/***
	 * Constructor with parent assignement
	 * 
	 * @param tabulatorElement
	 */
	public XmlTabulatorStpElement(XmlTabulatorElement tabulatorElement) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTBSTP.value);
		this.tabulatorElement = tabulatorElement;
	}

	/***
	 * Process Element detection
	 * 
	 * @param qName - Tag name
	 * @param atts - Attributes
	 */
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		// A tab stop is built only when this element's own tag opens. Nested tags add nothing.
		if (element != null) {
			// new tab stop
			InTabStop tabStop = new InTabStop();

			// read xml element atributs
			String value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TBALIGN.value);
			// align, alignToChar and defaultTab are required. A missing or non-numeric value
			// throws NumberFormatException. The two short values must lie in -32768..32767.
			short align = Short.parseShort(value);
			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TBATOC.value);
			int alignToChar = Integer.parseInt(value);
			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TBIDEF.value);
			short defaultTab = Short.parseShort(value);
			// leaders is stored as read and is null when the attribute is absent.
			String leaders = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TBLDR.value);
			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TBPOS.value);
			// The position goes through XmlTools.stringToDouble rather than Double.parseDouble.
			double location = XmlTools.stringToDouble(value);

			// write attributs into tabstop
			tabStop.setAlignment(align);
			tabStop.setAlignToChar(alignToChar);
			tabStop.setDefaultTab(defaultTab);
			tabStop.setLeaders(leaders);
			tabStop.setLocation(location);

			// Added to the parent's list. Duplicate positions are not filtered.
			List<InTabStop> tabStopArr = this.tabulatorElement.getTabStopArr();
			tabStopArr.add(tabStop);
		}

		return element;
	}

}
