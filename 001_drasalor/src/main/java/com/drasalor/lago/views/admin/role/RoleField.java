/*
 * Lists the editable role properties with their property ids, caption text and length limits, read
 * by the role editor to create editors and length validators.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum RoleField implements IAdminField 
{
    /**
     * Name takes its maximum length from RolData field 1 and needs at least one character.
     */
    NAME             ("name",             AdminViewResId.UserRole_Name,  RolData.getRolFieldLength(1), 1),
    /**
     * Assignment tables set the caption resource and both length limits to null.
     */
    RIGHT_ASSIGNMENTS("rightassignments", null,                          null,                           null),
    USER_ASSIGNMENTS ("userassignments",  null,                          null,                           null);

    private final String propId;
    private final BlockTextId resId;
    /**
     * Boxed so a property can leave a limit null.
     */
    private final Integer maxLength;
    private final Integer minLength;
    
    private RoleField(String propId, BlockTextId resId, Integer maxLength, Integer minLength)
    {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }
    
    @Override
    public String getPropertyId()
    {
        return propId;
    }

    @Override
    public BlockTextId getResId()
    {
        return resId;
    }

    @Override
    public Integer getMaxLength()
    {
        return maxLength;
    }
    
    @Override
    public Integer getMinLength()
    {
        return minLength;
    }
}
