/*
 * Runs catalog queries over an SQLAccess. Each public query builds a CatalogFilterSQLStatement and
 * lets createSQL add extra columns, ordering, and catalog-type, cluster, season, status and search
 * conditions. It then compiles, executes and fetches the rows. getKatKeys returns catalog keys,
 * optionally narrowed afterwards to a given set, and getKeys wraps them in a ListMap. getKatData
 * fills KatData objects, and getKatSingleField returns one column as DataSets. The static helpers
 * turn RightsChecker permissions into a cluster and status SQL condition and add it to a search
 * item list.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogFilter implements IProjectVariantsSearch
{
	/**
	 * Shared by every query of this instance; each query compiles, executes and then fetches
	 * through it in that order.
	 */
	private final SQLAccess acc;
	
	public CatalogFilter( final SQLAccess sqlAcc )
	{
		acc = sqlAcc;
	}
	
	public KatKeyObj[] getKatKeys( final KtyKeyObj ktykey, final CltKeyObj[] clukeys, 
			final KatKeyObj[] katKeys,
			final SaiKeyObj[] saiKeys, 
			final BnuKeyObj userForOwnershipFilter,
			final boolean hidePreplanningCatalogs, 
			final boolean hideCatalogsClosed, 
			final boolean hideCatalogsArchived, 
			final boolean hideCatalogsDone,
			final SearchItemData[] searchItems, 
			final SortItemData[] sortItems ) throws ComoException 
	{
		// katkeyi is added before createSQL adds anything, so it is column 0, which the fetch loop
		// reads.
		CatalogFilterSQLStatement generator = new CatalogFilterSQLStatement(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
		generator.addField("katkeyi" );
		
		// A null katKeys means no key restriction. An empty array gives an empty white list, so
		// every fetched row is dropped and an empty array is returned.
		ArrayList<KatKeyObj> whiteList = null!=katKeys? new ArrayList<KatKeyObj>(Arrays.asList(katKeys)):null;
		String sql = createSQL(generator, 
				ktykey, 
				clukeys, 
				saiKeys, 
				userForOwnershipFilter, 
				hidePreplanningCatalogs, 
				hideCatalogsClosed, 
				hideCatalogsArchived, 
				hideCatalogsDone, 
				searchItems, 
				sortItems, null );
		
		acc.compile(sql);
		acc.execute();
		ArrayList<KatKeyObj> arrList = new ArrayList<KatKeyObj>();
		while( acc.fetch() )
		{
			int catKey = acc.getLongValue(0);
			final KatKeyObj katKeyObj = new KatKeyObj(catKey);
			
			// The white list is applied after fetching, not in the SQL, so the query still returns
			// every matching catalog. The contains check relies on KatKeyObj equality and scans
			// the list for each row.
			if (null != whiteList) {
				if (whiteList.contains(katKeyObj)==false) {
					continue;
				}
			}
			arrList.add(katKeyObj);
		}

		KatKeyObj[] resultData = new KatKeyObj[arrList.size()];
		return(arrList.toArray( resultData ));
	}

	@Override
	public ListMap<KatKeyObj,KavKeyObj> getKeys( final KtyKeyObj ktykey, 
			final CltKeyObj[] clukeys, 
			final KatKeyObj[] katKeys,
			final SaiKeyObj[] saiKeys, 
			final BnuKeyObj userForOwnershipFilter,
			final boolean hidePreplanningCatalogs, 
			final boolean hideCatalogsClosed, 
			final boolean hideCatalogsArchived, 
			final boolean hideCatalogsDone,
			final SearchItemData[] searchItems, 
			final SortItemData[] sortItems ) throws ComoException
	{
		ListMap<KatKeyObj,KavKeyObj> keys = new ListMap<KatKeyObj,KavKeyObj>();
		
		KatKeyObj[] resultKeys = getKatKeys(ktykey, 
				clukeys, 
				katKeys,
				saiKeys, 
				userForOwnershipFilter, 
				hidePreplanningCatalogs, 
				hideCatalogsClosed, 
				hideCatalogsArchived, 
				hideCatalogsDone, 
				searchItems, 
				sortItems );

		// Only catalog keys are handed to the map, in query order; no KavKeyObj values are
		// supplied here.
		for (KatKeyObj katKeyObj : resultKeys) {
			keys.add(katKeyObj);	
		}
		
		return keys;
	}
	
	
	
	public KatData[] getKatData( final KtyKeyObj ktykey, final CltKeyObj[] clukeys, 
			final BnuKeyObj userForOwnershipFilter,
			final boolean hidePreplanningCatalogs, 
			final boolean hideCatalogsClosed, 
			final boolean hideCatalogsArchived, 
			final boolean hideCatalogsDone,
			final SearchItemData[] searchItems, 
			final SortItemData[] sortItems,
			final EnumFields[] additionalFields ) throws ComoException 
	{
		CatalogFilterSQLStatement generator = new CatalogFilterSQLStatement(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
		generator.addField("katkeyi" );
		
		// No season filter is passed here; additionalFields become extra select columns after
		// katkeyi.
		String sql = createSQL(generator, 
				ktykey, 
				clukeys, 
				null, 
				userForOwnershipFilter, 
				hidePreplanningCatalogs, 
				hideCatalogsClosed, 
				hideCatalogsArchived, 
				hideCatalogsDone, 
				searchItems, 
				sortItems, 
				additionalFields );
		
		acc.compile(sql);
		acc.execute();
		List<KatData> list = new ArrayList<KatData>();
		while( acc.fetch() )
		{
			KatData data = new KatData();
			data.setKatkeyi( acc.getLongValue( 0 ) );
			data.setMaxLifeTime(15000L);
			
			// Reads the columns added after katkeyi into data, so it must use the same generator
			// that built the SQL.
			generator.fillSelectedData(acc, data);
			
			list.add( data );
		}
		
		KatData[] resultData = list.toArray( new KatData[list.size()] );
		return resultData;
	}

	public DataSet [] getKatSingleField(String fieldTable, String fieldFunction, String fieldName, final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
			final SearchItemData[] searchItems, 
			final SortItemData[] orderFields ) throws ComoException 
	{
		CatalogFilterSQLStatement generator = new CatalogFilterSQLStatement(WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
		// A non-empty fieldFunction selects an expression on fieldTable under the name fieldName;
		// otherwise fieldName is selected as a plain column. No katkeyi is added, so this field is
		// column 0.
		if (null != fieldFunction && !fieldFunction.isEmpty())
			generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo(
					fieldTable, 
					fieldFunction, 
					false, fieldName ));
		else
			generator.addField(fieldName);

		
		// The returned string is not used; getSql is called again below. All hide flags are false,
		// so no status condition is added.
		createSQL(generator, 
				ktykey, 
				clukeys, 
				null, 
				null, 
				false, 
				false, 
				false, 
				false, 
				searchItems, 
				orderFields, null );
		String sql = generator.getSql();
		
		acc.compile(sql);
		acc.execute();
		List<DataSet> list = new ArrayList<DataSet>();
		while( acc.fetch() )
		{
			DataSet data = AbstractFilterSQLStatement.fetchFieldAsDataSet(acc, 0);
			list.add( data );
		}
		
		DataSet[] resultData = list.toArray( new DataSet[list.size()] );
		return resultData;
	}

	private String createSQL( CatalogFilterSQLStatement generator, 
			final KtyKeyObj ktykey, 
			final CltKeyObj[] clukeys, 
			final SaiKeyObj[] saiKeys, 
			final BnuKeyObj userForOwnershipFilter,
			final boolean hidePreplanningCatalogs, 
			final boolean hideCatalogsClosed, 
			final boolean hideCatalogsArchived, 
			final boolean hideCatalogsDone,
			final SearchItemData[] searchItems, 
			final SortItemData[] sortItems,
			final EnumFields[] additionalFields ) throws ComoException 
	{
		// Field index 0 is selected under the alias PLUS_ followed by its name; other indexes keep
		// their plain names.
		if( null != additionalFields )
		{
			for( int i = 0; i < additionalFields.length; ++i )
			{
				String addFieldName = KatData.getKatFieldName( additionalFields[i].fieldIndex );
				switch( additionalFields[i].fieldIndex )
				{
				case 0:
					generator.addField( addFieldName + " AS PLUS_" + addFieldName );
					break;
				default:
					generator.addField( addFieldName );
					break;
				}
			}
		}
		
		// Only the first sort item counts. With no sort items the key is 0, and getFieldName gives
		// null for it.
		short sortKey = null != sortItems && 0 < sortItems.length? sortItems[0].getField(): 0;
		String sortFieldName = generator.getFieldName(sortKey);
		
		boolean addKatbezcSubOrder = true;
		// Keys 0, 1 and 8 get no katbezc tie-breaker; key 3, for example, orders by saibezc then
		// katbezc. For key 12 on Oracle, a decode expression is ordered before katspes: value 3
		// becomes -1, NULL becomes 0 and other values stay as they are.
		switch( sortKey )
		{
			case 0:
			case 1:
			case 8:
				addKatbezcSubOrder = false;
				break;
			case 12:
				if( WhereClauseGenerator.isOracle( acc ) )
					generator.addOrderBy( new AbstractFilterSQLStatement.FieldSqlInfo( "kat", "decode( katspes, 3,-1, NULL,0, katspes )", false, "katspesisnotlockplanning" ) );
		}

		generator.addOrderBy(sortFieldName);
		if( addKatbezcSubOrder )
			generator.addOrderBy( "katbezc" );

		generator.appendCatTypeClause( ktykey );
		generator.appendClusterClause( clukeys );
		generator.appendSeasonClause( saiKeys );
		
		// user rights filtering
		String rightsClause = getRightsClause( null, hidePreplanningCatalogs, 
					hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone );
		// No cluster filter is passed because clusters are already handled by appendClusterClause.
		// A null result, when no status is hidden, adds no condition.
		if( null != rightsClause )
			generator.appendWhereClause( rightsClause );

		// search
		generator.appendWhereClause( searchItems );
		
		String sql = generator.getSql();
		
		return sql;
	}

	public static void addRightsSearchItem( final List<SearchItemData> searchItemList, final String lagoUser, final RightsChecker rightsChecker ) 
	{
		// Users who may see all clusters get no cluster filter. Users who may not administrate
		// projects have both preplanning and closed catalogs hidden. Archived and done catalogs
		// are hidden unless the matching right is granted.
		String rightsClause = CatalogFilter.getRightsClause( rightsChecker.maySeeAllClusters()? null: rightsChecker.getAccessibleClusters(),
				!rightsChecker.mayAdministrateProjects(), !rightsChecker.mayAdministrateProjects(), 
					!rightsChecker.maySeeArchivedCatalogs(), !rightsChecker.maySeeDoneCatalogs() );
		
		createRightsSearchItem( searchItemList, rightsClause );
	}

	public static void addRightsSearchItemExplorer( final List<SearchItemData> searchItemList, final String lagoUser, final RightsChecker rightsChecker ) 
	{
		// in explorer archived catalogs are always hidden
		String rightsClause = CatalogFilter.getRightsClause( rightsChecker.maySeeAllClusters()? null: rightsChecker.getAccessibleClusters(),
				!rightsChecker.mayAdministrateProjects(), !rightsChecker.mayAdministrateProjects(), 
					true, !rightsChecker.maySeeDoneCatalogs() );

		createRightsSearchItem( searchItemList, rightsClause );
	}

	private static void createRightsSearchItem(final List<SearchItemData> searchItemList, String rightsClause) 
	{
		// A null clause adds nothing. The item named AND is added only when the list already has
		// items, so the list never starts with it and the rights clause is joined to the earlier
		// criteria.
		if( null != rightsClause )
		{
			SearchItemData AND = SearchItemDataExt.create( (short) 50 );
			if( !searchItemList.isEmpty() )
				searchItemList.add( AND );
			
			searchItemList.add( SearchItemDataExt.create( "kat", rightsClause ) );
		}
	}

	/**
	 * Builds up to two conditions joined by AND, a cluster condition and then a status condition,
	 * and returns null when neither applies.
	 */
	public static String getRightsClause( CltKeyObj[] clusterFilter, final boolean hidePreplanningCatalogs, 
		final boolean hideCatalogsClosed, final boolean hideCatalogsArchived, final boolean hideCatalogsDone ) 
	{
		StringBuilder buf = new StringBuilder();
		// Catalogs with a NULL or 0 cluster key always pass. A non-null but empty clusterFilter
		// still builds the condition, which then matches only those catalogs.
		if( null != clusterFilter )
		{
			InClauseCreator gen = new InClauseCreator( "katcltkeyi" );
			gen.addkey( 0 );
			for( int i = 0; i < clusterFilter.length; ++i )
				gen.addkey( clusterFilter[i].getCltkeyi() );
			
			buf.append( "(katcltkeyi IS NULL OR " + gen.getClause() + ")" );
		}
			
		// The status condition lists allowed katspes values, not hidden ones. CAT_LOCK_INWORK is
		// always allowed, and each other state is added unless its flag hides it. For example,
		// setting only hideCatalogsArchived allows INWORK, PLANNING, CLOSED and DONE.
		if( hidePreplanningCatalogs || hideCatalogsClosed || hideCatalogsDone 
				|| hideCatalogsArchived )
		{
			InClauseCreator gen = new InClauseCreator( "katspes" );
			gen.addkey( KatspesEnum.CAT_LOCK_INWORK.value );
			if( !hidePreplanningCatalogs )
				gen.addkey( KatspesEnum.CAT_LOCK_PLANNING.value );
			if( !hideCatalogsClosed )
				gen.addkey( KatspesEnum.CAT_LOCK_CLOSED.value );
			if( !hideCatalogsArchived )
				gen.addkey( KatspesEnum.CAT_LOCK_ARCHIVED.value );
			if( !hideCatalogsDone )
				gen.addkey( KatspesEnum.CAT_LOCK_DONE.value );
			
			if( 0 < buf.length() )
				buf.append( " AND " );
			buf.append( gen.getClause() );
		}
		
		if( 0 == buf.length() )
			return null;
		
		return buf.toString();
	}
	
}
