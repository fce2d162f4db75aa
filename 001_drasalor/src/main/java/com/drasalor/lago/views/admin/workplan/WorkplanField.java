/*
 * Lists the fields of the workplan editor, each with a property id, an optional label resource and
 * optional maximum and minimum lengths. Only NAME sets lengths: its maximum is
 * AbpData.getAbpFieldLength(3) and its minimum is 1, while the rest pass null.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * This enum contains the workplan fields
 *
 */
public enum WorkplanField implements IAdminField {
    NAME( "name", CommonStringsResId.CommonStrings_name, AbpData.getAbpFieldLength( 3 ), 1 ),
    PROJECT_TYPE( "catalogType", CommonStringsResId.CommonStrings_catalogType, null, null ), IN_USE( "inuse",
            WorkflowAdminResId.IN_USE, null, null ), DO_NOT_USE_ANYMORE( "donotuseanymore",
                    WorkflowAdminResId.DO_NOT_USE, null, null ),
    /**
     * No label resource; the edit model titles the clusters group from a ConfigurableUiItem
     * instead.
     */
    CLUSTER_ASSIGNMENTS( "clusterassignments", null, null, null );

    /**
     * Ctor.
     *
     * @param propId
     *            the property id
     */
    private WorkplanField( String propId, BlockTextId resId, Integer maxLength, Integer minLength ) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    private final String propId;
    private final BlockTextId resId;
    private final Integer minLength;
    private final Integer maxLength;

    public String getPropertyId() {
        return this.propId;
    }

    public BlockTextId getResId() {
        return this.resId;
    }

    @Override
    public Integer getMaxLength() {
        return this.maxLength;
    }

    @Override
    public Integer getMinLength() {
        return this.minLength;
    }
}
