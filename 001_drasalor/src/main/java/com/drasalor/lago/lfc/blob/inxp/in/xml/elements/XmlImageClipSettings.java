/*
 * Reads the attributes of an image clip-settings tag into an
 * AbstractPageItemDriver.ImageClipSettings and hands it to the page item driver. All values come
 * from the opening tag's attributes, and other tags get the base class result unchanged.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import org.xml.sax.Attributes;

public class XmlImageClipSettings extends XmlElement {

	private AbstractPageItemDriver pageItemReader = null;

	public XmlImageClipSettings(AbstractPageItemDriver pageItemReader) {

		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPSETTINGS.value);
		this.pageItemReader = pageItemReader;

	}

	@Override
	public XmlElement startElement(String qName, Attributes atts) {

		XmlElement element = super.startElement(qName, atts);

		if (element != null) {

			/*
			 * Should be an AicImageClipSettings element.
			 */

			short clipType;
			double tolerance;
			double inset;
			Boolean threshold;
			Boolean invert;
			Boolean useHighRes;
			Boolean allowHoles;
			Boolean restrictToFrame;
			short alphaIndex;
			short embeddedPathIndex;

			String value;

			AbstractPageItemDriver.ImageClipSettings imageClipSettings;

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
			// Every attribute is required and must parse. Short.parseShort throws
			// NumberFormatException for a missing or non-numeric value, and Double.parseDouble
			// throws for one too, so a bad attribute aborts the tag before anything reaches the
			// driver.
			clipType = Short.parseShort(value);

			value = atts
					.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TOLERANCE.value);
			tolerance = Double.parseDouble(value);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_INSET.value);
			inset = Double.parseDouble(value);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_THRESHOLD
					.value);
			// Flags are stored as numbers: any non-zero short counts as true, so "0" gives false
			// while "1" or "-1" give true, and a value such as "yes" throws instead.
			threshold = (Short.parseShort(value) != 0);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_INVERT.value);
			invert = (Short.parseShort(value) != 0);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_HIGHRES.value);
			useHighRes = (Short.parseShort(value) != 0);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ALLOWHOLS.value);
			allowHoles = (Short.parseShort(value) != 0);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_RESTRICTTOFRAME
					.value);
			restrictToFrame = (Short.parseShort(value) != 0);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ALPHAINDEX.value);
			alphaIndex = Short.parseShort(value);

			value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_EMBPATHINDEX
					.value);
			embeddedPathIndex = Short.parseShort(value);

			imageClipSettings = new AbstractPageItemDriver.ImageClipSettings();
			imageClipSettings.setClipType(clipType);
			imageClipSettings.setTolerance(tolerance);
			imageClipSettings.setInset(inset);
			imageClipSettings.setThreshold(threshold);
			imageClipSettings.setInvert(invert);
			imageClipSettings.setUseHighRes(useHighRes);
			imageClipSettings.setAllowHoles(allowHoles);
			imageClipSettings.setRestrictToFrame(restrictToFrame);
			imageClipSettings.setAlphaIndex(alphaIndex);
			imageClipSettings.setEmbeddedPathIndex(embeddedPathIndex);

			// The settings object is built and passed only after every attribute has parsed, so
			// the driver never receives a partly filled one.
			this.pageItemReader.setImageClipSettings(imageClipSettings);

		}

		return element;

	}
};
