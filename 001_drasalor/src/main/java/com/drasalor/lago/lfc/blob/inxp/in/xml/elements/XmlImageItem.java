/*
 * Parses an image item tag: its file name and bounding rectangle go to the page item driver, and
 * its matrix, clip path and clip settings children each get a dedicated element. Tags not matched
 * directly fall to XmlElementHelper, which holds the picture tint setter and picture color tag
 * registered in the constructor and calls back processColorElement for color tags. Closing the tag
 * resets the image item on the driver.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlImageItem extends XmlElement {

	private AbstractPageItemDriver pageItemReader = null;
	
	private final XmlElementHelper<AbstractPageItemDriver> helper;

	public XmlImageItem(AbstractPageItemDriver pageItemReader) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGEITEM.value);
		this.pageItemReader = pageItemReader;
		this.helper = new XmlElementHelper<>(this.pageItemReader, this::processColorElement);
		// The maps are filled after the helper is created, since both put calls go through it.
		initDoubleMap();
		initColorMap();
	}
	
	void initDoubleMap() {
		helper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICTINT, AbstractPageItemDriver::setPicTint);
	}
	
	void initColorMap() {
		helper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR);
	}
	
	/**
	 * Callback used by the helper: returns null when the tag is not a registered color tag,
	 * otherwise a started XmlColorElement that writes to the page item driver.
	 */
	private final XmlElement processColorElement(String qName, Attributes atts) {
		XmlElement element = null;
		
		if (this.helper.isColorElement(qName)) {
			element = new XmlColorElement(pageItemReader, qName);
			element.startElement(qName, atts);
		}		
		return element;
	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_IMAGEITEM element.
			 */

			String fileName;
			DoubleRect imageRect;

			imageRect = new DoubleRect();

			fileName = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);
			imageRect.left = Double.parseDouble(atts
					.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT.value));
			imageRect.top = Double.parseDouble(atts
					.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TOP.value));
			imageRect.right = Double.parseDouble(atts
					.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT.value));
			imageRect.bottom = Double.parseDouble(atts
					.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM.value));

			this.pageItemReader.setImageItem(fileName, imageRect);

		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICMATRIX.value)) {

			InMatrix 		matrix;
			XmlMatrix 		newElement;

			matrix = new InMatrix();
			newElement = new XmlMatrix(matrix);
			// The nested startElement fills the matrix before it is handed to the driver, so the
			// driver receives the parsed values.
			newElement.startElement(qName, atts);

			this.pageItemReader.setImageMatrix(matrix);

			element = newElement;

		} else if (qName
				.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPPATH.value)) {

			element = new XmlPathGeometry(qName, this.pageItemReader);
			element.startElement(qName, atts);

		} else if (qName
				.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPSETTINGS.value)) {

			element = new XmlImageClipSettings(pageItemReader);
			element.startElement(qName, atts);
		} else {
			element = this.helper.processElement(qName, atts);
		}

		return element;

	}

	@Override
	public void endElement() {

		this.pageItemReader.resetImageItem();

	}
};
