/*
 * Builds the view models for the shared navigation area and hands project-specific views on to
 * per-project factories. initializeViewWithParams handles views opened with an explicit parameter
 * list, such as a job search folder, a correction document, project article, element or document
 * tables, history and prelayout, and pulls the keys it needs out of that list by type.
 * createViewModel handles views chosen from tree nodes: it first turns the first node id into a
 * CatalogTableInitializationTO through getContextDataForNode, then builds the matching model. The
 * ProjectsUserConfig is loaded once in the constructor and shared across calls;
 * addToLastOpenedProjects updates its last-opened list and saves it. The run context decides
 * whether history or project loaders, drop listeners and sub-factories are created.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.interaction.advertisingcircle.AdvertisingCircleDataProvider;
import com.drasalor.lago.lfc.interaction.advertisingcircle.AdvertisingCircleViewModel;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.store.StoreDataProvider;
import com.drasalor.lago.lfc.interaction.store.StoreViewModel;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dummybackview.DummyBackViewModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.history.HistoryModuleTreeViewDropListener;
import com.drasalor.lago.views.history.HistoryModuleViewFactory;
import com.drasalor.lago.views.history.HistoryNavigationTreeDataLoader;
import com.drasalor.lago.views.mam.joblist.JobListViewModel;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.pim.ProjectModuleViewFactory;
import com.drasalor.lago.views.pim.ProjectNavigationTreeDataLoader;
import com.drasalor.lago.views.pim.ProjectTreeViewDropListener;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.pim.article.ArticleFindViewModel;
import com.drasalor.lago.views.pim.article.ArticleViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.element.EleSearchViewModel;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.campaigns.CampaignsViewModel;
import com.drasalor.lago.views.shared.campaigns.CampaignsViewModelDataProviderLFC;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.shared.projects.ProjectsViewModel;
import com.drasalor.lago.views.shared.projects.ProjectsViewModelDataProviderLFC;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class SharedModuleViewFactory implements IViewModelFactory {

	private final SharedNavigationTreeDataLoader dataLoader;
	private final Locale locale;
	private final LagoUser lagoUser;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	private final UserConfigDataProvider userConfigDataProvider;
	/**
	 * Loaded once in the constructor and kept for the life of the factory; addToLastOpenedProjects
	 * adds ids to its last-opened list and saves it, and createViewModel passes it to
	 * ProjectsViewModel and getContextDataForNode.
	 */
	private ProjectsUserConfig projectsUserConfig;
	private final ExtendableSession extendableSession;
	private final String sid;
	private final IPopupWindowCreator popupCreator;
	private final AbstractNavigationHelper navigationHelper;
	private IMasterAccessor masterAccessor;
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * Called each time a project type key is needed rather than read once, so each view gets the
	 * project type current at that moment.
	 */
	private Supplier<Integer> projectTypeGetter;
	private final String restServiceUrl;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;
	private final LAGOViewsEnum runContext;

	public SharedModuleViewFactory(SharedNavigationTreeDataLoader dataLoader, IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory,
			IFConfigurationAccessor ifConfigurationAccessor, LagoUser lagoUser, ExtendableSession extendableSession, String sid,
			IPopupWindowCreator popupCreator, AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog,
			Supplier<Integer> projectTypeGetter, String restServiceUrl, String publicTempDirectoryPath, String publicTempDirectoryUrl, LAGOViewsEnum runContext) {
		this.locale = masterAccessor.getLocale();
		this.lagoUser = lagoUser;
		this.dataLoader = dataLoader;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.sid = sid;
		this.popupCreator = popupCreator;
		this.simpleDialog = simpleDialog;
		this.projectTypeGetter = projectTypeGetter;
		this.restServiceUrl = restServiceUrl;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		// Must be created before loadProjectsUserConfig runs on the next line, because that method
		// reads the config through this provider.
		this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);
		this.projectsUserConfig = loadProjectsUserConfig();
		this.runContext = runContext;
	}

	/**
	 * Reads the stored projects config for the current user name, falling back to a new empty
	 * config when none is stored.
	 */
	private ProjectsUserConfig loadProjectsUserConfig() {
		try {
			ProjectsUserConfig userConfig = userConfigDataProvider.getUserConfigObject(masterAccessor.getUserName(), ProjectsUserConfig.CONFIG_NAME,
					ProjectsUserConfig.class);
			if (userConfig == null) {
				userConfig = new ProjectsUserConfig();
			}
			return userConfig;
		} catch (ComoException e) {
			// If this call returns instead of throwing, control falls through to the empty config
			// below, so the constructor still gets a non-null value.
			DefaultPEModel.logAndThrowRTException("Cannot load project configuration!", e);
		}
		return new ProjectsUserConfig();
	}

	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {

		// Expects an AufKeyObj in the parameters, plus an optional list of strings used as the
		// table selection; this is the same shape the prelayout step-back action passes in.
		if (SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue().equals(viewId)) {

			KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());
			AufKeyObj jobSFKey = null;
			// Check the viewParameters to check the selected catalogs keys
			List<String> masterSelection = null;
			// Later matches win: if the parameters hold two AufKeyObj values, the last one is
			// used, and the same holds for string lists.
			for (int i = 0; viewParameters != null && (i < viewParameters.size()); i++) {
				if (viewParameters.get(i) instanceof AufKeyObj) {
					jobSFKey = (AufKeyObj) viewParameters.get(i);
				}
				// A list counts as the selection only if at least one element is a String, so an
				// empty list or a list of other objects is skipped.
				if (viewParameters.get(i) instanceof List<?> list && list.stream().anyMatch(String.class::isInstance)) {
					masterSelection = (List<String>) viewParameters.get(i);
				}
			}
			// Without an AufKeyObj no job list is built and the method falls through to return
			// null.
			if (jobSFKey != null) {
				JobListViewModel jobListViewModel = createJobListViewModel(jobSFKey, ktyKey);
				if (masterSelection != null) {
					jobListViewModel.setTableSelection(masterSelection);
				}
				return jobListViewModel;
			}

		} else if (ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue().equals(viewId)) {

			KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());
			KatKeyObj katKey = null;
			ArrayList<DokKeyObj> documentKeys = new ArrayList<>();
			PavKeyObj pavKey = null;
			IRemoteAction stepBackFunction = null;
			ProjectNavigationTreeDataLoader navigationTreeDataLoader = null;

			// Every DokKeyObj is collected, but only the first one is used below to find the
			// catalog.
			for (int i = 0; viewParameters != null && i < viewParameters.size(); i++) {
				if (viewParameters.get(i) instanceof DokKeyObj) {
					documentKeys.add((DokKeyObj) viewParameters.get(i));
				} else if (viewParameters.get(i) instanceof IRemoteAction) {
					stepBackFunction = (IRemoteAction) viewParameters.get(i);
				} else if (viewParameters.get(i) instanceof PavKeyObj) {
					pavKey = (PavKeyObj) viewParameters.get(i);
				}
			}

			if (!documentKeys.isEmpty()) {
				// Reads the first document's row and takes its catalog key from it;
				// try-with-resources closes the cursor on every path.
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					DokData dokData = (DokData) DataSetTools.getRow(sqlAcc, documentKeys.get(0));
					katKey = new KatKeyObj(dokData.getDokkatkeyi());
				} catch (ComoException e) {
					DefaultPEModel.logAndThrowRTException("Cannot load document!", e);
				}
			}

			if (katKey != null) {
				ProjectModuleViewFactory projectMVF = new ProjectModuleViewFactory(extendableSession, masterAccessor, ifConfigurationAccessor, cursorFactory,
						ktyKey, katKey, navigationTreeDataLoader, popupCreator, simpleDialog, stepBackFunction, restServiceUrl, lagoUser, sid,
						publicTempDirectoryPath, publicTempDirectoryUrl, runContext, navigationHelper);

				// The correction view is built only when documents, a step-back action and a
				// PavKeyObj were all passed; if any is missing the method returns null.
				if (!documentKeys.isEmpty() && stepBackFunction != null && pavKey != null) {
					return projectMVF.createCorrectionDocumentView(viewParameters);
				}
			}
		} else if (ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_ELEMENTS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId)) {

			// Each of the three ids selects its matching root node in the project tree; with a
			// null parameter list nothing is built and null is returned.
			if (viewParameters != null) {
				String nodeToSelect;
				if (ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue().equals(viewId)) {
					nodeToSelect = PIMNavigationNamespaces.NODE_ALL_ARTICLES.getValue();
				} else if (ProjectViewNamespaces.VIEW_ID_ELEMENTS.getValue().equals(viewId)) {
					nodeToSelect = PIMNavigationNamespaces.NODE_ALL_ELEMENTS.getValue();
				} else if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId)) {
					nodeToSelect = PIMNavigationNamespaces.NODE_DOCUMENTS.getValue();
				} else {
					nodeToSelect = "";
				}
				// The parameters must hold at least one KtyKeyObj and one KatKeyObj: get(0) on the
				// empty filtered list throws IndexOutOfBoundsException.
				KtyKeyObj ktyKey = getViewParametersByType(viewParameters, KtyKeyObj.class).get(0);
				KatKeyObj katKey = getViewParametersByType(viewParameters, KatKeyObj.class).get(0);

				List<WebModuleUrl> webModuleUrls = getViewParametersByType(viewParameters, WebModuleUrl.class);
				// A WebModuleUrl, if present, becomes the target of the step-back action; without
				// one the action gets null.
				WebModuleUrl urlBack = !webModuleUrls.isEmpty() ? webModuleUrls.get(0) : null;

				// Returns null and shows an error dialog if loading fails, in which case the
				// project name below is set to an empty string.
				KatData katData = getCatalogData(katKey);
				CatalogTableInitializationTO catalogTableInitializationTO = new CatalogTableInitializationTO();
				catalogTableInitializationTO.setCatalogTypeKey(ktyKey.getKtykeyi());
				// Records the opened catalog in the user's last-opened list before the view is
				// built.
				addToLastOpenedProjects(catalogTableInitializationTO, katKey.getKatkeyi());

				BasicDataLoader<TreeNode> navigationDataLoader = createProjectNavigationTreeDataLoader(katKey);
				// Yields null when the run context is History, because then the loader built above
				// is a HistoryNavigationTreeDataLoader.
				ProjectNavigationTreeDataLoader navigationTreeDataLoader = navigationDataLoader instanceof ProjectNavigationTreeDataLoader pntd ? pntd : null;
				IRemoteAction stepBackFunction = getProjectStepBackAction(urlBack);
				IIFDropListener dropHandler = createProjectTreeViewDropListener(katKey);
				IViewModelFactory viewModelFactory = createProjectModuleViewFactory(navigationDataLoader, katKey, stepBackFunction);

				// Swaps the navigation area over to the project's tree, drop handler and factory,
				// preselecting the root node chosen above.
				navigationHelper.propagateSubPresenter(navigationTreeDataLoader, dropHandler, viewModelFactory, nodeToSelect);
				navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, new ProjectCache(sid, LagoContext.getExtendableSession()));
				navigationHelper.setProjectName(katData != null ? katData.getKatbezc() : "");

				ProjectModuleViewFactory projectMVF = new ProjectModuleViewFactory(extendableSession, masterAccessor, ifConfigurationAccessor, cursorFactory,
						ktyKey, katKey, navigationTreeDataLoader, popupCreator, simpleDialog, stepBackFunction, restServiceUrl, lagoUser, sid,
						publicTempDirectoryPath, publicTempDirectoryUrl, runContext, navigationHelper);
				return projectMVF.initializeViewWithParams(viewId, viewParameters);
			}

		} else if (LAGOViewsEnum.History.name().equals(viewId) && viewParameters != null && !viewParameters.isEmpty()) {

			KtyKeyObj ktyKey = getViewParametersByType(viewParameters, KtyKeyObj.class).get(0);
			KatKeyObj katKey = getViewParametersByType(viewParameters, KatKeyObj.class).get(0);
			List<String> strParams = getViewParametersByType(viewParameters, String.class);
			String historyConfigurationName = !strParams.isEmpty() ? strParams.get(0) : null;

			KatData katData = getCatalogData(katKey);
			// Going back restores the previous sub presenter and clears the project cache and
			// copied articles from the session; the action's parameter is ignored.
			IRemoteAction stepBackFunction = pram -> {
				this.navigationHelper.restoreSubPresenter();
				this.navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, null);
				this.navigationHelper.setSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES, null);
			};
			HistoryNavigationTreeDataLoader navigationTreeDataLoader = new HistoryNavigationTreeDataLoader(masterAccessor, cursorFactory, ktyKey, katKey,
					lagoUser);

			IIFDropListener dropHandler = createProjectTreeViewDropListener(katKey);
			IViewModelFactory viewModelFactory = createProjectModuleViewFactory(navigationTreeDataLoader, katKey, stepBackFunction);
			navigationHelper.propagateSubPresenter(navigationTreeDataLoader, dropHandler, viewModelFactory, "");
			navigationHelper.setProjectName(katData != null ? katData.getKatbezc() : "");
			// A non-blank String parameter names a history configuration, and the tree is reloaded
			// with it; with none the tree is left as built.
			if (StringUtils.isNotBlank(historyConfigurationName)) {
				navigationHelper.reloadTree(historyConfigurationName, false);
			}
			// The history view itself is produced by the sub-factory just installed, with the same
			// view id and parameters.
			return viewModelFactory.initializeViewWithParams(viewId, viewParameters);

		} else if (ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue().equals(viewId) && viewParameters != null) {
			// All four parameter types must be present, or get(0) throws; because isInstance skips
			// nulls, each value taken here is non-null, which List.of below needs.
			KatKeyObj katKey = getViewParametersByType(viewParameters, KatKeyObj.class).get(0);
			KtyKeyObj ktyKey = getViewParametersByType(viewParameters, KtyKeyObj.class).get(0);
			AufKeyObj aufKey = getViewParametersByType(viewParameters, AufKeyObj.class).get(0);
			List masterSelection = getViewParametersByType(viewParameters, List.class).get(0);

			// Works on a copy, so the step-back action can be appended without changing the
			// caller's list, which may not accept additions.
			ArrayList<Object> viewParametersPrelayoutView = new ArrayList<>();
			viewParametersPrelayoutView.addAll(viewParameters);

			// Going back reopens the job search folder view with the same job key and selection,
			// which the first branch of this method reads, and clears the project name.
			IRemoteAction stepBackFunction = param -> {

				String viewIdentifier = SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue();
				List<?> viewParams = List.of(aufKey, masterSelection);
				navigationHelper.switchContentView(viewIdentifier, viewParams);

				navigationHelper.setProjectName("");
			};

			viewParametersPrelayoutView.add(stepBackFunction);

			CatalogTableInitializationTO catalogTableInitializationTO = new CatalogTableInitializationTO();
			catalogTableInitializationTO.setCatalogTypeKey(ktyKey.getKtykeyi());
			addToLastOpenedProjects(catalogTableInitializationTO, katKey.getKatkeyi());

			BasicDataLoader<TreeNode> navigationDataLoader = createProjectNavigationTreeDataLoader(katKey);

			ProjectCache projectCache = new ProjectCache(sid, LagoContext.getExtendableSession());
			KatData katData = getCatalogData(katKey);
			ProjectNavigationTreeDataLoader navigationTreeDataLoader = navigationDataLoader instanceof ProjectNavigationTreeDataLoader pntd ? pntd : null;
			
			navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, projectCache);
			navigationHelper.setProjectName(katData != null ? katData.getKatbezc() : "");

			ProjectModuleViewFactory projectMVF = new ProjectModuleViewFactory(extendableSession, masterAccessor, ifConfigurationAccessor, cursorFactory, ktyKey,
					katKey, navigationTreeDataLoader, popupCreator, simpleDialog, stepBackFunction, restServiceUrl, lagoUser, sid, publicTempDirectoryPath,
					publicTempDirectoryUrl, runContext, navigationHelper);

			return projectMVF.initializeViewWithParams(viewId, viewParametersPrelayoutView);

		}

		// Reached for unknown view ids and for known ids whose required parameters are missing.
		return null;

	}

	/**
	 * Wraps the optional return URL in a ProjectStepBackAction; a null URL is passed through as
	 * is.
	 */
	private IRemoteAction getProjectStepBackAction(WebModuleUrl urlBack) {
		return new ProjectStepBackAction(navigationHelper, simpleDialog, urlBack);
	}

	@Override
	public StandardModuleView createViewModel(String viewId, Collection<String> treeNodeIds) {

		// Cleared on every call, because the views built here are not tied to one project.
		navigationHelper.setProjectName("");
		String firstNodeId = getFirst(treeNodeIds);
		KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());

		// Null when the first node id matches none of the node kinds getContextDataForNode knows,
		// which blocks only the projects view; the other views handle null on their own.
		CatalogTableInitializationTO catalogTableInitializationTO = getContextDataForNode(firstNodeId, projectsUserConfig, ktyKey);

		if (catalogTableInitializationTO != null && SharedViewNamespaces.VIEW_ID_PROJECTS.getValue().equals(viewId)) {
			return new ProjectsViewModel(masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider(),
					ifConfigurationAccessor.getConfigurationAccessor(), this, createProjectsViewModelDataProvider(), catalogTableInitializationTO,
					cursorFactory, ktyKey, sid, runContext, navigationHelper, simpleDialog, projectsUserConfig);

		} else if (SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue().equals(viewId)) {
			// The job search folder key is derived from the node id, so this branch expects a
			// search folder node id.
			AufKeyObj jobSFKey = new AufKeyObj(SearchFoldersDataProvider.convertToSearchFolderKey(firstNodeId));
			return createJobListViewModel(jobSFKey, ktyKey);

		} else if (SharedViewNamespaces.VIEW_ID_CAMPAIGNS.getValue().equals(viewId)) {

			IntArrayTO seasonTableInitializationTO = new IntArrayTO();
			// The campaigns table is initialized with a single value, the current project type
			// key.
			seasonTableInitializationTO.setValues(new int[] { ktyKey.getKtykeyi() });
			return new CampaignsViewModel(ifConfigurationAccessor.getConfigurationAccessor(), createCampaignsViewModelDataProvider(),
					navigationHelper, runContext, simpleDialog, seasonTableInitializationTO);

		} else if (SharedViewNamespaces.VIEW_ID_PROJECT_VARIANT_GROUP.getValue().equals(viewId)) {
			AdvertisingCircleDataProvider provider = new AdvertisingCircleDataProvider(masterAccessor, cursorFactory);
			// Without context data the variant group view opens with key 0.
			int hirKey = 0;
			if (catalogTableInitializationTO != null) {
				hirKey = catalogTableInitializationTO.getHirKey();
			}
			return new AdvertisingCircleViewModel(locale, viewId, ifConfigurationAccessor.getConfigurationAccessor(), provider, ktyKey, new CltKeyObj(0),
					new HirKeyObj(hirKey, 0), navigationHelper);

		} else if (SharedViewNamespaces.VIEW_ID_STORE_GROUP.getValue().equals(viewId)) {

			StoreDataProvider provider = new StoreDataProvider(masterAccessor, cursorFactory);
			// Without context data the store view opens with store key 0.
			int stoKey = 0;
			if (catalogTableInitializationTO != null) {
				stoKey = catalogTableInitializationTO.getStoKey();
			}
			return new StoreViewModel(locale, viewId, ifConfigurationAccessor.getConfigurationAccessor(), provider, ktyKey, new StoKeyObj(stoKey), navigationHelper);

		} else if (ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue().equals(viewId)) {

			IRemoteAction stepBackFunction = null;
			return new DummyBackViewModel(masterAccessor, ifConfigurationAccessor.getConfigurationAccessor(), stepBackFunction, navigationHelper, runContext);

		} else if (ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue().equals(viewId) && firstNodeId != null) {

			IRemoteAction stepBackFunction = null;
			ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setHirKey(catalogTableInitializationTO != null ? catalogTableInitializationTO.getSearchFolderKey() : 0);
			articleTableInitializationTO.setVariantKeys(new int[0]);
			final ArticleFindViewModel model = new ArticleFindViewModel(masterAccessor, extendableSession, ifConfigurationAccessor.getConfigurationAccessor(),
					createArticleDataProvider(), articleTableInitializationTO, navigationHelper, stepBackFunction, cursorFactory, ktyKey, simpleDialog,
					publicTempDirectoryPath, publicTempDirectoryUrl, lagoUser);

			// Strips the article prefix and its underscore to leave the numeric id, so
			// "<prefix>_42" gives 42; the article search root node is not parsed and gets -1
			// instead.
			String nodeIdStr = firstNodeId.replace(SharedNavigationNamespaces.PIM_FIND_ARTICLE_PREFIX.getValue() + "_", "").trim();
			int nodeID = SharedNavigationNamespaces.isArticleSearchFolderRootNode(firstNodeId) ? -1 : Integer.parseInt(nodeIdStr);
			if (nodeID == -1) {
				// The -1 root marker is passed to the model as a flag rather than as a node id.
				model.setNodeIdNegative(true);
			}
			return model;

		} else if (ProjectViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue().equals(viewId) && firstNodeId != null) {

			// Same idea as the article branch, but the element search root gets -2; any other id
			// must parse as an integer or parseInt throws NumberFormatException.
			String nodeIdStr = firstNodeId.replace(SharedNavigationNamespaces.PIM_FIND_ELEMENT_PREFIX.getValue() + "_", "").trim();
			int nodeID = SharedNavigationNamespaces.isElementSearchFolderRootNode(firstNodeId) ? -2 : Integer.parseInt(nodeIdStr);
			IRemoteAction stepBackFunction = null;

			ElementTableInitializationTO eleTableInitializationTO = new ElementTableInitializationTO();
			eleTableInitializationTO.setHirKey(catalogTableInitializationTO != null ? catalogTableInitializationTO.getSearchFolderKey() : 0);
			eleTableInitializationTO.setVariantKeys(new int[0]);
			eleTableInitializationTO.setProjectType(ktyKey.getKtykeyi());
			// The parsed node id, or -2 for the root, is the hir key the element view receives.
			eleTableInitializationTO.setHirKey(nodeID);

			return new EleSearchViewModel(masterAccessor, viewId, null, extendableSession, ifConfigurationAccessor.getConfigurationAccessor(),
					ifConfigurationAccessor.getUserSettingsAccessor(),
					new ElementViewModelDataProviderLFC(cursorFactory, masterAccessor, extendableSession, ifConfigurationAccessor.getPreferencesModelDataProvider()),
					eleTableInitializationTO, navigationHelper, stepBackFunction, cursorFactory, ktyKey, null, simpleDialog, lagoUser, viewId, true);
		}
		return null;
	}

	private ArticleViewModelDataProviderLFC createArticleDataProvider() {
		return new ArticleViewModelDataProviderLFC(cursorFactory, masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider());
	}

	/**
	 * Maps a tree node id to the table context for createViewModel, trying the node kinds in a
	 * fixed order; it returns null only when the id matches none of them, including a null id.
	 */
	private CatalogTableInitializationTO getContextDataForNode(String id, ProjectsUserConfig config, KtyKeyObj ktyKey) {
		CatalogTableInitializationTO to = new CatalogTableInitializationTO();
		to.setCatalogTypeKey(ktyKey.getKtykeyi());

		// Among the root nodes only the last-opened root needs data: it gets the stored id list
		// and turns off loading of all project variants.
		if (ENodes.ROOT_ALL_PROJECTS.name().equals(id) || ENodes.ROOT_CAMPAIGNS.name().equals(id) || ENodes.ROOT_LAST_OPENED.name().equals(id)) {

			if (ENodes.ROOT_LAST_OPENED.name().equals(id)) {
				// A null config gives an empty id list here.
				String lastOpenedProjectsAsString = config != null ? getLastOpenedProjectsAsString(config) : "";
				to.setLastOpenedCatalogs(lastOpenedProjectsAsString);
				to.setLoadAllProjectVariants(false);
			}

			return to;

		} else if (SharedNavigationNamespaces.isSearchFolderNodeId(id) || SharedNavigationNamespaces.isSearchFolderRootNode(id)) {

			TreeNode node = dataLoader.getDataForKey(id);
			// The tree node supplies the threading group and request ids; if the loader returns
			// something that is not a SearchfolderNode, the context stays with just the project
			// type.
			if (node instanceof SearchfolderNode searchfolderNode) {
				if (SharedNavigationNamespaces.isSearchFolderNodeId(id)) {
					// The plain search folder key is used only when the node has no threading
					// group, key 0; with a threading group the folder key is set to 0 and the
					// group key is used instead. A root node fills in none of these fields.
					to.setSearchFolderKey(searchfolderNode.getThrKey() == 0 ? SharedNavigationNamespaces.convertToSearchFolderKey(id) : 0);
					to.setThreadingGroupKey(searchfolderNode.getThrKey());
					to.setThreadingRequestId(searchfolderNode.getRequestId());

				}
			}
			return to;
		} else if (SharedNavigationNamespaces.isArticleSearchFolderRootNode(id) || SharedNavigationNamespaces.isFindArticleFolderNodeId(id)) {
			TreeNode node = dataLoader.getDataForKey(id);
			if (node instanceof SearchfolderNode searchfolderNode) {
				// Same rule as for search folders, except the key comes from the find-article
				// folder conversion and is applied to root nodes as well.
				to.setSearchFolderKey(searchfolderNode.getThrKey() == 0 ? SharedNavigationNamespaces.convertToFindArticleFolderKey(id) : 0);
				to.setThreadingGroupKey(searchfolderNode.getThrKey());
				to.setThreadingRequestId(searchfolderNode.getRequestId());
			}
			return to;

		} else if (SharedNavigationNamespaces.isCampaignRootNode(id)) {
			// Campaign root selects all campaigns through key 0, while a campaign node converts
			// its own id to a key.
			to.setSaiKey(0);
			return to;

		} else if (SharedNavigationNamespaces.isCampaigNodeId(id)) {
			to.setSaiKey(SharedNavigationNamespaces.convertToCampaignKey(id));
			return to;

		} else if (SharedNavigationNamespaces.isVariantGroupRootNode(id)
				|| (SharedNavigationNamespaces.isVariantGroupNode(id) && runContext.equals(LAGOViewsEnum.PIM))) {
			to.setHirKey(SharedNavigationNamespaces.convertToVariantGroupKey(id));
			return to;
		}
		return null;
	}

	/**
	 * Unboxes each stored id into an int array and formats it with StringTools; a null element in
	 * the list would throw on unboxing.
	 */
	public String getLastOpenedProjectsAsString(ProjectsUserConfig projectsUserConfig) {
		int[] ids = projectsUserConfig.getLastOpenedProjects().stream().mapToInt(item -> item).toArray();
		return StringTools.intArrayToString(ids);
	}

	/**
	 * Adds the id at the end of the list held by the config, keeping at most 10 entries, writes
	 * them comma-joined into contextData and saves the config.
	 */
	public void addToLastOpenedProjects(CatalogTableInitializationTO contextData, int lastOpenedProjectId) {

		LinkedList<Integer> lastOpenedProjects = projectsUserConfig.getLastOpenedProjects();

		// An id already in the list returns early: it is not moved, contextData is not updated and
		// nothing is saved.
		if (lastOpenedProjects.contains(lastOpenedProjectId)) {
			return;
		}

		lastOpenedProjects.addLast(lastOpenedProjectId);
		// With 10 ids stored, adding an 11th makes the size 11 and drops the oldest, at the head,
		// so the list keeps the 10 most recently added ids in order.
		if (lastOpenedProjects.size() > 10) {
			lastOpenedProjects.removeFirst();
		}
		// For ids 3, 7 and 12 this gives "3,7,12".
		String lastOpenProjectsAsString = lastOpenedProjects.stream().map(Object::toString).collect(Collectors.joining(","));
		contextData.setLastOpenedCatalogs(lastOpenProjectsAsString);

		// A failed save is only logged, so the new id stays in the in-memory list until the
		// factory is discarded.
		try {
			userConfigDataProvider.setUserConfigObject(projectsUserConfig, masterAccessor.getUserName(), projectsUserConfig.getConfigName());
		} catch (ComoException e) {
			Logger.APPLICATION.error("Cannot save project configuration!", e);
		}

	}

	/**
	 * History run context gets a history tree loader, any other context a project tree loader,
	 * both for the current project type and the given catalog.
	 */
	public BasicDataLoader<TreeNode> createProjectNavigationTreeDataLoader(KatKeyObj katKey) {
		KtyKeyObj ktyKey = new KtyKeyObj(projectTypeGetter.get());
		if (LAGOViewsEnum.History.equals(runContext)) {
			return new HistoryNavigationTreeDataLoader(masterAccessor, cursorFactory, ktyKey, katKey, lagoUser);
		} else {
			return new ProjectNavigationTreeDataLoader(extendableSession, masterAccessor, cursorFactory, ktyKey, katKey, runContext);
		}
	}

	/**
	 * In History run context the drop listener needs no project data; otherwise it is bound to the
	 * catalog key.
	 */
	public IIFDropListener createProjectTreeViewDropListener(KatKeyObj katKey) {
		if (LAGOViewsEnum.History.equals(runContext)) {
			return new HistoryModuleTreeViewDropListener();
		} else {
			return new ProjectTreeViewDropListener(masterAccessor, cursorFactory, ifConfigurationAccessor.getConfigurationAccessor(), navigationHelper, katKey,
					simpleDialog);
		}
	}

	/**
	 * Outside History run context the loader is cast to ProjectNavigationTreeDataLoader, so
	 * callers must pass the loader made by createProjectNavigationTreeDataLoader for the same run
	 * context.
	 */
	public IViewModelFactory createProjectModuleViewFactory(BasicDataLoader<TreeNode> navigationTreeDataLoader, KatKeyObj katKey, IRemoteAction stepBackFunction) {
		KtyKeyObj projectType = new KtyKeyObj(projectTypeGetter.get());
		if (LAGOViewsEnum.History.equals(runContext)) {
			return new HistoryModuleViewFactory(masterAccessor, ifConfigurationAccessor, cursorFactory, projectType, katKey, stepBackFunction,
					publicTempDirectoryPath, publicTempDirectoryUrl, simpleDialog, extendableSession, navigationHelper);
		} else {
			return new ProjectModuleViewFactory(extendableSession, masterAccessor, ifConfigurationAccessor, cursorFactory, projectType, katKey,
					(ProjectNavigationTreeDataLoader) navigationTreeDataLoader, popupCreator, simpleDialog, stepBackFunction, restServiceUrl, lagoUser, sid,
					publicTempDirectoryPath, publicTempDirectoryUrl, runContext, navigationHelper);
		}
	}

	private ProjectsViewModelDataProviderLFC createProjectsViewModelDataProvider() {
		return new ProjectsViewModelDataProviderLFC(cursorFactory, masterAccessor, extendableSession);
	}

	private CampaignsViewModelDataProviderLFC createCampaignsViewModelDataProvider() {
		return new CampaignsViewModelDataProviderLFC(cursorFactory, masterAccessor, extendableSession);
	}

	/**
	 * The job list gets its own documents data provider with a dummy variant filter.
	 */
	private JobListViewModel createJobListViewModel(AufKeyObj jobSFKey, KtyKeyObj ktyKey) {
		return new JobListViewModel(masterAccessor, cursorFactory, extendableSession, ifConfigurationAccessor, jobSFKey, navigationHelper, ktyKey, runContext,
				new DocumentsDataProvider(masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider(), cursorFactory, extendableSession,
						IDocumentVariantFilter.createDummy(), restServiceUrl, lagoUser, sid));
	}

	/**
	 * Returns the first id in the collection's iteration order, or null for a null or empty
	 * collection.
	 */
	private static String getFirst(Collection<String> treeNodeIds) {
		if (treeNodeIds != null && !treeNodeIds.isEmpty()) {
			return treeNodeIds.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Returns the elements that are instances of the class, in list order and cast to it; nulls
	 * are skipped because isInstance is false for them, and a null list yields an empty list.
	 */
	public static <T> List<T> getViewParametersByType(List<?> list, Class<T> clazz) {
		return list != null ? list.stream().filter(clazz::isInstance).map(clazz::cast).toList() : Collections.emptyList();
	}

	/**
	 * Loads the catalog row for the key; a null key returns null without loading, and a
	 * RuntimeException is logged, shown in an error dialog and turned into a null result.
	 */
	private KatData getCatalogData(KatKeyObj katKeyObj) {
		KatData katData = null;
		if (katKeyObj != null) {
			try {
				LFCUncheckedDataSetLoader loader = new LFCUncheckedDataSetLoader(cursorFactory);
				katData = (KatData) loader.load(katKeyObj);
			} catch (RuntimeException e) {
				Logger.APPLICATION.error(e);
				simpleDialog.showErrorDialog("Failed to load the project data", e);
			}
		}
		return katData;
	}

}
