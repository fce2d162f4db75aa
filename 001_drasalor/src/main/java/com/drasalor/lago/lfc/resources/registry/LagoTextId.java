package com.drasalor.lago.lfc.resources.registry;

import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

/**
 * Identifies one text of the LSO table: object key, object type and field name.
 */
public class LagoTextId {

	private final int id;
	private final LsoObjectTypesEnum type;
	private final String fieldName;

	public LagoTextId(int id, LsoObjectTypesEnum type, String fieldName) {
		this.id = id;
		this.type = type;
		this.fieldName = fieldName;
	}

	public int getId() {
		return this.id;
	}

	public LsoObjectTypesEnum getType() {
		return this.type;
	}

	public String getFieldName() {
		return this.fieldName;
	}
}
