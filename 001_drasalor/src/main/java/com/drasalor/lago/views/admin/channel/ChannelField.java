/*
 * Lists the editable channel properties for the admin editor, through IAdminField. Each constant
 * pairs a property id with a text resource and optional length bounds. Only NAME has a bound, a
 * maximum taken from RakData.getRakFieldLength(2), and every minimum is null.
 */
package com.drasalor.lago.views.admin.channel;

import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditConfigDlgResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum ChannelField implements IAdminField {

    /**
     * The maximum length is looked up once, when the enum is initialised, from RakData field 2.
     */
    NAME("name", CommonStringsResId.CommonStrings_name, RakData.getRakFieldLength(2), null),
    /**
     * The property id is the literal "comonentType"; getPropertyId returns it as written, so any
     * lookup by id must use this exact spelling.
     */
    COMPONENT_TYPE("comonentType", EditImpExpConfigCommonResId.ComponentType, null, null),
    PARENT_CATEGORY("parentCategory", EditImpExpConfigCommonResId.ParentCategory, null, null),
    EXPORT_FORMATS("exportFormats", EditConfigDlgResId.ImgCmpFormats_exportFormats, null, null),
    SUB_CATEGORIES("subCategories", EditImpExpConfigCommonResId.SubCategories, null, null);

    private final String propId;
    private final BlockTextId resId;
    /**
     * The bounds are boxed Integers, so null can be stored and is returned unchanged by
     * getMaxLength and getMinLength.
     */
    private final Integer maxLength;
    private final Integer minLength;

    private ChannelField(String propId,
    		BlockTextId resId, Integer maxLength, Integer minLength) {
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
