/*
 * Enumerates the columns a document table can show, each paired with an integer field index and a
 * DocumentListResId value used as its default caption. Columns are identified by their constant
 * name, so getIds and getEnum convert between string ids and constants, and an id that matches no
 * constant resolves to WPFROM.
 */
package com.drasalor.lago.lfc.document.table;

import com.drasalor.lago.resources.enums.DocumentListResId;

public enum DocumentTableColumn {
	WPFROM(7, DocumentListResId.DocumentListTableConfigurator_wpfrom),
	WPTO(8, DocumentListResId.DocumentListTableConfigurator_wpto),
	/**
	 * Several columns share field index -1, so the field index is not unique across constants and
	 * cannot be used to look a column up.
	 */
	PAG_FROM(-1, DocumentListResId.DocumentListTableConfigurator_pfrom),
	PAG_TO(-1, DocumentListResId.DocumentListTableConfigurator_pto),

	DEFAULTTEMPLATE(3, DocumentListResId.DocumentListTableConfigurator_defaulttemplate),
	CATALOGVARIANT(1, DocumentListResId.DocumentListTableConfigurator_catalogvariant),
	EQUIVLIST(-1, DocumentListResId.DocumentListTableConfigurator_equivlist),

	DOCUMENTSTATE(-1, DocumentListResId.DocumentListTableConfigurator_documentstate),
	DOCUMENTJOBDONE(-1, DocumentListResId.DocumentListTableConfigurator_jobsdone),

	DOCUMENTINFO(24, DocumentListResId.DocumentListTableConfigurator_documentinfo),
	SECTION(5, DocumentListResId.DocumentListTableConfigurator_section),
	
	WORKPLAN(-1, DocumentListResId.DocumentListTableConfigurator_workingplan),
	TIMEPLAN(-1, DocumentListResId.DocumentListTableConfigurator_timeplan),
	RESPONSIBLE(28, DocumentListResId.DocumentListTableConfigurator_responsible),
	ASSIGNMENTS(-1, DocumentListResId.DocumentListTableConfigurator_assignments),

	CREATEDCORRDOC(-1, DocumentListResId.DocumentListTableConfigurator_createdcorrdoc),

	USERFIELD1(14, DocumentListResId.DocumentListTableConfigurator_userfield1),
	USERFIELD2(15, DocumentListResId.DocumentListTableConfigurator_userfield2),
	USERFIELD3(16, DocumentListResId.DocumentListTableConfigurator_userfield3),
	USERFIELD4(17, DocumentListResId.DocumentListTableConfigurator_userfield4),
	USERFIELD5(18, DocumentListResId.DocumentListTableConfigurator_userfield5),
	USERFIELD6(19, DocumentListResId.DocumentListTableConfigurator_userfield6),
	USERFIELD7(20, DocumentListResId.DocumentListTableConfigurator_userfield7),
	USERFIELD8(21, DocumentListResId.DocumentListTableConfigurator_userfield8),
	USERFIELD9(22, DocumentListResId.DocumentListTableConfigurator_userfield9),
	USERFIELD10(23, DocumentListResId.DocumentListTableConfigurator_userfield10),

	DOCKEY(0, DocumentListResId.DocumentListTableConfigurator_documentkey);

	private final int fieldIndex;
	/**
	 * Typed as Object, so getDefaultText hands back the DocumentListResId value passed in, not a
	 * resolved string.
	 */
	private final Object text;

	private DocumentTableColumn(int fieldIndex, Object text) {
		this.fieldIndex = fieldIndex;
		this.text = text;
	}

	/**
	 * The id is the constant name, which is what getEnum compares against, so getEnum(c.getId())
	 * returns c for every constant.
	 */
	public String getId() {
		return this.name();
	}

	public Object getDefaultText() {
		return this.text;
	}

	public int getFieldIndex() {
		return this.fieldIndex;
	}

	public static DocumentTableColumn getDefaultColumn() {
		return DocumentTableColumn.WPFROM;
	}

	/**
	 * Scans values() in declaration order and stops at the first exact, case-sensitive name match.
	 * No match returns WPFROM rather than null or an exception: getEnum("DOCKEY") gives DOCKEY,
	 * while getEnum("dockey") or getEnum(null) gives WPFROM, because equals on a constant's name
	 * is false for both.
	 */
	public static DocumentTableColumn getEnum(String id) {

		DocumentTableColumn result = DocumentTableColumn.getDefaultColumn();
		for (DocumentTableColumn column : DocumentTableColumn.values()) {
			if (column.getId().equals(id)) {
				result = column;
				break;
			}
		}

		return result;
	}

	/**
	 * Ids come out in declaration order, one per constant, with WPFROM first and DOCKEY last.
	 */
	public static String[] getIds() {
		DocumentTableColumn[] values = DocumentTableColumn.values();

		String[] ids = new String[values.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = values[i].getId();
		}

		return ids;
	}

}
