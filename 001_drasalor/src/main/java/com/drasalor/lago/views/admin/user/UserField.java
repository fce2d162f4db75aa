/*
 * Lists the editable properties of a user, each with a property id, a label text id and optional
 * maximum and minimum lengths, exposed through IAdminField. The maximum lengths of the text fields
 * come from BnuData.getBnuFieldLength, indexed by field position. The two password fields have a
 * minimum of 1 and no maximum. Flags, weekdays, assignments, authority type and system user carry
 * no lengths. The five assignment entries have no label id, so getResId returns null for them.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.Dialogs2ResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum UserField implements IAdminField {
    /**
     * Uses field indices 0, 1, 3, 4, 5 and 6. Name, full name, phone and email use the same
     * indices as the fieldIdx values in UserColumnEnum. The lengths are computed once, when the
     * enum class is initialized.
     */
    USER_NAME("userName", AdminViewResId.User_UserName, BnuData.getBnuFieldLength(0), null),
    /**
     * The label is borrowed from the login dialog texts. A minimum length of 1 makes an empty
     * password too short.
     */
    PASSWORD("password", Dialogs2ResId.LoginDialog_label_password, null, 1),
    PASSWORD_REPEAT("passwordRepeat", AdminViewResId.User_PasswordRepeat, null, 1),
    FULL_NAME("fullName", AdminViewResId.User_FullName, BnuData.getBnuFieldLength(1), null),
    PHONE("phone", AdminViewResId.User_Phone, BnuData.getBnuFieldLength(3), null),
    ADDRESS("address", AdminViewResId.User_Address, BnuData.getBnuFieldLength(4), null),
    EMAIL("email", CommonStringsResId.CommonStrings_email, BnuData.getBnuFieldLength(5), null),
    INFO("info", AdminViewResId.User_Notes, BnuData.getBnuFieldLength(6), null),
    LOCKED("locked", AdminViewResId.User_Locked, null, null),
    MONDAY("monday", CommonStringsResId.CommonStrings_Monday, null, null),
    TUESDAY("tuesday", CommonStringsResId.CommonStrings_Tuesday, null, null),
    WEDNESDAY("wednesday", CommonStringsResId.CommonStrings_Wednesday, null, null),
    THURSDAY("thursday", CommonStringsResId.CommonStrings_Thursday, null, null),
    FRIDAY("friday", CommonStringsResId.CommonStrings_Friday, null, null),
    SATURDAY("saturday", CommonStringsResId.CommonStrings_Saturday, null, null),
    SUNDAY("sunday", CommonStringsResId.CommonStrings_Sunday, null, null),
    /**
     * No label text id. Callers that build labels from getResId must handle null for these
     * entries.
     */
    ROLE_ASSIGNMENTS("roleassignments", null, null, null),
    CLUSTER_ASSIGNMENTS("clusterassignments", null, null, null),
    PROJECTTYPE_ASSIGNMENTS("projecttypeassignments", null, null, null),
    VARIANTTYPE_ASSIGNMENTS("varianttypeassignments", null, null, null),
    WORKGROUP_ASSIGNMENTS("workgroupassignments", null, null, null),
    AUTHORITY_TYPE("authorityType", AdminViewResId.AuthorityType_Label, null, null),
    SYSTEM_USER("systemUser", AdminViewResId.User_systemUser, null, null);

    private final String propId;
    private final BlockTextId resId;
    /**
     * Boxed so that a missing length is null. Callers unboxing to int without a null check would
     * throw NullPointerException.
     */
    private final Integer maxLength, minLength;

    /**
     * The argument order is maximum then minimum, so PASSWORD(null, 1) means no maximum and a
     * minimum of 1.
     */
    UserField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
