/*
 * Defines the single NAME column for central configuration trees, typed as a string, with no
 * default text and field index 0.
 */
package com.drasalor.webservices.common.lfc.centralconfig.structured;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum CentralConfigColumns implements IColumn {
    /** name of the level*/
    NAME;

    @Override
    @Nullable
    public String getId() {
        // Yields the constant's name, "NAME", because toString is not overridden.
        return String.valueOf(this);
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    @Nullable
    public BlockTextId getDefaultText() {
        return null;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    @Override
    public int getFieldIndex() {
        // Index 0, as NAME is the only column.
        return 0;
    }
}
