/*
 * Describes the catalog query for AbstractFilterSQLStatement. kat is the base table, and the other
 * tables are listed with the join conditions that link them to kat or to kav. It adds WHERE
 * conditions for catalog type, cluster and season, and maps numeric field keys to column names for
 * select and order-by lists. CatalogFilter and CatalogFilterSQL create a new instance for each
 * query.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.extenders.CatSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;

final class CatalogFilterSQLStatement extends AbstractFilterSQLStatement 
{
	/**
	 * This instance field reads static fields declared below it. Those are set when the class is
	 * initialized, before any constructor runs, so no entry is null.
	 */
	private final TableInfo [] tableInfo = 
				{
					kat,
					kty,
					kav,
					kvt,
					sai,
					pav,
					vgb,
					abp,
					pfl
				};
	
	private static final TableInfo kat = new TableInfo( null, "kat", null, false, null );
	private static final TableInfo kty = new TableInfo( null, "kty", "kty.ktykeyi = kat.katktykeyi", false, null );
	private static final TableInfo kav = new TableInfo( null, "kav", "kav.kavkatkeyi = kat.katkeyi", false, null );
	/**
	 * The kvt join condition uses kav columns, and kav is named as its last argument.
	 */
	private static final TableInfo kvt = new TableInfo( null, "kvt", "kvt.kvtkeyi = kav.kavkvtkeyi", false, "kav" );
	private static final TableInfo pav = new TableInfo( null, "pav", "pav.pavkeyi = kat.katpavkeyi", false, null );
	/**
	 * pfl rows are matched to the catalog by object key and are also limited to the catalog object
	 * type.
	 */
	private static final TableInfo pfl = new TableInfo( null, "pfl", "pfl.pflobjkeyi = kat.katkeyi AND pfl.pfltyps = " + LagoDbObjType.DBOBJTYPE_KAT.value, true, null );
	private static final TableInfo sai = new TableInfo( null, "sai", "sai.saikeyi = kat.katsaikeyi", true, null );
	private static final TableInfo vgb = new TableInfo( null, "vgb", "vgb.vgbkeyi = kat.katvgbkeyi", true, null );
	private static final TableInfo abp = new TableInfo( null, "abp", "abp.abpkeyi = kat.katabpkeyi", true, null );

	CatalogFilterSQLStatement( final boolean isOracle, String upperFunc )
	{
		super( isOracle, kat, upperFunc );
	}

	@Override
	protected TableInfo [] getTableInfo() {
		return tableInfo;
	}

	public final void appendCatTypeClause( final KtyKeyObj catTypeKey )
	{
		// A key of 0 or less adds no condition, the same as null.
		if( null != catTypeKey && 0 < catTypeKey.getKtykeyi() )
		{
			String clause = "katktykeyi = " + Integer.toString(catTypeKey.getKtykeyi());
			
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
		if( null != clukeys )
		{
			InClauseCreator gen = new InClauseCreator( true, "katcltkeyi" );
			// catalogs without cluster for all users
			gen.addkey( 0 );
			
			for( int i = 0; i < clukeys.length; ++i )
				gen.addkey( clukeys[i].getCltkeyi() );
			
			// Cluster key 0 is always in the list and NULL is accepted too. Catalogs without a
			// cluster therefore pass for any selection, including an empty array.
			super.appendWhereClause("(katcltkeyi IS NULL OR " + gen.getClause() + ")");
		}
	}
	
	/**
	 * Append the season clause to the statement.
	 * 
	 * @param saiKeys selected seasons, or null if no season filtering is used.
	 */
	public final void appendSeasonClause( final SaiKeyObj[] saiKeys )
	{
		if( null != saiKeys )
		{
			InClauseCreator gen = new InClauseCreator( true, "katsaikeyi" );
			for( int i = 0; i < saiKeys.length; ++i )
				gen.addkey( saiKeys[i].getSaikeyi() );
			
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
		
		// Keys 2 to 7 and 12 map to columns of kat and its joined tables, and the other listed
		// keys come from CatSortItemDataExt. Key 0 returns null without logging. Any other key,
		// including 28, is logged and returns null.
		switch( fieldKey )
		{
		case 0: fieldName = null; break;
		case 2: fieldName = "ktybezc"; break;
		case 3: fieldName = "saibezc"; break;
		case 4: fieldName = "pavbezc"; break;
		case 5: fieldName = "kvtbezc"; break;
		case 6: fieldName = "vgbbezc"; break;
		case 7: fieldName = "abpbezc"; break;
		case 12: fieldName = "katspes"; break;
		case 1:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 29:
		case 30:
			fieldName = CatSortItemDataExt.getSortFieldName(fieldKey); break;
		default:
			String message = "Unknown field: " + fieldKey + " in " + getClass().getSimpleName();
			Logger.APPLICATION.log(message);
			fieldName = null;
		}
		
		return fieldName;
	}
}
