/*
 * Loads the translations for all languages once, in the constructor, and serves them as a table
 * with one row per translation key and one column per language. Languages are sorted by key, so
 * the column list, each row's cells and the column ids all share one order. getDataPaged returns
 * every row sorted by the chosen column, and loadRows returns selected rows by key. Both build
 * rows with toFromMap from the in-memory map, so nothing reads the database after construction.
 */
package com.drasalor.webservices.common.lfc.translation;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.translation.TranslationFilterSettingsEnum;
import com.drasalor.lago.lfc.translation.TranslationLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.TranslationTableInitializationTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslationListLoader implements IFileWritingDataLoader<StructuredDataTO>{

	private Locale locale;

	private LanKeyObj searchLanguage;

	private List<LanData> allLanguages; 

	

	private String filterValue;

	private boolean excludeTranslated;

	private TranslationFilterSettingsEnum translationFilterSettings;

	

	/**
	 * The outer key is the translation key, which also serves as the row key; the inner map goes
	 * from language key (getLankeyi) to that language's TrrData.
	 */
	private Map<Integer, Map<Integer, TrrData>> translations;

	/**
	 * One column per entry of allLanguages, in the same order, so column i matches cell i of every
	 * row.
	 */
	private List<LanguageColumnId> columns;

		

	public TranslationListLoader(CMCursorFactory cursorFactory,Locale locale,TranslationTableInitializationTO initTO) {

		this.locale = locale;
		
		this.searchLanguage = new LanKeyObj(initTO.lanKey);

		// The value is narrowed to short for the lookup; this setting, the search language, the
		// filter value and excludeTranslated are all passed on to TranslationLoader.loadAll.
		this.translationFilterSettings = TranslationFilterSettingsEnum.valueOf((short)initTO.translationFilterSettings);

		this.filterValue = initTO.filterValue;

		this.excludeTranslated = initTO.excludeTranslated;
		
		try(SQLAccess sqlAccess = cursorFactory.getCursor()){
			allLanguages = LanguageFilter.getAllLanguages(sqlAccess);
			// Sorts ascending by language key, so keys 3, 1, 2 become 1, 2, 3; this order fixes
			// the column order for the whole instance.
			Collections.sort(allLanguages, (o1, o2) -> o1.getLankeyi()-o2.getLankeyi());
			this.translations = TranslationLoader.loadAll(sqlAccess, toKeys(allLanguages), searchLanguage, translationFilterSettings, filterValue, excludeTranslated);
		} catch (ComoException e) {
			// Checked database failures are rethrown unchecked, so construction fails outright.
			throw new RuntimeException(e);
		}

		columns = Lists.transform(allLanguages, (language) -> {return new LanguageColumnId(language,locale);});
	}

	

	

	

	

	private static List<LanKeyObj> toKeys(List<LanData> languages) {
		return Lists.transform(languages, (language) -> {return language.createKeyObj();});
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber,  String parentKey, int requestUID,
			String sortColumnId,boolean descending) {
		// Every translation becomes a row, built in ascending key order before the column sort.
		List<Integer> trrKeys = new ArrayList<>(translations.keySet());
		Collections.sort(trrKeys);
		List<StructuredDataTO> ret = new ArrayList<>(translations.size());
		for (Integer t : trrKeys) {
			StructuredDataTO to = toFromMap(t);
			ret.add(to);			
		}
		// Falls back to the first column when sortColumnId is null or matches no column id; with
		// sortColumnId "3", the column for language key 3 is chosen. At least one language must
		// exist, because columns.get(sortIndex) is read even in the fallback case.
		int sortIndex = 0;
		for (int i = 0; i < columns.size(); i++) {
			if(columns.get(i).getId().equals(sortColumnId)){
				sortIndex = i;
				break;
			}
		}
		DataLoaderUtils.sort(ret, columns, columns.get(sortIndex), descending,locale);
		return ret;
	}

	

	private StructuredDataTO toFromMap(Integer t) {
		StructuredDataTO to = new StructuredDataTO();
		to.setKey(String.valueOf(t));
		List<String> data = new ArrayList<>(allLanguages.size());			
		Map<Integer, TrrData> trrs = translations.get(t);
		// Returns null for a key that is not in the map; loadRows drops such rows.
		if(trrs == null) return null;
		// Cells follow the order of allLanguages, and a language with no translation gets an empty
		// string, so every row has exactly one cell per column.
		for (LanData ld : allLanguages) {
			TrrData trrData = trrs.get(ld.getLankeyi());
			data.add(trrData != null ? trrData.getTrrwrdc() : "");
		}
		to.setColumnData(data.toArray(new String[0]));
		return to;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		StructuredDataInfoTO to = new StructuredDataInfo(locale, columns,false).asTO();
		// The default column names are the language names, in column order.
		to.setDefaultColumnNames(Lists.transform(columns, new Function<LanguageColumnId, String>() {			
			@Override
			public String apply(LanguageColumnId in) {		
				return in.getName();
			}
		}).toArray(new String[0]));
		return to;
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) {
		List<StructuredDataTO> ret = new ArrayList<>(rowKeys.size());
		for (String sK : rowKeys) {
			// parseInt throws NumberFormatException for a key that is not a decimal integer; keys
			// with no translations are left out of the result rather than added as null.
			Integer key = Integer.parseInt(sK);
			StructuredDataTO fromMap = toFromMap(key);
			if(fromMap != null) {
				ret.add(fromMap);
			}
		}
		return ret;
	}

	@Override
	public IEntryCreator getEntryCreator() {		
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// The provider looks up cells by the column ids taken from the info TO.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}

}
