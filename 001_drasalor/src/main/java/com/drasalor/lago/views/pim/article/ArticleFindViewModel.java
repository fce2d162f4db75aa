/*
 * Drives the global article search view: the constructor resolves the search folder configuration,
 * builds the article content boxes and the toolbar (back, refresh, export, search folder actions),
 * and the article table itself is built later by createTable, which postCreationAction or
 * refreshMasterData trigger. The articleTableInitializationTO passed in is shared state: its
 * HirKey is changed by the search folder actions, and its search folder config and variant keys
 * are written here. Selected rows arrive as strings of two comma-separated numbers, which
 * toArtKeyList turns into ArtKeyObj values for rights checks, export and editing. Every selection
 * change ends in checkActionState, which recomputes which toolbar actions are enabled.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.PimArticleModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ExportArticlePropertiesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.PimArticleToolbarConfigItem;
import com.drasalor.lago.views.tasks.ShowSearchFolderTask;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * View model for the global article search.
 */
public class ArticleFindViewModel extends ArticleViewModel {

    /**
     * Id of the horizontal box that is added to the content area and holds the table box.
     */
    private static final String ARTICLES_CONTENT_BOX_ID = "ArticlesContentBox";
    /**
     * Id of the vertical box inside the articles box; createTable empties it and adds each newly
     * built table to it.
     */
    private static final String TABLE_CONTENT_BOX_ID = "TableContentBox";
    
    public static final String DELETE_ARTICLE_DIALOG_ID = "DeleteArticles";
    
    public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
    public static final String ACTION_SET_PROPERTIES_OPTIONS = "PropertiesOptionsActionSet";
    public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";
    
    public static final String ACTION_BUTTON_BACK = "backButton";

    public static final String COPY_ART_MENU_OPTION = PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYCOPY.getId();
    public static final String COPY_ART_INTO_VARIANTS_MENU_OPTION = PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_COPYPASTE.getId();
    
    /**
     * Object id of the only additional option given to the export action; the export listener
     * compares the chosen option with it to decide between the export dialog and the transfer
     * exporter.
     */
    public static final String EXPORT_ARTICLES_MENU_OPTION = "exportArticlesMenuOption";
    public static final String EXPORT_ARTICLES_BUTTON_GLOBAL_SEARCH = "downloadXLSXButtonGlobalArtSearch";
    
    public static final String BUTTON_NEW_SEARCHFOLDER_GLOBAL_SEARCH = "BUTTON_NEW_SEARCHFOLDER_GLOBAL_SEARCH";
    public static final String BUTTON_OPEN_SEARCHFOLDER_GLOBAL_SEARCH = "BUTTON_OPEN_SEARCHFOLDER_GLOBAL_SEARCH";
    public static final String BUTTON_COPY_SEARCHFOLDER_GLOBAL_SEARCH = "BUTTON_COPY_SEARCHFOLDER_GLOBAL_SEARCH";
    public static final String BUTTON_DEL_SEARCHFOLDER_GLOBAL_SEARCH = "BUTTON_DEL_SEARCHFOLDER_GLOBAL_SEARCH";
    
    /**
     * Created in the constructor for every instance, but it only gets a listener and a toolbar
     * place when a stepBackFunction is given.
     */
    private final IPropertiesGroupAction stepBackAction;
    /**
     * Not final because createFindArticlesContent builds a new box each time it runs.
     */
    private IFLayoutContainer articlesContent;
    private final IFVBox articlesTableContent;
    
    /**
     * The data provider passed to the constructor, used for the table loaders and the export tags;
     * the inherited dataProvider field is a separate instance built in the constructor.
     */
    protected ArticleViewModelDataProviderLFC articleViewModeldataProvider;
    
    private final IRemoteAction stepBackFunction;

    private IEditArtDataProvider editArticleDataProvider;
    private IMasterAccessor masterAccessor;
    private final ExtendableSession extendableSession;
    private final ArticleTableInitializationTO articleTableInitializationTO;
    
    /**
     * Its selected asset assignments and article properties feed the DELETE state in
     * checkActionState; it is reset to null when the master selection becomes empty, and the back
     * action writes it to the model configuration.
     */
    private PimArticleModel editArticleModel;
    /**
     * Passed to the inherited selection helpers in toArtKeyList and masterSelectionChanged, which
     * receive this list as their variant list.
     */
    private final List<KavKeyObj> selectedVariants = new ArrayList<>();
    
    /**
     * Only used for Article Export in Search View.
     * Content is loaded once while the toolbar is created in the constructor.
     */
    private final List<String> exportArticlesConfigurations = new ArrayList<>();
    
    /**
     * Stays null until createTable runs, so checkActionState leaves the export action alone before
     * the first table exists.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private IPropertiesGroupAction copyArticlesAction;
    /**
     * Read by postCreationAction to decide whether the table may be built on a call that announces
     * a further call.
     */
    private boolean isNodeIdNegative;
    private final IPropertiesGroupAction refreshArticlesAction;
    
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH;
    }
    
    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH;
    }
    
    /**
     * View model's constructor.
     * 
     * @param masterAccessor
     * @param extendableSession
     * @param configurationAccessor
     * @param viewDataProvider
     * @param articleTableInitializationTO
     * @param navigationHelper
     * @param stepBackFunction
     * @param cursorFactory
     * @param catalogTypeKey
     * @param simpleDialog
     * @param publicTempDirectoryPath
     * @param publicTempDirectoryUrl
     * @param user
     */
    public ArticleFindViewModel(final IMasterAccessor masterAccessor,
            final ExtendableSession extendableSession,
            final ModelConfigurationAccessor configurationAccessor,
            final ArticleViewModelDataProviderLFC viewDataProvider, 
            final ArticleTableInitializationTO articleTableInitializationTO,
            final AbstractNavigationHelper navigationHelper,
            final IRemoteAction stepBackFunction, 
            final CMCursorFactory cursorFactory, 
            final KtyKeyObj catalogTypeKey,
            final AbstractSimpleDialog simpleDialog,
            final String publicTempDirectoryPath,
            final String publicTempDirectoryUrl,
            final LagoUser user) {     
        // The superclass is built first; the fields below keep this class's own references to the
        // same accessor, session and initialization object.
        super(cursorFactory, catalogTypeKey, masterAccessor, configurationAccessor, 
                simpleDialog, publicTempDirectoryPath, publicTempDirectoryUrl, user);
        this.masterAccessor = masterAccessor;
        this.extendableSession = extendableSession;
        this.articleTableInitializationTO = articleTableInitializationTO;
        
        // Preferences are keyed by the user's name, so user must not be null here.
        final PreferencesModelDataProvider proformaPreferencesModelDataProvider = new PreferencesModelDataProvider(cursorFactory, user.getName());
        this.dataProvider = new ArticleViewModelDataProviderLFC(cursorFactory, masterAccessor, proformaPreferencesModelDataProvider);
        this.articleViewModeldataProvider = viewDataProvider;

        this.stepBackFunction = stepBackFunction;
        
        // A null navigation helper is reported through logAndThrowRTException with an
        // IllegalArgumentException rather than accepted.
        if (navigationHelper != null) {
            this.setNavigationHelper(navigationHelper);
        }
        else {
            logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
        }
        
        // The search folder config is resolved before the content is built, because
        // getCurrentSearchFolderAndThreadFolderConfigTO may also store the backend config on
        // articleTableInitializationTO.
        this.setVariantsContent(null);
        this.setSearchAndThreadFolderConfigTO(getCurrentSearchFolderAndThreadFolderConfigTO(articleTableInitializationTO));
        // Must run before the table box is added, since it creates articlesContent, which is still
        // null until this call.
        this.createFindArticlesContent();
        
        // Nothing in the constructor has added to selectedVariants yet, so the initialization
        // object starts with an empty array of variant keys.
        this.articleTableInitializationTO.setVariantKeys(selectedVariants.stream().mapToInt(KavKeyObj::getKavkeyi).toArray());

        // The box is added empty; createTable fills it once the table is built.
        this.articlesTableContent = FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
        this.articlesTableContent.setPercentWidth(100);
        this.articlesTableContent.setPercentHeight(100);
        this.articlesContent.addChild(this.articlesTableContent);
        
        // The back, export and refresh actions must exist before createActionsToolbar, which
        // attaches listeners to them and puts them in action sets.
        this.stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));
        
        this.exportArticlesAction = FACTORY.createAction(PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_EXPORT_ARTICLES_GLOBAL_SEARCH.getId(),
                "downloadXLSXButton", ResourceMgr.getInstance(locale).getText(ExportArticlePropertiesResId.ExportArticlesTooltip));
        this.exportArticlesAction.setUiConfigId(PimArticleToolbarConfigItem.ACTION_PIM_ARTICLE_EXPORT_ARTICLES_GLOBAL_SEARCH);
        
        refreshArticlesAction = FACTORY.createAction(StandardModuleViewAction.REFRESH.getId(), StandardModuleViewAction.REFRESH.getIconId(),
                ResourceMgr.getInstance(locale).getText(DialogsResId.Common_Refresh_Label));
        
        this.createActionsToolbar();
        
        // The articles box goes into the content area only after the toolbar is built.
        this.getContentAreaLayout().addChild(this.articlesContent);
        
        // checkActionState repeats this guard itself; here it only avoids the call.
        if(mayCheckActionState()) {
            checkActionState();
        }
        // Runs last because the search action group it edits is created at the end of
        // createActionsToolbar.
        setSearchUIConfigIDs();
    }
    
    /**
     * Gives the four standard search folder actions (NEW, OPEN, COPY, DELETE) their global-search
     * UI config ids; other actions and a missing group or action list are left untouched.
     */
    private void setSearchUIConfigIDs() {
        final PropertiesGroup group = getSearchActionGroup();
        if(group != null) {
            final List<IPropertiesGroupAction> actions = group.getActions();
            if(actions != null) {
                getSearchActionGroup().getActions().forEach(searchAction -> {
                    if(searchAction.getObjectId().equals(StandardModuleViewSearchAction.NEW.id)) {
                        searchAction.setUiConfigId(PimArticleToolbarConfigItem.BUTTON_NEW_SEARCHFOLDER_GLOBAL_SEARCH);
                    }
                    else if(searchAction.getObjectId().equals(StandardModuleViewSearchAction.OPEN.id)) {
                        searchAction.setUiConfigId(PimArticleToolbarConfigItem.BUTTON_OPEN_SEARCHFOLDER_GLOBAL_SEARCH);
                    }
                    else if(searchAction.getObjectId().equals(StandardModuleViewSearchAction.COPY.id)) {
                        searchAction.setUiConfigId(PimArticleToolbarConfigItem.BUTTON_COPY_SEARCHFOLDER_GLOBAL_SEARCH);
                    }
                    else if(searchAction.getObjectId().equals(StandardModuleViewSearchAction.DELETE.id)) {
                        searchAction.setUiConfigId(PimArticleToolbarConfigItem.BUTTON_DEL_SEARCHFOLDER_GLOBAL_SEARCH);
                    }
                });
            }
        }
    }
    
    /**
     * Get current search folder and {@link SearchAndThreadFolderConfigTO} by
     * {@link ArticleTableInitializationTO}</br>
     * 
     * @param articleTableInitializationTO current article table initialization
     *                                     information
     * 
     * @return {@link SearchAndThreadFolderConfigTO} configuration object to insert
     *         a new search folder
     */
    private SearchAndThreadFolderConfigTO getCurrentSearchFolderAndThreadFolderConfigTO(
            final ArticleTableInitializationTO articleTableInitializationTO) {
        // Starts as null so a missing or unstored folder falls through to a fresh config object
        // below.
        SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;
        // If articleTableInitializationTO containing a value of HIRKEY different from 0
        if (articleTableInitializationTO != null && articleTableInitializationTO.getHirKey() != 0) {
            // Built from LagoContext rather than from the constructor arguments, so this lookup
            // uses the context's session, master accessor and cursor factory.
            final SearchFoldersDataProvider searchFoldersDataProvider = new SearchFoldersDataProvider(
                    LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());

            // read search folder configuration from backend
            searchAndThreadFolderConfigTO = searchFoldersDataProvider
                    .getSearchAndThreadFolderConfigTO(articleTableInitializationTO.getHirKey());
            // Update article table initialialization
            articleTableInitializationTO.setSearchFolderConfigTO(searchAndThreadFolderConfigTO);
        }
        // If current search folder configuration is not initialized
        if (searchAndThreadFolderConfigTO == null) {
            // create a new one
            searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
        }

        /* Set values that depends by search folder context */
        searchAndThreadFolderConfigTO.ktykey = catalogTypeKey.getKtykeyi();
        // Both ktykey and hirmasterkey come from the catalog type key, matching the catalog-type
        // master type set two lines below.
        searchAndThreadFolderConfigTO.hirmasterkey = catalogTypeKey.getKtykeyi();
        // These context values are written on every call, whether the config came from the backend
        // or was newly created, so each result is tied to the find-article folder of the current
        // catalog type.
        searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value;
        searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATTYPE.value;
        searchAndThreadFolderConfigTO.escapeUnderscore = true;
        searchAndThreadFolderConfigTO.allowEditOwner = true;
        searchAndThreadFolderConfigTO.allowEdit = true;
        return searchAndThreadFolderConfigTO;
    }
    
    /**
     * The table is built when the caller says no further post-creation call follows, or when the
     * node id is not negative; for example, isNodeIdNegative true with false passed skips the
     * build and leaves it to a later call with true.
     */
    @Override
    public void postCreationAction(boolean noNextPostCreationCall) {
        if(noNextPostCreationCall || !isNodeIdNegative) {
            // Creates the article table, which also sets the IBasicDataLoader.
            createTable();
        }
    }

    /**
     * Builds three action sets in order: navigation (only with a step back function), property
     * options with refresh and export, and an empty view set, then the search action group.
     */
    private void createActionsToolbar() {
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        
        if(stepBackFunction != null) {
            // The edit model is saved under the "EDIT" detail configuration before control returns
            // to the previous view, so it can be read back later.
            stepBackAction.addListener(e -> {
                configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId("EDIT"), editArticleModel);
                stepBackFunction.call();
            });
            viewActionSet.addAction(stepBackAction);
            addToToolbar(viewActionSet);
        }
        
        // PropertiesOptions //////////////////////////////////////////////////////
        viewActionSet = new PropertiesGroupActionSet(ACTION_SET_PROPERTIES_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        
        createRefreshAction(viewActionSet);
        createToolbarButtonExportArticlesAction(viewActionSet);
        
        addToToolbar(viewActionSet);
        
        // View ///////////////////////////////////////////////////////////////////
        viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
                
        addToToolbar(viewActionSet);
        
        createSearchActionGroup();
    }
    
    /**
     * After the inherited search group is built, the COPY search folder action is removed from the
     * toolbar filter of this view.
     */
    @Override
    protected void createSearchActionGroup() {
        super.createSearchActionGroup();
        removeFromToolBarFilter(StandardModuleViewSearchAction.COPY.getId());
    }
    
    /**
     * Refresh is handed to the inherited group action handling under this set's name and the
     * clicked action's id; a ComoException is logged and not rethrown, so the click just ends.
     */
    private void createRefreshAction(final PropertiesGroupActionSet viewActionSet) {
        refreshArticlesAction.addListener(e -> {
            try {
                super.handleGroupAction(viewActionSet.getName(), e.getSource().getObjectId(), null);
            } catch (ComoException e1) {
                Logger.APPLICATION.error("Error in createRefreshAction method. ", e1);
            }
        });
        viewActionSet.addAction(refreshArticlesAction);
    }
    
    /**
     * Loads the export tags into exportArticlesConfigurations and gives the export action a single
     * menu option; the listener either opens the export dialog for the current table loader or
     * runs the transfer exporter for the selected articles.
     */
    @Override
    protected void createToolbarButtonExportArticlesAction(final PropertiesGroupActionSet propertyOptionsActionSet) {
        // addAll appends, so the tags are expected to be loaded once, which happens while the
        // constructor builds the toolbar.
        exportArticlesConfigurations.addAll(articleViewModeldataProvider.getArticleExportActionTags());

        final List<IMenuOption> exportArticlesActionOptions = new ArrayList<IMenuOption>(
                List.of(MenuOption.createMenuOption(resourceMgr.getText(ExportArticlePropertiesResId.ExportArticlesFirstMenuOption), EXPORT_ARTICLES_MENU_OPTION)));
        List<String> transferServers = new ArrayList<>();
        if (!exportArticlesConfigurations.isEmpty()) {
            transferServers.addAll(exportArticlesConfigurations.stream().filter(name -> name.contains("@")).toList());
        }
        
        exportArticlesAction.setAdditionalOptions(exportArticlesActionOptions);
        exportArticlesAction.addListener(e -> {
            // The standard option opens the export dialog with the loader of the current table,
            // which createTable replaces on every rebuild.
            if (e.getAdditionalOption().getObjectId().equals(EXPORT_ARTICLES_MENU_OPTION)) {
                showArticlesExportDialog(basicDataLoader, simpleDialog);
                return;
            }

            // The selected row ids are turned into article keys the same way as elsewhere:
            // deduplicated, compressed rows replaced, and only "number,number" entries kept.
            List<ArtKeyObj> artKeys = toArtKeyList(getCurrentFindArticleSelection());
            
            // With no export tags loaded, any option other than the standard one does nothing.
            if (!exportArticlesConfigurations.isEmpty()) {
                ArticleTransferJobExcelStandardExporter exporter = new ArticleTransferJobExcelStandardExporter(cursorFactory, articleViewModeldataProvider,
                        simpleDialog, resourceMgr, masterAccessor);
                exporter.export(e.getAdditionalOption().getObjectId(), artKeys);
            }
        });
        
        propertyOptionsActionSet.addAction(exportArticlesAction);
    }
    
    /**
     * The selected row ids as stored in the master data property.
     */
    private List<String> getCurrentFindArticleSelection() {
        return masterData.getValue();
    }
    
    /**
     * A refresh rebuilds the whole table and its data loader instead of reloading the existing
     * one.
     */
    @Override
    protected void refreshMasterData() {
        createTable();
    }

    /**
     * Runs the inherited checks first and then overrides the file actions: NEW, SAVE and RESET are
     * disabled, REFRESH only while neither the view nor the details model is dirty, and DELETE
     * whenever rows, asset assignments or article properties are selected.
     */
    @Override
    protected void checkActionState() {
        if (!mayCheckActionState()) {
            return;
        }

        super.checkActionState();
        final boolean dirty = this.isDirty() || (detailsModel != null && detailsModel.isDirty());
        final List<String> masterSelection = this.getMasterSelection();        
        
        final List<BldKeyObj> selectedAssetAssignments = editArticleModel != null ? editArticleModel.getSelectedAssetAssignments() : new ArrayList<>();
        final List<AflKeyObj> selectedArtProperties = editArticleModel != null ? editArticleModel.getSelectedArticleProperties() : new ArrayList<>();        
        // Keys whose artkavkeyi is not above zero are dropped before the rights check; if all are
        // dropped, mayEdit is asked about an empty array.
        final ArtKeyObj[] selectedArtKeys = toArtKeyList(masterSelection).stream().filter(artKey -> artKey.getArtkavkeyi() > 0).toArray(ArtKeyObj[]::new);
        // Editing needs a non-empty selection, a master accessor and edit rights on the filtered
        // keys; copy is enabled only under the same condition.
        final boolean mayEdit = !masterSelection.isEmpty() && masterAccessor != null
                        && masterAccessor.getRightsChecker().createArticleRightsChecker().mayEdit(selectedArtKeys);

        this.setFileActionEnable(StandardModuleViewAction.NEW, false);
        this.setFileActionEnable(StandardModuleViewAction.SAVE, false);
        this.setFileActionEnable(StandardModuleViewAction.RESET, false);
        this.setFileActionEnable(StandardModuleViewAction.REFRESH, !dirty);

        final boolean mayDelete = !masterSelection.isEmpty() || !selectedAssetAssignments.isEmpty() || !selectedArtProperties.isEmpty();
        this.setFileActionEnable(StandardModuleViewAction.DELETE, mayDelete);
        
        if(copyArticlesAction != null) {
            this.copyArticlesAction.setEnabled(!masterSelection.isEmpty() && mayEdit);
        }
        
        if (tableData != null) {
            // Export is enabled only once a table exists and at least one row is selected.
            this.exportArticlesAction.setEnabled(!masterSelection.isEmpty());
        }
    }
    
    /**
     * OPEN and DELETE are enabled only when the initialization object holds a HirKey above zero,
     * that is, a stored folder; 0 (new) and -1 (set by OPEN) both disable them.
     */
    @Override
    protected void checkSearchActionState() {
        super.checkSearchActionState();
        if(this.searchActionGroup != null) {
            final IPropertiesGroupAction openAction = this.searchActionGroup.getActionByID(StandardModuleViewSearchAction.OPEN.id);
            if(openAction != null) {
                boolean enable = this.articleTableInitializationTO != null && this.articleTableInitializationTO.getHirKey() > 0;
                openAction.setEnabled(enable);
            }
            
            final IPropertiesGroupAction deleteAction = this.searchActionGroup.getActionByID(StandardModuleViewSearchAction.DELETE.id);
            if(deleteAction != null) {
                boolean enable = this.articleTableInitializationTO != null && this.articleTableInitializationTO.getHirKey() > 0;
                deleteAction.setEnabled(enable);
            }
        }
    }
    
    @Override
    protected void handleSearchGroupAction(final PropertiesGroupActionEvent evt) {
        // A null result means the id is not a standard search action, and such events go to the
        // inherited handler.
        final StandardModuleViewSearchAction searchAction = StandardModuleViewSearchAction.getEnum(evt.getSource().getObjectId());
        final KtyKeyObj projectType = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
        
        if(searchAction != null && searchAction == StandardModuleViewSearchAction.OPEN) {
            // HirKey 0 is changed to -1 before opening, so
            // getCurrentSearchFolderAndThreadFolderConfigTO treats it as non-zero and queries the
            // backend with -1 instead of creating a fresh config.
            if(this.articleTableInitializationTO.getHirKey() == 0) {
                this.articleTableInitializationTO.setHirKey(-1);
            }
            
            runSearchFolderTask(projectType);
        }
        else if(searchAction != null && searchAction == StandardModuleViewSearchAction.NEW) {
            // NEW forces HirKey to 0, so the task gets a freshly created config with only the
            // context values set.
            this.articleTableInitializationTO.setHirKey(0);
            runSearchFolderTask(projectType);
        }
        else {
            super.handleSearchGroupAction(evt);
        }
    }
    
    /**
     * Resolves the config again from the current HirKey, then runs the search folder task with
     * this view model registered as its observer.
     */
    private void runSearchFolderTask(final KtyKeyObj projectType) {
        final SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO = getCurrentSearchFolderAndThreadFolderConfigTO(this.articleTableInitializationTO);
        final ShowSearchFolderTask task = new ShowSearchFolderTask(new SearchFoldersDataProvider(LagoContext.getExtendableSession(),
                LagoContext.getMasterAccessor(), LagoContext.getCursorFactory()), simpleDialog);
        task.addObserver(this);
        task.run(projectType, copySearchAndThreadFolderConfigTO);
    }
    
    /**
     * Creates the container that holds the article table.
     */
    private void createFindArticlesContent() {
        // When a box already exists it is removed from the content area before it is replaced; in
        // the constructor articlesContent is still null, so only the creation below runs.
        if (this.articlesContent != null) {
            this.getContentAreaLayout().removeChild(articlesContent);
            this.articlesContent.setPercentWidth(100);
            this.articlesContent.setPercentHeight(100);
        }
        
        articlesContent = FACTORY_LAYOUT.createHBox(ARTICLES_CONTENT_BOX_ID);
        articlesContent.setPercentWidth(100);
        articlesContent.setPercentHeight(100);
    }
    
    /**
     * Rebuilds the table from scratch: new data loaders from the shared initialization object, a
     * new structured select bound to them, then the table box is emptied and the new table added.
     */
    @Override
    protected synchronized void createTable() {
        // Save current selection otherwise it is lost cause the table is created completely new
        List<String> currentSelection = (masterData != null ? masterData.getValue() : Collections.<String>emptyList());

        Pair<ArticleDataLoader, IBasicDataLoader<StructuredDataTO>> dps = articleViewModeldataProvider.createBasicDataLoader(articleTableInitializationTO,
                extendableSession);
        this.basicDataLoader = dps.getSecond();
        this.articleDataLoader = dps.getFirst();
        
        basicDataLoader.addPreloadDataLoaderListener(numberOfRows -> {
            // The warning appears when the preload reports 10 000 rows or more, for example at 10
            // 000 but not at 9 999.
            if (10_000 <= numberOfRows) {
                String warning = resourceMgr.getText(ViewsResId.Warning);
                String message = resourceMgr.getText(ViewsResId.Article_tooManyResults);
                AbstractSimpleDialog.getInstance().showMessage(warning, message);
            }
        });
        
        this.tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), resourceMgr.getText(ViewsResId.ViewEmpty),
                basicDataLoader);
        this.tableData.setOneLevelDeep(true);
        
        this.articlesTableContent.removeAllChildren();
        // The saved selection is put back on the new table so a rebuild keeps what the user had
        // selected.
        this.tableData.setValue(currentSelection);
        this.tableData.setWithSearchField(false);
        this.tableData.setMultiselectionSupported(true);
        this.tableData.setDropAllowed(true);
        this.tableData.addDropListener(new ArticleDropListener(this, masterAccessor, cursorFactory));
        this.tableData.addCopyNPasteListener(new ArticleAssetAssignmentsListener(masterAccessor, cursorFactory, simpleDialog, resourceMgr, this));
        this.tableData.setCopyNPasteEnabled(true);
        
        // The new table becomes the master data before it is added to the box, so selection reads
        // go to the current table.
        setMasterData(tableData);
        articlesTableContent.addChild(this.tableData);
    }

    /**
     * Created on first use and then reused for the lifetime of the view model.
     */
    @Override
    public IEditArtDataProvider createEditArticleDataProvider() {
        if (editArticleDataProvider == null) {
            editArticleDataProvider = new LFCEditArtDataProvider(cursorFactory, new Cache(), masterAccessor, masterAccessor.getLFSClient(),
                    extendableSession, dataProvider.getPlaceHolderDataProvider());
        }
        return editArticleDataProvider;
    }	
	
    /**
     * Turns row ids into article keys: an empty or null list gives a new empty list, otherwise the
     * ids are deduplicated in order and compressed items are replaced before parsing.
     */
    @Override
    protected List<ArtKeyObj> toArtKeyList(final List<String> editedMasterObjects) {
        if(editedMasterObjects == null || editedMasterObjects.isEmpty()) {
            return new ArrayList<ArtKeyObj>();
        }

        // LinkedHashSet drops duplicate ids but keeps the selection order.
        LinkedHashSet<String> keys = new LinkedHashSet<>(editedMasterObjects);
        
        replaceCompressedItemsWithChildren(keys, this.basicDataLoader, selectedVariants);
        
        // Only entries that split on the comma into exactly two digit-only parts are kept, for
        // example "12,3" gives ArtKeyObj(12, 3), while "12", "12,3,4" or "-1,3" are dropped; the
        // result of toList cannot be modified.
        return keys.stream().map(e -> e.split(",")).filter(splits -> splits.length == 2 
                && splits[0].chars().allMatch(Character::isDigit)
                && splits[1].chars().allMatch(Character::isDigit))
                    .map(splits -> new ArtKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]))).toList();
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        // The flag is set while the inherited handler and addParentsIds run and cleared
        // afterwards, so the action state is checked once at the end instead.
        ignoreActionStatusCheck.set(true);
        super.masterSelectionChanged(masterSelection);
        
        addParentsIds(new LinkedHashSet<String>(masterSelection), basicDataLoader, selectedVariants, false, true);
        ignoreActionStatusCheck.set(false);
        
        // An empty selection also drops the edit model, so its asset and property selections no
        // longer count toward DELETE.
        if (masterSelection == null || masterSelection.isEmpty()) {
            this.editArticleModel = null;
        }
        
        if(mayCheckActionState()) {
            checkActionState(); 
        }
    }
    
    /**
     * Only stores the helper; the constructor calls this before anything reads it.
     */
    @Override
    public void setNavigationHelper(AbstractNavigationHelper navigationHelper) {
        this.navigationHelper = navigationHelper;
    }
    
    /**
     * Uses the same filter as checkActionState: only keys with artkavkeyi above zero are returned.
     */
    @Override
    protected List<ArtKeyObj> getSelectedArtKeys() {
        return toArtKeyList(this.getMasterSelection()).stream().filter(artKey -> artKey.getArtkavkeyi() > 0).toList();
    }

    public boolean isNodeIdNegative() {
        return isNodeIdNegative;
    }

    /**
     * Read by postCreationAction, so it must be set before that call to take effect.
     */
    public void setNodeIdNegative(boolean isNodeIdNegative) {
        this.isNodeIdNegative = isNodeIdNegative;
    }
}
