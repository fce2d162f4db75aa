/*
 * Collects a path geometry, with its matrix and paths, and delivers it to the page item driver
 * when the element ends. The same class serves three tags. The name it was built with decides at
 * the end which driver setter receives the geometry: path geometry, image clip path or stand-off
 * path.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlPathGeometry extends XmlElement {
	
	private AbstractPageItemDriver pageItemReader = null;
	private InPathGeometry pathGeometry = null;
	
	public XmlPathGeometry(String qName, AbstractPageItemDriver pageItemReader) {
		super(qName);
		this.pageItemReader = pageItemReader;
		this.pathGeometry = new InPathGeometry();
	}
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		// Nothing is done on this element's own start tag; only matrix and path children are
		// handled.
		XmlElement element = super.startElement(qName, atts);
		if (element == null) {
			if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICMATRIX.value)) {
				// The matrix handler is given the object returned by the geometry's getMatrix to
				// fill.
				InMatrix matrix = this.pathGeometry.getMatrix();
				element = new XmlMatrix(matrix);
				element.startElement(qName, atts);
			}
			else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATH.value)) {
				element = new XmlPath(pathGeometry);
				element.startElement(qName, atts);
			}
		}
		return element;
	}
	
	@Override
	public void endElement() {
		String name = getName();
		// With no driver, or with a name other than the three below, the collected geometry is not
		// delivered anywhere.
		if (pageItemReader != null) {
			if (name.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHGEOMETRY.value)) {
				pageItemReader.setPathGeometry(pathGeometry);
			} else if (name.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPPATH.value)) {
				pageItemReader.setImageClipPath(pathGeometry);
			} else if (name.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFFPATH.value)) {
				pageItemReader.setStandOffPath(pathGeometry);
			}
		}
	}
}
