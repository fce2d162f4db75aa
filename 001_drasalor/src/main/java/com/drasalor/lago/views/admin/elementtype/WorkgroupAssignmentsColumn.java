/*
 * Defines three fixed table columns: a name column plus VISIBLE and EDITABLE, each with a stable
 * string id and a localized header text. Every column reports the STRING type, no variable name
 * resolution, visible data and field index -1.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

class WorkgroupAssignmentsColumn implements IColumn
{
	/**
	 * The constants behave like a small enum. values() returns them in declaration order, which
	 * VISIBLE_COLUMN_INDEX and EDITABLE_COLUMN_INDEX depend on.
	 */
	static final WorkgroupAssignmentsColumn ID = new WorkgroupAssignmentsColumn("RecipientsColumnId", CommonStringsResId.CommonStrings_name);
    static final WorkgroupAssignmentsColumn VISIBLE = new WorkgroupAssignmentsColumn("VISIBLE", TypesResId.VISIBLE);
    static final WorkgroupAssignmentsColumn EDITABLE = new WorkgroupAssignmentsColumn("EDITABLE", TypesResId.EDITABLE);
    /**
     * These must match the positions in values(): ID is 0, VISIBLE is 1, EDITABLE is 2. Reordering
     * that array without updating these breaks lookups by index.
     */
    static final int VISIBLE_COLUMN_INDEX = 1;
    static final int EDITABLE_COLUMN_INDEX = 2;

	private String id;
	BlockTextId label;

    private WorkgroupAssignmentsColumn(final String id, final BlockTextId label)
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
	 * Builds a new array on each call, so callers may change it without touching the constants.
	 */
	public static WorkgroupAssignmentsColumn[] values()
	{
	   return new WorkgroupAssignmentsColumn[] {ID, VISIBLE, EDITABLE};
	}
}
