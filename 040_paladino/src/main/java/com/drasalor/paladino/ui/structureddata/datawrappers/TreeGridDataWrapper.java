/*
 * Adapts a HierarchicalStructuredDataContainer to a Vaadin TreeData of transfer objects, loading
 * each tree level from the container on request rather than storing nodes. getChildren resolves
 * the container's child keys into row objects and checks each row's parent key against the
 * requested parent. It also records each resolved row's real key against its container item id.
 * getParent and contains rely on that record, so they only see rows whose level has already been
 * loaded; contains loads the root level, and if needed the item's parent level, to fill it first.
 * getChildren runs inside the thread-local context opened by the injected PaladinoUI.
 */
package com.drasalor.paladino.ui.structureddata.datawrappers;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.structureddata.containers.HierarchicalStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.ItemResolvable;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.data.provider.hierarchy.TreeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TreeGridDataWrapper<T extends ITransferObject> extends TreeData<T>
        implements IHasPaladinoUI, ItemResolvable<StructuredDataItem> {

    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient PaladinoUI paladinoUI;

    /**
     * Source of all rows; the wrapper keeps no tree of its own and asks the container again on
     * each call.
     */
    private final transient HierarchicalStructuredDataContainer dataContainer;

    /**
     * Real key to container item id, filled by getChildren; getKeys and getParent use it to get
     * from a transfer object back to its container item, and contains uses it to find the item id.
     */
    private final Map<String, Object> keyItemIdMap = new HashMap<>();

    /**
     * Real key to transfer object, written alongside keyItemIdMap in getChildren.
     */
    private final Map<String, T> keyTransferTOMap = new HashMap<>();

    public TreeGridDataWrapper(HierarchicalStructuredDataContainer dataContainer) {
        // The @Autowired paladinoUI field is not assigned anywhere else in this class, and
        // getChildren dereferences it without a null check.
        PaladinoUI.autowireBean(this);
        this.dataContainer = dataContainer;
    }

    @Override
    public PaladinoUI getPaladinoUI() {
        return paladinoUI;
    }

    @Override
    public List<T> getRootItems() {
        return getChildren(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<T> getChildren(T item) {
        List<T> ret = new ArrayList<>();

        // The context is closed when the loop ends; any exception from loading, casting or closing
        // goes to PaladinoErrorHandler, and the rows gathered so far are still returned.
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {

            Collection<?> keys = getKeys(item);
            for (Object key : keys) {

                // Keys that already hold a StructuredDataTO row are added as they are, with no
                // parent-key check and no entry in the key maps, so getParent and contains cannot
                // find them through the maps later.
                if (key instanceof StructuredDataItem structuredDataItem
                        && structuredDataItem.getRowObject() instanceof StructuredDataTO dataTO) {
                    ret.add((T) dataTO);
                } else if (key instanceof String stringKey) {

                    // String keys are row keys, resolved to an item id and then to the item; a
                    // null item is skipped.
                    Object itemId = dataContainer.getItemId(stringKey);
                    StructuredDataItem structuredDataItem = dataContainer.getItem(itemId);
                    if (structuredDataItem != null) {
                        T structuredDataTO = (T) structuredDataItem.getRowObject();

                        // At root level a row belongs if its parent key is blank or "0"; below the
                        // root it belongs if its parent key equals the requested item's real key.
                        // Example: under an item with real key "A", a row with parent key "A" is
                        // added, while one with parent key "B" is logged and left out.
                        if ((item == null && (StringUtils.isBlank(structuredDataTO.getParentKey())
                                || structuredDataTO.getParentKey().equals("0")))
                                || (item != null && item.getRealKey() != null
                                && item.getRealKey().equals(structuredDataTO.getParentKey()))) {
                            ret.add(structuredDataTO);
                        } else {
                            String errorMsg = getErrorMessage(item, structuredDataTO);
                            Logger.APPLICATION.error(errorMsg);
                        }

                        // Recorded even when the parent check failed, so such a row can still be
                        // found by contains and getParent.
                        keyItemIdMap.put(structuredDataTO.getRealKey(), itemId);
                        keyTransferTOMap.put(structuredDataTO.getRealKey(), structuredDataTO);
                    }
                }
            }
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }

        return Collections.unmodifiableList(ret);
    }

    /**
     * Builds the log text from the simple class names of the wrapper, data loader, requested
     * parent and row, plus the row's actual parent key; the requested parent is null at root
     * level.
     */
    private String getErrorMessage(final T item, final T structuredDataTO) {
        IBasicDataLoader<?> dataLoader = dataContainer.getDataLoader();
        String parentKey = structuredDataTO.getParentKey();
        String thisName = AbstractStandardModuleView.getSimpleName(this);
        String dataLoaderName = AbstractStandardModuleView.getSimpleName(dataLoader);
        String itemName = AbstractStandardModuleView.getSimpleName(item);
        String toName = AbstractStandardModuleView.getSimpleName(structuredDataTO);
        return thisName + " by " + dataLoaderName + " Parent: " + itemName + " Item: " + toName
                + " has wrong parent key! '" + parentKey + "'";
    }

    /**
     * A non-null item not yet in keyItemIdMap is looked up in the container by its real key.
     */
    private Collection<?> getKeys(final T item) {
        // Item ids recorded by an earlier getChildren call are used before asking the container
        // again. An item with a null real key ends with a null item id and so receives the same
        // keys as the root.
        if (item != null) {
            String key = item.getRealKey();
            Object dataObject = keyItemIdMap.get(key);
            if (dataObject == null && key != null) {
                dataObject = dataContainer.getItemId(key);
            }
            return dataContainer.getChildren(dataObject);
        } else {
            return dataContainer.getChildren(item);
        }
    }

    @Override
    public T getParent(T item) {
        StructuredDataItem ret = null;
        // Only a parent whose real key was recorded by getChildren is found; a parent never
        // loaded, or a blank parent key, gives null.
        if (item != null && StringUtils.isNotBlank(item.getParentKey())) {
            Object itemId = keyItemIdMap.get(item.getParentKey());
            if (itemId != null) {
                ret = dataContainer.getItem(itemId);
            }
        }
        return ret != null && ret.getRowObject() instanceof ITransferObject ? (T) ret.getRowObject() : null;
    }

    @Override
    public boolean contains(T item) {
        if (item == null) {
            return true;
        }
        // An empty map means no level has been loaded yet, so the root level is loaded to fill it.
        if (keyItemIdMap.isEmpty()) {
            getChildren(null);
        }

        Object itemId = keyItemIdMap.get(item.getRealKey());
        // A row not yet recorded is found by loading its parent's level. This reaches only one
        // level up, so the parent itself must resolve through the container's getItemId by its
        // key.
        if (itemId == null && StringUtils.isNotBlank(item.getParentKey())) {
            StructuredDataItem parent = dataContainer.getItem(dataContainer.getItemId(item.getParentKey()));
            if (parent != null && parent.getRowObject() instanceof ITransferObject) {
                // loading the parent's children fills the key map
                getChildren((T) parent.getRowObject());
                itemId = keyItemIdMap.get(item.getRealKey());
            }
        }

        return dataContainer.getItem(itemId) != null;
    }

    @Override
    public Optional<StructuredDataItem> getItem(final String itemId) {
        // The string goes to the container unchanged as an item id; a null container or an unknown
        // id gives an empty Optional.
        if (dataContainer != null) {
            StructuredDataItem item = dataContainer.getItem(itemId);
            if (item != null) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }
}
