package com.drasalor.webservices.common.lfc.docpages;

import static com.drasalor.common.tools.exceptions.ErrorType.UNDEFINED;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types.DbType;
import com.drasalor.lago.lfc.filter.DocPageFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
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
 * Collects the document pages of specific documents and saves the sorted result into 1 or more files
 */
public class DocPagesPreLoader {
	
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	
	/**
	 * Creates a new instance of the document pages pre loader
	 * @param sqlAccess The access to the database
	 * @param masterAccessor Accessor to the current user data
	 */
	public DocPagesPreLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}
	
	/**
	 * Preloads the document pages of the dialogs. Sorted and ready for paging while loading.
	 * The system creates a subfolder in the temp directory with the name {@link DocPagesLoader#dir_all_docpages}
	 * Stores the result in several files as each file is set to a max number of entries. Creates the files in a subfolder 
	 * of the session
	 * @param requestUID The ID of the request for this function call
	 * @param dokKeys The keys of the dialogs to fetch the document pages from.
	 * @param sortFieldId Sorting field ID
	 * @param descending Sorting descending
	 * @return int Size of searched document pages count
	 * @throws ComoException Exception thrown in case of failure
	 */
	public int preloadDocPages(int requestUID, 
								DokKeyObj[] dokKeys,
								DpgTableRowFieldsEnum sortFieldId, 
								boolean descending)
		throws ComoException {
		String path = null;
		int totalDocPages = 0;
		
		path = this.getPreloadDirectoryImpl(requestUID);
		totalDocPages = this.fetchDocPages(path, dokKeys, sortFieldId, descending);
		return totalDocPages;
	}
	/**
	 * Gets the temp directory and creates a temp sub directory for the pre load with the name {@link DocPagesLoader#dir_all_docpages}.
	 * @param requestUID The ID of the request for this function call
	 * @return Path to the temp subfolder
	 * @throws ComoException Exception thrown in case the directory could not be created
	 */
	private String getPreloadDirectoryImpl(int requestUID) 
	throws ComoException {
		String path = null;
		
		try {
			// Any exception while creating the directory is wrapped in a ComoException and logged
			// before it is rethrown.
			path = LoaderTools.createTempDirectory(this.masterAccessor.getUserTempDirectory(), 
												   requestUID, DocPagesLoader.dir_all_docpages);
		}
		catch(Exception e) {
			ComoException ex = new ComoException("Not possible to create a temp directory", 
										UNDEFINED,e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		return path;
	}
	/**
	 * Fetches the document pages from  the database and stores them in 1 or several files
	 * @param dirName The sub directory of the temporary directory to store the files in
	 * @param dokKeys The keys of the dialogs to fetch the document pages from.
	 * @param sortFieldId Field ID to sort by
	 * @param descending Sorting descending
	 * @return int Size of searched document pages count
	 * @throws ComoException Exception thrown in case of failure
	 */
	private int fetchDocPages(String dirName, DokKeyObj[] dokKeys, 
								DpgTableRowFieldsEnum sortFieldId, 
								boolean descending)
		throws ComoException {
		int count = 0;
		String SQLCmd = null;
		DocPageFilterSQL sqlCreator = null;
		SortItemData additionalField = null;
		SearchItemData[] searchItems = null;
		DbType[] returnDbTypes = null;
		
		// The Oracle flag and the database upper function make the generated SQL match the
		// connected database.
		sqlCreator = new DocPageFilterSQL(WhereClauseGenerator.isOracle(this.sqlAccess),
				this.sqlAccess.getDb().getUpperFunc());
		additionalField = new SortItemData();
		// The enum's sortDpgFieldId is narrowed to short for the SQL sort item.
		additionalField.setField((short)sortFieldId.sortDpgFieldId);
		// searchItems is null here, so only the document keys restrict the selection.
		SQLCmd = sqlCreator.getSQLString(dokKeys, 
										 additionalField, searchItems, null);
		returnDbTypes = DocPageFilterSQL.getResultFieldTypes(additionalField);
		//Removing the primary keys
		returnDbTypes = this.removeDocPagesPrimaryKeyTypes(returnDbTypes);
		//Loop for fetching and storing the entries
		count = this.fetchDocPagesImpl(SQLCmd, returnDbTypes, dirName,sortFieldId,descending);
		return count;
	}
	
	/**
	 * Implementation for fetching the document pages from the database, starts the sorting trees sort and saves the result to
	 * disk.
	 * @param sqlCmd The command to fetch the document pages, form 'select dpgdokkeyi,dpgkavkeyi,dpgsnrs, '
	 * @param returnDbTypes The db types of the returning fields
	 * @param dirName Sub directory of the temp directory to store the files in
	 * @param sortFieldId Sorting field ID
	 * @param descending Sorting descending
	 * @return int Size of searched document pages count
	 * @throws ComoException Exception thrown in case of failure
	 */
	private int fetchDocPagesImpl(String sqlCmd,DbType[] returnDbTypes,String dirName
										,DpgTableRowFieldsEnum sortFieldId,boolean descending)
		throws ComoException {
		DocPagesEntryCreator docPagesEntryCreator = null;
		StartSort startSort = null;
		List<Entry> entries = null;
		Entry entry = null;
		int count = 0;
		int key=0,key2=0;
		int key3 = 0;
		IEntryField<?>[] fields=null;
		// useDBSort returns false for every value, so the standard comparator is always chosen.
		boolean isDBSort = this.useDBSort(sortFieldId);
		Comparator<Entry> comparator=null;
		
		docPagesEntryCreator = new DocPagesEntryCreator(returnDbTypes);
		// 5000 is only the initial capacity; all rows are kept in memory before sorting.
		entries = new ArrayList<>(5000);
		if(!isDBSort) {
			comparator = new EntryStandardComparator(descending,this.masterAccessor.getLocale());
		}
		else
			comparator = new EntryNullComparator();
		startSort=new StartSort(dirName, false,
				docPagesEntryCreator,comparator);
		this.sqlAccess.compile(sqlCmd);
		this.sqlAccess.execute();
		try {
			while(this.sqlAccess.fetch()) {
				count++;
				// Columns 0 to 2 are the primary key, in the order the SQL selects them.
				key = this.sqlAccess.getLongValue(0);
				key2= this.sqlAccess.getLongValue(1);
				key3 = this.sqlAccess.getShortValue(2);
				// Value columns start at index 3, matching returnDbTypes after the key types were
				// removed.
				fields=FieldTools.fetchEntryFields(returnDbTypes,this.sqlAccess,3);
				entry = docPagesEntryCreator.createInstance(key, key2, key3, fields);
				entries.add(entry);
			}
			// Entries are added only when rows exist; the sort still runs on an empty result.
			if(entries.size()>0)
				startSort.addEntries(entries.toArray(new Entry[entries.size()]));
			startSort.sort();
		}
		catch(Exception e) {
			ComoException ex = new ComoException("Not possible to load document pages",
										UNDEFINED,e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		finally {
			// Ends the select both after success and after a failure while fetching or sorting.
			this.sqlAccess.endSelect();
		}
		// Number of fetched rows, equal to the number of sorted entries.
		return count;
	}
	
	/**
	 * Checks the sort field id. If the sort field needs to be done by the database this function returns true.
	 * @param sortFieldId The sort Field ID
	 * @return boolean TRUE if the sort has to be done by the database. FALSE if the sort is done by the file sort.
	 */
	private boolean useDBSort(DpgTableRowFieldsEnum sortFieldId) {
		boolean dbSort = false;
		
		// Every sort field, including DocPageSortKeyNone, is sorted by the file sort.
		switch(sortFieldId) {
			case DocPageSortKeyNone:
			default:
				dbSort = false;
				break;
		}
		return dbSort;
	}
	
	/**
	 * Removes the doc page primary keys from the array of {@link DbType}. 
	 * @param types The original array 
	 * @return New Array of {@link DbType} only containing the fields needed for the file sort
	 */
	private DbType[] removeDocPagesPrimaryKeyTypes(DbType[] types) {
		// Requires at least three types, else the negative length throws
		// NegativeArraySizeException.
		DbType[] ret = new DbType[types.length-3];
		System.arraycopy(types, 3, ret, 0, types.length-3);
		return ret;
	}
}
