package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * The Enum PlacementRulesField is the property Id which represent the property,
 * respectively the element inside the brixx field in PlacementRulesEditModel
 * {@link PlacementRulesEditModel}
 */
public enum PlacementRulesField implements IAdminField {

    /**
     * The maximum length comes from the same field index 2 that PlacementRulesEditModel reads via
     * PruData.FIELDINFO[2]. That model also enforces a minimum of 3 characters on the name.
     */
    NAME("name", PlacementRulesViewResId.LabelName, PruData.getPruFieldLength(2), 1),  //$NON-NLS-1$ 
    /**
     * Scripts are limited to 10000 characters.
     */
    CONTENT("script", PlacementRulesViewResId.LabelRuleContent, 10000, 1); //$NON-NLS-1$

    /**
     * Instantiates a new placement rules field.
     *
     * @param propId the propId
     * @param resId the resId
     * @param maxLength the max length
     * @param minLength the min length
     */
    private PlacementRulesField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    private final String propId;

    private final BlockTextId resId;

    private final Integer maxLength;
    private final Integer minLength;
    
    @Override
    public String getPropertyId() {
        return this.propId;
    }

    @Override
    public BlockTextId getResId() {
        return this.resId;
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
