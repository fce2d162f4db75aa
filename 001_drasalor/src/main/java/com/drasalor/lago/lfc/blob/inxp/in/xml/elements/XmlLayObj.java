/*
 * Drives a layout-object tag in one of two modes fixed by the constructor. Under a story driver,
 * the layout-object driver is supplied when the tag opens; with a layout-object driver given
 * directly, that driver is told to start and end writing. Story-list and page-item-list children
 * get the layout-object driver plus attribute readers, so the opening tag must be seen first.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlLayObj extends XmlElement {

	private AbstractStoryDriver storyReader = null;
	private AbstractLayObjDriver layObjReader = null;

	protected IxStorageXMLAttrReader marksAttrReader = null;
	protected IxStorageXMLAttrReader slugsAttrReader = null;
	
	/**
	 * Only used in driver mode; the story-driver constructor sets it to false.
	 */
	private boolean startDocument;

	public XmlLayObj(AbstractStoryDriver storyReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICLAYOBJ.value);
		this.storyReader = storyReader;
		this.layObjReader = null;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
		this.startDocument = false;

	}
	
	public XmlLayObj(AbstractLayObjDriver layObjReaderDriver, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader, boolean startDocument) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICLAYOBJ.value);
		this.storyReader = null;
		this.layObjReader = layObjReaderDriver;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
		this.startDocument = startDocument;

	}


	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_LAYOBJ element.
			 */

			if (this.storyReader != null) {
				// In story mode this is where the layout-object driver is first set, and children
				// arriving before it would receive null.
				this.layObjReader = storyReader.startExportLayObj();
			} else if (this.layObjReader != null) {
				this.layObjReader.startWrite(startDocument);
			}

		} else if (qName
				.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORYLIST.value)) {

			XmlStoryList newElement;

			newElement = new XmlStoryList(layObjReader, marksAttrReader, slugsAttrReader);
			newElement.startElement(qName, atts);

			element = newElement;

		} else if (qName
				.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMLIST.value)) {

			XmlPageItemList newElement;

			// Page item lists receive only the slug reader, while story lists also get the mark
			// reader.
			newElement = new XmlPageItemList(layObjReader, slugsAttrReader);
			newElement.startElement(qName, atts);

			element = newElement;

		}

		return element;

	}

	@Override
	public void endElement() {

		// Mirrors the opening: story mode ends the export through the story driver, and driver
		// mode ends writing with the same startDocument flag.
		if (this.storyReader != null) {
			this.storyReader.endExportLayObj();
		} else if (this.layObjReader != null) {
			this.layObjReader.endWrite(this.startDocument);
		}

	}
};
