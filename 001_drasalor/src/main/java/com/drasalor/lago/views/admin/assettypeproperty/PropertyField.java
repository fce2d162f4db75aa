/*
 * Lists the fields of the property edit form, each tying a property id to a label resource and
 * optional length bounds. Only NAME has bounds: a maximum taken from
 * `BftData.getBftFieldLength(1)` and a minimum of 1. Every other field passes null for both
 * bounds, so no limit is set for it here.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.resources.enums.AssetTypePropertiesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum PropertyField implements IAdminField {
    /**
     * The maximum is computed once, when the enum is initialized, and the minimum of 1 keeps the
     * name from being empty.
     */
    NAME("name", AssetTypePropertiesViewResId.LabelName, BftData.getBftFieldLength(1), 1),
    TYPE("type", AssetTypePropertiesViewResId.LabelType, null, null),
    LENGTH("length", AssetTypePropertiesViewResId.LabelLength, null, null),
    EDITABLE("editable", AssetTypePropertiesViewResId.LabelEditable, null, null),
    NOT_EMPTY("notempty", AssetTypePropertiesViewResId.LabelNotEmpty, null, null),
    PRIVILEGED("privileged", AssetTypePropertiesViewResId.LabelPrivileged, null, null),
    PLACEHOLDER("placeholder", AssetTypePropertiesViewResId.LabelPlaceholder, null, null),
    /**
     * The asset types to which the property is assigned; it has no length bounds.
     */
    ASSET_TYPES("assetTypes", AssetTypePropertiesViewResId.LabelAssetTypes, null, null)
    ;

    private final String propId;
    private final BlockTextId resId;
    /**
     * Null means no upper bound for this field.
     */
    private final Integer maxLength;
    /**
     * Null means no lower bound for this field.
     */
    private final Integer minLength;

    private PropertyField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
