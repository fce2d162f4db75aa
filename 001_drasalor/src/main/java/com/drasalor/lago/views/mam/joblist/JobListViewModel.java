/*
 * Shows a list of workflow jobs taken from one job search folder, with toolbar actions to manage
 * search folders, open what is attached to the selected jobs, and move jobs to in-work or done.
 * The constructor builds the actions and the toolbar. runSearch then builds the table through the
 * search folder data provider, and only after that is the quick-filter toolbar built from the
 * table loader's column info. Each selection change loads the chosen jobs and refills the shared
 * fields selectedJobKeys, attachedAssetKeys and attachedDocumentKeys, then enables the actions.
 * The action listeners read those fields later. The run context (DAM, Proof or Whiteboard) decides
 * which attachments count and where they open.
 */
package com.drasalor.lago.views.mam.joblist;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.indesignopener.DocumentIndesignOpener;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchDataProvider;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFactory;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderEnum;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderModel;
import com.drasalor.lago.lfc.interaction.wobjob.WobJobDataProviderLFC;
import com.drasalor.lago.lfc.interaction.wobjob.WobJobModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.SetJobInWorkTool;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.globalmessages.JobSearchFolderMessage;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.DamJobsToolbarConfigItem;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.mam.lighttable.dialogs.OpenAssetInProofDialog;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.pim.document.ChooseCorrDocumentTask;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.SharedNavigationNamespaces;
import com.drasalor.lago.views.shared.SharedViewNamespaces;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.CorrDocumentLoader;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.job.JobsTableDataLoader2;
import com.drasalor.webservices.common.lfc.job.impl.settodone.JobSetToDone;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The action listeners never reload the selection themselves. They act on whatever
 * masterSelectionChanged last stored in selectedJobKeys and the two attachment key lists.
 */
public class JobListViewModel extends CustomModuleView {

	private static final String SEARCH_FOLDER_BOX_ID = "SearchFolderBox";
	/**
	 * Fixed width given to the layout group of the search folder dialog in
	 * showJobSearchFolderDialog.
	 */
	private static final int SEARCH_FOLDER_BOX_WIDTH = 1332;

	public final static String ID_MAM_JOB_VIEW = "ID_MAM_JOB_VIEW";

	public static final String ID_FINISHED_JOBS_BOX = "ID_FINISHED_JOBS_BOX";
	public static final String ID_FINISHED_JOBS_MAIN_TEXT = "ID_FINISHED_JOBS_MAIN_TEXT";
	/**
	 * Used as the id of both the new-jobs table and its enclosing layout group in setJobsDone.
	 */
	public static final String ID_FINISHED_JOBS_VIEW = "contentTable";

	public final static String ACTION_SET_VIEW_ATTACHMENT = "attachmentSet";
	public final static String ACTION_JOB_ATTACHMENT = "attachmentButton";
	public final static String ACTION_PROOF_ATTACHMENT = "attachmentProofButton";
	/**
	 * Its style id comes from getAttachmentStyleId, so Proof in a new-style session shows a
	 * different button for the same action id.
	 */
	private final IPropertiesGroupAction attachmentAction;

	private final IPropertiesGroupAction addDocumentsToLayoutView;
	private final IPropertiesGroupAction openInDesignAction;
	/**
	 * Not final because it is only created when the asset proofing feature is visible. It stays
	 * null otherwise, so every use of it is null-checked.
	 */
	private IPropertiesGroupAction openInProofAction;



	public final static String ACTION_SET_VIEW_SEARCHFOLDER = "searchfolderSet";
	public final static String ACTION_NEW_SEARCHFOLDER = "newButton";
	public final static String ACTION_OPEN_SEARCHFOLDER = "openSearchFolderButton";
	public final static String ACTION_DELETE_SEARCHFOLDER = "deleteButton";
	private final IPropertiesGroupAction newSearchFolderAction;
	private final IPropertiesGroupAction openSearchFolderAction;
	private final IPropertiesGroupAction deleteSearchFolderAction;

	public final static String ACTION_SET_VIEW_JOBS = "JobsActionSet";
	public final static String ACTION_JOB_ACCEPT = "jobEditButton";
	private final IPropertiesGroupAction acceptJobAction;
	public final static String ACTION_JOB_FINISH = "jobFinishedButton";
	private final IPropertiesGroupAction finishJobAction;

	private final JobListFilterToolbar filterToolbar;
	private final IMasterAccessor masterAccessor;
	protected final CMDataSourceAwareCursorFactory cursorFactory;
	private final IUserSettingsAccessor userSettingsAccessor;

	private final RightsChecker rightsChecker;
	private final String userName;
	private KtyKeyObj ktyKey;
	private final String tempDir;
	private final LFSClient lFSClient;
	private final AbstractSimpleDialog simpleDialog;
	private final LAGOViewsEnum runContext;
	/**
	 * Replaced on every createTable call. The accept listener marks it for refresh after changing
	 * job states.
	 */
	private IDataLoaderPropertyData<JobTO> tableData;
	private final SearchFoldersDataProvider searchFoldersDataProvider;
	/**
	 * Null until createTable runs, so the constructor checks it before asking for structured data
	 * info. getJobsAsTable expects it to be set.
	 */
	private IBasicDataLoader viewDataProvider;
	private final AufKeyObj jobSFKey;
	/**
	 * Null after an empty selection. Otherwise it holds the parsed job keys, which can be an empty
	 * array when only DocGroup_ rows were selected.
	 */
	private AufKeyObj[] selectedJobKeys;

	/**
	 * Both lists are cleared and refilled on each selection change from de-duplicated sets, so
	 * each key appears once.
	 */
	private final List<BldKeyObj> attachedAssetKeys = new ArrayList<>();
	private final List<DokKeyObj> attachedDocumentKeys = new ArrayList<>();
	private DocumentsDataProvider docDataProvider;

	/**
	 * Read once from the list preferences with a default of false. When true, the table is built
	 * one level deep.
	 */
	private final boolean compressedSetting;

	/**
	 * Initializes a new instance of the JobListViewModel class
	 */
	public JobListViewModel(final IMasterAccessor masterAccessor, final CMDataSourceAwareCursorFactory cursorFactory,
			final ExtendableSession extendableSession, final IFConfigurationAccessor ifConfigurationAccessor, final AufKeyObj jobSFKey,
			final AbstractNavigationHelper navigationHelper,final KtyKeyObj ktyKey, final LAGOViewsEnum runContext, final DocumentsDataProvider docDataProvider) {
		super(masterAccessor.getLocale(), ID_MAM_JOB_VIEW, ifConfigurationAccessor.getConfigurationAccessor(),
				new JobListViewModelSaveResultAdapter(), StandardModuleViewSettings.newSettings(), false);
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.userSettingsAccessor = ifConfigurationAccessor.getUserSettingsAccessor();
		this.rightsChecker = masterAccessor.getRightsChecker();
		// Assigns the inherited navigationHelper field, which refreshMasterData and all the
		// navigation listeners use.
		this.navigationHelper = navigationHelper;
		this.userName = masterAccessor.getUserName();
		this.jobSFKey = jobSFKey;
		this.ktyKey = ktyKey;
		this.tempDir = masterAccessor.getTempFilesDirectoryPath();
		this.lFSClient = masterAccessor.getLFSClient();
		this.simpleDialog = AbstractSimpleDialog.getInstance();
		this.runContext = runContext;
		this.searchFoldersDataProvider = new SearchFoldersDataProvider(extendableSession, this.masterAccessor, this.cursorFactory);
		this.docDataProvider = docDataProvider;

		PreferencesHolder prefStore = ifConfigurationAccessor.getPreferencesModelDataProvider().getPreferencesHolder();
		compressedSetting = prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
				PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);

		// Created before runSearch because getSearchConfigTO reads the quick-search text, its
		// column and the done-state handling from this toolbar.
		this.filterToolbar = new JobListFilterToolbar(this, userSettingsAccessor);
		this.newSearchFolderAction = FACTORY.createAction(ACTION_NEW_SEARCHFOLDER, ACTION_NEW_SEARCHFOLDER,
				resourceMgr.getText(ActionsResId.NewSearchFolder_tooltiptext));
		this.openSearchFolderAction = FACTORY.createAction(ACTION_OPEN_SEARCHFOLDER, ACTION_OPEN_SEARCHFOLDER,
				resourceMgr.getText(ActionsResId.Open_SearchFolder));
		this.deleteSearchFolderAction = FACTORY.createAction(ACTION_DELETE_SEARCHFOLDER, ACTION_DELETE_SEARCHFOLDER,
				resourceMgr.getText(ActionsResId.DeleteSearchFolder_tooltiptext));
		
		// Every selection-driven action starts disabled and is only enabled by
		// masterSelectionChanged.
		this.attachmentAction = FACTORY.createAction(ACTION_JOB_ATTACHMENT, getAttachmentStyleId(runContext),
				resourceMgr.getText(ActionsResId.ShowJobAttachments_tooltip));
		this.attachmentAction.setEnabled(false);
		
		this.acceptJobAction = FACTORY.createAction(ACTION_JOB_ACCEPT, ACTION_JOB_ACCEPT,
				resourceMgr.getText(ActionsResId.SetJobInWorkAction_toolTip));
		this.acceptJobAction.setEnabled(false);
		this.finishJobAction = FACTORY.createAction(ACTION_JOB_FINISH, ACTION_JOB_FINISH,
				resourceMgr.getText(ActionsResId.SetJobToDone_tooltip));
		this.finishJobAction.setEnabled(false);

		this.addDocumentsToLayoutView = FACTORY.createAction(DamJobsToolbarConfigItem.ACTION_DAM_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(), DamJobsToolbarConfigItem.ACTION_DAM_ADD_DOCUMENTS_TO_LAYOUT_VIEW.getId(),
				resourceMgr.getText(ActionsResId.AddDocumentsToLayoutViewAction_tooltiptext));
		this.addDocumentsToLayoutView.setEnabled(false);

		this.openInDesignAction = FACTORY.createAction(DamJobsToolbarConfigItem.ACTION_DAM_OPEN_DOCUMENT_IN_LAYOUT.getId(), DamJobsToolbarConfigItem.ACTION_DAM_OPEN_DOCUMENT_IN_LAYOUT.getId(),
				resourceMgr.getText(ActionsResId.OpenDocumentInLayoutAction_tooltiptext));
		this.openInDesignAction.setEnabled(false);

		if (isAssetProofingEnabled()) {
			this.openInProofAction = FACTORY.createAction(DamJobsToolbarConfigItem.ACTION_DAM_OPEN_ASSET_IN_PROOF.getId(), DamJobsToolbarConfigItem.ACTION_DAM_OPEN_ASSET_IN_PROOF.getId(),
					resourceMgr.getText(ActionsResId.OpenAssetInProofTooltip));
			this.openInProofAction.setEnabled(false);
		}

		// Search folder messages sent by the dialogs below reach this listener, which gets a
		// reference to this view.
		navigationHelper.getGlobalMessageDistributor().addListener(JobSearchFolderMessage.class, new MAMJobSearchFolderMessagesListener(navigationHelper, this), true);

		// Order matters here. The toolbar must exist before the table, and runSearch sets
		// viewDataProvider, whose structured data info configures the quick-filter toolbar on the
		// next lines.
		createToolbar();
		runSearch();

		StructuredDataInfo structuredDataInfo = viewDataProvider!=null?viewDataProvider.getStructuredDataInfo():null;
		filterToolbar.createQuickFilterToolbar(structuredDataInfo);
	}

	/**
	 * Creates new table
	 */
	private void createTable(SearchAndThreadFolderConfigTO searchConfig) {
		// The loader is built from the merged search config, with the compressed preference passed
		// through.
		viewDataProvider = this.searchFoldersDataProvider.getJobsTableDataLoader(searchConfig, compressedSetting);
		tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", viewDataProvider);
		// A double-click in Whiteboard opens the attached documents in the prelayout view. In
		// Proof it fires the attachment action, but only while that action is enabled. Other run
		// contexts ignore double-clicks.
		tableData.addDoubleClickEventListener(event -> {
			if (LAGOViewsEnum.Whiteboard.equals(runContext)) {
				openSelectedDocumentsInPrelayoutView();
			}else if (LAGOViewsEnum.Proof.equals(runContext) && this.attachmentAction.isEnabled()) {
				this.attachmentAction.activate();
			}
		});
		// Multi-selection is enabled so that masterSelectionChanged can get several job keys at
		// once.
		tableData.setMultiselectionSupported(true);
		if (compressedSetting) {
			// In compressed mode the table shows a single level only.
			tableData.setOneLevelDeep(true);
		}
		setMasterData(tableData, true);
	}

	/**
	 * Creates and populates a toolbar
	 */
	@SuppressWarnings("deprecation")
	private void createToolbar() {
		// Group for search folder actions
		PropertiesGroup searchFolderGroup = new PropertiesGroup(ACTION_SET_VIEW_SEARCHFOLDER);

		// Button for new search folder action
		newSearchFolderAction.addListener(e -> {
			// A new folder config leaves hirkey unset. The OK handler in showJobSearchFolderDialog
			// only reports an update when hirkey is above zero, so saving this config reports a
			// created node.
			final SearchAndThreadFolderConfigTO searchConfig = new SearchAndThreadFolderConfigTO();
			searchConfig.ktykey=ktyKey.getKtykeyi();
			searchConfig.escapeUnderscore = true;
			searchConfig.allowEditOwner = true;
			searchConfig.allowEdit = true;
			searchConfig.hirdestinationtype=HirDestinationTypeEnum.DEST_JOB_FOLDER.value;
			searchConfig.hirmastertype=HirMasterTypeEnum.MASTER_GLOBAL.value;
			showJobSearchFolderDialog(searchConfig);
		});
		searchFolderGroup.addAction(newSearchFolderAction);

		// Button for open search folder action
		openSearchFolderAction.addListener(e -> {
			// Loads the stored config of the current folder and sets hirkey to that folder's key,
			// so the dialog edits it and the OK handler reports an update.
			final SearchAndThreadFolderConfigTO curSearchConfig = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(jobSFKey.getAufkeyi());
			curSearchConfig.ktykey = ktyKey.getKtykeyi();
			curSearchConfig.hirkey = jobSFKey.getAufkeyi();
			showJobSearchFolderDialog(curSearchConfig);
		});
		searchFolderGroup.addAction(openSearchFolderAction);

		// Button for delete search folder action
		deleteSearchFolderAction.setEnabled(jobSFKey.getAufkeyi()>0);
		deleteSearchFolderAction.addListener(this::deleteSerchFolderLsnr);
		searchFolderGroup.addAction(deleteSearchFolderAction);

		// Add to tool bar
		addToToolBarFilter(searchFolderGroup);

		// Group for attachment actions
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_ATTACHMENT,
				resourceMgr.getText(JobsViewResId.Attachments));
		attachmentAction.addListener(this::openJobAttachmentLsnr);
		viewActionSet.addAction(attachmentAction);
		if(LAGOViewsEnum.Whiteboard.equals(runContext)) {
			addDocumentsToLayoutView.addListener(e -> openSelectedDocumentsInPrelayoutView());
			viewActionSet.addAction(addDocumentsToLayoutView);
		}
		openInDesignAction.addListener(this::openInDesignLsnr);
		viewActionSet.addAction(openInDesignAction);

		if (openInProofAction != null) { 
			openInProofAction.addListener(event -> redirectToProof());
			viewActionSet.addAction(openInProofAction);
		}
	
		// Add to tool bar
		addToToolbar(viewActionSet);

		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		// Assigns the inherited fileActionSet with the standard new, save, reset and refresh
		// actions.
		fileActionSet = toolBarFactory.createFileActionSet(StandardModuleViewAction.NEW, StandardModuleViewAction.SAVE,
				StandardModuleViewAction.RESET, StandardModuleViewAction.REFRESH);
		addToToolbar(fileActionSet);


		// Group for job actions
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_JOBS, resourceMgr.getText(JobsViewResId.ViewTitle));
		acceptJobAction.addListener(this::acceptJobLsnr);
		viewActionSet.addAction(acceptJobAction);
		finishJobAction.addListener(this::finishJobLsnr);
		viewActionSet.addAction(finishJobAction);

		// Add to tool bar
		addToToolbar(viewActionSet);
	}


	/**
	 * Hands the document keys to ChooseCorrDocumentTask, which later passes openDoc a map from
	 * each document to its chosen layout variant. A view built without a documents data provider
	 * throws here instead of opening anything.
	 */
	protected void chooseCorrectionDocument(final List<DokKeyObj> docKeys, final int sdsKey,
			final Consumer<Map<DokKeyObj, DvaKeyObj>> openDoc) {

		if (docDataProvider != null) {
			final ChooseCorrDocumentTask chooseCorrDocTask = ChooseCorrDocumentTask.create(docDataProvider,
					simpleDialog, openDoc);
			chooseCorrDocTask.run(docKeys);
		}else {
			throw new NullPointerException("docDataProvider is null.");
		}
	}

	/**
	 * Opens a dialog for create or edit a new search folder
	 */
	protected void showJobSearchFolderDialog(SearchAndThreadFolderConfigTO searchConfig) {
		// The search factory is picked from the destination type stored in the config, which is a
		// job folder for configs built by the new-folder action.
		final SearchFactory searchFactory = searchFoldersDataProvider.getSearchFactory(ktyKey, locale,
				HirDestinationTypeEnum.getEnum((short)searchConfig.hirdestinationtype));
		final IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		final SearchFolderModel searchFolderModel = new SearchFolderModel(searchConfig, resourceMgr, searchFactory, locale,
				centralConfigAccessor, simpleDialog, SearchFolderEnum.ASSETS);
		// The model must be initialised before its groups are read below.
		searchFolderModel.init();


		// The main and criteria groups fill the full box width, while the status group keeps its
		// natural width.
		final PropertiesGroup searchFolderGR = PropertiesGroup.createLayoutGroup(SEARCH_FOLDER_BOX_ID);
		searchFolderGR.setHorizontalVertical(true);
		searchFolderGR.setWidth(SEARCH_FOLDER_BOX_WIDTH);
		searchFolderGR.setHeightUndefined();
		PropertiesGroup group = searchFolderModel.getGroup(SearchFolderModel.MAIN_GROUP_ID);
		group.setPercentWidth(100);
		searchFolderGR.addChild(group);

		group = searchFolderModel.getGroup(SearchFolderModel.SEARCH_CRITERIA_GROUP_ID);
		group.setPercentWidth(100);
		searchFolderGR.addChild(group);

		group = searchFolderModel.getGroup(SearchFolderModel.STATUS_GROUP_ID);
		group.setWidthUndefined();
		searchFolderGR.addChild(group);

		// Only OK saves anything. Cancel falls through without a write or a message. Save failures
		// are logged and shown in an error dialog instead of being rethrown.
		final AbstractSimpleDialog.IButtonClickListener clickListener = pressedButton -> {
			try {
				if (IPEDialog.ButtonId.OK == pressedButton) {
					final SearchAndThreadFolderConfigTO searchCfg = searchFolderModel.generateNewSearchConfig();
					searchFoldersDataProvider.writeSearchFolder(searchCfg);

					// The tree node id is "Job_Search_" followed by the hirkey of the generated
					// config, which matches the node ids used by the delete listener.
					final TreeNode data = new TreeNode("Job_Search_"+ searchCfg.hirkey, SharedNavigationNamespaces.NODE_JOBS.name(), searchCfg.foldername);

					// The decision uses the hirkey of the config the dialog was opened with, not
					// the one just written. For example, hirkey 17 gives an update message and 0
					// gives a create message.
					final String type = (searchConfig.hirkey>0) ? JobSearchFolderMessage.TYPE_NODE_UPDATED : JobSearchFolderMessage.TYPE_NODE_CREATED;
					final JobSearchFolderMessage<TreeNode, SearchAndThreadFolderConfigTO> message = new JobSearchFolderMessage<>(type, data, searchCfg);
					navigationHelper.getGlobalMessageDistributor().distribute(message);
				}
			}catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage());
				simpleDialog.showErrorDialog(e.getMessage(), e);
			}
		};

		final IPopupWindowView showCustomDialog = simpleDialog.showCustomDialog(resourceMgr.getText(DialogResId.Lago), searchFolderGR,
				AbstractSimpleDialog.OK_CANCEL, clickListener);
		// OK starts disabled. Each model change enables it again only while the model is valid and
		// the original hirkey is not negative.
		showCustomDialog.setEnabled(IPEDialog.ButtonId.OK, false);
		searchFolderModel.addModelListener(event -> {
			showCustomDialog.setEnabled(IPEDialog.ButtonId.OK, searchFolderModel.isValid()&&searchConfig.hirkey>=0);
		});
		showCustomDialog.show(true);
	}

	/**
	 * The columns come from the current table loader's structured data info. The given jobs are
	 * converted to rows through JobFilter, and the table has a fixed height of 200 with no status
	 * bar.
	 */
	private ITablePropertyData<?> getJobsAsTable(final String id, JobTO[] newCreated) {
		final StructuredDataInfo dataInfo = viewDataProvider.getStructuredDataInfo();
		ITablePropertyData<StructuredDataTO> table = FACTORY.createTablePropertyData(
				DefaultPropertyId.valueOf(id),
				dataInfo.asTO(), null);
		table.setHeight(200);
		table.setShowStatusBar(false);
		final List<StructuredDataTO> rowDatas = JobFilter.convertToStructuredDataTo(locale, dataInfo, newCreated);
		table.setRowData(rowDatas);
		return table;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {	
		// Copy mode is not offered, so no editing model is returned.
		return null;
	}

	@Override
	protected void refreshMasterData() {		
		// Refreshing asks the navigation helper to reload its selection instead of rebuilding the
		// table here.
		this.navigationHelper.reloadSelection();
	}

	@Override
	public void masterSelectionChanged(final List<String> masterSelection) {		
		super.masterSelectionChanged(masterSelection);
		// Cleared first so that keys from an earlier selection never stay behind for the
		// listeners.
		attachedAssetKeys.clear();
		attachedDocumentKeys.clear();

		// With nothing selected, every selection-driven action is disabled. The proof action is
		// only touched when it exists.
		if(this.isNullOrEmpty(masterSelection)) {
			this.selectedJobKeys=null;
			this.attachmentAction.setEnabled(false);		
			this.acceptJobAction.setEnabled(false);	
			this.finishJobAction.setEnabled(false);
			this.openInDesignAction.setEnabled(false);

			if(this.openInProofAction != null) {
				this.openInProofAction.setEnabled(false);
			}

		} else if(this.isNotNullButEmpty(masterSelection)) {
			// toAufKeyArray skips DocGroup_ rows, so the array can be shorter than the selection,
			// or empty.
			this.selectedJobKeys = toAufKeyArray(masterSelection);

			final JobTO[] jobs = loadJobs(selectedJobKeys);
			final HashSet<BldKeyObj> assetKeys = new HashSet<>();
			final HashSet<DokKeyObj> documentKeys = new HashSet<>();

			// Both flags start true only when at least one job key was parsed. One job that is not
			// New turns off in-work. One job that is neither New nor InWork turns off done. For
			// example, jobs in states New and InWork give in-work false and done true.
			boolean inWorkEnabled = selectedJobKeys.length!=0;
			boolean doneEnabled = selectedJobKeys.length!=0;
			for(JobTO jobTo : jobs) {
				short jobState = jobTo.getJobState();
				fillJobAttachedKeys(jobTo, assetKeys, documentKeys);
				if (jobState!=JobStatusEnum.CMJobStateNew.value) {
					inWorkEnabled=false;
				}
				if(jobState!=JobStatusEnum.CMJobStateNew.value && jobState!=JobStatusEnum.CMJobStateInWork.value) {
					doneEnabled=false;
				}
			}

			// The sets merge attachments that several selected jobs share before they go into the
			// lists.
			attachedAssetKeys.addAll(assetKeys);
			attachedDocumentKeys.addAll(documentKeys);

			// Adding to the layout view is allowed only when every attached document belongs to
			// the same project (see mayOpenDocumentsInLayout).
			final boolean mayOpenDocumentsInLayout = mayOpenDocumentsInLayout(documentKeys);
			addDocumentsToLayoutView.setEnabled(mayOpenDocumentsInLayout);

			// One context-dependent flag drives the design, proof and attachment actions together.
			final boolean openAttachment = mayOpenAttachment(runContext, attachedAssetKeys, attachedDocumentKeys);
			this.openInDesignAction.setEnabled(openAttachment);

			if(this.openInProofAction != null) {
				this.openInProofAction.setEnabled(openAttachment);
			}

			this.attachmentAction.setEnabled(openAttachment);		
			this.acceptJobAction.setEnabled(inWorkEnabled);
			this.finishJobAction.setEnabled(doneEnabled);
		}

		}

	/**
	 * True for a null or empty selection.
	 */
	private boolean isNullOrEmpty(final List<String> masterSelection) {
		return masterSelection==null || masterSelection.isEmpty();
	}

	/**
	 * True when the selection is non-null and has at least one entry.
	 */
	private boolean isNotNullButEmpty(final List<String> masterSelection) {
		return masterSelection!=null && !masterSelection.isEmpty();
	}

	/**
	 * A fresh Cache is created for each call, so placeholder lookups are not shared between
	 * selections. The columns come from the global central config. A ComoException is rethrown as
	 * the unchecked PaladinoException, so selection handling stops on load errors.
	 */
	private JobTO[] loadJobs(AufKeyObj[] jobKeys) {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			final IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.masterAccessor.getMasterDataAccessor(), this.cursorFactory, new Cache());
			final JobsLoader jobsLoader = new JobsLoader(this.tempDir, placeholderDataProvider);
			return jobsLoader.getJobs(jobKeys, JobsTableDataLoader2.getColumns(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()));

		} catch (ComoException e) {
			throw new PaladinoException("Error during loading jobs!", e);
		}
	}

	/**
	 * DAM needs at least one attached asset, while Proof and Whiteboard need at least one attached
	 * document. Any other run context always gives false.
	 */
	private boolean mayOpenAttachment(final LAGOViewsEnum runContext,final List<BldKeyObj> assetKeys,final List<DokKeyObj> documentKeys) {
		return (LAGOViewsEnum.DAM.equals(runContext) && !assetKeys.isEmpty())
				|| (LAGOViewsEnum.Proof.equals(runContext)&& !documentKeys.isEmpty())
				|| (LAGOViewsEnum.Whiteboard.equals(runContext) && !documentKeys.isEmpty());
	}

	/**
	 * Only jobs flagged as having attachments are read. Keys of the BLD type become asset keys,
	 * and keys of the DOK type become document keys built from object key and variant key. Other
	 * types are ignored. For example, [BLD 5, DOK 9/2, other] adds asset 5 and document 9 with
	 * variant 2.
	 */
	private void fillJobAttachedKeys(JobTO jobTo,final Set<BldKeyObj> assetKeys, final Set<DokKeyObj> documentKeys) {
		if (jobTo.isHasAttachments()) {
			final List<TypedKeyTO> attachedObjKeys = jobTo.getAttachedObjKeys();
			if (attachedObjKeys!=null && !attachedObjKeys.isEmpty()) {
				for (int i=0; i<attachedObjKeys.size(); i++) {
					if (attachedObjKeys.get(i) instanceof TypedKeyTO typedKey && typedKey.type == LagoDbObjType.DBOBJTYPE_BLD.value) {
						assetKeys.add(new BldKeyObj(typedKey.objectKey));
					}else if (attachedObjKeys.get(i) instanceof TypedKeyTO typedKey && typedKey.type == LagoDbObjType.DBOBJTYPE_DOK.value) {
						documentKeys.add(new DokKeyObj(typedKey.objectKey,typedKey.varKey));
					}
				}
			}
		}
	}

	/**
	 * Each document's variant key is mapped to a KavKeyObj. The variants are loaded, and the
	 * result is true only when all of them have the same kavkatkeyi value as the first. For
	 * example, values 5 and 5 give true, while 5 and 6 give false. An empty or null set, or no
	 * loaded rows, gives false.
	 */
	private boolean mayOpenDocumentsInLayout(final HashSet<DokKeyObj> documentKeys) {
		boolean mayOpenDocumentsInLayout = false;

		if (documentKeys != null && !documentKeys.isEmpty()) {

			final List<KavKeyObj> kavKeys = documentKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toList();
			try {
				final KavData[] kavDatas = loadKavDatas(kavKeys.toArray(new KavKeyObj[0]));

				if (kavDatas != null && kavDatas.length > 0) {
					final int firstProjectKey = kavDatas[0].getKavkatkeyi();
					mayOpenDocumentsInLayout = Stream.of(kavDatas)
							.allMatch(data -> data.getKavkatkeyi() == firstProjectKey);
				}

			} catch (ComoException e) {
				throw new PaladinoException("Error detecting project from job", e);
			}
		}
		return mayOpenDocumentsInLayout;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId, final List<String> masterSelection) {
		try {
			// The new-mode model gets no job keys, so it starts as an empty job.
			final WobJobDataProviderLFC provider = new WobJobDataProviderLFC(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(), rightsChecker, resourceMgr);
			return new WobJobModel(provider, locale, null, null, rightsChecker, null, userName);

		} catch (ComoException e) {
			throw new PaladinoException("Error during new model creation", e);
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
		// Only a single selected row can be edited. Any other count gives no model.
		if (editedMasterObjects!=null && editedMasterObjects.size()==1) {

			// Row keys containing "|" get no editing model.
			if(editedMasterObjects.getFirst().contains("|")) {
				return null;
			}

			final AufKeyObj[] jobKeys = toAufKeyArray(editedMasterObjects);
			try {
				final WobJobDataProviderLFC provider = new WobJobDataProviderLFC(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(), rightsChecker, resourceMgr);
				return new WobJobModel(provider, locale, Arrays.asList(jobKeys), new ArrayList<>(), rightsChecker, null, userName);
			} catch (ComoException e) {
				throw new PaladinoException("Error during editing model creation", e);
			}
		} else {
			return null;
		}
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException {

	}

	/**
	 * The folder is deleted only after the user confirms with OK. Any exception during loading,
	 * deleting or messaging is logged and shown with a localized text.
	 */
	private void deleteSerchFolderLsnr(final PropertiesGroupActionEvent evt) {
		final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.OK) {
				try {
					final AssetSearchDataProvider assetSearchDataProvider = new AssetSearchDataProvider(masterAccessor, cursorFactory, userName, true);
					// The config is loaded before deleting because the deletion message needs the
					// folder name.
					final SearchAndThreadFolderConfigTO searchConfig = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(jobSFKey.getAufkeyi());
					searchConfig.ktykey = ktyKey.getKtykeyi();
					assetSearchDataProvider.deleteSearchFolder(jobSFKey.getAufkeyi());
					// The deleted node id matches the "Job_Search_" id scheme used when folders
					// are created or updated.
					navigationHelper.getGlobalMessageDistributor().distribute(new JobSearchFolderMessage<>(JobSearchFolderMessage.TYPE_NODE_DELETED, new TreeNode("Job_Search_" + jobSFKey.getAufkeyi(),
							ENodes.ROOT_TASKS.name(), searchConfig.foldername), searchConfig));
				} catch (Exception exp) {
					final String msg = resourceMgr.getText(MediaResId.MAM_deleteSearchFolderFailed);
					Logger.APPLICATION.error(msg, exp);
					simpleDialog.showErrorDialog(msg, exp);
				}
			}
		};
		simpleDialog.showConfirmDialog("", resourceMgr.getText(MediaResId.MAM_deleteSearchFolder),
				buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
	}

	/**
	 * What opens depends on the run context. DAM switches to an asset view for the attached asset
	 * keys. Proof goes through the correction-document chooser. Whiteboard navigates to a
	 * whiteboard URL for the attached documents.
	 */
	private void openJobAttachmentLsnr(final PropertiesGroupActionEvent evt) {
		if (LAGOViewsEnum.DAM.equals(runContext) && !attachedAssetKeys.isEmpty()) {
			navigationHelper.switchContentView(MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue(), this.attachedAssetKeys);
		} else if (LAGOViewsEnum.Proof.equals(runContext)&& !attachedDocumentKeys.isEmpty()) {
			// A copy is filtered so that attachedDocumentKeys itself keeps every attached
			// document.
			final List<DokKeyObj> filterdDocKeys = new ArrayList<>(attachedDocumentKeys);
			filterDocsWithoutCorrDoc(filterdDocKeys);
			if(!filterdDocKeys.isEmpty()) {
				// The project name is taken from the first attached document in the unfiltered
				// list.
				setProjectNameByDoc(attachedDocumentKeys.get(0));
				chooseCorrectionDocument(filterdDocKeys, 0, layoutVariants -> {
					List<Object> viewParameters = new ArrayList<>();
					// Going back returns to the jobs search folder view of this folder and clears
					// any overlay.
					final IRemoteAction stepBackFunction = pram -> {
						navigationHelper.switchContentView(SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue(), Arrays.asList(jobSFKey));
						navigationHelper.setOverlay(null);
					};

					// The view parameters are laid out as a document key followed by its variant
					// key for each chosen document, then a PavKeyObj with key 0, then the
					// step-back function.
					for(Map.Entry<DokKeyObj, DvaKeyObj> entry: layoutVariants.entrySet()) {
						viewParameters.add(entry.getKey());
						viewParameters.add(entry.getValue());
					}
					viewParameters.add(new PavKeyObj(0));
					viewParameters.add(stepBackFunction);
					navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue(), viewParameters);
					navigationHelper.showBridge();
				});			
			}else {
				// Shown when no attached document has a correction document yet.
				simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
						resourceMgr.getText(CorrectionsResId.CorrectionDocumentsStillNotCreatedMsg));
			}

		} else if (LAGOViewsEnum.Whiteboard.equals(runContext) && !attachedDocumentKeys.isEmpty()) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

				final DocumentLoader documentLoader = new DocumentLoader(sqlAcc);
				// The project key used in the URL comes from the first attached document, while
				// all attached document keys are passed along.
				final DokData dokData = documentLoader.getDocumentRow(attachedDocumentKeys.get(0).getDokkeyi());

				final String url = WebModuleURLTools.buildWhiteboardDocumentUrl(LagoContext.getLagoUrl(),
						LagoSession.getCurrent().getUser().getCredentials(), LagoContext.getMasterAccessor().getPwCrypt(),
						ktyKey, new KatKeyObj(dokData.getDokkatkeyi()), attachedDocumentKeys,
						WhiteboardPrelayoutViewModeEnum.DEFAULT);
				navigationHelper.navigateInternal("Whiteboard", url);
			} catch (ComoException exception) {
				Logger.APPLICATION.error(exception.getLocalizedMessage());
				simpleDialog.showErrorDialog(null, exception);
			}
		}
	}

	/**
	 * Removes from the given list, in place, each key whose loaded pair has FALSE as its second
	 * value. Keys missing from the loaded result stay in the list. Any failure is turned into a
	 * runtime exception through logAndThrowRTException.
	 */
	private void filterDocsWithoutCorrDoc(final List<DokKeyObj> docKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
			final Map<DokKeyObj, Pair<String, Boolean>> loadedRes = loader.getNewestCorrDocumentsDates(masterAccessor.getLocale(), docKeys.stream().toArray(DokKeyObj[]::new));
			for (Map.Entry<DokKeyObj, Pair<String, Boolean>> entry : loadedRes.entrySet()) {			
				if(Boolean.FALSE.equals(entry.getValue().getSecond())) {
					docKeys.remove(entry.getKey());
				}		
			}
		} catch (Exception exp) {
			logAndThrowRTException("Cannot load Proof infos!", exp);
		}
	}

	/**
	 * Looks up the project row through the document's variant key and passes its name to the
	 * navigation helper.
	 */
	private void setProjectNameByDoc(final DokKeyObj dokKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final KatData katData = DataSetTools.getRow(sqlAcc, KatData.class, new KavKeyObj(dokKey.getDokkavkeyi()), new KatData());
			navigationHelper.setProjectName(katData.getKatbezc());
		} catch (Exception exp) {
			logAndThrowRTException("Cannot load project data!", exp);
		}
	}

	/**
	 * Works on the first attached document only. The page version is the first folio version of
	 * the document's variant, or the page version key stored on its project row when there are no
	 * folios. For example, dva 7, kav 12 and pav 3 give the file name "7_12_3.idml".
	 */
	private void openInDesignLsnr(PropertiesGroupActionEvent evt) {
		if (attachedDocumentKeys.isEmpty()) {
			return;
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor()){
			final DokKeyObj dokKey = attachedDocumentKeys.get(0);
			final DokData dokData = DataSetTools.getRow(sqlAcc, dokKey);
			final DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
			final KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());
			final FolioReader folioReader = new FolioReader(sqlAcc);
			final PavData[] folios = folioReader.getFolioVersions(kavKey);
			final PavKeyObj pavKey;
			if(folios!=null && folios.length!=0) {
				pavKey = folios[0].createKeyObj();
			}else {
				final KatData katData = DataSetTools.getRow(sqlAcc, KatData.class, kavKey, new KatData());
				pavKey = new PavKeyObj(katData.getKatpavkeyi());
			}

			String tempPubliDir =  simpleDialog.getPublicTempDirectoryPath();
			File tempDirectory = new File(tempPubliDir);
			// The public temp directory is created on demand before writing into it.
			if (!tempDirectory.exists()) {
				Files.createDirectories(Paths.get(tempPubliDir));

			}	

			String fileName = dvaKey.getDvakeyi() + "_" + kavKey.getKavkeyi() + "_"
					+ pavKey.getPavkeyi() + ".idml";

			File outputFile =  new File(tempPubliDir + File.separator + fileName);

			// An existing file of the same name is deleted first. SafeGuard fails when the delete
			// reports that nothing was removed.
			if (outputFile.exists()) {
				final boolean setToDone = Files.deleteIfExists(outputFile.toPath());
				SafeGuard.isTrue(setToDone, "Not able to delete a IDML file.");
			}

			try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
				DocumentIndesignOpener opener = new DocumentIndesignOpener();
				opener.createIndesignFile(dvaKey, kavKey, pavKey, outputStream);
			}

			// The download link is the public temp directory URL with the file name appended.
			String url = simpleDialog.getPublicTempDirectoryUrl() + fileName;

			simpleDialog.downloadLink(url);

		} catch ( IOException | ComoException exception ) {
			Logger.APPLICATION.error( exception.getLocalizedMessage() );
			simpleDialog.showErrorDialog( null, exception );
		}
	}

	private void acceptJobLsnr(final PropertiesGroupActionEvent evt) {
		// Runs only after OK in the confirm dialog. The selected jobs are loaded sorted, together
		// with their recipients and attachments, and handed to SetJobInWorkTool. An error message
		// from the result is shown, yet the table is still marked for refresh and the selection is
		// processed again so the action states follow the new job states.
		final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.OK) {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					List<AufKeyObj> jobsKeys = Arrays.asList(selectedJobKeys);
					DataSetLoader loader = new DataSetLoader(sqlAcc);
					JobLoader jobLoader = new JobLoader(sqlAcc);

					SetJobInWorkTool tool = new SetJobInWorkTool(locale, userName, new Workflow(sqlAcc, lFSClient, userName),
							rightsChecker, loader.loadSorted(selectedJobKeys, AufData.class), jobLoader.getRecipients(jobsKeys),
							jobLoader.getAttachments(jobsKeys));
					SetJobInWorkTool.OperationResult operationResult = tool.setJobsInWork();

					if (operationResult.errorMessage != null && !operationResult.errorMessage.isEmpty()) {
						simpleDialog.showErrorDialog(operationResult.errorMessage, null);
					}
					tableData.setMustBeRefreshed(true);
					proceedMasterSelection();
				} catch (ComoException ex) {
					Logger.APPLICATION.error(ex.getMessage());
					simpleDialog.showErrorDialog(null, ex);
				}
			}
		};
		simpleDialog.showConfirmDialog("", resourceMgr.getText(JobsViewResId.JobStatus_InWorkMessage),
				buttonClickListener);
	}

	/**
	 * The confirm dialog offers YES and CANCEL, so this listener checks for YES rather than OK.
	 */
	private void finishJobLsnr(final PropertiesGroupActionEvent evt) {
		final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.YES) {
				final String errorTxt = "Cannot set job to done!";
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					JobSetToDone setJobDone = new JobSetToDone(sqlAcc, masterAccessor.getMasterDataAccessor(),
							this.locale, this.rightsChecker, this.lFSClient, this.userName, tempDir);

					// The whole selection must be permitted. For example, selected jobs 4, 5 and 6
					// with 4 and 6 permitted leave 5 as forbidden, a message naming "5" is shown,
					// and no job is changed.
					final List<AufKeyObj> permitted = Stream.of(setJobDone.maySetToDone(this.selectedJobKeys)).toList();
					final ArrayList<AufKeyObj> forbidden = new ArrayList<>(Stream.of(selectedJobKeys).toList());
					forbidden.removeAll(permitted);

					if (!forbidden.isEmpty()) {
						simpleDialog.showMessage("", CMResourceFormat.bind(
								resourceMgr.getText(JobsViewResId.NoJobEditRight), getJobkeysAsString(forbidden)));
						return;
					}
					// Only reached when every selected job may be set to done. The view is
					// refreshed afterwards.
					setJobsDone(sqlAcc, setJobDone, permitted);
					refreshMasterData();
				}catch (ComoException exp) {
					// A ComoException is mapped to a specific message. Any other exception is
					// wrapped with the generic error text.
					handleExceptionByFinishJob(exp, errorTxt);
				}catch (Exception exp) {
					throw new PaladinoException(errorTxt, exp);
				}
			}
		};
		simpleDialog.showConfirmDialog("", resourceMgr.getText(JobsViewResId.JobStatus_DoneMessage),
				buttonClickListener, List.of(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.CANCEL));
	}

	/**
	 * Finishing jobs can create follow-up jobs. They are shown in a dialog only when some were
	 * created and the workflow setting to inform about new jobs is on.
	 */
	private void setJobsDone(SQLAccess sqlAcc,final JobSetToDone setJobDone,final List<AufKeyObj> permitted) throws ComoException {
		final JobTO[] newCreated = setJobDone.setJobsToDone(permitted.stream().toArray(AufKeyObj[]::new));
		if(newCreated!=null && newCreated.length>0 && WorkflowSettings.isInformAboutNewJobs(sqlAcc)) {
			final ILabelPropertyData maintext = FACTORY.createLabelData(DefaultPropertyId.valueOf(ID_FINISHED_JOBS_MAIN_TEXT), resourceMgr.getText(JobsViewResId.JobsSend));
			final ITablePropertyData<?> finishedJobsData = getJobsAsTable(ID_FINISHED_JOBS_VIEW, newCreated);

			final IFVBox searchFolderBox = FACTORY_LAYOUT.createVBox(ID_FINISHED_JOBS_BOX);
			searchFolderBox.setWidth(1200);
			searchFolderBox.addChild(maintext);
			searchFolderBox.addChild(finishedJobsData);
			final PropertiesGroup group = PropertiesGroup.createLayoutGroup(ID_FINISHED_JOBS_VIEW, true);
			group.addChild(searchFolderBox);
			simpleDialog.showCustomDialog(resourceMgr.getText(DialogResId.Lago), group,
					List.of(IPEDialog.ButtonId.OK), null);
		}
	}

	/**
	 * Always throws. A "no jobs" error type gets the localized pending-jobs text, and every other
	 * error gets the given text.
	 */
	private void handleExceptionByFinishJob(final ComoException exp,final String errorTxt) {
		if (exp.getErrorType() == ErrorType.JOBMGR_NO_JOBS) {
			throw new PaladinoException(ErrorsFactory.getExceptionText(ErrorId.JOBS_NO_PENDING_JOBS, locale),exp);
		}
		throw new PaladinoException(errorTxt,exp);
	}

	/**
	 * Each row key that does not start with "DocGroup_" is parsed as an integer job key. For
	 * example, ["12", "DocGroup_3", "40"] gives keys 12 and 40. Any other non-numeric key throws
	 * NumberFormatException.
	 */
	public static AufKeyObj[] toAufKeyArray(List<String> rowKeys) {
		final ArrayList<AufKeyObj> jobKeys = new ArrayList<>(rowKeys.size());
		for(String rowKey : rowKeys) {
			if (!rowKey.startsWith("DocGroup_")) {
				jobKeys.add(new AufKeyObj(Integer.parseInt(rowKey)));
			}
		}
		return jobKeys.toArray(new AufKeyObj[0]);
	}

	/**
	 * @param runContext current view run context
	 * @return for LAGO OLD always Button for attachment and for LAGO new -> replaced only for 'Proof' ModuleView.
	 */
	public static String getAttachmentStyleId(final LAGOViewsEnum runContext) {
		final boolean isLagoNew = LagoSession.getCurrent().isLagoNew();
		if(isLagoNew && LAGOViewsEnum.Proof.equals(runContext)) {
			return ACTION_PROOF_ATTACHMENT;
		}
		return ACTION_JOB_ATTACHMENT;
	}

	/**
	 * Joins the job key numbers with ", ", for example [3, 8, 15] gives "3, 8, 15". An empty list
	 * gives an empty string.
	 */
	private String getJobkeysAsString(final List<AufKeyObj> jobkeys) {
		final StringBuilder builder = new StringBuilder();
		final Iterator<AufKeyObj> iterator = jobkeys.iterator();
		while(iterator.hasNext()) {
			builder.append(iterator.next().getAufkeyi());
			if(iterator.hasNext()) {
				builder.append(", ");
			}
		}
		return builder.toString();
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR;
	}

	/**
	 * Starts from the stored config of this folder and overlays the current filter toolbar state.
	 * A ComoException while applying the filters becomes a runtime exception.
	 */
	private SearchAndThreadFolderConfigTO getSearchConfigTO() {
		SearchAndThreadFolderConfigTO searchConfig = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(jobSFKey.getAufkeyi());
		try {
			searchConfig.ktykey = ktyKey.getKtykeyi();
			this.filterToolbar.handleJobStateDone(searchConfig);
			searchConfig.quickSearchText = this.filterToolbar.getQuickSearchText();
			searchConfig.setQuickSearchLoaderColumn(this.filterToolbar.getQuickSearchLoaderColumn());

		}catch (ComoException ex) {
			logAndThrowRTException(getSimpleName(this)+" - Error by handling of filter criteria!", ex);
		}
		return searchConfig;
	}

	/**
	 * Builds a new table from the current filters on every call, replacing viewDataProvider and
	 * tableData.
	 */
	protected void runSearch() {
		final SearchAndThreadFolderConfigTO searchConfig = getSearchConfigTO();
		createTable(searchConfig);
	}

	/**
	 * Runs only with a navigation helper and at least one attached document. The project comes
	 * from the first document. Distinct document base keys and distinct variant keys are passed,
	 * and the same variant list is used as both visible and editable. The view parameters are
	 * project key, kty key, folder key, init parameters and the current master selection, in that
	 * order.
	 */
	private void openSelectedDocumentsInPrelayoutView() {
		final AbstractNavigationHelper navHelper = getNavigationHelper();
		if (navHelper != null && !attachedDocumentKeys.isEmpty()) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()){
				final DokData dokData = this.getDocumentData(attachedDocumentKeys.get(0));
				// A null document row, from a failed load, leaves the view unchanged.
				if (dokData != null) {
					final KatKeyObj katKey = new KatKeyObj(dokData.getDokkatkeyi());

					final List<Integer> visibleAndEditableDocuments = attachedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct()
							.toList();
					final List<KavKeyObj> visibleAndEditableVariants = attachedDocumentKeys.stream()
							.map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).distinct().toList();

					final LayoutModelIntitializationParametersTO to = new LayoutModelIntitializationParametersTO();
					to.setDokBaseKeys(visibleAndEditableDocuments);
					to.setVisibleVariants(visibleAndEditableVariants);
					to.setEditableVariants(visibleAndEditableVariants);

					List<Object> viewParameters = new ArrayList<>();
					viewParameters.add(katKey);
					viewParameters.add(this.ktyKey);
					viewParameters.add(jobSFKey);
					viewParameters.add(to);
					viewParameters.add(getMasterSelection());

					navHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue(), viewParameters);
				}
			} catch (ComoException ex) {
				final String msg = getSimpleName(this) + " - Failed to open selected documents in the prelayout view!";
				Logger.APPLICATION.error(msg, ex);
				simpleDialog.showErrorDialog(msg, ex);
			}

		}
	}

	/**
	 * Loads all variant rows for the keys. A ComoException is logged and rethrown as
	 * PaladinoException.
	 */
	private KavData[] loadKavDatas(KavKeyObj[] kavKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			return loader.loadAll(kavKeys, KavData.class);
		}catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new PaladinoException(e);
		}
	}

	/**
	 * Returns null for a null key or when loading fails. A failure also shows an error dialog
	 * instead of throwing.
	 */
	private DokData getDocumentData(final DokKeyObj dokKeyObj) {
		DokData dokData = null;
		if (dokKeyObj != null) { 
			try (SQLAccess sqlAcc = cursorFactory.getCursor()){
				final DocumentLoader documentLoader = new DocumentLoader(sqlAcc);
				dokData = documentLoader.getDocumentRow(dokKeyObj.getDokkeyi());
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				simpleDialog.showErrorDialog("Failed to load the document data", e);
			}
		}
		return dokData;
	}

	/**
	 * A null or empty selection is ignored. Otherwise the table value is set and processed as if
	 * the user had selected those rows.
	 */
	public void setTableSelection(List<String> selection) {
		if(selection != null && !selection.isEmpty()) {
			this.masterData.setValue(selection);
			proceedMasterSelection();
		}
	}

	/**
	 * Uses the first attached asset only. The dialog's result gives the project and document that
	 * open in the proof module.
	 */
	private void redirectToProof() {
		if(this.attachedAssetKeys.isEmpty()) {
			return;
		}	

		final OpenAssetInProofDialog dialog = new OpenAssetInProofDialog(this.cursorFactory, this.masterAccessor, userSettingsAccessor, this.ktyKey, attachedAssetKeys.get(0));
		dialog.showDialog(result -> {
			openProofModule(result.projectKey(), result.documentKey());
		});
	}

	/**
	 * Builds a DAM URL to return to and a proof correction-document URL for the single document,
	 * then navigates inside the app. A ComoException becomes a runtime exception that names both
	 * keys.
	 */
	private void openProofModule(KatKeyObj projectKey, DokKeyObj documentKey) {
		try {
			final String urlBackToDAM = WebModuleURLTools.buildDAMBaseUrl(null, null, null, this.ktyKey);
			final String urlTo = WebModuleURLTools.buildProofCorrectionDocumentUrl(null, null, null, this.ktyKey, projectKey, Arrays.asList(documentKey),
					new WebModuleUrl("DAM", urlBackToDAM));

			this.navigationHelper.navigateInternal("Proof", urlTo);
		} catch (ComoException ex) {
			final String msg = getSimpleName(this) + " - Cannot open asset proof projectKey=" + projectKey + " and documentKey=" + documentKey;
			logAndThrowRTException(msg, ex);
		}
	}

	/**
	 * Also decides in the constructor whether the open-in-proof action is created at all.
	 */
	private boolean isAssetProofingEnabled() {
		return LagoFeature.ASSET_PROOFING.isVisible();
	}
}
