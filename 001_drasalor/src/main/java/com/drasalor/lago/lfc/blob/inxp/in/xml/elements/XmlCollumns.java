/*
 * Reads a column-layout start tag and hands its count, gutter width, fixed flag and fixed width to
 * the page item driver in a single setCollumns call.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlCollumns extends XmlElement {

	private AbstractPageItemDriver pageItemReader = null;
	
	public XmlCollumns(AbstractPageItemDriver pageItemReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLLUMNS.value);
		this.pageItemReader = pageItemReader;
	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		// Runs only when the base class accepted the tag. Each attribute must be present and
		// numeric or the parse call throws. The fixed flag is true for any non-zero short, so "2"
		// also counts as fixed.
		if (element != null) {
			int count = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_COUNT.value));
			double gutterWidth = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_GUTTERWIDTH.value));
			Boolean fixed = (Short.parseShort(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_FIXED.value)) == 0) ? false : true;
			double fixedWidth = Double.parseDouble(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_FIXEDWIDTH.value));
			pageItemReader.setCollumns(count,gutterWidth,fixed,fixedWidth);
		}
		return element;
	}
}
