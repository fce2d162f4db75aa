/*
 * Translates document page table-row field codes into the field ids of the document page field
 * accessor, using a static map built once when the class loads. getPageFieldIds keeps the input
 * order and drops codes that have no mapping.
 */
package com.drasalor.webservices.common.lfc.docpages;

import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessor.DpgFieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FieldsMapper {
	/**
	 * Values are held as raw Enum, so readers check the type before casting to DpgFieldId.
	 */
	private static Map<DpgTableRowFieldsEnum,Enum> map=null;
	
	static {
		map = new HashMap<>();
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyKav, DpgFieldId.CATALOGVARIANT);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeySnrs, DpgFieldId.PAGE);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyGrd, DpgFieldId.GRID);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyRas, DpgFieldId.RASTER);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyVF1, DpgFieldId.USERFIELD1);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyVF2, DpgFieldId.USERFIELD2);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyVF3, DpgFieldId.USERFIELD3);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyVF4, DpgFieldId.USERFIELD4);
		map.put(DpgTableRowFieldsEnum.DocPageSortKeyVF5, DpgFieldId.USERFIELD5);
	}
	
	private static Enum getFieldId(DpgTableRowFieldsEnum id) {
		return map.get(id);
	}
	public static DpgFieldId[] getPageFieldIds(DpgTableRowFieldsEnum[] ids) {
		List<DpgFieldId> fields = null;
		Enum tempId = null;
		
		fields = new ArrayList<>();
		for(int i=0;i<ids.length;i++) {
			tempId = getFieldId(ids[i]);
			// instanceof is false for null, so unmapped codes such as DocPageSortKeyNone are
			// skipped, while duplicates are kept; for example, {None, Grd, Grd} yields {GRID,
			// GRID}.
			if(tempId instanceof DpgFieldId) {
				fields.add((DpgFieldId)tempId);
			}
		}
		return fields.toArray(new DpgFieldId[fields.size()]);
	}
}
