/*
 * Maps each editable cluster property to the property id string, the label resource and the
 * optional minimum and maximum lengths that admin code reads through IAdminField.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.resources.enums.ClustersViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Properties of CltData objects as field ids
 */
public enum ClustersField implements IAdminField {

    /**
     * The maximum length is read from CltData.getCltFieldLength(4), and the minimum length is 1.
     */
    NAME ("name", ClustersViewResId.LabelName, CltData.getCltFieldLength(4), 1),
    /**
     * Both length bounds are null, so getMaxLength and getMinLength return null for this entry.
     */
    PROJECT_TYPE ("projecttype", ClustersViewResId.LabelProjectType, null, null);

    ClustersField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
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
    public Integer getMaxLength() {return maxLength;}

    @Override
    public Integer getMinLength() {return minLength;}

    private final String propId;
    private final BlockTextId resId;
    private final Integer maxLength;
    private final Integer minLength;
}
