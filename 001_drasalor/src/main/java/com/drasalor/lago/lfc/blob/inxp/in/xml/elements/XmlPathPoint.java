/*
 * Collects one path point from SAX callbacks. The opening tag supplies the anchor type. Child tags
 * for the left direction, anchor and right direction points are each parsed by a double-point
 * element, whose value is copied into the point at once. When the element ends, the point is
 * appended to the owning path's point list unless it reports itself empty, so a point with no data
 * never reaches the path.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InPath;
import com.drasalor.lago.lfc.blob.inxp.in.InPathPoint;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDoublePointElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlPathPoint extends XmlElement {

	private InPath path = null;
	/**
	 * Created in the constructor, so each instance builds one point, and each endElement call
	 * appends that same object.
	 */
	private InPathPoint pathPoint = null;
	
	public XmlPathPoint(InPath path) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHPOINT.value);
		this.path = path;
		pathPoint = new InPathPoint();
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement xmlElement = super.startElement(qName, atts);
		if (xmlElement != null) {
			// Short.valueOf throws NumberFormatException if the type attribute is missing or is
			// not a short.
			pathPoint.setAnchorType(Short.valueOf(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value))); 
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICLEFTDIRPOINT.value)) {
			XmlDoublePointElement xmlElem = new XmlDoublePointElement(qName);
			xmlElem.startElement(qName, atts);
			// The value is read right after the child's startElement, so only what that call
			// parsed reaches the point.
			pathPoint.setLeftDirPoint(xmlElem.getValue());
			xmlElement = xmlElem;
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICANCHORPOINT.value)) {
			XmlDoublePointElement xmlElem = new XmlDoublePointElement(qName);
			xmlElem.startElement(qName, atts);
			pathPoint.setAnchorPoint(xmlElem.getValue());
			xmlElement = xmlElem;
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICRIGHTDIRPOINT.value)) {
			XmlDoublePointElement xmlElem = new XmlDoublePointElement(qName);
			xmlElem.startElement(qName, atts);
			pathPoint.setRightDirPoint(xmlElem.getValue());
			xmlElement = xmlElem;
		}
		// Stays null for any tag that is neither this element nor one of the three point tags.
		return xmlElement;
	}
	
	public void endElement() {
		if (!pathPoint.isEmpty()){			
			path.getPathPointArr().add(pathPoint);
		}
	}

	
}
