package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.xml.elements.XmlDocument;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDefaultHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

/**
 * SAX default handler for some reading methods.
 */
public class StoryXmlHandler extends XmlDefaultHandler {

    /**
     * Constructor.
     * @param reader Default reader to be called on end element read.
     * @param marksAttrReader The IxStorageXMLAttrReader to retrieve superscript and subscript attributes of the story.
     * @param slugsAttrReader The IxStorageXMLAttrReader to retrieve slug attributes of the story.
     * @param logHelper The logging helper.
     */
    public StoryXmlHandler(AbstractStoryDriver reader, IxStorageXMLAttrReader marksAttrReader,
                           IxStorageXMLAttrReader slugsAttrReader, ILoggingHandler logHelper) {
        // The logging helper has to reach the base handler first, because it is set up before the
        // root element.
        super(logHelper);
        // The root element must exist before parsing starts. It routes parsed content to the story
        // driver and uses the marks and slugs readers for attributes.
        element = new XmlDocument(reader, marksAttrReader, slugsAttrReader);
    }
} // StoryXmlHandler
