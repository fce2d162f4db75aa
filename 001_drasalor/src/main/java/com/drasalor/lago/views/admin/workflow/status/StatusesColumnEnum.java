/*
 * Defines the columns of the statuses list, each with a text resource and a presentation type, and
 * maps column ids back to constants. Every column reports STRING as its default type, auto width
 * and no field index. getSortingColumns picks the columns shown in the sort dialog.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.lago.resources.enums.StatusesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.PresentationTypeEnum;

import java.util.Arrays;
import java.util.List;

public enum StatusesColumnEnum implements IAdminColumn {
    NUMBER(StatusesListResId.ColumnStatusNumber, PresentationTypeEnum.TEXT),
    NAME(StatusesListResId.ColumnStatusName, PresentationTypeEnum.TEXT),
    COLOR(StatusesListResId.ColumnStatusColor, PresentationTypeEnum.COLOR),
    ASSIGNED_PERMISSIONS(StatusesListResId.ColumnStatusAssignedPermissions,PresentationTypeEnum.TEXT), 
    ASSIGNED_ROLES(StatusesListResId.ColumnStatusAssignedRoles,PresentationTypeEnum.TEXT), 
    ASSIGNED_AUTOMAT_JOBS(StatusesListResId.ColumnStatusAssignedAutomatJobs,PresentationTypeEnum.TEXT),

    ;
    
    /**
     * Always equal to name(), so NAME has the id "NAME".
     */
    public final String id;
    private final BlockTextId textId;
    /**
     * Lazily filled copy of values(), built on the first getEnum call and reused afterwards.
     */
    private static StatusesColumnEnum[] enums = null;
    private final PresentationTypeEnum presentationType;

    private StatusesColumnEnum(BlockTextId textId, PresentationTypeEnum presentationType) {
        id = name();
        this.textId = textId;
        this.presentationType = presentationType;
    }
    
    public static StatusesColumnEnum getEnum(String id)
    {
        // Linear, case-sensitive lookup by id: getEnum("COLOR") returns COLOR, while an unknown
        // id, "color" or null returns null.
        if(enums==null)
            enums = values();
        for(int i = 0 ; i < enums.length ; i++)
        {
            if (enums[i].id.equals(id))
                return enums[i];
        }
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
        // Reported for every column, COLOR included.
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
        return false;
    }
    @Override
    public int getColumnWidth()
    {
        // AUTO size
        return -1;
    }
    @Override
    public int getFieldIndex()
    {
        return -1;
    }
    @Override
    public PresentationTypeEnum getPresentationType()
    {
        return presentationType;
    }

	public static List<StatusesColumnEnum> getSortingColumns() {
		// Arrays.asList gives a new fixed-size list on each call, so callers cannot add or remove
		// entries. Its order, NUMBER then NAME, is the column order of the sort table.
		return Arrays.asList(NUMBER, NAME);
	}
}
