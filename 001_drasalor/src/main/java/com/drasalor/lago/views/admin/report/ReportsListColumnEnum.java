/*
 * Defines the columns of the report list, pairing each column with a text resource for its label
 * and a field type from the filter/sort field types. getColumnForSortField turns a numeric index
 * back into a column by matching it against each constant's ordinal.
 */
package com.drasalor.lago.views.admin.report;

import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum ReportsListColumnEnum{
    NAME(ReportsListResId.Column_Name, FieldTypeEnum.STRING),
    NUMBER(ReportsListResId.Column_Number, FieldTypeEnum.INTEGER),
    DESCRIPTION(ReportsListResId.Column_Description, FieldTypeEnum.STRING),
    TYPE(ReportsListResId.Column_Type, FieldTypeEnum.STRING),
    FILE_UPLOADED(ReportsListResId.Column_FileUploaded, FieldTypeEnum.STRING);

    /**
     * Cached once, because values() returns a new array on each call.
     */
    static public final ReportsListColumnEnum[] valuesArr = ReportsListColumnEnum.values();

    private final BlockTextId resource;
    private FieldTypeEnum fieldType;

    private ReportsListColumnEnum (final BlockTextId name, FieldTypeEnum  fieldType) {
        this.resource = name;
        this.fieldType = fieldType;
    }

    public BlockTextId getResource() {
        return resource;
    }

    public FieldTypeEnum getFieldType() {
        return fieldType;
    }

    /**
     * Returns the constant whose ordinal equals the argument, so 1 gives NUMBER and 4 gives
     * FILE_UPLOADED; negative values or values of 5 and above give null. The declaration order
     * above is the mapping, so reordering constants changes which column an index selects.
     */
    public static ReportsListColumnEnum getColumnForSortField(final int ordinal){
        ReportsListColumnEnum retval = null;
        for  ( ReportsListColumnEnum column : ReportsListColumnEnum.valuesArr) {
            if (column.ordinal() == ordinal){
                retval = column;
                break;
            }
        }
        return retval;
    }

}
