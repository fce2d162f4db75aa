/*
 * Names the three properties of a lock in the editor, pairing each property id string with the
 * text resource for its label; every field reports 0 as both its minimum and maximum length.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.lago.resources.enums.LocksViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum LocksField implements IAdminField {

    TYPE("type", LocksViewResId.FieldType),
    ID("id", LocksViewResId.FieldId),
    USER("user", LocksViewResId.FieldUser);

    private final String propId;
    private final BlockTextId resId;

    LocksField(String propId, BlockTextId resId) {
        this.propId = propId;
        this.resId = resId;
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
        return 0;
    }

    @Override
    public Integer getMinLength() {
        return 0;
    }

}
