/*
 * Lists the properties edited on the field definition form. Each constant has a property id, a
 * label resource and optional maximum and minimum lengths, which the IAdminField getters return
 * unchanged. Only UI_NAME sets a maximum, and every minimum is null.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum FieldDefField implements IAdminField {

    /**
     * The maximum comes from FdfData.getFdfFieldLength(4). This is the same index 4 that
     * FieldDefColumnEnum gives the UiName column.
     */
    UI_NAME ("uiName", CommonStringsResId.CommonStrings_name, FdfData.getFdfFieldLength(4), null),
    TYPE ("fieldtype", CommonStringsResId.CommonStrings_type, null, null),

    EDITABLE ("editable", EditUserFieldResId.EditableCheckbox, null, null),
    NOT_EMPTY ("notEmpty", EditUserFieldResId.NotEmptyCheckbox, null, null),
    PRIVILEGED ("privileged", EditUserFieldResId.PrivilegedCheckbox, null, null),
    PLACEHOLDER ("placeholder", EditUserFieldResId.PlchCheckbox, null, null),
    EXPORT_FOR_LAGO_DIGITAL ("exportForLagoDigital", EditUserFieldResId.ExportForLagoMobileCheckbox, null, null),
    EDITABLE_IN_TRANSLATION_WORKFLOW("editableInTranslationWorkflow", EditUserFieldResId.EditableInTranslationCheckbox, null, null),

    MENU ("menu", CommonStringsResId.CommonStrings_menu, null, null),
    MULTIPLE_MENU_VALUES ("mulipleMenuValues", AdminViewResId.FieldDef_MultipleMenuValues, null, null),
    MANUALLY_ENTERED_MENU_VALUES ("xxx", AdminViewResId.FieldDef_ManuallyEnteredMenuValues, null, null),
    LENGTH ("length", EditUserFieldResId.LengthPlain, null, null),
    ;

    /**
     * The property id is what getPropertyId exposes and differs from the constant name, for
     * example TYPE uses "fieldtype".
     */
    private final String propId;
    private final BlockTextId resId;
    /**
     * Boxed so that a constant can leave the limit null. Every constant but UI_NAME does so for
     * the maximum, and every constant does so for the minimum.
     */
    private final Integer maxLength;
    private final Integer minLength;

    private FieldDefField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
        return minLength;    }
}
