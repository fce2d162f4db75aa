/*
 * Defines the columns of the report parameter list, each paired with a label text resource and a
 * filter/sort field type. getColumnForSortField maps a numeric index back to a column by comparing
 * it with each constant's ordinal.
 */
package com.drasalor.lago.views.admin.report.parameter;

import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum ReportParametersListColumnEnum {
    NAME(ReportsListResId.Column_Name, FieldTypeEnum.STRING),
    TYPE(ReportsListResId.Column_Type, FieldTypeEnum.STRING),
    KIND(ReportsListResId.Column_Kind, FieldTypeEnum.STRING),
    USAGE(ReportsListResId.Column_Usage, FieldTypeEnum.STRING);

    /**
     * Cached once, because values() returns a new array on each call.
     */
    static public final ReportParametersListColumnEnum[] valuesArr = ReportParametersListColumnEnum.values();

    private final BlockTextId resource;
    private FieldTypeEnum fieldType;

    private ReportParametersListColumnEnum(final BlockTextId name, FieldTypeEnum fieldType) {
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
     * Returns the constant with the matching ordinal, so 2 gives KIND; values below 0 or above 3
     * give null. Reordering the constants changes which column an index selects.
     */
    public static ReportParametersListColumnEnum getColumnForSortField(final int ordinal) {
        ReportParametersListColumnEnum retval = null;
        for (ReportParametersListColumnEnum column : ReportParametersListColumnEnum.valuesArr) {
            if (column.ordinal() == ordinal) {
                retval = column;
                break;
            }
        }
        return retval;
    }

}
