/*
 * Collects the integer IDs of frame-ID child tags into a list and hands that list to the story
 * driver when the list tag closes. Each child tag is parsed by a throwaway XmlLongElement that
 * reads its ID attribute; values keep document order and duplicates are kept.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlLongElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class XmlFrameIdList extends XmlElement {

	private AbstractStoryDriver storyReader = null;
	/**
	 * This list object itself is what endElement passes to the story driver, and it stays empty if
	 * no frame-ID child appears.
	 */
	private List<Integer> valueArr = null;

	public XmlFrameIdList(AbstractStoryDriver storyReader) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICFRAMEIDLIST.value);
		this.storyReader = storyReader;
		this.valueArr = new ArrayList<Integer>();

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement 		element = super.startElement(qName, atts);
		XmlLongElement	newElement = null;
		int				value;

		// Only child tags get here: a non-null base result means the tag was already claimed, and
		// any other child tag returns null.
		if ((element == null) && qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICFRAMEID.value)) {

			newElement = new XmlLongElement(qName,
					InXMLTagEnum.IN_XMLSTORY_TAG_ID.value);
			newElement.startElement(qName, atts);
			value = newElement.getValue();
			valueArr.add(Integer.valueOf(value));

			element = newElement;
		}

		return element;

	}

	@Override
	public void endElement() {
		if (storyReader != null) {
			storyReader.setFrameIDList(this.valueArr);
		}
	}
};
