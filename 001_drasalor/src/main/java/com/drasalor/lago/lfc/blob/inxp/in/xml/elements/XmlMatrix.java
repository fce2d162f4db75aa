/*
 * Fills a caller-supplied InMatrix from the six attributes of a matrix tag: rotation angle, skew
 * angle, x and y scale, and x and y translation. The caller keeps the matrix and reads it after
 * startElement returns.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlMatrix extends XmlElement {

	private InMatrix matrix = null;

	public XmlMatrix(InMatrix matrix) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICMATRIX.value);
		this.matrix = matrix;

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AIC_MATRIX element.
			 */

			String value;

			// Each attribute must be present and numeric. Double.parseDouble throws on a null or
			// malformed value, which leaves the matrix holding only the values set before it.
			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_RANGLE.value);
			this.matrix.setRotationAngle(Double.parseDouble(value));

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_SANGLE.value);
			this.matrix.setXSkewAngle(Double.parseDouble(value));

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_XSCALE.value);
			this.matrix.setXScale(Double.parseDouble(value));

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_YSCALE.value);
			this.matrix.setYScale(Double.parseDouble(value));

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_XTRANSLATION
					.value);
			this.matrix.setXTranslation(Double.parseDouble(value));

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_YTRANSLATION
					.value);
			this.matrix.setYTranslation(Double.parseDouble(value));

		}

		return element;

	}
};
