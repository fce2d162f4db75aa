/*
 * Sets up a SAX handler whose root element is an XmlDocument reporting to the given layout-object
 * driver, with the mark and slug attribute readers for reading those tags.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.xml.elements.XmlDocument;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDefaultHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

public class LayObjXmlHandler extends XmlDefaultHandler {
	
	public LayObjXmlHandler(AbstractLayObjDriver reader,
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader,
			ILoggingHandler logHelper) {
		super(logHelper, true);
		element = new XmlDocument(reader, marksAttrReader, slugsAttrReader);
	}
	
}
