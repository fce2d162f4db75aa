/*
 * Builds the module view for a project screen from a view id plus either a list of view parameters
 * or the selected navigation-tree node ids. The two entry points, initializeViewWithParams and
 * createViewModel, test the id against ProjectViewNamespaces values in a fixed order, fill a
 * table-initialization transfer object from the catalog and project-type keys, and construct the
 * matching view model with a freshly created data provider. When no branch matches, or a branch's
 * precondition fails, they return null. The last-built article, element and document transfer
 * objects are kept in fields, and the document one is the fallback for later parameter-driven
 * document views. A request counter numbers shop requests, and whiteboard prelayout views are
 * cached per mode in a session-scoped ProjectCache.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.GenericBuilder;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantsViewModel;
import com.drasalor.lago.lfc.interaction.catalogvariant.LFCEditCatalogVariantDataProvider;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionDataProvider;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.searchfolder.InteractionSearchFoldersDataProvider;
import com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment.EditKkzPropertiesViewModel;
import com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment.LFCEditKkzPropertiesDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.documentscompare.DocumentsCompareViewModel;
import com.drasalor.lago.views.common.dummybackview.DummyBackViewModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.article.ArticleViewModel;
import com.drasalor.lago.views.pim.article.ArticleViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsViewModel;
import com.drasalor.lago.views.pim.document.DocumentsViewModel;
import com.drasalor.lago.views.pim.document.DocumentsViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.element.ElementViewModel;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.pricevalidity.PriceValidityViewModel;
import com.drasalor.lago.views.pim.shop.IShopsViewModelDataProvider;
import com.drasalor.lago.views.pim.shop.ShopsViewModel;
import com.drasalor.lago.views.pim.shop.ShopsViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.shop.elements.IShopElementsViewModelDataProvider;
import com.drasalor.lago.views.pim.shop.elements.ShopElementsViewModel;
import com.drasalor.lago.views.pim.shop.elements.ShopElementsViewModelDataProviderLFC;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.proof.correctiondocument.CorrectionDocumentViewModel;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.SharedModuleViewFactory;
import com.drasalor.lago.views.shared.navigation.PresenterNavigatorCache;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.whiteboard.document.WhiteboardDocumentsViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutFactory;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * One instance serves a single catalog and project type, given as katKey and ktyKey, and hands
 * them to every view it builds.
 */
public class ProjectModuleViewFactory implements IViewModelFactory {
	
	private final ExtendableSession extendableSession;
	private final ModelConfigurationAccessor configurationAccessor;
	private final Locale locale;
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ProjectNavigationTreeDataLoader navigationTreeDataLoader;
	private final RightsChecker rightsChecker;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	private final IPopupWindowCreator popupCreator;
	private final IRemoteAction stepBackFunction;
	/**
	 * Replaced by each article view build; the setter can preset it, but every branch that uses it
	 * builds a new one first.
	 */
	private ArticleTableInitializationTO articleTableInitializationTO;
	/**
	 * Replaced by each element view build, just like the article transfer object.
	 */
	private ElementTableInitializationTO elementTableInitializationTO;
	/**
	 * Unlike the other two transfer objects, this one is also read back: createDocumentViewModel
	 * uses it as the starting data when no DocumentTableInitializationTO is among the parameters.
	 */
	private DocumentTableInitializationTO documentTableInitializationTO;
	/**
	 * Project-type key. Its ktykeyi is the project type of every element table and is passed to
	 * most views.
	 */
	private KtyKeyObj ktyKey;
	/**
	 * Catalog key. Its katkeyi becomes the catalog or master key of every table transfer object.
	 */
	private KatKeyObj katKey;
	private final String restServiceUrl;
	private final LagoUser lagoUser;
	private final String sid;
	private final AbstractSimpleDialog simpleDialog;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;
	/**
	 * Counter behind getNewRequestId. It starts at 0 and goes up by one for each shop or
	 * shop-elements view.
	 */
	protected int requestId;
	/**
	 * Chooses between whiteboard and standard document views. It is compared with
	 * LAGOViewsEnum.Whiteboard, so it must not be null when a documents view is built.
	 */
	private final LAGOViewsEnum runContext;
	/**
	 * Serves as the router for every view, and also holds session variables such as the project
	 * cache.
	 */
	private final AbstractNavigationHelper navigationHelper;
	
	/**
	 * Stores the collaborators for reuse by every view. masterAccessor is dereferenced here, so it
	 * must be non-null.
	 */
	public ProjectModuleViewFactory(ExtendableSession extendableSession, IMasterAccessor masterAccessor,
			IFConfigurationAccessor ifConfigurationAccessor, CMCursorFactory cursorFactory, KtyKeyObj ktyKey, KatKeyObj katKey,
			ProjectNavigationTreeDataLoader navigationTreeDataLoader, IPopupWindowCreator popupCreator, AbstractSimpleDialog simpleDialog,
			IRemoteAction stepBackFunction, String restServiceUrl, LagoUser lagoUser, String sid, String publicTempDirectoryPath,
			String publicTempDirectoryUrl, LAGOViewsEnum runContext, AbstractNavigationHelper navigationHelper) {
		// Locale and rights checker come from the master accessor, not from separate arguments.
		this.locale = masterAccessor.getLocale();
		this.ktyKey = ktyKey;
		this.katKey = katKey;
		this.navigationTreeDataLoader = navigationTreeDataLoader;
		this.simpleDialog = simpleDialog;
		this.stepBackFunction = stepBackFunction;
		this.extendableSession = extendableSession;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.popupCreator = popupCreator;
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.restServiceUrl = restServiceUrl;
		this.lagoUser =  lagoUser;
		this.sid = sid;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		this.runContext = runContext;
		this.navigationHelper = navigationHelper;
		// The model configuration accessor is taken from the global LagoContext at construction
		// time, not passed in.
		this.configurationAccessor = LagoContext.getModelConfigurationAccessor();
	}

	/**
	 * The unchecked casts below treat viewParameters as a mutable List<Object> or List<ArtKeyObj>;
	 * callers must pass a list that allows add where a back action gets appended.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {
		// The first IRemoteAction in the parameters is the back action; it is null when none was
		// passed.
		IRemoteAction navigateBackAction = viewParameters.stream().filter(IRemoteAction.class::isInstance).map(IRemoteAction.class::cast)
				.findFirst().orElse(null);
		// The compare view needs exactly two image infos and a back action. With any other count,
		// or no action, control drops to the final return null.
		if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS_COMPARE.getValue().equals(viewId)) {
			List<ImageComparatorImageInfoTO> docInfos = SharedModuleViewFactory.getViewParametersByType(viewParameters,
					ImageComparatorImageInfoTO.class);
			if (docInfos.size() == 2 && navigateBackAction != null) {
				return new DocumentsCompareViewModel(masterAccessor, configurationAccessor, navigateBackAction, docInfos);
			}
		} else if (ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue().equals(viewId)) {
			// When no back action came in, one is built that steps back into the project. It is
			// appended to the parameter list because createCorrectionDocumentView finds its back
			// action by scanning that list.
			if (navigateBackAction == null) {
				navigateBackAction = getProjectStepBackAction(viewParameters);
				((List<Object>) viewParameters).add(navigateBackAction);
			}
			return createCorrectionDocumentView(viewParameters);
		} else if (ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue().equals(viewId)) {
			List<LayoutModelIntitializationParametersTO> layoutModelIntitializationParametersTO = SharedModuleViewFactory
					.getViewParametersByType(viewParameters, LayoutModelIntitializationParametersTO.class);
			if (navigateBackAction == null) {
				navigateBackAction = getDefaultNavigateBackAction();
				((List<Object>) viewParameters).add(navigateBackAction);
			}
			// get(0) needs at least one LayoutModelIntitializationParametersTO in the parameters,
			// or it throws IndexOutOfBoundsException.
			try {
				return createWhiteboardPrelayoutViewModel(navigateBackAction, WhiteboardPrelayoutViewModeEnum.DEFAULT,
						layoutModelIntitializationParametersTO.get(0));
			} catch (ComoException e) {
				// A ComoException from the prelayout build is only printed, so the method then
				// reaches the final return null.
				e.printStackTrace();
			}
		} else if (hasToCreateDocumentsView(viewId, viewParameters)) {
			return createDocumentViewModel(viewParameters);
		} else if (ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue().equals(viewId)) {
			// Every ArtKeyObj in the parameters is preselected. For example, two keys with
			// artkavkeyi 5 and 7 give article keys for both and variant keys [5, 7].
			List<ArtKeyObj> artKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, ArtKeyObj.class);
			articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			if (!artKeys.isEmpty()) {
				articleTableInitializationTO.setArticleKeys(artKeys);
				articleTableInitializationTO.setVariantKeys(artKeys.stream().mapToInt(ArtKeyObj::getArtkavkeyi).toArray());
			}
			return new ArticleViewModel(masterAccessor, extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createArticleDataProvider(), articleTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, publicTempDirectoryPath,
					publicTempDirectoryUrl, lagoUser, restServiceUrl);
		} else if (ProjectViewNamespaces.VIEW_ID_ELEMENTS.getValue().equals(viewId)) {
			// All element keys are passed on, but the variant key list holds only the first
			// element's prokavkeyi.
			List<ProKeyObj> eleKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, ProKeyObj.class);
			elementTableInitializationTO = new ElementTableInitializationTO();
			elementTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			elementTableInitializationTO.setProjectType(ktyKey.getKtykeyi());
			if (!eleKeys.isEmpty()) {
				elementTableInitializationTO.setElementKeys(eleKeys);
				elementTableInitializationTO.setVariantKeys(new int[] { eleKeys.get(0).getProkavkeyi() });
			}
			return new ElementViewModel(masterAccessor, sid, new Cache(), extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createElementDataProvider(), elementTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, lagoUser, restServiceUrl, false);
		} else if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId)) {
			// Outside the whiteboard, only the first DokKeyObj is used. Its dokkeyi and dokkavkeyi
			// fill the single-entry key arrays, and the result is also stored in the shared
			// document field.
			if (!runContext.equals(LAGOViewsEnum.Whiteboard)) {
				List<DokKeyObj> dokKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, DokKeyObj.class);
				documentTableInitializationTO = new DocumentTableInitializationTO();
				documentTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
				if (!dokKeys.isEmpty()) {
					documentTableInitializationTO.setDokkeyis(new int[] { dokKeys.get(0).getDokkeyi() });
					documentTableInitializationTO.setDokkavkeyis(new int[] { dokKeys.get(0).getDokkavkeyi() });
					documentTableInitializationTO.setVariantKeys(new int[] { dokKeys.get(0).getDokkavkeyi() });
				}
				return new DocumentsViewModel(createDocumentsDataProvider(), documentTableInitializationTO, stepBackFunction,
						restServiceUrl, popupCreator, navigationHelper, runContext, Collections.emptyList());
			}

			// In the whiteboard, a DocumentTableInitializationTO passed in is used as is.
			// Otherwise one is built from the first DokKeyObj, the same way as above, but it is
			// not stored in the field.
			DocumentsViewModelDataProviderLFC documentsDataProvider = createDocumentsDataProvider();
			DocumentTableInitializationTO data = viewParameters.stream().filter(DocumentTableInitializationTO.class::isInstance)
					.map(DocumentTableInitializationTO.class::cast).findFirst().orElse(null);
			if (data == null) {
				List<DokKeyObj> dokKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, DokKeyObj.class);
				data = new DocumentTableInitializationTO();
				data.setCatalogKey(katKey.getKatkeyi());
				if (!dokKeys.isEmpty()) {
					data.setDokkeyis(new int[] { dokKeys.get(0).getDokkeyi() });
					data.setDokkavkeyis(new int[] { dokKeys.get(0).getDokkavkeyi() });
					data.setVariantKeys(new int[] { dokKeys.get(0).getDokkavkeyi() });
				}
			}
			return new WhiteboardDocumentsViewModel(getWhiteboardPrelayoutManager(stepBackFunction), documentsDataProvider, data,
					navigationHelper, Collections.emptyList());
		
		} else if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId) && runContext.equals(LAGOViewsEnum.Whiteboard)) {

			DocumentsViewModelDataProviderLFC documentsDataProvider = createDocumentsDataProvider();
			DocumentTableInitializationTO data = viewParameters.stream().filter(DocumentTableInitializationTO.class::isInstance)
					.map(DocumentTableInitializationTO.class::cast).findFirst().orElse(null);
			// Here data may be null when no DocumentTableInitializationTO was passed.
			return new WhiteboardDocumentsViewModel(getWhiteboardPrelayoutManager(stepBackFunction), documentsDataProvider, data,
					navigationHelper, Collections.emptyList());
		} else if (ProjectViewNamespaces.VIEW_ID_PRICE_VALIDITY.getValue().equals(viewId)) {
			// The whole parameter list is cast as article keys without checking its elements, so
			// callers must pass only ArtKeyObj values for this view.
			List<ArtKeyObj> context = (List<ArtKeyObj>) viewParameters;
			IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
			// The all-articles view id is passed as the origin view.
			String viewIdFrom = ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue();
			return new PriceValidityViewModel(masterAccessor, configurationAccessor, cursorFactory, placeholderDataProvider,
					lagoUser, ktyKey, katKey, navigationHelper, viewIdFrom, context);
		} else if (ProjectViewNamespaces.VIEW_ID_ARTICLE_LISTINGS.getValue().equals(viewId)) {
			List<ArtKeyObj> context = (List<ArtKeyObj>) viewParameters;
			PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
			// GenericBuilder calls each setter on a new ArticleListingsContext in turn and returns
			// it from build().
			ArticleListingsContext viewContext = GenericBuilder.of(ArticleListingsContext::new)
					.with(ArticleListingsContext::setViewIdFrom, ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue())
					.with(ArticleListingsContext::setArticleKeys, context).with(ArticleListingsContext::setProjectTypeKey, ktyKey)
					.with(ArticleListingsContext::setProjectKey, katKey).with(ArticleListingsContext::setMasterAccessor, masterAccessor)
					.with(ArticleListingsContext::setModelConfigurationAccessor, configurationAccessor)
					.with(ArticleListingsContext::setUserSettingsAccessor, ifConfigurationAccessor.getUserSettingsAccessor())
					.with(ArticleListingsContext::setApplicationRouter, navigationHelper)
					.with(ArticleListingsContext::setCursorFactory, cursorFactory).with(ArticleListingsContext::setDialogFactory, simpleDialog)
					.with(ArticleListingsContext::setLagoUser, lagoUser).with(ArticleListingsContext::setRestServiceUrl, restServiceUrl)
					.with(ArticleListingsContext::setPlaceholderDataProvider, placeholderDataProvider).build();
			return new ArticleListingsViewModel(viewContext);
		}else if (ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue().equals(viewId)) {
			// The raw parameter list, whatever its element types, becomes the preselected values
			// of the all-articles table.
			articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			articleTableInitializationTO.setPreselectedValues((List) viewParameters);
			return new ArticleViewModel(masterAccessor, extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createArticleDataProvider(), articleTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, publicTempDirectoryPath,
					publicTempDirectoryUrl, lagoUser, restServiceUrl);
		}
		
		// This is reached for unknown ids, for failed branch conditions such as a compare with
		// other than two images, and after a failed prelayout build.
		return null;
	}

	/**
	 * The default back action ignores its parameters, reloads the navigation selection and then
	 * removes any overlay.
	 */
	private IRemoteAction getDefaultNavigateBackAction() {
		return params -> {
			navigationHelper.reloadSelection();
			navigationHelper.setOverlay(null);
		};
	}

	/**
	 * The first WebModuleUrl in the parameters is the target to return to; it is null when none
	 * was passed.
	 */
	private IRemoteAction getProjectStepBackAction(List<?> viewParameters) {
		List<WebModuleUrl> webModuleUrls = SharedModuleViewFactory.getViewParametersByType(viewParameters, WebModuleUrl.class);
		WebModuleUrl urlBack = !webModuleUrls.isEmpty() ? webModuleUrls.get(0) : null;
		return new StepBackIntoProjectAction(navigationHelper, simpleDialog, urlBack);
	}

	/**
	 * Collects the view's inputs by type in one pass over the parameters. The last IRemoteAction,
	 * PavKeyObj or KdcKeyObj wins, DokKeyObj values build up in order, and DvaKeyObj values go
	 * into a HashSet, so equal keys are kept once.
	 */
	public CorrectionDocumentViewModel createCorrectionDocumentView(List<?> viewParameters) {
		ArrayList<DokKeyObj> docKeys = new ArrayList<>();
		HashSet<DvaKeyObj> dvaKeys = new HashSet<>();
		IRemoteAction stepBackRemoteAction = null;
		PavKeyObj pavKey = null;
		KdcKeyObj kdcKey = null;

		for (Object param : viewParameters) {
			if (param instanceof IRemoteAction) {
				stepBackRemoteAction = (IRemoteAction) param;
			} else if (param instanceof DokKeyObj) {
				docKeys.add((DokKeyObj) param);
			} else if (param instanceof PavKeyObj) {
				pavKey = (PavKeyObj) param;
			} else if (param instanceof KdcKeyObj) {
				kdcKey = (KdcKeyObj) param;
			} else if (param instanceof DvaKeyObj) {
				dvaKeys.add((DvaKeyObj) param);
			}
		}

		// The view needs at least one document key, a pagina-version key and a non-null
		// stepBackFunction field. kdcKey may stay null. If any of these is missing, the method
		// returns null.
		if (!docKeys.isEmpty() && stepBackFunction != null && pavKey != null) {
			return new CorrectionDocumentViewModel(masterAccessor, cursorFactory, configurationAccessor,
					createDocumentsDataProvider().getDocumentsDataProvider(), navigationHelper, simpleDialog, stepBackRemoteAction,
					lagoUser, restServiceUrl, extendableSession, sid, docKeys, dvaKeys, pavKey, kdcKey);
		}
		return null;
	}

	/**
	 * Starts from the documentTableInitializationTO field. A DocumentTableInitializationTO in the
	 * parameters replaces it, and the last one found wins.
	 */
	private DocumentsViewModel createDocumentViewModel(List<?> viewParameters) {
		List<String> masterSelection = new ArrayList<>();
		DocumentTableInitializationTO data = this.documentTableInitializationTO;
		for (Object parameter : viewParameters) {
			if (parameter instanceof DocumentTableInitializationTO) {
				data = (DocumentTableInitializationTO) parameter;
			} else if (parameter instanceof List && !((List<?>)parameter).isEmpty() && ((List<?>)parameter).get(0) instanceof String) {
				masterSelection = (List<String>) parameter;
			}
		}
		// Returns null when neither the field nor the parameters supplied table data.
		if (data != null) {
			return new DocumentsViewModel(createDocumentsDataProvider(), data, stepBackFunction, restServiceUrl, popupCreator,
					navigationHelper, runContext, masterSelection);
		}
		return null;
	}

	/**
	 * Branches on the view id and the first selected tree node. Some branches also require that
	 * node to be present, or of a given kind, before they apply.
	 */
	@Override
	public StandardModuleView createViewModel(String viewId, Collection<String> treeNodeIds) {
		// firstNodeId is null when no node is selected, so branches that need it check it for null
		// first.
		String firstNodeId = getFirst(treeNodeIds);
		if (ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue().equals(viewId)) {
			return new DummyBackViewModel(masterAccessor, configurationAccessor, stepBackFunction, navigationHelper, runContext);
		} else if (ProjectViewNamespaces.VIEW_ID_ARTICLE_TYPE.getValue().equals(viewId) && firstNodeId != null) {
			// Selecting the article-types root node means type key "0" instead of a key read from
			// the node id. parseInt throws NumberFormatException if the extracted key is not
			// numeric.
			String atyKeyStr = PIMNavigationNamespaces.getArticleTypeKey(firstNodeId);
			if (PIMNavigationNamespaces.NODE_ARTICLE_TYPES.getValue().equals(firstNodeId)) {
				atyKeyStr = "0";
			}

			articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			articleTableInitializationTO.setAtyKey(Integer.parseInt(atyKeyStr));

			return new ArticleViewModel(masterAccessor, extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createArticleDataProvider(), articleTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, publicTempDirectoryPath,
					publicTempDirectoryUrl, lagoUser, restServiceUrl);
		} else if (ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue().equals(viewId)) {
			// All articles of the catalog, with no type, search folder or preselection.
			articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setCatalogKey(katKey.getKatkeyi());

			return new ArticleViewModel(masterAccessor, extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createArticleDataProvider(), articleTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, publicTempDirectoryPath,
					publicTempDirectoryUrl, lagoUser, restServiceUrl);
			
			
		} else if ((ProjectViewNamespaces.VIEW_ID_ARTICLE_SEARCH.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_ARTICLE_SEARCH_FOLDER.getValue().equals(viewId))
				&& firstNodeId != null) {
			// The variant keys start empty, then the search-folder handler fills the transfer
			// object from the selected tree node.
			articleTableInitializationTO = new ArticleTableInitializationTO();
			articleTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			articleTableInitializationTO.setVariantKeys(new int[] { });
			
			InteractionSearchFoldersDataProvider.handleNodeSelectionForArticleSearchFolders(articleTableInitializationTO,
					navigationTreeDataLoader.getTreeNode(firstNodeId), new int[] { });
			

			return new ArticleViewModel(masterAccessor, extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createArticleDataProvider(), articleTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, publicTempDirectoryPath,
					publicTempDirectoryUrl, lagoUser, restServiceUrl);
		} else if (ProjectViewNamespaces.VIEW_ID_ELEMENT_TYPE.getValue().equals(viewId) && firstNodeId != null) {
			// As with article types, the element-types root node maps to type key 0.
			int etyKey = PIMNavigationNamespaces.getElementTypeKey(firstNodeId);

			if (PIMNavigationNamespaces.NODE_ELEMENT_TYPES.getValue().equals(firstNodeId)) {
				etyKey = 0;
			}
			try {
				elementTableInitializationTO = new ElementTableInitializationTO();
				elementTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
				elementTableInitializationTO.setProjectType(ktyKey.getKtykeyi());
				elementTableInitializationTO.setEtyKey(etyKey);
			} catch (NumberFormatException e) {
				Logger.APPLICATION.error("Problems getting the element type key from node.", e);
			}

			return new ElementViewModel(masterAccessor, sid, new Cache(), extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createElementDataProvider(), elementTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, lagoUser, restServiceUrl, false);
		} else if (ProjectViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue().equals(viewId)) {
			// Element keys kept in PresenterNavigatorCache are put back as the table's element
			// keys, so an earlier selection can be restored. The list is empty when nothing is
			// stored.
			elementTableInitializationTO = new ElementTableInitializationTO();
			elementTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			elementTableInitializationTO.setProjectType(ktyKey.getKtykeyi());

			List<ProKeyObj> proKeys = getSelectionContextToRestore(ProKeyObj.class);
			elementTableInitializationTO.setElementKeys(proKeys);
			
			return new ElementViewModel(masterAccessor, sid, new Cache(), extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createElementDataProvider(), elementTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, lagoUser, restServiceUrl, false);
		} else if ((ProjectViewNamespaces.VIEW_ID_ELEMENT_SEARCH_FOLDERS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_ELEMENT_SEARCH_FOLDER.getValue().equals(viewId))
				&& firstNodeId != null) {
			// Element search folders work the same way as the article search-folder branch: empty
			// variant keys, filled by the handler from the tree node.
			elementTableInitializationTO = new ElementTableInitializationTO();
			elementTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			elementTableInitializationTO.setProjectType(ktyKey.getKtykeyi());
			elementTableInitializationTO.setVariantKeys(new int[] {});
			
			InteractionSearchFoldersDataProvider.handleNodeSelectionForElementSearchFolders(elementTableInitializationTO,
					navigationTreeDataLoader.getTreeNode(firstNodeId), new int[] { });

			return new ElementViewModel(masterAccessor, sid, new Cache(), extendableSession, configurationAccessor,
					ifConfigurationAccessor.getUserSettingsAccessor(), createElementDataProvider(), elementTableInitializationTO,
					navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, lagoUser, restServiceUrl, false);
		} else if (ProjectViewNamespaces.VIEW_ID_VARIANTS.getValue().equals(viewId)) {
			// Matches node ids that split on "_" into four parts, with "kvt" in the first part and
			// "adc" in the second. The kav key is then read from the fourth part; for example,
			// "kvt_adc_3_34" gives the key from "34".
			Predicate<String[]> hasKvtAdc = e -> e.length == 4 && e[0].contains("kvt") && e[1].contains("adc");
			String errorMsgKav = "Unable to parse KavKey from node id ";
			// A LinkedHashSet keeps the kav keys in first-seen order across all selected nodes,
			// and drops repeats.
			LinkedHashSet<KavKeyObj> kavKeys = new LinkedHashSet<>();
			boolean addNoneKav = false;
			// Each node id is split on "_". A two-part id with "kvt" in the first part gives its
			// key directly from the second part; for example, "kvt_12" gives the key from "12".
			for (String nodeId : treeNodeIds) {
				String[] key_val = StringTools.stringToArray(nodeId, "_");
				if (key_val.length == 2 && key_val[0].contains("kvt")) {
					try {
						kavKeys.add(KavKeyObj.toKavKeyObj(key_val[1]));
					} catch (NumberFormatException e1) {
						Logger.APPLICATION.error(errorMsgKav + nodeId, e1);
					}
				} else if (hasKvtAdc.apply(key_val)) {
					try {
						kavKeys.add(KavKeyObj.toKavKeyObj(key_val[3]));
					} catch (NumberFormatException e1) {
						Logger.APPLICATION.error(errorMsgKav + nodeId, e1);
					}
				} else if (key_val.length == 2 && key_val[0].contains("adc")) {
					// For a two-part "adc" node, its direct children are loaded and each child
					// matching the four-part pattern adds a key.
					List<String> children = navigationTreeDataLoader.preloadChildren(nodeId);
					for (String childId : children) {
						String[] key_val2 = StringTools.stringToArray(childId, "_");
						if (hasKvtAdc.apply(key_val2)) {
							try {
								kavKeys.add(KavKeyObj.toKavKeyObj(key_val2[3]));
							} catch (NumberFormatException e1) {
								Logger.APPLICATION.error(errorMsgKav + childId, e1);
							}
						}
					}
					// addNoneKav is set only after a group-style node. It becomes true when no key
					// has been collected from any node so far.
					addNoneKav = kavKeys.isEmpty();
				} else if (key_val.length == 2 && key_val[0].contains("hir")) {
					List<String> children = navigationTreeDataLoader.preloadChildren(nodeId);
					for (String childId : children) {
						List<String> children2 = navigationTreeDataLoader.preloadChildren(childId);
						for (String childId2 : children2) {
							String[] key_val2 = StringTools.stringToArray(childId2, "_");
							if (hasKvtAdc.apply(key_val2)) {
								try {
									kavKeys.add(KavKeyObj.toKavKeyObj(key_val2[3]));
								} catch (NumberFormatException e1) {
									Logger.APPLICATION.error(errorMsgKav + childId2, e1);
								}
							}
						}
					}
					addNoneKav = kavKeys.isEmpty();
				} else if ("VARIANTGROUPS".equals(nodeId)) {
					List<String> children = navigationTreeDataLoader.preloadChildren(nodeId);
					for (String childId : children) {
						List<String> children2 = navigationTreeDataLoader.preloadChildren(childId);
						for (String childId2 : children2) {
							List<String> children3 = navigationTreeDataLoader.preloadChildren(childId2);
							for (String childId3 : children3) {
								String[] key_val2 = StringTools.stringToArray(childId3, "_");
								if (hasKvtAdc.apply(key_val2)) {
									try {
										kavKeys.add(KavKeyObj.toKavKeyObj(key_val2[3]));
									} catch (NumberFormatException e1) {
										Logger.APPLICATION.error(errorMsgKav + childId3, e1);
									}
								}
							}
						}
					}
					addNoneKav = kavKeys.isEmpty();
				}
				
				// A group node with no variants adds one empty KavKeyObj as a placeholder. Since
				// the set is then non-empty, at most one placeholder is added, and kavKeys
				// selected later in the loop are added next to it.
				if (addNoneKav && kavKeys.isEmpty()) {
					kavKeys.add(new KavKeyObj());
				}
			}

			// The set becomes a list, so the view sees the keys in first-seen order.
			return new CatalogVariantsViewModel(ktyKey, katKey, viewId, new LFCEditCatalogVariantDataProvider(),
					new ArrayList<>(kavKeys), stepBackFunction, navigationHelper);
		} else if (ProjectViewNamespaces.VIEW_ID_KKZ.getValue().equals(viewId)) {
			ArrayList<KkzKeyObj> kkzKeys = new ArrayList<>();
			for (String t : treeNodeIds) {
				// Only node ids that contain the kkz prefix and split into exactly four "_" parts
				// are parsed. The third and fourth parts make the key, and parse failures are only
				// traced and skipped.
				if (t.contains(PIMNavigationNamespaces.NODE_KKZ_PREFIX.getValue())) {
					String[] key_val = StringTools.stringToArray(t, "_");
					if (key_val.length == 4) {
						try {
							kkzKeys.add(KkzKeyObj.toKkzKeyObj(key_val[2], key_val[3]));
						} catch (NumberFormatException e) {
							Logger.APPLICATION.trace("Unable to parse KkzKey from node id " + t + e);
						}
					}
				}
			}

			// The data provider is given the rights checker taken from the master accessor in the
			// constructor.
			LFCEditKkzPropertiesDataProvider kkzDataProvider = new LFCEditKkzPropertiesDataProvider(cursorFactory,
					masterAccessor.getMasterDataAccessor(), this.rightsChecker);
			// The first parsed kkz key supplies both the variant key, through its kkzkavkeyi, and
			// the edited key. With no parsed keys, get(0) throws IndexOutOfBoundsException.
			KavKeyObj variantKey = new KavKeyObj(kkzKeys.get(0).getKkzkavkeyi());
			return new EditKkzPropertiesViewModel(locale, viewId, configurationAccessor, kkzDataProvider, navigationHelper, variantKey,
					kkzKeys.get(0));
		} else if (ProjectViewNamespaces.VIEW_ID_DOC_PAGINA_VERSION.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_ALL_SEARCH_FOLDERS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_SEARCH_FOLDER.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_ALL_SECTIONS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_SECTION.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId)) {
			// These document ids share one transfer object, stored in the field. It starts with
			// empty variant keys and is narrowed below by the kind of the first node.
			documentTableInitializationTO = new DocumentTableInitializationTO();
			documentTableInitializationTO.setCatalogKey(katKey.getKatkeyi());
			documentTableInitializationTO.setVariantKeys(new int[] { });

			// A pagina-version key is set only when both the view id and the node id are of the
			// pagina-version kind. The same pairing applies to search folders and sections below.
			if (ProjectViewNamespaces.VIEW_ID_DOC_PAGINA_VERSION.getValue().equals(viewId)
					&& PIMNavigationNamespaces.isDocumentPaginaVersionId(firstNodeId)) {
				documentTableInitializationTO
						.setPaginaVersionKey(PIMNavigationNamespaces.getDocumentPaginaVersionKey(firstNodeId));
			} else if (ProjectViewNamespaces.VIEW_ID_DOC_SEARCH_FOLDER.getValue().equals(viewId)
					&& PIMNavigationNamespaces.isDocumentSearchFolderId(firstNodeId)) {
				
				InteractionSearchFoldersDataProvider.handleNodeSelectionForDocumentSearchFolders(documentTableInitializationTO,
						navigationTreeDataLoader.getTreeNode(firstNodeId), new int[] { });
				
			} else if (ProjectViewNamespaces.VIEW_ID_DOC_SECTION.getValue().equals(viewId)
					&& PIMNavigationNamespaces.isDocumentSectionId(firstNodeId)) {
				documentTableInitializationTO.setSectionKey(PIMNavigationNamespaces.getDocumentSectionKey(firstNodeId));
			}
			// For the plain documents view, the catalog's standard pagina-version key is loaded
			// and set, when one exists.
			applyPaginaVersionKey(viewId);
			// In the whiteboard, the transfer object is shown in a whiteboard documents view, and
			// no selection is restored.
			if (runContext.equals(LAGOViewsEnum.Whiteboard)) {
				DocumentsViewModelDataProviderLFC documentsDataProvider = createDocumentsDataProvider();
				return new WhiteboardDocumentsViewModel(getWhiteboardPrelayoutManager(stepBackFunction), documentsDataProvider,
						documentTableInitializationTO, navigationHelper, Collections.emptyList());
			}
			// Stored document keys become "dokkeyi,dokkavkeyi" strings for the selection to
			// restore. For example, keys 10 and 2 give "10,2".
			List<DokKeyObj> dokKeys = getSelectionContextToRestore(DokKeyObj.class);
			List<String> selectionToRestore = dokKeys.stream().map(dokKey -> dokKey.getDokkeyi() + "," + dokKey.getDokkavkeyi()).toList();
			return new DocumentsViewModel(createDocumentsDataProvider(), documentTableInitializationTO, stepBackFunction, restServiceUrl,
					popupCreator, navigationHelper, runContext, selectionToRestore);
		} else if (ProjectViewNamespaces.VIEW_ID_DOC_FOLIOS.getValue().equals(viewId)) {
			// firstNodeId is dereferenced without a null check, so this branch expects a selected
			// node.
			PavKeyObj preselFolio = null;
			// For a folio-version node, the third "_"-separated part of the id is parsed as the
			// folio key. Ids with fewer parts, or a non-numeric part, leave preselFolio null.
			if (firstNodeId.startsWith(PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS_PREFIX.getValue())) {
				String[] items = StringTools.stringToArray(firstNodeId, "_");
				if (items.length > 2) {
					try {
						preselFolio = new PavKeyObj(Integer.parseInt(items[2]));
					} catch (NumberFormatException e) {
						Logger.APPLICATION.error("Unable to parse folio key from nodeId: " + firstNodeId, e);
					}
				}
			}
			// With a parsed folio, the view opens on that pagina version. Otherwise it is built
			// for the whole catalog through katKey.
			if (preselFolio != null) {
				return new PaginaVersionViewModel(locale, viewId, configurationAccessor,
						new PaginaVersionDataProvider(masterAccessor, cursorFactory), navigationHelper, preselFolio, stepBackFunction);

			} else {
				return new PaginaVersionViewModel(locale, viewId, configurationAccessor,
						new PaginaVersionDataProvider(masterAccessor, cursorFactory), navigationHelper, katKey, stepBackFunction);
			}
		} else if (ProjectViewNamespaces.VIEW_ID_SHOPS.getValue().equals(viewId) && (PIMNavigationNamespaces.NODE_SHOPS.getValue().equals(firstNodeId) || 
				PIMNavigationNamespaces.isShopId(firstNodeId))) {
			// Every kav key of the catalog is passed as a variant key. getKavsOfCatalog turns a
			// ComoException into a RuntimeException.
			ShopTableInitializationTO shopTableInitializationTO = new ShopTableInitializationTO();
			shopTableInitializationTO.setMasterKey(katKey.getKatkeyi());
			shopTableInitializationTO.setVarKeys(getKavsOfCatalog(katKey.getKatkeyi()));
			ShoKeyObj parentKey = PIMNavigationNamespaces.getShopKey(firstNodeId);
			// A null shop key, as for the shops root node, means the top level, shown as parent
			// shop and variant keys 0.
			if (parentKey == null) {
				shopTableInitializationTO.setParentShopKey(0);
				shopTableInitializationTO.setParentVarKey(0);
			}else {
				shopTableInitializationTO.setParentShopKey(parentKey.getShokeyi());
				shopTableInitializationTO.setParentVarKey(parentKey.getShovarkeyi());
			}
			// Each shop request gets the next request number from the shared counter.
			shopTableInitializationTO.setRequestId(getNewRequestId());
			return new ShopsViewModel(createShopDataProvider(), shopTableInitializationTO, stepBackFunction, ktyKey, katKey, navigationHelper);
		}else if (ProjectViewNamespaces.VIEW_ID_SHOP_ELEMENTS.getValue().equals(viewId) && PIMNavigationNamespaces.isShopElementsId(firstNodeId)) {
			ShopTableInitializationTO shopTableInitializationTO = new ShopTableInitializationTO();
			shopTableInitializationTO.setMasterKey(katKey.getKatkeyi());
			shopTableInitializationTO.setVarKeys(getKavsOfCatalog(katKey.getKatkeyi()));
			// A shop-elements view always belongs to one shop, so an id from which no shop key can
			// be parsed raises a RuntimeException.
			ShoKeyObj parentKey = PIMNavigationNamespaces.getShopKeyFromElementsId(firstNodeId);
			if (parentKey == null) {
				throw new RuntimeException("Shop key is null!");
			}
			shopTableInitializationTO.setParentShopKey(parentKey.getShokeyi());
			shopTableInitializationTO.setParentVarKey(parentKey.getShovarkeyi());
			shopTableInitializationTO.setRequestId(getNewRequestId());
			return new ShopElementsViewModel(masterAccessor, configurationAccessor, ifConfigurationAccessor.getUserSettingsAccessor(), createShopElementsDataProvider(), shopTableInitializationTO, navigationHelper, stepBackFunction, cursorFactory, ktyKey, katKey, simpleDialog, restServiceUrl, lagoUser, extendableSession, ifConfigurationAccessor.getPreferencesModelDataProvider().getPreferencesHolder());
		}
		// This is reached for unknown ids, and for shop views whose node does not fit.
		return null;
	}

	/**
	 * Only the plain documents view gets the standard pagina-version key. No other branch sets one
	 * for that id, so nothing is overwritten. A new data provider is built for the lookup.
	 */
	private void applyPaginaVersionKey(String viewId) {
		if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId)) {
			DocumentsViewModelDataProviderLFC documentsDataProvider = createDocumentsDataProvider();
			// An empty Optional, meaning no standard version, leaves the pagina-version key unset.
			Optional<PavKeyObj> opStdPVK = documentsDataProvider.getDocumentsDataProvider().loadStandartPaginaVersionKey(katKey);
			if (opStdPVK.isPresent()) {
				documentTableInitializationTO.setPaginaVersionKey(opStdPVK.get().getPavkeyi());
			}
		}
	}

	/**
	 * Reads keys saved in the PresenterNavigatorCache singleton and keeps those of the requested
	 * class. Stream.toList returns an unmodifiable list. The result is empty when nothing is
	 * stored.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getSelectionContextToRestore(Class<T> clazz) {
		PresenterNavigatorCache cache = PresenterNavigatorCache.getInstance();
		List<DataSetKey> storedKeys = cache.getStoredKeys();
		if (storedKeys != null && !storedKeys.isEmpty()) {
			return storedKeys.stream().filter(clazz::isInstance).map(clazz::cast).toList();
		}
		return Collections.emptyList();
	}

	/**
	 * Reuses the prelayout view cached for this mode in the session's ProjectCache. A new one is
	 * built and cached when none exists, when it belongs to another project key, or when it has no
	 * documents.
	 */
	private WhiteboardPrelayoutViewModel createWhiteboardPrelayoutViewModel(IRemoteAction navigateBackAction,
			WhiteboardPrelayoutViewModeEnum mode, LayoutModelIntitializationParametersTO documentVariantsTo) throws ComoException {
		ProjectCache projectCache = getProjectCache();
		// A new manager is built on every call. When the cached view is reused, it serves only to
		// compare project keys.
		WhiteboardPrelayoutManager whiteboardPrelayoutManager = getWhiteboardPrelayoutManager(navigateBackAction);
		Map<WhiteboardPrelayoutViewModeEnum, WhiteboardPrelayoutViewModel> cache = projectCache.getWhiteboardPrelayoutViewCache();
		WhiteboardPrelayoutViewModel cachedViewModel = cache.get(mode);
		boolean needsNewModel = cachedViewModel == null
				|| cachedViewModel.getPrelayoutManager().getProjectKey() != whiteboardPrelayoutManager.getProjectKey()
				|| cachedViewModel.getDocuments().isEmpty();

		if (needsNewModel) {
			WhiteboardPrelayoutViewModel newViewModel = WhiteboardPrelayoutFactory.createWhiteboardPrelayoutViewModel(whiteboardPrelayoutManager,
					documentVariantsTo);
			cache.put(mode, newViewModel);
			return newViewModel;
		} else {
			// A reused view gets the requested documents and variants added to the ones it already
			// has open, and it is returned with its earlier state.
			cachedViewModel.addOpenDocumentsAndVariants(documentVariantsTo);
			return cachedViewModel;
		}
	}

	/**
	 * Builds a new prelayout manager from the factory's shared collaborators. Only the back action
	 * varies between calls.
	 */
	private WhiteboardPrelayoutManager getWhiteboardPrelayoutManager(IRemoteAction navigateBackAction) {
		return new WhiteboardPrelayoutManager(cursorFactory, configurationAccessor, false, extendableSession, ifConfigurationAccessor, lagoUser,
				locale, masterAccessor, popupCreator, true, katKey, ktyKey, publicTempDirectoryPath, publicTempDirectoryUrl, restServiceUrl,
				navigationHelper, runContext, sid, simpleDialog, navigateBackAction);
	}

	/**
	 * Post-increment returns the current value and then raises the counter, so the first call
	 * gives 0 and the second gives 1.
	 */
	private int getNewRequestId() {
		return this.requestId++;
	}

	/**
	 * Wraps a new DocumentsDataProvider that uses a dummy document-variant filter. Every call
	 * returns a separate instance.
	 */
	private DocumentsViewModelDataProviderLFC createDocumentsDataProvider() {
		return new DocumentsViewModelDataProviderLFC(new DocumentsDataProvider(masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider(),
				cursorFactory, extendableSession, IDocumentVariantFilter.createDummy(), restServiceUrl, lagoUser, sid));
	}
	
	/**
	 * Shop elements need the session and user preferences as well as the cursor factory.
	 */
	private IShopElementsViewModelDataProvider createShopElementsDataProvider() {
		return new ShopElementsViewModelDataProviderLFC(cursorFactory, extendableSession, masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider());
	}
	
	private IShopsViewModelDataProvider createShopDataProvider() {
		return new ShopsViewModelDataProviderLFC(cursorFactory, masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider());
	}

	private ArticleViewModelDataProviderLFC createArticleDataProvider() {
		return new ArticleViewModelDataProviderLFC(cursorFactory, masterAccessor,
				ifConfigurationAccessor.getPreferencesModelDataProvider());
	}

	private ElementViewModelDataProviderLFC createElementDataProvider() {
		return new ElementViewModelDataProviderLFC(cursorFactory, masterAccessor, extendableSession,
				ifConfigurationAccessor.getPreferencesModelDataProvider());
	}

	/**
	 * Returns the first id in the collection's iteration order, or null when it is empty.
	 */
	private static String getFirst(Collection<String> treeNodeIds) {
		if (!treeNodeIds.isEmpty()) {
			return treeNodeIds.iterator().next();
		}
		return null;
	}

	/**
	 * Presets the article transfer object. Each article branch replaces it with a new one.
	 */
	public void setArticleTableInitializationTO(ArticleTableInitializationTO articleTableInitializationTO) {
		this.articleTableInitializationTO = articleTableInitializationTO;
	}

	/**
	 * Presets the element transfer object. Each element branch replaces it with a new one.
	 */
	public void setElementTableInitializationTO(ElementTableInitializationTO elementTableInitializationTO) {
		this.elementTableInitializationTO = elementTableInitializationTO;
	}

	/**
	 * Presets the fallback data that createDocumentViewModel uses when the parameters carry no
	 * DocumentTableInitializationTO.
	 */
	public void setDocumentTableInitializationTO(DocumentTableInitializationTO documentTableInitializationTO) {
		this.documentTableInitializationTO = documentTableInitializationTO;
	}
	
	/**
	 * True for any document view id or document tree-node id, but only when parameters were
	 * passed. Without them, such ids fall through to the later branches of
	 * initializeViewWithParams.
	 */
	private boolean hasToCreateDocumentsView(String viewId, List<?> viewParameters) {
		return (ProjectViewNamespaces.VIEW_ID_DOC_PAGINA_VERSION.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_ALL_SEARCH_FOLDERS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_SEARCH_FOLDER.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_ALL_SECTIONS.getValue().equals(viewId)
				|| ProjectViewNamespaces.VIEW_ID_DOC_SECTION.getValue().equals(viewId) 
				|| PIMNavigationNamespaces.isDocumentPaginaVersionId(viewId)
				|| PIMNavigationNamespaces.isDocumentSearchFolderId(viewId) 
				|| PIMNavigationNamespaces.isDocumentSectionId(viewId)
				|| PIMNavigationNamespaces.NODE_DOCUMENT_SECTIONS.getValue().equals(viewId)
				|| PIMNavigationNamespaces.NODE_DOCUMENTS.getValue().equals(viewId)
				|| PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS.getValue().equals(viewId)
				|| PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue().equals(viewId)) 
				&& viewParameters instanceof List && !viewParameters.isEmpty();
	}
	
	/**
	 * Returns the ProjectCache stored in the session. If it is missing or of another type, a new
	 * one is created and stored, so later calls in the same session share it.
	 */
	private ProjectCache getProjectCache() {
		Object pCache = navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE);
		if (pCache instanceof ProjectCache) {
			return (ProjectCache) pCache;
		}
		ProjectCache projectCache = new ProjectCache(sid, extendableSession);
		navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, projectCache);
		return projectCache;
	}
	
	/**
	 * Loads the catalog's kav data through the rights checker's data provider and returns its kav
	 * keys in array order. A ComoException is logged and rethrown unchecked.
	 */
	int[] getKavsOfCatalog(int catalogKey) {
		try {
			KavData[] kavDataArr = this.rightsChecker.getDataProvider().getKavsOfCatalog(new KatKeyObj(catalogKey));
			return Arrays.stream(kavDataArr).map(KavData::getKavkeyi).mapToInt(i->i).toArray();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

}
