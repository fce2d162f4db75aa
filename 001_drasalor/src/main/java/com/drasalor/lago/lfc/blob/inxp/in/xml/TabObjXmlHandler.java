package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.xml.elements.XmlDocument;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDefaultHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

/**
 * SAX default handler for some reading methods.
 */
public class TabObjXmlHandler extends XmlDefaultHandler {

    /**
     * Constructor.
     * @param reader Default reader to be called on end element read.
     * @param marksAttrReader The IxStorageXMLAttrReader to retrieve superscript and subscript attributes of the story.
     * @param slugsAttrReader The IxStorageXMLAttrReader to retrieve slug attributes of the story.
     * @param logHelper The logging helper.
     */
    public TabObjXmlHandler(AbstractTabObjDriver reader, IxStorageXMLAttrReader marksAttrReader,
                            IxStorageXMLAttrReader slugsAttrReader, ILoggingHandler logHelper) {
        // Unlike the story handler, this one passes an extra false to the base handler. Apart from
        // that, both build the same root element type.
        super(logHelper, false);
        // The same XmlDocument root is reused, here built from a tab-object driver instead of a
        // story driver.
        element = new XmlDocument(reader, marksAttrReader, slugsAttrReader);
    }
}
