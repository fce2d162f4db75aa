/*
 * Lists the columns of the channel table; each constant supplies its display text resource, a
 * visibility flag and the field index used to choose the database column. The single constant NAME
 * is visible, uses field index 2, and its id is the constant name, which ChannelDataLoader turns
 * back into the constant with valueOf.
 */
package com.drasalor.webservices.common.lfc.channel;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum ChannelListIds implements IColumn, IPropertyId {
    NAME(TypeEditResId.TypeEditPropertyDataController_Name, false, 2);

    private BlockTextId res;
    private boolean     invisible;
    private int         fieldIndex;

    private ChannelListIds(BlockTextId res, boolean invisible, int fieldIndex) {
        this.res = res;
        this.invisible = invisible;
        this.fieldIndex = fieldIndex;
    }

    @Override
    public String getPropertyId() {
        // The id is the constant name, e.g. "NAME", so it round-trips through
        // ChannelListIds.valueOf.
        return String.valueOf(this);
    }

    @Override
    public String getId() {
        return getPropertyId();
    }

    @Override
    public int getFieldIndex() {
        return fieldIndex;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        // Every column is typed as a string.
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText() {
        return res;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return invisible;
    }

}
