/*
 * Builds the PIM article screen as a module view: a horizontal content box holds an optional
 * variant-selection panel (quick search plus variant tree) beside an article table, and a toolbar
 * whose actions act on the table selection. The full constructor builds the layout, the variant
 * model and every action, then wires them in createToolbar. createTable rebuilds the table from
 * the data provider after post-creation, after saving, on refresh and whenever the panel's variant
 * selection changes. Selected rows are strings of the form "x,y" that toArtKeyList turns into
 * ArtKeyObj keys. checkActionState recomputes every action's enabled flag from the selection,
 * dirtiness and rights. The editing model and its data provider are created lazily and shared by
 * the toolbar handlers.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.ProgressViewMonitor;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.directlink.DirectLinkHelper;
import com.drasalor.lago.lfc.export.article.excel.ArticleExcelExport;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.article.EditArticlePropertyId;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.PimArticleModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewEditAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ArticlePropertyId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ExportArticlePropertiesResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.PimArticleToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.pim.article.assetsgeneration.AssetsGenerationDialog;
import com.drasalor.lago.views.pim.articleproperties.ArticlePropertyDialogViewModel;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupView;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.shared.ViewVariants;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Every toolbar action, the content boxes and the editing state live here as fields. Which of them
 * are non-null depends on the constructor used and on feature checks made during construction, so
 * most handlers test a field for null before using it.
 */
public class ArticleViewModel extends CustomModuleView {

    /**
     * Passed to the superclass as the view id in both constructors.
     */
    private static final String VIEW_ID = "ArticleViewModel";
    /**
     * Ids of the three layout boxes: the outer horizontal box, the table column and the variant
     * panel column.
     */
    private static final String ARTICLES_CONTENT_BOX_ID = "ArticlesContentBox";
    private static final String TABLE_CONTENT_BOX_ID = "TableContentBox";
    private static final String VARIANTS_CONTENT_BOX_ID = "VariantsContentBox";
    /**
     * Used as the layout group id of the confirmation dialog in all three branches of delete.
     */
    public static final String DELETE_ARTICLE_DIALOG_ID = "DeleteArticles";

    public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
    public static final String ACTION_SET_PROPERTIES_OPTIONS = "PropertiesOptionsActionSet";
    public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";

    public static final String ACTION_BUTTON_BACK = "backButton";
    public static final String ACTION_BUTTON_NEW_ARTICLE_PROPERTIES = "newArticlePropertiesButton";
    public static final String ACTION_BUTTON_COPY_ARTICLES = "copyButton";

    /**
     * These ids come from the toolbar configuration items, so the copy action listener can compare
     * a chosen menu option's object id against them.
     */
    public static final String COPY_ART_MENU_OPTION = PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYCOPY.getId();
    public static final String COPY_ART_INTO_VARIANTS_MENU_OPTION = PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYPASTE.getId();
    public static final String EXPORT_ARTICLES_BUTTON = "downloadXLSXButton";
    public static final String EXPORT_ARTICLES_MENU_OPTION = "exportArticlesMenuOption";

    /**
     * User settings key for whether the variant panel is shown. getLastVariantsFilterEnable reads
     * it with a default of true.
     */
    private static final String KEY_VARIANTS_FILTER_ENABLE = "ArticlesVariantsFilterEnable";
    /**
     * Key under which viewVariantsHandler saves the panel's variant selection and later restores
     * it into the table initialization object.
     */
    public static final String KEY_VIEW_VARIANTS = "ArticleViewModelVariants";

    public static final String ACTION_BUTTON_CREATE_PRICE = "createPrice";
    public static final String SORT_ARTICLE_ASSET_ASSIGNMENTS_BUTTON = "SORT_ARTICLE_ASSET_ASSIGNMENTS_BUTTON";
    public static final String ACTION_OPEN_PRICE_VALIDITIES_VIEW = "ACTION_OPEN_PRICE_VALIDITIES_VIEW";
    public static final String ACTION_OPEN_ARTICLE_LISTINGS_VIEW = "ACTION_OPEN_ARTICLE_LISTINGS_VIEW";
    public static final String ACTION_OPEN_ARTICLE_LINKS_VIEW = "openShowArticleLinksView";
    public static final String GENERATE_ASSETS_WITH_AI_BUTTON = "GENERATE_ASSETS_WITH_AI_BUTTON";
    public static final String CREATE_DIRECT_LINK_BUTTON = "CREATE_DIRECT_LINK_BUTTON";
    public static final String ACTION_ACTIVATE_ARTICLE = "activateArticle";

    /**
     * Final actions are assigned in both constructors; the minimal constructor sets them to null.
     * The non-final ones further down are created only when a feature or configuration check
     * passes, and stay null otherwise.
     */
    private final IPropertiesGroupAction stepBackAction;
    private final IPropertiesGroupAction openInDAMAction;
    private final IPropertiesGroupAction articlePropertyDialogAction;
    protected IPropertiesGroupAction exportArticlesAction;
    private final IPropertiesGroupAction sortArticleAssetAssignmentsAction;
    private IPropertiesGroupAction showPriceValidityAction;
    private IPropertiesGroupAction showArticleListingsAction;
    private final IPropertiesGroupAction toggleVariantsViewAction;
    private final IPropertiesGroupAction createPriceAction;

    private IFLayoutContainer articlesContent;
    private IFVBox variantsContent;
    private final IFVBox articlesTableContent;

    /**
     * Source of the table loaders, the export action tags and the placeholder provider. It is null
     * when the minimal constructor is used.
     */
    protected ArticleViewModelDataProviderLFC dataProvider;

    protected final ViewVariants viewVariantsHandler;
    protected final AbstractSimpleDialog simpleDialog;
    private final String publicTempDirectoryPath;
    private final String publicTempDirectoryUrl;
    private final IRemoteAction stepBackFunction;
    private IEditArtDataProvider editArticleDataProvider;
    private IMasterAccessor masterAccessor;
    protected final CMCursorFactory cursorFactory;
    private final ExtendableSession extendableSession;
    private final LagoUser user;
    private final String restServiceUrl;

    protected final IUserSettingsAccessor userSettingsAccessor;

    private final ArticleTableInitializationTO articleTableInitializationTO;
    protected final KtyKeyObj catalogTypeKey;
    protected final KatKeyObj catalogKey;

    private ArticlePropertyDialogViewModel articlePropertyDialogViewModel;
    private PimArticleModel editArticleModel;

    /**
     * Mirrors the variants currently chosen in the panel. The panel listener clears and refills
     * it. It feeds the variant keys of the table, new article models, the price rights check and
     * the row expansion in toArtKeyList.
     */
    private final List<KavKeyObj> selectedVariants = new ArrayList<>();
    /**
     * Export tags collected from the data provider. Tags containing "@" are treated as transfer
     * server ids and the rest as menu labels; the two groups are paired by position in
     * createToolbarButtonExportArticlesAction.
     */
    private final List<String> exportArticlesConfigurations = new ArrayList<>();
    protected ArticleDataLoader articleDataLoader;
    protected IBasicDataLoader<StructuredDataTO> basicDataLoader;
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private IPropertiesGroupAction copyArticlesAction;
    /**
     * A single instance shared by every PimArticleModel that createEditingModel creates, so each
     * new editing model receives the same restore object.
     */
    private RestoreBridgeState restorePriceSelection = new RestoreBridgeState(null);

    private IPropertiesGroupAction assetsGenerationAction;
    private IPropertiesGroupAction createDirectLinkAction;
    private IPropertiesGroupAction activateArticleAction;

    /**
     * Minimal constructor. It calls the superclass and assigns only the final fields.
     * masterAccessor, dataProvider, the layout boxes and every action stay null, and no toolbar,
     * table or navigation helper is set up. Code paths that use those members, such as createTable
     * or checkActionState, need an instance built by the full constructor.
     */
    public ArticleViewModel(CMCursorFactory cursorFactory, KtyKeyObj catalogTypeKey, IMasterAccessor masterAccessor, ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog,
            String publicTempDirectoryPath, String publicTempDirectoryUrl, LagoUser user) {
        // Create structure, no interactions here----------------------------------------------------------------
        super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new ArticleViewModelResultSaveAadapter(), StandardModuleViewSettings
                .newSettings().setSupportsCopyCopyAction(true, DialogsResId.CopyArticleActionLabel), false);

        this.stepBackAction = null;
        this.articlePropertyDialogAction = null;
        this.openInDAMAction = null;
        this.sortArticleAssetAssignmentsAction = null;
        this.toggleVariantsViewAction = null;
        this.createPriceAction = null;

        this.articlesTableContent = null;

        this.simpleDialog = simpleDialog;
        this.publicTempDirectoryPath = publicTempDirectoryPath;
        this.publicTempDirectoryUrl = publicTempDirectoryUrl;
        this.stepBackFunction = null;
        this.cursorFactory = cursorFactory;
        this.extendableSession = new ExtendableSession();
        this.user = user;
        this.restServiceUrl = "";
        this.userSettingsAccessor = null;
        this.articleTableInitializationTO = new ArticleTableInitializationTO();
        this.catalogTypeKey = catalogTypeKey;
        this.catalogKey = new KatKeyObj();
        this.viewVariantsHandler = new ViewVariants(this.cursorFactory);
    }

    /**
     * Creates the article view and populates it.
     *
     * @param stepBackFunction An optional function to go back to the previous content view
     */
    public ArticleViewModel(IMasterAccessor masterAccessor, ExtendableSession extendableSession, ModelConfigurationAccessor configurationAccessor, IUserSettingsAccessor userSettingsAccessor,
            ArticleViewModelDataProviderLFC viewDataProvider, ArticleTableInitializationTO articleTableInitializationTO, AbstractNavigationHelper navigationHelper, IRemoteAction stepBackFunction,
            CMCursorFactory cursorFactory, KtyKeyObj catalogTypeKey, KatKeyObj catalogKey, AbstractSimpleDialog simpleDialog, String publicTempDirectoryPath, String publicTempDirectoryUrl, LagoUser user,
            String restServiceUrl) {
        // Full construction runs in a fixed order. Navigation helper and search folders come
        // first, then the content box, the variant panel and its model, the table column, the
        // actions, and last the toolbar. Actions must exist before createToolbar attaches
        // listeners to them. The table itself is not filled here; postCreationAction does that.
        super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new ArticleViewModelResultSaveAadapter(), StandardModuleViewSettings
                .newSettings().setSupportsCopyCopyAction(true, DialogsResId.CopyArticleActionLabel), false);

        this.masterAccessor = masterAccessor;
        this.user = user;
        this.restServiceUrl = restServiceUrl;
        this.cursorFactory = cursorFactory;
        this.extendableSession = extendableSession;
        this.userSettingsAccessor = userSettingsAccessor;
        this.articleTableInitializationTO = articleTableInitializationTO;
        this.catalogTypeKey = catalogTypeKey;
        this.catalogKey = catalogKey;

        this.dataProvider = viewDataProvider;
        this.viewVariantsHandler = new ViewVariants(this.cursorFactory);
        this.simpleDialog = simpleDialog;
        this.publicTempDirectoryPath = publicTempDirectoryPath;
        this.publicTempDirectoryUrl = publicTempDirectoryUrl;
        this.stepBackFunction = stepBackFunction;

        // A missing navigation helper is logged and turned into a runtime exception, so
        // construction stops before any layout is built.
        if (navigationHelper != null) {
            setNavigationHelper(navigationHelper);
        } else {
            logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
        }

        // Search and thread folder configuration
        SearchFoldersDataProvider searchFoldersDataProvider = new SearchFoldersDataProvider(LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());
        // The search folder provider is built from the static LagoContext accessors rather than
        // from the constructor arguments. Its configuration depends on the catalog type key, the
        // catalog key and the table initialization object.
        this.setSearchAndThreadFolderConfigTO(ArticleViewModelDataProviderLFC.getSearchAndThreadFolderConfigTO(searchFoldersDataProvider, this.catalogTypeKey, this.catalogKey, articleTableInitializationTO));

        // Articles content
        createArticlesContent();

        // Create variants selection
        this.variantsContent = FACTORY_LAYOUT.createVBox(VARIANTS_CONTENT_BOX_ID);
        // Fixed width of 300 for the variant panel; the toggle listener sets the same width again
        // each time it re-adds the panel.
        this.variantsContent.setWidth(300);
        this.variantsContent.setPercentHeight(100);

        // If filter of the variants was enable, add the variants
        if (getLastVariantsFilterEnable()) {
            // The panel is added before the table column, which is only added further down, so in
            // the horizontal box it comes first.
            this.articlesContent.addChild(this.variantsContent);
        }

        // A null filter makes the predicate in createCatVarTypesSelectionModel accept every
        // variant. The user's saved selection is applied to the initialization object next, before
        // the model reads getVariantKeys as its preselection.
        List<KavKeyObj> filterVariants = null;

        // apply user variant selection from user config if any
        viewVariantsHandler.applyUserVariantSelectionFromCfg(this.userSettingsAccessor, this.articleTableInitializationTO, KEY_VIEW_VARIANTS);

        // Load variants selection model and create components
        IRemotelyAccessedPEModel model = this.createCatVarTypesSelectionModel(this.articleTableInitializationTO.getVariantKeys(), filterVariants);

        // Quick search
        IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
        // Fixed height of 120 for the quick search block above the variant tree.
        quickSearchGroup.setPercentWidth(100);
        quickSearchGroup.setHeight(120);

        quickSearchGroup.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("QuickSearchTextBox"),
                resourceMgr.getText(ActionsResId.QuickSearch_text)));

        // The cast expects the model to expose this id as a popup property. Any other type raises
        // a ClassCastException. An empty default name removes the label, and registering the
        // property lets this view take part in its events.
        IPopupPropertyData quickSearchFieldChoser = (IPopupPropertyData) model.getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldChoser"));
        quickSearchFieldChoser.setDefaultName("");
        quickSearchGroup.addChild(quickSearchFieldChoser);
        this.registerPropertyData(quickSearchFieldChoser);

        ITypedPropertyData quickSearchField = (ITypedPropertyData) model.getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldData"));
        quickSearchField.setDefaultName("");
        quickSearchGroup.addChild(quickSearchField);
        this.registerPropertyData(quickSearchField);

        this.variantsContent.addChild(quickSearchGroup);
        // Variants selection
        @SuppressWarnings("unchecked")
        ITablePropertyData<StructuredDataTO> variantsTree = model
                .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData
                        ? (ITablePropertyData<StructuredDataTO>) model.getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection)
                        : null;
        // When the model does not provide a table for the selection id, the panel has no tree and
        // selectedVariants starts out empty.
        if (variantsTree != null) {
            this.variantsContent.addChild(variantsTree);
            this.registerPropertyData(variantsTree);
        }

        // Initialize selected variants
        @SuppressWarnings("unchecked")
        IListPropertyData<KavKeyObj> selectedVars = model
                .getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData
                        ? (IListPropertyData<KavKeyObj>) model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants)
                        : null;

        // The listener keeps selectedVariants, the table's variant keys and the saved user
        // configuration in line with the model's selected options, then rebuilds the table.
        if (selectedVars != null) {
            // Example: options holding variant keys 4 and 7 give varKeys [4, 7]; both go into
            // selectedVariants and the initialization object, are saved for the user, and
            // createTable reloads. When the options are empty, selectedVariants is cleared but the
            // variant keys, the saved selection and the table are left as they were.
            selectedVars.addPropertyChangeListener(event -> {
                List<IPropertyOption<KavKeyObj>> values = selectedVars.getPropertyOptions();
                selectedVariants.clear();
                if (values != null && !values.isEmpty()) {
                    List<KavKeyObj> selectedKavKeys = values.stream().map(IPropertyOption::getData).collect(Collectors.toList());
                    int[] varKeys = selectedKavKeys.stream().map(KavKeyObj::getKavkeyi).mapToInt(Integer::intValue).toArray();

                    selectedVariants.addAll(selectedKavKeys);

                    articleTableInitializationTO.setVariantKeys(varKeys);

                    // Save selection to current 'moduleUserConfig'.
                    viewVariantsHandler.saveVariantsSelection(userSettingsAccessor, KEY_VIEW_VARIANTS, selectedKavKeys);

                    createTable();
                }
            });
        }

        // The builder is used here only to work out the initial selection from the tree's row data
        // and current value.
        VariantSelectionTreeBuilder variantSelectionTreeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()), cursorFactory, this.masterAccessor);
        if (variantsTree != null) {
            // get selected variants
            Set<KavKeyObj> newSelectedVariants = variantSelectionTreeBuilder.getSelectedVariants(variantsTree.getRowData(), variantsTree.getValue());
            this.selectedVariants.addAll(newSelectedVariants);
        }

        // Overwrites the variant keys that were applied from the user configuration with the
        // tree's actual selection. Example: selected variants with keys 3 and 5 give [3, 5]; with
        // no tree the array is empty.
        this.articleTableInitializationTO.setVariantKeys(this.selectedVariants.stream().mapToInt(KavKeyObj::getKavkeyi).toArray());
        // Articles table
        this.articlesTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
        // The table column fills the space and is added last, after the optional variant panel.
        this.articlesTableContent.setPercentWidth(100);
        this.articlesTableContent.setPercentHeight(100);
        this.articlesContent.addChild(this.articlesTableContent);

        // Create article properties dialog viewModel.
        this.articlePropertyDialogViewModel = new ArticlePropertyDialogViewModel(resourceMgr, this.masterAccessor, this.cursorFactory);

        // Create actions
        this.stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, this.resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));
        this.openInDAMAction = FACTORY.createAction(PimArticleToolbarConfigItem.ACTION_PIM_ART_OPEN_IN_DAM.getId(), PimArticleToolbarConfigItem.ACTION_PIM_ART_OPEN_IN_DAM.getId(),
                resourceMgr.getText(PimArticleToolbarConfigItem.ACTION_PIM_ART_OPEN_IN_DAM.getBlockTextId()));
        this.articlePropertyDialogAction = FACTORY.createAction(ACTION_BUTTON_NEW_ARTICLE_PROPERTIES, ACTION_BUTTON_NEW_ARTICLE_PROPERTIES,
                resourceMgr.getText(ArticlePropertyId.NewArticlePropertyTooltip));
        this.createPriceAction = FACTORY.createAction(PimArticleToolbarConfigItem.ACTION_BUTTON_CREATE_PRICE.getId(), PimArticleToolbarConfigItem.ACTION_BUTTON_CREATE_PRICE.getId(),
                resourceMgr.getText(ActionsResId.CreatePriceAction));
        this.copyArticlesAction = FACTORY.createAction(ACTION_BUTTON_COPY_ARTICLES, ACTION_BUTTON_COPY_ARTICLES, this.resourceMgr.getText(CatalogsResId.CopyArticles));
        this.exportArticlesAction = FACTORY.createAction(EXPORT_ARTICLES_BUTTON, EXPORT_ARTICLES_BUTTON, this.resourceMgr.getText(ExportArticlePropertiesResId.ExportArticlesTooltip));
        this.sortArticleAssetAssignmentsAction = FACTORY.createAction(SORT_ARTICLE_ASSET_ASSIGNMENTS_BUTTON, SORT_ARTICLE_ASSET_ASSIGNMENTS_BUTTON,
                resourceMgr.getText(ActionsResId.SortImageAssignmentsAction_tooltiptext));
        this.toggleVariantsViewAction = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
                ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
                this.resourceMgr.getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId()));

        // Price validity and listings actions exist only when offer management is configured for a
        // master catalog. Otherwise they stay null, and createToolbar and checkActionState skip
        // them.
        if (this.isOfferManagementModuleConfigurationAvailable()) {
            this.showPriceValidityAction = FACTORY.createAction(ACTION_OPEN_PRICE_VALIDITIES_VIEW, ACTION_OPEN_PRICE_VALIDITIES_VIEW,
                    resourceMgr.getText(ActionsResId.ActionOpenPriceValiditiesViewTooltip));
            this.showArticleListingsAction = FACTORY.createAction(ACTION_OPEN_ARTICLE_LISTINGS_VIEW, ACTION_OPEN_ARTICLE_LISTINGS_VIEW,
                    resourceMgr.getText(ActionsResId.ActionOpenArticleListingsViewTooltip));
        }

        // The AI asset generation action is created only while the ASSETS_GEN_AI feature is
        // visible.
        if (this.isAssetsGenerationEnabled()) {
            this.assetsGenerationAction = FACTORY.createAction(PimArticleToolbarConfigItem.BUTTON_GENERATE_ASSETS_WITH_AI.getId(), PimArticleToolbarConfigItem.BUTTON_GENERATE_ASSETS_WITH_AI.getId(),
                    resourceMgr.getText(ActionsResId.GenerateAssetsWithAiTooltip));
        }
        this.createDirectLinkAction = FACTORY.createAction(PimArticleToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(), PimArticleToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId(), resourceMgr.getText(ActionsResId.CreateDirectLinkTooltip));
        // Unlike the other actions, this one is created with ACTION_ACTIVATE_ARTICLE as an extra
        // first argument ahead of the toolbar item id.
        this.activateArticleAction = FACTORY.createAction(ACTION_ACTIVATE_ARTICLE, PimArticleToolbarConfigItem.BUTTON_ACTIVATE_ARTICLE.getId(), PimArticleToolbarConfigItem.BUTTON_ACTIVATE_ARTICLE.getId(), resourceMgr.getText(ActionsResId.ActivateArticleAction_tooltiptext));

        // Must run after every action above exists, because it attaches listeners, sets initial
        // enabled states and adds the actions to the toolbar.
        this.createToolbar();

        // The assembled content box becomes the view's content. The toggle listener later replaces
        // it with a rebuilt box.
        this.getContentAreaLayout().addChild(this.articlesContent);

        // Check the action state explicitly
        if (this.mayCheckActionState()) {
            // Sets the initial enabled state of the actions, unless action checks are currently
            // suppressed.
            checkActionState();
        }
    }

    /**
     * The table is filled only once construction and the superclass post-creation steps are done.
     * createTable reads the dataProvider and the initialization object prepared in the
     * constructor.
     */
    @Override
    public void postCreationAction(boolean noNextPostCreationCall) {
        super.postCreationAction(noNextPostCreationCall);

        createTable();
    }

    /**
     * Rebuilding after a save shows the stored changes. createTable keeps the current selection
     * because it reads masterData before replacing the table.
     */
    @Override
    protected void afterSave(List<String> adaptedSaveResult) {
        super.afterSave(adaptedSaveResult);
        createTable();
    }

    /**
     * Adds the action sets in a fixed order: navigation (only with a step-back function), search,
     * copy and file, then the article actions, and last the view set with the variant toggle.
     */
    private void createToolbar() {
        // create and add navigation group
        createStepBackActionSet();

        // create and add search group
        createSearchActionGroup();

        // create and add copy paste action group
        createCopyCopyActionSet();

        //create and add file group
        createFileActionSet();

        final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_PROPERTIES_OPTIONS, this.resourceMgr.getText(PreLayoutViewResId.ActionSetView));

        this.articlePropertyDialogAction.addListener(e -> showArticlesPropertiesDialog());
        viewActionSet.addAction(this.articlePropertyDialogAction);

        // These optional actions start disabled; checkActionState enables them once the selection
        // or the editing model allows it.
        if (this.openInDAMAction != null) {
            this.openInDAMAction.setEnabled(false);
            this.openInDAMAction.addListener(e -> this.openAssetsInDAM());
            viewActionSet.addAction(this.openInDAMAction);
        }
        this.createPriceAction.addListener(e -> this.createPriceActionClicked());
        viewActionSet.addAction(this.createPriceAction);

        createToolbarButtonExportArticlesAction(viewActionSet);

        createToolbarButtonForCopyArticlesAction(viewActionSet);

        this.sortArticleAssetAssignmentsAction.addListener(e -> this.showSortAssetAssignmentsDialog());
        viewActionSet.addAction(this.sortArticleAssetAssignmentsAction);

        if (this.showPriceValidityAction != null) {
            this.showPriceValidityAction.addListener(this::showPriceValiditiesViewClicked);
            viewActionSet.addAction(this.showPriceValidityAction);
        }
        if (this.showArticleListingsAction != null) {
            this.showArticleListingsAction.addListener(this::showArticleListingsViewClicked);
            viewActionSet.addAction(this.showArticleListingsAction);
        }

        if (this.assetsGenerationAction != null) {
            this.assetsGenerationAction.setEnabled(false);
            this.assetsGenerationAction.addListener(event -> this.showGenerateAssetsWithAiDialog());
            viewActionSet.addAction(this.assetsGenerationAction);
        }

        if (this.createDirectLinkAction != null) {
            this.createDirectLinkAction.setEnabled(false);
            this.createDirectLinkAction.addListener(event -> createDirectLink());
            viewActionSet.addAction(this.createDirectLinkAction);
        }

        if (activateArticleAction != null) {
            activateArticleAction.setEnabled(false);
            activateArticleAction.addListener(event -> activateArticles());
            viewActionSet.addAction(activateArticleAction);
        }

        this.addToToolbar(viewActionSet);

        // create and add view action-set
        PropertiesGroupActionSet viewActionSet2 = new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS, this.resourceMgr.getText(PreLayoutViewResId.ActionSetView));

        //Filter variants
        this.toggleVariantsViewAction.setSelected(getLastVariantsFilterEnable());
        // Toggling flips the stored flag and rebuilds the outer box, because its type depends on
        // the flag. The existing panel and table boxes are re-added, so the variant selection and
        // table contents survive. Example: flag true becomes false, so a plain horizontal box with
        // only the table column replaces the divided box.
        this.toggleVariantsViewAction.addListener(e -> {
            saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());
            createArticlesContent();

            if (this.getLastVariantsFilterEnable()) {
                this.variantsContent.setWidth(300);
                this.articlesContent.addChild(this.variantsContent);
            }
            this.articlesContent.addChild(this.articlesTableContent);
            this.getContentAreaLayout().addChild(this.articlesContent);
        });
        viewActionSet2.addAction(this.toggleVariantsViewAction);

        this.addToToolbar(viewActionSet2);
    }

    /**
     * The selected keys are resolved before the task starts. The task runs inside a progress
     * dialog, and a ComoException from activation is only logged.
     */
    private void activateArticles() {
        List<String> selectedValues = this.getMasterSelection();
        List<ArtKeyObj> selectedArticleKeys = toArtKeyList(selectedValues);
        Runnable task = () -> {
            try {
                editArticleDataProvider.activateArticleVariants(selectedArticleKeys);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        };
        String message = resourceMgr.getText(OperationsResId.ActivateArticlesTask);
        simpleDialog.showProgressDialog("", message, null, task);
    }

    /**
     * The navigation set is added only when a step-back function exists. Both listener variants
     * first write the editing model's configuration under the "EDIT" detail id before leaving the
     * view.
     */
    private void createStepBackActionSet() {
        final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, this.resourceMgr.getText(PreLayoutViewResId.ActionSetView));

        if (this.stepBackFunction != null) {

            // With more than one option menu id the back button becomes a menu. The chosen
            // option's object id selects which remote action to call; an unknown id calls nothing.
            if (this.stepBackFunction.isOptionMenu() && this.stepBackFunction.getAllOptionMenuIds().size() > 1) {
                this.stepBackAction.setAdditionalOptions(this.stepBackFunction.getOptions());
                this.stepBackAction.addListener(evt -> {
                    configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId("EDIT"), editArticleModel);
                    if (evt != null && evt.getAdditionalOption() != null) {
                        IRemoteAction cmd = this.stepBackFunction.getAction(evt.getAdditionalOption().getObjectId());
                        if (cmd != null) {
                            cmd.call();
                        }
                    }
                });
            } else {
                this.stepBackAction.addListener(evt -> {
                    configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId("EDIT"), editArticleModel);
                    stepBackFunction.call();
                });
            }

            viewActionSet.addAction(this.stepBackAction);

            this.addToToolbar(viewActionSet);
        }
    }

    /**
     * The target view receives the article keys of the current table selection.
     */
    private void showPriceValiditiesViewClicked(final PropertiesGroupActionEvent event) {
        AbstractNavigationHelper appRouter = getNavigationHelper();
        List<ArtKeyObj> articleKeys = toArtKeyList(this.tableData.getValue());
        appRouter.switchContentView(ProjectViewNamespaces.VIEW_ID_PRICE_VALIDITY.getValue(), articleKeys);
    }

    private void showArticleListingsViewClicked(final PropertiesGroupActionEvent event) {
        AbstractNavigationHelper appRouter = getNavigationHelper();
        List<ArtKeyObj> articleKeys = toArtKeyList(this.tableData.getValue());
        appRouter.switchContentView(ProjectViewNamespaces.VIEW_ID_ARTICLE_LISTINGS.getValue(), articleKeys);
    }

    /**
     * The menu always starts with the standard Excel option, followed by one entry per labelled
     * export. Example: tags ["A", "x@s1", "B", "y@s2"] give servers ["x@s1", "y@s2"] and labels
     * ["A", "B"], producing options ("A" → "x@s1") and ("B" → "y@s2").
     */
    protected void createToolbarButtonExportArticlesAction(PropertiesGroupActionSet viewActionSet) {
        this.exportArticlesConfigurations.addAll(this.dataProvider.getArticleExportActionTags());

        List<IMenuOption> exportArticlesActionOptions = new ArrayList<>(List.of(MenuOption.createMenuOption(this.resourceMgr.getText(
                ExportArticlePropertiesResId.ExportArticlesFirstMenuOption), EXPORT_ARTICLES_MENU_OPTION)));

        List<String> transferServers = new ArrayList<>();
        if (!this.exportArticlesConfigurations.isEmpty()) {
            transferServers.addAll(this.exportArticlesConfigurations.stream().filter(name -> name.contains("@")).toList());

            List<String> articleExportActionNames = this.exportArticlesConfigurations.stream().filter(name -> !name.contains("@")).toList();

            for (int i = 0; i < articleExportActionNames.size(); i++) {
                exportArticlesActionOptions.add(MenuOption.createMenuOption(articleExportActionNames.get(i), transferServers.get(i)));
            }
        }

        this.exportArticlesAction.setAdditionalOptions(exportArticlesActionOptions);

        // The standard option opens the property choice dialog for the whole table. Any other
        // option's object id is a transfer server id, which is passed to the exporter together
        // with the current selection.
        this.exportArticlesAction.addListener(e -> {
            if (e.getAdditionalOption().getObjectId().equals(EXPORT_ARTICLES_MENU_OPTION)) {
                // in case of standard export to excel and properties the user can choose which of them to export
                this.showArticlesExportDialog(this.basicDataLoader, this.simpleDialog);
                return;
            }

            List<ArtKeyObj> artKeys = toArtKeyList(this.getCurrentArticleSelection());
            if (!this.exportArticlesConfigurations.isEmpty()) {
                ArticleTransferJobExcelStandardExporter exporter = new ArticleTransferJobExcelStandardExporter(this.cursorFactory, this.dataProvider, this.simpleDialog, this.resourceMgr,
                        this.masterAccessor);
                exporter.export(e.getAdditionalOption().getObjectId(), artKeys);
            }
        });

        viewActionSet.addAction(this.exportArticlesAction);
    }

    /**
     * Both menu entries open the same dialog over the current selection. The flag tells it whether
     * to copy into variants, and an option with any other id does nothing.
     */
    private void createToolbarButtonForCopyArticlesAction(PropertiesGroupActionSet viewActionSet) {

        List<IMenuOption> options = new ArrayList<>();
        options.add(MenuOption.createMenuOption(this.resourceMgr.getText(CatalogsResId.CopyArticles), PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYCOPY));
        options.add(MenuOption.createMenuOption(this.resourceMgr.getText(ActionsResId.CopyArticleVarAction_text), PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYPASTE));

        this.copyArticlesAction.setAdditionalOptions(options);
        this.copyArticlesAction.addListener(e -> {
            CopyArticlesDialog dialog = new CopyArticlesDialog(this.toArtKeyList(this.getCurrentArticleSelection()), this, this.masterAccessor);
            if (e.getAdditionalOption().getObjectId().equals(COPY_ART_MENU_OPTION)) {
                dialog.showCopyArticlesDialog(false);
                return;
            }

            if (e.getAdditionalOption().getObjectId().equals(COPY_ART_INTO_VARIANTS_MENU_OPTION)) {
                dialog.showCopyArticlesDialog(true);
                return;
            }
        });

        viewActionSet.addAction(this.copyArticlesAction);
    }

    /**
     * Uses the first selected key as the article and the second number of each selected key as a
     * KavKeyObj. Example: rows "12,3" and "12,5" give article (12,3) and variants [3, 5].
     * checkActionState enables this action only when a selection with positive second numbers
     * exists.
     */
    private void createPriceActionClicked() {
        List<ArtKeyObj> selectedArtKeys = this.toArtKeyList(this.getMasterSelection());
        ArtKeyObj artKey = selectedArtKeys.get(0);
        this.editArticleModel.invokePriceEditorForCreation(artKey, selectedArtKeys.stream().map(artKav -> new KavKeyObj(artKav.getArtkavkeyi())).toArray(KavKeyObj[]::new));
    }

    /**
     * Does nothing without an editing model. The dialog reloads the model's asset assignments
     * through the callback, and a ComoException is rethrown as a runtime exception.
     */
    private void showSortAssetAssignmentsDialog() {
        try {
            if (this.editArticleModel != null) {
                SortArticleAssetAssignmentsDialog sortArticleAssetAssignmentsDialog = new SortArticleAssetAssignmentsDialog(cursorFactory, masterAccessor, editArticleModel);
                sortArticleAssetAssignmentsDialog.showSortDialog(null, editArticleModel::reloadAssetAssignents);
            }
        } catch (ComoException e) {
            logAndThrowRTException("Cannot sort article asset assignments!", e);
        }
    }

    /**
     * Links only the first selected article. checkActionState enables the button only when exactly
     * one row is selected.
     */
    private void createDirectLink() {
        List<ArtKeyObj> artKeys = toArtKeyList(this.getMasterSelection());

        if (artKeys.isEmpty()) {
            return;
        }

        this.navigationHelper.copyToClipboard(DirectLinkHelper.createDirectLinkToArticleInPim(catalogTypeKey, catalogKey, artKeys.get(0)),
                resourceMgr.getText(ActionsResId.DirectLinkCopiedToClipboardMessage));
    }

    /**
     * Selected keys are grouped by their first number and assets are loaded once per group.
     * Example: (12,3), (12,5) and (40,1) give two groups; entry 12 holds the assets loaded for
     * both of its keys, and entry 40 those of its single key. Any load failure aborts with a
     * runtime exception, and closing the dialog rebuilds the table.
     */
    private void showGenerateAssetsWithAiDialog() {
        List<ArtKeyObj> artKeys = toArtKeyList(this.getMasterSelection());

        if (artKeys.isEmpty()) {
            return;
        }

        Map<Integer, List<MediaTO>> assignedAssetsMap = new HashMap<>();
        Map<Integer, List<ArtKeyObj>> groupedByArtkeyi = artKeys.stream().collect(Collectors.groupingBy(ArtKeyObj::getArtkeyi));

        try {
            for (Map.Entry<Integer, List<ArtKeyObj>> entry : groupedByArtkeyi.entrySet()) {
                int artkeyi = entry.getKey();
                List<ArtKeyObj> tempArtKeys = entry.getValue();

                List<ArtData> artDatas = this.dataProvider.load(tempArtKeys);
                List<MediaTO> assignedAssets = this.editArticleDataProvider.getAssetAssignments(artDatas, this.user, this.restServiceUrl, true);

                assignedAssetsMap.put(artkeyi, assignedAssets);
            }
        } catch (ComoException e) {
            throw new ComoRuntimeException("Error on loading assigned assets for selected articles", e);
        }

        AssetsGenerationDialog dialog = new AssetsGenerationDialog(cursorFactory, masterAccessor, userSettingsAccessor, locale, artKeys, assignedAssetsMap);
        dialog.showDialog(this::refreshMasterData);
    }

    /**
     * Nothing happens without a master data value. In NEW mode with an editing model no keys are
     * passed, and the article type comes from the type popup if it is one. Otherwise the master
     * data value supplies the keys.
     */
    private void showArticlesPropertiesDialog() {
        if (this.getMasterData().getValue() != null) {
            AtyKeyObj newArticleTypeKey = null;
            List<ArtKeyObj> artKeys;

            // Create dialog with all necessary data with the selected 'artKeys' and article type.
            if (StandardModuleView.Mode.NEW.equals(this.getDetailsModelMode()) && this.editArticleModel != null) {
                artKeys = Collections.emptyList();
                if (this.editArticleModel.getPropertyData(EditArticlePropertyId.ID_TYPE) instanceof IPopupPropertyData) {
                    IPopupPropertyData<AtyKeyObj> artTypePD = (IPopupPropertyData<AtyKeyObj>) this.editArticleModel.getPropertyData(EditArticlePropertyId.ID_TYPE);
                    newArticleTypeKey = artTypePD.getValue();
                }
            } else {
                artKeys = this.toArtKeyList(this.getMasterData().getValue());
            }

            PropertiesGroup artPropertiesGroup = this.articlePropertyDialogViewModel.createArticlePropertyDialogContent(this.catalogTypeKey, artKeys, this.editArticleModel, newArticleTypeKey);

            // Only OK saves the dialog's selection; a save failure is logged and rethrown as a
            // runtime exception.
            IPopupWindowView<?> popup = this.simpleDialog.showCustomDialog(this.resourceMgr.getText(DialogResId.Lago), artPropertiesGroup, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), btn -> {
                if (IPEDialog.ButtonId.OK.equals(btn)) {
                    try {
                        this.articlePropertyDialogViewModel.saveChanges(null, null);
                    } catch (ComoException e) {
                        DefaultPEModel.logAndThrowRTException("Error on saving article property selection dialog", e);
                    }
                }
            });

            // OK is enabled only while at least one entry is selected. Calling the listener with 0
            // disables OK until the user picks something.
            IntFunction<Void> changeListener = (int value) -> {
                popup.setEnabled(IPEDialog.ButtonId.OK, value > 0);
                return null;
            };

            this.articlePropertyDialogViewModel.setSelectionCountChangedListener(changeListener);
            changeListener.apply(0);
        }
    }

    /**
     * Opens the assigned assets in DAM.
     */
    private void openAssetsInDAM() {
        // Navigates only when the editing model has at least one assigned asset and a navigation
        // helper exists. The DAM URL carries a link back to the PIM base URL of this catalog type,
        // and any exception is logged and rethrown as a runtime exception.
        if (this.openInDAMAction != null && this.editArticleModel != null) {
            try {
                List<MediaTO> assets = this.editArticleModel.getAssetAssignments();
                if (assets != null && !assets.isEmpty() && this.navigationHelper != null) {
                    List<BldKeyObj> assetKeys = assets.stream().map(asset -> new BldKeyObj(asset.getKey())).toList();

                    String urlBack = WebModuleURLTools.buildPIMBaseUrl(null, null, null, this.catalogTypeKey);
                    String urlTo = WebModuleURLTools.buildDAMAssetUrl(null, null, null, this.catalogTypeKey, assetKeys, new WebModuleUrl("PIM", urlBack));

                    this.navigationHelper.navigateInternal("DAM", urlTo);
                }
            } catch (Exception e) {
                logAndThrowRTException(getSimpleName(this) + " - Cannot open assets in DAM!", e);
            }
        }
    }

    /**
     * Shows a dialog with export properties checkBox to select the properties to be exported. The user selects the properties and confirms. The results will be written to a excel file.
     *
     * @param basicDataLoader the data loader
     * @param simpleDialog    the dialog
     */
    protected void showArticlesExportDialog(IBasicDataLoader<StructuredDataTO> basicDataLoader, AbstractSimpleDialog simpleDialog) {
        // Returns silently before the first createTable, when no loader exists yet. Every checkbox
        // starts as true, and the user field boxes sit in a group nested under the
        // export-userfields box.
        if (basicDataLoader == null) {
            return;
        }
        PropertiesGroup group = createLayoutGroup("ArticlesExportDialogGroup");

        // add label
        ILabelPropertyData dialogHint = FACTORY.createLabelData(DefaultPropertyId.valueOf(ExportArticlePropertiesResId.DialogHint.name()),
                resourceMgr.getText(ExportArticlePropertiesResId.DialogHint));
        group.addPropertyData(dialogHint);

        // add export options
        ITypedPropertyData<Boolean> exportProperties = createBooleanData(ExportArticlePropertiesResId.ExportProperties);
        group.addPropertyData(exportProperties);

        PropertiesGroup groupUP = createLayoutGroup("ExportUserfieldsGroup");
        group.addGroup(groupUP);
        ITypedPropertyData<Boolean> exportUserfields = createBooleanData(ExportArticlePropertiesResId.ExportUserfields);
        groupUP.addPropertyData(exportUserfields);

        PropertiesGroup groupUF = createLayoutGroup("ExportUserfieldsGroup1_5");
        groupUP.addGroup(groupUF);
        ITypedPropertyData<Boolean> userfield1 = createBooleanData(ExportArticlePropertiesResId.Userfield1);
        groupUF.addPropertyData(userfield1);
        ITypedPropertyData<Boolean> userfield2 = createBooleanData(ExportArticlePropertiesResId.Userfield2);
        groupUF.addPropertyData(userfield2);
        ITypedPropertyData<Boolean> userfield3 = createBooleanData(ExportArticlePropertiesResId.Userfield3);
        groupUF.addPropertyData(userfield3);
        ITypedPropertyData<Boolean> userfield4 = createBooleanData(ExportArticlePropertiesResId.Userfield4);
        groupUF.addPropertyData(userfield4);
        ITypedPropertyData<Boolean> userfield5 = createBooleanData(ExportArticlePropertiesResId.Userfield5);
        groupUF.addPropertyData(userfield5);

        // Unchecking export properties makes the user-field checkboxes and all five field boxes
        // read-only. Checking it makes them editable again, even if export user fields is off.
        exportProperties.addFrameworkPropertyChangeListener(event -> {
            boolean readOnly = !exportProperties.getValue();
            exportUserfields.setReadOnly(readOnly);
            userfield1.setReadOnly(readOnly);
            userfield2.setReadOnly(readOnly);
            userfield3.setReadOnly(readOnly);
            userfield4.setReadOnly(readOnly);
            userfield5.setReadOnly(readOnly);
        });

        // Example: properties on and user fields off make the five field boxes read-only; both on
        // make them editable.
        exportUserfields.addFrameworkPropertyChangeListener(event -> {
            boolean readOnly = !exportProperties.getValue() || !exportUserfields.getValue();
            userfield1.setReadOnly(readOnly);
            userfield2.setReadOnly(readOnly);
            userfield3.setReadOnly(readOnly);
            userfield4.setReadOnly(readOnly);
            userfield5.setReadOnly(readOnly);
        });

        // YES exports every article the table loads, not only the selected rows. An empty result
        // shows a warning instead of starting the task.
        simpleDialog.showCustomDialog(getResourceMgr().getText(ExportArticlePropertiesResId.ExportProperties), group, AbstractSimpleDialog.YES_NO, type -> {
            if (IPEDialog.ButtonId.YES.equals(type)) {
                List<String> articleKeys = this.loadArticleKeysForExport();

                if (articleKeys.isEmpty()) {
                    // If no articles are found show an info and return.
                    this.showNoArticlesWarning();
                } else {
                    // If articles are loaded, show the 'ProgressDialog' and start the export.
                    ProgressViewMonitor progressMonitor = new ProgressViewMonitor();
                    // The monitor is created before the task and linked to the progress view once
                    // the dialog has been shown.
                    Runnable task = this.createExportTask(articleKeys, exportProperties, exportUserfields, userfield1, userfield2, userfield3, userfield4, userfield5, progressMonitor);
                    IPopupProgressWindowView progressView = this.simpleDialog.showProgressDialog(resourceMgr.getText(ExportArticlePropertiesResId.ExportProperties),
                            resourceMgr.getText(ExportArticlePropertiesResId.TaskName), IPopupView::close, task);
                    progressMonitor.setProgressView(progressView);
                }
            }
        }, this.configurationAccessor);
    }

    /**
     * Creates the 'Runnable' for the export.
     */
    private Runnable createExportTask(List<String> articleKeys, IPropertyData<Boolean> exportProperties, IPropertyData<Boolean> exportUserfields, IPropertyData<Boolean> userfield1,
            IPropertyData<Boolean> userfield2, IPropertyData<Boolean> userfield3, IPropertyData<Boolean> userfield4, IPropertyData<Boolean> userfield5, ICMProgressMonitor progressMonitor) {
        // Example: catalog key 5 and article type key 9 give a name like "ArtExport_cat_5_aty_9_"
        // plus the database's current date formatted for a file name, plus ".xlsx". The download
        // link joins the public URL and the name with "/", while the file path uses the platform
        // separator.
        return () -> {
            List<ArtKeyObj> artKeys = this.toArtKeyList(articleKeys);

            // Create a file with the following prefix.
            try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
                String fileName = "ArtExport_cat_" + this.articleTableInitializationTO.getCatalogKey() + "_aty_" + this.articleTableInitializationTO.getAtyKey() + "_"
                        + CMDate.formatDateTimeForFile(sqlAccess.getCurrentDate(), true) + ".xlsx";
                this.exportArticlesToFile(artKeys, fileName, exportProperties, exportUserfields, userfield1, userfield2, userfield3, userfield4, userfield5, progressMonitor);
                openLink(getFilePath(this.publicTempDirectoryUrl, fileName, "/"));
            } catch (ComoException | IOException e) {
                logAndThrowRTException("Cannot export articles!", e);
            }
        };
    }

    private void exportArticlesToFile(List<ArtKeyObj> artKeys, String fileName, IPropertyData<Boolean> exportProperties, IPropertyData<Boolean> exportUserfields, IPropertyData<Boolean> userfield1,
            IPropertyData<Boolean> userfield2, IPropertyData<Boolean> userfield3, IPropertyData<Boolean> userfield4, IPropertyData<Boolean> userfield5, ICMProgressMonitor progressMonitor)
            throws IOException, ComoException {
        // Prepare the public temp directory
        File file = this.createFileWithDirectories(this.publicTempDirectoryPath, fileName);

        // Export the article data to the prepared file.
        ArticleExcelExport articleExcelExport = new ArticleExcelExport();
        // Each user field is exported only when export properties, export user fields and its own
        // box are all true. Example: properties true and user fields false turn all five field
        // flags false, whatever their own boxes say.
        Boolean exportProp = exportProperties.getValue();
        Boolean exportUserFields = exportUserfields.getValue();
        // Both the output stream and the cursor are closed when the export returns or throws.
        try (FileOutputStream fos = new FileOutputStream(file);
                SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            articleExcelExport.doExport(sqlAcc, locale, artKeys, exportProp, exportProp && exportUserFields && userfield1.getValue(),
                    exportProp && exportUserFields && userfield2.getValue(), exportProp && exportUserFields && userfield3.getValue(),
                    exportProp && exportUserFields && userfield4.getValue(), exportProp && exportUserFields && userfield5.getValue(), fos, progressMonitor);
        }
    }

    /**
     * Creates directories and the file and returns a 'File' object.
     *
     * @return The created file.
     * @throws IOException if the file cannot be created
     */
    private File createFileWithDirectories(String directoryPath, String fileName) throws IOException {
        // The result of mkdirs is not checked. createNewFile returns false when the file already
        // exists, which becomes an IOException, so a second export producing the same name fails.
        File file = new File(getFilePath(directoryPath, fileName, File.separator));
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.createNewFile()) {
            throw new IOException("Failed to create the file: " + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Loads the keys of all articles of the table.
     *
     * @return A 'List' with the article keys.
     */
    private List<String> loadArticleKeysForExport() {
        // Preloads every row, sorted by the loader's initial sort column, and returns each row's
        // real key. The result depends on the table having been created.
        Iterator<StructuredDataTO> iterator = this.articleDataLoader.preloadRowDatas(this.basicDataLoader.getInitialSorting().columnId, true);
        List<StructuredDataTO> structuredDatas = new ArrayList<>();

        iterator.forEachRemaining(structuredDatas::add);
        return structuredDatas.stream().map(StructuredDataTO::getRealKey).toList();
    }

    private void showNoArticlesWarning() {
        String warning = this.resourceMgr.getText(ViewsResId.Warning);
        String message = this.resourceMgr.getText(ArticleListResId.ArticlesListEmpty);
        this.simpleDialog.showMessage(warning, message, null);
    }

    /**
     * Creates a group for layout purpose.
     */
    private PropertiesGroup createLayoutGroup(String id) {
        // Helper for the export dialog groups, which lay out their items with spacing between
        // them.
        PropertiesGroup group = PropertiesGroup.createLayoutGroup(id);

        group.setHorizontalVertical(true);
        group.setUseSpacingBetweenItems(true);
        return group;
    }

    /**
     * Creates a boolean property data.
     */
    private ITypedPropertyData<Boolean> createBooleanData(ExportArticlePropertiesResId exportPropertiesResId) {
        // The property id is the enum constant's name and the label is its resource text. Every
        // box created here starts checked.
        ITypedPropertyData<Boolean> propertyData = FACTORY.createBooleanData(DefaultPropertyId.valueOf(exportPropertiesResId.name()));
        propertyData.setDefaultName(resourceMgr.getText(exportPropertiesResId));
        propertyData.setValue(true);
        return propertyData;
    }

    /**
     * A safe method to merge a 'parent' and 'child' directory path. Keeps in mind that the 'parent' can contain a '/' at the end.
     *
     * @param parent    The parent path.
     * @param fileName  The missing child.
     * @param separator The file separator.
     * @return The full file path.
     */
    private static String getFilePath(String parent, String fileName, String separator) {
        // Example: "/pub/" and "a.xlsx" give "/pub/a.xlsx"; "/pub" gives the same result because
        // the separator is added only when it is missing.
        return parent.endsWith(separator) ? parent + fileName : parent + separator + fileName;
    }

    /**
     * Refreshes the overview table.
     */
    @Override
    protected void refreshMasterData() {
        this.createTable();
    }

    /**
     * Runs after the superclass check and recomputes every action's enabled flag from the
     * selection, the dirty and valid state, and the rights.
     */
    @Override
    protected void checkActionState() {
        // don't change the state if it's not allowed
        if (!this.mayCheckActionState()) {
            return;
        }

        super.checkActionState();

        // Changes count as dirty whether they are in this view or in the details model.
        boolean dirty = this.isDirty() || (this.detailsModel != null) && this.detailsModel.isDirty();
        boolean valid = this.isDetailsModelValid();
        boolean isNameNotEmpty = this.editArticleModel != null && !this.editArticleModel.isArticleNameEmpty();

        // set buttons state
        List<String> masterSelection = this.getMasterSelection();

        List<BldKeyObj> selectedAssetAssignments = new ArrayList<>();
        List<AflKeyObj> selectedArtProperties = new ArrayList<>();
        if (this.editArticleModel != null) {
            selectedAssetAssignments = this.editArticleModel.getSelectedAssetAssignments();
            selectedArtProperties = this.editArticleModel.getSelectedArticleProperties();
        }

        // Only keys with a positive second number go to the edit rights check, and mayEdit is
        // false for an empty selection. Example: rows "12,0" and "12,3" check only (12,3).
        ArtKeyObj[] selectedArtKeys = toArtKeyList(masterSelection).stream().filter(artKey -> artKey.getArtkavkeyi() > 0).toArray(ArtKeyObj[]::new);
        boolean mayEdit = !masterSelection.isEmpty() && this.masterAccessor.getRightsChecker().createArticleRightsChecker().mayEdit(selectedArtKeys);

        // check the standard module view actions-states
        this.setFileActionEnable(StandardModuleViewAction.NEW, !dirty && valid);
        this.setFileActionEnable(StandardModuleViewAction.SAVE, dirty && valid && isNameNotEmpty);
        this.setFileActionEnable(StandardModuleViewAction.RESET, dirty || !valid);
        this.setFileActionEnable(StandardModuleViewAction.REFRESH, !dirty);
        // DELETE is enabled if any of the three things delete can remove is selected: rows, asset
        // assignments or article properties.
        this.setFileActionEnable(StandardModuleViewAction.DELETE, !masterSelection.isEmpty() || !selectedAssetAssignments.isEmpty() || !selectedArtProperties.isEmpty());

        if (this.copyArticlesAction != null) {
            this.copyArticlesAction.setEnabled(!masterSelection.isEmpty() && mayEdit);
        }

        if (this.articlePropertyDialogAction != null) {
            this.articlePropertyDialogAction.setEnabled(mayEdit && !masterSelection.isEmpty());
        }

        // Creating a price needs all selected keys to share one first number, create-price rights
        // on the collected variants, and an editing model with no unsaved new price. Example:
        // (12,3) and (12,5) check variants {3, 5}; (12,3) and (40,1) are refused at once.
        if (this.createPriceAction != null) {
            boolean mayCreatePrice = false;
            if (selectedArtKeys.length > 0) {
                int artkeyi = selectedArtKeys[0].getArtkeyi();
                HashSet<KavKeyObj> variants = new HashSet<>();

                mayCreatePrice = Arrays.stream(selectedArtKeys).noneMatch(a -> a.getArtkeyi() != artkeyi);
                for (ArtKeyObj selectedArtKey : selectedArtKeys) {
                    if (selectedArtKey.getArtkavkeyi() != 0) {
                        variants.add(new KavKeyObj(selectedArtKey.getArtkavkeyi()));
                    } else {
                        variants.addAll(this.selectedVariants);
                    }
                }

                mayCreatePrice = mayCreatePrice && masterAccessor != null
                        && this.masterAccessor.getRightsChecker().createPriceRightsChecker().mayCreatePrice(variants.toArray(KavKeyObj[]::new), true);

                mayCreatePrice = mayCreatePrice && editArticleModel != null && !this.editArticleModel.hasNewUnsavedPrice();
            }
            this.createPriceAction.setEnabled(mayCreatePrice);
        }
        // Sorting needs edit rights, at least one asset assignment, and editing-model keys that
        // all share one first number.
        if (this.sortArticleAssetAssignmentsAction != null) {
            List<ArtKeyObj> artKeys = this.editArticleModel != null ? this.editArticleModel.getArticleKeys() : new ArrayList<>();
            this.sortArticleAssetAssignmentsAction.setEnabled(mayEdit && this.editArticleModel != null && this.editArticleModel.getAssetAssignments() != null
                    && !this.editArticleModel.getAssetAssignments().isEmpty() && this.isSameArticleInVariants(artKeys));
        }
        // Export is enabled only after the table exists and while a row is selected.
        if (this.tableData != null) {
            this.exportArticlesAction.setEnabled(!masterSelection.isEmpty());
        }
        if (this.openInDAMAction != null && this.editArticleModel != null) {
            List<MediaTO> assets = this.editArticleModel.getAssetAssignments();
            this.openInDAMAction.setEnabled(assets != null && !assets.isEmpty());
        } else if (this.openInDAMAction != null) {
            this.openInDAMAction.setEnabled(false);
        }

        // Price validities and listings share one rule: a non-empty selection and project
        // administration rights.
        boolean buttonEnabled = this.isShowPriceValiditiesOrArticleLinksViewActionEnabled();

        if (this.showPriceValidityAction != null) {
            this.showPriceValidityAction.setEnabled(buttonEnabled);
        }
        if (this.showArticleListingsAction != null) {
            this.showArticleListingsAction.setEnabled(buttonEnabled);
        }

        if (this.assetsGenerationAction != null) {
            // AI generation additionally needs the image import right.
            this.assetsGenerationAction.setEnabled(!masterSelection.isEmpty() && mayEdit && this.masterAccessor.getRightsChecker().createImageRightsChecker().mayImportImage());
        }

        if (this.createDirectLinkAction != null) {
            // Direct links are enabled for exactly one selected row, matching createDirectLink's
            // use of the first key.
            this.createDirectLinkAction.setEnabled(masterSelection.size() == 1);
        }

        if (this.activateArticleAction != null) {
            List<ArtKeyObj> selectedArticleKeys = toArtKeyList(masterSelection);
            boolean mayActivate = !selectedArticleKeys.isEmpty() && mayEdit;
            this.activateArticleAction.setEnabled(mayActivate);
        }
    }

    /**
     * Without a master accessor, as with the minimal constructor, the result is false.
     */
    private boolean isShowPriceValiditiesOrArticleLinksViewActionEnabled() {
        if (this.masterAccessor != null) {
            List<String> masterSelection = this.getMasterSelection();
            RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
            return !masterSelection.isEmpty() && rightsChecker.mayAdministrateProjects();
        }

        return false;
    }

    private boolean isAssetsGenerationEnabled() {
        return LagoFeature.ASSETS_GEN_AI.isVisible();
    }

    /**
     * True only when the central configuration flag LAGO/Modules/OfferManagement is set (default
     * false) and the table's catalog is the master catalog of its catalog type. Example: catalog 7
     * whose type names master catalog 7 passes; a master key of 0 fails. A ComoException is logged
     * and yields false.
     */
    private boolean isOfferManagementModuleConfigurationAvailable() {
        IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();

        try {
            IAccessor ccAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
            boolean configuredValue = ccAccessor.getBooleanValue("LAGO", "Modules", "OfferManagement", false);

            KatKeyObj katKey = new KatKeyObj(this.articleTableInitializationTO.getCatalogKey());
            KatData katData = masterDataAccessor.getCatalog(katKey);
            CatalogType catalogType = masterDataAccessor.getCatalogType(new KtyKeyObj(katData.getKatktykeyi()));
            KtyData ktyData = catalogType.getCatalogTypeData();

            int masterCatalogKey = ktyData.getKtykatkeyi();
            RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();

            rightsChecker.mayAccessCatalogType(this.catalogTypeKey);

            return masterCatalogKey > 0 && masterCatalogKey == this.articleTableInitializationTO.getCatalogKey() && configuredValue;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }

        return false;
    }

    /**
     * Example: (12,3) and (12,5) have one distinct first number, so the result is true. An empty
     * list has zero distinct values, so it gives false, as does null.
     */
    private boolean isSameArticleInVariants(List<ArtKeyObj> artKeys) {
        // Checks that all article keys belong to the same article.
        return artKeys != null && artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().count() == 1;
    }

    /**
     * Example: saving an existing article with unfilled mandatory fields shows the message and
     * returns before the superclass runs, so nothing is saved. COPY stores the selected keys in a
     * session variable and then continues to the superclass.
     */
    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        StandardModuleViewAction action = StandardModuleViewAction.getEnum(actionId);
        if (action != null) {
            switch (action) {
                case SAVE:
                    // On saving an existing object, show a message if some of the mandatory fields are not filled up
                    if (this.editArticleModel != null && !this.editArticleModel.isNewMode()) {
                        String message = this.editArticleModel.getCheckMandatoryPropertiesMessage();
                        if (StringUtils.isNoneBlank(message)) {
                            this.simpleDialog.showMessage(this.getResourceMgr().getText(DialogResId.Lago), message, null);
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        StandardModuleViewEditAction editAction = StandardModuleViewEditAction.getEnum(actionId);

        if (editAction != null) {
            switch (editAction) {
                case COPY:
                    List<String> masterSelection = this.getMasterSelection();
                    List<ArtKeyObj> articleKeys = toArtKeyList(masterSelection);
                    getNavigationHelper().setSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES, articleKeys);
                    break;
                default:
                    break;
            }
        }

        super.handleGroupAction(groupId, actionId, additionalActionId);
    }

    /**
     * Creates and initializes the catalog variant types selection model.
     *
     * @param preselectedVariants the variants to initially select.
     * @param filterVariants      filter variants
     * @return the initialized model
     */
    public IRemotelyAccessedPEModel createCatVarTypesSelectionModel(int[] preselectedVariants, List<KavKeyObj> filterVariants) {
        // An empty preselection is turned into null before the model is built, and the model is
        // initialised before it is returned. A quick search listener is constructed over the
        // model, but its instance is not kept here.
        IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(this.masterAccessor, this.cursorFactory);
        if (preselectedVariants != null && preselectedVariants.length == 0) {
            preselectedVariants = null;
        }
        IRemotelyAccessedPEModel model = new CatVarTypesSelectionModel(provider, this.catalogTypeKey, null, this.catalogKey, preselectedVariants, true,
                given0 -> filterVariants == null || filterVariants.contains(given0));
        model.init();
        new QuickSearchListener(model);

        return model;
    }

    /**
     * Creates and initialize the articles group content box.
     */
    private void createArticlesContent() {
        // The old box is removed from the content area first, so a rebuild never leaves two boxes.
        // A divided box is used while the variant panel is enabled, a plain horizontal box
        // otherwise.
        if (this.articlesContent != null) {
            this.getContentAreaLayout().removeChild(this.articlesContent);
        }

        this.articlesContent = this.getLastVariantsFilterEnable() ? FACTORY_LAYOUT.createHDividedBox(ARTICLES_CONTENT_BOX_ID) : FACTORY_LAYOUT.createHBox(ARTICLES_CONTENT_BOX_ID);
        this.articlesContent.setPercentWidth(100);
        this.articlesContent.setPercentHeight(100);
    }

    /**
     * Creates the article table.
     */
    protected synchronized void createTable() {
        // Synchronized so concurrent rebuilds from listeners and tasks cannot interleave. The
        // current selection is read before the loaders are replaced, so the new table reselects
        // the same rows.
        @SuppressWarnings("unchecked")
        List<String> currentSelection = this.masterData != null ? this.masterData.getValue() : Collections.emptyList();

        // Create article table data providers.
        Pair<ArticleDataLoader, IBasicDataLoader<StructuredDataTO>> dps = this.dataProvider.createBasicDataLoader(this.articleTableInitializationTO, this.extendableSession);
        this.articleDataLoader = dps.getFirst();
        this.basicDataLoader = dps.getSecond();
        this.basicDataLoader.addPreloadDataLoaderListener(numberOfRows -> {
            // A preload of 10000 rows or more shows a warning; the rows still load.
            if (10000 <= numberOfRows) {
                String warning = this.resourceMgr.getText(ViewsResId.Warning);
                String message = this.resourceMgr.getText(ViewsResId.Article_tooManyResults);
                AbstractSimpleDialog.getInstance().showMessage(warning, message);
            }
        });

        this.tableData = FACTORY.createStructuredSelectForDataLoader(this.generateMasterDataPropertyId(), this.resourceMgr.getText(ViewsResId.ViewEmpty), this.basicDataLoader);
        // Each call creates a new table bound to the new loader, clears the column and adds the
        // table back after registering it as master data.
        this.tableData.setOneLevelDeep(true);

        // Remove the old table and add the new one.
        this.articlesTableContent.removeAllChildren();

        this.tableData.setValue(currentSelection);
        this.tableData.setWithSearchField(false);
        this.tableData.setMultiselectionSupported(true);
        this.tableData.setDropAllowed(true);
        this.tableData.addDropListener(new ArticleDropListener(this, this.masterAccessor, this.cursorFactory));
        // register a listener for copy'n'past in the table
        this.tableData.addCopyNPasteListener(new ArticleAssetAssignmentsListener(this.masterAccessor, cursorFactory, simpleDialog, resourceMgr, this));
        this.tableData.setCopyNPasteEnabled(true);

        // Preselected values from the initialization object override the restored selection once,
        // and are then cleared in that object so later rebuilds keep the user's selection.
        if (!this.articleTableInitializationTO.getPrelelectedValues().isEmpty()) {
            this.tableData.setValue(this.articleTableInitializationTO.getPrelelectedValues());
            this.articleTableInitializationTO.setPreselectedValues(null);
        }
        this.setMasterData(this.tableData);

        this.articlesTableContent.addChild(this.tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    /**
     * Checks in order whether article properties are selected, then asset assignments, then rows,
     * and handles only the first that applies. Each branch checks rights first, asks for
     * confirmation and runs the work in a progress dialog. A failure shows its message to the
     * user.
     */
    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        List<ArtKeyObj> articleKeys = toArtKeyList(masterSelection);

        // Delete article properties
        if (this.editArticleModel != null && !this.editArticleModel.getSelectedArticleProperties().isEmpty()) {
            List<AflKeyObj> aflKeys = this.editArticleModel.getSelectedArticleProperties();

            // The editing model exists only after createEditArticleDataProvider has run, so the
            // provider is already available in this branch.
            if (!this.editArticleDataProvider.mayDeleteArticleProperties(aflKeys, false)) {
                this.showNoPermissionWarning();
                return;
            }

            // Check if user try to delete mandatory properties.
            if (this.isMandatoryProperties(aflKeys)) {
                this.simpleDialog.showMessage(this.resourceMgr.getText(ViewsResId.Warning), this.getResourceMgr().getText(TasksResId.CannotDelMandatoryProperties_text));
                return;
            }

            PropertiesGroup group = PropertiesGroup.createLayoutGroup(DELETE_ARTICLE_DIALOG_ID);
            group.setHorizontalVertical(true);
            group.setUseSpacingBetweenItems(true);
            group.addPropertyData(
                    FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteProperty_Confirm.name()), this.getResourceMgr().getText(BooleanDialogResId.DeleteProperty_Confirm)));

            // Deleting in all variants is preselected for properties. The properties are reloaded
            // after the task, whether it succeeded or not.
            ITypedPropertyData<Boolean> delGlobalCB = FACTORY.createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_InAllVariants_label.name()));
            delGlobalCB.setDefaultName(this.resourceMgr.getText(BooleanDialogResId.Delete_InAllVariants_label));
            delGlobalCB.setValue(true);
            group.addPropertyData(delGlobalCB);

            this.simpleDialog.showCustomDialog(this.getResourceMgr().getText(OperationsResId.DeletingPropertiesTask), group, AbstractSimpleDialog.OK_CANCEL, type -> {
                if (IPEDialog.ButtonId.OK.equals(type)) {
                    Runnable deleteAflTask = () -> {
                        try {
                            boolean isGlobal = delGlobalCB.getValue();
                            this.editArticleDataProvider.deleteArticleProperties(aflKeys, isGlobal);
                        } catch (ComoException e) {
                            Logger.APPLICATION.error("Cannot delete article properties!", e);
                            this.simpleDialog.showMessage(this.getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                        }
                        this.editArticleModel.reloadArticleProperties();
                    };
                    this.simpleDialog.showProgressDialog(this.getResourceMgr().getText(OperationsResId.DeletingPropertiesTask), this.getResourceMgr().getText(OperationsResId.DeletePropertiesWillBeDeleted), null,
                            deleteAflTask);
                }
            }, this.configurationAccessor);
        } else if (this.editArticleModel != null && !this.editArticleModel.getSelectedAssetAssignments().isEmpty()) {
            if (!this.masterAccessor.getRightsChecker().createImageRightsChecker().mayEditImageAssignments()) {
                this.showNoPermissionWarning();
                return;
            }

            PropertiesGroup group = PropertiesGroup.createLayoutGroup(DELETE_ARTICLE_DIALOG_ID);
            group.setHorizontalVertical(true);
            group.setUseSpacingBetweenItems(true);
            group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteImageAssignment_Confirm.name()),
                    this.getResourceMgr().getText(BooleanDialogResId.DeleteImageAssignment_Confirm)));

            this.simpleDialog.showCustomDialog(this.getResourceMgr().getText(OperationsResId.DeletingArticlesTask), group, AbstractSimpleDialog.OK_CANCEL, type -> {
                if (IPEDialog.ButtonId.OK.equals(type)) {
                    Runnable deleteElementsTask = () -> {
                        try {
                            // Assignments are removed from every selected article, and the model
                            // reloads them afterwards even when deletion failed.
                            this.editArticleDataProvider.deleteAssetAssignments(articleKeys, this.editArticleModel.getSelectedAssetAssignments());
                        } catch (ComoException e) {
                            Logger.APPLICATION.error("Cannot delete asset assignments!", e);
                            this.simpleDialog.showMessage(this.getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                        }
                        this.editArticleModel.reloadAssetAssignents();
                    };
                    this.simpleDialog.showProgressDialog(this.getResourceMgr().getText(OperationsResId.DeletingArticlesTask),
                            this.getResourceMgr().getText(OperationsResId.DeleteArticlesWillBeDeleted), null, deleteElementsTask);
                }
            }, this.configurationAccessor);
        } else {
            // No editing model may exist in this branch, so the provider is created here if
            // needed.
            this.createEditArticleDataProvider();

            if (!this.editArticleDataProvider.mayDeleteArticles(articleKeys)) {
                this.showNoPermissionWarning();
                return;
            }

            PropertiesGroup group = PropertiesGroup.createLayoutGroup(DELETE_ARTICLE_DIALOG_ID);
            group.setHorizontalVertical(true);
            group.setUseSpacingBetweenItems(true);
            group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteArticle_Confirm.name()),
                    this.getResourceMgr().getText(BooleanDialogResId.DeleteArticle_Confirm)));
            // Both options start unchecked, so by default only the selected variant rows are
            // removed and not permanently.
            ITypedPropertyData<Boolean> inAllVariantsData = FACTORY.createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_InAllVariants_label.name()));
            inAllVariantsData.setValue(false);
            inAllVariantsData.setDefaultName(this.getResourceMgr().getText(BooleanDialogResId.Delete_InAllVariants_label));
            group.addPropertyData(inAllVariantsData);

            ITypedPropertyData<Boolean> permanentlyDeleteData = FACTORY.createBooleanData(DefaultPropertyId.valueOf(BooleanDialogResId.Delete_Permanently.name()));
            permanentlyDeleteData.setValue(false);
            permanentlyDeleteData.setDefaultName(this.getResourceMgr().getText(BooleanDialogResId.Delete_Permanently));
            group.addPropertyData(permanentlyDeleteData);

            this.simpleDialog.showCustomDialog(this.getResourceMgr().getText(OperationsResId.DeletingArticlesTask), group, AbstractSimpleDialog.YES_NO, type -> {
                if (IPEDialog.ButtonId.YES.equals(type)) {
                    Runnable deleteElementsTask = () -> {
                        try {
                            this.editArticleDataProvider.deleteArticles(articleKeys, this.catalogKey, inAllVariantsData.getValue(), permanentlyDeleteData.getValue());
                            // After a permanent delete the selection is cleared, so the rebuilt
                            // table does not try to reselect rows that no longer exist.
                            if (permanentlyDeleteData.getValue()) {
                                this.masterData.setValue(Collections.emptyList());
                            }
                            this.createTable();
                        } catch (ComoException e) {
                            Logger.APPLICATION.error("Cannot delete elements!", e);
                            this.simpleDialog.showMessage(this.getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
                        }
                    };
                    this.simpleDialog.showProgressDialog(this.getResourceMgr().getText(OperationsResId.DeletingArticlesTask), this.getResourceMgr().getText(OperationsResId.DeleteArticlesWillBeDeleted), null,
                            deleteElementsTask);
                }
            }, this.configurationAccessor);
        }
    }

    private boolean isMandatoryProperties(List<AflKeyObj> aflKeys) throws ComoException {
        if (aflKeys == null) {
            return false;
        }
        // Sort the aflKeys by artKey
        aflKeys = aflKeys.stream().sorted(Comparator.comparingInt(AflKeyObj::getAflartkeyi)).toList();
        // Keys are sorted by getAflartkeyi so each article is loaded and its type looked up once
        // for a run of consecutive keys. Example: property keys for articles 5, 5 and 9 load
        // article 5 once. The loop stops at the first mandatory property; sorting a local copy
        // leaves the caller's list as it was.
        boolean foundMandatory = false;
        int lastArtKey = -1;
        ArticleType artType = null;
        ArticleTypeHierarchyAccessor atyHierarchyAccessor = this.masterAccessor.getMasterDataAccessor().getArticleTypes(catalogTypeKey);

        for (int i = 0; !foundMandatory && i < aflKeys.size(); i++) {
            AflKeyObj aflKey = aflKeys.get(i);
            FtyKeyObj ftyKey = new FtyKeyObj(aflKey.getAflftykeyi());

            if (aflKey.getAflartkeyi() != lastArtKey) {
                lastArtKey = aflKey.getAflartkeyi();
                artType = null;
                ArtData artData = (ArtData) this.editArticleDataProvider.load(new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi()));
                if (artData != null) {
                    artType = atyHierarchyAccessor.getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
                }
            }
            if (artType != null) {
                for (FtyKeyObj mandatoryFty : artType.getMandatoryPropKeys()) {
                    if (mandatoryFty.equals(ftyKey)) {
                        foundMandatory = true;
                        break;
                    }
                }
            }
        }

        return foundMandatory;
    }

    /**
     * The new model receives the panel's selected variants and the first selected key, or null
     * when nothing is selected. A ComoException is logged and leads to a null model.
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        try {
            List<ArtKeyObj> artKeys = toArtKeyList(masterSelection);
            this.editArticleModel = new PimArticleModel(this.simpleDialog, this.locale, this.createEditArticleDataProvider(), this.catalogKey, this.selectedVariants.toArray(KavKeyObj[]::new),
                    !artKeys.isEmpty() ? artKeys.get(0) : null, true, this.userSettingsAccessor, this.user, this.restServiceUrl);
            return this.editArticleModel;
        } catch (ComoException e) {
            Logger.APPLICATION.error("Error creating article model", e);

            return null;
        }
    }

    /**
     * Each call replaces the stored editing model, which the toolbar handlers then use.
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(@NonNull List<String> editedMasterObjects) {
        List<ArtKeyObj> artKeys = toArtKeyList(editedMasterObjects);
        editArticleModel = new PimArticleModel(this.simpleDialog, this.locale, this.createEditArticleDataProvider(), artKeys, true, userSettingsAccessor, user, restServiceUrl, restorePriceSelection);
        return editArticleModel;
    }

    /**
     * Created on first use and then reused by every editing model and delete branch.
     */
    public IEditArtDataProvider createEditArticleDataProvider() {
        if (this.editArticleDataProvider == null) {
            this.editArticleDataProvider = new LFCEditArtDataProvider(cursorFactory, new Cache(), masterAccessor, masterAccessor.getLFSClient(), extendableSession, this.dataProvider.getPlaceHolderDataProvider());
        }
        return this.editArticleDataProvider;
    }

    /**
     * Duplicates are dropped in order of first appearance. Compressed rows are expanded via the
     * loader and the selected variants, then only entries of the form digits,digits are kept.
     * Example: ["12,3", "12,3", "x", "7,-1"] give only (12,3). An empty input returns a new
     * mutable list.
     */
    protected List<ArtKeyObj> toArtKeyList(List<String> editedMasterObjects) {
        if ((editedMasterObjects == null) || editedMasterObjects.isEmpty()) {
            return new ArrayList<>();
        }
        LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
        replaceCompressedItemsWithChildren(keys, this.basicDataLoader, this.selectedVariants);

        return keys.stream().map(e -> e.split(",")).filter(
                splits -> (splits.length == 2) && splits[0].chars().allMatch(Character::isDigit) && splits[1].chars().allMatch(Character::isDigit)).map(
                        splits -> new ArtKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]))).toList();
    }

    @Override
    public List<String> getMasterSelection() {
        return super.getMasterSelection();
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        // Action checks are suppressed while the superclass and parent expansion update the
        // selection, then run once at the end. An empty selection also drops the editing model.
        ignoreActionStatusCheck.set(true);
        super.masterSelectionChanged(masterSelection);
        addParentsIds(new LinkedHashSet<String>(masterSelection), this.basicDataLoader, this.selectedVariants, false, true);
        ignoreActionStatusCheck.set(false);

        if ((masterSelection == null) || masterSelection.isEmpty()) {
            this.editArticleModel = null;
        }

        if (this.mayCheckActionState()) {
            checkActionState();
        }
    }

    /**
     * Stores in the current user settings information of the collapsed/expanded state of filter variants.
     *
     * @param value the filter variants enable.
     */
    protected void saveLastVariantsFilterEnable(boolean value) {
        // Persists the panel state; the toggle listener writes the inverse of the current value.
        this.userSettingsAccessor.setValue(KEY_VARIANTS_FILTER_ENABLE, value);
    }

    /**
     * Obtain the value of collapsed/expanded state of variants filter.
     *
     * @return the filter enable state from user settings. If no such entry is found true will be returned (Expanded/Enable).
     */
    protected boolean getLastVariantsFilterEnable() {
        return this.userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true);
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR;
    }

    /**
     * Returns the table's raw selected strings, without the expansion or filtering done by
     * getMasterSelection callers.
     */
    private List<String> getCurrentArticleSelection() {
        return this.masterData.getValue();
    }

    /**
     * Keeps only keys with a positive second number, the same filter checkActionState applies
     * before its rights checks.
     */
    protected List<ArtKeyObj> getSelectedArtKeys() {
        return this.toArtKeyList(this.getMasterSelection()).stream().filter(artKey -> artKey.getArtkavkeyi() > 0).toList();
    }

    /**
     * Sets the variants content box.
     *
     * @param variantsContent the variants content box
     */
    public void setVariantsContent(IFVBox variantsContent) {
        // Replaces the panel reference; later toggles and rebuilds add this box instead of the one
        // built in the constructor.
        this.variantsContent = variantsContent;
    }

}
