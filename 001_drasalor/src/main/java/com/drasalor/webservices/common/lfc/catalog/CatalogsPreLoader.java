package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types.DbType;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.CatalogFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * This class can preload all catalogs.
 *
 */
public class CatalogsPreLoader {

	private static final CatalogEntryCreator CATALOG_ENTRY_CREATOR;

	static {
		CATALOG_ENTRY_CREATOR = new CatalogEntryCreator();
	}

	private final SQLAccess sqlAccess;

	private final IMasterAccessor masterAccessor;

	private final int sid;

	public CatalogsPreLoader(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor, final int sid) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.sid = sid;
	}

	/**
	 * Preload all catalogs for the given type key.
	 * 
	 * @param requestUID  used to calculate the directory name. 
	 * @param ktykeyi  type key (category).
	 * @param includeClosed is true, if catalogs with status CLOSED or ARCHIVED should be fetched.
	 * @param sortCatFieldId sort field (for example: Season).
	 * @param descending  sort option.
	 * @return the number of catalogs.
	 * @throws ComoException 
	 */
	public int preloadCatalogsForType(final int requestUID, final int ktykeyi, final boolean includeClosed,
			final CatTableRowFieldsEnum sortCatFieldId, final boolean descending) throws ComoException {

		String path = null;
		int totalCatalogs = 0;

		path = getPreloadDirectoryImpl(requestUID);
		totalCatalogs = fetchCatalogsForType(path, ktykeyi, includeClosed, sortCatFieldId, descending);

		return totalCatalogs;
	}

	/**
	 * Preload all catalogs for the given season keys.
	 * 
	 * @param requestUID  used to calculate the directory name. 
	 * @param saikeyis an array with season keys (optional).
	 * @param includeClosed is true, if catalogs with status CLOSED or ARCHIVED should be fetched.
	 * @param sortCatFieldId sort field (for example: Season).
	 * @param descending  sort option.
	 * @return the number of catalogs.
	 * @throws ComoException  
	 */
	public int preloadCatalogsForSeasons(final int requestUID, final int[] saikeyis, final boolean includeClosed,
			final CatTableRowFieldsEnum sortCatFieldId, final boolean descending) throws ComoException {
		String path = null;
		int totalCatalogs = 0;

		path = getPreloadDirectoryImpl(requestUID);
		totalCatalogs = fetchCatalogsForSeasons(path, saikeyis, includeClosed, sortCatFieldId, descending);

		return totalCatalogs;
	}

	/**
	 * Preload all catalogs with the given catalog keys.
	 * 
	 * @param requestUID  used to calculate the directory name. 
	 * @param catKeys an array with the catalog keys.
	 * @param sortCatFieldId sort field (for example: Season).
	 * @param descending  sort option.
	 * @return the number of catalogs.
	 * @throws ComoException 
	 */
	public int preloadCatalogs(final int requestUID, final int[] catKeys, final CatTableRowFieldsEnum sortCatFieldId,
			final boolean descending) throws ComoException {
		String path = null;
		int totalCatalogs = 0;

		path = getPreloadDirectoryImpl(requestUID);
		totalCatalogs = fetchCatalogs(path, catKeys, sortCatFieldId, descending);

		return totalCatalogs;
	}

	private String getPreloadDirectoryImpl(final int requestUID) throws ComoException {
		String path = null;

		try {
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_catalogs");
		} catch (final Exception exc) {
			final ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED,
					exc);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		return path;
	}

	/**
	 * Builds the catalog search from optional parts. A null filterKty or null filterSeasonKeys
	 * adds no restriction for that part. The user's rights items are always appended last.
	 */
	private String createSql(final SortItemData additionalField, final KtyKeyObj filterKty, final int[] filterSeasonKeys, final boolean includeClosed) throws ComoException {
		List<SearchItemData> searchItemList = new ArrayList<SearchItemData>();
		String SQLCmd = null;
		// create the search query (SQL query)
		InClauseCreator icc;
		if(null != filterKty){
			searchItemList.add(SearchItemDataExt.create("kat", "katktykeyi",(short) 1, filterKty.getKtykeyi(), 0));
		}
		
		if(null != filterSeasonKeys){
			// The (short) 50 item is only ever placed between two conditions. It is therefore
			// added only when a condition already precedes it.
			if(!searchItemList.isEmpty()){
				searchItemList.add(SearchItemDataExt.create((short) 50));
			}
			icc = new InClauseCreator("katsaikeyi");
			for (int i = 0; i < filterSeasonKeys.length; i++)
				icc.addkey(filterSeasonKeys[i]);
			searchItemList.add(SearchItemDataExt.create(icc.getClause()));
		}
		
		// With includeClosed false, both the CLOSED and the ARCHIVED status are excluded, joined
		// by the same separator item.
		if(!includeClosed)
		{
			if(!searchItemList.isEmpty()){
				searchItemList.add(SearchItemDataExt.create((short) 50));
			}
			//don't get CLOSED catalogs
			searchItemList.add(SearchItemDataExt.create("kat", "katspes",(short) 10, KatspesEnum.CAT_LOCK_CLOSED.value, 0));
			searchItemList.add(SearchItemDataExt.create((short) 50));
			//don't get ARCHIVED catalogs either
			searchItemList.add(SearchItemDataExt.create("kat", "katspes",(short) 10, KatspesEnum.CAT_LOCK_ARCHIVED.value, 0));
		}
		
		// add the search items for the user's rights.
		CatalogFilter.addRightsSearchItem(searchItemList,masterAccessor.getUserName(), masterAccessor.getRightsChecker());
		// create the sql.
		CatalogFilterSQL generator = new CatalogFilterSQL(
				WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb()
						.getUpperFunc());
		// The additional sort field becomes an extra result column. getResultFieldTypes must be
		// called with the same SortItemData so the type list matches the selected columns.
		SQLCmd = generator.getSQLString(additionalField,
				searchItemList.toArray(new SearchItemData[searchItemList.size()]), null);
		return SQLCmd;
	}
	
	private int fetchCatalogsForType(final String dirName, final int ctyKey, final boolean includeClosed, 
CatTableRowFieldsEnum sortCatFieldId, final boolean descending)
			throws ComoException {

		int count = 0;
		String SQLCmd = null;
		SortItemData additionalField = null;
		DbType[] returnDbTypes = null;

		// add the sort field to the query.
		additionalField = new SortItemData();
		additionalField.setField((short) sortCatFieldId.sortCatFieldId);

		// The type key is the only filter. Seasons are not restricted here.
		SQLCmd = createSql(additionalField,new KtyKeyObj(ctyKey), null, includeClosed);
		// calculate the column information types.
		returnDbTypes = CatalogFilterSQL.getResultFieldTypes(additionalField);
		returnDbTypes = removeCatalogPrimaryKeyTypes(returnDbTypes);
		count = fetchCatalogsImpl(SQLCmd, returnDbTypes, dirName, sortCatFieldId, descending);
		return count;
	}
	
	private int fetchCatalogsForSeasons(final String dirName, final int[] saiKeys, final boolean includeClosed, 
CatTableRowFieldsEnum sortCatFieldId, final boolean descending)
			throws ComoException {

		int count = 0;
		String SQLCmd = null;
		SortItemData additionalField = null;
		DbType[] returnDbTypes = null;

		// add the sort field to the query.
		additionalField = new SortItemData();
		additionalField.setField((short) sortCatFieldId.sortCatFieldId);

		// Seasons are the only filter. An empty array is still passed on to the IN clause, while
		// null means no season filter.
		SQLCmd = createSql(additionalField,null, saiKeys, includeClosed);
		// calculate the column information types.
		returnDbTypes = CatalogFilterSQL.getResultFieldTypes(additionalField);
		returnDbTypes = removeCatalogPrimaryKeyTypes(returnDbTypes);
		count = fetchCatalogsImpl(SQLCmd, returnDbTypes, dirName, sortCatFieldId, descending);
		return count;
	}
	
	private int fetchCatalogs(final String dirName, final int[] catKeys,
			CatTableRowFieldsEnum sortCatFieldId, final boolean descending)
			throws ComoException {

		int count = 0;
		String SQLCmd = null;
		CatalogFilterSQL sqlCreator = null;
		SortItemData additionalField = null;
		SearchItemData[] searchItems = null;
		DbType[] returnDbTypes = null;

		// create the search query (SQL query)
		sqlCreator = new CatalogFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb()
								.getUpperFunc());
		// add the sort field to the query.
		additionalField = new SortItemData();
		additionalField.setField((short) sortCatFieldId.sortCatFieldId);
		// Only the key IN clauses are used. Unlike createSql, no status filter and no rights items
		// are added, so closed catalogs are returned too.
		searchItems = LoaderTools.createMultipleInClauses("kat", "katkeyi",
				catKeys);
		SQLCmd = sqlCreator.getSQLString(additionalField, searchItems, null);
		// calculate the column information types.
		returnDbTypes = CatalogFilterSQL.getResultFieldTypes(additionalField);
		returnDbTypes = removeCatalogPrimaryKeyTypes(returnDbTypes);
		count = fetchCatalogsImpl(SQLCmd, returnDbTypes, dirName, sortCatFieldId, descending);
		return count;
	}

	private int fetchCatalogsImpl(final String sqlCmd, final DbType[] returnDbTypes,
			final String dirName,
			final CatTableRowFieldsEnum sortCatFieldId,
			final boolean descending) throws ComoException {
		CatalogEntryCreator catalogEntryCreator = null;
		StartSort startSort = null;
		List<Entry> entries = null;
		Entry entry = null;
		int count = 0;
		int key = 0;
		IEntryField<?>[] fields = null;
		// For a status sort, the database order is kept and the descending flag has no effect.
		// Every other field is re-sorted with the locale-aware comparator, which is where
		// descending applies.
		final boolean isDBSort = useDBSort(sortCatFieldId);
		Comparator<Entry> comparator = null;

		// Load and store data.
		catalogEntryCreator = new CatalogEntryCreator(returnDbTypes);
		// The capacity is only a presize. The list grows past 5000 rows as needed.
		entries = new ArrayList<Entry>(5000);
		if(!isDBSort)
		{
			comparator = new EntryStandardComparator(descending,masterAccessor.getLocale());
		}
		else
			comparator = new EntryNullComparator();
		startSort = new StartSort(dirName, false, catalogEntryCreator, comparator);

		// compile and execute run before the try block. endSelect in finally therefore covers only
		// the fetch and sort phase.
		sqlAccess.compile(sqlCmd);
		sqlAccess.execute();
		try {
			while (sqlAccess.fetch()) {
				++count;
				// Column 0 holds the catalog key. The entry fields start at column 1, which is why
				// the primary key type was removed from returnDbTypes.
				key = sqlAccess.getLongValue(0);
				fields = FieldTools.fetchEntryFields(sqlAccess, 1);
				entry = catalogEntryCreator.createInstance(key, fields);
				entries.add(entry);
			}

			if (entries.size() > 0) {
				startSort.addEntries(entries.toArray(new Entry[entries.size()]));
			}
			// sort runs even when no row was fetched. The returned count can be 0.
			startSort.sort();
		} catch (final Exception exc) {
			// Any failure during fetching or sorting is logged and rethrown as a single
			// ComoException.
			final ComoException ex = new ComoException(
					"Not possible to load catalogs", ErrorType.UNDEFINED, exc);
			Logger.APPLICATION.error(ex);
			throw ex;
		} finally {
			sqlAccess.endSelect();
		}
		return count;
	}

	// if sort is done by database
	private boolean useDBSort(final CatTableRowFieldsEnum sortCatFieldId) {
		boolean dbSort = false;
		// A null sortCatFieldId throws a NullPointerException here, and already earlier when its
		// sortCatFieldId value is read.
		switch (sortCatFieldId) {

		case CatSortKeyStatus:
			dbSort = true;
			break;
		default:
			break;
		}
		return dbSort;
	}

	// remove the first column, which is the primary key
	private DbType[] removeCatalogPrimaryKeyTypes(final DbType[] types) {
		// Drops the first column type so that the types line up with the fields read from column 1
		// on. For example, 5 types give 4. The array must not be empty, or the new array size
		// becomes negative.
		DbType[] ret = new DbType[types.length - 1];
		System.arraycopy(types, 1, ret, 0, types.length - 1);
		return ret;
	}
}
