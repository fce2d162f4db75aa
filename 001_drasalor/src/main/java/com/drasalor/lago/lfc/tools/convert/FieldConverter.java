/*
 * Turns one column of an AbstractDataSet row into a Java value. getValue(data, nIdx) picks the
 * typed getter from the column's database type. The three-argument form starts from that raw value
 * and, when an ILagoField is given, formats the column through FieldFormatter into the field's
 * type and parses that text back as a date, number or price. The result then follows the field's
 * declared type rather than the stored one. Formatting uses a DefaultFormatter built for the same
 * locale that the price parsing uses.
 */
package com.drasalor.lago.lfc.tools.convert;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.util.Locale;

/**
 * Helper class to make a post-processing of the field values
 */
public class FieldConverter {

	private final Locale locale;
	private final IFormatter formatter;

	public FieldConverter() {
		this(LagoSession.getCurrent().getLocale());
	}

	public FieldConverter(Locale locale) {
		this.locale = locale;
		// Formatter and price parsing share this locale, so text the formatter produces is parsed
		// back under the same conventions.
		this.formatter = new DefaultFormatter(locale);
	}

	/**
	 * Return raw value from dataset (Data in binding)
	 */
	public Object getValue(AbstractDataSet data, int nIdx) {
		Object obj;
		switch (Types.DbType.getEnum(data.getFieldType(nIdx))) {
		case BLOB:
			obj = data.getBlobField(nIdx);
			break;
		case DATASET:
			obj = data.getDataSetField(nIdx);
			break;
		case DOUBLE:
			obj = data.getDoubleField(nIdx);
			break;
		case FLOAT:
			obj = data.getFloatField(nIdx);
			break;
		case LONG:
			obj = data.getLongField(nIdx);
			break;
		case NULL:
			obj = null;
			break;
		case NUMBER:
			obj = data.getNumberField(nIdx);
			break;
		case SHORT:
			obj = data.getShortField(nIdx);
			break;
		case DATE:
			obj = data.getDateField(nIdx);
			break;
		case DATETIME:
			obj = data.getDateTimeField(nIdx);
			break;
		case TIME:
			obj = data.getTimeField(nIdx);
			break;
		case STRING:
		case WSTRING:
			obj = data.getStringField(nIdx);
			break;
		// Types not matched above are rendered as text with no field, so FieldFormatter takes the
		// type from its own lookup table by the column's type code.
		default:
			// send back a string to represent this value
			obj = format(data, nIdx, null);
			break;
		}

		return obj;
	}

	/**
	 * Field types without a case below keep the raw value, and a null field returns it unchanged.
	 * Each typed case formats to the field's type and parses back. For example, an integer column
	 * shown in a FIELDTYPE_FLOAT field becomes the text "12" and then the double 12.0.
	 */
	public Object getValue(AbstractDataSet data, int nIdx, ILagoField field) {

		Object obj = getValue(data, nIdx);

		if (field != null) {
			switch (field.getType()) {
			case FIELDTYPE_CHAR:
				// own format impl
				obj = format(data, nIdx, field);
				break;
			case FIELDTYPE_DATE:
				obj = format(data, nIdx, field);
				obj = CMDate.parse((String) obj);
				break;
			case FIELDTYPE_DATETIME:
				obj = format(data, nIdx, field);
				obj = CMDate.parse((String) obj);
				break;
			case FIELDTYPE_FLOAT:
				obj = format(data, nIdx, field);
				obj = NumberTools.parseDouble((String) obj);
				break;
			case FIELDTYPE_INTEGER:
				obj = format(data, nIdx, field);
				obj = NumberTools.parseInt((String) obj);
				break;
			case FIELDTYPE_MONEY:
				obj = format(data, nIdx, field);
				obj = CMPrice.convertToRealPrice((String) obj, locale);
				break;
			// Unused fields yield an empty string in place of the stored value.
			case FIELDTYPE_UNUSED:
				obj = "";
				break;
			}
		}

		return obj;
	}

	private String format(AbstractDataSet data, int nIdx, ILagoField field) {
		return FieldFormatter.format(formatter, data, nIdx, field);
	}
}
