/*
 * Defines the seven columns of the certified-document table through the IColumn interface. Each
 * constant carries a short sort id, a default text resource id and a field type. getId gives the
 * sort id as a decimal string, and getEnumBySortField maps a numeric id back to its constant. The
 * ids 1, 2, 4, 5, 6 and 7 are the same numbers CertifDocsPacker checks in fillFields.
 */
package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum CertifDocTableRowFieldsEnum  implements IColumn {

	// Sort values must be unique, getEnumBySortField relies on it
	CertidDocSortKey_Docstatus( (short) 4, CertifDocListResId.Docstatus, FieldTypeEnum.STRING),
	/**
	 * Declaration order differs from sort-id order (ordinal 1 here, but id 2), so ordinal() cannot
	 * stand in for the sort id.
	 */
	CertidDocSortKey_Catalogvariant( (short) 2, CertifDocListResId.Catalogvariant, FieldTypeEnum.STRING),
	CertidDocSortKey_Date( (short) 5, CertifDocListResId.Date, FieldTypeEnum.DATE),
	CertidDocSortKey_Version( (short) 3, CertifDocListResId.Version, FieldTypeEnum.SHORT),
	CertidDocSortKey_Layoutvariant( (short) 1, CertifDocListResId.Layoutvariant, FieldTypeEnum.STRING),
	CertidDocSortKey_User( (short) 6, CertifDocListResId.User, FieldTypeEnum.STRING),
	CertidDocSortKey_Info( (short) 7, CertifDocListResId.Info, FieldTypeEnum.STRING),
	;

	// private ctor
	private CertifDocTableRowFieldsEnum(short sortId, BlockTextId defaultTextId, FieldTypeEnum fieldType) {
		this.sortId = sortId;
		this.defaultTextId = defaultTextId;
		this.fieldType = fieldType;
	}

	private final short sortId;
	private final BlockTextId defaultTextId;
	private final FieldTypeEnum fieldType;

	public short getIdAsShort() {
		return sortId;
	}

	@Override
	public String getId() {
		// For example, CertidDocSortKey_Date yields "5".
		return Short.toString(sortId);
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText() {
		return defaultTextId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution(){
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}

	/**
	 * Holds values() after the first lookup, so later lookups reuse one array instead of
	 * allocating a new copy each call.
	 */
	private static CertifDocTableRowFieldsEnum[] enums = null;
	/**
	 * Get enum via sort field. Enums values are unique on base of sortField.
	 * @param sortFieldId
	 * @return CertifDocTableRowFieldsEnum
	 */
	public static CertifDocTableRowFieldsEnum getEnumBySortField(int sortFieldId) {
		if(enums==null) {
			enums = CertifDocTableRowFieldsEnum.values();
		}
		for(int i=0; i<enums.length; i++) {
			// The short sortId widens to int for the comparison. For example, 3 finds
			// CertidDocSortKey_Version, while 0 or 8 matches no constant and falls through to
			// null.
			if(enums[i].sortId==sortFieldId) {
				return enums[i];
			}
		}

		return null;
	}

}
