/*
 * Lists the columns of the project-variant-type properties table, each tied to its header text id.
 * Every column reports the same fixed settings: string field type, visible, no variable name
 * resolution, and -1 for both width and field index. Only the id and the text differ between
 * columns.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.lago.resources.enums.ProjectVariantTypePropertiesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ProjectVariantTypePropertiesColumnEnum implements IAdminColumn {

	NUMBER ( ProjectVariantTypePropertiesListResId.ColumnNumber ),
	NAME ( ProjectVariantTypePropertiesListResId.ColumnName ) ,
	TYPE( ProjectVariantTypePropertiesListResId.ColumnType ) ,
	LENGTH (ProjectVariantTypePropertiesListResId.ColumnLength) ,
	EDITABLE( ProjectVariantTypePropertiesListResId.ColumnEditable ) ,
	NOT_EMPTY( ProjectVariantTypePropertiesListResId.ColumnNotEmpty ) ,
	PRIVILEGED( ProjectVariantTypePropertiesListResId.ColumnPrivileged) ,
	PLACEHOLDER ( ProjectVariantTypePropertiesListResId.ColumnPlaceholder ) ,
	TEXT_CHUNK( ProjectVariantTypePropertiesListResId.ColumnTextChunk) ,
	MOBILE( ProjectVariantTypePropertiesListResId.ColumnExportForLagoMobile) ,
	EDIT_IN_TRANSL( ProjectVariantTypePropertiesListResId.ColumnEditableInTranslation) ,
	INDEXABLE( ProjectVariantTypePropertiesListResId.ColumnIndexable ),
	
	CREATE_HEAD_VARIANT_IF_DIFFERS ( ProjectVariantTypePropertiesListResId.CreateHeadVariantIfDiffers ),
	HIDE_DURING_EXPORT ( ProjectVariantTypePropertiesListResId.HideDuringExport );
	
	/**
	 * The id is the constant name, so renaming a constant changes the id that getEnum matches
	 * against.
	 */
	public final String id = name();

	private final BlockTextId textId;
	
	ProjectVariantTypePropertiesColumnEnum(
		BlockTextId textId ) {
		this.textId = textId;
	}
	
	private static ProjectVariantTypePropertiesColumnEnum [] enums = null;
	/**
	 * Copies values() once into a static array, then scans it linearly. An unknown or null id
	 * returns null rather than throwing.
	 */
	public static ProjectVariantTypePropertiesColumnEnum getEnum( String id ) {
		if ( enums == null )
			enums = values();
	
		for ( int i =0; i < enums.length; i++ )
			if ( enums[ i ].id.equals( id ) )
				return enums[ i ];
		return null;
	}

	@Override
	public String getId () {
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType () {
		// STRING for every column, including NUMBER.
		return FieldTypeEnum.STRING;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution () {
		return false;
	}

	@Override
	public BlockTextId getDefaultText () {
		return textId;
	}

	@Override
	public boolean isInvisibleDataColumn () {
		return false;
	}

	@Override
	public int getColumnWidth () {
		return -1;
	}

	@Override
	public int getFieldIndex () {
		return -1;
	}

}
