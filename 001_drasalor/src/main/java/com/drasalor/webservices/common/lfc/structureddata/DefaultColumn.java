/*
 * Column definition that simply returns the id, field type, header text id and hidden-data flag
 * given at construction. It never needs a row value to resolve its name, and it reports field
 * index -1.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public class DefaultColumn implements IColumn
{

    private final String columnId;
    private final FieldTypeEnum type;
    private final BlockTextId textId;
    private final boolean invisble;

    public DefaultColumn(String columnId, FieldTypeEnum type, BlockTextId textId, boolean invisble)
    {
        super();
        this.columnId = columnId;
        this.type = type;
        this.textId = textId;
        this.invisble = invisble;
    }

    @Override
    public String getId()
    {
        return columnId;
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
        return type;
    }

    @Override
    public BlockTextId getDefaultText()
    {
        return textId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn()
    {
        return invisble;
    }

    @Override
    public int getFieldIndex()
    {
        return -1;
    }
}
