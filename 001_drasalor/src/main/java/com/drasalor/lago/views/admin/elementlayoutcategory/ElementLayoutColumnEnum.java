/*
 * Column definitions for the element layout category table: Name and ImportName, both string
 * fields with a text ID, a field index and a width of -1. Each constant's ID is its own name, and
 * getEnum matches the column IDs the row accessor receives against it. Both flag methods return
 * false for every column.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ElementLayoutColumnEnum
        implements
        IAdminColumn {
    // @formatter:off
        /**Masterdata*/
        Name(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name, 2, -1),
        /**
         * Field indices are 2 for Name and 3 for ImportName.
         */
        ImportName(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_importName, 3, -1),
        ;
        // @formatter:on

    public final String id;
    private final FieldTypeEnum fieldType;
    private final BlockTextId textId;
    private final int fieldIdx;
    private final int columnWidth;

    ElementLayoutColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, final int fieldIdx, final int columnWidth) {
        // The ID equals the constant name, so getEnum("Name") returns Name.
        this.id = this.name();
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
        this.columnWidth = columnWidth;
    }

    /**
     * Caches values() so lookups do not copy the array each time; a race on first use only fills
     * it twice with the same contents.
     */
    private static ElementLayoutColumnEnum[] enums = null;

    /**
     * Linear, case-sensitive search: getEnum("name") and getEnum(null) both return null.
     */
    public static ElementLayoutColumnEnum getEnum(String name) {
        if (enums == null) {
            enums = ElementLayoutColumnEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(name)) {
                return enums[i];
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return this.fieldType;
    }

    @Override
    public BlockTextId getDefaultText() {
        return this.textId;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    public int getFieldIdx() {
        return fieldIdx;
    }

    @Override
    public int getColumnWidth() {
        return this.columnWidth;
    }

    @Override
    public int getFieldIndex() {
        // Returns the same index as getFieldIdx.
        return fieldIdx;
    }
}
