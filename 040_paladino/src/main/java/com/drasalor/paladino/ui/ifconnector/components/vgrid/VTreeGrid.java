/*
 * Extends a Vaadin TreeGrid of transfer objects so that expanded rows, selection and scroll
 * position are written back to a property-data object and restored when the grid is attached or
 * given new tree data. On each attach, initListeners registers drag, drop, double-click, expand,
 * collapse, data-provider and selection listeners and keeps their registrations so
 * clearListenerRegistrations, also run on detach, can remove them. Expand and collapse events
 * update the shared expandedItemIds and expandedRows and persist the key list. restoreExpandedRows
 * replays the saved keys with the restoringExpansion flag set so those handlers ignore the replay.
 * setTreeData swaps the provider, then restores expansion, and restores scroll and selection once
 * attached.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.dialogs.PaladinoDialog;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasConfig;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.ITooltipable;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridCopyNPasteListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDoubleClickListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDragHandler;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDropHandler;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridSelectionListener;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridDataWrapper;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridStaticDataWrapper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridNoneSelectionModel;
import com.vaadin.flow.component.grid.GridSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.grid.dataview.GridListDataView;
import com.vaadin.flow.component.treegrid.CollapseEvent;
import com.vaadin.flow.component.treegrid.ExpandEvent;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.DataProviderListener;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalDataCommunicator;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalDataProvider;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalQuery;
import com.vaadin.flow.data.provider.hierarchy.TreeData;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Tree grid for transfer objects that also serves as an auto-sizing, tooltip-capable, configurable
 * component and as its own focus-event listener. It works in one of two persistence modes: with
 * structured select property data (state is saved and restored) or as an assignment control (no
 * drag or drop, saved expansion taken from the assignment data).
 */
public class VTreeGrid<T extends ITransferObject> extends TreeGrid<T>
        implements
        IAutoSizableHeight, IItemsPreloadedAndValueChangeNotifier, ComponentEventListener<FocusNotifier.FocusEvent<TreeGrid<T>>>,
        ITooltipable, IHasConfig, IHasPaladinoUI {

    /**
     * Marks a saved row key as a search-folder key. Such keys are not looked up directly; the part
     * after the first separator is matched as a substring of item real keys. For "abc###def",
     * split yields ["abc", "def"] and "def" is searched.
     */
    private static final String SEARCH_FOLDER_KEY_SEPARATOR = "###";

    private static final long serialVersionUID = 1L;

    /**
     * Assigned null in both constructors, so getTotalNumberOfPreload always falls through to the
     * property-data branch.
     */
    private final transient IStructuredDataContainer tableContainer;

    /**
     * Holds the persisted state for this grid: saved expanded keys, selected keys from getValue
     * and both scroller positions. When null, no state is saved, no scroll listener is installed
     * and restoreSelection and the scroll restore do nothing.
     */
    private final transient IStructuredSelectPropertyData structuredSelectPropertyData;

    /**
     * Filled by PaladinoUI.autowireBean in the constructors and used for thread-local contexts,
     * tooltip enabling and client JS calls, so it must be set before any of those run.
     */
    @Autowired
    protected transient PaladinoUI paladinoUI;

    protected String tooltipText;

    private final List<PEItemClickEvent.ItemClickListener> doubleClickListeners = new ArrayList<>();

    protected boolean copyNPasteEnabled = false;

    private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();

    protected transient ISetActiveRenderer defaultEditRestoreHandler = new DefaultEditRestoreHandler();

    protected boolean autoSizeHeight = false;

    protected boolean headerSearchOn = false;

    /**
     * Items currently treated as expanded; calculateHeight counts their children and
     * restoreExpandedRows collapses any of them not among the saved rows. It is kept alongside
     * expandedItemIds, which stores the same rows by real key.
     */
    private final Set<T> expandedRows = new HashSet<>();

    /**
     * Mode last passed to setSelectionMode; while it is still null, addSelectionListener registers
     * normally.
     */
    private Grid.SelectionMode selectionMode = null;

    protected boolean multiSelection = false;

    /**
     * Rebuilt on every switch to MULTI; the previous instance is destroyed on each
     * setSelectionMode call, whatever the new mode is.
     */
    protected MultiSelectionExtendedModel<T> multiSelectionModel;

    /**
     * Non-null marks an assignment control: initListeners then creates no drag handler and no drop
     * listener, and its saved expanded rows take priority over those of
     * structuredSelectPropertyData.
     */
    private final transient IAssignmentPropertyData<T> assignmentControl;

    private String descriptionForNoItems;

    private final List<IItemsPreloadedListener> itemsPreloadedListeners = new ArrayList<>();

    private final List<IValueChangeListener> valueChangeListeners = new ArrayList<>();

    /**
     * Created in initListeners only when drag applies, and removed and reset to null in
     * clearListenerRegistrations.
     */
    private VGridDragHandler<T> gridDragHandler;

    /**
     * Kept apart from registrations because setSelectionMode replaces it on its own when the
     * selection model changes.
     */
    private Registration selectionRegistration;

    /**
     * Kept apart from registrations because every provider swap (setTreeData, setItems) has to
     * move the listener to the new provider.
     */
    private Registration dataProviderRegistration;

    private final VGridDoubleClickListener<T> gridDoubleClickListener = new VGridDoubleClickListener<>(
            doubleClickListeners);

    private final transient VGridCopyNPasteListener<T> gridCopyNPasteListener = new VGridCopyNPasteListener<>(this,
            copyNPasteListeners);

    private boolean dragAllowed = true;

    private boolean dropAllowed = true;

    private final List<IIFDropListener> dropListeners = new ArrayList<>();

    /**
     * Filled by selectionListener and handed out directly by getCurrentSelectedItems, so callers
     * see later changes.
     */
    private final List<T> selectedDatas = new ArrayList<>();

    /**
     * Receives selectedDatas to fill and notifyValueChangeListeners as its change callback;
     * restoreSelection switches its data-restoring flag around programmatic selects.
     */
    private final VGridSelectionListener<T> selectionListener = new VGridSelectionListener<>(selectedDatas,
            this::notifyValueChangeListeners);

    /**
     * Drop, item-click, expand and collapse registrations from initListeners, removed together by
     * clearListenerRegistrations.
     */
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Real keys of expanded rows, the form written to the property data. After loading saved state
     * it may hold search-folder keys until restoreExpandedRows replaces them with the keys of the
     * items they resolve to.
     */
    private final List<String> expandedItemIds = new ArrayList<>();

    /**
     * True while saved scroll and selection still have to be applied. setScrollPosition ignores
     * client updates while it is set, so a scroll event fired before the restore cannot overwrite
     * the saved position.
     */
    private boolean restoreState;

    /**
     * Re-entrancy guard for restoreExpandedRows; while set, onExpand and onCollapse return at once
     * and a nested restoreExpandedRows call does nothing.
     */
    private boolean restoringExpansion;

    /**
     * Runs on every data change of the current provider inside the UI's thread-local context; any
     * exception goes to the global error handler instead of propagating into the provider.
     */
    private final DataProviderListener<T> dataProviderListener = event -> {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            notifyItemsPreloadedListeners();
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    };

    private PaladinoDialog configurationDialog;

    /**
     * Creates configurationDialog on the first getConfigurationDialog call; the created dialog is
     * cached from then on.
     */
    private transient Supplier<PaladinoDialog> dialogSupplier;

    public VTreeGrid(IAssignmentPropertyData<T> assignmentControl,
            boolean dragAllowed) {
        // Has to run first, because paladinoUI is used by setSelectionMode, setTreeData and the
        // listeners.
        PaladinoUI.autowireBean(this);
        tableContainer = null;
        structuredSelectPropertyData = null;
        this.assignmentControl = assignmentControl;
        this.dragAllowed = dragAllowed;
        addClassName("v-treegrid");
        addThemeVariants(GridVariant.LUMO_COMPACT);
        restoreState = true;
        // Runs on every attach; initListeners removes the previous registrations first, so
        // repeated attaches do not stack duplicate listeners.
        addAttachListener(event -> initListeners());
    }

    public VTreeGrid(IStructuredSelectPropertyData structuredSelectPropertyData,
            IAssignmentPropertyData<T> assignmentControl, boolean dragAllowed) {
        PaladinoUI.autowireBean(this);
        tableContainer = null;
        this.structuredSelectPropertyData = structuredSelectPropertyData;
        this.assignmentControl = assignmentControl;
        this.dragAllowed = dragAllowed;
        // Seeds the expanded keys from saved state; when both sources are present, the assignment
        // control's list replaces this one because it is applied second.
        if (this.structuredSelectPropertyData != null) {
            this.expandedItemIds.clear();
            this.expandedItemIds.addAll(this.structuredSelectPropertyData.getExpandedRows());
        }
        if (this.assignmentControl != null) {
            this.expandedItemIds.clear();
            this.expandedItemIds.addAll(this.assignmentControl.getExpandedRows());
        }
        addClassName("v-treegrid");
        addThemeVariants(GridVariant.LUMO_COMPACT);
        restoreState = true;
        addAttachListener(event -> initListeners());
    }

    @Override
    public PaladinoUI getPaladinoUI() {
        return paladinoUI;
    }

    /**
     * Returns an empty string when paladinoUI was not injected.
     */
    public String getModuleName() {
        if (paladinoUI != null) {
            return paladinoUI.getCurrentModuleName();
        }
        return "";
    }

    /**
     * Synchronized and run on each attach and when the drag or drop flag changes while attached.
     * It clears all earlier registrations, then adds the drag handler and drop listener only for
     * non-assignment grids with the matching flag set, then the item-click, expand, collapse and
     * data-provider listeners, and the selection listener only when the model is not the
     * none-selection model.
     */
    protected synchronized void initListeners() {
        clearListenerRegistrations();

        if (!isAssignmentControl() && dragAllowed) {
            gridDragHandler = new VGridDragHandler<>(this, this::isDragAllowed,
                    structuredSelectPropertyData != null ? structuredSelectPropertyData.getDragDataGenerator()
                            : null);
        }

        if (!isAssignmentControl() && dropAllowed) {
            Registration reg = addDropListener(new VGridDropHandler(this, dropListeners));
            registrations.add(reg);
        }

        // Re-applies the current copy-and-paste setting to the shortcut listener on each attach.
        gridCopyNPasteListener.enableShortcutListeners(copyNPasteEnabled);

        Registration reg = addItemClickListener(gridDoubleClickListener);
        registrations.add(reg);
        reg = addExpandListener(event -> onExpand(event));
        registrations.add(reg);
        reg = addCollapseListener(event -> onCollapse(event));
        registrations.add(reg);
        // Bound to the provider present now; a later provider swap has to re-register through
        // refreshDataProviderRegistration.
        this.dataProviderRegistration = getDataProvider().addDataProviderListener(dataProviderListener);

        if (!(this.getSelectionModel() instanceof GridNoneSelectionModel<?>)) {
            this.selectionRegistration = addSelectionListener(selectionListener);
        }

        setPartNameGenerator(DefaultStylesRenderer.Grid::generateStyles);
    }

    @Override
    protected void initConnector() {
        try {
            if (isAttached()) {
                super.initConnector();
            }
        } catch (IllegalStateException e) {
            Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this)
                    + " Error by initialization of grid/tree grid connector, this may happens by switching of a view and the deppending control doesn't exist anymore!");
        }
    }

    @Override
    public synchronized GridSelectionModel<T> setSelectionMode(Grid.SelectionMode selectionMode) {
        this.selectionMode = selectionMode;

        GridSelectionModel<T> selectionModel = null;
        try (
                AutoCloseable context = paladinoUI.configueThreadLocals()) {
            if (multiSelectionModel != null) {
                // Destroys the old multi model on every call, including a switch to SINGLE or
                // NONE.
                multiSelectionModel.destroy();
            }

            multiSelection = Grid.SelectionMode.MULTI.equals(selectionMode);
            if (multiSelection) {
                List<String> initialSelection;
                if (this.structuredSelectPropertyData != null && this.structuredSelectPropertyData.getValue() != null) {
                    initialSelection = this.structuredSelectPropertyData.getValue();
                } else {
                    initialSelection = Collections.emptyList();
                }

                multiSelectionModel = new MultiSelectionExtendedModel<>(this, isAssignmentControl(),
                        initialSelection);
                selectionModel = multiSelectionModel;
                setSelectionModel(selectionModel, Grid.SelectionMode.MULTI);
            } else {
                selectionModel = super.setSelectionMode(selectionMode);
            }

            if (this.selectionRegistration != null) {
                this.selectionRegistration.remove();
            }
            // When detached, the registration stays null; initListeners adds the listener on the
            // next attach.
            this.selectionRegistration = isAttached() && !(this.getSelectionModel() instanceof GridNoneSelectionModel<?>)
                    ? addSelectionListener(selectionListener)
                    : null;
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
            selectionModel = super.setSelectionMode(selectionMode);
        }
        return selectionModel;
    }

    @Override
    public Registration addSelectionListener(SelectionListener<Grid<T>, T> listener) {
        if (!Grid.SelectionMode.NONE.equals(this.selectionMode)) {
            return super.addSelectionListener(listener);
        } else {
            return new DummyRegistration();
        }
    }

    @Override
    public boolean isMultiSelection() {
        return multiSelection;
    }

    public boolean isAssignmentControl() {
        return assignmentControl != null;
    }

    /**
     * Counts root items only, since a hierarchical query with a null parent fetches the top level;
     * returns 0 when there is no provider.
     */
    public int size() {
        return getDataProvider() != null
                ? getDataProvider().size(new HierarchicalQuery<T, SerializablePredicate<T>>(null, null))
                : 0;
    }

    @Override
    public void setTooltip(String tooltipText, boolean isWarning) {
        if (isEnabled() && (this.tooltipText == null || tooltipText == null || !this.tooltipText.equals(tooltipText))) {
            this.tooltipText = tooltipText;
            ITooltipable.setTooltip(this, this.tooltipText, paladinoUI.getTooltipEnable());
        }
    }

    public List<T> getCurrentSelectedItems() {
        return selectedDatas;
    }

    /**
     * Looks the key up in the data loader's flat key order when the property data has a loader,
     * then in the table's flat indexes when its first row is a transfer object, and otherwise
     * falls back to the position among the root items. List.indexOf gives -1 when nothing matches;
     * a null item skips both key lookups.
     */
    @SuppressWarnings("unchecked")
    public int getItemIndex(T item) {
        if (structuredSelectPropertyData instanceof IDataLoaderPropertyData) {
            IDataLoaderPropertyData<?> table = (IDataLoaderPropertyData<?>) structuredSelectPropertyData;
            if (table.getDataLoader() != null && item != null) {
                IBasicDataLoader<T> dp = (IBasicDataLoader<T>) table.getDataLoader();
                return dp.getFlatIndexes().indexOf(item.getRealKey());
            }
        }
        if (structuredSelectPropertyData instanceof ITablePropertyData) {
            ITablePropertyData<?> table = (ITablePropertyData<?>) structuredSelectPropertyData;
            if (table.getRowData() != null && !table.getRowData().isEmpty()
                    && table.getRowData().getFirst() instanceof ITransferObject && item != null) {
                return table.getFlatIndexes().indexOf(item.getRealKey());
            }
        }
        return getItems().indexOf(item);
    }

    /**
     * Tries the same three sources as getItemIndex. The loader branch maps the index to a key and
     * loads that single row, returning null if the loader returns nothing. An index out of the
     * loader's range falls through to the later branches, and the final fallback returns null for
     * negative or too-large indexes.
     */
    @SuppressWarnings("unchecked")
    public T getItemAt(int index) {
        T ret;
        if (structuredSelectPropertyData instanceof IDataLoaderPropertyData) {
            IDataLoaderPropertyData<?> table = (IDataLoaderPropertyData<?>) structuredSelectPropertyData;
            if (table.getDataLoader() != null && index >= 0
                    && table.getDataLoader().getFlatIndexes().size() > index) {
                IBasicDataLoader<T> dp = (IBasicDataLoader<T>) table.getDataLoader();
                String key = dp.getFlatIndexes().get(index);
                List<T> ret2 = dp.loadCompleteRowDatas(Arrays.asList(key));
                ret = !ret2.isEmpty() ? ret2.getFirst() : null;
                return ret;
            }
        }
        if (structuredSelectPropertyData instanceof ITablePropertyData) {
            ITablePropertyData<?> table = (ITablePropertyData<?>) structuredSelectPropertyData;
            if (table.getRowData() != null && !table.getRowData().isEmpty()
                    && table.getRowData().getFirst() instanceof ITransferObject && index >= 0) {
                List<T> items = (List<T>) table.getFlatItems();
                if (items.size() > index) {
                    ret = items.get(index);
                    return ret;
                }
            }
        }
        List<T> allItems = getItems();
        if (index >= 0 && allItems.size() > index) {
            ret = allItems.get(index);
            return ret;
        }
        return null;
    }

    /**
     * Searches in the opposite order to getItemIndex: first the table's row data for an item whose
     * real key equals the key, then the loader for that one key. Returns null when neither source
     * applies or nothing matches.
     */
    @SuppressWarnings("unchecked")
    public T getItemByKey(String key) {
        if (structuredSelectPropertyData instanceof ITablePropertyData) {
            ITablePropertyData<?> table = (ITablePropertyData<?>) structuredSelectPropertyData;
            if (table.getRowData() != null && !table.getRowData().isEmpty()
                    && table.getRowData().getFirst() instanceof ITransferObject) {
                List<T> items = (List<T>) table.getRowData();
                return items.stream().filter(item -> {
                    return item != null && item.getRealKey() != null && item.getRealKey().equals(key);
                }).findFirst().orElse(null);
            }
        }
        if (structuredSelectPropertyData instanceof IDataLoaderPropertyData) {
            IDataLoaderPropertyData<?> table = (IDataLoaderPropertyData<?>) structuredSelectPropertyData;
            if (table.getDataLoader() != null) {
                IBasicDataLoader<T> dp = (IBasicDataLoader<T>) table.getDataLoader();
                List<T> ret = dp.loadCompleteRowDatas(Arrays.asList(key));
                return !ret.isEmpty() ? ret.getFirst() : null;
            }
        }
        return null;
    }

    /**
     * Returns root items only (null parent in the query), or an empty list when there is no
     * provider.
     */
    @SuppressWarnings("unchecked")
    public List<T> getItems() {
        return getDataProvider() != null
                ? getDataProvider().fetch(new HierarchicalQuery<>(null, null)).toList()
                : new ArrayList<>();
    }

    /**
     * Clears the selection, then selects each root item one at a time; children are not selected.
     */
    @Override
    public void selectAllItems() {
        GridSelectionModel<T> selectionModel = getSelectionModel();
        selectionModel.deselectAll();
        List<T> items = getItems();
        items.forEach(this::select);
    }

    @Override
    public void setTreeData(final TreeData<T> treeData) {
        try (
                AutoCloseable context = paladinoUI.configueThreadLocals()) {
            if (getTreeData() != treeData) {
                super.setDataProvider(new VTreeDataProvider(treeData));
                HierarchicalDataProvider<T, SerializablePredicate<T>> dataProvider = getDataProvider();
                dataProvider.refreshAll();
                refreshDataProviderRegistration();
                calculateHeight();
                restoreExpandedRows();

                // Raised for every new tree data so restoreState runs once more for it.
                restoreState = true;
                if (isAttached()) {
                    restoreState();
                } else {
                    this.getElement().getNode().runWhenAttached(ui -> restoreState());
                }
            }
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Applies saved scroll and selection at most once per restoreState flag; clearing the flag
     * also re-enables setScrollPosition.
     */
    private void restoreState() {
        if (restoreState) {
            restoreScrollerPositions();
            restoreSelection();
            restoreState = false;
        }
    }

    // Called by the client-side scroll listener to keep the scroller position.
    @ClientCallable
    public void setScrollPosition(final double scrollTop, final double scrollLeft) {
        // Stores client positions only once any pending restore is done and only when there is
        // property data to hold them.
        if (isAttached() && structuredSelectPropertyData != null && !restoreState) {
            structuredSelectPropertyData.setScrollerLeftPosition(scrollLeft);
            structuredSelectPropertyData.setScrollerTopPosition(scrollTop);
        }
    }

    @Override
    public GridListDataView<T> setItems(Collection<T> items) {
        GridListDataView<T> ret = null;
        try (
                AutoCloseable context = paladinoUI.configueThreadLocals()) {
            ret = super.setItems(items);
            refreshDataProviderRegistration();
            calculateHeight();
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
        return ret;
    }

    @Override
    public GridListDataView<T> setItems(T... items) {
        GridListDataView<T> ret = null;
        try (
                AutoCloseable context = paladinoUI.configueThreadLocals()) {
            ret = super.setItems(items);
            refreshDataProviderRegistration();
            calculateHeight();
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
        return ret;
    }

    /**
     * Returns -1 without auto-size or on any error. Otherwise the visible row count is the root
     * count plus the children of each expanded row whose ancestors are all expanded, passed on to
     * VGrid.calculateHeight. Example: 3 roots, one expanded root with 4 children, gives 7.
     */
    public synchronized int calculateHeight() {
        try {
            if (!autoSizeHeight) {
                return -1;
            }

            // Counts the roots of the current tree data.
            var visibleCount = getTreeData().getRootItems().size();
            for (final T item : expandedRows) {
                if (!isParentVisible(expandedRows, item)) {
                    continue;
                }
                visibleCount += getTreeData().getChildren(item).size();
            }

            return VGrid.calculateHeight(this, visibleCount, 3, isHeaderVisible(), isHeaderSearchOn());
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
            return -1;
        }
    }

    public boolean isHeaderVisible() {
        List<HeaderRow> headerRows = getHeaderRows();
        return headerRows != null && !headerRows.isEmpty();
    }

    protected boolean isParentVisible(Collection<T> allItems, T item) {
        // Treats an empty parent key or "0" as a root. Otherwise it looks in allItems for the
        // parent by real key and recurses up the chain, returning false as soon as a parent is not
        // in the collection. For C (parent B), B (parent A) and root A all expanded, the walk C to
        // B to A returns true; without A it returns false.
        if (StringUtils.isEmpty(item.getParentKey()) || item.getParentKey().equals("0")) {
            return true;
        }
        for (T data : allItems) {
            if (data != item && item.getParentKey().equals(data.getRealKey())) {
                if (!StringUtils.isEmpty(data.getParentKey())) {
                    return isParentVisible(allItems, data);
                }
                return true;
            }
        }
        return false;
    }

    public ISetActiveRenderer getDefaultEditRestoreHandler() {
        return defaultEditRestoreHandler;
    }

    public void addDoubleClickEventListener(PEItemClickEvent.ItemClickListener listener) {
        doubleClickListeners.add(listener);
    }

    @Override
    public boolean isAutoSizeHeight() {
        return autoSizeHeight;
    }

    @Override
    public void setAutoSizeHeight(boolean autoSizeHeight) {
        this.autoSizeHeight = autoSizeHeight;
        calculateHeight();
    }

    public boolean isHeaderSearchOn() {
        return this.headerSearchOn;
    }

    public void setHeaderSearchOn(boolean headerSearchOn) {
        this.headerSearchOn = headerSearchOn;
        calculateHeight();
    }

    /**
     * Called by selectionListener with the new value and forwarded to every registered
     * value-change listener in registration order.
     */
    private void notifyValueChangeListeners(Object value) {
        for (IItemsPreloadedAndValueChangeNotifier.IValueChangeListener item : valueChangeListeners) {
            item.valueChange(value);
        }
    }

    /**
     * Returns 0 when there is no container and the property data has no data loader.
     */
    public int getTotalNumberOfPreload() {
        if (tableContainer != null) {
            return tableContainer.getTotalNumberOfPreload();
        } else {
            if (structuredSelectPropertyData instanceof IDataLoaderPropertyData<?>
                    && ((IDataLoaderPropertyData<?>) structuredSelectPropertyData).getDataLoader() != null) {
                return ((IDataLoaderPropertyData<?>) structuredSelectPropertyData).getDataLoader()
                        .getTotalNumberOfPreload();
            }
        }
        return 0;
    }

    /**
     * With no auto-size and no listeners, only calculateHeight runs, which then returns at once.
     * Otherwise each listener gets the loader's total preload count if positive, else the root
     * count: total 0 and 5 roots gives 5. The tooltip is cleared when rows exist, or set to the
     * no-items text when it is non-blank.
     */
    private void notifyItemsPreloadedListeners() {
        if (!autoSizeHeight && itemsPreloadedListeners.isEmpty()) {
            calculateHeight();
            return;
        }
        int size = size();
        int totalNumberOfPreload = getTotalNumberOfPreload();
        for (IItemsPreloadedListener item : itemsPreloadedListeners) {
            item.itemsPreloaded(totalNumberOfPreload > 0 ? totalNumberOfPreload : size);
        }
        if (size > 0) {
            setTooltip("", false);
        } else if (StringUtils.isNotBlank(descriptionForNoItems)) {
            setTooltip(descriptionForNoItems, false);
        }
        calculateHeight();
    }

    @Override
    public void addItemsPreloadedListener(IItemsPreloadedListener listener) {
        // Notifies at once, so the new listener, and every earlier one again, gets the current
        // count.
        itemsPreloadedListeners.add(listener);
        notifyItemsPreloadedListeners();
    }

    @Override
    public void removeItemsPreloadedListener(IItemsPreloadedListener listener) {
        itemsPreloadedListeners.remove(listener);
    }

    @Override
    public void setDescriptionForNoItems(String description) {
        descriptionForNoItems = description;
    }

    @Override
    public void addValueChangeListener(IValueChangeListener listener) {
        valueChangeListeners.add(listener);
    }

    @Override
    public void removeValueChangeListener(IValueChangeListener listener) {
        valueChangeListeners.remove(listener);
    }

    public boolean isDragAllowed() {
        return dragAllowed;
    }

    /**
     * Rebuilds the listeners only when the flag changes while attached; when detached, the next
     * attach applies it.
     */
    public void setDragAllowed(boolean dragAllowed) {
        if (this.dragAllowed != dragAllowed) {
            this.dragAllowed = dragAllowed;
            if (isAttached()) {
                initListeners();
            }
        }
    }

    public boolean isDropAllowed() {
        return dropAllowed;
    }

    /**
     * Same pattern as setDragAllowed, for the drop listener.
     */
    public void setDropAllowed(boolean dropAllowed) {
        if (this.dropAllowed != dropAllowed) {
            this.dropAllowed = dropAllowed;
            if (isAttached()) {
                initListeners();
            }
        }
    }

    public void addDropListener(IIFDropListener dropListener) {
        // Replaces any listener of the same class, so the list holds at most one listener per
        // class.
        dropListeners.removeIf(listener -> listener.getClass().equals(dropListener.getClass()));
        dropListeners.add(dropListener);
    }

    public List<IIFDropListener> getDropListeners() {
        return dropListeners;
    }

    /**
     * Loads the saved keys, resolves them to items, collapses tracked rows that are not among
     * them, and expands the rest, all while restoringExpansion mutes the expand and collapse
     * handlers. Afterwards expandedRows and expandedItemIds are rebuilt from the resolved items,
     * so keys that do not resolve are dropped and search-folder keys are replaced by the matched
     * item's real key.
     */
    public void restoreExpandedRows() {
        if (restoringExpansion) {
            return;
        }

        synchronizeExpandedItemIds();

        final List<T> rowsToExpand = resolveSavedRows(expandedItemIds);
        restoringExpansion = true;
        try {
            final List<T> rowsToCollapse = expandedRows.stream()
                    .filter(row -> !rowsToExpand.contains(row))
                    .toList();
            collapse(rowsToCollapse);
            expand(rowsToExpand);
            expandedRows.clear();
            expandedRows.addAll(rowsToExpand);
            expandedItemIds.clear();
            rowsToExpand.stream()
                    .map(ITransferObject::getRealKey)
                    .distinct()
                    .forEach(expandedItemIds::add);
        } finally {
            restoringExpansion = false;
        }
        // Runs after the guard is cleared so the height reflects the final expansion.
        calculateHeight();
    }

    /**
     * With assignment data present its list wins; a null saved list becomes empty. With neither
     * source present, the in-memory keys stay as they are.
     */
    private void synchronizeExpandedItemIds() {
        List<String> saved = null;
        if (structuredSelectPropertyData != null) {
            saved = structuredSelectPropertyData.getExpandedRows();
        }
        if (assignmentControl != null) {
            saved = assignmentControl.getExpandedRows();
        }

        if (structuredSelectPropertyData != null || assignmentControl != null) {
            // Copied before expandedItemIds is cleared, so the result does not depend on whether
            // the saved list shares storage with it.
            final List<String> snapshot = saved == null
                    ? List.of()
                    : List.copyOf(saved);
            expandedItemIds.clear();
            expandedItemIds.addAll(snapshot);
        }
    }

    /**
     * Keeps key order; keys that match nothing add no row, and one row can appear more than once
     * when several keys resolve to it.
     */
    private List<T> resolveSavedRows(final List<String> keys) {
        final List<T> rows = new ArrayList<>();

        for (final String key : keys) {
            if (isSearchFolder(key)) {
                getMappedSearchFolderItem(key).ifPresent(rows::add);
            } else {
                rows.addAll(getRows(List.of(key)));
            }
        }

        return rows;
    }

    /**
     * Flattens the whole tree level by level: roots, then their children, then grandchildren,
     * until a level has no children.
     */
    private List<T> getRows() {
        final List<T> rowData = new ArrayList<>();
        final List<T> rootItems = getItems();

        rowData.addAll(rootItems);

        List<T> childs = getChildren(rootItems);
        rowData.addAll(childs);

        List<T> children;
        while (!childs.isEmpty()) {
            children = getChildren(childs);
            rowData.addAll(children);
            childs = children;
        }

        return rowData;
    }

    /**
     * Collects the direct children of each parent from the current tree data; null parents give an
     * empty list.
     */
    private List<T> getChildren(final List<T> parents) {
        final List<T> children = new ArrayList<>();

        if (parents != null) {
            final TreeData<T> treeData = getTreeData();

            for (final T parent : parents) {
                final List<T> childs = treeData.getChildren(parent);
                children.addAll(childs);
            }
        }

        return children;
    }

    /**
     * Takes the part after the first separator and returns the first row of the flattened tree
     * whose real key contains it; a blank id gives an empty result.
     */
    private Optional<T> getMappedSearchFolderItem(final String expandedItemId) {
        if (StringUtils.isNotBlank(expandedItemId)) {
            final List<T> rows = getRows();
            final String encodedKey = expandedItemId.split(SEARCH_FOLDER_KEY_SEPARATOR)[1];

            return rows.stream()
                    .filter(item -> item.getRealKey().contains(encodedKey))
                    .findFirst();
        }

        return Optional.empty();
    }

    /**
     * Resolves ids only through the two known wrapper types. The dynamic wrapper yields structured
     * items whose row object is cast to T, while the static wrapper yields T directly. Ids not
     * found are dropped, and other tree data or null ids give an empty list.
     */
    public List<T> getRows(final List<String> ids) {
        if (ids != null) {
            final TreeData<T> treeData = getTreeData();

            if (treeData instanceof TreeGridDataWrapper) {
                final TreeGridDataWrapper<T> treeGridDataWrapper = (TreeGridDataWrapper<T>) treeData;

                return ids.stream()
                        .map(treeGridDataWrapper::getItem)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(sdi -> (T) sdi.getRowObject())
                        .toList();
            } else if (treeData instanceof TreeGridStaticDataWrapper) {
                final TreeGridStaticDataWrapper<T> treeGridStaticDataWrapper = (TreeGridStaticDataWrapper<T>) treeData;

                return ids.stream()
                        .map(treeGridStaticDataWrapper::getItem)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .toList();
            }
        }
        return Collections.emptyList();
    }

    public boolean isCopyNPasteEnabled() {
        return copyNPasteEnabled;
    }

    public void setCopyNPasteEnabled(boolean copyNPasteEnabled) {
        // Applies the new setting to the shortcut listener at once.
        this.copyNPasteEnabled = copyNPasteEnabled;
        gridCopyNPasteListener.enableShortcutListeners(this.copyNPasteEnabled);
    }

    @Override
    public void onComponentEvent(FocusNotifier.FocusEvent<TreeGrid<T>> event) {
        gridCopyNPasteListener.enableShortcutListeners(copyNPasteEnabled);
    }

    public void addCopyNPasteListener(IIFShortcutListener listener) {
        // Re-applies the setting so the new listener is included.
        copyNPasteListeners.add(listener);
        gridCopyNPasteListener.enableShortcutListeners(copyNPasteEnabled);
    }

    public List<IIFShortcutListener> getCopyNPasteListeners() {
        return copyNPasteListeners;
    }

    /**
     * Expands each root item that has a selected direct child, is not yet expanded and has
     * children, then fires a single ExpandEvent (not from the client) for all of them. That event
     * reaches onExpand, which records and persists the rows; an event is fired even when nothing
     * was expanded.
     */
    public void expandWithSelectedChildren() {
        final Set<T> selected = getSelectedItems();
        final List<T> items = getItems();
        final HierarchicalDataCommunicator<T> communicator = getDataCommunicator();
        final List<T> expandedItems = new ArrayList<>();

        items.forEach(item -> {
            boolean expand = getTreeData().getChildren(item).stream().anyMatch(selected::contains);
            if (expand && !communicator.isExpanded(item) && communicator.hasChildren(item)) {
                communicator.expand(item);
                expandedItems.add(item);
            }
        });

        fireEvent(new ExpandEvent<>(this, false, expandedItems));
    }

    /**
     * Adds the items to expandedRows and then reconciles; they stay expanded only if their keys
     * resolve from expandedItemIds after synchronization.
     */
    public void restoreExpandeItems(Collection<T> items) {
        expandedRows.addAll(items);
        restoreExpandedRows();
    }

    @Override
    public PaladinoDialog getConfigurationDialog() {
        if (this.configurationDialog == null && dialogSupplier != null) {
            configurationDialog = dialogSupplier.get();
        }
        return configurationDialog;
    }

    @Override
    public void setConfigurationDialog(Supplier<PaladinoDialog> dialogSupplier) {
        this.dialogSupplier = dialogSupplier;
    }

    /**
     * Removes only the copy-and-paste listener's registrations; the other listeners are removed
     * through clearListenerRegistrations.
     */
    public void removeRegistrations() {
        gridCopyNPasteListener.removeRegistrations();
    }

    public void doDoubleClick(ITransferObject transferObject) {
        gridDoubleClickListener.doDoubleClick(transferObject);
    }

    public void doAssignmentClick(ITransferObject transferObject) {
        // Ignored for non-assignment grids, null objects or read-only assignments; otherwise
        // forwards the object's real key.
        if (assignmentControl != null && transferObject != null && !assignmentControl.isReadOnly()) {
            assignmentControl.processClick(transferObject.getRealKey());
        }
    }

    @Override
    protected void onDetach(final DetachEvent detachEvent) {
        clearListenerRegistrations();
        getId().ifPresent(
                id -> paladinoUI.callJS("Paladino.Common.removeComponentCleanup($0, 'gridScroll');" +
                        "Paladino.Common.removeComponentCleanup($0, 'gridScrollRestore');", id));
        super.onDetach(detachEvent);
    }

    /**
     * Always drops the old registration but re-registers only while attached; when detached,
     * initListeners registers on the next attach.
     */
    private void refreshDataProviderRegistration() {
        if (dataProviderRegistration != null) {
            dataProviderRegistration.remove();
            dataProviderRegistration = null;
        }
        if (isAttached()) {
            dataProviderRegistration = getDataProvider().addDataProviderListener(dataProviderListener);
        }
    }

    /**
     * Removes the drag handler, the selection and data-provider registrations, and then the
     * grouped ones; an error while removing the grouped ones is logged.
     */
    private void clearListenerRegistrations() {
        if (gridDragHandler != null) {
            gridDragHandler.removeRegistrations();
            gridDragHandler = null;
        }

        if (selectionRegistration != null) {
            selectionRegistration.remove();
            selectionRegistration = null;
        }

        if (dataProviderRegistration != null) {
            dataProviderRegistration.remove();
            dataProviderRegistration = null;
        }

        try {
            registrations.forEach(Registration::remove);
            registrations.clear();
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Installs the client scroll listener only when there is property data to store positions in.
     */
    private void addScrollBarListener() {
        if (structuredSelectPropertyData != null) {
            final String js = "Paladino.Common.addGridScrollListener($0);";
            final Element thisElement = this.getElement();

            thisElement.executeJs(js, thisElement);
        }
    }

    @Override
    public void onAttach(final AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        addScrollBarListener();
        restoreExpandedRows();
        if (!restoreState) {
            restoreScrollerPositions();
        }
    }

    /**
     * Skipped during a replay. Adds each item whose real key is not tracked yet, and writes the
     * keys to the property data only when the count changed, so expanding an already-tracked row
     * causes no write.
     */
    private void onExpand(final ExpandEvent<T, TreeGrid<T>> expandEvent) {
        if (restoringExpansion) {
            return;
        }

        final Collection<T> itemsToExpand = expandEvent.getItems();
        final int sizeBefore = expandedItemIds.size();
        itemsToExpand.forEach(item -> {
            if (!expandedItemIds.contains(item.getRealKey())) {
                expandedItemIds.add(item.getRealKey());
                expandedRows.add(item);
            }
        });

        if (structuredSelectPropertyData != null && sizeBefore != expandedItemIds.size()) {
            structuredSelectPropertyData.setExpandedRows(List.copyOf(expandedItemIds));
        }

        calculateHeight();
    }

    /**
     * Skipped during a replay. Removes the first matching key and the row for each item, and
     * writes the keys back only when the count changed.
     */
    private void onCollapse(final CollapseEvent<T, TreeGrid<T>> collapseEvent) {
        if (restoringExpansion) {
            return;
        }

        final Collection<T> itemsToCollapse = collapseEvent.getItems();
        final int sizeBefore = expandedItemIds.size();
        itemsToCollapse.forEach(item -> {
            expandedItemIds.remove(item.getRealKey());
            expandedRows.remove(item);
        });

        if (structuredSelectPropertyData != null && sizeBefore != expandedItemIds.size()) {
            structuredSelectPropertyData.setExpandedRows(List.copyOf(expandedItemIds));
        }

        calculateHeight();
    }

    /**
     * Empty or null ids are never search-folder keys.
     */
    private boolean isSearchFolder(final String rowId) {
        if (!StringUtils.isEmpty(rowId)) {
            return rowId.contains(SEARCH_FOLDER_KEY_SEPARATOR);
        }
        return false;
    }

    /**
     * Resolves the saved selected keys the same way as expanded keys, including search-folder
     * keys; a null value selects nothing.
     */
    private void restoreSelection() {
        if (structuredSelectPropertyData != null) {
            final List<String> keys = structuredSelectPropertyData.getValue();
            restoreSelection(keys == null ? List.of() : resolveSavedRows(keys));
        }
    }

    /**
     * Sends the client call only while attached with property data, and only when left or top
     * exceeds 0.09; smaller values send nothing.
     */
    private void restoreScrollerPositions() {
        if (isAttached() && structuredSelectPropertyData != null) {
            final Element element = this.getElement();
            final double left = structuredSelectPropertyData.getScrollerLeftPosition();
            final double top = structuredSelectPropertyData.getScrollerTopPosition();

            if (left > 0.09 || top > 0.09) {
                final String js = "Paladino.Common.restoreGridScrollerPosition($0, $1, $2);";
                element.executeJs(js, element, left, top);
            }
        }
    }

    /**
     * Marks each select as a restore for the selection listener; the finally block clears the flag
     * even when a select throws.
     */
    private void restoreSelection(final List<T> itemsToSelect) {
        if (itemsToSelect != null) {
            try {
                for (final T item : itemsToSelect) {
                    this.selectionListener.setIsDataRestoring(true);
                    select(item);
                }
            } finally {
                this.selectionListener.setIsDataRestoring(false);
            }
        }
    }
}
