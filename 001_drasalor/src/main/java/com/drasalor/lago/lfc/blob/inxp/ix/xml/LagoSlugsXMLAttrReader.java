/*
 * Turns the XML attributes of a slug element back into the binary buffer form of that slug,
 * mirroring LagoSlugsXMLAttrWriter. getElementName maps a numeric slug type to its element name,
 * and mayRead reports which types read can decode. read parses the attributes into a fresh slug
 * object and serializes it through IxStorageDataWriter. Only the bld, box-name and briefing slugs
 * are decoded. Attribute and element names must match the writer's exactly, so that a written
 * document reads back to the same values.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataWriter;
import com.drasalor.lago.lfc.blob.inxp.slug.BriefingSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBldSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBoxNameSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.SlugTypeEnum;

import org.xml.sax.Attributes;

public class LagoSlugsXMLAttrReader implements IxStorageXMLAttrReader {

	/**
	 * These attribute names are shared with LagoSlugsXMLAttrWriter; a mismatch on either side
	 * drops that value on the round trip. The bld and briefing slugs both use "version", but parse
	 * it as a short and an int respectively.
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

	public LagoSlugsXMLAttrReader() {
		
	}

	
	/**
	 * Returns a name for every listed slug type, including types that read cannot decode, and null
	 * for any enum constant without a case.
	 */
	public String getElementName(int slugType) {
		String elementName = null;
		SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
		switch (slugTypeEnum) {
		case IXSLUGID_BLD:
	        elementName = "bldslug";
			break;
		case IXSLUGID_NAME:
	        elementName = "nameslug";
			break;
		case IXSLUGID_OVERFLOW:
	        elementName = "overflowslug";
			break;
		case IXSLUGID_BOXNAME:
	        elementName = "boxnameslug";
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
		case BRIEFINGSLUG_ID:
	        elementName = "briefingslug";
			break;
		default:
			break;
		}
		
		return elementName;
	}
	
	/**
	 * True for exactly the three types that read turns into a buffer; for every other type read
	 * returns null.
	 */
	public boolean mayRead(int slugType){
		boolean mayRead = false;
		SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
		switch (slugTypeEnum) {
		case IXSLUGID_BLD:
		case IXSLUGID_BOXNAME:
		case BRIEFINGSLUG_ID:
			mayRead = true;
			break;
		default:
			break;
		}
		
		return mayRead;
		
	}

	/**
	 * Each branch fills a new slug object from the attributes, serializes it with its own
	 * IxStorageDataWriter and returns that writer's buffer, so no state carries over between
	 * calls.
	 */
	public CMBuffer read(Attributes atts, int slugType, short version)
			throws ComoException {
		SlugTypeEnum slugTypeEnum = SlugTypeEnum.valueOf(slugType);
		CMBuffer buffer = null;
		switch (slugTypeEnum) {
		case IXSLUGID_BLD:
			IxBldSlug storageData = new IxBldSlug();
			IxStorageDataWriter writer = new IxStorageDataWriter();
			// A missing attribute or an out-of-range value makes valueOf throw
			// NumberFormatException, which propagates out of read; for example, bldtype="40000"
			// exceeds a short.
			storageData.setBldKey(Integer.valueOf(atts.getValue(XML_IXSLUG_TAG_KEY)));
			storageData.setBldType(Short.valueOf(atts.getValue(XML_IXSLUG_TAG_TYPE)));
			storageData.setBldVersion(Short.valueOf(atts.getValue(XML_IXSLUG_TAG_VERSION)));
			writer.write(storageData);
			buffer = writer.getBuffer();
			break;
		case IXSLUGID_BOXNAME:
			IxBoxNameSlug boxStorageData = new IxBoxNameSlug();
			IxStorageDataWriter boxWriter = new IxStorageDataWriter();
			
			// The name is stored as given, which is null when the attribute is absent; count must
			// parse as a short.
			boxStorageData.setName(atts.getValue(XML_IXBOXNAMESLUG_TAG_NAME));
			boxStorageData.setCount(Short.valueOf(atts.getValue(XML_IXBOXNAMESLUG_TAG_COUNT)));
			boxWriter.write(boxStorageData);
			buffer = boxWriter.getBuffer();
			break;
		case BRIEFINGSLUG_ID:
			BriefingSlug briefingStorageData = new BriefingSlug();
			IxStorageDataWriter briefingWriter = new IxStorageDataWriter();
			
			// The seven attributes map one to one onto the slug. Font, face and color stay
			// strings, size is parsed as a double (the writer emits "12.0" for 12), and align and
			// transparent are parsed as shorts.
			briefingStorageData.setVersion(Integer.valueOf(atts.getValue(XML_BRIEFINGSLUG_TAG_VERSION)));
			briefingStorageData.setFontName(atts.getValue(XML_BRIEFINGSLUG_TAG_FONT));
			briefingStorageData.setFontSize(Double.valueOf(atts.getValue(XML_BRIEFINGSLUG_TAG_SIZE)));
			briefingStorageData.setFontFace(atts.getValue(XML_BRIEFINGSLUG_TAG_FACE));
			briefingStorageData.setAlign(Short.valueOf(atts.getValue(XML_BRIEFINGSLUG_TAG_ALIGN)));
			briefingStorageData.setTransparent(Short.valueOf(atts.getValue(XML_BRIEFINGSLUG_TAG_TRANSPARENT)));
			briefingStorageData.setTextColor(atts.getValue(XML_BRIEFINGSLUG_TAG_COLOR));
			
			briefingWriter.write(briefingStorageData);
			buffer = briefingWriter.getBuffer();
			break;
		// Unhandled types leave buffer null.
		default:
			break;
		}
		
		return buffer;
	}

}
