/*
 * Parses a gradient tag and its stop and mid-point children into the gradient data held by the
 * owning color element. The opening tag marks that color element as a gradient and sets the fill
 * type. Each stop or mid child gets its own element that reaches back through getGradientData, so
 * all of them fill the same InGradientData object.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlGradientDataElement extends XmlElement {

	private XmlColorElement colorElement = null;

	public XmlGradientDataElement(XmlColorElement colorElement) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICGRADIENT.value);
		this.colorElement = colorElement;

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_GRADIENT element.
			 */

			String colorName;
			String value;
			short fillType;
			InGradientData gradientData;

			gradientData = this.colorElement.getGradientData();

			colorName = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
			// The fill type stays 0 for any type other than the linear (1) or radial (2) tag
			// values. The type attribute must be present, since a null value fails at equals.
			fillType = 0;
			if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_LIN.value)) {
				fillType = 1;
			} else if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_RAD.value)) {
				fillType = 2;
			}

			// 3 = gradient color type
			this.colorElement.setColorType(3);
			this.colorElement.setColorName(colorName);

			gradientData.setFillType(fillType);

		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTP.value)) {

			XmlGradientStpElement newElement;

			newElement = new XmlGradientStpElement(this);
			newElement.startElement(qName, atts);

			element = newElement;

		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICMID.value)) {

			XmlGradientMidElement newElement;

			newElement = new XmlGradientMidElement(this);
			newElement.startElement(qName, atts);

			element = newElement;

		}

		return element;

	}

	public InGradientData getGradientData() {
		return this.colorElement.getGradientData();
	}
};
