package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

/**
 * Short id specifier for asset order type columns.
 */
public enum AssetOrderTypeId implements IColumn, IPropertyId {

    /**
     * Asset order type name.
     */
    NAME(CommonStringsResId.CommonStrings_name),
    /**
     * Photo studio name (or address)
     */
    PHOTO_STUDIO(AdminViewResId.Photostudio),
    /**
     * External key
     */
    EXTERNAL_KEY(AdminViewResId.EXTERNAL_KEY);

    private BlockTextId defaultText;

    AssetOrderTypeId(BlockTextId res) {
        defaultText = res;
    }

    @Override
    public String getId() {
        // Both getId and getPropertyId return the constant's name, for example "PHOTO_STUDIO".
        // getEnum depends on this, so renaming a constant changes its id.
        return toString();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText() {
        return defaultText;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    @Override
    public String getPropertyId() {
        return toString();
    }

    @Override
    public int getFieldIndex() {
        return 0;
    }

    /**
     * Get enum from its id.
     *
     * @param id The id.
     * @return The enum value identified by {@code id} or {@code null} if not identified.
     */
    public static AssetOrderTypeId getEnum(String id) {
        // The match is linear and case-sensitive. A null or unknown id gives null.
        return Stream.of(values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
    }

}
