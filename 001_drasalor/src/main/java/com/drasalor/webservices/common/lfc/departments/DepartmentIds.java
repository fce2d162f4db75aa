/*
 * Defines the department columns, each with a numeric field index, a resource text used as its
 * default label and a flag for whether it is hidden. Each constant's name is used as both its
 * property id and its column id, so "NAME" identifies the name column. Every column reports the
 * string field type. The field indices do not follow declaration order: WORKGROUPS is declared
 * last but has index 2.
 */
package com.drasalor.webservices.common.lfc.departments;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UsersDlgResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum DepartmentIds implements IColumn, IPropertyId {
    NAME(3, TypesResId.Name, false),
    IMPORT_KEY(4, TypesResId.ImportKey, false),
    COLOR(5, TypesResId.Color, false),
    EXPIRATION_FROM_DATE(6, TypesResId.ValidFrom, false),
    EXPIRATION_TO_DATE(7, TypesResId.ValidTo, false),
    /**
     * The only constant whose invisible flag is true, so isInvisibleDataColumn reports it as a
     * hidden data column.
     */
    WORKGROUPS(2, UsersDlgResId.Workgroups, true)        // not to be displayed directly
    ;

    private int fieldIndex;
    private BlockTextId res;
    private boolean invisible;

    private DepartmentIds(int fieldIndex, BlockTextId res, boolean invisible) {
        this.fieldIndex = fieldIndex;
        this.res = res;
        this.invisible = invisible;
    }


    @Override
    public int getFieldIndex() {
        return fieldIndex;
    }

    @Override
    public String getPropertyId() {
        // String.valueOf on an enum constant gives its name, for example "IMPORT_KEY" for
        // IMPORT_KEY.
        return String.valueOf(this);
    }

    @Override
    public String getId() {
        return getPropertyId();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        // Every column, including the two date columns, is typed as STRING.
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
