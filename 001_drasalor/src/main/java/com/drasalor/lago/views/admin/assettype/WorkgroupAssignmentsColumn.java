/*
 * Defines a fixed set of three column descriptors for a workgroup assignment table. Each pairs a
 * string id with a resource text label and reports string type, no variable name resolution and a
 * visible data column.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/** Columns usable with the structured data loader.
  *
  */
class WorkgroupAssignmentsColumn implements IColumn
{
    static final WorkgroupAssignmentsColumn ID = new WorkgroupAssignmentsColumn("RecipientsColumnId", CommonStringsResId.CommonStrings_name);
    static final WorkgroupAssignmentsColumn VISIBLE = new WorkgroupAssignmentsColumn("VISIBLE", TypesResId.VISIBLE);
    static final WorkgroupAssignmentsColumn EDITABLE = new WorkgroupAssignmentsColumn("EDITABLE", TypesResId.EDITABLE);

    /**
     * These indexes match the positions of VISIBLE and EDITABLE in the array that values()
     * returns, so a change to that order must be mirrored here.
     */
    static final int VISIBLE_COLUMN_INDEX = 1;
    static final int EDITABLE_COLUMN_INDEX = 2;

    private String id;
    BlockTextId label;

    /**
     * Private so the three static constants stay the only instances.
     */
    private WorkgroupAssignmentsColumn(String id, BlockTextId label)
    {
        this.id = id;
        this.label = label;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText()
    {
        return label;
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
	public int getFieldIndex()
	{
		return -1;
	}
	
	/**
	 * Builds a fresh array on each call, in the order ID, VISIBLE, EDITABLE, so a caller may alter
	 * it without touching the constants.
	 */
	public static WorkgroupAssignmentsColumn[] values()
	{
		return new WorkgroupAssignmentsColumn[] {ID, VISIBLE, EDITABLE};
	}
}
