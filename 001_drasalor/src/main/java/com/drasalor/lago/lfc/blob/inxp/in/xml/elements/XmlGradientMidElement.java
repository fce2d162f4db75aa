/*
 * Appends the location of one gradient mid-point tag to the mid-position list of the shared
 * gradient data, reached through the parent gradient element.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.List;

import org.xml.sax.Attributes;

public class XmlGradientMidElement extends XmlElement {

	private XmlGradientDataElement gradientElement = null;

	public XmlGradientMidElement(XmlGradientDataElement gradientElement) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICMID.value);
		this.gradientElement = gradientElement;

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_MID element.
			 */

			InGradientData gradientData;

			List<Double> positionArr;
			String value;
			double location;

			gradientData = this.gradientElement.getGradientData();

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LOC.value);
			// Positions are appended in document order, so the third mid tag seen ends up at index
			// 2; each call adds a new entry and replaces none.
			location = XmlTools.stringToDouble(value);

			positionArr = gradientData.getMidPositionArr();
			positionArr.add(Double.valueOf(location));

		}

		return element;

	}
};
