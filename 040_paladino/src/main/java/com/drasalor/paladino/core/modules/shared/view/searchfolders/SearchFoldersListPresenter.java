/*
 * Presents the list of search folders for the current catalog type: a table, a toolbar with New,
 * Open, Refresh and Delete buttons, and a bridge view that shows the properties of the selected
 * folder. Control runs from updateContent, which stores the catalog context and reloads the table,
 * to tableSelectionChangedKey, which turns the selected row keys into folder keys, loads the first
 * folder's configuration into an edit model and hands it to the bridge, and then to
 * checkToolbarState. The selection list, the current model and the context are shared by all these
 * paths. Open and New run the show-search-folder task with this presenter as observer, and the
 * task reports back through setSearchFolderConfig, which reloads the table and asks the tree to
 * update.
 */
package com.drasalor.paladino.core.modules.shared.view.searchfolders;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.impl.util.IFModelLifeCycleManager;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfigurationStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.searchfolder.EditSearchFolderModel;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFoldersStructuredDataLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.ETables;
import com.drasalor.lago.views.tasks.ISearchFolderObserver;
import com.drasalor.lago.views.tasks.IShowSearchFolderTask;
import com.drasalor.lago.views.tasks.ShowSearchFolderTask;
import com.drasalor.lago.views.tasks.ShowSearchFolderTaskContext;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.common.views.ContextData;
import com.drasalor.paladino.core.modules.common.views.DefaultContentPresenter;
import com.drasalor.paladino.core.modules.common.views.EContext;
import com.drasalor.paladino.core.modules.common.views.IBridgeView;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.IContentViewsCreator;
import com.drasalor.paladino.core.modules.common.views.IPresenterObserver;
import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.PresenterActionEnum;
import com.drasalor.paladino.core.modules.common.views.controls.BaseControlTO;
import com.drasalor.paladino.core.modules.common.views.moduleview.IExtendedModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IControlObserver;
import com.drasalor.paladino.core.modules.common.views.toolbar.IToolbarControlsGroupCreator;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.core.modules.shared.provider.SharedDataProviderManager;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;
import com.drasalor.paladino.core.modules.shared.view.ISharedTableModuleContentView;
import com.drasalor.webservices.common.lfc.campaigns.structuredData.SeasonDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class SearchFoldersListPresenter extends DefaultContentPresenter implements IContentViewObserver<ETables>, IControlObserver<EControls>,
        ISearchFolderObserver {

    public static final String PRESENTER_ID = "searchFoldersListPresenter";
    /**
     * Configuration id under which the life cycle manager initialises every model set into the
     * bridge.
     */
    public static final String CONFIG_ID = "PIMSearchFoldersDetails";

    private ISharedTableModuleContentView contentView;
    private IExtendedModuleView moduleView;
    private IContentToolbarView toolbar;
    private final SearchFoldersDataProvider sDataProvider;
    protected final ResourceMgr resourceMgr;
    /**
     * Null or the keys of the selected rows. Only the first element is ever read, for loading,
     * deleting and reselecting. selectRow can set it to a fixed-size list.
     */
    private List<HirKeyObj> selectedSearchFolders;
    private final IViewCreator viewCreator;
    private final IContentViewsCreator<EContentViewType> contentViewCreator;
    private final IMasterAccessor masterAccessor = LagoContext.getMasterAccessor();
    private final CMCursorFactory cursorFactory = PaladinoContext.getInstance().getCursorFactory();
    protected final IBridgeView bridge;
    protected IFModelLifeCycleManager lifeCycleManager;
    /**
     * Model now shown in the bridge. It is disposed through the life cycle manager before it is
     * replaced.
     */
    private IRemotelyAccessedPEModel model;
    private final IPresenterObserver<EContext> contentObserver;
    /**
     * Set only when updateContent receives CatalogTableInitializationTO data. New, Open and Delete
     * do nothing while it is null.
     */
    private ContextData<CatalogTableInitializationTO> context;

    /**
     * The bridge is attached to the module view before anything else uses it. The content view
     * gets this presenter as its observer, so table selection events reach
     * tableSelectionChangedKey. The life cycle manager exists before the first model can be set.
     */
    public SearchFoldersListPresenter(SharedDataProviderManager providerManager,
            IExtendedModuleView view,
            IViewCreator viewCreator,
            IContentViewsCreator<EContentViewType> contentViewCreator,
            IPresenterObserver<EContext> contentObserver) {
        moduleView = view;
        this.viewCreator = viewCreator;
        this.contentObserver = contentObserver;
        this.contentViewCreator = contentViewCreator;

        bridge = viewCreator.getBridge();
        resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());

        moduleView.setBridgeView(bridge);
        sDataProvider = providerManager.getSearchFoldersDataProvider();

        // The content view creator must return an ISharedTableModuleContentView for
        // AllSearchFolders, or this cast throws ClassCastException.
        contentView = (ISharedTableModuleContentView)this.contentViewCreator.getContentView(EContentViewType.AllSearchFolders);
        toolbar = this.viewCreator.getContentToolbar(true);

        contentView.setObserver(this);

        IToolbarControlsGroupCreator controlCreator = toolbar.getControlsContentCreator();
        toolbar.repaint();

        // Builds the manager from the user's model configuration, which is stored through a
        // database accessor, together with the session's configuration model.
        lifeCycleManager = new IFModelLifeCycleManager(ModelConfigurationAccessor.getInstance(masterAccessor.getUserName(),
                getConfigurationStorageAccessor()), moduleView.getSessionModel().getConfigModel());
        // Controls are added under the group's name, so the group is created first.
        toolbar.addGroup(EControls.GROUP_BUTTONS_SEARCH.name(), EControls.GROUP_BUTTONS_SEARCH.getCaptionTextId(),
                EControls.GROUP_BUTTONS_SEARCH.getStyle());
        toolbar.addControl(EControls.GROUP_BUTTONS_SEARCH.name(),
                createSimpleControlTO(EControls.BUTTON_NEW_SEARCHFOLDER, controlCreator),
                createSimpleControlTO(EControls.BUTTON_OPEN_SEARCHFOLDER, controlCreator),
                createSimpleControlTO(EControls.BUTTON_REFRESH, controlCreator),
                createSimpleControlTO(EControls.BUTTON_DELETE_SEARCHFOLDER, controlCreator));

        moduleView.setToolbarView(toolbar);
        moduleView.setContentView(contentView);

    }

    /**
     * Wraps the control id in a BaseControlTO with both flags true and registers this presenter as
     * the click observer, so each press reaches clickButton.
     */
    private Object createSimpleControlTO(EControls id, IToolbarControlsGroupCreator controlCreator) {
        return controlCreator.getSimpleButton(new BaseControlTO(id, true, true), this);
    }

    /**
     * Returns a new database storage accessor on every call, backed by the shared cursor factory.
     */
    public IModelConfigurationStorageAccessor getConfigurationStorageAccessor() {
        return new DBStorageAccessor(cursorFactory);
    }
    @Override
    public ModuleContentView<?> getContent() {
        return contentView;
    }

    /**
     * New depends on the catalog context being present. Open and Delete need at least one selected
     * folder, so a null or empty selection disables both. activate() runs after the toolbar is
     * updated.
     */
    @Override
    public void checkToolbarState() {
        toolbar.setEnabled(context !=null && getProjectType() != null,
                EControls.GROUP_BUTTONS_SEARCH.name(),
                EControls.BUTTON_NEW_SEARCHFOLDER.name());
        toolbar.setEnabled(!CollectionUtils.isEmpty(selectedSearchFolders),
                EControls.GROUP_BUTTONS_SEARCH.name(),
                EControls.BUTTON_OPEN_SEARCHFOLDER.name(),
                EControls.BUTTON_DELETE_SEARCHFOLDER.name());
        activate();
    }

    /**
     * The old model is disposed before the field is overwritten, so it is released exactly once. A
     * null model clears the bridge. Each new model gets a listener that re-checks the toolbar when
     * its properties change.
     */
    protected void setModelToBridge(IRemotelyAccessedPEModel model) {
        if (this.model != null) {
            lifeCycleManager.dispose(this.model);
        }
        this.model = model;
        if (this.model != null) {
            lifeCycleManager.init(this.model, CONFIG_ID);
            bridge.setAndPopulateModel(this.model);
            this.model.addModelListener(event -> {
                if (ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED == event.getType()) {
                    checkToolbarState();
                }
            });
        } else {
            bridge.clear();
        }
    }

    /**
     * Each row key is mapped to a folder key. A null or empty array makes the selection null and
     * clears the bridge. For example, keys {"a","b"} give two keys, but only the first one's
     * configuration is loaded into a new EditSearchFolderModel. The toolbar is re-checked for
     * every table, not only SEARCH_FOLDERS.
     */
    @Override
    public void tableSelectionChangedKey(ETables table, String... rowKeys) {
        if (ETables.SEARCH_FOLDERS.equals(table)) {
            selectedSearchFolders = !ArrayUtils.isEmpty(rowKeys) ? Arrays.stream(rowKeys)
                    .map(SearchFoldersStructuredDataLoader::createDataSetKey).collect(Collectors.toCollection(ArrayList::new)) : null;
            if (!CollectionUtils.isEmpty(selectedSearchFolders)) {
                SearchAndThreadFolderConfigTO configTo = sDataProvider
                        .getSearchAndThreadFolderConfigTO(selectedSearchFolders.get(0).getHirkeyi());

                IRemotelyAccessedPEModel newModel = new EditSearchFolderModel(configTo, masterAccessor.getLocale(), resourceMgr);
                setModelToBridge(newModel);
            } else {
                setModelToBridge(null);
            }
        }
        checkToolbarState();
    }

    @Override
    public void tableDoubleClick(ETables table, String rowKey) {

    }

    @Override
    public void clickButton(ClickData<EControls> id) {
        // Built from the session's catalog type on every click, Refresh included, although only
        // Open and New use it.
        KtyKeyObj projectType = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());

        if (EControls.BUTTON_REFRESH.equals(id.getControl())) {
            updateContentView();
        } else if (EControls.BUTTON_OPEN_SEARCHFOLDER.equals(id.getControl())) {
            openSearchFolder(projectType);
        } else if (EControls.BUTTON_NEW_SEARCHFOLDER.equals(id.getControl())) {
            createSearchFolder(projectType);
        } else if (EControls.BUTTON_DELETE_SEARCHFOLDER.equals(id.getControl())) {
            // Delete search folder
            if (context != null && !CollectionUtils.isEmpty(selectedSearchFolders)) {
                deleteSearchFolder();
            }
        }
    }

    /**
     * Loads the first selected folder's configuration and runs the show task with this presenter
     * as observer. The result comes back through setSearchFolderConfig.
     */
    private void openSearchFolder(KtyKeyObj projectType) {
        if (context != null && !CollectionUtils.isEmpty(selectedSearchFolders)) {
            SearchAndThreadFolderConfigTO data = sDataProvider
                    .getSearchAndThreadFolderConfigTO(selectedSearchFolders.get(0).getHirkeyi());
            IShowSearchFolderTask task = ShowSearchFolderTaskContext.getInstance();
            task.addObserver(this);
            task.run(projectType, data);
        }
    }

    /**
     * The new configuration is placed under a catalog folder destination whose master is the
     * catalog type. Both ktykey and hirmasterkey come from the module session's project type,
     * while the task receives the type built from the LagoSession catalog type.
     */
    private void createSearchFolder(KtyKeyObj projectType) {
        if (context != null) {
            SearchAndThreadFolderConfigTO data = new SearchAndThreadFolderConfigTO();
            data.ktykey = getProjectType().getKtykeyi();
            data.escapeUnderscore = true;
            data.allowEditOwner = true;
            data.allowEdit = true;
            data.hirdestinationtype = HirDestinationTypeEnum.DEST_CATALOGFOLDER.value;
            data.hirmastertype = HirMasterTypeEnum.MASTER_CATTYPE.value;
            data.hirmasterkey = getProjectType().getKtykeyi();

            // Cast to the concrete task class, so getInstance must return a ShowSearchFolderTask
            // here, or ClassCastException follows.
            ShowSearchFolderTask task = (ShowSearchFolderTask)ShowSearchFolderTaskContext.getInstance();
            task.addObserver(this);
            task.run(projectType, data);
        }
    }

    /**
     * Nothing happens unless the user confirms with OK. Then the first selected folder is deleted.
     * A ComoException is logged and its message shown to the user. The finally block still clears
     * the selection, reloads the table and requests a tree update, even when the delete fails.
     */
    private void deleteSearchFolder() {
        SimpleDialog.showConfirmDialog(MediaResId.MAM_deleteSearchFolder, type -> {
            if (IPEDialog.ButtonId.OK.equals(type)) {
                try {
                    sDataProvider.deleteSearchFolder(selectedSearchFolders.get(0).getHirkeyi());
                } catch (ComoException e) {
                    Logger.APPLICATION.error("Cannot delete search folder!", e);
                    SimpleDialog.showMessage(e.getMessage());
                } finally {
                    selectedSearchFolders = null;
                    updateContentView();
                    contentObserver.proceedAction(PresenterActionEnum.UPDATE_TREE, null);
                }
            }
        });
    }

    /**
     * Data of another type keeps the previous context but still reloads the table. The cast is
     * unchecked, but the instanceof test above makes it hold for the payload.
     */
    @Override
    public void updateContent(ContextData<?> data) {
        if (data.getContextData() instanceof CatalogTableInitializationTO) {
            context = (ContextData<CatalogTableInitializationTO>)data;
        }
        updateContentView();
    }

    /**
     * The structured loader is limited to folders whose master is the current project type's key
     * and whose destination is a catalog folder. The factory then wraps it with the cursor factory
     * and the user's locale.
     */
    public IBasicDataLoader<StructuredDataTO> createSearchFoldersDataLoader() {
        IStructuredDataLoader<StructuredDataTO> searchFoldersDataLoader = (IStructuredDataLoader)new SearchFoldersStructuredDataLoader(
                moduleView.getSessionModel().getExtendableSession(), cursorFactory,
                masterAccessor, HirMasterTypeEnum.MASTER_CATTYPE, getProjectType().getKtykeyi(),
                HirDestinationTypeEnum.DEST_CATALOGFOLDER);
        return new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(searchFoldersDataLoader, cursorFactory, masterAccessor.getLocale());
    }

    /**
     * The first selected key is turned into a row key before the loader is replaced, so the same
     * row can be selected again after the reload. Feeding it back through tableSelectionChangedKey
     * rebuilds the bridge model from fresh data. With no selection, an empty array clears the
     * bridge instead.
     */
    private void updateContentView() {
        IBasicDataLoader<?> loader = createSearchFoldersDataLoader();

        String rowKey = null;
        if (!CollectionUtils.isEmpty(selectedSearchFolders)) {
            // The row key comes from SeasonDataLoader here, while selectRow uses
            // SearchFoldersStructuredDataLoader.
            rowKey = SeasonDataLoader.getRowKey((DataSetKey)selectedSearchFolders.get(0));
        }
        contentView.setTableLoader(ETables.SEARCH_FOLDERS, loader, true);
        contentView.setSelected(rowKey);
        if (rowKey != null) {
            tableSelectionChangedKey(ETables.SEARCH_FOLDERS, rowKey);
        } else {
            tableSelectionChangedKey(ETables.SEARCH_FOLDERS, new String[0]);
        }
        checkToolbarState();
    }

    /**
     * Returns null: this presenter supplies no tree view of its own.
     */
    @Override
    public ModuleTreeView<?> getTree() {
        return null;
    }

    /**
     * Accepts only search folder nodes; any other node, null included, gives false.
     */
    @Override
    public boolean prepareContent(TreeNode node) {
        return node instanceof SearchfolderNode;
    }

    /**
     * Called back by the show-search-folder task. When a folder was created, the selection becomes
     * that folder alone, so the reload selects it. The tree is told to update only for a positive
     * key. For example, hirkey 0 reloads the table without a tree update.
     */
    @Override
    public void setSearchFolderConfig(SearchAndThreadFolderConfigTO configTO, boolean created) {
        if (created) {
            selectedSearchFolders = new ArrayList<>();
            selectedSearchFolders.add(new HirKeyObj(configTO.hirkey, 0));
        }
        updateContentView();
        if (configTO.hirkey > 0) {
            contentObserver.proceedAction(PresenterActionEnum.UPDATE_TREE, null);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public ModuleBridgeView getBridgeView() {
        return bridge;
    }

    @Override
    public ModuleToolbarView getToolbarView() {
        return toolbar;
    }

    @Override
    public void setSelectedItemRowId(Object value) {

    }

    @Override
    public void resetSelectedRows() {

    }

    @Override
    public void resetSearchCriteria() {

    }

    @Override
    public void resetBridge() {

    }

    /**
     * Selects the row in the view. The selection list changes only for HirKeyObj keys. Neither the
     * bridge model nor the toolbar state is refreshed here.
     */
    @Override
    public void selectRow(DataSetKey dataSetKey) {
        String rowKey = SearchFoldersStructuredDataLoader.getRowKey(dataSetKey);
        contentView.setSelected(contentView.getItemId(rowKey));
        if (dataSetKey instanceof HirKeyObj) {
            selectedSearchFolders = Arrays.asList((HirKeyObj)dataSetKey);
        }
    }

    @Override
    public void setVariablesWhenOpenedRemotely(boolean openedRemotely, List<DataSetKey> paramKeys) {

    }

    @Override
    public void navigateFurther() {

    }

    /**
     * Builds a new key object from the module session's project type on every call.
     */
    private KtyKeyObj getProjectType() {
        return new KtyKeyObj(moduleView.getSessionModel().getProjectType());
    }
}
