/*
 * Appends the location of one gradient stop tag to the stop-position list of the shared gradient
 * data, and routes the stop's color child to a color-data element. That child is given this
 * element, and getGradientData forwards to the parent gradient, so the stop's color ends up in the
 * same InGradientData.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.List;

import org.xml.sax.Attributes;

public class XmlGradientStpElement extends XmlElement {

	private XmlGradientDataElement gradientElement = null;

	public XmlGradientStpElement(XmlGradientDataElement gradientElement) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTP.value);
		this.gradientElement = gradientElement;

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_STP element.
			 */

			InGradientData gradientData;

			List<Double> positionArr;
			String value;
			double location;

			gradientData = this.gradientElement.getGradientData();

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LOC.value);
			location = XmlTools.stringToDouble(value);

			// Stops are appended in document order; the stop list and the mid list grow
			// independently of each other.
			positionArr = gradientData.getStopPositionArr();
			positionArr.add(Double.valueOf(location));

		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR.value)) {

			XmlColorDataElement newElement;

			newElement = new XmlColorDataElement(this);
			newElement.startElement(qName, atts);

			element = newElement;

		}

		return element;

	}

	public InGradientData getGradientData() {
		return this.gradientElement.getGradientData();
	}
};
