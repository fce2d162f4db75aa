/*
 * Sets up a SAX handler whose root XmlDocument reports to a page item driver, with only the slug
 * attribute reader and the single-argument base constructor.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.xml.elements.XmlDocument;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDefaultHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

public class PageItemXmlHandler extends XmlDefaultHandler {
	
	public PageItemXmlHandler(AbstractPageItemDriver reader,
			IxStorageXMLAttrReader slugsAttrReader,
			ILoggingHandler logHelper) {
		super(logHelper);
		element = new XmlDocument(reader, slugsAttrReader);
	}
	
}
