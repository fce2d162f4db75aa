/*
 * Defines the three string columns of the workgroup assignment table: the workgroup name, visible
 * and editable, each with a column id and a label text. The values method returns them in the
 * order used for each row's column data array, and the two index constants give the positions of
 * the visible and editable entries in that array.
 */
package com.drasalor.lago.lfc.interaction.admin.propcategory;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

//columns of the workgroup assignment table in the properties editor
/*
 column order matches the column data of the rows
 */

class WorkgroupAssignmentsColumn implements IColumn {

    /**
     * Carries the workgroup name, which sits at index 0 of each row's column data, under the
     * common name label.
     */
    static final WorkgroupAssignmentsColumn ID = new WorkgroupAssignmentsColumn("RecipientsColumnId", CommonStringsResId.CommonStrings_name);
    static final WorkgroupAssignmentsColumn VISIBLE = new WorkgroupAssignmentsColumn("VISIBLE", TypesResId.VISIBLE);
    static final WorkgroupAssignmentsColumn EDITABLE = new WorkgroupAssignmentsColumn("EDITABLE", TypesResId.EDITABLE);

    /**
     * Must agree with the position of each entry in values() and in the row arrays built for the
     * table.
     */
    static final int VISIBLE_COLUMN_INDEX = 1;
    static final int EDITABLE_COLUMN_INDEX = 2;

    private String id;
    /**
     * Read directly by the table builder in the same package when adding columns.
     */
    BlockTextId label;


    private WorkgroupAssignmentsColumn(String id, BlockTextId label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String getId() {
        return id;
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

    /**
     * Returns a new array on each call; its order must match the column data arrays, so adding a
     * column means extending both.
     */
    public static WorkgroupAssignmentsColumn[] values(){
        return new WorkgroupAssignmentsColumn[]{ID,VISIBLE,EDITABLE};
    }

}
