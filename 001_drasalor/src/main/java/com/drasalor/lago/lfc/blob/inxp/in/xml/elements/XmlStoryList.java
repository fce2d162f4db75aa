/*
 * Frames a list of stories. The opening tag tells the layout-object driver that a list begins.
 * Each story tag gets a new XmlStory sharing the driver and the marks and slugs attribute readers.
 * The close tells the driver the list has ended. A null driver skips both list calls, but stories
 * are still created with it.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlStoryList extends XmlElement {

	private AbstractLayObjDriver layObjReader = null;
	/**
	 * Not read here, only passed on to every story element together with slugsAttrReader.
	 */
	protected IxStorageXMLAttrReader marksAttrReader = null;
	protected IxStorageXMLAttrReader slugsAttrReader = null;
	
	public XmlStoryList(AbstractLayObjDriver layObjReader, 
		IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORYLIST.value);
		this.layObjReader = layObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement xmlElement = null;
		xmlElement = super.startElement(qName, atts);
		if (xmlElement != null ) {
			// story list
			if (layObjReader != null) 
				layObjReader.setStoryList();
		}
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY.value)) {
			// One new story element per story tag, started with that tag's attributes before being
			// returned.
			xmlElement = new XmlStory(layObjReader, marksAttrReader, slugsAttrReader);			
			xmlElement.startElement(qName, atts);
		}
		// Null for tags that are neither the list itself nor a story.
		return xmlElement;
	}

	public void endElement() {
		if (layObjReader != null)
			layObjReader.resetStoryList();
	}

}
