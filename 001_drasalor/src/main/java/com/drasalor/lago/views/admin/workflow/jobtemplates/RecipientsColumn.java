/*
 * Defines the fixed columns of the recipients table as shared constants: the recipient name, and
 * whether overdue jobs are set to done. Every column has string type, is visible, and does not
 * need a value to resolve its name. The static getters return either both columns or only the name
 * column.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Fixed columns of the recipients table.
 */

class RecipientsColumn implements IColumn {

    static final RecipientsColumn ID = new RecipientsColumn("RecipientsColumnId",
            CommonStringsResId.CommonStrings_name);

    static final RecipientsColumn AUTO_DEL = new RecipientsColumn("SetOverdueJobsToDone",
            WorkflowAdministrationResId.SetOverdueJobsToDone);

    /**
     * Index 1 matches the position of AUTO_DEL in the array returned by
     * getRecipientsUserAndGroupsColumns.
     */
    static final int AUTO_COMPLETE_COLUMN_INDEX = 1;

    private String id;
    BlockTextId label;

    private RecipientsColumn(String dcID, BlockTextId dcCaption) {
        this.id = dcID;
        this.label = dcCaption;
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

    public static RecipientsColumn[] getRecipientsUserAndGroupsColumns() {
        // A new array is built on each call, so callers may reorder or replace entries without
        // touching the shared constants.
        return new RecipientsColumn[] { ID, AUTO_DEL };
    }

    public static RecipientsColumn[] getRecipientsColumns() {
        return new RecipientsColumn[] { ID };
    }

}
