/*
 * Describes a price property column. It has a caller-supplied id, a field type resolved from its
 * numeric id, and a changeable property key. It has no default header text. It is always visible
 * and uses field index 0.
 */
package com.drasalor.webservices.common.lfc.property2.generic.table;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public class PricePropertyTableColumn implements IColumn {

    private String id;
    private FieldTypeEnum defaultType = FieldTypeEnum.STRING;
    private int ptyKeyI;

    public PricePropertyTableColumn(String id, short fieldTypeId, int ptyKeyI) {
        this.id = id;
        // The short id is mapped through FieldTypeEnum.getEnum and replaces the STRING initial
        // value.
        this.defaultType = FieldTypeEnum.getEnum(fieldTypeId);
        this.ptyKeyI = ptyKeyI;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return defaultType;
    }

    @Override
    public BlockTextId getDefaultText() {
        // Returns null because the column has no resource text.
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
        return 0;
    }

    public int getPtyKey() {
        return ptyKeyI;
    }

    public void setPtyKey(int ptyKeyI) {
        this.ptyKeyI = ptyKeyI;
    }
}
