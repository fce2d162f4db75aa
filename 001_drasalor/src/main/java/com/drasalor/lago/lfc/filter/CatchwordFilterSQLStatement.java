/*
 * Describes the single-table catchword query on cwo, adds the variant type condition and maps sort
 * keys to column names for CatchwordFilter.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.extenders.CatchwordSortItemDataExt;

public class CatchwordFilterSQLStatement extends AbstractFilterSQLStatement {
	
	private static TableInfo[] tableInfo = new TableInfo[] {
		// Main table.
		new TableInfo(null, "cwo", null, false, null),
	};
	
	CatchwordFilterSQLStatement(boolean isOracle, String upperFunc) {
		super(isOracle, tableInfo[0], upperFunc);
	}
	
	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}
	
	public final void appendVariantTypeClause(final KvtKeyObj variantTypeKey) {
		// A null key or a key of 0 or less adds no condition, so all variant types match.
		if (variantTypeKey != null && variantTypeKey.getKvtkeyi() > 0) {
			String clause = CwoData.getCwoFieldName(1) + " = "
					+ Integer.toString(variantTypeKey.getKvtkeyi());
			super.appendWhereClause(clause);
		}
	}
	
	String getFieldName(short fieldKey) {
 
		String fieldName;
		// Key 0 means no sort and gives null. Keys 1 to 7 come from CatchwordSortItemDataExt. Any
		// other key is logged and also gives null.
		switch (fieldKey) {
			case 0:
				fieldName = null;
			break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				fieldName = CatchwordSortItemDataExt.getSortFieldName(fieldKey);
			break;
			default:
				final String message = "Unknown field: " + fieldKey + " in " + this.getClass().getSimpleName();
				Logger.APPLICATION.log(message);
				fieldName = null;
		}
		return fieldName;
	}
}
