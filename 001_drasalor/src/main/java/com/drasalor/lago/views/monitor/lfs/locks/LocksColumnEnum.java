/*
 * Defines the three columns of the lock table (type, id and user) as package-private admin
 * columns. Every column is a string whose heading comes from a LocksListResId text, and getEnum
 * resolves a column id such as "USER" back to its constant.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.lago.resources.enums.LocksListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum LocksColumnEnum implements IAdminColumn {
    TYPE(LocksListResId.ColumnType),
    ID(LocksListResId.ColumnId),
    USER(LocksListResId.ColumnUser);

    /**
     * Set to name(), so the ids are the upper-case constant names that LocksDataLoader passes to
     * getEnum when it resolves the sort column.
     */
    public final String id;
    private final BlockTextId textId;
    LocksColumnEnum(BlockTextId textId) {
        this.id = name();
        this.textId = textId;
    }

    /**
     * Cached copy of values(), filled on the first getEnum call.
     */
    private static LocksColumnEnum[] enums = null;

    /**
     * Returns null for an unknown or null id, because equals(null) is false for every constant.
     */
    public static LocksColumnEnum getEnum(String id) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(id)) {
                return enums[i];
            }
        }
        return null;
    }

    /**
     * Every column reports width -1 and field index -1; no per-column width or position is kept.
     */
    @Override
    public int getColumnWidth() {
        return -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getFieldIndex()
     */
    @Override
    public int getFieldIndex() {
        return -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getId()
     */
    @Override
    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getDefaultType()
     */
    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getDefaultText()
     */
    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#isValueNeededForVariableColumnNameResolution()
     */
    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#isInvisibleDataColumn()
     */
    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

}
