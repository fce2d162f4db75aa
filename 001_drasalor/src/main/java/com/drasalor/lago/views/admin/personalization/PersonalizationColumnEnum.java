/*
 * Defines the three columns of the personalization table. Each is a string column whose id is its
 * constant name and whose header text is a fixed block text id, and getEnum maps an id back to its
 * column.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.lago.resources.enums.PersonalizationViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum PersonalizationColumnEnum implements IAdminColumn {
    TITLE(PersonalizationViewResId.Title),
    /**
     * The header text of this column is the Empty resource id, while its cells hold the
     * application name.
     */
    NAME(PersonalizationViewResId.Empty),
    ICON(PersonalizationViewResId.Icon);

    public final String id = name();
    private final BlockTextId textId;
    /**
     * Filled from values() on the first lookup and reused by later calls.
     */
    private static PersonalizationColumnEnum[] enums = null;
    /**
     * Held per constant, so a change made through setInvisibleDataColumn is seen by every user of
     * that column in the same process.
     */
    private boolean invisible = false;

    PersonalizationColumnEnum(final BlockTextId textId){
        this.textId = textId;
    }

    /**
     * Compares the id with each constant in declaration order, so "ICON" returns ICON; an id with
     * no match, null included, returns null.
     */
    public static PersonalizationColumnEnum getEnum(final String id) {
        if(enums == null){
            enums = values();
        }
        for (int i=0;i<enums.length;i++) {
            if (enums[i].id.equals(id))
                return enums[i];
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
    public int getColumnWidth() {
        return -1;
    }

    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return invisible;
    }

    public void setInvisibleDataColumn(boolean invisible) {
        this.invisible = invisible;
    }
}
