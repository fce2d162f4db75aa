/*
 * Lists the editable fields of a property type. Each constant pairs the property id string used by
 * the edit form with a resource text id for its label, plus optional maximum and minimum lengths.
 * All four values are exposed unchanged through the IAdminField getters. Length limits are set on
 * NAME alone; every other constant passes null for both, so callers reading getMaxLength or
 * getMinLength must handle null.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.resources.enums.ElementTypePropertiesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * The {@link com.drasalor.lago.model.datasets.PtyData} fields.
 *
 */
//TODO organize fields

public enum EleTypePropertyField implements IAdminField {
    /**
     * NAME is the only constant with length limits: the maximum comes from
     * BftData.getBftFieldLength(1) and the minimum is 1, so an empty name falls below the minimum.
     */
    NAME("name", ElementTypePropertiesViewResId.LabelName, BftData.getBftFieldLength(1), 1),  //$NON-NLS-1$
    TYPE("type", ElementTypePropertiesViewResId.LabelType, null, null),  //$NON-NLS-1$
    LENGTH("length", ElementTypePropertiesViewResId.LabelLength, null, null),
    SCOPE("scope", ElementTypePropertiesViewResId.ScopePopup, null, null),
    SCRIPT("script", ElementTypePropertiesViewResId.ScriptEditor, null, null),  //$NON-NLS-1$
    MENU("menu", ElementTypePropertiesViewResId.MenuPopup, null, null), //$NON-NLS-1$
    EDITABLE("editable", ElementTypePropertiesViewResId.LabelEditable, null, null), //$NON-NLS-1$
    NOT_EMPTY("notempty", ElementTypePropertiesViewResId.LabelNotEmpty, null, null), //$NON-NLS-1$
    PRIVILEGED("privileged", ElementTypePropertiesViewResId.LabelPrivileged, null, null),
    PLACEHOLDER("placeholder", ElementTypePropertiesViewResId.LabelPlaceholder, null, null), //$NON-NLS-1$
    TEXT_CHUNK("textChunk", ElementTypePropertiesViewResId.LabelTextChunkCheckbox, null, null),
    REST_PLACEHOLDER("restPlaceholder", ElementTypePropertiesViewResId.LabelRestrictedPlchUpdCheckbox, null, null),
    REST_PLACEHOLDER2("restPlaceholder2", ElementTypePropertiesViewResId.LabelRestrictedPlchUpdCheckbox2, null, null),
    MOBILE("mobile", ElementTypePropertiesViewResId.LabelExportForLagoMobileCheckbox, null, null),
    EDIT_IN_TRANSL("editInTransl", ElementTypePropertiesViewResId.LabelEditableInTranslationCheckbox, null, null),
    INDEXABLE("indexable", ElementTypePropertiesViewResId.IndexableCheckbox, null, null),
    ELEMENT_TYPES("elementTypes", ElementTypePropertiesViewResId.LabelElementTypes, null, null), //$NON-NLS-1$
    ALLOW_MANUAL_VALUES("manualValues", ElementTypePropertiesViewResId.MenuManualValuesCheckbox, null, null), //$NON-NLS-1$
    ALLOW_MULTIPLE_VALUES("multipleValues", ElementTypePropertiesViewResId.MenuMultipleValuesCheckbox, null, null), //$NON-NLS-1$
    CREATE_HEAD_VARIANT_IF_DIFFERS("createHeadVariantIfDiffers", ElementTypePropertiesViewResId.CreateHeadVariantIfDiffers, null, null), //$NON-NLS-1$
    HIDE_DURING_EXPORT("hideDuringExport", ElementTypePropertiesViewResId.HideDuringExport, null, null);

    /**
     * Property id that identifies the field in the edit form.
     */
    private final String propId;
    private final BlockTextId resId;
    /**
     * Boxed Integer so that constants without a limit can pass null.
     */
    private final Integer maxLength;
    private final Integer minLength;

    /**
     * Stores the four values exactly as given, with no validation or defaulting of nulls.
     */
    EleTypePropertyField(String propId, BlockTextId resId, Integer maxLength,
            Integer minLength) {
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
        // Null for every constant except NAME.
        return maxLength;
    }

    @Override
    public Integer getMinLength() {
        // Null for every constant except NAME, whose minimum is 1.
        return minLength;
    }

}
