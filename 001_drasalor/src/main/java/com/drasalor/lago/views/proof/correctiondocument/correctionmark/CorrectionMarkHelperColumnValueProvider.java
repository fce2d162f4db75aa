/*
 * Turns a row's raw cell text into display text for a correction table. The Type code becomes a
 * localized type name, the Global and Processed flags become a localized yes or an empty string,
 * and other columns pass through unchanged. Raw values come from CorrectionMarkHelper and
 * localized texts from the data provider.
 */
package com.drasalor.lago.views.proof.correctiondocument.correctionmark;

import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionTableColumnId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentsDataProvider;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;

public class CorrectionMarkHelperColumnValueProvider implements IColumnValueProvider<CorrectionMarkHelper> {
	
	private final CorrDocumentsDataProvider dataProvider;

	public CorrectionMarkHelperColumnValueProvider(CorrDocumentsDataProvider dataProvider) {
		super();
		this.dataProvider = dataProvider;
	}

	@Override
	public String getValue(final String columnId, final CorrectionMarkHelper rowObject) {
		String columnValue = rowObject.getValueByColumnId(columnId);
		// valueOf needs the exact enum constant name and throws IllegalArgumentException
		// otherwise; the raw value is fetched first, so an unknown id may fail in the helper
		// instead.
		CorrectionTableColumnId column = CorrectionTableColumnId.valueOf(columnId);
		switch (column) {
		case Type:
			columnValue = getCorrectionTypeName(columnValue);
			break;
		case Global:			
		case Processed:
			// parseBoolean is true only for "true" in any letter case, so null or any other text
			// shows as blank.
			if (Boolean.parseBoolean(columnValue)) {
				columnValue = dataProvider.getLocalized(CommonStringsResId.CommonStrings_yes);
			} else {
				columnValue = "";
			}
			break;
		default:
			break;
		}

		return columnValue;
	}

	private String getCorrectionTypeName(String typeValue) {
		// A non-numeric code makes parseInt throw NumberFormatException.
		CorrectionTypeEnum type = CorrectionTypeEnum.getEnum(Integer.parseInt(typeValue));
		BlockTextId textId = null;
		switch (type) {
		case ARROW:
			textId = CorrectionsResId.CorrTypeArrow;
			break;
		case COMMON:
			textId = CorrectionsResId.CorrTypeCommon;
			break;
		case GRAPHIC:
			textId = CorrectionsResId.CorrTypeGraphic;
			break;
		case TEXT:
			textId = CorrectionsResId.CorrTypeText;
			break;
		case BUYER:
			textId = CorrectionsResId.CorrTypeBuyer;
			break;
		case RECT:
			textId = CorrectionsResId.CorrTypeRect;
			break;
		case ELLIPSE:
			textId = CorrectionsResId.CorrTypeEllipse;
			break;
		case DOCUMENT_COMMENT:
			textId = CorrectionsResId.CorrTypeDocumentComment;
			break;
		case FREE_DRAW:
			textId = CorrectionsResId.CorrTypeFreeDraw;
			break;
		default:
			break;
		}
		// Types with no text id here (HIGHLIGHT, STRIKEOUT, CLIP) show their raw code: "8" maps to
		// ARROW and shows a localized arrow text, while "4" is HIGHLIGHT and shows as "4".
		return textId != null ? dataProvider.getLocalized(textId) : typeValue;
	}

	@Override
	public DateFormat getDateFormat() {
		return null;
	}

}
