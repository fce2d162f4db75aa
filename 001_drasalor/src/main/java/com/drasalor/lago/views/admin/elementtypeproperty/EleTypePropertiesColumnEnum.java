/*
 * Lists the fourteen columns of the element property type admin table, each tied to a localized
 * header text. getEnum maps a column id back to its constant. All columns report the STRING type,
 * width -1 and field index -1.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.lago.resources.enums.ElementTypePropertiesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum EleTypePropertiesColumnEnum implements IAdminColumn
{
    NUMBER(ElementTypePropertiesListResId.ColumnNumber),
    NAME(ElementTypePropertiesListResId.ColumnName),
	
	TYPE(ElementTypePropertiesListResId.ColumnType),
	
	LENGTH(ElementTypePropertiesListResId.ColumnLength),
	
	EDITABLE(ElementTypePropertiesListResId.ColumnEditable),
	NOT_EMPTY(ElementTypePropertiesListResId.ColumnNotEmpty),
	PRIVILEGED(ElementTypePropertiesListResId.ColumnPrivileged),
	
	PLACEHOLDER(ElementTypePropertiesListResId.ColumnPlaceholder),
	TEXT_CHUNK(ElementTypePropertiesListResId.ColumnTextChunk),
	MOBILE(ElementTypePropertiesListResId.ColumnExportForLagoMobile),
	
	EDIT_IN_TRANSL(ElementTypePropertiesListResId.ColumnEditableInTranslation),
	INDEXABLE(ElementTypePropertiesListResId.ColumnIndexable),
	
	CREATE_HEAD_VARIANT_IF_DIFFERS(ElementTypePropertiesListResId.CreateHeadVariantIfDiffers),
	HIDE_DURING_EXPORT(ElementTypePropertiesListResId.HideDuringExport);
	
	public final String id;
	private final BlockTextId textId;
	
	private EleTypePropertiesColumnEnum(BlockTextId textId)
	{
		// The id is always the constant name, so getEnum("NAME") returns NAME, and renaming a
		// constant changes its id.
		id = this.name();
		this.textId = textId;
	}
	
	/**
	 * Filled from values() the first time getEnum is called and reused after that. Later calls
	 * scan this shared array and never copy it again.
	 */
	static private EleTypePropertiesColumnEnum[] enums = null;
	
	public static EleTypePropertiesColumnEnum getEnum(String id)
	{
		if(enums == null)
			enums =values();
		
		for (int i = 0; i < enums.length; i++)
			if(enums[i].id.equals(id))
				return enums[i];
		
		// Returned when nothing matches, including for a null id, since equals(null) is false for
		// every constant.
		return null;
	}
	
	public String getId()
	{
		return id;
	}

	public FieldTypeEnum getDefaultType() 
	{
		return FieldTypeEnum.STRING;
	}

	public BlockTextId getDefaultText()
	{
		return textId;
	}

	public boolean isValueNeededForVariableColumnNameResolution() 
	{
		return false;
	}

	public boolean isInvisibleDataColumn() 
	{
		return false;
	}

	/**
	 * Every column reports -1 here, the same value used for the field index.
	 */
	public int getColumnWidth() 
	{
		return -1;
	}

	public int getFieldIndex()
	{
		return -1;
	}
}
