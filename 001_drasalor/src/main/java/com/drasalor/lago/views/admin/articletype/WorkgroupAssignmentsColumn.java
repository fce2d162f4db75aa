/*
 * Defines three fixed string-typed columns for a workgroup assignment table: an identifying name
 * column, a visible column and an editable column. Each column has an id and a resource text used
 * as its header. values() returns them in that order, which is the order the index constants 1 and
 * 2 for visible and editable rely on.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

class WorkgroupAssignmentsColumn implements IColumn {

    static final WorkgroupAssignmentsColumn ID = new WorkgroupAssignmentsColumn(
            "RecipientsColumnId",
            CommonStringsResId.CommonStrings_name);

    static final WorkgroupAssignmentsColumn VISIBLE = new WorkgroupAssignmentsColumn(
            "VISIBLE",
            TypesResId.VISIBLE);

    static final WorkgroupAssignmentsColumn EDITABLE = new WorkgroupAssignmentsColumn(
            "EDITABLE",
            TypesResId.EDITABLE);

    /**
     * These are positions in the array from values(): 0 is ID, 1 is VISIBLE and 2 is EDITABLE.
     * Reordering values() means these constants must change to match.
     */
    static final int VISIBLE_COLUMN_INDEX = 1;

    static final int EDITABLE_COLUMN_INDEX = 2;

    private String id;

    BlockTextId label;

    private WorkgroupAssignmentsColumn(String id, BlockTextId label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText() {
        return label;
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
        return -1;
    }

    public static WorkgroupAssignmentsColumn[] values() {
        // A new array is built on every call, so a caller that changes the returned array cannot
        // affect what later callers receive.
        return new WorkgroupAssignmentsColumn[] { ID, VISIBLE, EDITABLE };
    }

}
