/*
 * Defines the supplier table columns and editable properties in one enum. Each constant has a text
 * resource and, where it maps onto the address record, a field index that is used to look up the
 * maximum length. Column and property ids are both the constant name, which getEnum uses to find
 * the constant again.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.SupplierViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

public enum SupplierDefs implements IColumn, IPropertyId, IAdminField {
	FAVORITE(SupplierViewResId.COLUMN_FAVORITE),
	EXTERNAL_KEY(SupplierViewResId.COLUMN_EXTERNAL_KEY, 9),
	NAME(SupplierViewResId.COLUMN_NAME, 1),
	ADDRESS_PART_1(SupplierViewResId.COLUMN_ADDR_PART_1, 7),
	ADDRESS_PART_2(SupplierViewResId.COLUMN_ADDR_PART_2, 8),
	CONTACT_PERSON(SupplierViewResId.COLUMN_CONTACT_PERSON, 3),
	PHONE(SupplierViewResId.COLUMN_PHONE, 6),
	FAX(SupplierViewResId.COLUMN_FAX, 5),
	EMAIL(SupplierViewResId.COLUMN_EMAIL, 4),
	CLUSTER(AdminViewResId.Label_cluster),
	;

	private BlockTextId defaultText;
	private final int fieldIndex;

	/**
	 * fieldIndex selects a field of the address record; for example NAME uses 1 and EXTERNAL_KEY
	 * uses 9.
	 */
	private SupplierDefs(BlockTextId res, int fieldIndex) {
		this.defaultText = res;
		this.fieldIndex = fieldIndex;
	}

	// -1 marks a column without a field in the address record
	private SupplierDefs(BlockTextId res) {
		this(res, -1);
	}

	@Override
	public String getId() {
		return this.toString();
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return defaultText;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public String getPropertyId() {
		return this.toString();
	}

	@Override
	public int getFieldIndex() {
		return fieldIndex;
	}

	public static SupplierDefs getEnum(String name) {
		// Scans all constants in order; an unknown name returns null, where valueOf would throw.
		return Stream.of(values()).filter(e -> e.getId().equals(name)).findFirst().orElse(null);
	}

	@Override
	public BlockTextId getResId() {
		return getDefaultText();
	}

	@Override
	public Integer getMaxLength() {
		// FAVORITE and CLUSTER have index -1 and report -1; PHONE, for example, asks AdrData for
		// the length of field 6.
		return fieldIndex != -1 ? AdrData.getAdrFieldLength(fieldIndex) : -1;
	}

	@Override
	public Integer getMinLength() {
		// No minimum length is set for any column.
		return null;
	}

}
