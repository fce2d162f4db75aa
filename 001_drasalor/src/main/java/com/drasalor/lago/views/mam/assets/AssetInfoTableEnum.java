/*
 * Defines the four columns of the asset import table, with field ids 1 to 4 in declaration order.
 * These match the order of the row data built for uploaded files. Each column exposes its id as a
 * string, a field type and a text resource. The static helpers look up a column by field id or
 * turn a field id into its array position.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.lago.resources.enums.ImageServerResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Enum representing the columns of the asset import table.
 *
 */
public enum AssetInfoTableEnum implements IColumn
{
    /** Name */
    NAME(1, FieldTypeEnum.STRING, ImageServerResId.ImageServer_assetFileName),
    /** Type */
    TYPE(2, FieldTypeEnum.STRING, ImageServerResId.ImageServer_assetFileType),
    /** Last Change */
    CHANGE(3, FieldTypeEnum.STRING, ImageServerResId.ImageServer_assetModificationDate),
    /** Size */
    SIZE(4, FieldTypeEnum.STRING, ImageServerResId.ImageServer_assetFilesize);

    /** field Id */
    private final int fieldId;
    /** BlockTextId */
    private final BlockTextId textResourceId;
    /** FieldType */
    private final FieldTypeEnum fieldType;

    /**
     * Lazily filled cache of values(), so the lookups below do not copy the array on every call.
     */
    private static AssetInfoTableEnum[] enums = null;

    /** constructor */
    private AssetInfoTableEnum(int fieldId, FieldTypeEnum fieldType, final BlockTextId textResourceId)
    {
        this.fieldId = fieldId;
        this.fieldType = fieldType;
        this.textResourceId = textResourceId;
    }

    @Override
    public String getId()
    {
        return String.valueOf(fieldId);
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
        return fieldType;
    }

    @Override
    public BlockTextId getDefaultText()
    {
        return textResourceId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn()
    {
        return false;
    }

    @Override
    public int getFieldIndex()
    {
        // This is the 1-based field id, not the position that getIndexByFieldId returns.
        return fieldId;
    }

    /**
     * Returns the enum by the given Sortfield
     *
     * @param sortFieldId
     *
     * @return the enum
     */
    public static AssetInfoTableEnum getEnumBySortField(int sortFieldId)
    {
        if (enums == null)
        {
            enums = AssetInfoTableEnum.values();
        }
        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].fieldId == sortFieldId)
            {
                return enums[i];
            }
        }
        // Unknown ids give null.
        return null;
    }

    public static int getIndexByFieldId(int fieldId)
    {
        if (enums == null)
        {
            enums = AssetInfoTableEnum.values();
        }
        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].fieldId == fieldId)
            {
                // Position in declaration order: field id 3 gives index 2 (CHANGE), and an unknown
                // id gives -1.
                return i;
            }
        }
        return -1;
    }
}
