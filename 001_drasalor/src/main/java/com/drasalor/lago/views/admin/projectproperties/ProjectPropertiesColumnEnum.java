/*
 * Lists the columns of the project properties table, each tied to the resource text for its
 * header. Every column reports the string field type and -1 for width and field index. Its id is
 * the constant's name, which getEnum maps back to the constant.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.lago.resources.enums.ProjectPropertiesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/* package */ enum ProjectPropertiesColumnEnum implements IAdminColumn {
	NUMBER(ProjectPropertiesListResId.ColumnNumber),
	NAME(ProjectPropertiesListResId.ColumnName),
	TYPE(ProjectPropertiesListResId.ColumnType),
	LENGTH(ProjectPropertiesListResId.ColumnLength),
	EDITABLE(ProjectPropertiesListResId.ColumnEditable),
	NOT_EMPTY(ProjectPropertiesListResId.ColumnNotEmpty),
	PRIVILEGED(ProjectPropertiesListResId.ColumnPrivileged),
	PLACEHOLDER(ProjectPropertiesListResId.ColumnPlaceholder),
	TEXT_CHUNK(ProjectPropertiesListResId.ColumnTextChunk),
	MOBILE(ProjectPropertiesListResId.ColumnExportForLagoMobile),
	EDIT_IN_TRANSL(ProjectPropertiesListResId.ColumnEditableInTranslation),
	INDEXABLE(ProjectPropertiesListResId.ColumnIndexable),
	
	CREATE_HEAD_VARIANT_IF_DIFFERS(ProjectPropertiesListResId.CreateHeadVariantIfDiffers),
	HIDE_DURING_EXPORT(ProjectPropertiesListResId.HideDuringExport);

	public final String id;
	private final BlockTextId textId;
	/**
	 * Filled lazily from values() on the first getEnum call and reused after that.
	 */
	private static ProjectPropertiesColumnEnum[] enums = null;

	private ProjectPropertiesColumnEnum(BlockTextId textId) {
		// The id equals the constant name, for example "NOT_EMPTY", so ids are unique and match
		// what getEnum looks up.
		this.id = super.name();
		this.textId = textId;
	}

	/**
	 * Linear search by id; returns null when no column has that id, which includes a null id.
	 */
	public static ProjectPropertiesColumnEnum getEnum(String id) {
		if (enums == null) {
			enums = values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].id.equals(id)) {
				return enums[i];
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public BlockTextId getDefaultText() {
		return this.textId;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public int getColumnWidth() {
		return -1;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}
	
	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

}
