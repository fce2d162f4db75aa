/*
 * Describes the columns of the channel admin table through IAdminColumn. Each constant carries its
 * field type, header text resource, field index and width, and the getters return them unchanged.
 * getEnum turns a column id string back into its constant.
 */
package com.drasalor.lago.views.admin.channel;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum ChannelColumnEnum  implements IAdminColumn {

	/**
	 * The single Name column is string-typed, reads field index 2 and passes -1 through
	 * getColumnWidth as its width.
	 */
	Name(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 2, -1);

    /**
     * The id is the constant's own name, so Name has the id "Name"; getEnum and sort keys match on
     * this exact string.
     */
    public final String id = name();
    private final FieldTypeEnum fieldType;
    private final BlockTextId    textId;
    private final int fieldIdx;
    private final int columnWidth;

    /**
     * This array is filled from values() on the first getEnum call and reused after that.
     */
    private static ChannelColumnEnum[] enums = null;

    private ChannelColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
        this.fieldType = fieldType;
        this.textId    = textId;
        this.fieldIdx  = fieldIdx;
        this.columnWidth = columnWidth;
    }

    /**
     * Scans the constants with a case-sensitive equals on id, so "Name" returns Name while "name"
     * or null returns null.
     */
    public static ChannelColumnEnum getEnum(String name) {
        if (enums == null) {
            enums = ChannelColumnEnum.values();
        }
        for(int i = 0; i < enums.length; ++i) {
            if (enums[i].id.equals(name)) {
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
        return fieldType;
    }

    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

    /**
     * False here and in isInvisibleDataColumn, so the header always comes from the fixed text
     * resource and the column is a visible data column.
     */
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
        return columnWidth;
    }

    @Override
    public int getFieldIndex() {
        return fieldIdx;
    }
}
