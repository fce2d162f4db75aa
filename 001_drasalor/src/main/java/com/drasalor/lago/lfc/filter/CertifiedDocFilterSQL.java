/*
 * Builds the SQL for certified documents without running it. Each result row holds sdskeyi, one
 * extra column chosen by a sort item, and sdsnums, and the query also carries the ordering, the
 * document pairs and the search items. getResultFieldTypes gives the matching column types to a
 * caller that reads those rows.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

public class CertifiedDocFilterSQL {
	
	private final boolean isOracle;
	private final String upperFunc;
	
	public CertifiedDocFilterSQL(boolean isOracle, String upperFunc) {
		this.isOracle = isOracle;
		this.upperFunc = upperFunc;
	}
	
	public String getSQLString(DokKeyObj[] dokkeys, SortItemData additionalField, SearchItemData[] searchItems,
			SortItemData orderField) throws ComoException {

		CertifiedDocFilterSQLStatement generator = new CertifiedDocFilterSQLStatement(isOracle, upperFunc);
		generator.addField("sdskeyi");
		
		// A null sort item counts as key 0, both for the extra column and for the ordering.
		short fieldAdd=0;
		short fieldOrd=0;
		if (null != additionalField) {
			fieldAdd = additionalField.getField();
		}
		if (null != orderField) {
			fieldOrd = orderField.getField();
		}
		
		// 'sdsnums' is always added as a field below, so here it is only taken as an alias.
		final String fieldName = 3 == fieldAdd ? "sdsnums AS sdsnums_auxilary" : generator.getFieldName(fieldAdd);
		generator.addField(fieldName);
		
		generator.addField("sdsnums");
		
		String fieldName1 = generator.getFieldName(fieldOrd);
		generator.addOrderBy(fieldName1);
		
		// Same tie-break rule as in CertifiedDocFilter: no second order on sdsnums for key 0 or
		// key 3.
		if (0 != fieldOrd && 3 != fieldOrd) {
			generator.addOrderBy("sdsnums");
		}
		
		generator.appendDocumentsClause(dokkeys);
		generator.appendWhereClause(searchItems);
		
		String sql = generator.getSql();
		return sql;
	}
	
	public static Types.DbType[] getResultFieldTypes(SortItemData additionalField) {
		
		// The sort item must not be null here, unlike in getSQLString. Keys 1 to 7 give three
		// types; for example, key 5 gives LONG, DATETIME, SHORT. Any other key, for which
		// getFieldName yields null, gives only LONG and SHORT.
		short fieldAdd = additionalField.getField();
		
		Types.DbType[] types;
		
		types = new Types.DbType[3];
		types[0] = Types.DbType.LONG;
		types[2] = Types.DbType.SHORT;
		
		switch (fieldAdd) {
			case 2: // kvtbezc
			case 4: // stabezc
			case 6:
			case 7:
			case 1: // dvabezc
				types[1] = Types.DbType.WSTRING;
			break;
			case 3: // sdsnums
				types[1] = Types.DbType.SHORT;
			break;
			case 5:
				types[1] = Types.DbType.DATETIME;
			break;
			default:
				types = new Types.DbType[2];
				types[0] = Types.DbType.LONG;
				types[1] = Types.DbType.SHORT;
		}
		
		return types;
	}
}
