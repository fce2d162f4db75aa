/*
 * Tree-shaped container keyed directly by row key: getItemId returns the row key unchanged, and
 * childrenMap lists the child row keys of each parent, with the empty string standing for the
 * root. Children are fetched lazily on the first getChildren call for a parent. The root uses
 * preloadRowDatas with the loader's sorting, and other parents use preloadChildren. removeRows
 * prunes keys from every reachable child list and from the item cache, and clearImpl drops both
 * structures.
 */
package com.drasalor.paladino.ui.structureddata.containers;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IIconProvider;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HierarchicalContainerImpl extends BaseContainerImpl {

    private final List<String> rootItems = new ArrayList<String>();
    private final ListMap<String, String> childrenMap = new ListMap<>();
    private int totalNumberOfPreload;


    protected HierarchicalContainerImpl(String dataId, IBasicDataLoader dataLoader, IIconProvider iconProvider) {
        super(dataId, dataLoader, iconProvider);
    }


    @Override
    public int size() {
        return 0;
    }


    public Collection<?> getChildren(Object itemId) {
        // A null id means the root. A parent counts as loaded only if its list is non-empty, so a
        // parent that returned no children is asked again on each call. The total is refreshed
        // from the loader on every root request.
        String parentId = (itemId == null) ? "" : (String) itemId;
        boolean childrenPreloaded = childrenMap.containsKey(parentId) && !childrenMap.get(parentId).isEmpty();
        if (parentId.isEmpty()) {
            this.totalNumberOfPreload = this.dataLoader.getTotalNumberOfPreload();
            if (!childrenPreloaded) {
                IDataLoader.SortKey sortKey = this.dataLoader.getInitialSorting();
                List<String> children = this.dataLoader.preloadRowDatas(sortKey);
                childrenMap.addAll(parentId, children);
            }
        }
        else if (!childrenPreloaded) {
            List<String> children = this.dataLoader.preloadChildren((String) itemId);
            childrenMap.addAll(parentId, children);
        }
        return childrenMap.get(parentId);
    }

    @Override
    public Object getItemId(String rowKey) {
        return rowKey;
    }

    @Override
    protected void clearImpl() {
        super.clearImpl();
        this.loaded = true;
        this.rootItems.clear();
        this.childrenMap.clear();
    }


    @Override
    public void removeRows(List<String> rowKeys) {
        this.rootItems.removeAll(rowKeys);
        // Walks the tree from the root and removes the keys from each child list before
        // descending, so removed subtrees are not visited.
        removeFromChildLists("", rowKeys);
        for (String rowKey : rowKeys) {
            childrenMap.remove(rowKey);
            super.removeItem(this.getItemId(rowKey));
        }

    }


    private void removeFromChildLists(String parentId, List<String> rowKeys) {
        if (!childrenMap.containsKey(parentId)) {
            return;
        }
        Collection<String> children = childrenMap.get(parentId);
        children.removeAll(rowKeys);
        for (String child : children) {
            removeFromChildLists(child, rowKeys);
        }
    }


    @Override
    public List<?> getItems(int startIndex, int numberOfItems) {
        // TODO: not supported at the moment
        return new ArrayList<Object>();
    }


    @Override
    public int getTotalNumberOfPreload() {
        return this.totalNumberOfPreload;
    }

}
