/*
 * Defines the component table's columns in display order, each with a field index and a default
 * caption resource. The loader passes the field index to a translator to get a catalog-specific
 * caption, and matches sort requests by id, which equals the constant name. Declaration order also
 * decides which column the loader uses as its fallback.
 */
package com.drasalor.webservices.common.lfc.components.strucutured;

import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum ComponentTableColumn implements IColumn {
	NAME(9, ComponentListResId.ComponentListRes_name), 
	TYPE(8, ComponentListResId.ComponentListRes_type), 
	CATALOGVARIANT(1, CommonStringsResId.CommonStrings_catalogVariant), 
	TEMPLATE(3, ComponentListResId.ComponentListRes_template),
	PLACED(24, ComponentListResId.ComponentListRes_placedstatus), 
	CATEGORY(4, ComponentListResId.ComponentListRes_category),
	LAST_CHANGE(35, ComponentListResId.ComponentListRes_modifiedat), 
	CHANGED_BY(34, ComponentListResId.ComponentListRes_modifiedfrom),
	KOM_ID(0, ComponentListResId.ComponentListRes_id), 
	ELEMENT_NAME(2, CommonStringsResId.CommonStrings_elementName),
	ELEMENT_ID(2,ScriptVariablesResId.ScriptVariable_ELE_KEY), 
	/**
	 * A field index of -1 means the resource text alone names the column. ELEMENT_NAME and
	 * ELEMENT_ID share index 2, so they resolve to the same translated field name.
	 */
	PAGE(-1, CommonResourcesResId.CommonTexts_Page);

	
	private final int fieldIndex;
	private final BlockTextId text;
	
	private ComponentTableColumn(int fieldIndex, BlockTextId text) {
		this.fieldIndex=fieldIndex;
		this.text=text;
	}

    @Override
    public String getId() {
        return name();
    }

	@Override
	public BlockTextId getDefaultText() {
		return this.text;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	public static ComponentTableColumn getDefaultColumn() {
		return NAME;
	}

    public static ComponentTableColumn getEnum(String id) {
        // An id that matches no constant, null included, yields NAME.
        ComponentTableColumn result = getDefaultColumn();
        for (ComponentTableColumn column : values()) {
            if (column.getId().equals(id)) {
                result = column;
                break;
            }
        }
        return result;
    }

    /**
     * Ids come back in declaration order, so index 0 holds "NAME" and the last index holds "PAGE".
     */
    public static String[] getIds() {
        ComponentTableColumn[] values = ComponentTableColumn.values();
        String[] ids = new String[values.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = values[i].getId();
        }
        return ids;
    }

	@Override
	public int getFieldIndex() {
		return fieldIndex;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}
	
	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return true;
	}
}
