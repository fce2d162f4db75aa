/*
 * Describes the columns of the servlet admin table: a single NAME column, typed as a string, whose
 * header text comes from its resource id. getEnum maps a column id string back to its constant for
 * the data loader.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ServletsColumnEnum implements IAdminColumn {

    NAME(LFSAdministrationResId.ID_name);

    /**
     * Equals the constant name, so "NAME" is the id that getId returns and getEnum matches.
     */
    public final String id = name();

    private final BlockTextId textId;

    /**
     * Copy of values(), filled on the first getEnum call and reused after that.
     */
    private static ServletsColumnEnum[] enums = null;

    ServletsColumnEnum(final BlockTextId id) {
        this.textId = id;
    }

    /**
     * Linear search by id; returns null for an id matching no constant, e.g. "name", since equals
     * is case-sensitive.
     */
    public static ServletsColumnEnum getEnum(final String id) {
        if (null == enums) {
            enums = values();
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
        return -1;
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }

}
