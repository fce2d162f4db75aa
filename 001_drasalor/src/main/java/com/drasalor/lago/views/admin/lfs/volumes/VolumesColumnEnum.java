package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.lago.resources.enums.VolumesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * Enumerates columns for {@link VolumesView}.
 *
 */
enum VolumesColumnEnum implements IAdminColumn {

    /** Columns types */
    PATH(FieldTypeEnum.STRING, VolumesListResId.ColumnPath, -1, -1),
    /**
     * Both field index and column width are -1 here, so no filter entry index and no default width
     * are given for either column.
     */
    FILE_TYPES(FieldTypeEnum.STRING, VolumesListResId.ColumnFileTypes, -1, -1),
    /**
     * A new constant also needs its own case in VolumesDataLoader.convert, which throws for any
     * column it does not handle.
     */
    ;

    /** Used to find columns by id. */
    private static VolumesColumnEnum[] enums = null;
    /** Column id. By default the name. */
    public final String id = name();
    /** Field type. */
    private final FieldTypeEnum fieldType;
    /** Default text id for naming column. */
    private final BlockTextId textId;
    /** Index of column filter entry to use for filtering and sorting. */
    private final int fieldIdx;
    /** Default column width if given. */
    private final int columnWidth;

    /**
     * Constructor.
     *
     * @param fieldType Field type
     * @param textId    Default text id for naming column
     * @param fieldIdx  Index of column filter entry to use for filtering
     *                  and sorting.
     * @param columnWidth Default column width if given.
     */
    private VolumesColumnEnum(FieldTypeEnum fieldType,
            BlockTextId textId, int fieldIdx, int columnWidth) {
        this.fieldType = fieldType;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
        this.columnWidth = columnWidth;
    }

    /**
     * Returns the enum for the given String.
     * @param name name for searching
     * @return Enum entry with given id or null.
     */
    public static VolumesColumnEnum getEnum(String name) {
        // The values() array is kept after the first call so later lookups reuse it instead of
        // getting a fresh copy each time.
        if (enums == null) {
            enums = VolumesColumnEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            // Matching is case-sensitive against the constant name; a null name matches nothing
            // and returns null.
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

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        // All own values are filled in the form of StructuredTO objects.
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
