/*
 * Reads a list of page items for a layout-object driver. Its start tag marks the driver as inside
 * the list. Each page item child gets a page item handler bound to the same driver and slugs
 * reader. Its end tag resets the list state.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlPageItemList extends XmlElement{

	private AbstractLayObjDriver layObjReader = null;
	private IxStorageXMLAttrReader slugsAttrReader = null;

	public XmlPageItemList(AbstractLayObjDriver layObjReader, IxStorageXMLAttrReader slugsAttrReader){
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMLIST.value);
		this.layObjReader = layObjReader;
		this.slugsAttrReader = slugsAttrReader;
	}
	
	@Override
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = super.startElement(qName, atts); 
		if(element != null){
			if(layObjReader != null){
				layObjReader.setPageItemList();
			}
		}
		else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value)){
			element = new XmlPageItem(layObjReader, slugsAttrReader);
			element.startElement(qName, atts);
		}
		return element;
	}
	
	@Override
	public void endElement() {
		if(layObjReader != null){
			layObjReader.resetPageItemList();
		}
	}
}
