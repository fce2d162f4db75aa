/*
 * Defines the two text columns of the timeplans list, each with its label text id and presentation
 * type, and finds a column from its string id. A column's id is the constant's name, so "NAME"
 * resolves to NAME.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.lago.resources.enums.TimeplansListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.PresentationTypeEnum;

enum TimeplansColumnEnum implements IAdminColumn {
    NAME(TimeplansListResId.ColumnTimeplanName, PresentationTypeEnum.TEXT),
    STATUSES_DURATIONS(TimeplansListResId.ColumnStatusesDurations, PresentationTypeEnum.TEXT);

    public final String id = name();
    private final BlockTextId textId;
    private final PresentationTypeEnum presentationType;

    TimeplansColumnEnum(BlockTextId textId, PresentationTypeEnum presentationType) {
        this.textId = textId;
        this.presentationType = presentationType;
    }

    /**
     * Fills the cache from values() on the first call, then scans it linearly; an unknown or null
     * id returns null.
     */
    public static TimeplansColumnEnum getEnum(String id) {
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
     * Declared after the constants and null until getEnum first fills it.
     */
    private static TimeplansColumnEnum[] enums = null;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        // Both columns report STRING, whatever their presentation type.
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
    public PresentationTypeEnum getPresentationType() {
        return presentationType;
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
