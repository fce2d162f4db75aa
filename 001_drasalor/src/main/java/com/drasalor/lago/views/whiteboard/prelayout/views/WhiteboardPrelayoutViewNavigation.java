package com.drasalor.lago.views.whiteboard.prelayout.views;

import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelTreeDataBuilder;
import com.drasalor.lago.lfc.interaction.layout.VariantChooserRowDataAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Responsible for the content in the navigation overlay group, i.e. the tool and tree modes and the tree
 */
public class WhiteboardPrelayoutViewNavigation extends WhiteboardPrelayoutView {

    public static final String FIRST_COLUMN = "VariantName";

    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    protected IPropertyId                                        treeMode;
    protected IPropertiesGroupAction                             planningViewAction;
    protected IPropertiesGroupAction                             variantsViewAction;
    /**
     * Field initializers run after super(prelayoutViewModel) returns, so the inherited model is
     * already set here.
     */
    protected LayoutModelTreeDataBuilder                         treeBuilder           = new LayoutModelTreeDataBuilder(prelayoutViewModel);
    protected ITablePropertyData<VariantChooserRowTO>            tablePropertyData;
    protected CentralConfigAggregator.VariantsDisplayMode        displayMode;
    protected boolean                                            isInitialized;
    private PropertiesGroupActionSet                             actionSet;

    /**
     * Instantiates a new whiteboard prelayout view navigation.
     *
     * @param prelayoutViewModel the prelayout view model
     */
    public WhiteboardPrelayoutViewNavigation(final WhiteboardPrelayoutViewModel prelayoutViewModel) {
        super(prelayoutViewModel);
        // This runs after the field initializers, so the model receives a view whose treeBuilder
        // already exists.
        prelayoutViewModel.setNavigationView(this);
    }

    @Override
    public Map<String, String> createUserSettings() {
        // This view stores no user settings.
        return Collections.emptyMap();
    }

    /**
     * Gets the base documents corresponding with the focused document keys in the selection context. If there are none (no selection, e.g. just opened) returns the
     * basedok key of the first document in the list
     *
     * @return the current focused base document keys, empty set if prelayoutViewModel.getDocuments() is empty
     */
    protected Set<Integer> getCurrentFocusedBaseDocumentKeys() {
        final SelectionContext selectionContext = prelayoutViewModel.getSelectionContext();
        final Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

        Set<Integer> baseDokKeys = focusedDocumentKeys.stream()
                .map(DokKeyObj::getDokkeyi)
                .collect(Collectors.toSet());
        // The fallback applies only when nothing is focused and documents exist. With no documents
        // the empty set is returned.
        if(baseDokKeys.isEmpty() && !prelayoutViewModel.getDocuments().isEmpty()) {
            // Takes the key of the first document in list order. Set.of returns an immutable
            // one-element set, so callers must not modify the result.
            baseDokKeys = Set.of(prelayoutViewModel.getDocuments().stream()
                    .map(DokKeyObj::getDokkeyi)
                    .distinct()
                    .toList().iterator().next()); //default - select the first document in the list
        }
        return baseDokKeys;
    }

    /**
     * Gets the current tree mode.
     *
     * @return the current tree mode
     */
    public LayoutInteractionPropertyId getCurrentTreeMode() {
        // The only assignment in this class goes through setCurrentTreeMode(), which accepts only
        // LayoutInteractionPropertyId, so the cast holds for it.
        return (LayoutInteractionPropertyId) treeMode;
    }

    /**
     * Icon combinations are assigned using ',' (iconA,iconB). To get direct access to single icons, the iconStyles String is split into parts and the
     * style for the stylePos is returned
     *
     * @param iconStyles The icon styles to split up (e.g. iconA,iconB)
     * @param stylePos   position of icon in the array created after splitting up
     * @return css style class name, empty if not available
     */
    protected String getIconStyle(String iconStyles, int stylePos) {
        final String delimiter = ",";
        if (StringUtils.isEmpty(iconStyles)) {
            return "";
        }
        // The trailing empty parts of split are dropped. For example, "iconA,iconB" with position
        // 1 gives "iconB", while "iconA" with position 1 gives "". A negative position passes the
        // length check and throws.
        String[] iconStyleArr = iconStyles.split(delimiter);
        if (iconStyleArr != null && iconStyleArr.length > stylePos) {
            return iconStyleArr[stylePos];
        }
        return "";
    }

    /**
     * Gets the main toolbar action by id. Searches all action sets.
     *
     * @param id the action object id
     * @return the main toolbar action by id, null if not found
     */
    public IPropertiesGroupAction getMainToolbarActionById(String id) {
        IPropertiesGroupAction action = null;
        List<PropertiesGroupActionSet> actionsSets = prelayoutViewModel.getToolBarActionSets();
        for (PropertiesGroupActionSet actions : actionsSets) {
            for (IPropertiesGroupAction a : actions.getActions()) {
                // The first matching action wins, searching the action sets in order and the
                // actions within each set in order.
                if (a.getObjectId().equals(id)) {
                    action = a;
                    break;
                }
            }
            if (action != null) {
                return action;
            }
        }
        return action;
    }

    /**
     * Creates the column ids and names (used only for navigation, not in list or header)
     *
     * @return the table propety meta info
     */
    protected StructuredDataInfoTO getTablePropetyMetaInfo() {
        StructuredDataInfoTO metaInfoTO = new StructuredDataInfoTO();
        ArrayList<String> columnIDs = new ArrayList<>();
        ArrayList<String> columnNames = new ArrayList<>();
        // Navigation uses a single column whose id and default name are both FIRST_COLUMN.
        columnIDs.addAll(List.of(WhiteboardPrelayoutViewNavigation.FIRST_COLUMN));
        columnNames.addAll(List.of(WhiteboardPrelayoutViewNavigation.FIRST_COLUMN));
        metaInfoTO.setColumnIds(columnIDs.toArray(String[]::new));
        metaInfoTO.setDefaultColumnNames(columnNames.toArray(String[]::new));
        metaInfoTO.setShowHeaders(false);
        // Must start as a tree structure. refreshPrelayoutTree() then switches it according to the
        // current tree mode.
        metaInfoTO.setTreeStructure(true); //mandatory!
        return metaInfoTO;
    }

    /**
     * The event data is the row that prepareRowActions() stored with setData. The action object id
     * selects which change the model applies.
     */
    protected void handleActionItemClick(PropertiesGroupActionEvent event) {
        // The event holds the data object (VariantChooserRowTO) we saved when preparing row actions
        final VariantChooserRowTO data = (VariantChooserRowTO) event.getData();

        // get row identifier
        String rowKey = data.getRowKey();
        // get the column/action identifier
        String columnId = event.getSource().getObjectId(); // editState, visibilityState, disbandVariants, ...

        // Handle the actual change in the model
        prelayoutViewModel.handleVariantControlClicked(rowKey, columnId);

        // if it was disbanding we have to reload the tree builder for the focused documents
        if (columnId.equals("disbandVariants")) {
            // Unlike getCurrentFocusedBaseDocumentKeys(), this has no fallback to the first
            // document, so with nothing focused the tree builder reloads an empty key set.
            final SelectionContext selectionContext = prelayoutViewModel.getSelectionContext();
            final Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

            Set<Integer> baseDokKeys = focusedDocumentKeys.stream()
                    .map(DokKeyObj::getDokkeyi)
                    .collect(Collectors.toSet());

            treeBuilder.reload(baseDokKeys);
        }

        // refresh the tree to reflect the model change
        refresh();
    }

    /**
     * Called when toggling between tree modes (Variant view <-> Planning view).
     *
     * @param event the action event causing this method to be called
     */
    private void handleTreeModeChange(PropertiesGroupActionEvent event) {
        // toggle the visible state of the actions that are part of the action set "SwitchTreeModeButtonActionSet"
        planningViewAction.setVisible(!planningViewAction.isVisible());
        // Both buttons are flipped together. Since initToggleTreeModeButton() starts them as
        // planning visible and variants hidden, exactly one stays visible, and that one decides
        // the tree mode.
        variantsViewAction.setVisible(!variantsViewAction.isVisible());
        // now set correspondingly the tree mode
        if (planningViewAction.isVisible()) {
            setCurrentTreeMode(LayoutInteractionPropertyId.ID_PLANNING_DATA);
        }
        if (variantsViewAction.isVisible()) {
            setCurrentTreeMode(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
        }
        // refresh, which will take into account the selected tree mode
        refreshPrelayoutTree();
    }

    /**
     * @see com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView#init()
     */
    @Override
    public void init() {
        // The display mode is read only here, and refreshPrelayoutTree() switches on it. Calling
        // init() before any refresh is therefore a precondition, and it also creates
        // tablePropertyData.
        displayMode = prelayoutViewModel.getPrelayoutSettings().getVariantsDisplayMode();
        // The default case leaves the tree mode unchanged.
        switch (displayMode) {
        case VARIANTS:
            setCurrentTreeMode(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
            break;
        case VARIANT_GROUPS:
            setCurrentTreeMode(LayoutInteractionPropertyId.ID_PLANNING_DATA);
            break;
        case BOTH:
            setCurrentTreeMode(LayoutInteractionPropertyId.ID_PLANNING_DATA);
            // Only BOTH creates the toggle buttons. In the other modes actionSet stays null, and
            // restoreNavigationView() checks for that.
            initToggleTreeModeButton();
            break;
        default:
            break;
        }
        // The table data must exist before showNavigationTreeOverlayGroup() adds it to the overlay
        // group.
        initTablePropertyData();
        showNavigationTreeOverlayGroup();
    }

    private void showNavigationTreeOverlayGroup() {
        final PropertiesGroup prelayoutTreeLayoutGroup = PropertiesGroup.createLayoutGroup(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE_LAYOUT.getPropertyId());
        prelayoutTreeLayoutGroup.addPropertyData(tablePropertyData);
        prelayoutManager.getNavigationHelper().setOverlay(prelayoutTreeLayoutGroup);
    }

    private void initTablePropertyData() {
        tablePropertyData = FACTORY.createTablePropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE, getTablePropetyMetaInfo(), "");
        tablePropertyData.setDropAllowed(false);
        tablePropertyData.setShowStatusBar(false);
        // One row at a time can be selected.
        tablePropertyData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.SINGLE);
        tablePropertyData.setOneLevelDeep(true);
        tablePropertyData.setRowDataAccessor(new VariantChooserRowDataAccessor());
    }

    private void initToggleTreeModeButton() {
        actionSet = new PropertiesGroupActionSet("SwitchTreeModeButtonActionSet");
        final ResourceMgr resourceMgr = prelayoutViewModel.getResourceMgr();
        planningViewAction = FACTORY.createAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_PLANNING_VIEW.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_PLANNING_VIEW.getId(),
                resourceMgr.getText(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_PLANNING_VIEW.getBlockTextId()));
        variantsViewAction = FACTORY.createAction(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_VARIANTS_VIEW.getId(),
                WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_VARIANTS_VIEW.getId(),
                resourceMgr.getText(WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_PRELAYOUT_TREE_VARIANTS_VIEW.getBlockTextId()));
        planningViewAction.setVisible(true);
        // Both buttons share one handler, so a click on either one toggles the pair.
        planningViewAction.addListener(this::handleTreeModeChange);
        variantsViewAction.setVisible(false);
        variantsViewAction.addListener(this::handleTreeModeChange);
        actionSet.addAction(planningViewAction);
        actionSet.addAction(variantsViewAction);
        prelayoutManager.getNavigationHelper().showTreeModeButton(actionSet);
    }

    /**
     * Prepare row actions.
     *
     * @param rows the tree rows
     */
    protected void prepareRowActions(Collection<VariantChooserRowTO> rows) {
        if (rows != null) {
            List<IPropertiesGroupAction> rowActions = new ArrayList<IPropertiesGroupAction>();
            for (VariantChooserRowTO row : rows) {
                if (row.isModifiable()) {
                    if (row.isDisbandable()) {
                        //  disbandment row action
                        IPropertiesGroupAction disbandAction = FACTORY.createAction("disbandVariants", row.getIconId(), "");
                        disbandAction.setData(row);
                        disbandAction.addListener(this::handleActionItemClick);
                        rowActions.add(disbandAction);
                    } else {
                        // actions available normally
                        int idx = 0;
                        // Position 0 of the icon id is the visibility icon and position 1 is the
                        // editability icon, as in "iconA,iconB".
                        String iconVisibilityStyle = getIconStyle(row.getIconId(), idx++);
                        IPropertiesGroupAction visibilityAction = FACTORY.createAction("visibilityState", iconVisibilityStyle, "");
                        String iconEditabilityStyle = getIconStyle(row.getIconId(), idx);
                        IPropertiesGroupAction editabilityAction = FACTORY.createAction("editState", iconEditabilityStyle, "");
                        visibilityAction.setData(row);
                        editabilityAction.setData(row);
                        visibilityAction.addListener(this::handleActionItemClick);
                        editabilityAction.addListener(this::handleActionItemClick);
                        rowActions.add(visibilityAction);
                        rowActions.add(editabilityAction);
                    }
                }
                // Rows that are not modifiable are still given a list, which has no actions.
                row.setRowActions(rowActions);
                rowActions.clear(); // we reuse this list and have to make sure not to mix up compontents lists
            }
        }
    }

    /**
     * @see com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView#refresh()
     */
    @Override
    public void refresh() {
        // The tree is rebuilt first, then the statistics line is updated.
        refreshPrelayoutTree();
        refreshCompressionStatistics();
    }

    /**
     * Refresh information about the number of single layouts compressed in layout groups in the document
     */
    protected void refreshCompressionStatistics() {
        CompressionStatisticsModel csm = prelayoutViewModel.getCompressionStatisticsModel();
        // Without a statistics model the previously shown statistics text is left as it is.
        if (csm != null) {
            final AbstractNavigationHelper navigationHelper = prelayoutManager.getNavigationHelper();
            String displayString = csm.getDisplayString();
            navigationHelper.showCompressionStatistics(displayString);
        }
    }

    /**
     * Refresh prelayout tree
     */
    protected void refreshPrelayoutTree() {
        Set<Integer> baseDokKeys = getCurrentFocusedBaseDocumentKeys();
        List<VariantChooserRowTO> treeData = new ArrayList<>();

        // VARIANTS and VARIANT_GROUPS always build the same kind of tree, while BOTH follows the
        // toggled tree mode. Any other mode leaves the tree data empty.
        switch (displayMode) {
        case VARIANTS:
            treeData = treeBuilder.buildVariantsTreeData(baseDokKeys);
            break;
        case VARIANT_GROUPS:
            treeData = treeBuilder.buildPlanningTreeData(baseDokKeys);
            break;
        case BOTH:
            IPropertyId currentTreeMode = getCurrentTreeMode();
            if (currentTreeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA)) {
                treeData = treeBuilder.buildVariantsTreeData(baseDokKeys);
            } else {
                treeData = treeBuilder.buildPlanningTreeData(baseDokKeys);
            }
            break;
        default:
            break;
        }
        prepareRowActions(treeData);
        // Only planning mode is shown as a tree. Variants mode is flat. This overrides the setting
        // made in getTablePropetyMetaInfo() on every refresh.
        tablePropertyData.getStructuredDataInfo().setTreeStructure(getCurrentTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA));
        tablePropertyData.setRowData(treeData);
    }

    /**
     * Sets the current tree mode.
     *
     * @param newTreeMode the new tree mode
     */
    public void setCurrentTreeMode(LayoutInteractionPropertyId newTreeMode) {
        treeMode = newTreeMode;
    }

    public void restoreNavigationView() {
        if (actionSet != null) {
            prelayoutManager.getNavigationHelper().showTreeModeButton(actionSet);
        }
        // Reloading the cache for all documents comes before the overlay group is shown again, so
        // the restored tree is up to date.
        reload();
        showNavigationTreeOverlayGroup();
        refreshCompressionStatistics();
    }

    public void reload() {
        // The keys are distinct and in document order. Unlike refresh(), this reloads the cache
        // for every document, not just the focused ones.
        List<Integer> baseDokKeys = prelayoutViewModel.getDocuments().stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        treeBuilder.getCache().reload(baseDokKeys);
        refreshPrelayoutTree();
        refreshCompressionStatistics();
    }

    public ITablePropertyData<VariantChooserRowTO> getTablePropertyData() {
        return tablePropertyData;
    }

    public WhiteboardPrelayoutInteractionModel getPrelayoutInteractionModel() {
        return prelayoutViewModel;
    }

}
