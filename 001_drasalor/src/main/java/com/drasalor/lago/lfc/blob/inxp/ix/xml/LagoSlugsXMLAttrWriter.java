/*
 * Renders a slug held as a binary buffer into XML attributes, the inverse of
 * LagoSlugsXMLAttrReader. mayWrite reports which slug types write renders, and getElementName
 * gives the element name for a type. write decodes the buffer with IxStorageDataReader into the
 * matching slug object and adds one attribute per field to the XmlWriter. Only the bld, box-name
 * and briefing slugs produce attributes, while getElementName names every listed slug type.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataReader;
import com.drasalor.lago.lfc.blob.inxp.slug.BriefingSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBldSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBoxNameSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.SlugTypeEnum;

public class LagoSlugsXMLAttrWriter implements IxStorageXMLAttrWriter {

	/**
	 * These names must equal the reader's constants. For example, a bld slug with key 42, type 3
	 * and version 1 becomes key="42" bldtype="3" version="1".
	 */
	private static final String XML_IXSLUG_TAG_KEY = "key";
	private static final String XML_IXSLUG_TAG_TYPE = "bldtype";
	private static final String XML_IXSLUG_TAG_VERSION = "version";
	private static final String XML_IXNAMESLUG_TAG_NAME = "name";
	private static final String XML_IXBOXNAMESLUG_TAG_NAME = "name";
	private static final String XML_IXBOXNAMESLUG_TAG_COUNT = "count";
	private static final String XML_BRIEFINGSLUG_TAG_VERSION = "version";
	private static final String XML_BRIEFINGSLUG_TAG_FONT = "font";
	private static final String XML_BRIEFINGSLUG_TAG_SIZE = "size";
	private static final String XML_BRIEFINGSLUG_TAG_FACE = "face";
	private static final String XML_BRIEFINGSLUG_TAG_ALIGN = "align";
	private static final String XML_BRIEFINGSLUG_TAG_TRANSPARENT = "transparent";
	private static final String XML_BRIEFINGSLUG_TAG_COLOR = "color";

	
	public LagoSlugsXMLAttrWriter() {
		
	}
	
	
	/**
	 * True only for the three types that write emits attributes for; for any other type write adds
	 * nothing.
	 */
	public boolean mayWrite(int slugType) throws ComoException {
		boolean mayWrite = false;
		SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
		switch (slugTypeEnum) {
		case IXSLUGID_BLD:
		case IXSLUGID_BOXNAME:
		case BRIEFINGSLUG_ID:
			mayWrite = true;
			break;
		default:
			break;
		}

		return mayWrite;
	}

	
	/**
	 * Names the same types as the reader's getElementName. An IllegalArgumentException raised
	 * while resolving the type is rethrown as a ComoException with the cause kept, and an enum
	 * constant without a case yields null.
	 */
	public String getElementName(int slugType) throws ComoException {
		String elementName = null;
		try {
			SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
			switch (slugTypeEnum) {
			case IXSLUGID_BLD:
		        elementName = "bldslug";
				break;
			case IXSLUGID_BOXNAME:
		        elementName = "boxnameslug";
				break;
			case BRIEFINGSLUG_ID:
		        elementName = "briefingslug";
				break;
			case IXSLUGID_NAME:
		        elementName = "nameslug";
				break;
			case IXSLUGID_OVERFLOW:
		        elementName = "overflowslug";
				break;
			case DOKSLUG_ID:
		        elementName = "dokslug";
				break;
			case KOMSLUG_ID:
		        elementName = "komslug";
				break;
			case VGBSLUG_ID:
		        elementName = "vgbslug";
				break;
			case KYPSLUG_ID:
		        elementName = "kypslug";
				break;
			case LVASLUG_ID:
		        elementName = "lvaslug";
				break;
			case KORSLUG_ID:
		        elementName = "korslug";
				break;
			case LAOINSTSLUG_ID:
		        elementName = "laoinstslug";
				break;
			case RKPSLUG_ID:
		        elementName = "rkpslug";
				break;
			case RAFSLUG_ID:
		        elementName = "rafslug";
				break;
			case IMAGEKEYSLUG_ID:
		        elementName = "imagekeyslug";
				break;
			case RAFINSTSLUG_ID:
		        elementName = "rafinstslug";
				break;
			case PLHFORMATSLUG_ID:
		        elementName = "plhformatslug";
				break;
			case TABLESLUG_ID:
		        elementName = "tableslug";
				break;
			case TEMPDOCSLUG_ID:
		        elementName = "tempdocslug";
				break;
			default:
				break;
			}

		} catch (IllegalArgumentException e) {
			throw new ComoException("Unsupported slug", ErrorType.UNDEFINED, e);
		}
		
		return elementName;
	}

	
	/**
	 * Each branch decodes the buffer with a new IxStorageDataReader into an empty slug object of
	 * the given type, then adds that object's fields as string attributes. Nothing here checks
	 * that the buffer actually holds a slug of that type.
	 */
	public void write(int slugType, short version, CMBuffer buffer,
			XmlWriter xmlWriter) throws ComoException {
		try {
			SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
			switch (slugTypeEnum) {
			case IXSLUGID_BLD:
				IxBldSlug storageData = new IxBldSlug();
				IxStorageDataReader reader = new IxStorageDataReader(buffer);
				reader.read(storageData);

				// The plain toString forms are written so that the reader's valueOf calls parse
				// them back to the same numbers.
				xmlWriter.addAttribute(XML_IXSLUG_TAG_KEY, Integer.toString(storageData.getBldKey()));
				xmlWriter.addAttribute(XML_IXSLUG_TAG_TYPE, Short.toString(storageData.getBldType()));
				xmlWriter.addAttribute(XML_IXSLUG_TAG_VERSION, Short.toString(storageData.getBldVersion()));
				break;
			case IXSLUGID_BOXNAME:
				IxBoxNameSlug boxStorageData = new IxBoxNameSlug();
				IxStorageDataReader boxReader = new IxStorageDataReader(buffer);
				boxReader.read(boxStorageData);

				// The name is passed through as the slug returns it; count is written as a decimal
				// short.
				xmlWriter.addAttribute(XML_IXBOXNAMESLUG_TAG_NAME, boxStorageData.getName());
				xmlWriter.addAttribute(XML_IXBOXNAMESLUG_TAG_COUNT, Short.toString(boxStorageData.getCount()));
				break;
			case BRIEFINGSLUG_ID:
				BriefingSlug briefingStorageData = new BriefingSlug();
				IxStorageDataReader briefingReader = new IxStorageDataReader(buffer);
				briefingReader.read(briefingStorageData);

				// Attributes are added in the same field order the reader uses. Size goes through
				// Double.toString, so 12 becomes "12.0", which Double.valueOf reads back as 12.0.
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_VERSION, Integer.toString(briefingStorageData.getVersion()));
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_FONT, briefingStorageData.getFontName());
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_SIZE, Double.toString(briefingStorageData.getFontSize()));
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_FACE, briefingStorageData.getFontFace());
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_ALIGN, Short.toString(briefingStorageData.getAlign()));
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_TRANSPARENT, Short.toString(briefingStorageData.getTransparent()));
				xmlWriter.addAttribute(XML_BRIEFINGSLUG_TAG_COLOR, briefingStorageData.getTextColor());
				break;
			// Other types add no attributes.
			default:
				break;
			}

		} catch (IllegalArgumentException e) {
			throw new ComoException("Unsupported slug", ErrorType.UNDEFINED, e);
		}

	}

}
