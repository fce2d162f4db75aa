/*
 * Column definitions for the hot folder table, each pairing a field type with a text resource; the
 * single column shows the configuration set's name.
 */
package com.drasalor.lago.lfc.hotfolder;

import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.util.Arrays;

public enum HotFolderColumnEnum implements IAdminColumn {

    HOTFOLDER_NAME(FieldTypeEnum.STRING, HotFolderEditResId.HotfolderControlDataController_HotfolderName)
    ;

    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;

    private HotFolderColumnEnum(FieldTypeEnum fieldType, BlockTextId textId) {
        this.fieldType = fieldType;
        this.textId = textId;
    }

    @Override
    public int getColumnWidth() {
        // Always 0 for every column.
        return 0;
    }

    @Override
    public String getId() {
        // The id is the constant's name, so HOTFOLDER_NAME has id "HOTFOLDER_NAME", which getEnum
        // matches against.
        return name();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
    }

    @Override
    public BlockTextId getDefaultText() {
        return textId;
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
    public int getFieldIndex() {
        // Always 0 for every column.
        return 0;
    }

    public static HotFolderColumnEnum getEnum(String id) {
        // Case-sensitive linear search over all constants; an unknown or null id returns null.
        return Arrays.stream(HotFolderColumnEnum.values()).filter(column -> column.getId().equals(id)).findFirst().orElse(null);
    }
}
