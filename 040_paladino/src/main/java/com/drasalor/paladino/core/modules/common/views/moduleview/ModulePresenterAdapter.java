/*
 * Connects a module's root view to whichever content presenter is active, swapping that
 * presenter's content, tree, bridge and toolbar views into the module view as the user moves
 * around. Presenters come from a PresenterNavigator: switchContext moves forward or back,
 * setContextProjectTypeId clears the history and opens the Projects view, and treeSelectionChanged
 * passes tree selections to the current presenter. Setting-change events for project type and UI
 * configuration are routed into the two setContext methods, which reload configuration and push it
 * to the session and the navigator. It also keeps a map of open correction documents. The
 * moduleView, navigator and presenter fields are dereferenced without null checks in most methods,
 * so they need to be set before these callbacks arrive.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.userconfig.IUserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigObject;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.common.BaseDataProvider;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.common.views.BaseViewFactory;
import com.drasalor.paladino.core.modules.common.views.ContextData;
import com.drasalor.paladino.core.modules.common.views.EContext;
import com.drasalor.paladino.core.modules.common.views.IContentPresenter;
import com.drasalor.paladino.core.modules.common.views.IPresenterObserver;
import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.presenter.PresenterNavigator;
import com.drasalor.paladino.core.modules.shared.provider.SharedDataProviderManager;
import com.drasalor.paladino.core.modules.shared.provider.UiConfigProvider;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;
import com.drasalor.paladino.core.settings.IPaladinoSettingChangeListener;
import com.drasalor.paladino.core.settings.PaladinoSettingChangedEvent;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * This is an adapter for the different presenters.
 */
public class ModulePresenterAdapter
		implements ModuleViewObserver, IPresenterObserver<EContext>, IPaladinoSettingChangeListener {

	/**
	 * The presenter currently on screen; it is replaced on every navigation, and the tree and
	 * toolbar callbacks act on it.
	 */
	protected IContentPresenter presenter;

	protected PresenterNavigator<EContentViewType, EContext> navigator;

	protected ModuleContentView<?> contentView;

	/**
	 * The last context handed to the presenter's updateContent; it is rebuilt when the project
	 * type changes or when a switch carries context data.
	 */
	protected ContextData<?> context;

	/**
	 * 0 means no project type has been chosen yet; setContextProjectTypeId only acts when the new
	 * id differs from this value.
	 */
	protected int contextProjectTypeId = 0;

	protected ModuleView<ModuleViewObserver> moduleView;
	protected ModuleTreeView<ModuleTreeViewObserver> treeView;

	/**
	 * Read here only by switchContext, which hands it together with paramKeys to the presenter
	 * reached by navigating back.
	 */
	protected boolean openedRemotely = false;

	protected List<DataSetKey> paramKeys;

	protected SharedDataProviderManager providerManager;

	protected ProjectsUserConfig projectsConfig;

	protected IUserConfigDataProvider configDataProvider;

	/**
	 * 0 until a UI configuration is set; both UiConfigProvider lookups use this id, so it must be
	 * updated before they run.
	 */
	protected int contextUiConfigId = 0;

	protected String userName;

	protected BaseDataProvider dataProvider;

	protected BaseViewFactory viewFactory;
	protected Locale locale;
	protected String currentUserName;
	protected Uic2BridgeModel contextUiConfig;
	/**
	 * Maps each open document's correction parameters to its integer document key. Storing an
	 * equal CorrDocParamsTO again overwrites the earlier key, and isDocumentOpened scans the
	 * values.
	 */
	private final HashMap<CorrDocParamsTO, Integer> openedDocKeys = new HashMap<>();

	protected static final int TREE_SPLIT_POSITION = 15;
	protected static final int BRIDGE_SPLIT_POSITION = 22;
	/**
	 * Tree node ids that the switchTo...NodeInPIM methods match against the top-level nodes
	 * returned by the tree view.
	 */
	public static final String PIM_NODE_DOCUMENTS = "NODE_DOCUMENTS";
	protected static final String PIM_NODE_ELEMENT = "NODE_ELEMENT";
	protected static final String PIM_NODE_ARTICLE = "NODE_ARTICLE";

	/**
	 * Delegates to the PaladinoContext singleton, so each call returns whatever cursor factory the
	 * context holds at that moment.
	 */
	public CMDataSourceAwareCursorFactory getCursorFactory() {

		return PaladinoContext.getInstance().getCursorFactory();
	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver#treeSplitPositionChanged(float)
	 */

	@Override
	public void treeSplitPositionChanged(final float splitPosition) {

		// NOP by default

	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver#treeVisibilityChanged(boolean)
	 */

	@Override
	public void treeVisibilityChanged(final boolean isVisible) {

		// NOP by default
	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver#bridgeSplitPositionChanged(float)
	 */

	@Override
	public void bridgeSplitPositionChanged(final float splitPosition) {

		// NOP by default

	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver#bridgeVisibilityChanged(boolean)
	 */

	@Override
	public void bridgeVisibilityChanged(final boolean isVisible) {

		// NOP by default

	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.IPresenterObserver#switchContext(EContext, ContextData)
	 */

	@Override
	public void switchContext(final EContext id, final ContextData<?> contextForTree) {

		// Going back clears the compression statistics and restores the remote-open variables on
		// the previous presenter. Any other id navigates forward from the view that raised the
		// switch. contextForTree is dereferenced on both paths, so it must not be null.
		if (EContext.BACK.equals(id)) {
			this.moduleView.setCompressionStatistics(null);
			this.presenter = this.navigator.navigateBack();

			this.presenter.setVariablesWhenOpenedRemotely(this.openedRemotely, this.paramKeys);

		} else {
			this.presenter = this.navigator.navigateFrom(contextForTree.getViewId(), id);

		}

		// The child views are taken from the presenter only after it has been chosen. The tree
		// goes through setTreeView so its observer is attached again.
		this.contentView = this.presenter.getContent();
		this.moduleView.setContentView(this.contentView);
		setTreeView(this.presenter);
		this.moduleView.setBridgeView(this.presenter.getBridgeView());
		this.moduleView.setToolbarView(this.presenter.getToolbarView());
		// The new context uses the adapter's own project type id. It replaces this.context and
		// triggers updateContent only when contextForTree carries data; for example, going back
		// with null data just shows the restored presenter's existing content.
		final ContextData<?> data = new ContextData<>(contextForTree.getViewId(), this.contextProjectTypeId, contextForTree.getContextData(), contextForTree.getPavKey());
		if (contextForTree.getContextData() != null) {
			this.context = data;
			this.presenter.updateContent(this.context);
		}
		// These two calls run after every switch, forward as well as back.
		this.presenter.checkToolbarState();
		this.presenter.returnedBack();
	}

	/**
	 * The tree observer is attached only when the runtime object also implements
	 * ModuleTreeViewObserver. This class does not declare that interface, so without it tree
	 * events are not routed to treeSelectionChanged.
	 */
	public void setTreeView(final IContentPresenter presenter) {
		this.treeView = presenter.getTree();
		if (this instanceof ModuleTreeViewObserver mtwo) {
			this.treeView.setObserver(mtwo);
		}
		this.moduleView.setTreeView(this.treeView);
	}

	public void setContextProjectTypeId(final int projectTypeId) {
		Logger.APPLICATION.log(getClass().getSimpleName() + ":  projectTypeId set to " + projectTypeId);
		// A repeated call with the same id does nothing beyond logging.
		if (this.contextProjectTypeId != projectTypeId) {

			this.contextProjectTypeId = projectTypeId;

			// && binds tighter than ||. initialize runs when a nonzero type arrives and no
			// provider manager exists, or when the existing manager belongs to another type. For
			// example, changing from 3 to 0 with a manager for type 3 still calls initialize,
			// while 0 with no manager does not.
			if (projectTypeId != 0 && this.providerManager == null
					|| this.providerManager != null && this.providerManager.getProjectType() != projectTypeId) {
				initialize();
			}

			// Resets to a context with no view, data or pav key, clears the navigation history and
			// opens a fresh Projects presenter.
			this.context = new ContextData<>(null, this.contextProjectTypeId, null, null);

			this.navigator.reset();
			this.presenter = this.navigator.navigateTo(EContentViewType.Projects, null);
			setTreeView(this.presenter);

			// The tree is attached before updateContent so the new presenter's tree is in place
			// when its content loads.
			this.presenter.updateContent(this.context);
			this.moduleView.setProjectTypeId(projectTypeId);

		}

	}

	/**
	 * Called from setContextProjectTypeId before navigation resets; it does nothing here.
	 */
	protected void initialize() {
		// NOP by default
	}

	@Override
	public void saveConfig(final UserConfigObject config) {
		// Configurations without a name are ignored. Named ones are stored under the session
		// user's name and the configuration's own name.
		if (config.getConfigName() != null)
			this.configDataProvider.setUserConfigObject(config, this.moduleView.getSessionModel().getLagoUser().getName(), config.getConfigName());
	}

	@Override
	public void setVariablesWhenOpenedRemotely(final boolean openedRemotely, final List<DataSetKey> paramKeys) {
		// NOP by default
	}

	@Override
	public void setOpenedRemotely(final boolean b) {
		// NOP by default
	}

	/**
	 * @see com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver#treeSelectionChanged(java.util.List)
	 */
	public void treeSelectionChanged(final List<TreeNode> selectedNodes) {

		// Rows, search criteria and bridge are reset even when the selection is empty, so clearing
		// the tree selection keeps the current content but drops its row selection.
		this.presenter.resetSelectedRows();
		this.presenter.resetSearchCriteria();

		this.presenter.resetBridge();

		if (selectedNodes == null || selectedNodes.isEmpty()) {
			return;
		}

		final TreeNode firstNode = selectedNodes.get(0);

		// Only the first selected node is used. A null node, or a presenter that declines to
		// prepare it, falls back to the empty view and toolbar of the view creator; with the null
		// creator returned here, the screen stays unchanged.
		if (firstNode == null || !this.presenter.prepareContent(firstNode)) {
			final IViewCreator viewCreator = getViewCreator();

			if (viewCreator != null) {
				this.moduleView.setContentView(viewCreator.getEmptyView());
				this.moduleView.setToolbarView(viewCreator.getEmptyToolbar());
			}
		} else {

			// The content view is fetched again because prepareContent may have changed what the
			// presenter returns.
			this.contentView = this.presenter.getContent();
			this.moduleView.setContentView(this.contentView);
			this.moduleView.setToolbarView(this.presenter.getToolbarView());
		}

	}

	/**
	 * Finds the top-level node with the article id, expands it and selects its first child. It
	 * does nothing when that node is absent or childless, which is always the case with
	 * ModuleTreeView's default getTreeNodes and getChildren.
	 */
	public void switchToArticleNodeInPIM() {
		List<TreeNode> treeNodeList = this.treeView.getTreeNodes();
		Optional<TreeNode> optDocumentsNode = treeNodeList.stream()
				.filter(treeNode -> (treeNode.getId()).equals(PIM_NODE_ARTICLE)).findFirst();
		if (optDocumentsNode.isPresent()) {
			TreeNode documentsNode = optDocumentsNode.get();
			this.treeView.expandNode(List.of(documentsNode));
			List<TreeNode> childNodeList = this.treeView.getChildren(documentsNode);
			if (childNodeList != null && !childNodeList.isEmpty()) {
				TreeNode first = childNodeList.iterator()
						.next();
				this.treeView.select(first);
			}
		}
	}

	/**
	 * Same steps as switchToArticleNodeInPIM, matching the documents node id instead.
	 */
	public void switchToDocumentsNodeInPIM() {
		List<TreeNode> treeNodeList = this.treeView.getTreeNodes();
		Optional<TreeNode> optDocumentsNode = treeNodeList.stream()
				.filter(treeNode -> (treeNode.getId()).equals(PIM_NODE_DOCUMENTS)).findFirst();
		if (optDocumentsNode.isPresent()) {
			TreeNode documentsNode = optDocumentsNode.get();
			this.treeView.expandNode(List.of(documentsNode));
			List<TreeNode> childNodeList = this.treeView.getChildren(documentsNode);
			if (childNodeList != null && !childNodeList.isEmpty()) {
				TreeNode first = childNodeList.iterator()
						.next();
				this.treeView.select(first);
			}
		}
	}

	/**
	 * Same steps as switchToArticleNodeInPIM, matching the element node id instead.
	 */
	public void switchToElementNodeInPIM() {
		List<TreeNode> treeNodeList = this.treeView.getTreeNodes();
		Optional<TreeNode> optDocumentsNode = treeNodeList.stream()
				.filter(treeNode -> (treeNode.getId()).equals(PIM_NODE_ELEMENT)).findFirst();
		if (optDocumentsNode.isPresent()) {
			TreeNode documentsNode = optDocumentsNode.get();
			this.treeView.expandNode(List.of(documentsNode));
			List<TreeNode> childNodeList = this.treeView.getChildren(documentsNode);
			if (childNodeList != null && !childNodeList.isEmpty()) {
				TreeNode first = childNodeList.iterator()
						.next();
				this.treeView.select(first);
			}
		}
	}

	/**
	 * Returning null makes treeSelectionChanged leave the previous content on screen when
	 * preparation fails.
	 */
	protected IViewCreator getViewCreator() {
		return null;
	}

	@Override
	public void paladinoSettingChanged(final PaladinoSettingChangedEvent event) {

		// For these two settings the event value is cast to int, so it has to be an Integer. All
		// other settings are ignored.
		switch (event.getPaladinoSetting()) {
			case ProjectType -> {
				final int newProjectType = (int) event.getValue();
				setContextProjectTypeId(newProjectType);
			}
			case UiConfig -> {
				final int newUiConfigId = (int) event.getValue();
				setContextUiConfigId(newUiConfigId);
			}
			default -> {
			}
		}

	}

	public void setContextUiConfigId(final int uiConfigId) {
		Logger.APPLICATION.log(getClass().getSimpleName() + ":  uiConfigId set to " + uiConfigId);
		// With an unchanged id, the model is loaded and applied only if the session has none yet;
		// the bridge configuration is not reapplied.
		if (this.contextUiConfigId == uiConfigId) {

			if (this.moduleView.getSessionModel().getConfigModel() == null) {
				final UicConfigModel configModel = loadCurrentUiConfigModel();
				this.moduleView.getSessionModel().setConfigModel(configModel);
				if (this.navigator != null) {
					this.navigator.applyUiConfiguration(configModel);
				}
			}
			return;
		} else {
			// The id is stored first because both loaders read the field. The navigator then
			// receives the bridge configuration for APP_PROOF, followed by the full model.
			this.contextUiConfigId = uiConfigId;
			final Uic2BridgeModel currentUiConfig = loadCurrentUiConfig();
			final UicConfigModel configModel = loadCurrentUiConfigModel();
			this.moduleView.getSessionModel().setConfigModel(configModel);
			if (this.navigator != null) {
				this.navigator.applyUiConfiguration(currentUiConfig, ConfigurableUiItem.APP_PROOF);
				this.navigator.applyUiConfiguration(configModel);
			}
		}

	}

	public Uic2BridgeModel loadCurrentUiConfig() {
		try {

			// A new provider is created on every call. The checked ComoException is wrapped
			// unchecked so setting handlers need no throws clause.
			return new UiConfigProvider().getForBridge(this.contextUiConfigId);
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	public UicConfigModel loadCurrentUiConfigModel() {
		try {

			// Same wrapping as loadCurrentUiConfig, for the full configuration model.
			return new UiConfigProvider().getConfigModel(this.contextUiConfigId);
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);

		}
	}

	/**
	 * Stores information about the opened document.
	 *
	 * @param dokKey
	 * @param correctionDocTO
	 */
    public void storeOpenedDoc(final DokKeyObj dokKey, final CorrDocParamsTO correctionDocTO) {
        // Only the integer document key is kept, as the value under the correction parameters.
        this.openedDocKeys.put(correctionDocTO, dokKey.getDokkeyi());
    }

    /**
     * Removes the info about the opened document.
     *
     * @param corrDocTo
     */
    public void removeOpenedDoc(final CorrDocParamsTO corrDocTo) {
        this.openedDocKeys.remove(corrDocTo);
    }

    /**
     * Checks if any of the given documents is among the opened documents.
     *
     * @param dokKeys
     * @return
     */
    public boolean isDocumentOpened(final List<DokKeyObj> dokKeys) {
        if (dokKeys == null || dokKeys.isEmpty()) {
            return false;
        } else {
            // Returns true if any given document's key appears among the stored values. For
            // example, after storing key 42, a list holding a DokKeyObj with key 42 gives true. A
            // null or empty list gives false.
            return dokKeys.stream().anyMatch(dokKey -> openedDocKeys.values().contains(dokKey.getDokkeyi()));
        }
    }

	public ModuleView<ModuleViewObserver> getModuleView() {
		return this.moduleView;
	}
}
