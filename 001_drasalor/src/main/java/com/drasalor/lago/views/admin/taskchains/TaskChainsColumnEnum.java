/*
 * Defines the columns of the task chains admin list, at present only NAME, each a string column
 * whose id is the constant's name and whose header text comes from a resource id.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.lago.resources.enums.TaskChainsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum TaskChainsColumnEnum implements IAdminColumn
{
    NAME(TaskChainsListResId.ColumnName);

    public final String id = name();
    private final BlockTextId textId;
    /**
     * Filled with values() on the first lookup, then shared by all later calls.
     */
    private static TaskChainsColumnEnum[] enums = null;
    /**
     * The flag lives on the shared enum constant, so setting it changes the column for every user
     * of NAME.
     */
    private boolean invisible = false;

    private TaskChainsColumnEnum(BlockTextId textId)
    {
        this.textId = textId;
    }

    public static TaskChainsColumnEnum getEnum(String id)
    {
        if (enums == null)
        {
            enums = values();
        }

        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].id.equals(id))
            {
                return enums[i];
            }
        }

        // An unknown id returns null, and so does a null id, because String.equals never matches
        // null.
        return null;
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
        return textId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution()
    {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn()
    {
        return invisible;
    }

    public void setInvisibleDataColumn(boolean invisible)
    {
        this.invisible = invisible;
    }

    @Override
    public int getColumnWidth()
    {
        return -1;
    }

    @Override
    public int getFieldIndex()
    {
        return -1;
    }
}
