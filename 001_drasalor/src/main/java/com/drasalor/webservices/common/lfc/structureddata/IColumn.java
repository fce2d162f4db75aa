package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * Column definitions for a property table.
 */
public interface IColumn
{
    /**
     * @see Object#toString()
     */
    String getId();

    /**
     * StoreId always returns STRING here.
     */
    FieldTypeEnum getDefaultType();

    BlockTextId getDefaultText();

    boolean isValueNeededForVariableColumnNameResolution();

    /**
     * set id for Column, which is used to collect the values for all relevant data columns
     *
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.StructuredSelectPropertyData#VALUE_COLUMN_ID for details
     *
     * @return true if data is to be collected to this column
     */
    boolean isInvisibleDataColumn();

    /**
     * StoreId always returns 0 and DefaultColumn always returns -1.
     */
    int getFieldIndex();
    /**
     * @return WEB: the presentation type,  AWT: ignored
     */
    default PresentationTypeEnum getPresentationType()
    {
        // Columns that do not override this are shown as text.
        return PresentationTypeEnum.TEXT;
    }

    /**
     * @return WEB: the field name,  AWT: ignored
     */
    default String getFieldName()
    {
        // The default field name is empty.
        return "";
    }
}
