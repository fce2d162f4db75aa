/*
 * Builds a module view that lists the shops of one catalog in a table, optionally beside a
 * variant-selection tree, and offers toolbar actions that move, activate, deactivate, unlink,
 * delete, export, propagate user fields or apply assignment rules to the selected shops. The
 * constructor assembles the layout, the variant model and all actions. postCreationAction and most
 * later data changes go through createTable, which builds a new data loader and table and then
 * re-runs checkActionState. Table rows are identified by "shopKey,variantKey" strings, which
 * toShoKeyList turns into ShoKeyObj lists for the actions. Two caches of shop rows and shop
 * records are filled during action-state checks and cleared per key after saves and activation.
 */
package com.drasalor.lago.views.pim.shop;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.shop.LFCEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.shop.ShopEditorModelFactory;
import com.drasalor.lago.lfc.shops.ActivateShopTask;
import com.drasalor.lago.lfc.shops.ArrangeShopsTask;
import com.drasalor.lago.lfc.shops.ShopEraser;
import com.drasalor.lago.lfc.shops.ShopsUtil;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ShopFlagsEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MasterDlgResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.PimShopToolbarConfigItem;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.shared.ViewVariants;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.shop.AbstractShopsDataLoader;
import com.drasalor.webservices.common.lfc.shop.ShopTableColumns;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ShopTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Das View Model "Shops"
 */
public class ShopsViewModel extends CustomModuleView {

    /**
     * Turns a save result into table row keys. A list result keeps only its ShopTO entries and
     * maps each one to "shoKey,varKey", the same format toShoKeyList parses. For example, a ShopTO
     * with shop key 12 and variant key 3 becomes "12,3".
     */
    private static final class ShopsViewModelResultAdapter implements ISaveResultAdapter<String> {
        @Override
        public List<String> adaptResult(final Object saveResult) {
            if (saveResult instanceof List<?>) {
                List<?> lst = (List<?>) saveResult;
                if (!lst.isEmpty()) {
                    return lst.stream().filter(ShopTO.class::isInstance).map(ShopTO.class::cast)
                            .map(shop -> shop.getShoKey() + "," + shop.getVarKey())

                            .toList();
                }
            }
            // Reached for a non-list result or an empty list. A non-empty list that holds no
            // ShopTO yields an empty list above instead of null.
            return null;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys) {
            // No extra transfer objects are attached to the adapted rows.
            return Collections.emptyList();
        }
    }

    /** identifier for the SST configuration. For the default toolbar items */
    public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR;

    /** view model id */
    private static final String                   VIEW_ID                          = "ShopViewModel";
    /** id of the shops content box */
    private static final String                   SHOPS_CONTENT_BOX_ID             = "ShopsContentBox";
    /** id of the table content box */
    private static final String                   TABLE_CONTENT_BOX_ID             = "TableContentBox";

    /**
     * Id of the action set that holds the back button. customizeToolbar adds this set to the
     * toolbar first.
     */
    public static final String                    ACTION_SET_NAVIGATION_OPTIONS    = "NavigationActionSet";

    /** Id of the Action Set "View" */
    public static final String                    ACTION_SET_VIEW_OPTIONS          = "ViewActionSet";
    /** id of the back button */
    public static final String                    ACTION_BUTTON_BACK               = "backButton";
    /** id of the show variants setting */
    private static final String                   KEY_VARIANTS_FILTER_ENABLE       = "ShopsVariantsFilterEnable";

    /**
     * User-settings key under which the variant selection is saved when it changes, and from which
     * createCatVarTypesSelectionModel restores it.
     */
    public static final String                    KEY_VIEW_VARIANTS                = "ShopsViewModelVariants";

    /** action step back */
    private final IPropertiesGroupAction          stepBackAction;
    /** action to toggle variants tree */
    private final IPropertiesGroupAction          toggleVariantsViewAction;
    /** move an shop one step up */
    private final IPropertiesGroupAction          moveShopsUpAction;
    /** move an shop one step down */
    private final IPropertiesGroupAction          moveShopsDownAction;
    /** unlink shop */
    private final IPropertiesGroupAction          unlinkShopsAction;
    /** propagate shop userfield values */
    private final IPropertiesGroupAction          propagateShopsUserFieldValuesAction;
    /** activate shop */
    private final IPropertiesGroupAction          activateShopsAction;
    /** deactivate shop */
    private final IPropertiesGroupAction          deactivateShopsAction;
    /** apply shop rules */
    private final IPropertiesGroupAction          applyShopAssignmentRulesAction;
    /** create a xml jobs */
    private final IPropertiesGroupAction          createXMLJobAction;
    /** basic content layout */
    private IFLayoutContainer                     shopsContent;
    /** layout with variants tree */
    private final IFVBox                          variantsContent;
    /** layout with shops table */
    private final IFVBox                          shopsTableContent;
    /** data provider */
    private ShopsViewModelDataProviderLFC         dataProvider;

    /**
     * Saves and restores the variant selection in the user settings. It is built on the same
     * cursor factory the rest of the view uses.
     */
    protected final ViewVariants                  viewVariantsHandler;

    /**
     * Callback run by the back button. It may be null, and the button then does nothing.
     */
    private final IRemoteAction                   stepBackFunction;
    /** master accessor */
    private IMasterAccessor                       masterAccessor;
    /** data accessor */
    private final CMCursorFactory                 cursorFactory;
    /** user settings accessor */
    private final IUserSettingsAccessor           userSettingsAccessor;
    /** table initializer */
    private final ShopTableInitializationTO       shopTableInitializationTO;
    /** catalog type */
    private final KtyKeyObj                       catalogTypeKey;
    /** catalog */
    private final KatKeyObj                       catalogKey;
    /** kat data */
    private final KatData                         katData;
    /** selected variants */
    private final List<KavKeyObj>                 selectedVariants                 = new ArrayList<>();
    /** data loader for the shop table */
    private IBasicDataLoader<StructuredDataTO>    basicDataLoader;
    /** initial sorting */
    private IDataLoader.SortKey                   sortKey;
    /** maximum sequence of shop */
    private int                                   maxSequenceOfShop                = 0;
    /** masterdata */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    /** masterselection before */
    private List<String>                          masterSelectionBefore;

    /**
     * Table rows per shop key, filled by getShopRowsForActionCheck so that repeated action checks
     * for the same selection do not reload rows. Entries are removed by clearCaches.
     */
    private final Map<ShoKeyObj, StructuredDataTO> shopRowCache;
    /**
     * Shop records per shop key, filled by loadShopDataForActionCheck and used to decide the
     * activate, deactivate and rule actions. Entries are removed by clearCaches.
     */
    private final Map<ShoKeyObj, ShoData>          shoDataCache;

    /**
     * Konstruktor
     *
     */
    public ShopsViewModel(final IShopsViewModelDataProvider viewDataProvider, final ShopTableInitializationTO shopTableInitializationTO,
            final IRemoteAction stepBackFunction, final KtyKeyObj catalogTypeKey, final KatKeyObj catalogKey,
            final AbstractNavigationHelper navigationHelper) {
        // The result adapter handed to the base view makes save results come back as
        // "shoKey,varKey" row keys, which afterSave then parses.
        super(LagoContext.getMasterAccessor().getLocale(), VIEW_ID, LagoContext.getModelConfigurationAccessor(),
                new ShopsViewModelResultAdapter(), StandardModuleViewSettings.newSettings(), false);
        this.masterAccessor = LagoContext.getMasterAccessor();
        this.cursorFactory = LagoContext.getCursorFactory();
        this.userSettingsAccessor = LagoContext.getIfConfigurationAccessor().getUserSettingsAccessor();
        this.shopTableInitializationTO = shopTableInitializationTO;
        this.catalogTypeKey = catalogTypeKey;
        this.catalogKey = catalogKey;

        shopRowCache = new HashMap<>();
        shoDataCache = new HashMap<>();

        // The cast requires the LFC implementation of the provider interface. Any other
        // implementation fails here with a ClassCastException.
        this.dataProvider = (ShopsViewModelDataProviderLFC) viewDataProvider;
        this.viewVariantsHandler = new ViewVariants(cursorFactory);
        this.stepBackFunction = stepBackFunction;
        // A navigation helper is required because tree refreshes, tree reloads and the session
        // flag for initial sorting all go through it. A null helper makes construction fail with a
        // logged runtime exception.
        if (navigationHelper != null) {
            this.setNavigationHelper(navigationHelper);
        } else {
            logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
        }

        // The catalog record is loaded once and then passed to every data loader that createTable
        // builds.
        this.katData = (KatData) dataProvider.load(catalogKey);

        // shopsContent must exist before the variants box and the table box are added to it. Its
        // box type depends on the stored variants-filter setting.
        createShopsContent();

        variantsContent = FACTORY_LAYOUT.createVBox("VariantsContentBox");
        variantsContent.setWidth(300);
        variantsContent.setPercentHeight(100);
        // The variants box is always built, but it is attached only when the stored filter setting
        // is on. The toggle action can attach it later.
        if (getLastVariantsFilterEnable()) {
            shopsContent.addChild(variantsContent);
        }
        // Building the model also copies the stored variant selection into
        // shopTableInitializationTO. It must therefore run before the variant keys are set from
        // the tree further down.
        IRemotelyAccessedPEModel model = createCatVarTypesSelectionModel();

        IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
        quickSearchGroup.setPercentWidth(100);
        quickSearchGroup.setHeight(120);
        quickSearchGroup.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("QuickSearchTextBox"),
                resourceMgr.getText(ActionsResId.QuickSearch_text)));
        // The quick-search field chooser and the text field both come from the variant model. They
        // are placed above the tree and registered with this view, as the tree is below.
        IPopupPropertyData<?> quickSearchFieldChoser = (IPopupPropertyData<?>) model
                .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldChoser"));
        quickSearchFieldChoser.setDefaultName("");
        quickSearchGroup.addChild(quickSearchFieldChoser);
        this.registerPropertyData(quickSearchFieldChoser);

        ITypedPropertyData<?> quickSearchField = (ITypedPropertyData<?>) model
                .getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldData"));
        quickSearchField.setDefaultName("");
        quickSearchGroup.addChild(quickSearchField);
        this.registerPropertyData(quickSearchField);

        variantsContent.addChild(quickSearchGroup);
        // Pattern matching keeps the cast only when the model's selection property really is a
        // table property. Otherwise variantsTree is null.
        @SuppressWarnings("unchecked")
        ITablePropertyData<StructuredDataTO> variantsTree = model
                .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData<?> tablePropertyData
                        ? (ITablePropertyData<StructuredDataTO>) tablePropertyData
                        : null;
        variantsContent.addChild(variantsTree);
        this.registerPropertyData(variantsTree);

        @SuppressWarnings("unchecked")
        IListPropertyData<KavKeyObj> selectedVars = model
                .getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData<?>
                        ? (IListPropertyData<KavKeyObj>) model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants)
                        : null;
        // Whenever the selected variants change, selectedVariants, the table's variant keys and
        // the stored user setting are replaced, and then the table is rebuilt. An empty new
        // selection only clears selectedVariants and leaves the previous variant keys and the
        // table as they were.
        if (selectedVars != null) {
            selectedVars.addPropertyChangeListener(event -> {
                selectedVariants.clear();
                List<IPropertyOption<KavKeyObj>> values = selectedVars.getPropertyOptions();
                if (values != null && !values.isEmpty()) {
                    int[] varKeys = new int[values.size()];
                    for (int i = 0; i < values.size(); ++i) {
                        // Variant keys are taken in option order. For example, options for
                        // variants 5 and 9 give varKeys {5, 9}.
                        varKeys[i] = values.get(i).getData().getKavkeyi();
                        selectedVariants.add(values.get(i).getData());
                    }
                    this.shopTableInitializationTO.setVarKeys(varKeys);
                    viewVariantsHandler.saveVariantsSelection(userSettingsAccessor, KEY_VIEW_VARIANTS, selectedVariants);
                    createTable();
                }
            });
        }

        // The tree builder works out which variants the tree currently shows as selected. This
        // seeds selectedVariants before the first change event, so toShoKeyList and
        // masterSelectionChanged already have variants to work with.
        VariantSelectionTreeBuilder variantSelectionTreeBuilder = new VariantSelectionTreeBuilder(
                VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()), cursorFactory,
                masterAccessor);
        if (variantsTree != null) {
            Set<KavKeyObj> selectedKavKeys = variantSelectionTreeBuilder.getSelectedVariants(variantsTree.getRowData(), variantsTree.getValue());
            selectedVariants.addAll(selectedKavKeys);
        }
        // Replaces the variant keys restored from the user settings with those derived from the
        // tree. For example, selected variants 2 and 7 give {2, 7}, and no selection gives an
        // empty array.
        this.shopTableInitializationTO.setVarKeys(selectedVariants.stream().mapToInt(KavKeyObj::getKavkeyi).toArray());

        // The table box stays empty until createTable fills it. It is added to the horizontal box
        // after the variants box.
        shopsTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
        shopsTableContent.setPercentWidth(100);
        shopsTableContent.setPercentHeight(100);
        shopsContent.addChild(shopsTableContent);

        // Every toolbar action is created with its configured id used as both id and object id,
        // and with a tooltip text from the resources. Listeners are attached later in
        // customizeToolbar.
        stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));
        toggleVariantsViewAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROJECT_VARIANTS.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROJECT_VARIANTS.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROJECT_VARIANTS.getBlockTextId()));
        moveShopsUpAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_UP.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_UP.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_UP.getBlockTextId()));
        moveShopsDownAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_DOWN.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_DOWN.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_MOVE_DOWN.getBlockTextId()));
        unlinkShopsAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_UNLINK.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_UNLINK.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_UNLINK.getBlockTextId()));
        propagateShopsUserFieldValuesAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROPAGATE_USER_FIELDS.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROPAGATE_USER_FIELDS.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_PROPAGATE_USER_FIELDS.getBlockTextId()));
        activateShopsAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_ACTIVATE.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_ACTIVATE.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_ACTIVATE.getBlockTextId()));
        deactivateShopsAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_DEACTIVATE.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_DEACTIVATE.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_DEACTIVATE.getBlockTextId()));
        applyShopAssignmentRulesAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_RULE_ASSIGNMENT.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_RULE_ASSIGNMENT.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_RULE_ASSIGNMENT.getBlockTextId()));
        createXMLJobAction = FACTORY.createAction(PimShopToolbarConfigItem.ACTION_PIM_SHOP_XML_EXP.getId(),
                PimShopToolbarConfigItem.ACTION_PIM_SHOP_XML_EXP.getId(),
                resourceMgr.getText(PimShopToolbarConfigItem.ACTION_PIM_SHOP_XML_EXP.getBlockTextId()));

        // customizeToolbar uses every action field, so it must run after all of them are assigned.
        customizeToolbar();

        getContentAreaLayout().addChild(shopsContent);
        // Only action states are evaluated here. The table itself is not built until
        // postCreationAction.
        if (mayCheckActionState()) {
            checkActionState();
        }
    }
    /** {@inheritDoc} */
    @Override
    public void postCreationAction(final boolean noNextPostCreationCall) {
        // The base post-creation step runs first, and then the shop table is built. From this
        // point on, basicDataLoader and masterData are set.
        super.postCreationAction(noNextPostCreationCall);
        createTable();
    }

    /**
     * customize the given toolbar.
     */
    private void customizeToolbar() {
        // Three action sets are added in order: navigation with the back button, view with the
        // variants toggle, and the shop functions. createFileActionSet is called between the first
        // and the second.
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS,
                resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        stepBackAction.addListener(e -> {
            if (stepBackFunction != null) {
                stepBackFunction.call();
            }
        });
        viewActionSet.addAction(stepBackAction);
        addToToolbar(viewActionSet);
        createFileActionSet();
        viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        // The toggle starts in the stored filter state, so its selection matches whether the
        // variants box was attached in the constructor.
        toggleVariantsViewAction.setSelected(getLastVariantsFilterEnable());
        // Flips the stored setting and rebuilds the outer box from scratch. createShopsContent
        // removes the old box from the content area. The variants box, if now enabled, and then
        // the table box are added again. The width is set again each time the variants box is
        // attached.
        toggleVariantsViewAction.addListener(e -> {
            saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());
            createShopsContent();
            if (getLastVariantsFilterEnable()) {
                variantsContent.setWidth(300);
                shopsContent.addChild(variantsContent);
            }
            shopsContent.addChild(shopsTableContent);
            getContentAreaLayout().addChild(shopsContent);
        });
        viewActionSet.addAction(toggleVariantsViewAction);
        addToToolbar(viewActionSet);
        viewActionSet = new PropertiesGroupActionSet(ShopResId.ShopFunctions.name(), resourceMgr.getText(ShopResId.ShopFunctions));
        // Each shop action works on the current master selection, converted to shop keys when the
        // action fires. Move up and move down share one method with a direction flag, and so do
        // activate and deactivate.
        moveShopsUpAction.addListener(e -> moveShops(toShoKeyList(getMasterSelection()), true));
        viewActionSet.addAction(moveShopsUpAction);
        moveShopsDownAction.addListener(e -> moveShops(toShoKeyList(getMasterSelection()), false));
        viewActionSet.addAction(moveShopsDownAction);
        activateShopsAction.addListener(e -> activateShops(toShoKeyList(getMasterSelection()), true));
        viewActionSet.addAction(activateShopsAction);
        deactivateShopsAction.addListener(e -> activateShops(toShoKeyList(getMasterSelection()), false));
        viewActionSet.addAction(deactivateShopsAction);
        applyShopAssignmentRulesAction.addListener(e -> applyShopRules(toShoKeyList(getMasterSelection())));
        viewActionSet.addAction(applyShopAssignmentRulesAction);
        createXMLJobAction.addListener(e -> createXMLExportJob(toShoKeyList(getMasterSelection())));
        viewActionSet.addAction(createXMLJobAction);
        propagateShopsUserFieldValuesAction.addListener(e -> {
            // Propagating user fields needs the right to edit the shop structure for this catalog.
            // Without it, only a warning is shown.
            if (!masterAccessor.getRightsChecker().mayEditShopStructure(catalogKey)) {
                showNoPermissionWarning();
            } else {
                try {

                    List<ShoKeyObj> shopKeys = toShoKeyList(getMasterSelection());
                    // The values are written through the cursor factory, and then the table is
                    // rebuilt. A ComoException is logged and shown in a message dialog instead of
                    // being rethrown.
                    ShopsUtil.propagateUserfields(cursorFactory, shopKeys);
                    refreshMasterData();
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                    AbstractSimpleDialog.getInstance().showMessage(getResourceMgr().getText(PluginResId.Lago), ce.getMessage(), null);
                }
            }
        });
        viewActionSet.addAction(propagateShopsUserFieldValuesAction);
        unlinkShopsAction.addListener(e -> unlinkShops());
        viewActionSet.addAction(unlinkShopsAction);

        addToToolbar(viewActionSet);
    }

    /**
     * Erzeugt ein Xml Transferjob
     *
     * @param shopKeys
     *            List<ShoKeyObj> Liste der Shops
     */
    private void createXMLExportJob(final List<ShoKeyObj> shopKeys) {
        // An empty selection does nothing. Export rights are checked before any dialog is built.
        if (!shopKeys.isEmpty()) {
            if (!masterAccessor.getRightsChecker().mayExport()) {
                showNoPermissionWarning();
                return;
            }
            // The popup property holds the export configuration chosen in the dialog. The click
            // listener reads its value only when YES is pressed.
            PropertiesGroup group = new PropertiesGroup("XMLExportJob");
            IPopupPropertyData<UntData> configSelectionData = FACTORY.createPopupPropertyData(
                    DefaultPropertyId.valueOf(PimShopToolbarConfigItem.ACTION_PIM_SHOP_XML_EXP.name()), UntData.class);
            buildDialogXmlExp(group, configSelectionData);
            AbstractSimpleDialog.IButtonClickListener buttonClick = getButtonClickListenerXmlExp(shopKeys, configSelectionData);

            AbstractSimpleDialog.getInstance().showCustomDialog(getResourceMgr().getText(MasterDlgResId.Title), group, AbstractSimpleDialog.YES_NO,
                    buttonClick, configurationAccessor);
        }
    }

    /**
     * Baut den Dialog für XML-Export
     *
     * @param group
     *            PropertiesGroup
     * @param configSelectionData
     *            IPopupPropertyData<UntData>
     */
    private void buildDialogXmlExp(final PropertiesGroup group, final IPopupPropertyData<UntData> configSelectionData) {
        // The dialog lays out a description label and then a group with the configuration label
        // and the popup.
        group.setLayoutGroup(true);
        group.setHorizontalVertical(true);
        group.setUseSpacingBetweenItems(true);

        group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(ShopResId.CreateXMLExportJob.name()),
                getResourceMgr().getText(ShopResId.CreateXMLExportJob)));

        // ConfigSelection group
        PropertiesGroup configGroup = new PropertiesGroup("configGroup");
        configGroup.setLayoutGroup(true);
        group.addGroup(configGroup);
        configGroup.setPercentWidth(90);

        configGroup.addPropertyData(FACTORY.createLabelData(
                DefaultPropertyId.valueOf(TransferJobListResId.Column_transferConfigurationName.name()),
                resourceMgr.getText(TransferJobListResId.Column_transferConfigurationName)));

        // Export configurations are loaded for the catalog type and shown by name. The first one
        // is preselected. With no configurations, the popup has no options and no value.
        List<UntData> configs = dataProvider.loadXMLExportConfigurations(catalogTypeKey);
        List<IPropertyOption<UntData>> options = new ArrayList<>();
        configs.forEach(c -> options.add(new PropertyOption<>(c.getUntbezc(), c)));

        configSelectionData.setPropertyOptions(options);
        if (!options.isEmpty()) {
            configSelectionData.setValue(configs.get(0));
        }
        configSelectionData.setDefaultName(getResourceMgr().getText(TransferJobListResId.Column_transferConfigurationName));
        configGroup.addPropertyData(configSelectionData);
    }

    /**
     * Gibt den ButtonClickListener für XML-Export zurück.
     *
     * @param shopKeys
     *            List<ShoKeyObj>
     * @param configSelectionData
     *            IPopupPropertyData<UntData>
     *
     * @return AbstractSimpleDialog.IButtonClickListener
     */
    AbstractSimpleDialog.IButtonClickListener getButtonClickListenerXmlExp(final List<ShoKeyObj> shopKeys,
            final IPopupPropertyData<UntData> configSelectionData) {
        // Only YES creates the job. The chosen configuration, the shop keys captured when the
        // dialog opened, the current user name and the catalog are passed to the provider. A
        // ComoException is logged and rethrown unchecked.
        return type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
                try {

                    dataProvider.createTransferJob(configSelectionData.getValue(), shopKeys, masterAccessor.getUserName(), catalogKey);
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                    throw new ComoRuntimeException(e);
                }
            }
        };
    }

    /**
     * Refreshes the master data.
     */
    @Override
    protected void refreshMasterData() {
        // Refreshing rebuilds the whole table. This includes a new data loader, a reset selection
        // memory and a new action-state check.
        createTable();

    }

    @Override
    protected void checkActionState() {
        // Leaves every action untouched while the base view does not allow action checks.
        if (!mayCheckActionState()) {
            return;
        }
        // Dirty and valid describe the details editor. They drive only the standard file actions
        // below.
        boolean dirty = isDirty();

        boolean valid = isDetailsModelValid();
        List<String> masterSelection = null;
        // A missing table or a null table value counts as an empty selection.
        if (masterData != null) {
            masterSelection = masterData.getValue();
        }
        if (masterSelection == null) {
            masterSelection = Collections.emptyList();
        }

        // NEW and REFRESH are enabled only when nothing is dirty and the editor is not in new
        // mode. SAVE needs dirty and valid edits. RESET needs dirty edits or new mode. DELETE also
        // needs a selection. Action ids that are not standard actions are skipped, and other
        // standard actions are enabled.
        for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {

            StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
            if (action != null) {
                boolean enabled;

                switch (action) {
                case NEW:
                    enabled = !dirty && StandardModuleView.Mode.NEW != this.getDetailsModelMode();
                    break;

                case SAVE:
                    enabled = dirty && valid;
                    break;

                case RESET:
                    enabled = dirty || StandardModuleView.Mode.NEW == this.getDetailsModelMode();
                    break;

                case REFRESH:
                    enabled = !dirty && StandardModuleView.Mode.NEW != this.getDetailsModelMode();
                    break;

                case DELETE:
                    enabled = !dirty && !masterSelection.isEmpty() && StandardModuleView.Mode.NEW != this.getDetailsModelMode();
                    break;

                default:
                    enabled = true;
                    break;
                }
                groupAction.setEnabled(enabled);
            }
        }

        // evaluate only once on master selection change
        if (masterSelectionBefore == null || !new HashSet<>(masterSelectionBefore).equals(new HashSet<>(masterSelection))) {

            // XML export only needs a non-empty selection.
            if (createXMLJobAction != null) {
                createXMLJobAction.setEnabled(!masterSelection.isEmpty());
            }

            // Moving is allowed only when the table is sorted by the number column, because row
            // positions are read from that column. For example, selected numbers 2 and 5 with
            // maxSequenceOfShop 5 enable up (2 > 0) and disable down (5 is not < 5). If no
            // selected rows are found, both actions keep their previous state.
            if (moveShopsUpAction != null && moveShopsDownAction != null) {
                if (basicDataLoader != null && !masterSelection.isEmpty()
                        && ShopTableColumns.Number.id.equals(basicDataLoader.getInitialSorting().columnId)) {
                    List<StructuredDataTO> selectedItems = getShopRowsForActionCheck(toShoKeyList(getMasterSelection()));

                    // Start values chosen so that the first real index replaces both.
                    int minSelected = Integer.MAX_VALUE;
                    int maxSelected = -1;
                    if (selectedItems != null && !selectedItems.isEmpty()) {
                        for (StructuredDataTO rowObject : selectedItems) {
                            int index = getShopIndex(basicDataLoader.getRowAccessor(), rowObject);
                            minSelected = index < minSelected ? index : minSelected;
                            maxSelected = index > maxSelected ? index : maxSelected;
                        }
                        moveShopsUpAction.setEnabled(minSelected > 0);
                        moveShopsDownAction.setEnabled(maxSelected < maxSequenceOfShop);
                    }
                } else {
                    moveShopsUpAction.setEnabled(false);
                    moveShopsDownAction.setEnabled(false);
                }
            }

            // Activate is enabled when any selected shop is inactive, and deactivate when any is
            // active. A mixed selection enables both.
            List<ShoData> shoDataList = null;
            if (activateShopsAction != null && deactivateShopsAction != null) {
                shoDataList = loadShopDataForActionCheck();
                if (shoDataList != null) {
                    activateShopsAction.setEnabled(shoDataList.stream().anyMatch(s -> !ShopFlagsEnum.isActive(s.getShoflgi())));
                    deactivateShopsAction.setEnabled(shoDataList.stream().anyMatch(s -> ShopFlagsEnum.isActive(s.getShoflgi())));
                } else {
                    activateShopsAction.setEnabled(false);
                    deactivateShopsAction.setEnabled(false);
                }
            }

            // Reuses the records loaded above when there are any, so they are fetched at most once
            // per check.
            if (applyShopAssignmentRulesAction != null) {
                if (shoDataList == null) {
                    shoDataList = loadShopDataForActionCheck();
                }
                // Rules can be applied as soon as at least one selected shop record exists.
                applyShopAssignmentRulesAction.setEnabled(!shoDataList.isEmpty());
            }

            // Unlinking needs a loaded table and every selected row to be a linked shop.
            if (unlinkShopsAction != null) {

                List<ShoKeyObj> shoKeyList = toShoKeyList(getMasterSelection());

                if (basicDataLoader != null && !shoKeyList.isEmpty()) {
                    unlinkShopsAction.setEnabled(areAllShopsLinked(shoKeyList));
                } else {
                    unlinkShopsAction.setEnabled(false);
                }
            }
            if (propagateShopsUserFieldValuesAction != null) {
                propagateShopsUserFieldValuesAction.setEnabled(!masterSelection.isEmpty());
            }
            // Storing the selection makes the block above run again only when the set of selected
            // keys changes. Order does not matter because both sides are compared as sets.
            // createTable and number-sort changes set it to null to force a new evaluation.
            masterSelectionBefore = masterSelection;
        }
    }

    /**
     * Check if all given shops are linked shops.
     *
     * @param shoKeys the shop keys
     * @return {@code true} if all shops are linked shops. {@code false} otherwise
     */
    private boolean areAllShopsLinked(List<ShoKeyObj> shoKeys) {
        // The result starts as true only when rows were found, so an empty result disables
        // unlinking. For example, rows [linked, plain, linked] stop at the second row and return
        // false.
        List<StructuredDataTO> shopRows = getShopRowsForActionCheck(shoKeys);
        boolean linked = !shopRows.isEmpty();
        for (StructuredDataTO structuredDataTO : shopRows) {
            linked &= AbstractShopsDataLoader.isLinkedShop(structuredDataTO);
            if (!linked) {
                // one non-linked is enough to assume "false"
                break;
            }
        }
        return linked;
    }

    /**
     * Returns the rows for the given keys, taking cached rows first and loading all missing ones
     * in a single loader call.
     */
    private List<StructuredDataTO> getShopRowsForActionCheck(List<ShoKeyObj> shoKeys) {
        // Sorts the caller's list in place by shop key, then by variant key, so the missing keys
        // are requested in a fixed order. For example, (7,2), (3,9), (3,1) becomes (3,1), (3,9),
        // (7,2).
        shoKeys.sort(Comparator.comparingInt(ShoKeyObj::getShokeyi).thenComparingInt(ShoKeyObj::getShovarkeyi));
        List<ShoKeyObj> shoppingList = new ArrayList<>();
        List<StructuredDataTO> result = new ArrayList<>();
        for (ShoKeyObj shoKey : shoKeys) {
            StructuredDataTO row = shopRowCache.get(shoKey);
            if (row == null) {
                shoppingList.add(shoKey);
            } else {
                result.add(row);
            }
        }
        if (!shoppingList.isEmpty()) {
            List<StructuredDataTO> curShopRows = basicDataLoader.loadCompleteRowDatas(
                    shoppingList.stream().map(AbstractShopsDataLoader::createShopRowKey).toList());
            // Loaded rows are matched to keys by position. They are cached only when the loader
            // returns exactly one row per requested key, but they are returned either way.
            if (curShopRows.size() == shoppingList.size()) {
                for (int i = 0; i < shoppingList.size(); i++) {
                    StructuredDataTO item = curShopRows.get(i);
                    ShoKeyObj key = shoppingList.get(i);
                    shopRowCache.put(key, item);
                }
            }
            // Cached rows come first in the result and newly loaded rows follow. When both occur,
            // the result is not in key order.
            result.addAll(curShopRows);
        }
        return result;
    }

    /**
     * Uses the same cache-then-load scheme for the records of the current selection. Loaded
     * records are cached under the key each one builds for itself, so no positional match is
     * needed.
     */
    private List<ShoData> loadShopDataForActionCheck() {
        var shoKeys = toShoKeyList(this.getMasterSelection());
        shoKeys.sort(Comparator.comparingInt(ShoKeyObj::getShokeyi).thenComparingInt(ShoKeyObj::getShovarkeyi));
        List<ShoKeyObj> shoppingList = new ArrayList<>();
        List<ShoData> result = new ArrayList<>();
        for (ShoKeyObj shoKey : shoKeys) {
            ShoData row = shoDataCache.get(shoKey);
            if (row == null) {
                shoppingList.add(shoKey);
            } else {
                result.add(row);
            }
        }
        if (!shoppingList.isEmpty()) {
            List<ShoData> curShoDatas = this.dataProvider.load(shoppingList);
            for (ShoData loaded : curShoDatas) {
                shoDataCache.put(loaded.createKeyObj(), loaded);
            }
            result.addAll(curShoDatas);
        }
        return result;
    }

    /**
     * load the current shop index
     *
     * @param rowAccessor
     *            rowAccessor
     * @param rowObject
     *            rowObject
     * @return the shop index
     */
    private static int getShopIndex(final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor, final StructuredDataTO rowObject) {
        // Reads a row's value in the number column. A missing accessor, row or value, or any text
        // that is not all digits such as "-1", yields 0. For example, "4" gives 4.
        if (rowAccessor != null && rowObject != null) {
            String val = rowAccessor.getValue(ShopTableColumns.Number.id, rowObject);
            if (val != null && val.matches("[0-9]+")) {
                return Integer.parseInt(val);
            }
        }
        return 0;
    }

    /**
     * Erzeugt das Model zum Select der Varianten.
     */
    public IRemotelyAccessedPEModel createCatVarTypesSelectionModel() {
        // Loads the stored variant selection into shopTableInitializationTO first, because the
        // model is built from its variant keys.
        this.viewVariantsHandler.applyUserVariantSelectionFromCfg(userSettingsAccessor, shopTableInitializationTO, KEY_VIEW_VARIANTS);
        VariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor, cursorFactory);
        // The model is initialised before it is returned, so the constructor can read its property
        // data at once.
        CatVarTypesSelectionModel model = new CatVarTypesSelectionModel(provider, catalogTypeKey, null, catalogKey,
                shopTableInitializationTO.getVarKeys(), true, null);
        model.init();
        // The quick-search listener is built for the model and not kept in a field.
        new QuickSearchListener(model);
        return model;

    }

    /**
     * Erzeugt und setzt shopsContent
     */
    private void createShopsContent() {
        // Removes the previous outer box from the content area before replacing it. The caller
        // must add the new box back. With the variants filter on, a divided box is used, otherwise
        // a plain horizontal box.
        if (shopsContent != null) {
            getContentAreaLayout().removeChild(shopsContent);
        }
        shopsContent = getLastVariantsFilterEnable() ? FACTORY_LAYOUT.createHDividedBox(SHOPS_CONTENT_BOX_ID)
                : FACTORY_LAYOUT.createHBox(SHOPS_CONTENT_BOX_ID);
        shopsContent.setPercentWidth(100);
        shopsContent.setPercentHeight(100);
    }

    /**
     * Erzeugt die Daten Tabelle der Shops
     */
    private void createTable() {
        // Clearing the stored selection makes the next checkActionState evaluate all shop actions
        // against the new table.
        masterSelectionBefore = null;
        // The current selection is read before the table is replaced and is set on the new table
        // below. After deleteShops has emptied the selection, the new table starts with none.
        List<String> currentSelection = this.masterData != null ? this.masterData.getValue() : Collections.emptyList();

        // A new loader is built each time from the current variant keys and the catalog. Its
        // initial sorting becomes the baseline for detecting sort changes.
        basicDataLoader = dataProvider.createBasicDataLoader(this.shopTableInitializationTO, this.katData);
        sortKey = basicDataLoader.getInitialSorting();
        initMaxSequenceOfShop();
        // On each preload, a sort change to or from the number column reloads the maximum sequence
        // and re-evaluates the shop actions. A change between two other columns only updates the
        // stored sort key.
        basicDataLoader.addPreloadDataLoaderListener(event -> {
            if (!sortKey.equals(basicDataLoader.getInitialSorting()) && (ShopTableColumns.Number.id.equals(basicDataLoader.getInitialSorting().columnId)
                    || ShopTableColumns.Number.id.equals(sortKey.columnId))) {
                // if the number column is used for sorting, the max sequence of shop should be calculated (again) on sorting change
                sortKey = basicDataLoader.getInitialSorting();
                initMaxSequenceOfShop();
                masterSelectionBefore = null;
                if (mayCheckActionState()) {
                    checkActionState();
                }
            }
            if (!sortKey.equals(basicDataLoader.getInitialSorting())) {
                sortKey = basicDataLoader.getInitialSorting();
            }
        });

        this.tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
                resourceMgr.getText(ViewsResId.ViewEmpty), this.basicDataLoader);
        tableData.setOneLevelDeep(true);

        // The previous table is removed before the new one is added, so the box holds only one
        // table.
        this.shopsTableContent.removeAllChildren();

        Boolean doInitialSorting = (Boolean) this.navigationHelper.getSessionVariable(RuntimeFields.PIM_SHOPS_DO_INITIAL_SORTING);
        // The stored table configuration gets the loader's initial sorting only once per session.
        // The session flag is absent or true the first time and is set to false right away, so
        // later rebuilds leave the stored configuration alone.
        if (doInitialSorting == null || doInitialSorting) {
            ModelConfigurationAccessor.StructuredDataConfiguration sdConfiguration = this.configurationAccessor
                    .getStructuredDataConfiguration(tableData.getId().getPropertyId());
            this.navigationHelper.setSessionVariable(RuntimeFields.PIM_SHOPS_DO_INITIAL_SORTING, false);
            if (sdConfiguration != null) {
                sdConfiguration = sdConfiguration.withSorting(this.basicDataLoader.getInitialSorting());
                this.configurationAccessor.writeStructuredDataConfiguration(sdConfiguration);
            }
        }

        // Restores the earlier selection on the new table.
        tableData.setValue(currentSelection);

        tableData.setWithSearchField(false);

        tableData.setMultiselectionSupported(true);
        // Registering the table as master data makes its selection the source for
        // getMasterSelection and for masterData in checkActionState.
        this.setMasterData(tableData);
        this.shopsTableContent.addChild(tableData);

        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    /**
     * load the maximum sequence of shops
     */
    private void initMaxSequenceOfShop() {
        // Reads the highest shop sequence under this table's parent shop in the catalog, which
        // checkActionState compares against to enable move down. The cursor is closed by
        // try-with-resources, and failures are logged and rethrown unchecked.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            this.maxSequenceOfShop = ShopsUtil.getMaxSequenceOfShop(sqlAccess, ShomtysEnum.MASTER_CATALOG, catalogKey.getKatkeyi(),
                    this.shopTableInitializationTO.getParentShopKey());
        } catch (ComoException e) {
            Logger.APPLICATION.error("Cannot get max sequence of shop!", e);
            throw new ComoRuntimeException(e);
        }
    }

    /** NEW */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId, final List<String> masterSelection) {
        // Without the right to create shops, a warning is shown and null is returned.
        if (!masterAccessor.getRightsChecker().mayCreateShopStructure(catalogKey)) {
            showNoPermissionWarning();
        } else {
            try {
                List<ShoKeyObj> shopKeys = toShoKeyList(masterSelection);
                // The parent key is passed only when both the parent shop key and the parent
                // variant key are non-zero, otherwise null. The selection contributes its distinct
                // variant keys. For example, (4,1), (5,1), (5,2) give variants 1 and 2.
                return ShopEditorModelFactory.forLocalShopCreationMode(createEditShopDataProvider(), this.locale, this.catalogKey,
                        shopTableInitializationTO.getParentShopKey() != 0 && shopTableInitializationTO.getParentVarKey() != 0
                                ? new ShoKeyObj(shopTableInitializationTO.getParentShopKey(), shopTableInitializationTO.getParentVarKey())
                                : null,
                        shopKeys.stream().map(shopKey -> new KavKeyObj(shopKey.getShovarkeyi())).distinct().toList(),
                        AbstractSimpleDialog.getInstance());
            } catch (ComoException e) {
                Logger.APPLICATION.error("Error creating article model", e);
                throw new ComoRuntimeException(e);
            }
        }
        return null;
    }

    /** COPY */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
        // Copy mode produces no editing model.
        return null;
    }

    /** DELETE */
    @Override
    public void delete(final List<String> masterSelection) throws ComoException {
        // Deleting needs the right to delete the shop structure. Without it, only a warning is
        // shown.
        if (!masterAccessor.getRightsChecker().mayDeleteShopStructure(catalogKey)) {
            showNoPermissionWarning();
        } else {
            List<ShoKeyObj> shopKeys = toShoKeyList(masterSelection);
            // An empty selection opens no dialog.
            if (!shopKeys.isEmpty()) {
                PropertiesGroup group = new PropertiesGroup("DeleteShops");
                group.setLayoutGroup(true);
                group.setHorizontalVertical(true);
                group.setUseSpacingBetweenItems(true);
                group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(TasksResId.DeleteShopFolder.name()),
                        getResourceMgr().getText(TasksResId.DeleteShopFolder)));
                ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
                        .createBooleanData(DefaultPropertyId.valueOf(TasksResId.DeleteInAllVariants.name()));
                // The option to delete in all variants starts unticked.
                inAllVariantsData.setValue(Boolean.valueOf(false));
                inAllVariantsData.setDefaultName(getResourceMgr().getText(TasksResId.DeleteInAllVariants));
                group.addPropertyData(inAllVariantsData);
                AbstractSimpleDialog.getInstance().showCustomDialog(getResourceMgr().getText(TasksResId.DeleteShopsTitle), group,
                        AbstractSimpleDialog.YES_NO, type -> {
                            // Deletion runs only for YES, and the option value is read when the
                            // button is clicked.
                            if (IPEDialog.ButtonId.YES.equals(type)) {
                                deleteShops(shopKeys, inAllVariantsData.getValue());
                            }
                        }, configurationAccessor);
            }
        }
    }

    /**
     * delete shops
     *
     * @param shopKeys
     *            shopKeys
     * @param inAllVariants
     *            inAllVariants
     */
    protected void deleteShops(final List<ShoKeyObj> shopKeys, final boolean inAllVariants) {
        // The work runs as a progress-dialog task. The selection is emptied first, so createTable,
        // which keeps the current selection, builds a table with nothing selected. Then shops are
        // erased, the table is rebuilt and the tree is reloaded.
        Runnable task = () -> {
            try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

                this.getMasterData().setValue(Collections.emptyList());
                ShopEraser eraser = new ShopEraser(sqlAccess);
                if (inAllVariants) {
                    // Shop keys are deduplicated so each shop is erased once across all its
                    // variants. For example, (8,1) and (8,2) give a single call for shop 8.
                    for (Integer shoKey : shopKeys.stream().map(ShoKeyObj::getShokeyi).collect(Collectors.toSet())) {
                        eraser.deleteInAllVariants(shoKey);
                    }
                } else {
                    // Otherwise only the listed shop and variant pairs are erased.
                    eraser.delete(shopKeys.toArray(new ShoKeyObj[0]));
                }
                createTable();

                // The tree is reloaded at the current node, or at the shops root when no node is
                // selected.
                String nodeId = navigationHelper.getCurrentSelection();
                if (StringTools.isEmpty(nodeId)) {
                    nodeId = PIMNavigationNamespaces.NODE_SHOPS.getValue();
                }
                this.navigationHelper.reloadTree(nodeId, false);

            } catch (ComoException e) {
                // A failure is logged and rethrown unchecked from inside the task.
                Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                throw new ComoRuntimeException(e);
            }
        };

        AbstractSimpleDialog.getInstance().showProgressDialog(getResourceMgr().getText(TasksResId.DeleteShopsTitle),
                getResourceMgr().getText(TasksResId.DeleteShopsWillBeDeleted), null, task);

    }

    /**
     * Trennt ShopKeys
     */
    protected void unlinkShops() {
        // Unlinking is guarded by the right to delete the shop structure.
        if (!masterAccessor.getRightsChecker().mayDeleteShopStructure(catalogKey)) {
            showNoPermissionWarning();
        } else {
            List<ShoKeyObj> shopKeys = toShoKeyList(getMasterSelection());
            if (!shopKeys.isEmpty()) {
                AbstractSimpleDialog.getInstance().showConfirmDialog(getResourceMgr().getText(ShopResId.UnlinkShopsToolTip),
                        getResourceMgr().getText(ShopResId.UnlinkShopsQuestion), type -> {
                            // Work starts only when the user confirms with OK, and it runs inside
                            // a progress dialog.
                            if (IPEDialog.ButtonId.OK.equals(type)) {
                                Runnable task = () -> {

                                    ArrayList<ShoKeyObj> linkedShops = new ArrayList<>();
                                    try {
                                        LFCEditShopDataProvider dp = createEditShopDataProvider();
                                        // The linked shops are collected before the unlink runs,
                                        // so their tree nodes can be refreshed afterwards.
                                        linkedShops.addAll(dp.getLinkedShops(shopKeys));
                                        ShopsUtil.unlinkShops(this.cursorFactory, shopKeys);
                                    } catch (ComoException e) {
                                        Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                                        throw new ComoRuntimeException(e);
                                    }
                                    // The table is rebuilt and the current tree selection is read
                                    // before any tree node is refreshed.
                                    createTable();
                                    String currentSel = navigationHelper.getCurrentSelection();

                                    for (ShoKeyObj shoKey : linkedShops) {
                                        String nodeId = PIMNavigationNamespaces.getShopNodeId(shoKey);
                                        this.navigationHelper.refreshTreeNode(nodeId);
                                    }
                                    // Each previously linked shop's node is refreshed first, and
                                    // then the shops tree is reloaded with the earlier selection.
                                    this.navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_SHOPS.name(), currentSel, false);

                                };
                                AbstractSimpleDialog.getInstance().showProgressDialog(getResourceMgr().getText(ShopResId.UnlinkShopsToolTip),
                                        getResourceMgr().getText(ShopResId.UnlinkShopsWillBeUnlinked), null, task);
                            }
                        });
            }
        }
    }

    /** Edit */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(@NonNull final List<String> editedMasterObjects) {
        // Returns an editor for the selected shops, opened read-only when the user lacks the right
        // to edit the shop structure. An empty selection gives null.
        List<ShoKeyObj> shopKeys = toShoKeyList(editedMasterObjects);
        if (!shopKeys.isEmpty()) {
            return ShopEditorModelFactory.forEditMode(this.createEditShopDataProvider(), this.locale, shopKeys,
                    !masterAccessor.getRightsChecker().mayEditShopStructure(catalogKey), AbstractSimpleDialog.getInstance());
        }
        return null;
    }

    /**
     * build list of shokeys
     *
     * @param editedMasterObjects
     *            editedMasterObjects
     * @return list of shokeys.
     */
    protected List<ShoKeyObj> toShoKeyList(final List<String> editedMasterObjects) {
        if (editedMasterObjects != null && !editedMasterObjects.isEmpty()) {

            // A LinkedHashSet removes duplicate row ids and keeps their order.
            LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);

            // The set is passed to replaceCompressedItemsWithChildren together with the loader and
            // the selected variants before it is parsed.
            replaceCompressedItemsWithChildren(keys, basicDataLoader, selectedVariants);

            // Each id is split at commas. For example, "12,3" becomes ShoKeyObj(12, 3). Ids with
            // another number of parts, such as "12" or "1,2,3", or with non-digits, such as "a,3",
            // are dropped. The result is a mutable ArrayList, which some callers sort in place.
            return keys.stream().map(e -> e.split(",")).filter(splits -> splits.length == 2 //
                    && splits[0].chars().allMatch(Character::isDigit) //
                    && splits[1].chars().allMatch(Character::isDigit)).map(splits -> new ShoKeyObj(Integer.parseInt(splits[0]), //
                            Integer.parseInt(splits[1]))).collect(Collectors.toCollection(ArrayList::new));
        }
        // Null or empty input gives a new empty list, which callers may modify.
        return new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void masterSelectionChanged(final List<String> masterSelection) {
        // addParentsIds receives a new set built from the selection, so the list handed to the
        // base class is not the one it works on. Its fourth argument is true while the details
        // editor is in new mode.
        addParentsIds(new LinkedHashSet<>(masterSelection), basicDataLoader, selectedVariants, StandardModuleView.Mode.NEW == this.getDetailsModelMode(),
                true);
        super.masterSelectionChanged(masterSelection);
        // Action states are evaluated after the base class has handled the new selection.
        if (mayCheckActionState()) {
            checkActionState();
        }
    }

    /**
     * Wird nach dem speichern vor dem Daten-Refresh aufgerufen.
     *
     * @param adaptedSaveResult
     *            Returnsachen nach dem Speichern
     */
    @Override
    protected void afterSave(final List<String> adaptedSaveResult) {
        // Saved rows arrive as "shoKey,varKey" strings from the result adapter. Their cache
        // entries are removed so the next action check reloads them. A null result clears nothing,
        // because toShoKeyList then returns an empty list.
        super.afterSave(adaptedSaveResult);
        List<ShoKeyObj> shopKeys = toShoKeyList(adaptedSaveResult);
        clearCaches(shopKeys);
    }

    /**
     * speichert die variant einstellung
     *
     * @param value
     *            value
     */
    protected void saveLastVariantsFilterEnable(final boolean value) {
        // Stored under a fixed key in the user settings, so the choice is remembered the next time
        // the view is built.
        userSettingsAccessor.setValue(KEY_VARIANTS_FILTER_ENABLE, value);
    }

    /**
     * bestimmt die variant einstellung
     *
     * @return variant einstellung
     */
    protected boolean getLastVariantsFilterEnable() {
        // Defaults to true when the user has no stored value, so the variants box is shown by
        // default.
        return userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true);
    }

    /**
     * create an instance of {@link LFCEditShopDataProvider}
     *
     * @return {@link LFCEditShopDataProvider}
     */
    protected LFCEditShopDataProvider createEditShopDataProvider() {
        // A new provider is built on each call from the shared cursor factory, locale, master data
        // accessor and rights checker.
        return new LFCEditShopDataProvider(this.cursorFactory, this.locale, masterAccessor.getMasterDataAccessor(),
                masterAccessor.getRightsChecker());
    }

    /**
     * Verschiebt die ausgewählten Shops
     *
     * @param shopKeys
     *            shopKeys
     * @param up
     *            true -> up, false -> down
     */
    private void moveShops(final List<ShoKeyObj> shopKeys, final boolean up) {

        // Moving needs the right to edit the shop structure. Without it, only a warning is shown.
        if (!masterAccessor.getRightsChecker().mayEditShopStructure(catalogKey)) {
            showNoPermissionWarning();
        } else {
            try {
                // The arrange task gets the keys, the direction and a data provider bound to the
                // current user's name.
                ArrangeShopsTask shopsTask = new ArrangeShopsTask(shopKeys.toArray(new ShoKeyObj[0]), up, false,
                        new ArrangeShopsTask.LFCShopArrangementDataProvider(this.cursorFactory, new BnuKeyObj(masterAccessor.getUserName())),
                        this.locale);
                var updatedShopKeys = shopsTask.run();

                // The parent tree node and the table are refreshed only when the task reports
                // updated shops. A null or empty result leaves the view unchanged.
                if (updatedShopKeys != null && updatedShopKeys.length > 0) {
                    this.navigationHelper.refreshTreeNode(PIMNavigationNamespaces.getShopNodeId(new ShoKeyObj(shopTableInitializationTO.getParentShopKey(),
                            shopTableInitializationTO.getParentVarKey())));
                    this.createTable();
                }

            } catch (ComoException e) {
                Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * activate Shops
     *
     * @param shopKeys
     *            shopKeys
     *
     */
    private void activateShops(final List<ShoKeyObj> shopKeys, final boolean isActivate) {
        if (!masterAccessor.getRightsChecker().mayEditShopStructure(catalogKey)) {
            showNoPermissionWarning();
        } else {
            try {
                // Cache entries for these shops are removed before the task runs, so the next
                // action check reads their new flags.
                clearCaches(shopKeys);
                ActivateShopTask shopsTask = new ActivateShopTask(this.cursorFactory, shopKeys, this.dataProvider,
                        AbstractSimpleDialog.getInstance(), this.resourceMgr, isActivate, Optional.of((Runnable) () -> {
                            this.navigationHelper.refreshTreeNode(PIMNavigationNamespaces.getShopNodeId(
                                    new ShoKeyObj(shopTableInitializationTO.getParentShopKey(), shopTableInitializationTO.getParentVarKey())));
                            this.createTable();
                        }));
                // A ComoException from the task is logged and rethrown unchecked.
                shopsTask.activate();

            } catch (ComoException e) {
                Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * clears the shop and shop data caches, either completely or only the given keys
     *
     * @param shopKeys
     *            the shop keys to remove from the cashques
     */
    private void clearCaches(List<ShoKeyObj> shopKeys) {
        // A null list empties both caches. Otherwise only the given keys are removed, and keys
        // that are not cached are ignored.
        if (shopKeys == null) {
            shopRowCache.clear();
            shoDataCache.clear();
        } else {
            shopKeys.forEach(s -> {
                shopRowCache.remove(s);
                shoDataCache.remove(s);
            });
        }
    }

    /**
     * wendet die Zuweisungsregeln der Shops an
     *
     * @param shopKeys
     *            shopKeys
     */
    private void applyShopRules(final List<ShoKeyObj> shopKeys) {
        // An empty selection does nothing. Otherwise the right to create shop assignments is
        // checked before the dialog is built.
        if (!shopKeys.isEmpty()) {
            if (!masterAccessor.getRightsChecker().mayCreateShopAssignments(catalogKey)) {

                showNoPermissionWarning();
            } else {
                // The dialog has two checkboxes. buildDialog sets both to false, and the click
                // listener reads them when YES is pressed.
                PropertiesGroup group = new PropertiesGroup("ApplyShopRules");
                ITypedPropertyData<Boolean> inAllVariantsData = FACTORY
                        .createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.ApplyShopAssignmentRules_ApplyGlobal.name()));
                ITypedPropertyData<Boolean> keepOldAssignmentsData = FACTORY
                        .createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteAssignmentsQuestion.name()));
                buildDialog(group, inAllVariantsData, keepOldAssignmentsData);
                AbstractSimpleDialog.IButtonClickListener buttonClick = getButtonClickListener(shopKeys, inAllVariantsData, keepOldAssignmentsData);

                AbstractSimpleDialog.getInstance().showCustomDialog(getResourceMgr().getText(BooleanDialogResId.ApplyShopAssignmentRules_Title), group,
                        AbstractSimpleDialog.YES_NO, buttonClick, configurationAccessor);
            }
        }
    }

    /**
     * Erzeugt den Dialog für Apply Rules mit Optionen
     *
     * @param group
     *            PropertiesGroup
     * @param inAllVariantsData
     *            ITypedPropertyData<Boolean>
     * @param keepOldAssignmentsData
     *            ITypedPropertyData<Boolean>
     */
    private void buildDialog(final PropertiesGroup group, final ITypedPropertyData<Boolean> inAllVariantsData,
            final ITypedPropertyData<Boolean> keepOldAssignmentsData) {
        group.setLayoutGroup(true);
        group.setHorizontalVertical(true);
        group.setUseSpacingBetweenItems(true);

        group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.ApplyShopAssignmentRules_Desc.name()),
                getResourceMgr().getText(BooleanDialogResId.ApplyShopAssignmentRules_Desc)));

        inAllVariantsData.setValue(Boolean.valueOf(false));
        inAllVariantsData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.ApplyShopAssignmentRules_ApplyGlobal));
        group.addPropertyData(inAllVariantsData);

        keepOldAssignmentsData.setValue(Boolean.valueOf(false));
        keepOldAssignmentsData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.DeleteAssignmentsQuestion));
        group.addPropertyData(keepOldAssignmentsData);

        // Ticking the global option makes the second option read-only and resets it to false.
        // Unticking makes it editable again without restoring its previous value.
        inAllVariantsData.addPropertyChangeListener(e -> {
            if (e.isValueChanged()) {
                keepOldAssignmentsData.setReadOnly(inAllVariantsData.getValue().booleanValue());
                if (Boolean.TRUE.equals(inAllVariantsData.getValue())) {
                    keepOldAssignmentsData.setValue(Boolean.FALSE);
                }
            }
        });
    }

    /**
     * Gibt den ButtonClickListener zurück
     *
     * @param shopKeys
     *            List<ShoKeyObj>
     * @param inAllVariantsData
     *            ITypedPropertyData<Boolean>
     * @param keepOldAssignmentsData
     *            ITypedPropertyData<Boolean>
     * @return AbstractSimpleDialog.IButtonClickListener
     */
    AbstractSimpleDialog.IButtonClickListener getButtonClickListener(final List<ShoKeyObj> shopKeys,
            final ITypedPropertyData<Boolean> inAllVariantsData, final ITypedPropertyData<Boolean> keepOldAssignmentsData) {
        // Only YES applies the rules. The shop keys are the ones captured when the dialog opened,
        // and both option values are read at click time.
        return type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
                try {

                    dataProvider.applyShopAssignmentRules(shopKeys, catalogKey, inAllVariantsData.getValue(),
                            keepOldAssignmentsData.getValue().booleanValue());
                    createTable();

                    // After the rules are applied, the table is rebuilt and one tree node is
                    // refreshed: the shops root when the table has no parent shop (key 0),
                    // otherwise the parent shop's node.
                    navigationHelper
                            .refreshTreeNode(shopTableInitializationTO.getParentShopKey() == 0 ? PIMNavigationNamespaces.NODE_SHOPS.getValue()
                                    : PIMNavigationNamespaces.getShopNodeId(new ShoKeyObj(shopTableInitializationTO.getParentShopKey(),
                                            shopTableInitializationTO.getParentVarKey())));

                } catch (ComoException e) {
                    // A ComoException is logged and rethrown unchecked.
                    Logger.APPLICATION.error(e.getLocalizedMessage(), e);
                    throw new ComoRuntimeException(e);
                }
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        // Returns the shared shop toolbar configuration id, which the base view uses to look up
        // the toolbar setup.
        return TOOLBAR_CONFIG_ID;
    }

    /**
     * This method is raised, when some changes apply to master data section. The master data changes are communicated through the navigation tree - the changes
     * itself must be supported by the dedicated ViewModel running inside the view.
     *
     * @param type
     *            the update type, one of {@link ModuleViewModel.MasterDataChangeType}
     * @param changedRows
     *            the list of changed rows - either inserted or updated or deleted, depending on the type parameter
     */
    @Override
    protected void fireMasterDataChangeEvent(final ModuleViewModel.MasterDataChangeType type, final List<String> changedRows) {
        // The node id is read before the base event fires. With no current selection, it falls
        // back to the shops root.
        String nodeId = this.navigationHelper.getCurrentSelection();
        if (StringTools.isEmpty(nodeId)) {
            nodeId = PIMNavigationNamespaces.NODE_SHOPS.getValue();
        }

        super.fireMasterDataChangeEvent(type, changedRows);

        // Only added or updated rows trigger a tree reload. Deleted rows do not reload the tree
        // here.
        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED || type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            this.navigationHelper.reloadTree(nodeId, false);
        }
    }
}
