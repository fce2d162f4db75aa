/*
 * Defines the four columns of a user-process table. Each column carries its field type, the text
 * id of its header and the index of the record field that holds its value. The constant's name is
 * used as its string id. getEnum turns an incoming column id back into a constant. The data loader
 * reads getFieldIdx to choose which record field to select and sort by.
 */
package com.drasalor.lago.views.monitor.users.enums;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum UserProcessColumnEnum implements IColumn
{
    UserName(FieldTypeEnum.STRING, AdminViewResId.User_UserName, 16),
    ApplicationName(FieldTypeEnum.STRING, MonitorViewResId.Column_applicationName, 1),
    LogonTime(FieldTypeEnum.DATE, MonitorViewResId.Column_logonTime, 7),
    UpdateTime(FieldTypeEnum.DATE, MonitorViewResId.Column_userUpdateTime, 8);

    public final String id;

    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;
    /**
     * Position of the column's field in the process record; the loader passes it to getFieldName,
     * so LogonTime (7) makes its SELECT read field 7 next to key field 0.
     */
    private final int fieldIdx;

    UserProcessColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx)
    {
        this.id = this.name();
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
    }

    /**
     * Scans the cached constants and compares each id with equals, so the match is case-sensitive;
     * an unknown id or a null name returns null, and callers must handle that.
     */
    public static UserProcessColumnEnum getEnum(String name)
    {
        if (enums == null)
        {
            enums = UserProcessColumnEnum.values();
        }
        for (int i = 0 ; i < enums.length ; i++)
        {
            if (enums[i].id.equals(name))
                return enums[i];
        }
        return null;
    }

    /**
     * Filled on the first getEnum call so later lookups reuse one array, since values() returns a
     * new copy on every call.
     */
    private static UserProcessColumnEnum[] enums = null;

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType()
    {
        return fieldType;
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
        return false;
    }

    /**
     * Reports 0 for every column; the per-column index lives only in getFieldIdx.
     */
    @Override
    public int getFieldIndex()
    {
        return 0;
    }

    public int getFieldIdx()
    {
        return fieldIdx;
    }
}
