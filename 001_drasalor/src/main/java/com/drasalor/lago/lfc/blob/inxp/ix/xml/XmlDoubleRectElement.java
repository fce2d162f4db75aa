/*
 * An XmlElement that, on a matching start tag, fills a DoubleRect from four attributes, named
 * left, top, right and bottom unless the constructor supplies other names.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.xml.XmlTools;

import org.xml.sax.Attributes;

public class XmlDoubleRectElement extends XmlElement {
	/**
	 * A single DoubleRect is created in the constructor and overwritten field by field on each
	 * match, so any held reference sees the new values.
	 */
	DoubleRect value = null;
	String attributeNameLeft = "left";
	String attributeNameTop = "top";
	String attributeNameRight = "right";
	String attributeNameBottom = "bottom";
	
	public XmlDoubleRectElement(String name) {
		super(name);
		value = new DoubleRect();
	}

	public XmlDoubleRectElement(String name, String attributeNameLeft, 
			String attributeNameTop, String attributeNameRight, 
			String attributeNameBottom) {
		super(name);
		this.attributeNameLeft = attributeNameLeft;
		this.attributeNameTop = attributeNameTop;
		this.attributeNameRight = attributeNameRight;
		this.attributeNameBottom = attributeNameBottom;
		value = new DoubleRect();
	}

	public DoubleRect getValue() {
		return value;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			// Each side is converted independently with XmlTools.stringToDouble and stored in the
			// field with the same name.
			String valueLeft = atts.getValue(attributeNameLeft);
	        value.left = XmlTools.stringToDouble(valueLeft);
			String valueTop = atts.getValue(attributeNameTop);
	        value.top = XmlTools.stringToDouble(valueTop);
			String valueRight = atts.getValue(attributeNameRight);
	        value.right = XmlTools.stringToDouble(valueRight);
			String valueBottom = atts.getValue(attributeNameBottom);
	        value.bottom = XmlTools.stringToDouble(valueBottom);
		}
		return element;
	}
}
