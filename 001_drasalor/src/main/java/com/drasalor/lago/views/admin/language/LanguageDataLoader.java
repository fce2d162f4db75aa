/*
 * Feeds the language admin table. The constructor builds the column description from
 * LanguageColumnEnum, and preloadRowDatas loads every language from the handler into an id-keyed
 * cache. loadRowDatas then serves rows by the first key part, asking the handler for ids not
 * cached and caching them. handleRowDataUpdate evicts changed ids so the next loadRowDatas fetches
 * them fresh. Handler failures are rethrown as RuntimeException.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.handler.ILanguageHandler;
import com.drasalor.lago.lfc.language.model.LanguageModel;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageDataLoader extends AdminDataLoader implements
		IDataLoader<LanguageModel> {

	/*-
	 * It is more comfortable to handle language models by its id (identifier).
	 */
	private Map<Integer, LanguageModel> languagesById = new HashMap<Integer, LanguageModel>();

	private final StructuredDataInfo structuredDataInfo;
	private final ILanguageHandler languageHandler;
	private SortKey sortKey;

	public LanguageDataLoader(CMCursorFactory pCursorFactory,
			ILanguageHandler pLanguageHandler, Locale pLocale) {
		super(pCursorFactory, pLocale);

		List<LanguageColumnEnum> columnEnums = Arrays
				.asList(LanguageColumnEnum.values());
		structuredDataInfo = createStructuredDataInfo(columnEnums);
		languageHandler = pLanguageHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<LanguageModel> getColumnValueProvider() {
		return new LanguageColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		// The key length follows LanKeyObj's field count, while getRowKey fills one part, the
		// language id.
		return new LanKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(LanguageModel rowData) {
		return new int[] { rowData.getId() };
	}

	@Override
	public SortKey getInitialSorting() {
		// Created on the first request and kept until setInitialSorting replaces it.
		if (sortKey == null) {
			sortKey = new SortKey(LanguageColumnEnum.LANGUAGE.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<LanguageModel> preloadRowDatas(String pSortColumnId) {
		// Clearing first drops languages that were deleted since the last load.
		languagesById.clear();
		try {
			List<LanguageModel> languages = languageHandler.getLanguages();
			for (LanguageModel languageModel : languages) {
				languagesById.put(languageModel.getId(), languageModel);
			}
			// Rows come back in the map's iteration order whatever pSortColumnId is. A repeated id
			// keeps the last model put.
			return languagesById.values().iterator();
		} catch (ComoException e1) {
			throw new RuntimeException(e1);
		}
	}

	@Override
	public List<LanguageModel> loadRowDatas(List<IEntryKey> pEntryKeys) {
		List<LanguageModel> models = new ArrayList<LanguageModel>();
		for (IEntryKey iEntryKey : pEntryKeys) {
			// Only key part 0 is read, the language id that getRowKey writes.
			int id = iEntryKey.getKeyPart(0);
			LanguageModel modelFromCache = languagesById.get(id);
			if (modelFromCache != null) {
				models.add(modelFromCache);
			} else {
				LanguageModel modelFromDb = loadFromDbAndUpdateCache(id);
				// Ids the handler cannot find are skipped, so the result can be shorter than
				// pEntryKeys.
				if (modelFromDb != null) {
					models.add(modelFromDb);
				}
			}
		}
		return models;
	}

	@Override
	public void handleRowDataUpdate(List<String> pIds) {
		for (String id : pIds) {
			try {
				// Ids arrive as strings, and a non-numeric one cannot be a cache key, so it is
				// ignored. Removal only evicts; loadRowDatas reloads the row lazily.
				Integer languageId = Integer.valueOf(id);
				languagesById.remove(languageId);
			} catch (NumberFormatException nfe) {
				// nothing to delete
			}
		}
	}

	private LanguageModel loadFromDbAndUpdateCache(int id) {
		try {
			LanguageModel languageModel = languageHandler.getById(id);
			if (languageModel != null) {
				languagesById.put(languageModel.getId(), languageModel);
			}
			return languageModel;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	private static class LanguageColumnValueProvider implements
			IColumnValueProvider<LanguageModel> {

		@Override
		public String getValue(String pColumnId, LanguageModel pRowObject) {
			LanguageModel language = pRowObject;
			String value = null;
			try {
				// An unknown column id makes valueOf throw IllegalArgumentException, which yields
				// an empty string. The default branch covers constants that have no case here.
				LanguageColumnEnum languageColumn = LanguageColumnEnum
						.valueOf(pColumnId);
				switch (languageColumn) {
				case LANGUAGE:
					value = language.getLanguage();
					break;
				case LOCALE:
					value = language.getLocaleName();
					break;
				default:
					value = "";
					break;
				}
			} catch (IllegalArgumentException e) {
				value = "";
			}

			return value;
		}

		@Override
		public DateFormat getDateFormat() {
			return DateFormat.getInstance();
		}

	}

}
