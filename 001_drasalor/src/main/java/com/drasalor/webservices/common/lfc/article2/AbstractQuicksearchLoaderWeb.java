/*
 * Builds the temporary, sorted entry files behind paged article lists for one request, and narrows
 * them with a quicksearch. fetch_baseList runs one or more SQL statements. It stores each row as
 * an ArticleEntry with one extra matching-strength column and hands it to an EntryFileSortWriter
 * under the "_all" directory. applyQuicksearch reads that data back, keeps the rows that
 * ArticleEntryMatcher scores above zero and writes them under "_quick". getEntries serves a page
 * from whichever directory quicksearchActive selects. All state between these calls travels in the
 * shared RequestConfig, so fetch_baseList must run before applyQuicksearch, and both before
 * getEntries.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.moduleconfig.common.WebCommonConfigLoader;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class AbstractQuicksearchLoaderWeb {
	/**
	 * Both directory names derive from the constructor's prefix, so a prefix "art" gives "art_all"
	 * and "art_quick"; getEntries switches between them.
	 */
	private final String DIR_NAME_all; // unfiltered base list
	private final String DIR_NAME_quick; // quicksearch base list (works on
											// results from the base list)

	private final SQLAccess acc;
	/**
	 * Supplies the user temp directory and is passed to each file reader and writer created here.
	 */
	private final IMasterAccessor masterAccessor;
	/**
	 * Key column names; they lead the select list built by addOrderFields2FieldsToSelect, and
	 * their count is passed to ArticleEntryMatcher.
	 */
	private final String[] keyFields;
	/**
	 * Shared per-request state: field types, order indices, counts and the quicksearch flag are
	 * written by one method here and read by the next.
	 */
	private final RequestConfig requestConfig;

	/*
	 * parameters: dir-prefix for the temp files; sql-access;
	 * masteraccessor: for temp-file access; key-fields: merchantid,
	 * articleid etc.; requestconfig: filter and sort configuration and
	 * intermediate values
	 */
	AbstractQuicksearchLoaderWeb(final String dirPrefix, final SQLAccess sqlAccess,
			final IMasterAccessor masterAccessor, final String[] keyFields,
			final RequestConfig requestConfig) throws ComoException {
		DIR_NAME_all = dirPrefix + "_all";
		DIR_NAME_quick = dirPrefix + "_quick";

		this.acc = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.keyFields = keyFields;
		this.requestConfig = requestConfig;

		// The quicksearch field list is resolved only while the request config holds none, so
		// building several loaders on the same RequestConfig loads the web config once. Null and
		// empty names are dropped, so {"name", "", null, "ean"} becomes {"name", "ean"}, and names
		// keep their configured case.
		if (null == this.requestConfig.quicksearchfields_available_dbNames) {
			WebCommonConfigLoader webCommonItemsConfigLoader = new WebCommonConfigLoader(
					acc, this.masterAccessor);
			WebCommonConfigTO webCommonConfig = webCommonItemsConfigLoader
					.getConfig();
			String[] quicksearchfields_available_dbNames_configured = pick_quicksearchfields_available_dbNames(webCommonConfig);

			List<String> configuredDbFields = new ArrayList<String>();
			for (int configuredDbFieldsIndex = 0; configuredDbFieldsIndex < quicksearchfields_available_dbNames_configured.length; configuredDbFieldsIndex++) {
				if (null != quicksearchfields_available_dbNames_configured[configuredDbFieldsIndex]
						&& 0 < quicksearchfields_available_dbNames_configured[configuredDbFieldsIndex]
								.length()) {
					configuredDbFields
							.add(quicksearchfields_available_dbNames_configured[configuredDbFieldsIndex]);
				}
			}
			this.requestConfig.quicksearchfields_available_dbNames = configuredDbFields
					.toArray(new String[configuredDbFields.size()]);
		}
	}

	/**
	 * The returned array must not be null, since its length is read directly in the constructor.
	 */
	abstract String[] pick_quicksearchfields_available_dbNames(
			final WebCommonConfigTO webConfig);

	/**
	 * Builds the select list from the key fields, then the quicksearch fields, then each order
	 * field not yet present. Order names are lowercased before a case-sensitive lookup, so keys
	 * {merchantid, articleid}, quick fields {name} and order fields [Price, NAME] yield
	 * merchantid, articleid, name, price.
	 */
	protected List<String> addOrderFields2FieldsToSelect(
			final List<String> orderFields) {
		List<String> fieldsToSelect = new ArrayList<String>();
		fieldsToSelect.addAll(Arrays.asList(keyFields));
		fieldsToSelect.addAll(Arrays
				.asList(requestConfig.quicksearchfields_available_dbNames));

		for (int orderFieldIndex = 0; orderFieldIndex < orderFields.size(); orderFieldIndex++) {
			String orderFieldName = orderFields.get(orderFieldIndex)
					.toLowerCase();
			int orderFieldsIndex = fieldsToSelect.indexOf(orderFieldName);
			if (0 > orderFieldsIndex) {
				fieldsToSelect.add(orderFieldName);
			}
		}
		return fieldsToSelect;
	}

	/**
	 * Runs sql[0] to learn the column count and types, and records for each order field the column
	 * that carries it; an order field with no matching column leaves its slot at 0. The type array
	 * gets one slot more than there are columns, for the matching strength. Later statements are
	 * fetched into the same writer with the first statement's column count, so they must return
	 * the same columns. Stores and returns the number of rows saved.
	 */
	protected int fetch_baseList(String[] sql, List<String> orderFields)
			throws ComoException {
		// A new base list cancels any earlier quicksearch, so getEntries reads the "_all" data
		// again.
		requestConfig.quicksearchActive = false;
		acc.compile(sql[0]);
		acc.execute();

		int fieldCount = acc.getColumnCount();
		FieldTypeEnum[] fieldTypes = new FieldTypeEnum[1 + fieldCount];
		int[] orderIndizes = new int[orderFields.size()];

		int col = 0;
		int orderFieldsIndex;
		// The fetch loop below reads codes 1 and 2 as short and long values, and both get INTEGER;
		// codes 3, 4 and 12 get DOUBLE. A code not listed leaves its type slot null.
		while (col < fieldCount) {
			// column type codes as delivered by SQLAccess
			switch (acc.getColumnType(col)) {
			case 1:
			case 2:
				fieldTypes[col] = FieldTypeEnum.INTEGER;
				break;
			case 3:
			case 4:
			case 12:
				fieldTypes[col] = FieldTypeEnum.DOUBLE;
				break;
			case 5:
			case 14:
				fieldTypes[col] = FieldTypeEnum.STRING;
				break;
			case 6:
			case 8:
				fieldTypes[col] = FieldTypeEnum.DATE;
				break;
			}
			// Column names are lowercased before the lookup, so order field names must be passed
			// in lower case to be found.
			String fieldName = acc.getColumnName(col).toLowerCase();
			orderFieldsIndex = orderFields.indexOf(fieldName);
			if (-1 < orderFieldsIndex) {
				orderIndizes[orderFieldsIndex] = col;
			}
			col++;
		}
		fieldTypes[fieldTypes.length - 1] = FieldTypeEnum.INTEGER; // extra sort
																	// field for
																	// the
																	// quicksearch
																	// matching
																	// strength
		requestConfig.fieldTypes = fieldTypes;
		requestConfig.orderIndizes = orderIndizes;

		EntryFileSortWriter entryFileSortWriter = new EntryFileSortWriter(
				masterAccessor, requestConfig.requestId,
				requestConfig.fieldTypes, requestConfig.orderIndizes,
				DIR_NAME_all // use intermediate path segs
						// of unsorted data
				, false);

		try {
			ArticleEntry entry = null;
			// The first statement has already run, so only the later ones close the previous
			// select and execute their own.
			for (int i = 0; i < sql.length; i++) {
				if (0 < i) {
					acc.endSelect();
					acc.compile(sql[i]);
					acc.execute();
				}

				while (acc.fetch()) {
					entry = entryFileSortWriter.createEntry();
					for (col = 0; col < fieldCount; col++) {
						switch (acc.getColumnType(col)) {
						case 1:
							entry.setField(col, acc.getShortValue(col));
							break;
						case 2:
							entry.setField(col, acc.getLongValue(col));
							break;
						case 3:
							entry.setField(col, acc.getFloatValue(col));
							break;
						case 4:
						case 12:
							entry.setField(col, acc.getDoubleValue(col));
							break;
						case 5:
						case 14:
							entry.setField(col, acc.getStringValue(col));
							break;
						case 6:
						case 8:
							entry.setField(col, acc.getDateValue(col));
							break;
						}
					}
					// Base rows start the extra column at -1; applyQuicksearch overwrites it for
					// matching rows.
					entry.setField(fieldCount, -1);
					entryFileSortWriter.addArticleEntry(entry);
				}
			}
			int countAll = entryFileSortWriter.saveAndSort();
			requestConfig.count_baseList = countAll;
			return countAll;
		} finally {
			// Closes whichever select is open, also when reading or sorting throws.
			acc.endSelect();
		}
	}

	/*
	 * final (last) file to serve quickly sorted and filtered pages e.g. for a
	 * pagination
	 */
	protected Entry[] getEntries(final int requestId, final int pageNumber,
			final int itemsPerPage, final IEntryCreator entryCreator)
			throws ComoException {
		// The file is located from the request, the page size and the page number. The directory
		// follows quicksearchActive, so this must run after fetch_baseList or applyQuicksearch for
		// the same request.
		int relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber,
				itemsPerPage);
		String fileName = LoaderTools.getPagedFileName(
				masterAccessor.getUserTempDirectory(),
				(requestConfig.quicksearchActive ? DIR_NAME_quick
						: DIR_NAME_all), itemsPerPage, requestId, pageNumber);

		Entry[] entries = LoaderTools.loadEntries(fileName, relativePageNumber,
				entryCreator, itemsPerPage, true);
		return entries;
	}

	protected int applyQuicksearch(String quicksearch,
			String[] userQuicksearchFields_dico,
			ArticleEntryCreator articleEntryCreator) throws ComoException {
		// A null or empty quicksearch falls back to the base list: count_quicksearch becomes -1
		// and the base count is returned.
		if (null != quicksearch && !"".equals(quicksearch)) {
			requestConfig.quicksearchActive = true;
			boolean orderByQuicksearch = true;
			EntryFileReader entryFileReader = new EntryFileReader(
					masterAccessor, requestConfig.requestId,
					requestConfig.count_baseList, articleEntryCreator,
					DIR_NAME_all // use unsorted data file
			);
			EntryFileSortWriter entryFileSortWriter = new EntryFileSortWriter(
					masterAccessor, requestConfig.requestId,
					requestConfig.fieldTypes, requestConfig.orderIndizes,
					DIR_NAME_quick // use unsorted intermediate path to write
					, orderByQuicksearch);

			ArticleEntryMatcher articleEntryMatcher = new ArticleEntryMatcher(
					requestConfig.quicksearchfields_available_dbNames,
					keyFields.length, userQuicksearchFields_dico, quicksearch);
			int fullCount = requestConfig.count_baseList;
			int matchingStrength;
			// Reads at most count_baseList entries from the "_all" data and stops early when the
			// reader returns null.
			for (int i = 0; i < fullCount; i++) {
				ArticleEntry entry = entryFileReader.next();
				if (null == entry) {
					break;
				}
				matchingStrength = articleEntryMatcher.matches(entry);
				// Only positive strengths are kept. The value is negated so that a larger strength
				// gives a smaller field value: 5 becomes -5 and 2 becomes -2.
				if (0 < matchingStrength) {
					entry.setField(requestConfig.fieldTypes.length - 1,
							-matchingStrength); // for sorting the best hit
												// to the top
					entryFileSortWriter.addArticleEntry(entry);
				}
			}
			// Stores and returns the number of matching rows written under "_quick".
			requestConfig.count_quicksearch = entryFileSortWriter.saveAndSort();
			return requestConfig.count_quicksearch;
		} else {
			requestConfig.quicksearchActive = false;
			requestConfig.count_quicksearch = -1;
			return requestConfig.count_baseList;
		}
	}
}
