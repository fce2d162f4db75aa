/*
 * Translates catalog row/sort field enum values into CatFieldId values through a lookup table
 * filled once when the class loads. getCatalogFieldIds walks the input array and keeps, in input
 * order, only the values that have an entry in that table.
 */
package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor.CatFieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * helper class
 * map CatTableRowFieldsEnum to CatFieldId, because the accessors work with
 * CatFieldId.
 * 
 * 
 */
class FieldsMapper {

	/**
	 * Filled only in the static block below; an enum value never put here looks up as null and is
	 * dropped by getCatalogFieldIds.
	 */
	private static Map<CatTableRowFieldsEnum, CatFieldId> map;

	static {
		map = new HashMap<CatTableRowFieldsEnum, CatFieldId>();

		map.put(CatTableRowFieldsEnum.CatSortKeySeason, CatFieldId.SEASON);
		map.put(CatTableRowFieldsEnum.CatSortKeyVariant, CatFieldId.DEFVARIANT);
		map.put(CatTableRowFieldsEnum.CatSortKeyDocTemplate, CatFieldId.DEFTEMPLATE);
		map.put(CatTableRowFieldsEnum.CatSortKeyWorkingPlan, CatFieldId.WORKINGPLAN);

		map.put(CatTableRowFieldsEnum.CatSortKeyName, CatFieldId.NAME);
		map.put(CatTableRowFieldsEnum.CatSortKeyInfo, CatFieldId.INFO);
		// CatSortKeyStatus is also the one field CatalogsPreLoader leaves to the database to sort,
		// using a null comparator instead of an in-memory sort.
		map.put(CatTableRowFieldsEnum.CatSortKeyStatus, CatFieldId.STATUS);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF1, CatFieldId.USERFIELD1);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF2, CatFieldId.USERFIELD2);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF3, CatFieldId.USERFIELD3);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF4, CatFieldId.USERFIELD4);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF5, CatFieldId.USERFIELD5);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF6, CatFieldId.USERFIELD6);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF7, CatFieldId.USERFIELD7);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF8, CatFieldId.USERFIELD8);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF9, CatFieldId.USERFIELD9);
		map.put(CatTableRowFieldsEnum.CatSortKeyPF10, CatFieldId.USERFIELD10);
		map.put(CatTableRowFieldsEnum.CatSortKeyFlags, CatFieldId.FLAGS);
		
	}

	/**
	 * HashMap.get returns null for an unmapped value and also for a null argument.
	 */
	private static CatFieldId getFieldId(final CatTableRowFieldsEnum id) {
		return map.get(id);
	}

	/**
	 * Map the CatTableRowFieldsEnum to CatFieldIds.
	 * 
	 * @param ids the fields to map.
	 * @return the mapped field ids; fields without a mapping are left out.
	 */
	public static CatFieldId[] getCatalogFieldIds(final CatTableRowFieldsEnum[] ids) {
		List<CatFieldId> fields = null;

		fields = new ArrayList<CatFieldId>();
		// For example, [CatSortKeyName, an unmapped value, CatSortKeyName] gives [NAME, NAME]:
		// duplicates are kept and gaps are closed. An empty array gives an empty result, while a
		// null array throws at ids.length.
		for (int i = 0; i < ids.length; i++) {
			CatFieldId fieldId = getFieldId(ids[i]);
			if (fieldId != null)
				fields.add(fieldId);
		}
		return fields.toArray(new CatFieldId[fields.size()]);
	}
}
