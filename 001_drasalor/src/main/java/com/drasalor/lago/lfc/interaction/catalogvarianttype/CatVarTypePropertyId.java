/*
 * Lists the properties of the catalog variant type editor. Each one pairs a property id string
 * with a field index into KvtData. The six general entries share index 0, and the ten user fields
 * use indexes 13 through 22. Lookups by search field or by raw index return the first constant
 * declared with that index, or null when nothing matches.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.KvtData;

public enum CatVarTypePropertyId implements IDataSetFieldId{
	
	
	NAME("NAME", 0),
	LANGUAGE("LANGUAGE", 0),
	CLUSTER("CLUSTER", 0),
	COPY_FROM("COPY_FROM", 0),
	SORTING("SORTING", 0),
	USER_ASSGINMENTS("USER_ASSIGNMENTS", 0),
	
	USERFIELD1("KvtUserfield1", 13), 
	USERFIELD2("KvtUserfield2", 14), 
	USERFIELD3("KvtUserfield3", 15), 
	USERFIELD4("KvtUserfield4", 16), 
	USERFIELD5("KvtUserfield5", 17), 
	USERFIELD6("KvtUserfield6", 18), 
	USERFIELD7("KvtUserfield7", 19), 
	USERFIELD8("KvtUserfield8", 20), 
	USERFIELD9("KvtUserfield9", 21), 
	USERFIELD10("KvtUserfield10", 22);
	
	/**
	 * Kept in the same order as their field indexes, so USERFIELDS[i] has index 13 + i.
	 */
	public static final CatVarTypePropertyId[] USERFIELDS = {
		USERFIELD1, USERFIELD2, USERFIELD3, USERFIELD4, USERFIELD5,
		USERFIELD6, USERFIELD7, USERFIELD8, USERFIELD9, USERFIELD10
	};
	
	String id;
	
	final int kvtFieldIdx;
	
	CatVarTypePropertyId(String id, int kvtFieldIdx) {
		this.kvtFieldIdx = kvtFieldIdx;
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}
	
	@Override
	public int getFieldIndex() {
		return kvtFieldIdx;
	}
	
	@Override
	public DataSet getReferncedDataSet() {
		// Each call returns a new, empty KvtData instance.
		return new KvtData();
	}
	
	/**
	 * The check goes by index range, not by name: USERFIELD1 (13) and USERFIELD10 (22) pass, while
	 * NAME (0) fails.
	 */
	public static boolean isUserField(CatVarTypePropertyId propertyId) {
		return 13 <= propertyId.kvtFieldIdx 
				&& propertyId.kvtFieldIdx <= 22;
	}
	
	/**
	 * Matches on enumField.fieldIndex in declaration order, so index 0 resolves to NAME even
	 * though five other constants also use 0.
	 */
	public static CatVarTypePropertyId getEnum(EnumFields enumField) {
		CatVarTypePropertyId result = null;
		for (CatVarTypePropertyId values: CatVarTypePropertyId.values()) {
			if (values.getFieldIndex() == enumField.fieldIndex) {
				result = values;
				break;
			}
		}
		return result;
	}

	
	/**
	 * Same first-match rule as getEnum, e.g. 15 gives USERFIELD3, 0 gives NAME, and 30 gives null.
	 */
	public static CatVarTypePropertyId getEnumByFieldIndex(int kvtFieldIndex) {
		for(CatVarTypePropertyId propertyId : CatVarTypePropertyId.values()) {
			if(propertyId.kvtFieldIdx == kvtFieldIndex) {
				return propertyId;
			}
		}
		return null;
	}
}
