/*
 * Handles one page item element while the XML is read. On its own start tag it picks the driver
 * that receives the item and hands it the item's id, type, page and layer. It then routes each
 * child tag to a handler bound to that driver. Nested page items, path geometry, text frames,
 * images, stand-offs and page item attributes each get a handler of their own. Object style and
 * slug values are read at once and pushed to the driver. At the end tag the driver's page item is
 * reset, and the export begun at the start is ended on the same source driver.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStorageElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

import org.xml.sax.Attributes;

public class XmlPageItem extends XmlElement {

	/**
	 * At most one of the three source drivers below is set, depending on the constructor used.
	 * startElement and endElement test them in the same order, so the driver that started the
	 * export is also the one that ends it.
	 */
	private AbstractLayObjDriver	layObjReader		= null;

	private AbstractTabObjDriver	tableReader			= null;

	private AbstractPageItemDriver	pageItemReader		= null;

	/**
	 * Driver for the current item. It is either returned by startExportPageItem of the source
	 * driver or given directly at document start, and every child handler receives it.
	 */
	private AbstractPageItemDriver	reader				= null;

	private IxStorageXMLAttrReader	slugsAttrReader		= null;

	public XmlPageItem(AbstractLayObjDriver layObjReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value);
		this.layObjReader = layObjReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	public XmlPageItem(AbstractPageItemDriver pageItemReader, IxStorageXMLAttrReader slugsAttrReader) {
		this(pageItemReader, slugsAttrReader, false);
	}

	/**
	 * With startDocument true no source driver is stored. startElement then begins no export and
	 * endElement ends none, so only resetPageItem is called on the given driver.
	 */
	public XmlPageItem(
			final AbstractPageItemDriver pageItemReader,
			final IxStorageXMLAttrReader slugsAttrReader,
			final boolean startDocument) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value);

		// at document start the given driver is used directly instead of starting a new page item export
		if (startDocument) {
			this.reader = pageItemReader;
		} else {
			this.pageItemReader = pageItemReader;
		}

		this.slugsAttrReader = slugsAttrReader;
	}

	public XmlPageItem(AbstractTabObjDriver tableReader, IxStorageXMLAttrReader slugsAttrReader) {
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value);
		this.tableReader = tableReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	@Override
	public XmlElement startElement(
			String qName, Attributes atts) {
		// A non-null result from the base class is treated as this element's own start tag; any
		// other tag falls through to the child branches below.
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			if (this.layObjReader != null) {
				reader = layObjReader.startExportPageItem();
			} else if (this.tableReader != null) {
				reader = tableReader.startExportPageItem();
			} else if (pageItemReader != null) {
				reader = pageItemReader.startExportPageItem();
			}

			// The id, type and page attributes are parsed as numbers, so a missing or non-numeric
			// value throws NumberFormatException. The layer name is passed on as read, which is
			// null if the attribute is absent.
			int pageItemId = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ID.value));
			short pageItemType = Short.parseShort(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value));
			int relPage = Integer.parseInt(atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_PAGE.value));
			String layerName = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LAYER.value);

			reader.setPageItem(pageItemId, pageItemType, relPage, layerName);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM.value)) {
			// A nested page item gets this item's current driver through the non-start
			// constructor. It therefore begins its own export on that driver and ends it there.
			element = new XmlPageItem(reader, slugsAttrReader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHGEOMETRY.value)) {
			element = new XmlPathGeometry(qName, reader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICOBJECTSTYLE.value)) {
			// Object style and slug elements are read as soon as they start, and their values go
			// straight to the driver rather than to a child handler kept open for later tags.
			XmlStringElement _element = new XmlStringElement(qName);
			_element.startElement(qName, atts);
			String value = _element.getValue();
			this.reader.setObjectStyle(value);
			element = _element;
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTFRAME.value)) {
			element = new XmlTextFrame(reader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGEITEM.value)) {
			element = new XmlImageItem(reader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFF.value)) {
			element = new XmlStandOff(reader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICSLUG.value)) {
			// The slug element is built on the shared slugs attribute reader, and its buffer type
			// and buffer are handed to the driver together.
			XmlStorageElement _element = new XmlStorageElement(qName, slugsAttrReader);
			_element.startElement(qName, atts);

			int slugType = _element.getBufferType();
			CMBuffer buffer = _element.getBuffer();
			reader.setSlug(slugType, buffer);

			element = _element;
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMATTR.value)) {
			element = new XmlPageItemAttr(reader);

			element.startElement(qName, atts);
		}
		return element;
	}

	@Override
	public void endElement() {
		// The current item is reset before the export is ended. The null check covers an element
		// whose start tag never set a driver.
		if (reader != null) {
			reader.resetPageItem();
		}

		if (layObjReader != null) {
			layObjReader.endExportPageItem();
		} else if (tableReader != null) {
			tableReader.endExportPageItem();
		} else if (pageItemReader != null) {
			pageItemReader.endExportPageItem();
		}
	}
}
