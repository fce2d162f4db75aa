/*
 * Display categories used to choose a formatting rule. valueOf looks up a FieldTypesEnum by its
 * short value, and any kind not in the table resolves to NONE. No entry maps to TIME, so valueOf
 * never returns it. TIME comes only from the dataset type lookup in FieldFormatter.
 */
package com.drasalor.lago.lfc.tools.format;

import com.drasalor.common.tools.fields.FieldTypesEnum;

import java.util.HashMap;
import java.util.Map;

public enum FieldType {

	NONE,
	STRING,
	INTEGER,
	REAL,
	DATE,
	DATETIME,
	TIME,
	MONEY;
	
	private static final Map<Short, FieldType> lut = new HashMap<>();
	
	static {
		lut.put(FieldTypesEnum.FIELDTYPE_UNUSED.value, FieldType.NONE);
		lut.put(FieldTypesEnum.FIELDTYPE_CHAR.value, FieldType.STRING);
		lut.put(FieldTypesEnum.FIELDTYPE_INTEGER.value, FieldType.INTEGER);
		lut.put(FieldTypesEnum.FIELDTYPE_FLOAT.value, FieldType.REAL);
		lut.put(FieldTypesEnum.FIELDTYPE_DATE.value, FieldType.DATE);
		lut.put(FieldTypesEnum.FIELDTYPE_DATETIME.value, FieldType.DATETIME);
		lut.put(FieldTypesEnum.FIELDTYPE_MONEY.value, FieldType.MONEY);
	}
	
	public static final FieldType valueOf(FieldTypesEnum fieldTypesEnum) {
		FieldType ft = lut.get(fieldTypesEnum.value);
		if (ft == null) {
			ft = FieldType.NONE;
		}
		return ft;
	}
}
