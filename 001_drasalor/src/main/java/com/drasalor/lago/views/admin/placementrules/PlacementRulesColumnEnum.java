/*
 * Lists the columns of the placement rules list, each tied to its header text. Each column is a
 * string column whose id equals its constant name.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.lago.resources.enums.PlacementRulesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum PlacementRulesColumnEnum implements IAdminColumn {
    
    NAME(PlacementRulesListResId.ColumnRuleName),
    IN_USE(PlacementRulesListResId.ColumnInUse);

    /**
     * Set from name(), so getEnum matches ids such as "IN_USE" exactly.
     */
    public final String id;
    private final BlockTextId textId;


    /**
     * Filled lazily on the first getEnum call and then reused for later lookups.
     */
    private static PlacementRulesColumnEnum[] enums = null;

    private PlacementRulesColumnEnum(final BlockTextId textId) {
        this.id = name();
        this.textId = textId;
    }

    /**
     * Searches the cached constants in a linear scan for an exact id match; an unknown or null id
     * returns null.
     */
    public static PlacementRulesColumnEnum getEnum(final String id) {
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

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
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


    @Override
    public int getColumnWidth() {
        return -1;
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }
}
