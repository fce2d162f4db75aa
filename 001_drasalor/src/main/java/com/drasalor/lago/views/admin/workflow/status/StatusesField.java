package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.resources.enums.StatusesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Enumeration of the status editor fields. 
 */
public enum StatusesField implements IAdminField {
    /**
     * Name of the status. 
     */
    NAME ("status_name",  //$NON-NLS-1$
          StatusesViewResId.LabelName, 
          StaData.getStaFieldLength(3), 
          1), 
    /**
     * Color of the status. 
     */
    COLOR("status_color", //$NON-NLS-1$
          StatusesViewResId.LabelColor,
          null, null),
    /**
     * Table for permissions of the status.
     */
    PERMISSIONS("status_permissions", null, null, null),
    /**
     * Table for roles of the status.
     */
    ROLES("status_roles", null, null, null),
    /**
     * Table for job settings of the status.
     */
    JOBS("status_jobs", null, null, null);
    
    
    /**
     * Property ID that links the field to its property data in the editor.
     */
    private final String propId;
    private final BlockTextId resId;
    /**
     * A null max or min length means the field gets no length check.
     */
    private final Integer maxLength;
    private final Integer minLength;
    
    /**
     * NAME requires at least one character and at most the status data field length; the table
     * fields have no label or limits.
     */
    StatusesField(final String paramPropId, 
                  final BlockTextId paramResId, 
                  final Integer paramMaxLength, 
                  final Integer paramMinLength) {
        propId    = paramPropId;
        resId     = paramResId;
        maxLength = paramMaxLength;
        minLength = paramMinLength;
    }

    
    @Override
    public String getPropertyId() {
        return propId;
    }

    @Override
    public BlockTextId getResId() {
        return resId;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }
    
    @Override
    public Integer getMinLength() {
        return minLength;
    }
}
