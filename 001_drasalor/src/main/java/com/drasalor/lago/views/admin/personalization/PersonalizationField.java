/*
 * Lists the editable personalization fields. Each field has a property id, a label resource id and
 * length limits, and the edit model reads these to build and validate its inputs.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.resources.enums.PersonalizationViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum PersonalizationField implements IAdminField {

    /**
     * The maximum length is taken from LsoData, and the minimum of 1 requires at least one
     * character.
     */
    NAME("name", PersonalizationViewResId.ApplicationName, LsoData.getLsoFieldLength(4), 1);

    private final String propId;
    private final BlockTextId resId;
    /**
     * Integer fields, matching the IAdminField getters they are returned from.
     */
    private final Integer maxLength;
    private final Integer minLength;

    PersonalizationField(final String propId, final BlockTextId resId, final Integer maxLength, final Integer minLength){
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
    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public Integer getMinLength() {
        return minLength;
    }
}
