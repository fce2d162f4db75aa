/*
 * On an accepted tint start tag, marks the owning color element as a tint and copies the color
 * name and the tint value from the tag's attributes. The tint is converted with
 * XmlTools.stringToDouble.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlColorTintElement extends XmlElement {
	private XmlColorElement colorElement = null;
	
	public XmlColorTintElement(XmlColorElement colorElement) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTINT.value);
		this.colorElement = colorElement;
	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		// Nothing is written when the base class rejects the tag.
		if (element != null) {
			String colorName = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);
			String value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TINT.value);
    		double tint = XmlTools.stringToDouble(value);
			// 2 = tint color
			colorElement.setColorType(2);
			colorElement.setColorName(colorName);
			colorElement.setTint(tint);
		}
		return element;
	}
}
