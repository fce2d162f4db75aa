/*
 * Lists the department properties the edit model handles, each with a property id, a label
 * resource id and optional maximum and minimum lengths. DepartmentsEditModel looks fields up by
 * constant and passes all of them to createAndAttachFieldLengthValidators.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.resources.enums.DepartmentsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Enum containing all properties that can be edited.
 */
public enum DepartmentsField implements IAdminField {

    /**
     * NAME declares a minimum length of 1 and IMPORT_KEY a minimum of 0; both take their maximum
     * from DepData.getDepFieldLength.
     */
    NAME("name", DepartmentsViewResId.LabelName, DepData.getDepFieldLength(3), 1),

    IMPORT_KEY("importKey", DepartmentsViewResId.LabelImportKey, DepData.getDepFieldLength(4), 0),
    /**
     * The remaining fields declare no lengths, and WORKGROUPS and PROPERTIES also have no label
     * resource id.
     */
    COLOR("color", DepartmentsViewResId.LabelColor, null,null),
    VALID_FROM("validFrom", DepartmentsViewResId.LabelValidFrom, null,null),
    VALID_TO("validTo", DepartmentsViewResId.LabelValidTo, null,null),
    WORKGROUPS("workgroups", null, null,null),
    PROPERTIES("properties", null ,null ,null);

    private final String propId;
    private final BlockTextId resId;
    private final Integer maxLength;
    private final Integer minLength;

    DepartmentsField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
