/*
 * Turns the attributes of a plhmark, kormark or tablemark XML element into a CMBuffer that holds
 * the serialized content of a mark. A caller checks mayRead for the mark type, uses getElementName
 * for the tag, and then calls read. read dispatches on MarkTypeEnum to one helper per mark kind.
 * Each helper parses the attribute strings into numbers, builds the mark through MarkFactory and
 * serializes it with getContent into a byte stream that becomes the buffer. The class holds no
 * state beyond its constant attribute names, and it returns null for mark kinds or placeholder
 * types it does not handle.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.story.mark.ICorrectionMark;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.ITableMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;

/**
 * Gets the attributes out of XML and formats a CMBuffer for further use in cMTrans or IxStory.
 */
public class LagoMarksXMLAttrReader  implements IxStorageXMLAttrReader {

	/**
	 * Attribute names for placeholder elements. These strings are the same as those in
	 * LagoMarksXMLAttrWriter, so a change here must be made there too, or files that were already
	 * written can no longer be read back.
	 */
	public static final String XML_PLHMARK_TAG_TYPE = "plhtype";
	public static final String XML_PLHMARK_TAG_FIELD = "plhfield";
	public static final String XML_PLHMARK_TAG_DOKKEYI = "dokkeyi";
	public static final String XML_PLHMARK_TAG_PROKEYI = "prokeyi";
	public static final String XML_PLHMARK_TAG_ARTKEYI = "artkeyi";
	public static final String XML_PLHMARK_TAG_KAVKEYI = "kavkeyi";
	public static final String XML_PLHMARK_TAG_PRSNUMS = "prsnums";
	public static final String XML_PLHMARK_TAG_PRSGRP = "prsgrp";
	public static final String XML_PLHMARK_TAG_FTYKEYI = "ftykeyi";
	public static final String XML_PLHMARK_TAG_PAGSNRS = "pagsnrs";
	public static final String XML_PLHMARK_TAG_TBFKEYI = "tbfkeyi";
	public static final String XML_PLHMARK_TAG_TBLSEL = "tblsel";
	public static final String XML_PLHMARK_TAG_TBLPAR = "tblpar";
	public static final String XML_PLHMARK_TAG_PROGRP = "progrp";

	/**
	 * Read only when the version passed to read equals the VERSION_2 value.
	 */
	public static final String XML_PLHMARK_TAG_RESOLVED = "resolved";

	/**
	 * Attribute names for correction marks, kept equal to the writer's names.
	 */
	private static final String XML_KORMARK_TAG_KORTYPE = "kortype";
	private static final String XML_KORMARK_TAG_KORKEY = "korkey";
	private static final String XML_KORMARK_TAG_OBJKEY = "objkey";
	private static final String XML_KORMARK_TAG_OBJTYPE = "objtype";

	/**
	 * Attribute names for table marks. tbfkeyi is the same string that placeholder marks use for
	 * their table format key.
	 */
	static final String XML_TABLEMARK_TAG_SELFLD = "selfld";
	static final String XML_TABLEMARK_TAG_SELKEY = "selkey";
	static final String XML_TABLEMARK_TAG_TBMKEYI = "tbmkeyi";
	static final String XML_TABLEMARK_TAG_TBFKEYI = "tbfkeyi";
	static final String XML_TABLEMARK_TAG_WRAPJOIN = "wrapjoin";

	@Override
	public boolean mayRead(int markType) {
		// Accepts exactly the three kinds that read and getElementName handle, so a true result
		// means read can produce a buffer for that kind.
		MarkTypeEnum type = MarkTypeEnum.valueOf(markType);
		return type == MarkTypeEnum.PLHMARK
			|| type == MarkTypeEnum.KORMARK
			|| type == MarkTypeEnum.TABLEMARK;
	}

	@Override
	public CMBuffer read(Attributes atts, int markType, short version) throws ComoException {
		MarkTypeEnum type = MarkTypeEnum.valueOf(markType);
		// Stays null for any other mark type, so callers that skip mayRead get null back.
		CMBuffer buffer = null;
		switch (type) {
		case PLHMARK:
			buffer = readPlaceholder(atts, version, buffer);
			break;
		case KORMARK:
			buffer = readCorrecton(atts, buffer);
			break;
		case TABLEMARK:
			buffer =readTable(atts, buffer);
			break;
		default:
			break;
		}
		return buffer;
	}

	private CMBuffer readTable(Attributes atts, CMBuffer buffer) throws ComoException {
		// Attributes.getValue returns null for a missing attribute, and Integer.parseInt then
		// throws NumberFormatException. That exception is unchecked and is not turned into a
		// ComoException here, so every attribute in this group is required.
		int selectionField = Integer.parseInt(atts.getValue(XML_TABLEMARK_TAG_SELFLD));
		int selectionKey = Integer.parseInt(atts.getValue(XML_TABLEMARK_TAG_SELKEY));
		int matrixKey = Integer.parseInt(atts.getValue(XML_TABLEMARK_TAG_TBMKEYI));
		int formatKey = Integer.parseInt(atts.getValue(XML_TABLEMARK_TAG_TBFKEYI));
		int wrapJoin = Integer.parseInt(atts.getValue(XML_TABLEMARK_TAG_WRAPJOIN));
		// The leading pair 0, 1 is the same fixed pair passed to every MarkFactory call in this
		// class.
		ITableMark markData = MarkFactory.createTableMark(0, 1,
				selectionField, selectionKey, matrixKey, formatKey, wrapJoin);
		// If the factory returns null, the incoming buffer is returned unchanged, which is null
		// when called from read.
		if (null != markData) {
			// getContent writes the mark's serialized bytes. try-with-resources closes the stream,
			// and an IOException is wrapped as CANNOT_PARSE_MARK.
			try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
				markData.getContent(os);
				buffer = new CMBuffer(os.toByteArray());
			} catch (IOException e) {
				throw new ComoException("Cannot set content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
			}
		}
		return buffer;
	}

	private CMBuffer readCorrecton(Attributes atts, CMBuffer buffer) throws ComoException {
		// kortype and objtype are parsed as short, so a value outside -32768..32767 throws
		// NumberFormatException.
		short corrType = Short.parseShort(atts.getValue(XML_KORMARK_TAG_KORTYPE));
		int corrKey = Integer.parseInt(atts.getValue(XML_KORMARK_TAG_KORKEY));
		int objKey = Integer.parseInt(atts.getValue(XML_KORMARK_TAG_OBJKEY));
		short objType = Short.parseShort(atts.getValue(XML_KORMARK_TAG_OBJTYPE));
		ICorrectionMark markData = MarkFactory.createCorrectionMark(
				0, 1, corrType, corrKey, objKey, objType);
		if (null != markData) {
			try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
				markData.getContent(os);
				buffer = new CMBuffer(os.toByteArray());
			} catch (IOException e) {
				throw new ComoException("Cannot set content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
			}
		}
		return buffer;
	}
	// parses the placeholder attributes; version 2 marks also carry the resolved flag
	private CMBuffer readPlaceholder(Attributes atts, short version, CMBuffer buffer)	throws ComoException 
	{
		//
		// get placeholder type
		//
		String typeValue = atts.getValue(XML_PLHMARK_TAG_TYPE);
		// Only the first character of the attribute counts, cast to a byte. For example "X" gives
		// 88. A null or empty attribute throws before any mark is built.
		PlchTypeEnum plhTypeEnum = PlchTypeEnum.valueOf((byte) typeValue.charAt(0));
		//
		// get placeholder field
		//
		String fieldValue = atts.getValue(XML_PLHMARK_TAG_FIELD);
		// The field byte is decoded in the context of the type just parsed, so the same character
		// can mean different fields for different types.
		PlchFieldEnum plhFieldEnum = PlchFieldEnum.valueOf(plhTypeEnum, (byte) fieldValue.charAt(0));
		IPlaceholderMark markData = null;
		//
		// get placeholder content for v1 and v2 marks
		//
		switch( plhTypeEnum )
		{
		// Context types like this one carry nothing beyond type and field, so no further
		// attributes are read.
		case FLDT_PEC:
			markData = MarkFactory.createPlaceholderMarkProContext(0, 1, plhFieldEnum);
			break;

		case FLDT_ARTC:
			markData = MarkFactory.createPlaceholderMarkArtContext(0, 1, plhFieldEnum);
			break;

		case FLDT_PRSC:
			markData = MarkFactory.createPlaceholderMarkPriceContext(0, 1, plhFieldEnum);
			break;

		case FLDT_ART:
			{
			int articleKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_ARTKEYI));
			markData = MarkFactory.createPlaceholderMarkArtKey(0, 1, plhFieldEnum, articleKey);
			}
			break;

		case FLDT_PRS:
			{
			int articleKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_ARTKEYI));
			int priceNum = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_PRSNUMS));
			markData = MarkFactory.createPlaceholderMarkPriceArtKeyPriceNum(0, 1, plhFieldEnum, articleKey, priceNum);
			}
			break;

		case FLDT_DOKC:
			{
			int documentKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_DOKKEYI));
			// pagsnrs is parsed as short even though the writer emits it with Integer.toString. A
			// written value outside the short range fails here.
			short pageOffset = Short.parseShort(atts.getValue(XML_PLHMARK_TAG_PAGSNRS));
			markData = MarkFactory.createPlaceholderMarkDocKeyPageOffset(0, 1, plhFieldEnum, documentKey, pageOffset);
			}
			break;

		case FLDT_DOK:
			markData = MarkFactory.createPlaceholderMarkDocContext(0, 1, plhFieldEnum);
			break;

		case FLDT_PGR:
			{
			int articleKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_ARTKEYI));
			short groupIndex = Short.parseShort(atts.getValue(XML_PLHMARK_TAG_PRSGRP));
			markData = MarkFactory.createPlaceholderMarkPriceArtKeyGroupIdx(0, 1, plhFieldEnum, articleKey, groupIndex);
			}
			break;

		// Both types read the same progrp attribute and use the same factory method.
		case FLDT_PEG:
		case FLDT_PRSG:
			{
			short groupIndex = Short.parseShort(atts.getValue(XML_PLHMARK_TAG_PROGRP));
			markData = MarkFactory.createPlaceholderMarkProRelativeProGroup(0, 1, plhFieldEnum, groupIndex);
			}
			break;

		case FLDT_RAWTEXT:
			markData = MarkFactory.createPlaceholderMarkRawtextPseudo(0, 1, plhFieldEnum);
			break;

		case FLDT_TABLE:
			{
			int formatKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_TBFKEYI));
			markData = MarkFactory.createPlaceholderMarkTablePseudo(0, 1, plhFieldEnum, formatKey);
			}
			break;

		case FLDT_TABSEL:
			{
			int formatKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_TBFKEYI));
			int selectionKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_TBLSEL));
			// tblpar is passed as a raw string without parsing and is null if the attribute is
			// absent.
			String parameters = atts.getValue(XML_PLHMARK_TAG_TBLPAR);
			markData = MarkFactory.createPlaceholderMarkTableSelectionPseudo(0, 1, plhFieldEnum, formatKey, selectionKey, parameters);
			}
			break;

		case FLDT_AFLLIST:
			{
			int articleKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_ARTKEYI));
			markData = MarkFactory.createPlaceholderMarkArtPropertyKeyPseudo(0, 1, plhFieldEnum, articleKey);
			}
			break;

		case FLDT_AFLC:
			{
			int fieldTypeKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_FTYKEYI));
			markData = MarkFactory.createPlaceholderMarkArtPropertyContext(0, 1, plhFieldEnum, fieldTypeKey);
			}
			break;

		case FLDT_AFL:
			{
			int fieldTypeKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_FTYKEYI));
			int articleKey = Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_ARTKEYI));
			markData = MarkFactory.createPlaceholderMarkArtPropertyKey(0, 1, plhFieldEnum, fieldTypeKey, articleKey);
			}
			break;

		case FLDT_KAVC:
			markData = MarkFactory.createPlaceholderMarkCatalogVariantContext(0, 1, plhFieldEnum);
			break;

		case FLDT_KATC:
			markData = MarkFactory.createPlaceholderMarkCatalogContext(0, 1, plhFieldEnum);
			break;

		case FLDT_DPGC:
			markData = MarkFactory.createPlaceholderMarkDocPageContext(0, 1, plhFieldEnum);
			break;

		// Unhandled placeholder types leave markData null, so no buffer is built and null is
		// returned.
		default:
			break;
		}

		// get the resolved flag for version 2
		if (null != markData) 
		{
			// Version-2 marks also carry the resolved flag. Any nonzero integer counts as
			// resolved: "0" gives false, while "1" or "2" give true.
			if (version == IPlaceholderMark.Version.VERSION_2.value)
			{
				boolean resolved = (0 != Integer.parseInt(atts.getValue(XML_PLHMARK_TAG_RESOLVED)));
				markData.setResolved(resolved);
			}
			
			// Serializes after setResolved so that the flag is included in the buffer.
			try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
				markData.getContent(os);
				buffer = new CMBuffer(os.toByteArray());
			} catch (IOException e) {
				throw new ComoException("Cannot get content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
			}
		}
		return buffer;
	}

	@Override
	public String getElementName(int markType) {
		// Returns an empty string for mark types that mayRead rejects.
		String result = "";
		MarkTypeEnum type  = MarkTypeEnum.valueOf(markType);
		switch (type) {
		case PLHMARK: 
			result = "plhmark";
			break;
		case KORMARK:
			result = "kormark";
			break;
		case TABLEMARK:
			result = "tablemark";
			break;
		default:
			break;
		}
		return result;
	}
}
