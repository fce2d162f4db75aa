/*
 * An XmlElement that, on a matching start tag, fills a DoublePoint from two attributes, named "x"
 * and "y" by default.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.xml.XmlTools;

import org.xml.sax.Attributes;

public class XmlDoublePointElement extends XmlElement {
	/**
	 * Created once in each constructor and then updated in place, so an object obtained from
	 * getValue reflects later matches.
	 */
	DoublePoint value = null;
	String attributeNameX = "x";
	String attributeNameY = "y";
	
	public XmlDoublePointElement(String name) {
		super(name);
		value = new DoublePoint();
	}

	public XmlDoublePointElement(String name, String attributeNameX, 
			String attributeNameY) {
		super(name);
		this.attributeNameX = attributeNameX;
		this.attributeNameY = attributeNameY;
		value = new DoublePoint();
	}

	public DoublePoint getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			String valueX = atts.getValue(attributeNameX);
	        // The x attribute goes to the h field and the y attribute to the v field.
	        value.h = XmlTools.stringToDouble(valueX);
			String valueY = atts.getValue(attributeNameY);
	        value.v = XmlTools.stringToDouble(valueY);
		}
		return element;
	}
}
