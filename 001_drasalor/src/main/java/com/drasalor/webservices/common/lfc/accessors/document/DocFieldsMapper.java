/*
 * Translates document table columns into document field ids. A static map, filled once when the
 * class loads, pairs sort-key columns with DocumentFieldAccessor.DocFieldId values.
 * getDocumentFieldIds looks up each requested column and keeps only those that map, preserving
 * request order.
 */
package com.drasalor.webservices.common.lfc.accessors.document;

import com.drasalor.webservices.common.lfc.document.DocTableRowFieldsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocFieldsMapper {
	
	/**
	 * Declared with raw Enum values, so a lookup result needs the instanceof check before it can
	 * be cast to DocFieldId.
	 */
	private static Map<DocTableRowFieldsEnum, Enum> docFieldsMap = null;
	
	// Maps document table columns to their document field ids
	static {
		DocFieldsMapper.docFieldsMap = new HashMap<DocTableRowFieldsEnum, Enum>();
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyKav, DocumentFieldAccessor.DocFieldId.CATALOGVARIANT);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeySnes, DocumentFieldAccessor.DocFieldId.WPFROM);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeySnls, DocumentFieldAccessor.DocFieldId.WPTO);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyDlad, DocumentFieldAccessor.DocFieldId.LASTCHANGED);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF1, DocumentFieldAccessor.DocFieldId.USERFIELD1);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF2, DocumentFieldAccessor.DocFieldId.USERFIELD2);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF3, DocumentFieldAccessor.DocFieldId.USERFIELD3);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF4, DocumentFieldAccessor.DocFieldId.USERFIELD4);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF5, DocumentFieldAccessor.DocFieldId.USERFIELD5);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF6, DocumentFieldAccessor.DocFieldId.USERFIELD6);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF7, DocumentFieldAccessor.DocFieldId.USERFIELD7);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF8, DocumentFieldAccessor.DocFieldId.USERFIELD8);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF9, DocumentFieldAccessor.DocFieldId.USERFIELD9);
		DocFieldsMapper.docFieldsMap.put(DocTableRowFieldsEnum.DocSortKeyVF10, DocumentFieldAccessor.DocFieldId.USERFIELD10);
	}
	
	/**
	 * Returns null for any column that has no entry in the map, such as a column other than the
	 * fourteen sort keys registered above.
	 */
	private static Enum getDocFieldId(final DocTableRowFieldsEnum id) {
		return DocFieldsMapper.docFieldsMap.get(id);
	}
	
	
	public static DocumentFieldAccessor.DocFieldId[] getDocumentFieldIds(final DocTableRowFieldsEnum[] ids) {
		List<DocumentFieldAccessor.DocFieldId> fields = null;
		Enum tempId = null;
		
		fields = new ArrayList<DocumentFieldAccessor.DocFieldId>();
		
		// ids must not be null, because its length is read directly; an empty array yields an
		// empty result.
		for (int i = 0; i < ids.length; i++) {
			tempId = DocFieldsMapper.getDocFieldId(ids[i]);
			// instanceof is false for null, so unmapped columns are dropped rather than added:
			// asking for [DocSortKeyVF1, an unmapped column] yields just [USERFIELD1]. A column
			// requested twice appears twice.
			if (tempId instanceof DocumentFieldAccessor.DocFieldId) {
				fields.add((DocumentFieldAccessor.DocFieldId)tempId);
			}
		}
		// The returned array can be shorter than ids, and is empty when no column maps.
		return fields.toArray(new DocumentFieldAccessor.DocFieldId[fields.size()]);
	}
}
