/*
 * Feeds a structured-data table of link categories: rows come from ILinkCategoryHandler, are
 * cached by integer id, keyed by that id and rendered per column as text in the loader's locale.
 * preloadRowDatas runs first and empties and refills the cache inside a DbProcedure run by the
 * inherited dbTemplate. loadRowDatas then serves requested keys from the cache and asks the
 * handler for any id that is missing, adding the result. Checked ComoExceptions are rethrown as
 * RuntimeException because these methods declare no checked exceptions.
 */
package com.drasalor.lago.lfc.linkcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.linkcategory.handler.ILinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enum2resource.LcaImportMode2Resource;
import com.drasalor.lago.resources.enum2resource.LcaLinkRange2Resource;
import com.drasalor.lago.resources.enum2resource.LinkTypeEnum2Resource;
import com.drasalor.lago.views.admin.linkcategory.LinkCategoryColumnEnum;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LinkCategoryDataLoader extends AdminDataLoader implements IDataLoader<LinkCategoryModel> {

    private StructuredDataInfo structuredDataInfo;
    private ILinkCategoryHandler linkCategoryHandler;

    /**
     * Cache shared by preloadRowDatas, loadRowDatas and loadFromDbAndUpdateCache; a later entry
     * with the same id replaces an earlier one.
     */
    private Map<Integer, LinkCategoryModel> linkCategoriesById = new HashMap<>();
    /**
     * Null until getInitialSorting supplies its default or setInitialSorting sets one.
     */
    private SortKey sortKey;

    private class LinkCategoryColumnValueProvider implements IColumnValueProvider<LinkCategoryModel> {
        @Override
        public String getValue(String columnId, LinkCategoryModel linkCategoryModel) {
            final String value;
            final LinkCategoryColumnEnum columnEnum = LinkCategoryColumnEnum.getEnum(columnId);
            // Column ids that match none of the four cases yield an empty string; link type,
            // import mode and link range become display text for the outer loader's locale.
            switch (columnEnum) {
                case Name:
                    value = linkCategoryModel.getName();
                    break;
                case LinkType:
                    value = LinkTypeEnum2Resource.getText(locale, linkCategoryModel.getLinkType());
                    break;
                case ImportMode:
                    value = LcaImportMode2Resource.getText(locale, linkCategoryModel.getImportMode());
                    break;
                case LinkRange:
                    value = LcaLinkRange2Resource.getText(locale, linkCategoryModel.getLinkRange());
                    break;
                default:
                    value = "";
            }
            return value;
        }

        @Override
        public DateFormat getDateFormat() {
            // Returns a new default-locale date/time format on each call, independent of the
            // loader's locale field.
            return DateFormat.getInstance();
        }
    }

    public LinkCategoryDataLoader(CMCursorFactory cursorFactory, ILinkCategoryHandler linkCategoryHandler,
            Locale locale) {
        super(cursorFactory, locale);
        // Column layout is fixed at construction from every LinkCategoryColumnEnum value.
        structuredDataInfo = createStructuredDataInfo(Arrays.asList(LinkCategoryColumnEnum.values()));
        this.linkCategoryHandler = linkCategoryHandler;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<LinkCategoryModel> getColumnValueProvider() {
        return new LinkCategoryColumnValueProvider();
    }

    @Override
    public int getRowKeyLength() {
        return new KtyKeyObj().numFields();
    }

    @Override
    public int[] getRowKey(LinkCategoryModel rowData) {
        // Single-part key holding the category id; loadRowDatas reads it back with getKeyPart(0).
        return new int[] {rowData.getId()};
    }

    @Override
    public Iterator<LinkCategoryModel> preloadRowDatas(String sortColumnId) {
        // Cleared first so categories removed since the last preload do not linger in the cache.
        linkCategoriesById.clear();
        DbProcedure loadProc = new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                List<LinkCategoryModel> linkCategories = linkCategoryHandler.getLinkCategoriesForTable();
                for (LinkCategoryModel cat : linkCategories) {
                    int id = cat.getId();
                    linkCategoriesById.put(id, cat);
                }
            }
        };

        try {
            dbTemplate.run(loadProc);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        // The iterator walks the cached values in HashMap order.
        return linkCategoriesById.values().iterator();
    }

    @Override
    public List<LinkCategoryModel> loadRowDatas(List<IEntryKey> entryKeys) {
        List<LinkCategoryModel> models = new ArrayList<>();
        for (IEntryKey iEntryKey : entryKeys) {
            // Results keep the order of entryKeys; an id that is neither cached nor found by the
            // handler is dropped, so the list can be shorter than the input.
            int id = iEntryKey.getKeyPart(0);
            LinkCategoryModel ptFromCache = linkCategoriesById.get(Integer.valueOf(id));
            if (ptFromCache != null) {
                models.add(ptFromCache);
            } else {
                LinkCategoryModel modelFromDb = loadFromDbAndUpdateCache(id);
                if (modelFromDb != null) {
                    models.add(modelFromDb);
                }
            }
        }
        return models;
    }

    private LinkCategoryModel loadFromDbAndUpdateCache(int id) {
        try {
            // A hit is cached and logged, e.g. 'Reloaded link category 7/Default', so the next
            // lookup for id 7 stays in memory; a null result is returned without caching.
            LinkCategoryModel cat = linkCategoryHandler.getById(id);
            if (cat != null) {
                linkCategoriesById.put(id, cat);
                Logger.APPLICATION.log(String.format("Reloaded link category %d/%s", id, cat.getName()));
            }
            return cat;
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        if (this.sortKey == null) {
            // Lazily defaults to the Name column and keeps that object until setInitialSorting
            // replaces it.
            this.sortKey = new SortKey(LinkCategoryColumnEnum.Name.id, false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // No column-specific comparator.
        return null;
    }
}
