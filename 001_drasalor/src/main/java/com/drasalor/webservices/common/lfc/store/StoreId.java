/*
 * Defines the four store table columns as enum constants, each carrying its header text resource.
 * Every column reports string type, field index 0 and no hidden data role, and its id and property
 * id are both the constant's name.
 */
package com.drasalor.webservices.common.lfc.store;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum StoreId implements IColumn, IPropertyId
{
    NAME(TypesResId.Name), VALID_FROM(TypesResId.ValidFrom), VALID_TO(TypesResId.ValidTo), CLUSTER(StoreResId.Cluster);

    private final BlockTextId text;

    @NonNullByDefault(false)
    private StoreId(BlockTextId text)
    {
        this.text = text;
    }

    @Override
    public String getPropertyId()
    {
        return getId();
    }

    @Override
    public String getId()
    {
        // String.valueOf on an enum calls toString, which is not overridden here and so yields the
        // constant name, e.g. "VALID_FROM"; getPropertyId reuses this, so both ids always match.
        return String.valueOf(this);
    }

    @Override
    @NonNullByDefault(false)
    public FieldTypeEnum getDefaultType()
    {
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText()
    {
        return text;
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
    public int getFieldIndex() {
        return 0;
    }
}
