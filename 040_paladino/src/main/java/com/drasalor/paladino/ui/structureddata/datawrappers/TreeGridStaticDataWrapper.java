/*
 * Serves a fixed list of transfer objects to a Vaadin tree by indexing it once in the constructor.
 * Each row is indexed by its real key, and each row's real key is filed under its parent's key.
 * getChildren, getParent, contains and getItem only read these indexes, so rows added to or
 * removed from the list afterwards are not seen.
 */
package com.drasalor.paladino.ui.structureddata.datawrappers;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.ItemResolvable;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.data.provider.hierarchy.TreeData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class TreeGridStaticDataWrapper<T extends ITransferObject> extends TreeData<T> implements ItemResolvable<T> {

    private static final long serialVersionUID = 1L;

    @Autowired
    protected PaladinoUI paladinoUI;

    private final List<T> rows;

    /**
     * Real key to row; with duplicate real keys the last row in the list wins.
     */
    private final Map<String, T> keyItemIdMap = new HashMap<>();

    /**
     * Parent key to the real keys of its children; root rows are filed under the empty string.
     */
    private final ListMap<String, String> parentItemIdsMap = new ListMap<>();

    public TreeGridStaticDataWrapper(List<T> rows) {
        PaladinoUI.autowireBean(this);
        this.rows = rows;
        for (T item : rows) {
            String realKey = item.getRealKey();
            String parentKey = item.getParentKey();
            // A null parent key is stored as "", the same key getChildren uses for a null parent,
            // so such rows become roots.
            if (parentKey == null) {
                parentKey = "";
            }
            keyItemIdMap.put(realKey, item);
            parentItemIdsMap.addUni(parentKey, realKey);

        }
    }

    @Override
    public List<T> getRootItems() {
        return getChildren(null);
    }

    @Override
    public List<T> getChildren(T item) {

        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // Each child key is mapped back to its row through keyItemIdMap; any exception goes to
            // PaladinoErrorHandler and yields an empty list.
            String realKey = item != null ? item.getRealKey() : "";
            List<String> children = parentItemIdsMap.get(realKey);
            List<T> ret = children.stream().map(keyItemIdMap::get).toList();

            return ret;
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
            return Collections.emptyList();
        }
    }

    @Override
    public T getParent(T item) {
        T ret = null;
        if (item != null) {
            // The parent key is looked up as it is, without the null-to-"" step of the
            // constructor.
            ret = keyItemIdMap.get(item.getParentKey());
        }
        return ret;
    }

    @Override
    public boolean contains(T item) {
        if (item == null) {
            return true;
        }
        return keyItemIdMap.get(item.getRealKey()) != null;
    }

    @Override
    public Optional<T> getItem(final String itemId) {
        T item = keyItemIdMap.get(itemId);
        if (item != null) {
            return Optional.of(item);
        }
        return Optional.empty();
    }
}
