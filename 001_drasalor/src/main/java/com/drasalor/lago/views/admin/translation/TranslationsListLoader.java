/*
 * Serves the translations admin table as a grid of base keys by languages. At construction it
 * reads every language, builds one column per language, and loads the translations that match the
 * initial filter into an in-memory map. Row requests are then answered from that map alone, with
 * no database access. Updates and deletions reported by the table change only the affected base
 * keys: deleted keys are dropped, and updated keys are dropped and then reloaded for every
 * language. The constructor's order matters, because the columns and the translation query both
 * need the sorted language list.
 */
package com.drasalor.lago.views.admin.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.translation.TranslationFilterSettingsEnum;
import com.drasalor.lago.lfc.translation.TranslationLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.translation.LanguageColumnId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.TranslationTableInitializationTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Loads all languages and the filtered translations once into a cache and
 * serves the table rows from it. Each row is one translation base key, each
 * column one language.
 */
public class TranslationsListLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    /**
     * Column layout with one LanguageColumnId per language, in allLanguages order. It is built
     * once in the constructor.
     */
    private StructuredDataInfo structuredDataInfo;

    /**
     * Cache of the loaded translations: translation base key ($trrkeyi, row) to
     * language key ($lankeyi, column) to translation.
     */
    private Map<Integer, Map<Integer, TrrData>> translations;

    /**
     * Sorted ascending by language key. This order sets both the column order of
     * structuredDataInfo and the order of the cell values in each row, which keeps the two
     * aligned.
     */
    private List<LanData> allLanguages;

    /**
     * Stays null until setInitialSorting is called; until then getInitialSorting falls back to a
     * default.
     */
    private SortKey sortKey;

    /**
     * 
     * @param cursorFactory
     * @param locale        geçerli yerel .
     * @param parameters örneğin başlangıc filtreleme ayarları .
     */
    public TranslationsListLoader(CMCursorFactory cursorFactory, Locale locale,
            TranslationTableInitializationTO parameters) {
        // super runs before the null checks, so a null locale or cursor factory reaches
        // AdminDataLoader first and is rejected here only afterwards.
        super(cursorFactory, locale);
        if (locale == null)
            throw new IllegalArgumentException("Locale may not be NULL");
        if (cursorFactory == null)
            throw new IllegalArgumentException("cursorFactory may not be NULL");

        // loadAllLanguages must run first, because buildStructuredDataInfo and
        // buildTranslationsCache both read allLanguages.
        loadAllLanguages();
        buildStructuredDataInfo();
        buildTranslationsCache(parameters);
    }

    private void buildStructuredDataInfo() {
        List<LanguageColumnId> columns = allLanguages.stream().map(l -> new LanguageColumnId(l, locale))
                .collect(Collectors.toList());
        structuredDataInfo = new StructuredDataInfo(locale, columns, false);
        // Each column's displayed name is taken from its own LanguageColumnId, which was built
        // from the language and the locale.
        columns.forEach(c -> structuredDataInfo.updateColumnName(c, c.getName()));
    }

    /**
     * Loads all languages, sorted by language key.
     */
    private void loadAllLanguages() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            allLanguages = LanguageFilter.getAllLanguages(sqlAccess);
        } catch (ComoException e1) {
            // A failure aborts construction with the unchecked AdminException, which wraps the
            // cause.
            throw new AdminException("Couldn't load languages", e1);
        }
        // Sorting happens after the cursor is closed and works on the returned list. For example,
        // language keys 3, 1, 2 become 1, 2, 3, which is also the column order.
        Collections.sort(allLanguages, new Comparator<LanData>() {
            @Override
            public int compare(LanData o1, LanData o2) {
                return o1.getLankeyi() - o2.getLankeyi();
            }
        });
    }

    private void buildTranslationsCache(TranslationTableInitializationTO parameters) {
        // The int filter setting is narrowed to short before the enum lookup.
        TranslationFilterSettingsEnum translationFilterSettings = TranslationFilterSettingsEnum
                .valueOf((short) parameters.translationFilterSettings);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The outer map from TranslationLoader.loadAll is copied into a new HashMap, so the
            // put and remove calls in the update handlers change only this cache's own entries.
            // The query receives the keys of all languages, the language key from
            // parameters.lanKey, the filter value and the excludeTranslated flag.
            translations = new HashMap<Integer, Map<Integer, TrrData>>(
                    TranslationLoader.loadAll(sqlAccess,
                            DataSetHelper.getKeyList(allLanguages, LanData.class), new LanKeyObj(parameters.lanKey),
                            translationFilterSettings, parameters.filterValue, parameters.excludeTranslated));
        } catch (ComoException e) {
            throw new AdminException("Couldn't load translations", e);
        }
    }

    /**
     * Builds a table row from the cached translations of one base key.
     * 
     * @param rowKey the translation base key
     * @return the row with one column per language, or null if the key is not
     *         cached
     */
    private StructuredDataTO createRowFromCachedTranslation(Integer rowKey) {
        StructuredDataTO to = new StructuredDataTO();
        to.setKey(String.valueOf(rowKey));
        List<String> columnDatas = new ArrayList<String>(allLanguages.size());
        Map<Integer, TrrData> trrs = translations.get(rowKey);
        if (trrs == null) {
            return null;
        }
        // For languages 1, 2 and 3 and a base key with translations only for 1 and 3, the row
        // becomes [text1, "", text3]. A missing language yields an empty string, so every row has
        // exactly one cell per column.
        for (LanData ld : allLanguages) {
            TrrData trrData = trrs.get(ld.getLankeyi());
            columnDatas.add(trrData != null ? trrData.getTrrwrdc() : "");
        }
        to.setColumnData(columnDatas.toArray(new String[0]));
        return to;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfo().getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Reverses the String.valueOf used in createRowFromCachedTranslation; for example, key
        // "42" gives {42}.
        return new int[] { Integer.parseInt(rowData.getKey()) };
    }

    /**
     * Builds the rows of all cached translations.
     */
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // Rows follow the HashMap's iteration order of base keys. The stream is lazy, so each row
        // is built only as the iterator advances.
        return translations.keySet().stream().map(this::createRowFromCachedTranslation).iterator();
    }

    /**
     * Builds the requested rows from the cache.
     */
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Only key part 0, the base key, is read. A base key that is not cached yields a null
        // element in the returned list.
        return entryKeys.stream().map(k -> createRowFromCachedTranslation(k.getKeyPart(0)))
                .collect(Collectors.toList());
    }

    @Override
    public SortKey getInitialSorting() {
        // Without an explicit sort key, a new SortKey is built on each call for the first column,
        // which is the language with the smallest key. This requires at least one language column.
        return sortKey == null ? new SortKey(structuredDataInfo.getColumnIds()[0], true) : sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Refreshes the cache entries of the changed translations: first removes
     * them, then reloads them for all languages.
     */
    @Override
    public void handleRowDataUpdate(List<String> rowDataKeys) {
        List<Integer> baseKeys = getTranslationBaseKeys(rowDataKeys);
        // Removing the entries before reloading keeps a base key that no longer has any
        // translations from keeping its old values. putAll only overwrites base keys that appear
        // in the reload result.
        clearCacheEntrys(baseKeys);

        // For base keys [7, 9] and languages 1 and 2, the keys are (7,1), (7,2), (9,1) and (9,2):
        // one key per base key and language.
        List<TrrKeyObj> trrKeys = baseKeys.stream()
                .flatMap(trrkeyi -> allLanguages.stream().map(lankey -> new TrrKeyObj(trrkeyi, lankey.getLankeyi())))
                .collect(Collectors.toList());
        // A separate loader on the same cursor factory fetches the TrrData rows for these keys.
        List<TrrData> trrDatas = new LFCUncheckedDataSetLoader(cursorFactory).load(trrKeys);
        Map<Integer, Map<Integer, TrrData>> cacheUpdate = TranslationLoader
                .createBaseKeyToLanguageTranslationsMapping(trrDatas);
        // putAll replaces the whole language map of each base key that was returned.
        translations.putAll(cacheUpdate);
    }

    @Override
    public void handleRowDeletion(List<String> rowDataKeys) {
        // Deletion only drops the cached rows and does not touch the database.
        clearCacheEntrys(getTranslationBaseKeys(rowDataKeys));
    }

    private List<Integer> getTranslationBaseKeys(List<String> rowDataKeys) {
        // Row data keys are the decimal base keys set in createRowFromCachedTranslation; for
        // example, "42" becomes 42.
        return rowDataKeys.stream().map(k -> Integer.parseInt(k)).collect(Collectors.toList());
    }

    private void clearCacheEntrys(List<Integer> baseKeys) {
        baseKeys.forEach(k -> translations.remove(k));
    }

}
