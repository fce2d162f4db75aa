/*
 * Translates property-table row field constants into the accessor's field ids through one static
 * lookup table. The table is filled once when the class loads and is only read afterward. The
 * public method maps a whole array, keeping input order and dropping entries that have no
 * counterpart.
 */
package com.drasalor.webservices.common.lfc.accessors.property;

import com.drasalor.webservices.common.lfc.property.PropertyTableRowFieldsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyFieldsMapper {
	
	/**
	 * Values are typed as Enum<?>, but every entry the initializer puts in is a
	 * PropertyFieldAccessor.PropertyFieldId.
	 */
	private static Map<PropertyTableRowFieldsEnum,Enum<?>> map;
	
	static {
		map = null;
		map = new HashMap<PropertyTableRowFieldsEnum,Enum<?>>();
		// Most pairs match by name, but some differ, such as PropSortKeySortInfo to FIELDINFO and
		// PropSortKeyVariantName to VARIANTSTR, so check this table rather than guessing from
		// names.
		map.put(PropertyTableRowFieldsEnum.PropSortKeyArticleKey, PropertyFieldAccessor.PropertyFieldId.ARTICLEKEY);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyVariantKey, PropertyFieldAccessor.PropertyFieldId.VARIANTKEY);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldContent, PropertyFieldAccessor.PropertyFieldId.FIELDCONTENT);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldType, PropertyFieldAccessor.PropertyFieldId.FIELDTYPEKEY);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldTypeName, PropertyFieldAccessor.PropertyFieldId.FIELDTYPENAME);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyLastChange, PropertyFieldAccessor.PropertyFieldId.LASTCHANGE);
		map.put(PropertyTableRowFieldsEnum.PropSortKeySortInfo, PropertyFieldAccessor.PropertyFieldId.FIELDINFO);
		map.put(PropertyTableRowFieldsEnum.PropSortKeySortNumber, PropertyFieldAccessor.PropertyFieldId.SORTNUMBER);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyUserfield1, PropertyFieldAccessor.PropertyFieldId.USERFIELD1);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyUserfield2, PropertyFieldAccessor.PropertyFieldId.USERFIELD2);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyUserfield3, PropertyFieldAccessor.PropertyFieldId.USERFIELD3);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyUserfield4, PropertyFieldAccessor.PropertyFieldId.USERFIELD4);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyUserfield5, PropertyFieldAccessor.PropertyFieldId.USERFIELD5);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyVariantName, PropertyFieldAccessor.PropertyFieldId.VARIANTSTR);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldScope, PropertyFieldAccessor.PropertyFieldId.FIELDSCOPE);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyOrderNumber, PropertyFieldAccessor.PropertyFieldId.ORDERNUMBER);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyArticleNumber, PropertyFieldAccessor.PropertyFieldId.ARTICLENUMBER);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyArticleName, PropertyFieldAccessor.PropertyFieldId.ARTICLENAME);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldDepartment, PropertyFieldAccessor.PropertyFieldId.DEPARTMENT);
		map.put(PropertyTableRowFieldsEnum.PropSortKeyFieldCategory, PropertyFieldAccessor.PropertyFieldId.CATEGORY);
		map.put(PropertyTableRowFieldsEnum.PROP_FIELD_NOT_EMPTY, PropertyFieldAccessor.PropertyFieldId.NOTEMPTY);
	}
	
	
	/**
	 * Returns null for any constant not put in the table, and for a null argument.
	 */
	private static Enum<?> getFieldId(PropertyTableRowFieldsEnum id) {
		return map.get(id);
	}
	
	/**
	 * Keeps duplicates and order, so [PropSortKeyArticleKey, unmapped, PropSortKeyArticleKey]
	 * yields [ARTICLEKEY, ARTICLEKEY]. An empty input gives an empty array, and a null array
	 * throws NullPointerException at ids.length.
	 */
	public static PropertyFieldAccessor.PropertyFieldId[] getPropertyFieldIds(PropertyTableRowFieldsEnum[] ids) {
		
		List<PropertyFieldAccessor.PropertyFieldId> fields = null;
		Enum<?> tempId = null;
		fields = new ArrayList<PropertyFieldAccessor.PropertyFieldId>();
		for (int i=0; i<ids.length; i++) {
			tempId = getFieldId(ids[i]);
			// instanceof is false for null, so this test also drops unmapped constants and makes
			// the cast safe.
			if (tempId instanceof PropertyFieldAccessor.PropertyFieldId) {
				fields.add((PropertyFieldAccessor.PropertyFieldId)tempId);
			}
		}
		
		// Sizing the array to the list gives a result exactly as long as the kept entries.
		return fields.toArray(new PropertyFieldAccessor.PropertyFieldId[fields.size()]);
		
	}
	
}
