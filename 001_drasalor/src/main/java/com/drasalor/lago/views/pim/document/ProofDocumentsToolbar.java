/*
 * Builds and drives the proof-document action group of a documents view, used only when the view
 * runs in the Proof context. The constructor creates every action, and initializeToolbar inserts
 * the group between the navigation and view groups, wiring each action to a handler.
 * checkActionState turns actions on or off from the current selection and from whether correction
 * documents exist, which checkCorrectionDocumentsExist answers from the project cache with a
 * database fallback. The merge action either requests a merged correction document and opens its
 * link, or offers to start correction-document jobs for the selected documents that lack one.
 * Opening and comparing documents switch the content view through the navigation helper and pass a
 * step-back callback to return.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.document.table.DocumentTableColumn;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CorrectionsControllerResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader2;
import com.drasalor.webservices.common.lfc.document.proof.DocumentProofLoader;
import com.drasalor.webservices.common.lfc.extloaders.CorrDocumentLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.enums.CorrDocsPrintMode;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProofDocumentsToolbar {
	/**
	 * Caps how many variant names or page ranges go into the confirmation message built by
	 * getWorkingPagesAsString; extra entries are silently dropped.
	 */
	private static final int MAX_VARIANTS = 10;
	/**
	 * Maps the six merge menu option ids to the print mode sent to the merge service. The keys use
	 * EControls.name(), the same ids createMergeEProofMenuOptions gives its options, so a selected
	 * option resolves here; an id not in the map yields a null print mode.
	 */
	private static final Map<String, CorrDocsPrintMode> MERGE_EPROOF_OPTIONS = Map.of(EControls.MENU_MERGE_DOCVARIANTS_CORDOCS.name(), CorrDocsPrintMode.VARIANTS,
			EControls.MENU_MERGE_DOCS_CORDOCS.name(), CorrDocsPrintMode.CORRDOCS, EControls.MENU_MERGE_DOCS_CORLISTS.name(), CorrDocsPrintMode.CORRLISTS,
			EControls.MENU_MERGE_DOCS_CORDOCS_CORLISTS.name(), CorrDocsPrintMode.CORRDOCS_CORRLISTS, EControls.MENU_MERGE_DOCVARIANTS_CORDOCS_WITHOUT_CORR_MARKS.name(),
			CorrDocsPrintMode.VARIANTS_WITHOUT_CORRECTION_MARKS, EControls.MENU_MERGE_DOCS_CORDOCS_WITHOUT_CORR_MARKS.name(),
			CorrDocsPrintMode.CORRDOCS_WITHOUT_CORRECTION_MARKS);

	/**
	 * Shared by all instances; the constructor uses it to create each toolbar action.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	private final DocumentsViewModelDataProviderLFC viewDataProvider;

	private final LAGOViewsEnum runContext;
	private final DocumentsViewModel viewModel;
	private final ResourceMgr resourceManager;

	private final IPropertiesGroupAction attachmentButton;
	private final IPropertiesGroupAction mergeEProofDocs;
	private final IPropertiesGroupAction resetElementRatingButton;
	private final IPropertiesGroupAction jobFinishedButton;
	private final IPropertiesGroupAction compareDocumentsAction;
	private final IPropertiesGroupAction refreshButton;
	private final IPropertiesGroupAction checkDocumentJobStatusAction;
	/**
	 * Fixed at construction from the run context; every public entry point checks it, so outside
	 * the Proof context the toolbar is left untouched.
	 */
	private final boolean isProofDocumentsActionsEnabled;

	private final AbstractSimpleDialog simpleDialog;
	private final DocumentProofLoader documentProofLoader;

	/**
	 * Handler for clicks on a document row: the row's real key is turned into a document key, and
	 * the correction document chooser opens only when that document has a correction document;
	 * clicks without an item are ignored.
	 */
	private final PEItemClickEvent.ItemClickListener openCorrectionDocumentListener = event -> {
		if (event != null && event.getItem() != null
				&& checkCorrectionDocumentsExist(Arrays.asList(DocumentsDataProvider.getDokKeyObject(event.getItem().getRealKey())))) {
			chooseCorrectionDocument(Arrays.asList(DocumentsDataProvider.getDokKeyObject(event.getItem().getRealKey())), 0);
		}
	};

	/**
	 * Creates all actions up front with the config item id as both identifiers and a localized
	 * tooltip, but attaches no listeners; those are added by createDocumentsActions. The proof
	 * loader gets the cursor factory, REST service URL and user from the view model.
	 */
	public ProofDocumentsToolbar(DocumentsViewModelDataProviderLFC viewDataProvider, LAGOViewsEnum runContext, DocumentsViewModel viewModel, AbstractSimpleDialog simpleDialog) {
		this.viewDataProvider = viewDataProvider;
		this.runContext = runContext;
		this.viewModel = viewModel;
		this.simpleDialog = simpleDialog;
		this.resourceManager = ResourceMgr.getInstance(viewModel.masterAccessor.getLocale());
		this.documentProofLoader = new DocumentProofLoader(viewDataProvider.getCursorFactory(), viewModel.masterAccessor, viewModel.docsDataProvider.getRestServiceUrl(),
				viewModel.docsDataProvider.getLagoUser());
		this.isProofDocumentsActionsEnabled = isProofNewRunContext(runContext);
		this.attachmentButton = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_OPEN_DOCUMENT.getId(), ProofDocumentToolbarConfigItem.ACTION_PROOF_OPEN_DOCUMENT.getId(),
				resourceManager.getText(ActionsResId.OpenProofDocAction_tooltiptext));
		this.mergeEProofDocs = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_MERGE_DOCS.getId(), ProofDocumentToolbarConfigItem.ACTION_PROOF_MERGE_DOCS.getId(),
				resourceManager.getText(DocumentsResId.MergeCorrDocActionTooltip));
		this.resetElementRatingButton = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_RESET_ELEMENT_RATING.getId(),
				ProofDocumentToolbarConfigItem.ACTION_PROOF_RESET_ELEMENT_RATING.getId(), resourceManager.getText(DocumentsResId.ResetElementRatings));
		this.jobFinishedButton = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_CHANGE_DOC_STATE.getId(), ProofDocumentToolbarConfigItem.ACTION_PROOF_CHANGE_DOC_STATE.getId(),
				resourceManager.getText(DocumentPageResId.ChangeDocStatus));
		this.compareDocumentsAction = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_COMPARE.getId(), ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_COMPARE.getId(),
				resourceManager.getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_COMPARE.getBlockTextId()));
		this.refreshButton = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_REFRESH_DOCLIST.getId(), ProofDocumentToolbarConfigItem.ACTION_PROOF_REFRESH_DOCLIST.getId(),
				resourceManager.getText(DialogsResId.RefreshActionLabel));
		this.checkDocumentJobStatusAction = FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS.getId(),
				ProofDocumentToolbarConfigItem.ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS.getId(),
				resourceManager.getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS.getBlockTextId()));
	}

	public void initializeToolbar() {
		if (isProofDocumentsActionsEnabled) {
			// Existing groups are found by object id, ignoring case; both must already be on the
			// toolbar or the SafeGuard checks below fail.
			PropertiesGroupActionSet stepBackGroup = viewModel.getToolBarActionSets().stream()
					.filter(toolBarGroup -> toolBarGroup.getObjectId().equalsIgnoreCase(("NavigationActionSet"))).findFirst().orElse(null);
			PropertiesGroupActionSet prelayoutViewGroup = viewModel.getToolBarActionSets().stream().filter(toolBarGroup -> toolBarGroup.getObjectId().equalsIgnoreCase(("ViewActionSet")))
					.findFirst().orElse(null);
			// Removing and re-adding the two groups places the proof group between them:
			// navigation first, then proof actions, then the view group.
			viewModel.removeActionSet(stepBackGroup);
			viewModel.removeActionSet(prelayoutViewGroup);
			SafeGuard.notNull(stepBackGroup, "step back group has to be not null");
			SafeGuard.notNull(prelayoutViewGroup, "prelayoutGroup has to be not null.");
			viewModel.addToToolbar(stepBackGroup);
			PropertiesGroupActionSet proofDocumentsActionsGroup = createDocumentsActions();
			viewModel.addToToolbar(proofDocumentsActionsGroup);
			viewModel.addToToolbar(prelayoutViewGroup);
		}
	}

	/**
	 * Registers a listener on each action field and collects them in one group. The actions are
	 * the fields created in the constructor, so calling this a second time would attach a second
	 * listener and fire each handler twice. Throws when the context is not Proof.
	 */
	private PropertiesGroupActionSet createDocumentsActions() {
		if (isProofDocumentsActionsEnabled) {
			PropertiesGroupActionSet proofDocumentsActionsGroup = new PropertiesGroupActionSet(EControls.GROUP_BUTTONS_COR_DOCS.getId(),
					resourceManager.getText(EControls.GROUP_BUTTONS_COR_DOCS.getTooltipTextId()));

			attachmentButton.addListener(e -> chooseCorrectionDocument(viewModel.getSelectedDocumentKeys(), 0));
			proofDocumentsActionsGroup.addAction(attachmentButton);

			List<IMenuOption> mergeEProofMenuOptions = createMergeEProofMenuOptions();
			mergeEProofDocs.setAdditionalOptions(mergeEProofMenuOptions);
			mergeEProofDocs.addListener(this::mergeDocuments);
			proofDocumentsActionsGroup.addAction(mergeEProofDocs);

			resetElementRatingButton.addListener(this::resetElementRating);
			// Starts disabled; checkActionState enables it once a document is selected.
			resetElementRatingButton.setEnabled(false);
			proofDocumentsActionsGroup.addAction(resetElementRatingButton);

			jobFinishedButton.addListener(e -> viewModel.showUpdateDocumentStatus());
			proofDocumentsActionsGroup.addAction(jobFinishedButton);

			compareDocumentsAction.addListener(this::compareDocuments);
			proofDocumentsActionsGroup.addAction(compareDocumentsAction);

			// Refresh is routed through the view model's group handler as the standard REFRESH
			// action of this group; a ComoException is handed to logAndThrowRTException.
			refreshButton.addListener(e -> {
				try {
					viewModel.handleGroupAction(EControls.GROUP_BUTTONS_COR_DOCS.getId(), StandardModuleViewAction.REFRESH.getId(), null);
				} catch (ComoException ec) {
					DefaultPEModel.logAndThrowRTException(ec.getMessage(), ec);
				}
			});
			proofDocumentsActionsGroup.addAction(refreshButton);

			checkDocumentJobStatusAction.addListener(e -> viewModel.checkDocumentJobStatus());
			proofDocumentsActionsGroup.addAction(checkDocumentJobStatusAction);
			return proofDocumentsActionsGroup;
		} else
			throw new IllegalStateException("isProofDocumentsActionsEnabled has to be true.");
	}

	/**
	 * Menu entries of the merge action, each captioned with localized text and identified by the
	 * EControls name that MERGE_EPROOF_OPTIONS keys on. Outside the Proof context the list is
	 * empty.
	 */
	private List<IMenuOption> createMergeEProofMenuOptions() {
		return isProofDocumentsActionsEnabled
				? List.of(
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCVARIANTS_CORDOCS.getCaptionTextId()), EControls.MENU_MERGE_DOCVARIANTS_CORDOCS.name()),
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCS_CORDOCS.getCaptionTextId()), EControls.MENU_MERGE_DOCS_CORDOCS.name()),
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCS_CORLISTS.getCaptionTextId()), EControls.MENU_MERGE_DOCS_CORLISTS.name()),
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCS_CORDOCS_CORLISTS.getCaptionTextId()), EControls.MENU_MERGE_DOCS_CORDOCS_CORLISTS.name()),
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCVARIANTS_CORDOCS_WITHOUT_CORR_MARKS.getCaptionTextId()),
								EControls.MENU_MERGE_DOCVARIANTS_CORDOCS_WITHOUT_CORR_MARKS.name()),
						MenuOption.createMenuOption(resourceManager.getText(EControls.MENU_MERGE_DOCS_CORDOCS_WITHOUT_CORR_MARKS.getCaptionTextId()),
								EControls.MENU_MERGE_DOCS_CORDOCS_WITHOUT_CORR_MARKS.name()))
				: Collections.emptyList();
	}

	public PEItemClickEvent.ItemClickListener getOpenCorrectionDocumentListener() {
		return this.openCorrectionDocumentListener;
	}

	/**
	 * Recomputes action states from the selection. Example with three selected documents that all
	 * have correction documents: merge is enabled (more than one), compare is disabled (needs
	 * exactly two), open, reset and status change are enabled. If any selected document lacks a
	 * correction document, merge, open and compare are all disabled.
	 */
	public void checkActionState() {
		if (isProofDocumentsActionsEnabled) {
			boolean hasDocumentSelected = !viewModel.getSelectedDocumentKeys().isEmpty();
			// The existence check, which may hit the database, is skipped when nothing is selected
			// and the result is then false.
			boolean correctionsExist = hasDocumentSelected ? checkCorrectionDocumentsExist(viewModel.getSelectedDocumentKeys()) : hasDocumentSelected;
			boolean enableMergeProofDocsButton = correctionsExist && viewModel.getSelectedDocumentKeys().size() > 1;
			enableMergeEProofOptions(enableMergeProofDocsButton);
			mergeEProofDocs.setEnabled(enableMergeProofDocsButton);
			attachmentButton.setEnabled(correctionsExist);
			compareDocumentsAction.setEnabled(correctionsExist && viewModel.getSelectedDocumentKeys().size() == 2);
			resetElementRatingButton.setEnabled(hasDocumentSelected);
			jobFinishedButton.setEnabled(hasDocumentSelected);
			// Refresh and job-status checks need no selection and are always enabled.
			refreshButton.setEnabled(true);
			checkDocumentJobStatusAction.setEnabled(true);
		}
	}

	/**
	 * Only acts when enabling: each merge menu option whose id resolves to an EControls constant
	 * is enabled. With false, option states are left as they were and the caller disables the
	 * parent action instead.
	 */
	private void enableMergeEProofOptions(boolean isEnabled) {
		if (isProofDocumentsActionsEnabled && !viewModel.getSelectedDocumentKeys().isEmpty()) {
			if (isEnabled) {
				boolean mergeDocsEnabled = isEnabled;
				boolean mergeDocVariantsEnabled = isEnabled;
				for (IMenuOption mergeOption : mergeEProofDocs.getOptions()) {
					EControls econtrolId = EControls.findByName(mergeOption.getObjectId());
					if (econtrolId != null) {
						switch (econtrolId) {
						case MENU_MERGE_DOCVARIANTS_CORDOCS -> mergeOption.setEnabled(mergeDocVariantsEnabled);
						case MENU_MERGE_DOCS_CORDOCS -> mergeOption.setEnabled(mergeDocsEnabled);
						case MENU_MERGE_DOCS_CORLISTS -> mergeOption.setEnabled(mergeDocsEnabled);
						case MENU_MERGE_DOCS_CORDOCS_CORLISTS -> mergeOption.setEnabled(mergeDocsEnabled);
						case MENU_MERGE_DOCVARIANTS_CORDOCS_WITHOUT_CORR_MARKS -> mergeOption.setEnabled(mergeDocVariantsEnabled);
						case MENU_MERGE_DOCS_CORDOCS_WITHOUT_CORR_MARKS -> mergeOption.setEnabled(mergeDocsEnabled);
						default -> throw new IllegalArgumentException("econtrol has not accepted argument.");
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when every given document has a correction document. Cached answers from
	 * the project cache are used first; keys the cache lacks are loaded with CorrDocumentLoader
	 * and written back to the cache. A null or empty list gives false. A database cursor is opened
	 * even when the cache answers everything.
	 */
	public boolean checkCorrectionDocumentsExist(List<DokKeyObj> docKeys) {
		if (docKeys != null && !docKeys.isEmpty()) {
			ProjectCache projectCache = viewModel.getProjectCache();
			try (SQLAccess sqlAccess = viewModel.cursorFactory.getCursor()) {
				Map<DokKeyObj, Pair<String, Boolean>> resMap = new LinkedHashMap<>();
				if (projectCache != null) {
					resMap.putAll(projectCache.getCorrectionDocExistence(docKeys));
				}
				// The map holds each key once, so with duplicate keys its size differs from the
				// list size and the loader still runs, but only for keys not yet in the map, which
				// may be none.
				if (resMap.size() != docKeys.size()) {
					List<DokKeyObj> docKeysToLoad = docKeys.stream().filter(key -> !resMap.containsKey(key)).collect(Collectors.toList());
					final CorrDocumentLoader loader = new CorrDocumentLoader(sqlAccess);
					Map<DokKeyObj, Pair<String, Boolean>> loadedRes = loader.getNewestCorrDocumentsDates(viewModel.masterAccessor.getLocale(),
							docKeysToLoad.stream().toArray(DokKeyObj[]::new));
					resMap.putAll(loadedRes);
					if (projectCache != null) {
						projectCache.correctionDocExistence.putAll(loadedRes);
					}
				}
				// The Boolean of each pair is the existence flag; the String part is not used
				// here.
				return resMap.values().stream().allMatch(Pair::getSecond);
			} catch (Exception e) {
				DefaultPEModel.logAndThrowRTException("Cannot get Poof information!", e);
			}
		}
		return false;
	}

	/**
	 * Asks for confirmation and, on OK, resets element ratings for each selected document, passing
	 * its variant key and its doksnei and doksnli values. Nothing happens with an empty selection.
	 */
	private void resetElementRating(PropertiesGroupActionEvent event) {
		// The selection is copied now so the confirm callback acts on the documents selected when
		// the dialog opened, even if the selection changes meanwhile.
		final ArrayList<DokKeyObj> docKeys = new ArrayList<>(viewModel.getSelectedDocumentKeys());
		if (!docKeys.isEmpty()) {
			AbstractSimpleDialog.IButtonClickListener clickListener = type -> {
				if (IPEDialog.ButtonId.OK.equals(type)) {
					try {
						DokData[] dokDatas = viewDataProvider.getDocumentsDataProvider().loadDokDatas(docKeys.stream().toArray(DokKeyObj[]::new));
						for (DokData dokData : dokDatas) {
							viewDataProvider.getDocumentsDataProvider().resetElementRatings(new KavKeyObj(dokData.getDokkavkeyi()), dokData.getDoksnei(), dokData.getDoksnli());
						}
					} catch (ComoException e) {
						DefaultPEModel.logAndThrowRTException("Cannot reset element rating!", e);
					}
				}
			};
			simpleDialog.showConfirmDialog(resourceManager.getText(DialogResId.Lago), resourceManager.getText(DialogsResId.ResetElementRatings), clickListener);
		}
	}

	/**
	 * Runs the chooser task on the given documents; the chosen document/layout-variant pairs
	 * arrive in openDocs.
	 */
	protected void chooseCorrectionDocument(List<DokKeyObj> docKeys, int sdsKey) {
		ChooseCorrDocumentTask chooseCorrDocTask = ChooseCorrDocumentTask.create(viewDataProvider.getDocumentsDataProvider(), simpleDialog, this::openDocs);
		chooseCorrDocTask.run(docKeys);
	}

	/**
	 * Switches to the correction-document view. Its parameters are the map's entries flattened as
	 * document key, layout variant key pairs in iteration order, then the pagina version key of
	 * the table, then a step-back action that reloads the selection and clears the overlay. Does
	 * nothing without a navigation helper.
	 */
	void openDocs(Map<DokKeyObj, DvaKeyObj> layoutVariants) {
		AbstractNavigationHelper navigationHelper = viewModel.getNavigationHelper();
		if (navigationHelper != null) {
			List<Object> viewParameters = new ArrayList<>();
			IRemoteAction stepBackFunction = (pram) -> {
				navigationHelper.reloadSelection();
				navigationHelper.setOverlay(null);
			};
			for (Map.Entry<DokKeyObj, DvaKeyObj> entry : layoutVariants.entrySet()) {
				viewParameters.add(entry.getKey());
				viewParameters.add(entry.getValue());
			}
			viewParameters.add(new PavKeyObj(viewModel.documentTableInitializationTO.getPaginaVersionKey()));
			viewParameters.add(stepBackFunction);
			navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue(), viewParameters);
		}
	}

	/**
	 * Shows the localized message that corrections cannot be loaded.
	 */
	public void showNotOpenDocsMsg() {
		simpleDialog.showMessage(resourceManager.getText(DialogResId.Lago), resourceManager.getText(CorrectionsControllerResId.ErrCannotLoadCorrections));
	}

	/**
	 * Opens the compare view for exactly two selected documents. Each document gets a proof URL
	 * from DocumentProofLoader and keeps the width and height of the matching entry in the current
	 * document infos. Any other count of keys, infos or loaded records leaves the view unchanged.
	 */
	public void compareDocuments(PropertiesGroupActionEvent evt) {
		final ArrayList<DokKeyObj> docKeys = new ArrayList<>(viewModel.getSelectedDocumentKeys());
		// Selection keys are turned into the table's row-key form so the view model can return the
		// displayed document infos.
		List<String> selectionKeys = docKeys.stream().map(key -> DocumentsDataLoader2.getRowKeyFromKeyObject(key.getDokkeyi(), key.getDokkavkeyi())).toList();
		List<ImageComparatorImageInfoTO> currentDocInfos = viewModel.getDocumentsInfo(selectionKeys);
		if (isProofNewRunContext(runContext) && currentDocInfos != null && currentDocInfos.size() == 2 && docKeys.size() == currentDocInfos.size()) {
			AbstractNavigationHelper navigationHelper = viewModel.getNavigationHelper();
			if (navigationHelper != null) {
				// The master selection is captured now so the step-back action can restore the
				// documents view with the same table setup and master data.
				List<? extends Object> masterSelection = viewModel.getMasterData() != null ? viewModel.getMasterData().getValue() : Collections.emptyList();
				IRemoteAction stepBackDocumentsFunction = (pram) -> navigationHelper.switchContentView(navigationHelper.getCurrentSelection(),
						Arrays.asList(viewModel.documentTableInitializationTO, masterSelection));
				try {
					DokData[] dokDatasArr = viewDataProvider.getDocumentsDataProvider().loadDokDatas(docKeys.toArray(DokKeyObj[]::new));
					// Loaded record 0 is paired with info 0 and record 1 with info 1, so the two
					// proof images take the sizes of the infos at the same index.
					if (dokDatasArr.length == 2) {
						String firstProofUrl = documentProofLoader.getProofUrl(new DvaKeyObj(dokDatasArr[0].getDokdvakeyi()), new KavKeyObj(dokDatasArr[0].getDokkavkeyi()),
								dokDatasArr[0].getDokkeyi());
						ImageComparatorImageInfoTO firstDI = new ImageComparatorImageInfoTO(firstProofUrl, currentDocInfos.get(0).getWidth(), currentDocInfos.get(0).getHeight());
						String secondProofUrl = documentProofLoader.getProofUrl(new DvaKeyObj(dokDatasArr[1].getDokdvakeyi()), new KavKeyObj(dokDatasArr[1].getDokkavkeyi()),
								dokDatasArr[1].getDokkeyi());
						ImageComparatorImageInfoTO secondDI = new ImageComparatorImageInfoTO(secondProofUrl, currentDocInfos.get(1).getWidth(), currentDocInfos.get(1).getHeight());
						navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS_COMPARE.getValue(),
								Arrays.asList(firstDI, secondDI, stepBackDocumentsFunction));
					}
				} catch (ComoException e) {
					DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * True only for the Proof run context; a null context gives false.
	 */
	public static boolean isProofNewRunContext(LAGOViewsEnum runContext) {
		return LAGOViewsEnum.Proof.equals(runContext);
	}

	/**
	 * Acts only when a merge menu option was chosen; an event without an IMenuOption does nothing
	 * here.
	 */
	private void mergeDocuments(PropertiesGroupActionEvent event) {
		if (event != null && event.getAdditionalOption() instanceof IMenuOption) {
			String selectedOption = event.getAdditionalOption().getObjectId();
			handleMergeCorrectionDocsMenu(selectedOption);
		}
	}

	/**
	 * When every selected document already has a correction document, the option id picks the
	 * print mode and the merge service is asked for a merged document; a non-blank link is opened.
	 * Otherwise the user is offered to create correction-document jobs for the documents that lack
	 * one.
	 */
	private void handleMergeCorrectionDocsMenu(String selectedMergeOption) {
		List<DokKeyObj> dokKeysWithoutCorrectionDocuments = filterDocumentsWithoutCorrectionDocuments(viewModel.getSelectedDocumentKeys());
		if (dokKeysWithoutCorrectionDocuments.isEmpty()) {
			CorrDocsPrintMode printMode = MERGE_EPROOF_OPTIONS.get(selectedMergeOption);
			String link = viewDataProvider.getDocumentsDataProvider().mergeCorrectionDocuments(printMode, viewModel.getSelectedDocumentKeys());
			if (link != null && !link.isBlank()) {
				viewModel.openLink(link);
			}
		} else {
			showConfirmCorrectionDocsCreationJob(dokKeysWithoutCorrectionDocuments);
		}
	}

	/**
	 * Builds a confirmation listing the affected documents and variants, and on OK starts
	 * correction-document jobs for exactly the given keys. An empty result from either database
	 * load is passed to logAndThrowRTException.
	 */
	private void showConfirmCorrectionDocsCreationJob(List<DokKeyObj> dokKeysWithoutCorrectionDocuments) {
		try {
			DokData[] dokDatasArr = viewDataProvider.getDocumentsDataProvider().loadDokDatas(dokKeysWithoutCorrectionDocuments.toArray(DokKeyObj[]::new));
			if (dokDatasArr == null || dokDatasArr.length == 0) {
				DefaultPEModel.logAndThrowRTException("Documents to merge were not found on database.", new IllegalStateException());
			}
			// Only records with positive document and variant keys contribute variant keys to
			// load.
			List<KavKeyObj> kavKeyObjs = Stream.of(dokDatasArr).filter(dokData -> dokData.getDokkeyi() > 0 && dokData.getDokkavkeyi() > 0)
					.map(dokData -> new KavKeyObj(dokData.getDokkavkeyi())).collect(Collectors.toUnmodifiableList());
			KavData[] kavData = null;
			if (kavKeyObjs != null && !kavKeyObjs.isEmpty()) {
				kavData = viewDataProvider.getDocumentsDataProvider().loadKavDatas(kavKeyObjs.toArray(KavKeyObj[]::new));
			}
			if (kavData == null || kavData.length == 0) {
				DefaultPEModel.logAndThrowRTException("project varinats were not found on database.", new IllegalStateException());
			}
			// The page/variant listing sits between the two localized texts, with a space after
			// the first text and none before the second.
			String message = resourceManager.getText(CorrectionsControllerResId.ErrCannotMergeCorrDocs) + " " + getWorkingPagesAsString(dokDatasArr, kavData)
					+ resourceManager.getText(CorrectionsControllerResId.TriggerCreationNow);
			simpleDialog.showConfirmDialog(resourceManager.getText(DialogResId.Lago), message, type -> {
				if (IPEDialog.ButtonId.OK.equals(type)) {
					try {
						viewDataProvider.getDocumentsDataProvider().createDocCorrectionJobs(dokKeysWithoutCorrectionDocuments);
					} catch (ComoException e1) {
						DefaultPEModel.logAndThrowRTException(e1.getMessage(), e1);
					}
				}
			});
		} catch (ComoException e) {
			DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
		}
	}

	/**
	 * Returns keys of the given documents whose table row marks a missing correction document:
	 * rows whose CREATEDCORRDOC value is exactly one character long. Keys are read back from the
	 * row keys of the loaded rows, so a key without a loaded row is not returned. Null or empty
	 * input gives an empty list.
	 */
	private List<DokKeyObj> filterDocumentsWithoutCorrectionDocuments(List<DokKeyObj> documentKeys) {
		if (documentKeys != null && !documentKeys.isEmpty()) {
			viewDataProvider.getDocumentsDataProvider();
			// Keys are converted to row-key strings so the complete row data can be loaded through
			// the documents data loader.
			List<String> rowKeysStr = documentKeys.stream().filter(DokKeyObj.class::isInstance).map(DocumentsDataProvider::getDokKeyObjectAsRow).toList();
			List<StructuredDataTO> rowsOfKeys = viewModel.getDocumentsDataLoader().loadCompleteRowDatas(rowKeysStr);
			String createdCorrectionDocColumnId = DocumentTableColumn.CREATEDCORRDOC.getId();
			IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor = viewModel.getDocumentsDataLoader().getRowAccessor();
			viewDataProvider.getDocumentsDataProvider();
			return !rowsOfKeys.isEmpty()
					? rowsOfKeys.stream().filter(rowData -> rowAccessor.getValue(createdCorrectionDocColumnId, rowData).length() == 1)
							.map(rowData -> DocumentsDataProvider.getDokKeyObject(rowData.getKey())).toList()
					: Collections.emptyList();
		}
		return Collections.emptyList();
	}

	/**
	 * Formats the documents and variants for the merge confirmation. Arrays.asList wraps the
	 * arrays, so sorting here also reorders the caller's arrays in place: documents by doksnei,
	 * variants by name. The result takes the single-document or multiple-documents form chosen by
	 * isSingleDocument.
	 */
	private static String getWorkingPagesAsString(final DokData[] dokDatas, final KavData[] kavDatas) {
		List<DokData> dokDataList = Arrays.asList(dokDatas);
		if (dokDataList.isEmpty())
			return "";
		dokDataList.sort(Comparator.comparingInt(DokData::getDoksnei));
		List<KavData> kavDataList = Arrays.asList(kavDatas);
		kavDataList.sort(Comparator.comparing(KavData::getKavbezc));
		boolean singleDok = isSingleDocument(dokDataList);
		return singleDok ? buildSingleDocumentString(dokDataList, kavDataList) : buildMultipleDocumentsString(dokDataList, kavDataList);
	}

	/**
	 * Treated as one document when there are fewer than two entries or the first two, after
	 * sorting, share the same doksnei. Example: values 3 and 3 give true, 3 and 7 give false.
	 */
	private static boolean isSingleDocument(List<DokData> dokDataList) {
		return dokDataList.size() < 2 || dokDataList.get(0).getDoksnei() == dokDataList.get(1).getDoksnei();
	}

	/**
	 * Single form: the first document's range followed by up to MAX_VARIANTS variant names.
	 * Example: range 3-6 with variants A and B gives "3-6, A, B".
	 */
	private static String buildSingleDocumentString(List<DokData> dokDataList, List<KavData> kavDataList) {
		StringBuilder sb = new StringBuilder(256);
		if (!dokDataList.isEmpty()) {
			appendPageRange(sb, dokDataList.get(0));
		}
		if (!kavDataList.isEmpty()) {
			appendVariants(sb, kavDataList);
		}
		return finalizeString(sb);
	}

	/**
	 * Multiple form: the first variant name, then up to MAX_VARIANTS document ranges. Example:
	 * variant A with ranges 3-6 and 7-9 gives "A: 3-6, 7-9".
	 */
	private static String buildMultipleDocumentsString(List<DokData> dokDataList, List<KavData> kavDataList) {
		StringBuilder sb = new StringBuilder(256);
		if (!kavDataList.isEmpty()) {
			sb.append(kavDataList.get(0).getKavbezc()).append(": ");
		}
		if (!dokDataList.isEmpty()) {
			for (int i = 0; i < dokDataList.size() && i < MAX_VARIANTS; i++) {
				appendPageRange(sb, dokDataList.get(i));
			}
		}
		return finalizeString(sb);
	}

	/**
	 * Appends "doksnei-doksnli, "; the trailing separator is removed later by finalizeString.
	 */
	private static void appendPageRange(StringBuilder sb, DokData dokData) {
		sb.append(dokData.getDoksnei()).append("-").append(dokData.getDoksnli()).append(", ");
	}

	private static void appendVariants(StringBuilder sb, List<KavData> kavDataList) {
		for (int i = 0; i < kavDataList.size() && i < MAX_VARIANTS; i++) {
			sb.append(kavDataList.get(i).getKavbezc()).append(", ");
		}
	}

	/**
	 * Deletes the last ", " occurrence, which is the trailing separator the append helpers add.
	 * Example: "3-6, A, " becomes "3-6, A". A string with no ", " is returned unchanged.
	 */
	private static String finalizeString(StringBuilder sb) {
		int lastIndex = sb.lastIndexOf(", ");
		if (lastIndex != -1) {
			sb.delete(lastIndex, lastIndex + 2);
		}
		return sb.toString();
	}
}
