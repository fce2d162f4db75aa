/*
 * Feeds ArticleTypeTreeNavItem nodes to a tree navigation editor and also serves as a one-column
 * data loader over them. Root and child lists are built from the article type handler, wrapped in
 * new nodes on every call, sorted with the item comparator, and recorded in an insertion-ordered
 * key-to-item map. Checked ComoExceptions from the handler are rethrown as ComoRuntimeException.
 * On the loader side, only the name column is declared, each row's value is its node text, and
 * rows are keyed by the type's integer key. No rows are preloaded or loaded through the loader
 * methods.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.webservices.common.lfc.articletype.structured.AtyCols;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ArticleTypeTreeNavItemAccessor implements ITreeNavPropertyData.ITreeNavItemAccessor<ArticleTypeTreeNavItem>,
        IDataLoader<ArticleTypeTreeNavItem> {

    private final IArticleTypeHandler articleTypeHandler;

    /**
     * getChildren and getRootItems add every node they create to this map. A key that is seen
     * again is overwritten by the newer node, so the map holds the latest node for each type.
     */
    private final Map<AtyKeyObj, ArticleTypeTreeNavItem> keyToItem = new LinkedHashMap<>();

    ArticleTypeTreeNavItemAccessor(IArticleTypeHandler articleTypeHandler) {
        this.articleTypeHandler = articleTypeHandler;
    }

    @Override
    public List<ArticleTypeTreeNavItem> getChildren(ArticleTypeTreeNavItem item) {
        ArrayList<ArticleTypeTreeNavItem> items = new ArrayList<>();
        final List<ArticleType> children = item.getArticleType().getChildren();
        for (ArticleType child : children) {
            ArticleTypeTreeNavItem itemATTNI = new ArticleTypeTreeNavItem(child);
            items.add(itemATTNI);
            keyToItem.put(child.getArticleTypeDataKey(), itemATTNI);
        }
        items.sort(ArticleTypeTreeNavItem.getComparator());
        return items;
    }

    /**
     * A null key, or a key whose integer part is 0 or less, falls back to the root items.
     * Otherwise the type is loaded by id, wrapped, and its children are returned through the
     * node-based getChildren.
     */
    public List<ArticleTypeTreeNavItem> getChildren(AtyKeyObj atyKey) {
        if ((atyKey != null) && (atyKey.getAtykeyi() > 0)) {
            try {
                ArticleType articleType = articleTypeHandler.getById(atyKey.getAtykeyi());
                ArticleTypeTreeNavItem itemATTNI = new ArticleTypeTreeNavItem(articleType);
                return getChildren(itemATTNI);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
        return getRootItems();
    }

    /**
     * This method has none of the null or zero checks done in getChildren(AtyKeyObj), so the key
     * must be non-null here.
     */
    public ArticleType getArticleType(AtyKeyObj atyKey) {
        try {
            ArticleType result = articleTypeHandler.getById(atyKey.getAtykeyi());
            return result;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public List<ArticleTypeTreeNavItem> getRootItems() {
        try {
            // Each root is wrapped, registered in keyToItem and sorted exactly as children are, so
            // both levels share the same ordering and key registration.
            final List<ArticleType> rootArticleTypes = articleTypeHandler.getRootArticleTypes();
            ArrayList<ArticleTypeTreeNavItem> items = new ArrayList<>();
            for (ArticleType articleType : rootArticleTypes) {
                ArticleTypeTreeNavItem itemATTNI = new ArticleTypeTreeNavItem(articleType);
                items.add(itemATTNI);
                keyToItem.put(articleType.getArticleTypeDataKey(), itemATTNI);
            }
            items.sort(ArticleTypeTreeNavItem.getComparator());
            return items;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return new StructuredDataInfo(
                articleTypeHandler.getLocale(),
                Arrays.asList(AtyCols.NAME),
                false);
    }

    @Override
    public IColumnValueProvider<ArticleTypeTreeNavItem> getColumnValueProvider() {
        return new IColumnValueProvider<ArticleTypeTreeNavItem>() {

            @Override
            public String getValue(String columnId, ArticleTypeTreeNavItem rowObject) {
                // The column id is ignored and every column yields the node text; this matches the
                // single NAME column declared in getStructuredDataInfo.
                return rowObject.getText();
            }

            @Override
            public DateFormat getDateFormat() {
                return CMDate.getInstance(articleTypeHandler.getLocale()).getDateFormat();
            }
        };
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(ArticleTypeTreeNavItem rowData) {
        // A null row produces the key -1 instead of a type key, so a row key is still returned
        // rather than an exception.
        int key = rowData != null ? rowData.getArticleType().getArticleTypeDataKey().getAtykeyi() : -1;
        return new int[] { key };
    }

    @Override
    public Iterator<ArticleTypeTreeNavItem> preloadRowDatas(String sortColumnId) {
        // Returns an empty iterator, so the loader supplies no rows of its own; the tree methods
        // above deliver the nodes instead.
        final List<ArticleTypeTreeNavItem> empty = Collections.emptyList();
        return empty.iterator();
    }

    @Override
    public List<ArticleTypeTreeNavItem> loadRowDatas(List<IEntryKey> entryKeys) {
        return Collections.emptyList();
    }

    @Override
    public SortKey getInitialSorting() {
        // setInitialSorting discards its argument, so every call returns a new sort key on the
        // name column with a false flag.
        return new IDataLoader.SortKey(AtyCols.NAME.getId(), false);
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // No column-specific comparator is supplied for any column or direction.
        return null;
    }


}
