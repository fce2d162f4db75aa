/*
 * Rebuilds a mark from its serialized CMBuffer and writes its fields as attributes of an XML
 * element, the reverse of LagoMarksXMLAttrReader. mayWrite filters the mark types, getElementName
 * gives the tag, and write dispatches on MarkTypeEnum to one helper per kind. Each helper calls
 * MarkFactory.createMark with the buffer bytes and version and casts the result to the expected
 * mark interface. The attribute names and formats match what the reader parses: the placeholder
 * type and field as single characters, numbers in decimal, and resolved as 1 or 0 only for version
 * 2. write only adds attributes through xmlWriter; it does not open or close an element.
 */
package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.story.mark.ICorrectionMark;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.ITableMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

public class LagoMarksXMLAttrWriter implements IxStorageXMLAttrWriter {

	static final String IN_XMLSTORY_TAG_TYPE = "type";
	/**
	 * These names must equal the reader's constants so that a written element can be parsed back.
	 */
	static final String XML_PLHMARK_TAG_TYPE = "plhtype";
	static final String XML_PLHMARK_TAG_FIELD = "plhfield";
	static final String XML_PLHMARK_TAG_DOKKEYI = "dokkeyi";
	static final String XML_PLHMARK_TAG_PROKEYI = "prokeyi";
	static final String XML_PLHMARK_TAG_ARTKEYI = "artkeyi";
	static final String XML_PLHMARK_TAG_KAVKEYI = "kavkeyi";
	static final String XML_PLHMARK_TAG_PRSNUMS = "prsnums";
	static final String XML_PLHMARK_TAG_PRSGRP = "prsgrp";
	static final String XML_PLHMARK_TAG_FTYKEYI = "ftykeyi";
	static final String XML_PLHMARK_TAG_PAGSNRS = "pagsnrs";
	static final String XML_PLHMARK_TAG_TBFKEYI = "tbfkeyi";
	static final String XML_PLHMARK_TAG_TBLSEL = "tblsel";
	static final String XML_PLHMARK_TAG_TBLPAR = "tblpar";
	static final String XML_PLHMARK_TAG_PROGRP = "progrp";

	static final String XML_PLHMARK_TAG_RESOLVED = "resolved";

	private static final String XML_KORMARK_TAG_KORTYPE = "kortype";
	private static final String XML_KORMARK_TAG_KORKEY = "korkey";
	private static final String XML_KORMARK_TAG_OBJKEY = "objkey";
	private static final String XML_KORMARK_TAG_OBJTYPE = "objtype";

	static final String XML_TABLEMARK_TAG_SELFLD = "selfld";
	static final String XML_TABLEMARK_TAG_SELKEY = "selkey";
	static final String XML_TABLEMARK_TAG_TBMKEYI = "tbmkeyi";
	static final String XML_TABLEMARK_TAG_TBFKEYI = "tbfkeyi";
	static final String XML_TABLEMARK_TAG_WRAPJOIN = "wrapjoin";

	@Override
	public boolean mayWrite(int markType) throws ComoException {
		// Accepts the same three kinds as the reader's mayRead.
		boolean mayWrite = false;
		MarkTypeEnum type = MarkTypeEnum.valueOf(markType);
		switch (type) {
		case KORMARK:
		case PLHMARK:
		case TABLEMARK:
			mayWrite = true;
			break;
		default:
			break;
		}
		return mayWrite;
	}

	@Override
	public String getElementName(int markType) throws ComoException {
		// Returns an empty string for mark types that mayWrite rejects. The names match the
		// reader's element names.
		String result = "";
		MarkTypeEnum type = MarkTypeEnum.valueOf(markType);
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

	@Override
	public void write(int markType, short version, CMBuffer buffer, XmlWriter xmlWriter) throws ComoException {
		// Any IllegalArgumentException raised during the dispatch or in a helper is rethrown as a
		// ComoException with ErrorType.UNDEFINED. Other runtime exceptions, such as a
		// ClassCastException from a helper's cast, pass through unchanged.
		try {
			MarkTypeEnum type = MarkTypeEnum.valueOf(markType);
			switch (type) {
			case PLHMARK:
				writePlaceholder(version, buffer, xmlWriter);
				break;
			case KORMARK:
				writeCorrection(version, buffer, xmlWriter);
				break;
			case TABLEMARK:
				writeTable(version, buffer, xmlWriter);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			throw new ComoException( "Unsupported mark", ErrorType.UNDEFINED, e);
		}
	}

	private void writeTable(short version, CMBuffer buffer, XmlWriter xmlWriter) throws ComoException {
		// The cast requires that the buffer holds a table mark, so markType and the buffer content
		// must agree.
		ITableMark tableMark = (ITableMark)MarkFactory.createMark(0, 1, version, buffer.get());
		// SAX looks attributes up by name, so the order of these calls does not matter to the
		// reader.
		xmlWriter.addAttribute(XML_TABLEMARK_TAG_SELFLD, Integer.toString(tableMark.getSelectionFieldType()));
		xmlWriter.addAttribute(XML_TABLEMARK_TAG_SELKEY, Integer.toString(tableMark.getSelectionKey()));
		xmlWriter.addAttribute(XML_TABLEMARK_TAG_TBMKEYI, Integer.toString(tableMark.getTableMatrixKey()));
		xmlWriter.addAttribute(XML_TABLEMARK_TAG_TBFKEYI, Integer.toString(tableMark.getTableFormatKey()));
		xmlWriter.addAttribute(XML_TABLEMARK_TAG_WRAPJOIN, Integer.toString(tableMark.getWrapJoin()));
	}

	private void writeCorrection(short version, CMBuffer buffer, XmlWriter xmlWriter) throws ComoException {
		ICorrectionMark correctionMark = (ICorrectionMark)MarkFactory.createMark(0, 1, version, buffer.get());
		// Written with Short.toString to match the reader's Short.parseShort.
		xmlWriter.addAttribute(XML_KORMARK_TAG_KORTYPE, Short.toString(correctionMark.getCorrectionType()));
		xmlWriter.addAttribute(XML_KORMARK_TAG_KORKEY,  Integer.toString(correctionMark.getCorrectionKey()));
		xmlWriter.addAttribute(XML_KORMARK_TAG_OBJKEY,  Integer.toString(correctionMark.getObjectKey()));
		xmlWriter.addAttribute(XML_KORMARK_TAG_OBJTYPE, Short.toString(correctionMark.getObjectType()));
	}

	// writes the placeholder attributes; version 2 marks also get the resolved info
	private void writePlaceholder(short version, CMBuffer buffer, XmlWriter xmlWriter) throws ComoException {
		IPlaceholderMark plhMark = (IPlaceholderMark)MarkFactory.createMark(0, 1, version, buffer.get());
		//
		// get placeholder type and add as tag
		//
		PlchTypeEnum plhTypeEnum = plhMark.getPlaceholderType();
		PlchFieldEnum plhFieldEnum = plhMark.getField();
		String typeValue = "";
		typeValue += (char) plhTypeEnum.getValue();
        xmlWriter.addAttribute(XML_PLHMARK_TAG_TYPE, typeValue);
        String fieldValue = "";
        fieldValue += (char) plhFieldEnum.getValue();
        xmlWriter.addAttribute(XML_PLHMARK_TAG_FIELD, fieldValue);
        //
        // depending on the placeholder type, write also the attributes defining the fields
        //
        switch (plhTypeEnum)
		{
		// Types not listed here, such as the context, raw text, catalog and page types, get no
		// extra attributes, because the reader builds them from type and field alone.
		case FLDT_ART:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_ARTKEYI, Integer.toString(plhMark.getArticleKey()));
			break;

		case FLDT_PRS:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_ARTKEYI, Integer.toString(plhMark.getArticleKey()));
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_PRSNUMS, Integer.toString(plhMark.getPriceNum()));
			break;
			
		case FLDT_DOKC:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_DOKKEYI, Integer.toString(plhMark.getDocKey()));
	        // The page offset is written as an int string, but the reader parses it as short, so
	        // it only round-trips within the short range.
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_PAGSNRS, Integer.toString(plhMark.getPageOffset()));
			break;

		case FLDT_PGR:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_ARTKEYI, Integer.toString(plhMark.getArticleKey()));
	        // The price group is read back with Short.parseShort.
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_PRSGRP, Integer.toString(plhMark.getPriceGroup()));
			break;

		case FLDT_PEG:
		case FLDT_PRSG:
	        // PEG and PRSG share the progrp attribute, as they do in the reader.
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_PROGRP, Integer.toString(plhMark.getProductGroupIndex()));
	        break;
	        
		case FLDT_TABLE:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_TBFKEYI, Integer.toString(plhMark.getTableFormatKey()));			
			break;
			
		case FLDT_TABSEL:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_TBFKEYI, Integer.toString(plhMark.getTableFormatKey()));			
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_TBLSEL, Integer.toString(plhMark.getTableSelection()));			
	        // Table parameters are written as a raw string, and the reader passes them on
	        // unparsed.
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_TBLPAR, plhMark.getTableParameters());			
			break;
         
		case FLDT_AFLLIST:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_ARTKEYI, Integer.toString(plhMark.getArticleKey()));			
			break;
			
		case FLDT_AFLC:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_FTYKEYI, Integer.toString(plhMark.getFieldTypeKey()));			
			break;
			
		case FLDT_AFL:
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_FTYKEYI, Integer.toString(plhMark.getFieldTypeKey()));			
	        xmlWriter.addAttribute(XML_PLHMARK_TAG_ARTKEYI, Integer.toString(plhMark.getArticleKey()));			
			break;

		default:
			break;
		}
		
		// write the resolved status
		if (version == IPlaceholderMark.Version.VERSION_2.value)
			xmlWriter.addAttribute(XML_PLHMARK_TAG_RESOLVED, Integer.toString((plhMark.isResolved() ? 1 : 0)));
	}
}
