/*
 * Translates table-row sort-key constants into document field identifiers. A static initializer
 * fills one shared lookup table when the class loads, and getFieldId reads from it.
 * getDocumentFieldIds walks an input array, expands DocSortKeyPagina into two page fields, drops
 * keys that have no DocFieldId entry, and returns the rest as an array in input order.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor.DocFieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Class to map all the Enum field of DocTableRowFieldsEnum to corresponding 
 * Enum fields of DocFieldId
 */
class FieldsMapper {

	/**
	 * The values are declared as Enum<?>, so getDocumentFieldIds checks each looked-up value with
	 * instanceof before casting it to DocFieldId. The table is written only in the static block
	 * below.
	 */
	private static Map<DocTableRowFieldsEnum, Enum<?>> map = null;
	static {
		map = new HashMap<DocTableRowFieldsEnum, Enum<?>>();
		map.put(DocTableRowFieldsEnum.DocSortKeySnes, DocFieldId.WPFROM);
		map.put(DocTableRowFieldsEnum.DocSortKeySnls, DocFieldId.WPTO);
		map.put(DocTableRowFieldsEnum.DocSortKeyPagina, DocFieldId.PAG_FROM);
		map.put(DocTableRowFieldsEnum.DocSortKeyVgb, DocFieldId.DEFAULTTEMPLATE);
		map.put(DocTableRowFieldsEnum.DocSortKeyKav, DocFieldId.CATALOGVARIANT);
		map.put(DocTableRowFieldsEnum.DocSortKeyInf, DocFieldId.DOCUMENTINFO);
		map.put(DocTableRowFieldsEnum.DocSortKeyStr, DocFieldId.SECTION);
		map.put(DocTableRowFieldsEnum.DocSortKeySta, DocFieldId.WORKPLAN_STATUS);
		map.put(DocTableRowFieldsEnum.DocSortKeyAbp, DocFieldId.WORKPLAN);
		map.put(DocTableRowFieldsEnum.DocSortKeyZpl, DocFieldId.TIMEPLAN);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF1, DocFieldId.USERFIELD1);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF2, DocFieldId.USERFIELD2);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF3, DocFieldId.USERFIELD3);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF4, DocFieldId.USERFIELD4);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF5, DocFieldId.USERFIELD5);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF6, DocFieldId.USERFIELD6);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF7, DocFieldId.USERFIELD7);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF8, DocFieldId.USERFIELD8);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF9, DocFieldId.USERFIELD9);
		map.put(DocTableRowFieldsEnum.DocSortKeyVF10, DocFieldId.USERFIELD10);
		map.put(DocTableRowFieldsEnum.DocSortKeyPageVF1, DocFieldId.PAGEFIELD1);
		map.put(DocTableRowFieldsEnum.DocSortKeyPageVF2, DocFieldId.PAGEFIELD2);
		map.put(DocTableRowFieldsEnum.DocSortKeyPageVF3, DocFieldId.PAGEFIELD3);
		map.put(DocTableRowFieldsEnum.DocSortKeyPageVF4, DocFieldId.PAGEFIELD4);
		map.put(DocTableRowFieldsEnum.DocSortKeyPageVF5, DocFieldId.PAGEFIELD5);
		map.put(DocTableRowFieldsEnum.DocSortKeyKat, DocFieldId.CATALOG);
		map.put(DocTableRowFieldsEnum.DocSortKeyEquivList, DocFieldId.EQUIVLIST);
		map.put(DocTableRowFieldsEnum.DocSortKeyLockingUser,DocFieldId.LOCKING_USER);
		
		// Responsible column
		map.put(DocTableRowFieldsEnum.DocSortKeyOwnc,DocFieldId.RESPONSIBLE);
		
		// Assignments column
		map.put(DocTableRowFieldsEnum.DocSortKeyAssignment,DocFieldId.ASSIGNMENTS);
		
		// Skipped statuses in Workflow
		map.put(DocTableRowFieldsEnum.DocSortKeySkippedStatuses, DocFieldId.SKIPPEDSTATUSES);
	}

	/*
	 * Method to get the Corresponding Enum representing fields of documents
	 */
	private static Enum<?> getFieldId(DocTableRowFieldsEnum id) {

		// Returns null for any key with no entry, including a null key, because HashMap.get
		// returns null for absent keys.
		return map.get(id);

	}

	/*
	 * Method to get the Corresponding Enum representing fields of documents for
	 * a set of Enum fields of DocTableRowFieldsEnum
	 */
	public static DocFieldId[] getDocumentFieldIds(
			DocTableRowFieldsEnum[] ids) {

		// Storing all the fields in a list
		List<DocFieldId> fields = new ArrayList<DocFieldId>();

		DocTableRowFieldsEnum[] tableRowIds = ids;
		Enum<?> tempId;
		// A null array throws NullPointerException here, and a null element throws at the equals
		// call on the next line. Duplicate keys are not removed, so they produce duplicate fields.
		// For example, [DocSortKeyPagina, DocSortKeyVF1] yields [PAG_FROM, PAG_TO, USERFIELD1].
		for (DocTableRowFieldsEnum id : tableRowIds) {
			// Page number needs both ends of the range, so PAG_TO is added next to PAG_FROM
			// directly instead of using the single-valued table entry.
			if (id.equals(DocTableRowFieldsEnum.DocSortKeyPagina)) {

				fields.add(DocFieldId.PAG_FROM);
				fields.add(DocFieldId.PAG_TO);

			} else {

				tempId = getFieldId(id);

				// The instanceof test is false for null, so a key without a table entry is skipped
				// without an error.
				if (tempId instanceof DocFieldId) {
					fields.add((DocFieldId) tempId);
				}
			}
		}

		// An empty input array yields an empty, non-null array.
		return fields.toArray(new DocFieldId[fields.size()]);
	}
}
