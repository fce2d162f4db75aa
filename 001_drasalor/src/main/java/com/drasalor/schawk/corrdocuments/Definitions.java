/*
 * Maps PDFBox annotations to correction types, using the annotation subtype and, for some
 * subtypes, the intent, line-ending styles or annotation name. getCorrType returns null for any
 * annotation that is not taken as a correction.
 */
package com.drasalor.schawk.corrdocuments;

import com.drasalor.lago.model.enums.CorrTypeEnum;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

class Definitions {

	static final String CORR_DOC_ID_SUBTYPE = "COMO_CorrDocID";
	static final String KAVKEYI = "kavkeyi";
	static final String DVAKEYI = "dvakeyi";
	static final String SPREAD = "spns";

	private final static String ANNOT_TYPE_TEXT_HIGHLIGHT = "Highlight";
	private final static String ANNOT_TYPE_STRIKETHROUGH = "StrikeOut";
	private final static String ANNOT_TYPE_LINE = "Line";
	private final static String ANNOT_TYPE_RECTANLE = "Square";
	private final static String ANNOT_TYPE_NOTE = "Text";
	private final static String ANNOT_TYPE_CALLOUT = "FreeText";
	private final static String ANNOT_TYPE_FILE_ATTACHMENT = "FileAttachment";

	private final static String INTENT_TEXT_EDIT = "StrikeOutTextEdit";
	
	// Rechteck-Annotation mit diesem Namen wird nicht als Korrektur übernommen
	private final static String APRIMO_ANNOT_LIST_NAME = "AprimoOriginalAnnotationList";

	/**
	 * Returns null when the annotation has no name, even for a matching subtype. Subtypes outside
	 * the seven listed also give null.
	 */
	static CorrTypeEnum getCorrType(PDAnnotation annot) {

		String annotName = annot.getAnnotationName();
		if (annotName == null) {
			return null;
		}
		CorrTypeEnum corrType = null;

		String type = annot.getSubtype();
		if (ANNOT_TYPE_TEXT_HIGHLIGHT.equals(type)) {
			corrType = CorrTypeEnum.HIGHLIGHT;
		}
		else if (ANNOT_TYPE_STRIKETHROUGH.equals(type)) {
			// The cast relies on a StrikeOut subtype being loaded as a markup annotation. A
			// strike-out carrying the StrikeOutTextEdit intent yields null; a missing or different
			// intent yields STRIKEOUT.
			String intent = ((PDAnnotationMarkup) annot).getIntent();
			if (intent == null || !intent.equals(INTENT_TEXT_EDIT)) {
				corrType = CorrTypeEnum.STRIKEOUT;
			}
		}
		else if (ANNOT_TYPE_LINE.equals(type)) {
			PDAnnotationLine lineAnnot = (PDAnnotationLine) annot;
			// Only two ending combinations count: no ending at either point gives GRAPHIC, and an
			// open arrow at the start with none at the end gives ARROW. Any other pair, such as an
			// arrow at the end point, leaves the result null.
			if (lineAnnot.getStartPointEndingStyle().equals(PDAnnotationLine.LE_NONE)
				&& lineAnnot.getEndPointEndingStyle().equals(PDAnnotationLine.LE_NONE)) {
				corrType = CorrTypeEnum.GRAPHIC;
			}
			else if (lineAnnot.getStartPointEndingStyle().equals(PDAnnotationLine.LE_OPEN_ARROW)
				&& lineAnnot.getEndPointEndingStyle().equals(PDAnnotationLine.LE_NONE)) {
				corrType = CorrTypeEnum.ARROW;
			}
		}
		else if (ANNOT_TYPE_RECTANLE.equals(type)) {
			// A Square annotation with exactly this name gives null; any other name gives RECT.
			if (!annotName.equals(APRIMO_ANNOT_LIST_NAME)) {
				corrType = CorrTypeEnum.RECT;
			}
		}
		else if (ANNOT_TYPE_NOTE.equals(type)) {
			// A Text (note) subtype maps to ELLIPSE.
			corrType = CorrTypeEnum.ELLIPSE;
		}
		else if (ANNOT_TYPE_CALLOUT.equals(type)) {
			corrType = CorrTypeEnum.TEXT;
		}
		else if (ANNOT_TYPE_FILE_ATTACHMENT.equals(type)) {
			corrType = CorrTypeEnum.COMMON;
		}
		return corrType;
	}

}
