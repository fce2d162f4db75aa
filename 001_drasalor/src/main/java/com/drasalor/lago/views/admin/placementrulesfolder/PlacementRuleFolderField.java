/*
 * Describes the one editable property of the folder edit form. It holds the property id, label
 * resource and length bounds, which the edit model reads through the IAdminField getters when it
 * creates the name property and attaches length validators.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum PlacementRuleFolderField implements IAdminField {
    /**
     * The maximum length comes from HirData's field length for index 3, and the minimum is 1
     * character.
     */
    NAME("name", PlacementRulesViewResId.LabelName,
            HirData.getHirFieldLength(3), 1);
    

    private final String propId;
    private final BlockTextId resId;
    private final Integer maxLength;
    private final Integer minLength;

    private PlacementRuleFolderField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    public String getPropertyId() {
        return propId;
    }

    public BlockTextId getResId() {
        return resId;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

}
