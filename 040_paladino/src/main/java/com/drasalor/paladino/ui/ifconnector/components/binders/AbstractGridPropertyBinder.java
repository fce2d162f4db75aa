/*
 * Binds a Vaadin Grid or TreeGrid to structured-select property data so that the grid's selected
 * rows and the property's list of row keys stay in step. The constructor builds a structured data
 * container over the given loader and connects it to the grid, and a DATA_LOADER change later
 * rebuilds both. Property-to-grid flow goes through propagateIfValueImpl, which sizes the grid,
 * loads the selected rows and selects them. Grid-to-property flow goes through the selection
 * listener or propagateVaadinValueImpl, which map items back to row keys and write only when the
 * key set differs.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.DefaultNotificatingDataLoader;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.structureddata.StructuredDataUI;
import com.drasalor.paladino.ui.structureddata.containers.StructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The grid, container and loader are protected fields; dataSource and dataLoader are reassigned
 * together when the data loader property changes, so a reference taken before that change points
 * at the replaced container.
 */
public class AbstractGridPropertyBinder extends SimplePropertyBinder implements IComponentBinder {

    private static final long serialVersionUID = 1L;
    protected final Grid grid;
    /**
     * Maps between property row keys and grid item ids; created in init and replaced in
     * handleDataLoaderChanged.
     */
    protected IStructuredDataContainer dataSource;
    protected IBasicDataLoader dataLoader;
    /**
     * Non-null only while the grid selection listener is registered; removeListeners nulls it so a
     * repeated removal is a no-op.
     */
    private Registration selectionChangedRegistration;

    public AbstractGridPropertyBinder(Grid grid, IStructuredSelectPropertyData tablePropertyData, IBasicDataLoader dataLoader, int pageLength) {
        super(grid, tablePropertyData);
        this.grid = grid;
        this.dataLoader = dataLoader;
        // The first container is built on the loader passed in, without the
        // DefaultNotificatingDataLoader wrapper that handleDataLoaderChanged adds.
        init(this.grid, tablePropertyData, this.dataLoader);
    }

    private void init(Grid grid, IStructuredSelectPropertyData tablePropertyData, IBasicDataLoader dataLoader) {
        // The last argument is true when a cell style provider or a cell tooltip provider is set,
        // e.g. tooltip provider only gives true, neither gives false.
        dataSource = StructuredDataContainer.create(tablePropertyData.getId().getPropertyId(), dataLoader,
                tablePropertyData.getCellStyleProvider() != null || tablePropertyData.getCellToolTipProvider() != null);
        // A row accessor is passed only when the property data is an IDataLoaderPropertyData with
        // a non-null loader; otherwise null.
        StructuredDataUI.connectComponent(paladinoUI, grid, dataSource, tablePropertyData, tablePropertyData.isWithSearchField(), tablePropertyData instanceof IDataLoaderPropertyData dataLoaderPropertyData && dataLoaderPropertyData.getDataLoader() != null
                ? dataLoaderPropertyData.getDataLoader().getRowAccessor() : null);
    }

    /**
     * Runs only for DATA_LOADER changes and expects the property data to implement
     * IDataLoaderPropertyData. It wraps the new loader, rebuilds the container with the same
     * style/tooltip rule as init and reconnects the grid, but always without search field and row
     * accessor.
     */
    private void handleDataLoaderChanged() {
        IStructuredSelectPropertyData tablePropertyData = getTablePropertyData();
        dataLoader = new DefaultNotificatingDataLoader(((IDataLoaderPropertyData) tablePropertyData).getDataLoader(), false);
        dataSource = StructuredDataContainer.create(tablePropertyData.getId().getPropertyId(),
                dataLoader,
                tablePropertyData.getCellStyleProvider() != null || tablePropertyData.getCellToolTipProvider() != null);
        StructuredDataUI.connectComponent(paladinoUI, grid, dataSource, tablePropertyData, false,
                null);
    }

    /**
     * Register listeners.
     */
    @Override
    protected void addListeners() {
        // Returning before super.addListeners keeps both the inherited listeners and the grid
        // selection listener unregistered.
        if (!isListenerRegistrationAllowed()) {
            return;
        }
        super.addListeners();
        if (ifProperty instanceof IStructuredSelectPropertyData iStrucSelPropData) {
            if (iStrucSelPropData.getUserSelectionSupported()) {
                if (!IStructuredSelectPropertyData.SelectionMode.NONE.equals(iStrucSelPropData.getSelectionMode())) {
                    // Registered only when user selection is supported and the mode is not NONE;
                    // the intersection cast makes the lambda serializable along with the binder.
                    selectionChangedRegistration = grid.addSelectionListener((SelectionListener & Serializable) evt -> handleGridSelectionChange(iStrucSelPropData, evt));
                }
            }
        }
    }

    private void handleGridSelectionChange(IStructuredSelectPropertyData propertyData, SelectionEvent<?, ?> evt) {
        // Listeners are removed first so that setValue below does not feed back into this binder,
        // and the finally block re-adds them even when the update fails.
        try (var configueVL = paladinoUI.configueThreadLocals();) {
            removeListeners();
            List<String> selection = getSelectionKeys(evt.getAllSelectedItems());
            // Sets are compared, so order and duplicates are ignored: selection [a, b] against
            // value [b, a] writes nothing, while a null value is always replaced, even by an empty
            // list.
            if (propertyData.getValue() == null || !new HashSet<>(selection).equals(new HashSet<>(propertyData.getValue()))) {
                propertyData.setValue(selection);
            }
        } catch (IllegalStateException ex) {
            // An IllegalStateException is only logged; any other exception goes to the application
            // error handler.
            Logger.APPLICATION.error("Grid/TreeGrid selection failed!", ex);
        } catch (Exception ex) {
            PaladinoErrorHandler.handleUncaughtException(ex);
        } finally {
            addListeners();
        }
    }

    /**
     * String items are taken as keys, transfer objects contribute their real key, and items of any
     * other type are skipped; order follows the set's iteration.
     */
    private static List<String> getSelectionKeys(Set<?> selectedItems) {
        List<String> selection = new ArrayList<>();
        for (Object o : selectedItems) {
            if (o instanceof String str) {
                selection.add(str);
            } else if (o instanceof ITransferObject ito) {
                selection.add(ito.getRealKey());
            }
        }
        return selection;
    }

    /**
     * Unregister listeners.
     */
    @Override
    protected void removeListeners() {
        super.removeListeners();
        if (selectionChangedRegistration != null) {
            selectionChangedRegistration.remove();
            selectionChangedRegistration = null;
        }
    }

    @Override
    public void bind() {
        super.bind();
        // Copy and paste follows the property flag while bound; unbind always switches it off.
        updateCopyAndPasteEnabled(getTablePropertyData().isCopyNPasteEnabled());
    }

    @Override
    public void unbind() {
        super.unbind();
        updateCopyAndPasteEnabled(false);
    }

    @Override
    public void handlePropertyChange(String propertyName, boolean initialPropagation) {
        // The superclass handles the change first; the branches below then react by property name.
        super.handlePropertyChange(propertyName, initialPropagation);

        if (IDataLoaderPropertyData.Properties.DATA_LOADER.name().equals(propertyName)) {
            handleDataLoaderChanged();
        } else if (IDataLoaderPropertyData.Properties.MUST_BE_REFRESHED.name().equals(propertyName)) {
            // Only a true refresh flag triggers work: the container reloads, the provider
            // refreshes, then size and tree data are reapplied.
            if (ifProperty instanceof IDataLoaderPropertyData dlpd && dlpd.isMustBeRefreshed()) {
                dataSource.reload();
                grid.getDataProvider().refreshAll();
                refreshGridSizeAndTreeData();
            }
        } else if (IDataLoaderPropertyData.Properties.INVALID_DATA.name().equals(propertyName)) {
            if (ifProperty instanceof IDataLoaderPropertyData dlpd) {
                refreshInvalidData(dlpd.getInvalidData());
            }
        } else if (IDataLoaderPropertyData.Properties.ROWS_TO_REMOVE.name().equals(propertyName)) {
            if (ifProperty instanceof IDataLoaderPropertyData dlpd) {
                // Rows leave the container first, so the following refresh reads the reduced data.
                dataSource.removeRows(dlpd.getRowsToRemove());
                grid.getDataProvider().refreshAll();
                refreshGridSizeAndTreeData();
            }
        } else if (IStructuredSelectPropertyData.Properties.copyNPasteEnabled.name().equals(propertyName)) {
            if (ifProperty instanceof IStructuredSelectPropertyData sspd) {
                // The flag takes effect only while bound, so a change arriving while unbound keeps
                // copy and paste off.
                updateCopyAndPasteEnabled(bound && sspd.isCopyNPasteEnabled());
            }
        }
    }

    /**
     * Check if any given row key to be updated exists. If found reload data to avoid inconsistencies that provokes a client side exception.
     *
     * @param invalidData row keys to check.
     */
    private void refreshInvalidData(Collection<String> invalidData) {
        // The first key whose item exists and holds a transfer object triggers a single reload and
        // ends the loop; keys unknown to the container are passed over. The collection must not be
        // null.
        for (String key : invalidData) {
            String rowKey = dataSource.getRowKey(key);
            StructuredDataItem item = dataSource.getItem(rowKey);
            if (item != null && item.getRowObject() instanceof ITransferObject) {
                dataSource.reload();
                grid.getDataProvider().refreshAll();
                break;
            }
        }
    }

    /**
     * Writes each component's current auto-size flag and tree data back to it, so after a reload
     * or row removal they are applied again to the changed data.
     */
    private void refreshGridSizeAndTreeData() {
        if (grid instanceof IAutoSizableHeight ash) {
            ash.setAutoSizeHeight(ash.isAutoSizeHeight());
        }
        if (grid instanceof TreeGrid tg) {
            tg.setTreeData(tg.getTreeData());
        }
    }

    /**
     * Set up copyNPaste properly.
     *
     * @param enabled whether copy and paste is enabled.
     */
    private void updateCopyAndPasteEnabled(boolean enabled) {
        // VGrid is tested before VTreeGrid; any other grid type is left unchanged.
        if (grid instanceof VGrid<?> vgrid) {
            vgrid.setCopyNPasteEnabled(enabled);
        } else if (grid instanceof VTreeGrid<?> treeGrid) {
            treeGrid.setCopyNPasteEnabled(enabled);
        }
    }

    @Override
    protected void propagateIfValueImpl() {
        // A null property value counts as an empty list, which ends in every row being deselected.
        List<String> rowKeys = getTablePropertyData().getValue() != null ? getTablePropertyData().getValue() : Collections.emptyList();
        updateGridDimensions();
        List<?> items = loadSelectedItems(rowKeys);
        selectRows(rowKeys, items);
    }

    private void updateGridDimensions() {
        // Pixel width wins over percent width; with neither set the width is left as it is.
        if (IFComponent.isValueSet(getData().getWidth())) {
            grid.setWidth(getData().getWidth(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(getData().getPercentWidth())) {
            grid.setWidth(getData().getPercentWidth(), Unit.PERCENTAGE);
        }
        // Auto height applies only when the data asks for it and the grid supports it; otherwise
        // fixed pixel height, then percent height, is used.
        if (getData() instanceof IStructuredSelectPropertyData structuredSelectPropertyData && structuredSelectPropertyData.isAutoSizeHeight() && grid instanceof IAutoSizableHeight autoSizableHeight) {
            autoSizableHeight.setAutoSizeHeight(((IStructuredSelectPropertyData) getData()).isAutoSizeHeight());
        } else if (IFComponent.isValueSet(getData().getHeight())) {
            grid.setHeight(getData().getHeight(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(getData().getPercentHeight())) {
            grid.setHeight(getData().getPercentHeight(), Unit.PERCENTAGE);
        }
    }

    private List<?> loadSelectedItems(List<String> rowKeys) {
        List<?> items = null;
        try (AutoCloseable ac = configureThreadLocals()) {
            if (rowKeys != null && !rowKeys.isEmpty()) {
                // The result is discarded; the call runs only when there are keys to load.
                dataSource.size();
            }
            items = dataLoader.loadCompleteRowDatas(rowKeys);
        } catch (Exception ex) {
            // On any load failure the rows already held by a VGrid or VTreeGrid whose real key is
            // among rowKeys are used instead; other grid types end with no items.
            if (grid instanceof VGrid && rowKeys != null) {
                items = ((VGrid<?>) grid).getItems().stream()
                        .filter(item -> rowKeys.contains(item.getRealKey()))
                        .collect(Collectors.toCollection(ArrayList::new));
            } else if (grid instanceof VTreeGrid && rowKeys != null) {
                items = ((VTreeGrid<?>) grid).getItems().stream()
                        .filter(item -> rowKeys.contains(item.getRealKey()))
                        .collect(Collectors.toCollection(ArrayList::new));
            }
        }
        // Never returns null, so selectRows can use the list directly.
        return items == null ? new ArrayList<>() : items;
    }

    private void selectRows(List<String> rowKeys, List<?> items) {
        // Deselecting first clears stale selection even when the key list is empty.
        grid.deselectAll();
        if (rowKeys == null || rowKeys.isEmpty()) {
            return;
        }

        // Multiselection selects every loaded item; single selection takes only the first, e.g.
        // loaded [x, y] selects x.
        if (getTablePropertyData().isMultiselectionSupported()) {
            for (int i = 0; i < items.size(); i++) {
                grid.select(items.get(i));
            }
        } else if (!items.isEmpty()) {
            grid.select(items.get(0));
        }
    }

    private IStructuredSelectPropertyData getTablePropertyData() {
        return (IStructuredSelectPropertyData) getData();
    }

    @Override
    public Grid getComponent() {
        return grid;
    }

    @Override
    protected void updateSpecificProperties() {
        if (grid != null && ifProperty != null) {
            // The grid is enabled exactly when the property is not read-only.
            grid.setEnabled(!ifProperty.isReadOnly());
        }
    }

    @Override
    protected void propagateVaadinValueImpl() {
        @SuppressWarnings("unchecked")
        Set<Object> value = grid.getSelectionModel().getSelectedItems();
        List<String> ifValue = new ArrayList<>();
        if (value != null) {
            for (Object rowId : value) {
                if (rowId != null) {
                    ifValue.add(getIfRowKey(rowId));
                }
            }
        }
        if (getTablePropertyData().getValue() == null || !new HashSet<>(ifValue).equals(new HashSet<>(getTablePropertyData().getValue()))) {
            getTablePropertyData().setValue(ifValue);
        }
    }

    /**
     * Translates grid item ids to row keys through the current container; subclasses may override.
     */
    protected String getIfRowKey(final Object vaadinItemId) {
        return dataSource.getRowKey(vaadinItemId);
    }

    /**
     * Reverse of getIfRowKey, also resolved through the current container.
     */
    protected Object getVaadinItemId(final String rowKey) {
        return dataSource.getItemId(rowKey);
    }

}
