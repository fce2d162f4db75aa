/*
 * Defines the five columns of the asset import log list, each tied to its header text resource and
 * identified by its constant name. Every column reports a string type and is visible, and only
 * MESSAGE gets a fixed width. getEnum turns an id string back into its constant.
 */
package com.drasalor.lago.views.monitor.logging;

import com.drasalor.lago.resources.enums.AssetImportLogsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum AssetImportLogsColumnEnum implements IAdminColumn {

    FILE_NAME(AssetImportLogsListResId.Column_fileName)
    , ACTION(AssetImportLogsListResId.Column_action)
    , MESSAGE_TYPE(AssetImportLogsListResId.Column_messageType)
    , MESSAGE(AssetImportLogsListResId.Column_message)
    , DATE(AssetImportLogsListResId.Column_date)
    ;
    
    /**
     * The id is the constant name, for example "MESSAGE", and getEnum compares against it.
     */
    public final String id = name();
    private final BlockTextId textId;

    /**
     * Filled with values() on the first lookup and reused, so later lookups do not copy the array
     * again.
     */
    private static AssetImportLogsColumnEnum[] enums = null;
    
    private AssetImportLogsColumnEnum(BlockTextId textId) {
        this.textId = textId;
    }
    
    /**
     * A linear, case-sensitive search: "MESSAGE" returns MESSAGE, while "message", an unknown id
     * or null returns null.
     */
    public static AssetImportLogsColumnEnum getEnum(String id) {

        if (enums == null) {
            enums = AssetImportLogsColumnEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(id)) {
                return enums[i];
            }
        }
        return null;
    }
    
    @Override
    public String getId() {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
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
    public int getColumnWidth() {
        // MESSAGE gets 200; every other column returns -1.
        int width = -1;
        if (this == MESSAGE) {
            width = 200;
        } 
        return width;
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }
}
