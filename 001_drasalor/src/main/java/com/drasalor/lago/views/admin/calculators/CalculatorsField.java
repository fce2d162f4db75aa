/*
 * Declares the two calculator edit fields, each with a property id, label resource and length
 * limits, which the edit model reads to build fields and attach length validators.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.resources.enums.CalculatorsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Calculators Edit view field definitions.
 *
 */
public enum CalculatorsField implements IAdminField {
    
    /**
     * The maximum is read from ScrData.getScrFieldLength(2) when the enum is initialized; the
     * minimum is 1.
     */
    NAME("name", CalculatorsViewResId.LabelName, 
            ScrData.getScrFieldLength(2), 1),
    /**
     * No maximum is given for the script, only a minimum of 1.
     */
    SCRIPT("script", CalculatorsViewResId.LabelScript, null, 1);
    
    private final String propId;
    private final BlockTextId resId;
    private final Integer maxLength;
    private final Integer minLength;

    private CalculatorsField(final String propId, final BlockTextId resId,
            final Integer maxLength, final Integer minLength) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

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
        return this.maxLength;
    }

    @Override
    public Integer getMinLength() {
        return this.minLength;
    }
}
