/*
 * Lists the media type properties shared by the column views and the property editor, and ties
 * each one to the resource text for its label. Each constant is both a column and a
 * property-editor id, and its enum name serves as that id. FPO_RESOLUTION, PREVIEW_QUALITY,
 * MIN_RESOLUTION and COPY_IN_PROJECT are integers, and every other constant is a string.
 */
package com.drasalor.webservices.common.lfc.mediatype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum MediaTypeDefs implements IColumn, IPropertyId
{
	NAME( TypesResId.MediaTypeName ),
	ABBREVIATION( TypesResId.MediaTypeAbbreviation ),
	ARCHIVE( TypesResId.MediaTypeArchive ),
	PROTECTED( TypesResId.MediaTypeProtectedType ),
	USE_ORIGINAL( TypesResId.MediaTypeUseOriginal ),
	INDEXABLE( TypesResId.MediaTypeIndexable ),
	FPO_RESOLUTION( TypesResId.MediaTypeFPOResolution ),
	FPO_FORMAT( TypesResId.MediaTypeFPOFormat ),
	PREVIEW_QUALITY( TypesResId.MediaTypeFPOQuality ),
	REQUIRED_DEPTH( TypesResId.MediaTypeColorDepth ),
	FILE_FORMAT( TypesResId.MediaTypeFileFormat ),
	MIN_RESOLUTION( TypesResId.MediaTypeMinimumResolution ),
	COPY_IN_PROJECT( TypesResId.MediaTypeCopyInto ),
	INDEXABLE_ARCHIVE( EditUserFieldResId.IndexableArchive );

	/**
	 * Resource key for the label, which MediaTypeModel turns into text through ResourceMgr for the
	 * current locale.
	 */
	private BlockTextId defaultText ;

	private MediaTypeDefs( BlockTextId res )
	{
		defaultText = res ;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		switch ( this )
		{
		case FPO_RESOLUTION:
		case PREVIEW_QUALITY:
		case MIN_RESOLUTION:
		case COPY_IN_PROJECT:

			return FieldTypeEnum.INTEGER ;

		default:
			return FieldTypeEnum.STRING ;
		}
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return defaultText ;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{
		return false ;
	}

	@Override
	public boolean isInvisibleDataColumn()
	{
		// Depends on declaration order: ordinals 12 and 13 are COPY_IN_PROJECT and
		// INDEXABLE_ARCHIVE, so only these two are invisible. Inserting a constant before them
		// shifts which ones match.
		return ordinal() >= 12 ? true : false ;
	}

	@Override
	public String getPropertyId()
	{
		return toString() ;
	}

	@Override
	public String getId()
	{
		return toString() ;
	}


	/**
	 * This is no regular column ordinal switch; always 0.
	 */
	@Override
	public int getFieldIndex()
	{
		return 0 ;
	}

}
