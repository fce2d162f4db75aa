/*
 * Lists the fields of the property-type edit form, pairing each form property id with its label
 * resource and optional length limits for the IAdminField contract.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.PropertiesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum PropertyField implements IAdminField {
    /**
     * Only NAME has limits: at least 1 character and at most the length BftData reports for field
     * 1.
     */
    NAME("name", PropertiesViewResId.LabelName, BftData.getBftFieldLength(1), 1),
    /**
     * Null limits on this and every later constant mean that no limit is given.
     */
    TYPE("type", PropertiesViewResId.LabelType, null, null),
    LENGTH("length", PropertiesViewResId.LabelLength, null, null),
    SCOPE("scope", PropertiesViewResId.ScopePopup, null, null),
    SCRIPT("script", PropertiesViewResId.ScriptEditor, null, null),
    MENU("menu", PropertiesViewResId.MenuPopup, null, null),
    EDITABLE("editable", PropertiesViewResId.LabelEditable, null, null),
    NOT_EMPTY("notempty", PropertiesViewResId.LabelNotEmpty, null, null),
    PRIVILEGED("privileged", PropertiesViewResId.LabelPrivileged, null, null),
    PLACEHOLDER("placeholder", PropertiesViewResId.LabelPlaceholder, null, null),
    TEXT_CHUNK("textChunk", PropertiesViewResId.LabelTextChunkCheckbox, null, null),
    REST_PLACEHOLDER("restPlaceholder", PropertiesViewResId.LabelRestrictedPlchUpdCheckbox, null, null),
    REST_PLACEHOLDER2("restPlaceholder2", PropertiesViewResId.LabelRestrictedPlchUpdCheckbox2, null, null),
    MOBILE("mobile", PropertiesViewResId.LabelExportForLagoMobileCheckbox, null, null),
    EDIT_IN_TRANSL("editInTransl", PropertiesViewResId.LabelEditableInTranslationCheckbox, null, null),
    INDEXABLE("indexable", PropertiesViewResId.IndexableCheckbox, null, null),
    /**
     * The only field whose label comes from EditUserFieldResId rather than PropertiesViewResId.
     */
    ARCHIVE_IX_DATA("archiveIxData", EditUserFieldResId.IndexableArchive, null, null),
    ALLOW_MANUAL_VALUES("manualValues", PropertiesViewResId.MenuManualValuesCheckbox, null, null),
    ALLOW_MULTIPLE_VALUES("multipleValues", PropertiesViewResId.MenuMultipleValuesCheckbox, null, null),
    CREATE_HEAD_VARIANT_IF_DIFFERS("createHeadVariantIfDiffers", PropertiesViewResId.CreateHeadVariantIfDiffers, null, null),
    HIDE_DURING_EXPORT("hideDuringExport", PropertiesViewResId.HideDuringExport, null, null);

    /**
     * Key of the field in the form's property data; every constant uses a distinct id.
     */
    private final String propId;
    private final BlockTextId resId;
    /**
     * Both limits are Integer so that null can mean no limit; the getters return them unchanged.
     */
    private final Integer maxLength;
    private final Integer minLength;

    PropertyField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
        return minLength;
    }
}
