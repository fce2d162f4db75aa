package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.extenders.CatVarTypeSortItemDataExt;

final class CatVarTypeFilterSQLStatement extends AbstractFilterSQLStatement 
{
	/**
	 * Table set for variant type queries; kvt is the base table handed to the superclass and the
	 * others join off it. The ddz join uses dvz, and the dru join uses ddz, which in turn needs
	 * dvz. This matches the trailing table names.
	 */
	private static TableInfo [] tableInfo = 
		{
			new TableInfo( null, 	"kvt",	null, 				false, null ),
			new TableInfo( null, 	"kty",	"kvt.kvtktykeyi = kty.ktykeyi",	false, null ),
			new TableInfo( null, 	"dvz",	"kvt.kvtkeyi = dvz.dvzkvtkeyi",	false, null ),
			new TableInfo( null, 	"ddz",	"dvz.dvzddzkeyi = ddz.ddzkeyi", 	false, "dvz" ),
			new TableInfo( null, 	"dru",	"ddz.ddzdrukeyi = dru.drukeyi", 	false, "ddz", "dvz" ),
		};
	
	CatVarTypeFilterSQLStatement( final boolean isOracle, String upperFunc )
	{
		super( isOracle, tableInfo[0], upperFunc );
	}

	@Override
	protected TableInfo [] getTableInfo() {
		return tableInfo;
	}

	/**
	 * There is no range check on the key: any non-null key adds a filter, including 0.
	 */
	public final void appendCatTypeClause( final KtyKeyObj ktykey )
	{
		if( null != ktykey )
		{
			String clause = "kvtktykeyi = " + ktykey.getKtykeyi();
			
			super.appendWhereClause(clause);
		}
	}

	/**
	 * Append the cluster clause to the statement.
	 * 
	 * @param clukeys selected clusters, or null if no cluster filtering is used.
	 */
	public final void appendClusterClause( final CltKeyObj[] clukeys )
	{
		// null skips cluster filtering. Unlike the catalog statement, neither cluster 0 nor a NULL
		// cluster is let through.
		if( null != clukeys )
		{
			InClauseCreator gen = new InClauseCreator( true, "kvtcltkeyi" );
			for( int i = 0; i < clukeys.length; ++i )
				gen.addkey( clukeys[i].getCltkeyi() );
			
			super.appendWhereClause(gen.getClause());
		}
	}
	
	/**
	 * Append the fixed keys clause to the statement.
	 * 
	 * @param kvtkeys the pre-selected variant type keys, or null if no key filtering is used.
	 */
	public final void appendFixedKeysClause( final KvtKeyObj[] kvtkeys )
	{
		if( null != kvtkeys )
		{
			InClauseCreator gen = new InClauseCreator( true, "kvtkeyi" );
			for( int i = 0; i < kvtkeys.length; ++i )
				gen.addkey( kvtkeys[i].getKvtkeyi() );
			
			super.appendWhereClause(gen.getClause());
		}
	}
	

	/**
	 * get field name by field key.
	 * @param fieldKey the field key.
	 * @return database field name or null for unknown types.
	 */
	String getFieldName( short fieldKey )
	{
		String fieldName;
		
		// Key 0 yields null without logging. Keys not listed are logged and also yield null.
		switch( fieldKey )
		{
			case 0: fieldName = null; break;
			case 3: fieldName = "ktybezc"; break;
			case 1:
			case 2:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				fieldName = CatVarTypeSortItemDataExt.getSortFieldName(fieldKey); break;
			default:
				String message = "Unknown field: " + fieldKey + " in " + getClass().getSimpleName();
				Logger.APPLICATION.log(message);
				fieldName = null;
		}
		
		return fieldName;
	}
}
