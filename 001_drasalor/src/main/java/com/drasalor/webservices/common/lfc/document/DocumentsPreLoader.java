/*
 * Runs document queries and writes the sorted results into a per-request temp directory, returning
 * how many documents were read. Each public preload method first creates the directory and then
 * builds SQL with DocumentFilterSQL. The rows are selected by catalog and variants, by explicit
 * document keys, or by either of these with a search value. All paths end in fetchDocumentsImpl.
 * It reads rows through the shared SQLAccess, turns them into Entry objects holding the document
 * key, the variant key and the remaining columns, and sorts them with StartSort. The comparator
 * depends on the sort field.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.accessors.document.DocFieldsMapper;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DocumentsPreLoader {
	private static final DocumentEntryCreator DOCUMENT_ENTRY_CREATOR = new DocumentEntryCreator();

	private final SQLAccess sqlAccess;
	/**
	 * Supplies the user temp directory and the locale that the comparators use.
	 */
	private final IMasterAccessor masterAccessor;
	private final String sid;

	/**
	 * Creates a new instance.
	 * @param sqlAccess the SQL access object.
	 * @param masterAccessor the master accessor.
	 * @param sid the session id.
	 */
	public DocumentsPreLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor, String sid) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.sid = sid;
	}

	/**
	 * Prepares the documents of catalog in local cache file.
	 * @param requestUID the request uid.
	 * @param catKey the catalog key.
	 * @param cavKeys the catalog variant keys.
	 * @param paginaKey the folio key.
	 * @param sortFieldId the sort column.
	 * @param descending to sort in descending order.
	 * @return the number of loaded documents.
	 * @throws ComoException in error case.
	 */
	public int preloadDocumentsForCatalog(int requestUID, int catKey, int[] cavKeys, int paginaKey,
			DocTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
		String path = null;
		int totalDocuments = 0;
		
		try {
			// Each request gets a directory named from the user temp directory, the request uid
			// and "All_documents". Any failure is logged and rethrown as a ComoException, so no
			// query runs.
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_documents");
		} catch (Exception e) {
			ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		// cavKeys and sortFieldId must not be null, because the fetch reads their length and the
		// sort field id.
		return fetchDocumentsForCatalog(path, catKey, cavKeys, paginaKey, sortFieldId, descending);

	}

	/**
	 * Does the same as the catalog preload, but the documents are selected by the given key pairs
	 * instead of by catalog and variants.
	 */
	public int preloadDocuments(int requestUID, DokKeyObj[] dockeys, int paginaKey,
			DocTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
		String path = null;
		int totalDocuments = 0;
		
		try {
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_documents");
		} catch (Exception e) {
			ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		return fetchDocuments(path, dockeys, paginaKey, sortFieldId, descending);
	}
	
	/**
	 * Builds a query restricted to the given document keys and sorted by the sort field, then
	 * hands it to the shared fetch.
	 */
	private int fetchDocuments(String dirName, DokKeyObj[] docKeys, int paginaKey, DocTableRowFieldsEnum sortFieldId, boolean descending)
			throws ComoException {
		int count = 0;
		String SQLCmd = null;
		DocumentFilterSQL sqlCreator = null;
		SortItemData additionalField = null;
		SearchItemData[] searchItems = null;
		
		additionalField = new SortItemData();
		additionalField.setField(sortFieldId.sortDocFieldId.value);
		sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());
		searchItems = getDocSearchItemData(docKeys);
		// A folio key of 0 means no folio restriction, so null is passed. Any other value, such as
		// 17, becomes new PavKeyObj(17).
		SQLCmd = sqlCreator.getSQLString(null, null, paginaKey==0?null:new PavKeyObj(paginaKey), additionalField, searchItems, null);
		
		return fetchDocumentsImpl(SQLCmd, dirName, sortFieldId, descending);
	}

	/**
	 * Splits the keys into one or more IN-clause strings. Each one becomes a raw condition on the
	 * (dokkeyi, dokkavkeyi) pair. Items of type 51 go between the chunks, and the whole sequence
	 * is wrapped in items of types 8 and 9.
	 */
	private SearchItemData[] getDocSearchItemData(DokKeyObj[] docKeys) {
		SearchItemData[] searchItems = null;
		String[] elementInClauses = null;
		
		elementInClauses = SqlTools.getInClauses(docKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
		
		List<SearchItemData> list = new ArrayList<>();
		// When there are no keys, the result is an empty item array, so no key condition is added.
		if(elementInClauses.length>0){
			list.add(SearchItemDataExt.create((short) 8));
			for(int i=0;i<elementInClauses.length;i++){
				if(i>0){
					list.add(SearchItemDataExt.create((short) 51));
				}
				list.add(SearchItemDataExt.create("dok" , "(dokkeyi,dokkavkeyi) IN "+elementInClauses[i]));
			}
			list.add(SearchItemDataExt.create((short) 9));
		}
		searchItems = list.toArray(new SearchItemData[list.size()]);
		
		return searchItems;
	}

	private int fetchDocumentsForCatalog(String dirName, int catKey, int[] cavKeys, int paginaKey, DocTableRowFieldsEnum sortFieldId,
			boolean descending) throws ComoException {
		int count = 0;
		String SQLCmd = null;
		DocumentFilterSQL sqlCreator = null;
		KavKeyObj[] kavs = null;
		SortItemData additionalField = null;

		// Each int variant key is wrapped in a KavKeyObj, keeping the same order.
		kavs = new KavKeyObj[cavKeys.length];
		for (int i = 0; i < cavKeys.length; i++) {
			kavs[i] = new KavKeyObj(cavKeys[i]);
		}

		additionalField = new SortItemData();
		additionalField.setField(sortFieldId.sortDocFieldId.value);
		sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());
		// The catalog and variants restrict the rows, and no search items are given.
		SQLCmd = sqlCreator.getSQLString(new KatKeyObj(catKey), kavs, paginaKey==0?null:new PavKeyObj(paginaKey), additionalField, null, null);

		return fetchDocumentsImpl(SQLCmd, dirName, sortFieldId, descending);
	}

	/**
	 * Runs the query and returns the number of rows fetched, which is also the number of entries
	 * handed to StartSort.
	 */
	private int fetchDocumentsImpl(String sqlCmd, String dirName, DocTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
		DocumentEntryCreator documentEntryCreator = null;
		StartSort startSort = null;
		List<Entry> entries = null;
		Entry entry = null;
		int count = 0;
		int key = 0;
		int kavKey = 0;
		IEntryField<?>[] fields = null;
		boolean isDBSort = useDBSort(sortFieldId);
		Comparator<Entry> comparator = null;
		
		// Every fetched row is kept in memory first and passed to StartSort in one addEntries call
		// after the loop.
		entries = new ArrayList<Entry>(5000);
		// Sorting by folio uses the folio comparator. Other fields use the standard locale-aware
		// comparator in the requested direction.
		if (sortFieldId == DocTableRowFieldsEnum.DocSortKeyPagina) {
			comparator = new FolioFieldComparator(descending, masterAccessor.getLocale());
		} else if (!isDBSort) {
			comparator = new EntryStandardComparator(descending, masterAccessor.getLocale());
		} else {
			comparator = new EntryNullComparator();
		}

		sqlAccess.compile(sqlCmd);
		sqlAccess.execute();
		try {
			while (sqlAccess.fetch()) {
				// The entry creator and StartSort are built on the first row, because the column
				// types are only known after execute.
				if (null == documentEntryCreator) {
					// columns 0 and 1 hold the document keys, the remaining ones the entry fields
					List<Types.DbType> fieldTypes = new ArrayList<Types.DbType>();
					int colCount = sqlAccess.getColumnCount();
					for (int index = 2; index < colCount; index++) {
						Types.DbType dbType = Types.DbType.valueOf(sqlAccess.getColumnType(index));
						fieldTypes.add(dbType);
					}
					documentEntryCreator = new DocumentEntryCreator(fieldTypes.toArray(new Types.DbType[fieldTypes.size()]));
					startSort = new StartSort(dirName, false, documentEntryCreator, comparator);
				}
				
				// The two key columns are read as long values and stored as int keys.
				count++;
				key = sqlAccess.getLongValue(0);
				kavKey = sqlAccess.getLongValue(1);

				fields = FieldTools.fetchEntryFields(sqlAccess, 2);
				entry = documentEntryCreator.createInstance(key, kavKey, fields);
				entries.add(entry);
			}
			
			// A non-empty list means at least one row was fetched, so startSort was already
			// created in the loop.
			if (!entries.isEmpty()) {
				startSort.addEntries(entries.toArray(new Entry[entries.size()]));
			}

			// With no rows, a StartSort with no field types is still created and sorted, so the
			// directory ends up with an empty result instead of nothing.
			if (null == startSort) {
				startSort = new StartSort(dirName, false, new DocumentEntryCreator(new Types.DbType[0]), comparator);
			}
			startSort.sort();
			
		} catch (Exception e) {
			ComoException ex = new ComoException("Not possible to load documents", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		} finally {
			// The select is ended even when reading or sorting fails, so SQLAccess is released for
			// its next query.
			sqlAccess.endSelect();
		}

		return count;
	}

	/**
	 * Returns true only for DocSortKeyPagina.
	 */
	private boolean useDBSort(DocTableRowFieldsEnum sortFieldId) {
		boolean dbSort = false;
		switch (sortFieldId) {
			case DocSortKeyPagina:
				dbSort = true;
				break;
			default:
				break;
		}
		return dbSort;
	}

	/**
	 * Creates the temp directory for the preloaded documents.
	 * @param requestUID the request uid.
	 * @return the directory path.
	 * @throws ComoException if the directory can't be created.
	 */
	private String getPreloadDirectoryImpl(int requestUID) throws ComoException {
		String path = null;
		try {
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_documents");
		} catch (Exception e) {
			ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		return path;
	}

	/**
	 * The pair arrays are read as parallel arrays, so getValues2 must have at least as many
	 * entries as getValues. Entry i pairs dokkeyi[i] with dokkavkeyi[i].
	 */
	public int preloadDokQSByDocumentKeys(int requestUID, PairIntArrayTO documentKeys, DocTableRowFieldsEnum searchFieldId, String searchValue, DocTableRowFieldsEnum sortFieldId, boolean descending)
			throws ComoException {
		String path = getPreloadDirectoryImpl(requestUID);
		
		int[] dokkeyis = documentKeys.getValues();
		int[] dokkavkeyis = documentKeys.getValues2();
		
		DokKeyObj[] documentKeysObjs = new DokKeyObj[dokkeyis.length];
		for(int i=0;i<documentKeysObjs.length;i++){
			int dokkey = dokkeyis[i];
			int dokkavkeyi = dokkavkeyis[i];
			DokKeyObj dokKey = new DokKeyObj(dokkey, dokkavkeyi);
			documentKeysObjs[i]=dokKey;
		}
		
		return fetchDokQSByKey(path, documentKeysObjs, searchFieldId, searchValue, sortFieldId, descending);
	}

	/**
	 * Uses the same directory rule as the other preloads, then applies the search value to the
	 * catalog's documents.
	 */
	public int preloadDokQSByCatalog(int requestUID, KatKeyObj katKey, KavKeyObj[] kavKeys, DocTableRowFieldsEnum searchFieldId, String searchValue, DocTableRowFieldsEnum sortFieldId, boolean descending)
			throws ComoException {
		String path = getPreloadDirectoryImpl(requestUID);
		return fetchDokQSByCatalog(path, katKey, kavKeys, searchFieldId, searchValue, sortFieldId, descending);
	}

	//TODO use utils
	private void fillFields(StringBuilder tableName, StringBuilder fieldName, DocTableRowFieldsEnum searchField) {
		// When the mapper finds a document field id for the search field, the table is reset to
		// "dok" and the column name is taken from DokData by that field's index. Otherwise the
		// names passed in stay as they are.
		DocTableRowFieldsEnum[] field = { searchField };
		DocumentFieldAccessor.DocFieldId[] docField = DocFieldsMapper.getDocumentFieldIds(field);
		if (docField != null && docField.length > 0) {
			tableName.setLength(0);
			tableName.append("dok");
			int dokFieldIdx = docField[0].idx;
			fieldName.setLength(0);
			fieldName.append(DokData.getDokFieldName(dokFieldIdx));
		}
	}

	/**
	 * The column name comes from the field's sort descriptor unless fillFields finds a mapped
	 * document column for it.
	 */
	private SearchItemData getSearchItemsForSearchstring(DocTableRowFieldsEnum searchField, String value) {
		StringBuilder tableName = new StringBuilder("dok");
		DocSortItemDataExt fieldNo = searchField.sortDocFieldId;
		StringBuilder fieldName = new StringBuilder(fieldNo.getFieldname());
		this.fillFields(tableName, fieldName, searchField);
		// The condition is built from the table, the column, operator code 2, the search value and
		// the flag 1.
		SearchItemData sItem = SearchItemDataExt.create(tableName.toString(), fieldName.toString(), (short) 2, value, 1);
		return sItem;
	}

	/**
	 * Loads the given documents matching the search value into the preload directory.
	 * @param path the preload directory.
	 * @param documentKeys the document keys.
	 * @param searchFieldId the field to search in.
	 * @param value the search value.
	 * @param sortFieldId the sort column.
	 * @param descending to sort in descending order.
	 * @return the number of loaded documents.
	 * @throws ComoException in error case.
	 */
	private int fetchDokQSByKey(String path, DokKeyObj[] documentKeys, DocTableRowFieldsEnum searchFieldId, String value, DocTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
		SearchItemData searchItem = this.getSearchItemsForSearchstring(searchFieldId, value);
		SortItemData additionalField = new SortItemData();
		additionalField.setField(sortFieldId.sortDocFieldId.value);
		DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());
		String SQLCmd = "";
		// The key list restricts the rows, the search item filters them, and the sort field is
		// added as an extra column.
		SQLCmd = sqlCreator.getSQLString(documentKeys,additionalField,new SearchItemData[] { searchItem });

		return fetchDocumentsImpl(SQLCmd, path, sortFieldId, descending);
	}

	private int fetchDokQSByCatalog(String path, KatKeyObj catalogKey, KavKeyObj[] kavKeys, DocTableRowFieldsEnum searchFieldId, String value, DocTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
		SearchItemData searchItem = this.getSearchItemsForSearchstring(searchFieldId, value);
		SortItemData additionalField = new SortItemData();
		additionalField.setField(sortFieldId.sortDocFieldId.value);
		DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());

		String SQLCmd = "";
		// Unlike the key-based variant, no folio is given here, and the sort field is passed in
		// both the sort slot and the last argument.
		SQLCmd = sqlCreator.getSQLString(catalogKey, kavKeys, null, additionalField, new SearchItemData[] { searchItem }, additionalField);
		return fetchDocumentsImpl(SQLCmd, path, sortFieldId, descending);
	}
	
	/**
	 * Orders entries by the folio value, read as a ShortField from the last field of each entry.
	 * Both entries must have the same field count and a ShortField in that position.
	 */
	private static final class FolioFieldComparator extends BaseComparator<Entry> {
		private final boolean descending;
		
		/**
		 * @param descending to sort in descending order.
		 * @param locale the locale.
		 */
		FolioFieldComparator(boolean descending, Locale locale) {
			super(locale);
			this.descending = descending;
		}

		@Override
		public int compare(Entry entry1, Entry entry2) {
			int ret = 0;
			// the folio value is the last field of an entry
			int folioIdx = entry1.getFieldsCount() - 1;
			short value1 = ((ShortField)entry1.getField(folioIdx)).getValue();
			short value2 = ((ShortField)entry2.getField(folioIdx)).getValue();
			
			// The value is -1, 0 or 1 without subtracting the values. For example, 3 compared with
			// 5 gives -1.
			ret = value1 < value2 ? -1 : (value1 == value2 ? 0 : 1);
			// Descending order swaps the sign and leaves equal values at 0, so 3 compared with 5
			// gives 1.
			if (descending) {
				if (ret > 0) {
					ret = -1;
				} else if (ret < 0) {
					ret = 1;
				}
			}
			
			return ret;
		}
	}
}
