package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.lago.model.datasets.LfvData;
import com.drasalor.lago.resources.enums.VolumesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Enum for fields of the LFS volumes edit model
 *
 */
public enum VolumesField implements IAdminField {

    /**
     * The maximum length comes from LfvData for the path field. The minimum of 1 makes an empty
     * path fail the length validator attached in VolumesEditModel.
     */
    PATH("path", VolumesViewResId.LabelPath, LfvData.getLfvFieldLength(3), 1),
    /**
     * This field has no label text and no length limits, so the length validators have nothing to
     * check for it.
     */
    FILE_TYPES("fileTypes", null, null, null),
    ;

    /** Id of the property in the model. */
    private final String propId;
    /** Id of the text for the field name. */
    private final BlockTextId resId;
    /** Maximum length of entered field values. */
    private final Integer maxLength;
    /** Minimum length of entered field values. */
    private final Integer minLength;

    private VolumesField(String propId, BlockTextId resId,
            Integer maxLength, Integer minLength) {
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
