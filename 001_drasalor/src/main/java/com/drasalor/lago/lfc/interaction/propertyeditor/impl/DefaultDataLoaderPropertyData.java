/*
 * Exposes a table or tree that is filled by a data loader as editor property data. Its state is
 * kept in named property objects registered on this instance and given defaults in the
 * constructor. Each loader is wrapped in a DataLoaderAdapter that shares the sortKey property and
 * records the top-level preload and each row's preloaded children. From these it builds flat row
 * indexes when the wrapped loader supplies none. Replacing the loader also resets the sort key to
 * the loader's initial sorting and sets the must-be-refreshed flag.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.DoubleProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of the {@link IDataLoaderPropertyData} interface
 *
 */
public class DefaultDataLoaderPropertyData<T> extends AbstractStructuredSelectData implements IDataLoaderPropertyData<T> {

    /**
     * Except for reorderAdapter and uiConfigId, each field here is a property object named after
     * an IDataLoaderPropertyData.Properties constant and registered on this instance.
     */
    private final StringListProperty rowsVisible;
    private final StringListProperty rowsToRemove;
    private final BooleanProperty mustBeRefreshed;
    private final StringListProperty invalidData;
    private final DoubleProperty scaleData;
    private final ObjectProperty<IDataLoader.SortKey> sortKey;
    private final ObjectProperty<IBasicDataLoader<T>> dataLoader;
    private IGridRowsReorderAdapter reorderAdapter;
    private IConfigurableUiItem uiConfigId;

    /**
     * Constructor.
     *
     * @param id The id of the property data.
     * @param textForEmptyDisplay The text to be displayed if the complete table is empty.
     * @param dataLoader The {@link IBasicDataLoader} used to load the data for the table.
     */
    public DefaultDataLoaderPropertyData(IPropertyId id, String textForEmptyDisplay, IBasicDataLoader<T> dataLoader) {
        // The control type stays UNDEFINED here because no more specific type is set in this
        // class.
        super(id, ControlType.UNDEFINED);
        // Checked before any property is created, so a missing loader fails at once and does not
        // surface later in setDataLoaderImpl.
        SafeGuard.notNull(dataLoader, "dataLoader must not be null");
        // Defaults: no invalid rows, no refresh pending, no rows visible or to remove, and scale
        // 1.0. The sort key is left unset until the loader is installed.
        invalidData = new StringListProperty(IDataLoaderPropertyData.Properties.INVALID_DATA.name(), this);
        invalidData.setValue(Collections.<String> emptyList());
        mustBeRefreshed = new BooleanProperty(IDataLoaderPropertyData.Properties.MUST_BE_REFRESHED.name(), this);
        mustBeRefreshed.setValue(false);
        rowsVisible = new StringListProperty(IDataLoaderPropertyData.Properties.ROWS_VISIBLE.name(), this);
        rowsVisible.setValue(Collections.<String> emptyList());
        rowsToRemove = new StringListProperty(IDataLoaderPropertyData.Properties.ROWS_TO_REMOVE.name(), this);
        rowsToRemove.setValue(Collections.<String> emptyList());
        sortKey = new ObjectProperty<IDataLoader.SortKey>(IDataLoaderPropertyData.Properties.SORT_KEY.name(), this);
        this.dataLoader = new ObjectProperty<IBasicDataLoader<T>>(IDataLoaderPropertyData.Properties.DATA_LOADER.name(), this);
        scaleData = new DoubleProperty(IDataLoaderPropertyData.Properties.SCALE.name(), this);
        scaleData.setValue(1.0);
        // Must run after sortKey and dataLoader are created, because the adapter is built around
        // sortKey and setSortKey reads the column info through getDataLoader.
        setDataLoaderImpl(dataLoader);

        // textForEmptyDisplay is a property inherited from the superclass.
        this.textForEmptyDisplay.setValue(textForEmptyDisplay);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectData#setRowsVisible(java.util.List)
     */
    @Override
    public void setRowsVisible(List<String> rowKeys) {
        rowsVisible.setValue(rowKeys);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectData#getRowsVisible()
     */
    @Override
    public List<String> getRowsVisible() {
        return rowsVisible.getValue();
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#addAction(com.drasalor.lago.lfc.
     *      interaction.propertyeditor.IStructuredDataRowAction)
     */
    @Override
    public void addAction(IStructuredDataRowAction action) {
        addChild(action);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#getActions()
     */
    @Override
    public List<IStructuredDataRowAction> getActions() {
        return getChildrenOfType(IStructuredDataRowAction.class);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#setRowsToRemove(java.util.List)
     */
    @Override
    public void setRowsToRemove(List<String> rowKeys) {
        rowsToRemove.setValue(rowKeys);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#getRowsToRemove()
     */
    @Override
    public List<String> getRowsToRemove() {
        return rowsToRemove.getValue();
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#getDataLoader()
     */
    @Override
    public IBasicDataLoader<T> getDataLoader() {
        return dataLoader.getValue();
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#getSortKey()
     */
    @Override
    public IDataLoader.SortKey getSortKey() {
        return sortKey.getValue();
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#setSortKey(com.drasalor.webservices.common
     *      .lfc.structureddata.IDataLoader.SortKey)
     */
    @Override
    public void setSortKey(IDataLoader.SortKey sortKey) {
        // Null keys are rejected. A column id that the loader's column info does not know is only
        // logged as an error, and the key is stored anyway.
        SafeGuard.notNull(sortKey, "sortKey may not be null");
        IColumn column = getDataLoader().getStructuredDataInfo().getColumn(sortKey.columnId);
        if (column == null) {
            // The log message joins this object's simple name and the loader's simple name with
            // "|", then adds the unknown column id.
            String msg = AbstractStandardModuleView.getSimpleName(this) + "|"
                    + AbstractStandardModuleView.getSimpleName(getDataLoader()) + " Unknown column in sortKey: "
                    + sortKey.columnId;
            Logger.APPLICATION.error(msg);
        }
        this.sortKey.setValue(sortKey);
    }

    @Override
    public void setMustBeRefreshed(boolean mustBeRefreshed) {
        this.mustBeRefreshed.setValue(mustBeRefreshed);
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#isMustBeRefreshed()
     */
    @Override
    public boolean isMustBeRefreshed() {
        return this.mustBeRefreshed.getValue();
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#setInvalidData(java.util.Collection)
     */
    @Override
    public void setInvalidData(Collection<String> keys) {
        // Null is treated as an empty collection, so both the loader and the property always
        // receive a list.
        if (keys == null) {
            keys = new ArrayList<>();
        }
        // Separate copies go to the loader and to the property, so neither one shares the caller's
        // collection or the other's list.
        dataLoader.getValue().setInvalidRowDatas(new ArrayList<>(keys));
        this.invalidData.setValue(new ArrayList<>(keys));
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#getInvalidData()
     */
    @Override
    public Collection<String> getInvalidData() {
        return this.invalidData.getValue();
    }

    /**
     * Extension of the {@link BasicDataLoader} that delegates to another loader and calculates the flat indexes
     * from the preloaded rows and children if the delegate provides none.
     *
     */
    public static class DataLoaderAdapter<T> extends BasicDataLoader<T> {

        /**
         * Back reference used to read the expanded rows when flat indexes are built.
         */
        private final DefaultDataLoaderPropertyData<T> peData;
        private final IBasicDataLoader<T> delegate;
        /**
         * The same property object as the owner's sortKey, so each preload also updates the
         * owner's sort key.
         */
        private final ObjectProperty<IDataLoader.SortKey> sortKeyProperty;
        /**
         * Keys returned by the most recent top-level preload, in order.
         */
        private final List<String> lastPreload = new ArrayList<String>();
        /**
         * Maps a parent row key to the child keys returned by its most recent preloadChildren
         * call.
         */
        private final ListMap<String, String> preloadedChildren = new ListMap<String, String>();

        DataLoaderAdapter(DefaultDataLoaderPropertyData<T> peData, IBasicDataLoader<T> delegate,
                ObjectProperty<IDataLoader.SortKey> sortKeyProperty) {
            this.peData = peData;
            this.delegate = delegate;
            this.sortKeyProperty = sortKeyProperty;
        }

        /**
         * @see com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getStructuredDataInfo()
         */
        @Override
        public StructuredDataInfo getStructuredDataInfo() {
            return delegate.getStructuredDataInfo();
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getRowAccessor()
         */
        @Override
        public IBasicDataLoader.IRowAccessor<T> getRowAccessor() {
            return delegate.getRowAccessor();
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#preloadRowDatas(com.
         *      drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey)
         */
        @Override
        public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
            // Both caches are cleared because a new top-level preload, for example with a
            // different sort, makes earlier children and order stale.
            lastPreload.clear();
            preloadedChildren.clear();
            sortKeyProperty.setValueSilent(sortKey);
            List<String> preloadedItemKeys = delegate.preloadRowDatas(sortKey);
            // A null result from the loader leaves lastPreload empty and is passed on unchanged.
            if (preloadedItemKeys != null) {
                lastPreload.addAll(preloadedItemKeys);
            }
            return preloadedItemKeys;
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getLastPreload()
         */
        @Override
        public List<String> getLastPreload() {
            // Prefers a non-empty list from the wrapped loader, returned as a copy. Otherwise it
            // returns this adapter's own record, which is the live internal list.
            List<String> delegateLastPreload = delegate.getLastPreload();
            if (delegateLastPreload != null && !delegateLastPreload.isEmpty()) {
                return new ArrayList<String>(delegateLastPreload);
            } else {
                return lastPreload;
            }
        }

        /**
         * @see com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getFlatIndexes()
         */
        @Override
        public List<String> getFlatIndexes() {
            // A non-empty list from the wrapped loader is used as is, copied.
            List<String> delegateFlatIndexes = delegate.getFlatIndexes();
            if (delegateFlatIndexes != null && !delegateFlatIndexes.isEmpty()) {
                return new ArrayList<String>(delegateFlatIndexes);
            } else {
                // delegate provides no flat indexes, build them from the preloaded rows and children
                ArrayList<String> flatIndexes = new ArrayList<String>(lastPreload);
                List<String> expandedKeys = this.peData.getExpandedRows();
                // Example: lastPreload [A,B,C], expanded [A], and children of A [a1,a2] give
                // [A,a1,a2,B,C]. Keys are handled in the order of getExpandedRows, so an expanded
                // child is only placed if its parent was handled before it; otherwise indexOf
                // gives -1 and it is skipped.
                for (String expandedKey : expandedKeys) {
                    int index = flatIndexes.indexOf(expandedKey);
                    List<String> childrenKeys = preloadedChildren.get(expandedKey);
                    if (index >= 0 && childrenKeys != null && !childrenKeys.isEmpty()) {
                        flatIndexes.addAll(index + 1, childrenKeys);
                    }
                }
                return flatIndexes;
            }
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getTotalNumberOfPreload()
         */
        @Override
        public int getTotalNumberOfPreload() {
            return delegate.getTotalNumberOfPreload();
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#preloadChildren(java.lang.String)
         */
        @Override
        public List<String> preloadChildren(String rowKey) {
            // Any earlier list for this row is dropped first, so repeated loads replace the row's
            // children and do not append to them.
            List<String> childrenKeys = delegate.preloadChildren(rowKey);
            preloadedChildren.remove(rowKey);
            preloadedChildren.addAll(rowKey, childrenKeys);
            return childrenKeys;
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#setInvalidRowDatas(java.util.List)
         */
        @Override
        public void setInvalidRowDatas(List<String> rowKeys) {
            // Calls from here down pass straight through to the wrapped loader.
            delegate.setInvalidRowDatas(rowKeys);
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#loadCompleteRowDatas(java.util.List)
         */
        @Override
        public List<T> loadCompleteRowDatas(List<String> rowKeys) {
            return delegate.loadCompleteRowDatas(rowKeys);
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#getInitialSorting()
         */
        @Override
        public IDataLoader.SortKey getInitialSorting() {
            return delegate.getInitialSorting();
        }

        /**
         * @see com .drasalor.webservices.common.lfc.structureddata.BasicDataLoader#setInitialSorting(com.
         *      drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey)
         */
        @Override
        public void setInitialSorting(IDataLoader.SortKey sortKey) {
            delegate.setInitialSorting(sortKey);
        }

    }

    @Override
    public void setLayoutGroup(boolean layoutGroup) {
        // not implemented
    }

    /**
     * Always false, because setLayoutGroup stores nothing.
     */
    @Override
    public boolean isLayoutGroup() {
        // not implemented
        return false;
    }

    @Override
    public void setHorizontalVertical(boolean horizontalVertical) {
        // not implemented
    }

    /**
     * Always false, because setHorizontalVertical stores nothing.
     */
    @Override
    public boolean isHorizontalVertical() {
        // not implemented
        return false;
    }

    /**
     * Plain field, not a registered property, unlike most state in this class.
     */
    @Override
    public IGridRowsReorderAdapter getRowsReorderAdapter() {
        return reorderAdapter;
    }

    @Override
    public void setRowsReorderAdapter(IGridRowsReorderAdapter adapter) {
        reorderAdapter = adapter;
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData#setDataLoader(com.drasalor.webservices.common
     *      .lfc.structureddata.IBasicDataLoader)
     */
    @Override
    public void setDataLoader(IBasicDataLoader<T> dataLoader) {
        // A new adapter comes with empty preload and child caches, and the sort key is reset to
        // the new loader's initial sorting.
        setDataLoaderImpl(dataLoader);
        // Flagged so the view reloads with the new loader.
        setMustBeRefreshed(true);
    }

    /**
     * Wraps the given loader in a {@link DataLoaderAdapter} and applies its initial sorting.
     * 
     * @param dataLoader The loader to wrap.
     */
    private void setDataLoaderImpl(IBasicDataLoader<T> dataLoader) {
        // A new adapter is built on each call, so cached preload and child keys from an earlier
        // loader never carry over.
        this.dataLoader.setValue(new DataLoaderAdapter<T>(this, dataLoader, sortKey));
        // The initial sorting goes through setSortKey's SafeGuard.notNull check, so the wrapped
        // loader needs to supply a non-null initial sorting.
        setSortKey(this.dataLoader.getValue().getInitialSorting());
    }

    @Override
    public double getScale() {
        // Defaults to 1.0, set in the constructor.
        return scaleData.getValue();
    }

    @Override
    public void setScale(double scale) {
        scaleData.setValue(scale);
    }

    /**
     * Plain field with no default. It stays null until setUiConfigId is called.
     */
    @Override
    public IConfigurableUiItem getUiConfigId() {
        return uiConfigId;
    }

    @Override
    public void setUiConfigId(IConfigurableUiItem uiConfigId) {
        this.uiConfigId = uiConfigId;
    }

}
