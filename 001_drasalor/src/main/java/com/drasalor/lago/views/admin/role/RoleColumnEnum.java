/*
 * Describes the columns of the role admin table; its single constant Name supplies a string field
 * type, the role-name caption and field index 1 through the IAdminColumn getters. getEnum maps a
 * column id back to its constant.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum RoleColumnEnum implements IAdminColumn
{
    Name(FieldTypeEnum.STRING, AdminViewResId.UserRole_Name, 1);
    
    /**
     * Column id equals the constant's name, so getEnum and RoleColumnEnum.valueOf accept the same
     * strings, e.g. "Name".
     */
    public final String id = name();
    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;
    private final int fieldIdx;
    /**
     * Filled with values() on the first getEnum call and reused afterwards.
     */
    private static  RoleColumnEnum[] enums = null;
    
    private RoleColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx) {
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
    }
    
    /**
     * Linear search by id; returns null rather than throwing for an unknown or null name.
     */
    public static RoleColumnEnum getEnum(String name)
    {
        if(enums == null)
            enums =  RoleColumnEnum.values();
        
        for(int i = 0; i < enums.length; i++) {
            if(enums[i].id.equals(name))
                return enums[i];
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
    }

    @Override
    public BlockTextId getDefaultText() {
        return textId;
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
    public int getColumnWidth() {
        return -1;
    }

    @Override
    public int getFieldIndex() {
        return fieldIdx;
    }

}
