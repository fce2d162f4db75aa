/*
 * Names the columns and editable properties of the property category admin view, each tied to a
 * default text resource. Both the column id and the property id are the constant's name, which
 * lets getEnum map an id string back to its constant. Every column is typed as a string, and none
 * is an invisible data column.
 */
package com.drasalor.lago.lfc.interaction.admin.propcategory;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

/**
 * This enum is used to assign names to the columns of property category.
 *
 */
enum PropCategoryDefs implements IColumn, IPropertyId {
	NAME(CommonStringsResId.CommonStrings_name),
	PROP_CATEGORY_WORKGROUP_ASSIGNMENT(TypesResId.WORKGROUP_ASSIGNMENT),
	PROP_CATEGORYWORKGROUP_VISIBLE_ASSIGNMENT(TypesResId.VISIBLE),
	PROP_CATEGORY_WORKGROUP_EDITABLE_ASSIGNMENT(TypesResId.EDITABLE);

	/**
	 * Contains the default text resource of the column
	 */
	private BlockTextId defaultText;

	PropCategoryDefs(BlockTextId res) {
		defaultText = res;
	}

	@Override
	public String getId() {
		// The id is the constant's name, for example "NAME", because the enum does not override
		// toString.
		return toString();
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

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId#getPropertyId()
	 */
	@Override
	public String getPropertyId() {
		return toString();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId#getFieldIndex()
	 */
	@Override
	public int getFieldIndex() {
		return -1;
	}

	/**
	 * Checks each constant's id and returns null when none matches. For example, "NAME" gives
	 * NAME, while "name" gives null because equals is case-sensitive.
	 */
	public static PropCategoryDefs getEnum(String id) {
		return Stream.of(values()).filter(e -> {
			return e.getId().equals(id);
		}).findFirst().orElse(null);
	}
}
