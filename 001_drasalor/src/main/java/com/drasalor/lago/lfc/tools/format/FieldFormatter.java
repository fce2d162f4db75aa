/*
 * Chooses which IFormatter method renders a dataset column, based on a FieldType. The column's
 * type code from getFieldType is mapped through LookUpTable, and a fixed override turns column 4
 * of a PrsData into MONEY. The field-aware overload first formats by the stored type. When the
 * field declares a different type, it then reformats that text with formatString.
 */
package com.drasalor.lago.lfc.tools.format;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.HashMap;
import java.util.Map;

public class FieldFormatter {
	
	private FieldFormatter() {
		
	}

	/**
	 * Keys are the codes returned by getFieldType; a code absent from the table yields a null
	 * type.
	 */
	private static Map<Integer, FieldType> LookUpTable =
			new HashMap<Integer, FieldType>();
	
	static {
		LookUpTable.put(0, FieldType.NONE);
		LookUpTable.put(1, FieldType.INTEGER);
		LookUpTable.put(2, FieldType.INTEGER);
		LookUpTable.put(16, FieldType.INTEGER);
		LookUpTable.put(3, FieldType.REAL);
		LookUpTable.put(4, FieldType.REAL);
		LookUpTable.put(5, FieldType.STRING);
		LookUpTable.put(6, FieldType.DATE);
		LookUpTable.put(7, FieldType.TIME);
		LookUpTable.put(8, FieldType.DATETIME);
		LookUpTable.put(9, FieldType.NONE);
		LookUpTable.put(10, FieldType.STRING);
		LookUpTable.put(11, FieldType.NONE);
		LookUpTable.put(12, FieldType.INTEGER);
		LookUpTable.put(13, FieldType.NONE);
		LookUpTable.put(14, FieldType.STRING);
		LookUpTable.put(15, FieldType.NONE);
	}
	
	public static String format(IFormatter formatter, AbstractDataSet data, int nIdx) {
		return format(formatter, data, nIdx, 
				LookUpTable.get(data.getFieldType(nIdx)));
	}
	
	public static String format(IFormatter formatter, AbstractDataSet data, int nIdx, FieldType type) {
		// field 4 of PrsData is formatted as money
		if ((nIdx == 4) && (data.getClass() == PrsData.class)) {
			type = FieldType.MONEY;
		}
		// NONE has no case and ends in the exception below. MONEY reads the column as a string so
		// formatString can place the decimal point.
		switch (type) {
		case STRING:
		case MONEY:
			return formatter.formatString(data.getStringField(nIdx), type);
		case INTEGER:
			return formatter.formatInteger(data.getNumericField(nIdx), type);
		case REAL:
			return formatter.formatReal(data.getFractionField(nIdx), type);
		case DATE:
			return formatter.formatDate(data.getDateField(nIdx), type);
		case DATETIME:
			return formatter.formatDate(data.getDateTimeField(nIdx), type);
		case TIME:
			return formatter.formatDate(data.getTimeField(nIdx), type);
		default:
			throw new IllegalArgumentException(String.format("Type '%s' not supported.", type));
		}
	}
	
	public static String format(IFormatter formatter,
			AbstractDataSet data, int nIdx, ILagoField field) {
		FieldType realtype = LookUpTable.get(data.getFieldType(nIdx));
		String value = format(formatter, data, nIdx, realtype);
		if (field == null) {
			return value;
		}
		// For example, an INTEGER column shown in a REAL field first gives "12", then formatString
		// re-reads that text as a decimal.
		FieldType desttype = FieldType.valueOf(field.getType());
		if (realtype == desttype) {
			return value;
		} else {
			return formatter.formatString(value, desttype);
		}
	}
}
