/*
 * Lists the columns of the folder grid, each with the resource text for its header. The data
 * loader builds its structured-data info from all the values and looks up the sort column by id.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.lago.resources.enums.PlacementRulesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum PlacementRulesFolderColumnEnum implements IAdminColumn {

    NAME(PlacementRulesListResId.ColumnRuleName);


    public final String id;
    private final BlockTextId textId;
    /**
     * Holds a lazily cached copy of values(), filled on the first getEnum call so that later
     * lookups reuse the array.
     */
    private static PlacementRulesFolderColumnEnum enums[] = null;
    
    PlacementRulesFolderColumnEnum(BlockTextId textId) {
	id = name();
	this.textId = textId;
    }

    /**
     * Does a linear search by id, and the id equals the constant name. For example,
     * getEnum("NAME") gives NAME, while getEnum("name") or a null id gives null.
     */
    public static PlacementRulesFolderColumnEnum getEnum(String id) {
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
