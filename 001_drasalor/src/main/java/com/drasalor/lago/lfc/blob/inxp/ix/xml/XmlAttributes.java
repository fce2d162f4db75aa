package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Copy of the attributes of a start tag. The SAX parser may reuse its attributes object after
 * startElement returns, so elements get this copy, which stays valid.
 */
public class XmlAttributes extends AttributesImpl {

	public XmlAttributes(Attributes atts) {
		super(atts);
	}
}
