/*
 * Parses one table cell from SAX start events and pushes its values into a table-object driver
 * that it shares with the row and column handlers. When the cell's own tag opens, its L, T, W and
 * H attributes set the driver's cell geometry and a story export starts. A fresh story helper and
 * the inherited story maps then handle the cell's text. Gradient fill and stroke tags, nested page
 * items and registered cell properties are handled here before other tags fall back to the
 * inherited story handling. Closing the cell ends the story export and then clears the geometry.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

import org.xml.sax.Attributes;

public class XmlTableCell extends XmlStory {
	private XmlElementHelper<AbstractTabObjDriver> tabObjHelper;
	
	/**
	 * The driver goes to the parent first. The helper is then built with processTabObjColorElement
	 * as its colour callback, and initHelper runs inside the constructor so the registrations
	 * exist before any event reaches startElement.
	 */
	public XmlTableCell(AbstractTabObjDriver tabObjReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(tabObjReader, marksAttrReader, slugsAttrReader);
		this.tabObjHelper = new XmlElementHelper<>(tabObjReader, this::processTabObjColorElement);
		this.initHelper();
	}
	
	/**
	 * Colour callback for the helper. It returns null for any tag the helper does not report as a
	 * colour tag. Otherwise it creates an XmlColorElement that writes to the driver and starts it
	 * with the tag's attributes before handing it back.
	 */
	protected final XmlElement processTabObjColorElement(String qName, Attributes atts) {
		XmlElement newElement = null;
		if(this.tabObjHelper.isColorElement(qName)) {
			newElement = new XmlColorElement(this.tabObjReader, qName);
			newElement.startElement(qName, atts);
		}
		return newElement;
	}
	
	/**
	 * Each putT, putS, putD and putI call pairs a tag with a driver setter method reference, while
	 * each putC call passes only the tag. Adding a cell property means adding one line here with
	 * its setter. A tag not registered here reaches the parent only if the helper returns null for
	 * it.
	 */
	private void initHelper() {
		this.tabObjHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_AICCELLSTYLE, AbstractTabObjDriver::setCellStyle);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGO, AbstractTabObjDriver::setCBSGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGT, AbstractTabObjDriver::setCBSGt);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGO, AbstractTabObjDriver::setCDGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGT, AbstractTabObjDriver::setCDGt);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGO, AbstractTabObjDriver::setCLSGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGT, AbstractTabObjDriver::setCLSGt);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGO, AbstractTabObjDriver::setCRSGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGT, AbstractTabObjDriver::setCRSGt);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGC);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGO, AbstractTabObjDriver::setCTSGo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGT, AbstractTabObjDriver::setCTSGt);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBI, AbstractTabObjDriver::setTCBi);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSOP, AbstractTabObjDriver::setTCBSOp);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBST, AbstractTabObjDriver::setTCBSt);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSTRP, AbstractTabObjDriver::setTCBSTrp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSTYPE, AbstractTabObjDriver::setTCBSType);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSWEIGHT, AbstractTabObjDriver::setTCBSWeight);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCCLIP, AbstractTabObjDriver::setTCClip);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFCLR);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFLO, AbstractTabObjDriver::setTCFLo);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFOP, AbstractTabObjDriver::setTCFOp);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFTINT, AbstractTabObjDriver::setTCFTint);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLI, AbstractTabObjDriver::setTCLi);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSOP, AbstractTabObjDriver::setTCLSOp);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLST, AbstractTabObjDriver::setTCLSt);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSTRP, AbstractTabObjDriver::setTCLSTrp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSTYPE, AbstractTabObjDriver::setTCLSType);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSWEIGHT, AbstractTabObjDriver::setTCLSWeight);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLTL, AbstractTabObjDriver::setTCLTl);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCMAXVJIPS, AbstractTabObjDriver::setTCMaxVJiPs);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCMINFLO, AbstractTabObjDriver::setTCMinFlo);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRI, AbstractTabObjDriver::setTCRi);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCROT, AbstractTabObjDriver::setTCRot);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSOP, AbstractTabObjDriver::setTCRSOp);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRST, AbstractTabObjDriver::setTCRSt);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSTRP, AbstractTabObjDriver::setTCRSTrp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSTYPE, AbstractTabObjDriver::setTCRSType);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSWEIGHT, AbstractTabObjDriver::setTCRSWeight);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRTL, AbstractTabObjDriver::setTCRTl);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTI, AbstractTabObjDriver::setTCTi);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSOP, AbstractTabObjDriver::setTCTSOp);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTST, AbstractTabObjDriver::setTCTSt);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSTRP, AbstractTabObjDriver::setTCTSTrp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSTYPE, AbstractTabObjDriver::setTCTSType);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSWEIGHT, AbstractTabObjDriver::setTCTSWeight);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTYPE, AbstractTabObjDriver::setTCType);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCVCOMP, AbstractTabObjDriver::setTCVComp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCVJ, AbstractTabObjDriver::setTCVJ);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDADORN, AbstractTabObjDriver::setTDAdorn);
		this.tabObjHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDCLR);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDOP, AbstractTabObjDriver::setTDOp);
		this.tabObjHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDSTROKE, AbstractTabObjDriver::setTDStroke);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDTINT, AbstractTabObjDriver::setTDTint);
		this.tabObjHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDTOP, AbstractTabObjDriver::setTDTop);
		this.tabObjHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDWEIGHT, AbstractTabObjDriver::setTDWeight);
	}
	
	/**
	 * The parent sees the event first. A non-null result for this element's own name is the cell
	 * opening, and any other non-null result is returned untouched. Only on a null result are the
	 * cell child tags tried, in this order: gradient fill, gradient stroke, page item, registered
	 * properties, then the parent again.
	 */
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String name = this.getName();
			if(qName.equals(name)) {
				// L, T, W and H must all be present as decimal integers. A missing or malformed
				// value makes Integer.parseInt throw NumberFormatException, and then no story is
				// started. For example, L="10" T="20" W="100" H="40" gives setTd(10, 20, 100, 40).
				int left = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_L.value));
				int top = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_T.value));
				int width =  Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_W.value));
				int height =  Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_H.value));
				this.tabObjReader.setTd(left, top, width, height);
				// The story reader is taken from the driver only after setTd, and storyHelper is
				// replaced before the six init calls run, so any of them that use storyHelper work
				// with the new one.
				this.storyReader = this.tabObjReader.startExportStory();
				this.storyHelper = new XmlElementHelper<>(this.storyReader, this::processStoryColorElement);
				initStringMap();
				initColorMap();
				initDoubleMap();
				initIntegerMap();
				initShortMap();
				initEndMap();
			}
		}else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCGFILL.value)) {
			XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value);
			newElement.startElement(qName, atts);
			GTData gtData = GTData.getInstance(newElement);
			this.tabObjReader.setTCGFill(gtData.getStartPoint(), gtData.getAngle(), gtData.getLength(), gtData.gethAngle(), gtData.gethLength());
			element = newElement;
		}else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCGSTROKE.value)) {
			XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value);
			newElement.startElement(qName, atts);
			GTData gtData = GTData.getInstance(newElement);
			this.tabObjReader.setTCGStroke(gtData.getStartPoint(), gtData.getAngle(), gtData.getLength(), gtData.gethAngle(), gtData.gethLength());
			element = newElement;
		} else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value)) {
			element = new XmlPageItem(this.tabObjReader,this.slugsAttrReader);
			element.startElement(qName, atts);
		}else {
			element = this.tabObjHelper.processElement(qName, atts);
			if(element != null) {
				return element;
			}
			element = super.startElement(qName, atts);
		}
		return element;
		
	}
	
	/**
	 * The parent's endElement is not called. The story export ends before the geometry is reset,
	 * and with a null driver both steps are skipped.
	 */
	@Override
	public void endElement() {
		if(this.tabObjReader != null) {
			this.tabObjReader.endExportStory();
		}
		if(this.tabObjReader != null) {
			this.tabObjReader.resetTd();
		}
	}
}
