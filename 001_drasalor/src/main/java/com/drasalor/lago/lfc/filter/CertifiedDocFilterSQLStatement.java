/*
 * Describes the certified-document query, with sds as the main table. dva, kav and sta can be
 * joined to sds, and kvt joins through kav, by the conditions in the table list. It adds the
 * restriction to given document and variant pairs and maps sort keys to column names, which
 * CertifiedDocFilter and CertifiedDocFilterSQL use for ordering and extra columns.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.extenders.CertifDocSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;

class CertifiedDocFilterSQLStatement extends AbstractFilterSQLStatement {

	// @formatter:off
	private static TableInfo[] tableInfo = new TableInfo[] {
		// Main table.
		new TableInfo(null, "sds", null, false, null),
		
		new TableInfo(null, "dva", "sds.sdsobjkeyi = dva.dvakeyi AND sds.sdstyps = " + LagoDbObjType.DBOBJTYPE_DVA.value, false, null),
		new TableInfo(null, "kav", "sds.sdsvarkeyi = kav.kavkeyi", false, null),
		new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav"),
		
		new TableInfo(null, "sta", "sds.sdsstakeys = sta.stakeys", false, null),
	};
	// @formatter:on
	
	CertifiedDocFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
		super(isOracle, tableInfo[0], upperFunc);
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}
	
	/**
	 * Restricts the result to the given documents (document key and variant key pairs).
	 * 
	 * @param dokKeys
	 * @throws ComoException
	 */
	public final void appendDocumentsClause(DokKeyObj[] dokKeys) throws ComoException {
		// The dva table is joined explicitly because the IN list names dvadokkeyi. In each pair,
		// dvadokkeyi takes the document key and sdsvarkeyi takes its variant key. A null array
		// adds neither the join nor the condition.
		if (null != dokKeys) {
			/*
			 * For-Loop, erstellt den Inhalt zum Beispiel so: (101,1),(101,2),(101,3)
			 */
			this.addJoinTable(tableInfo[1], false);
			InClauseCreator gen = new InClauseCreator(true, "(dvadokkeyi,sdsvarkeyi)");

			for (int i = 0; i < dokKeys.length; i++) {
				gen.addkey(dokKeys[i].getDokkeyi(), dokKeys[i].getDokkavkeyi());
			}

			super.appendWhereClause(gen.getClause());
		}
	}

	String getFieldName(short fieldKey) {
 
		String fieldName;
		// Keys 1, 2 and 4 map straight to dvabezc, kvtbezc and stabezc. Keys 3 and 5 to 7 come
		// from CertifDocSortItemDataExt. Key 0 and unknown keys give null, and unknown keys are
		// logged first.
		switch (fieldKey) {
			case 0: // No sort field.
				fieldName = null;
			break;
			case 1:
				fieldName = "dvabezc";
			break;
			case 2:
				fieldName = "kvtbezc";
			break;
			case 3:
			case 5:
			case 6:
			case 7:
				fieldName = CertifDocSortItemDataExt.GetSortFieldName(fieldKey);
			break;
			case 4:
				fieldName = "stabezc";
			break;
			default:
				final String message = "Unknown field: " + fieldKey + " in " + this.getClass().getSimpleName();
				Logger.APPLICATION.log(message);
				fieldName = null;
		}
		return fieldName;
	}
}
