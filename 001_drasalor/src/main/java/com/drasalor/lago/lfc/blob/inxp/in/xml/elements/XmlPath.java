/*
 * Builds one path of a path geometry. The start tag sets whether the path is open, and each path
 * point child adds to the path. At the end tag the path is appended to the geometry's path list,
 * but only if it holds anything.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InPath;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlPath extends XmlElement{
	
	private InPathGeometry pathGeometry = null;
	private InPath path = null;
	
	public XmlPath(InPathGeometry pathGeometry) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATH.value);
		this.pathGeometry = pathGeometry;
		this.path = new InPath();
	}
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts); 
		if(element != null){
			// The open attribute must be present. A value equal to the TRUE tag constant makes the
			// path open, and any other value leaves it closed.
			String open = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_OPEN.value);
			path.setOpen(open.equals(InXMLTagEnum.IN_XMLSTORY_TAG_TRUE.value));
		}
		else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHPOINT.value)){
			element = new XmlPathPoint(path);
			element.startElement(qName, atts);
		}
		return element;
	}
	
	@Override
	public void endElement() {
		if (!path.isEmpty()) {
			this.pathGeometry.getPathArr().add(path);
		}
	}
}
