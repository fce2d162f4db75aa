/*
 * Reads the attribute block of a page item and turns each child tag into a call on the page item
 * driver. The constructor fills a shared helper with tables. These tie each tag to a driver setter
 * for doubles, double points, shorts, integers and one named value, and they list the tags that
 * hold colours. At runtime the element's own start tag marks the driver as inside an attribute
 * block, and every other tag is looked up by the helper. Colour tags come back to this class to
 * build a colour handler, and the end tag resets the attribute state.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlPageItemAttr extends XmlElement {

	private AbstractPageItemDriver				pageItemReader	= null;

	/**
	 * Holds the tag-to-setter tables filled below and looks up child tags in them. It is created
	 * with the driver and with processColorElement as the callback for colour tags.
	 */
	private final XmlElementHelper<AbstractPageItemDriver> helper;

	public XmlPageItemAttr(final AbstractPageItemDriver pageItemReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMATTR.value);
		this.pageItemReader = pageItemReader;
		// The helper has to exist before the init methods run, because each of them registers into
		// it. The colour callback reads the helper field only when it is invoked, which is after
		// this assignment.
		this.helper = new XmlElementHelper<>(pageItemReader, this::processColorElement);

		initDoubleMap();
		initDoublePointMap();
		initShortMap();
		initIntegerMap();
		initNameMap();
		initColorMap();
	}

	/**
	 * Builds and starts a colour handler for a tag that helper.isColorElement accepts, writing to
	 * the same driver. It returns null for any other tag.
	 */
	private final XmlElement processColorElement(final String qName, final Attributes atts) {
		XmlElement element = null;
		if (helper.isColorElement(qName)) {
			element = new XmlColorElement(this.pageItemReader, qName);
			element.startElement(qName, atts);
		}
		return element;
	}

	/**
	 * Tags whose content is a double, each mapped to the driver setter that receives it. The
	 * setters are unbound method references, so the driver they act on is supplied at call time
	 * rather than stored in the table.
	 */
	void initDoubleMap() {
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEWEIGHT, AbstractPageItemDriver::setStrokeWeight);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLANGLE,
				AbstractPageItemDriver::setGradientFillAngle);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEANGLE,
				AbstractPageItemDriver::setGradientStrokeAngle);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLLENGTH,
				AbstractPageItemDriver::setGradientFillLength);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKELENGTH,
				AbstractPageItemDriver::setGradientStrokeLength);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLRADIUS,
				AbstractPageItemDriver::setGradientFillRadius);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKERADIUS,
				AbstractPageItemDriver::setGradientStrokeRadius);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLHILITELENGTH,
				AbstractPageItemDriver::setGradientFillHiliteLength);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEHILITELENGTH,
				AbstractPageItemDriver::setGradientStrokeHiliteLength);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLHILITEANGLE,
				AbstractPageItemDriver::setGradientFillHiliteAngle);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEHILITEANGLE,
				AbstractPageItemDriver::setGradientStrokeHiliteAngle);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPICORNERRADIUS, AbstractPageItemDriver::setCornerRadius);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIMITERLIMIT, AbstractPageItemDriver::setMiterLimit);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLTINT, AbstractPageItemDriver::setFillTint);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKETINT, AbstractPageItemDriver::setStrokeTint);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPTINT, AbstractPageItemDriver::setGapTint);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOPACITY, AbstractPageItemDriver::setBasicOpacity);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOPACITY,
				AbstractPageItemDriver::setDropShadowOpacity);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOFFSETX, AbstractPageItemDriver::setDropShadowOffsetX);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOFFSETY, AbstractPageItemDriver::setDropShadowOffsetY);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWBLURRADIUS,
				AbstractPageItemDriver::setDropShadowBlurRadius);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEWIDTH, AbstractPageItemDriver::setVignetteWidth);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEOOPACITY,
				AbstractPageItemDriver::setVignetteOuterOpacity);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEIOPACITY,
				AbstractPageItemDriver::setVignetteInnerOpacity);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEOPACITY, AbstractPageItemDriver::setStrokeOpacity);
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICTINT, AbstractPageItemDriver::setPicTint);

	}

	/**
	 * Tags whose content is a short, among them the overprint, even-odd, non-print and knockout or
	 * isolation group flags.
	 */
	void initShortMap() {
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTFILL, AbstractPageItemDriver::setOverprintFill);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTSTROKE, AbstractPageItemDriver::setOverprintStroke);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIEVENODDFILL, AbstractPageItemDriver::setEvenOddFill);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPINONPRINT, AbstractPageItemDriver::setNonPrint);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTGAP, AbstractPageItemDriver::setOverprintGap);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIKNOCKOUT , AbstractPageItemDriver::setBasicKnockoutGroup);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIISOLATION , AbstractPageItemDriver::setBasicIsolationGroup);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEKNOCKOUT , AbstractPageItemDriver::setStrokeKnockoutGroup);
		helper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEISOLATION , AbstractPageItemDriver::setStrokeIsolationGroup);
	}

	/**
	 * Tags whose content is an integer, such as line cap, join type, the blend modes and the line
	 * end and corner implementation codes.
	 */
	void initIntegerMap() {
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINECAP, AbstractPageItemDriver::setLineCap);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIJOINTYPE, AbstractPageItemDriver::setJoinType);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEALIGN, AbstractPageItemDriver::setStrokeAlignment);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIBLENDMODE, AbstractPageItemDriver::setBasicBlendMode);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIDROPSHADOW, AbstractPageItemDriver::setDropShadowMode);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWBLENDMODE,
				AbstractPageItemDriver::setDropShadowBlendMode);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEMODE, AbstractPageItemDriver::setVignetteMode);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTECORNERS, AbstractPageItemDriver::setVignetteCorners);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEBLENDMODE, AbstractPageItemDriver::setStrokeBlendMode);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEENDENDIMPL,
				AbstractPageItemDriver::setLineEndEndImplementation);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPICORNERIMPL, AbstractPageItemDriver::setCornerImplementation);
		helper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEENDSTARTIMPL,
				AbstractPageItemDriver::setLineEndStartImplementation);
	}

	/**
	 * The line implementation carries a name and a value. The lambda swaps the helper's (value,
	 * name) order to the driver's (name, value) order, and unlike the tables above it captures
	 * this class's driver.
	 */
	void initNameMap() {
		helper.putN(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEIMPL,
				(value, name) -> this.pageItemReader.setLineImplementation(name, value));
	}

	/**
	 * Colour tags are only listed here, with no setter. processColorElement recognises them
	 * through helper.isColorElement and builds the handler that reads the colour.
	 */
	void initColorMap() {
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR);
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR);
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR);
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR);
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR);
	}

	/**
	 * Tags whose content is a point of two doubles, here the gradient centres for fill and stroke.
	 */
	void initDoublePointMap() {
		helper.putDP(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLGRADCENTER,
				AbstractPageItemDriver::setGradientFillGradCenter);
		helper.putDP(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEGRADCENTER,
				AbstractPageItemDriver::setGradientStrokeGradCenter);
	}

	/**
	 * Its own start tag only flags the driver as inside a page item attribute block, and every
	 * child tag is passed to the helper.
	 */
	@Override
	public XmlElement startElement(
			String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			this.pageItemReader.setPageItemAttr();
		} else {
			element = helper.processElement(qName, atts);
		}
		return element;
	}

	/**
	 * Clears the attribute state set at the start tag. It uses the driver field without a check,
	 * so the driver must not be null.
	 */
	@Override
	public void endElement() {
		pageItemReader.resetPageItemAttr();
	}
}
