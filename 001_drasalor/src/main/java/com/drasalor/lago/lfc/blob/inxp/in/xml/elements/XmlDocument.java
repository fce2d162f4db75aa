/*
 * Acts as the root handler of a document tag and hands each story, layout object, table or page
 * item child tag to a new handler of the matching type. Each constructor fills exactly one driver
 * plus the attribute readers it takes. The other driver fields stay null and are passed as they
 * are to whichever child is built. The new child gets the same start event at once, so it can read
 * the attributes of its own opening tag.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlDocument extends XmlElement {

	private AbstractStoryDriver storyReader = null;
	private AbstractPageItemDriver pageItemReader = null;
	private AbstractLayObjDriver layObjReader = null;
	private AbstractTabObjDriver tabObjReader = null;
	
	protected IxStorageXMLAttrReader marksAttrReader = null;
	protected IxStorageXMLAttrReader slugsAttrReader = null;
	
	public XmlDocument(AbstractStoryDriver storyReader, 
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT.value);
		this.storyReader = storyReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}	
	
	/**
	 * This is the only constructor without a marks reader: marksAttrReader stays null here, and
	 * XmlPageItem is built without one.
	 */
	public XmlDocument(AbstractPageItemDriver pageItemReader, 
			IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT.value);
		this.pageItemReader = pageItemReader;
		this.slugsAttrReader = slugsAttrReader;
	}	
	
	public XmlDocument(AbstractLayObjDriver layObjReader, 
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT.value);
		this.layObjReader = layObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}	
	
	public XmlDocument(AbstractTabObjDriver tabObjReader, 
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT.value);
		this.tabObjReader = tabObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}	
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts);
		// Children are looked for only when the base class did not return an element for this tag.
		// A tag matching none of the four names leaves the result null.
		if (element == null) {
			if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY.value)) {
				element = new XmlStory(storyReader, marksAttrReader,
						slugsAttrReader, true);
				element.startElement(qName, atts);
			} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICLAYOBJ.value)) {
				element = new XmlLayObj(layObjReader, marksAttrReader,
						slugsAttrReader, true);
				element.startElement(qName, atts);
			} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTABLE.value)) {
				element = new XmlTable(tabObjReader, marksAttrReader,
						slugsAttrReader, true);
				element.startElement(qName, atts);
			} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value)) {
				element = new XmlPageItem(pageItemReader,
						slugsAttrReader, true);
				element.startElement(qName, atts);
			} 
			
		}
		return element;
	}

}
