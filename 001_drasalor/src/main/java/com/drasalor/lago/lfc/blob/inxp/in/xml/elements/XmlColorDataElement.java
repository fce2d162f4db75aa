/*
 * Turns a color start tag into color data for one of two owners, chosen by the constructor: a
 * color element, whose single color data is overwritten, or a gradient stop, which gains a new
 * color per tag. Only tags whose type attribute equals the process value are used; other tags are
 * accepted but leave the owner unchanged. The color space name is mapped to an id, and the
 * comma-separated values are parsed into a list for that space.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class XmlColorDataElement extends XmlElement {
	private XmlColorElement colorElement = null;
	
	private XmlGradientStpElement gradientStpElement = null;
	
	public XmlColorDataElement(XmlColorElement colorElement) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR.value);
		this.colorElement = colorElement;
	}
	
	public XmlColorDataElement(XmlGradientStpElement gradientStpElement) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR.value);
		this.gradientStpElement = gradientStpElement;
	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			// The color element takes precedence; an instance built with the gradient constructor
			// has it null and falls through to the second branch.
			if (colorElement != null) {
			InColorData colorData = colorElement.getColorData();
				String colorType = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
				if (colorType.equals(InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS.value)) {
					int colorSpace = getColorSpace(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE.value));
					colorData.setColorArr(getColorValues(colorSpace,
							atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_VALS.value)));
					// 1 = process color
					colorElement.setColorType(1);
					colorElement.setColorName(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value));
					colorData.setColorSpace(colorSpace);
				}
			} else if (gradientStpElement != null) {
				InGradientData gradientData = gradientStpElement.getGradientData();
				String colorType = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
				if (colorType.equals(InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS.value)) {
					// A fresh object is made per tag and appended in document order, so several
					// process colors under one stop give several list entries.
					InColorData colorData = new InColorData();
					int colorSpace = getColorSpace(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE.value));
					colorData.setColorArr(getColorValues(colorSpace,
							atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_VALS.value)));
					colorData.setColorSpace(colorSpace);
					gradientData.getColorDataArr().add(colorData);
				}
			}
		}
		return element;
	}
	
	// maps the color space name to its numeric id (0 = unknown)
	private static int getColorSpace(String value) {
		int colorSpace = 0;
		if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_RGB.value)) {
			colorSpace = 5;
		} else if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_CMYK.value)) {
			colorSpace = 6;
		} else if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_LAB.value)) {
			colorSpace = 7;
		} else if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_SEP.value)) {
			colorSpace = 8;
		} else if (value.equals(InXMLTagEnum.IN_XMLSTORY_TAG_DEVN.value)) {
			colorSpace = 9;
		}
		return colorSpace;
	}

	/**
	 * Splits values on commas into doubles; for colorSpace 0 nothing is parsed and the list is
	 * empty. For "0.1,0.5,1" the loop adds 0.1 and 0.5 from the comma branch, then 1 from the else
	 * branch, where end is -1 and the loop stops.
	 */
	private static List<Double> getColorValues(int colorSpace, 
		String values) {
		List<Double> colorArr = new ArrayList<Double>();
		// construct color values
		if (colorSpace != 0) {
		    int start = 0, end = 0;
		    do
		    {
		        if ( (end = values.indexOf (',', start)) != -1) { // middle fields
		            String stringValue = values.substring (start, end);
		    		double doubleValue = XmlTools.stringToDouble(stringValue);
					colorArr.add(Double.valueOf(doubleValue));
					start = end + 1;
		        } else {
		            String stringValue = values.substring (start, values.length());
			    	double doubleValue = XmlTools.stringToDouble(stringValue);
					colorArr.add(Double.valueOf(doubleValue));
		        }
		    } while (end != -1);
		}
		return colorArr;
	}
	
}
