/*
 * Shows the variants of one catalog as a module view with a master table and toolbar actions. The
 * constructor builds a multi-select master table whose loader is limited to the catalog type, the
 * catalog and, optionally, a list of variant keys. Every action works from the master selection,
 * where each row key becomes a KavKeyObj through CatVariantDataLoader; that conversion ties
 * together action state, editing models, PDF export, document sync and deletion. New, copy and
 * edit modes share one VariantSelectionTreeBuilder fetched from the data provider on first use.
 * After a deletion or a save, the navigation tree for this view id is reloaded.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.documentsync.DocumentSyncModel;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogFactory;
import com.drasalor.lago.lfc.interaction.pdfjob.CreateCrossProjectPDFJobModel;
import com.drasalor.lago.lfc.interaction.pdfjob.CreatePDFJobModel;
import com.drasalor.lago.lfc.interaction.pdfjob.CreatePDFJobPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ExportResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.SelectJobSettingsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.VariantsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.PimCatalogVariantsToolbarConfigItem;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class CatalogVariantsViewModel extends StandardModuleView {
	/**
	 * Turns the raw save result into row keys, then reloads those variants so the view receives a
	 * key row and the kavbezc column for each saved row.
	 */
	private static final class CatalogVariantsViewModelSaveResultAdapter implements ISaveResultAdapter<String> {
		private final IEditCatalogVariantModelDataProvider dataProvider;

		private CatalogVariantsViewModelSaveResultAdapter(IEditCatalogVariantModelDataProvider dataProvider) {
			this.dataProvider = dataProvider;
		}

		@Override
		public List<String> adaptResult(Object saveResult) {
			// Only the first element is type-checked before the unchecked cast. Null, a non-list,
			// an empty list or a list that starts with a non-String all give an empty list.
			if(saveResult instanceof List<?>) {
				List<?> list = (List<?>) saveResult;
				if(!list.isEmpty() && (list.get(0) instanceof String)) {
					@SuppressWarnings("unchecked")
					List<String> result = (List<String>) saveResult;
					return result;
				}
			}
			return Collections.emptyList();
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			if(rowKeys != null) {
				// Each row key is parsed back to a KavKeyObj, and all variants are loaded in one
				// provider call.
				KavKeyObj[] kavKeys = rowKeys.stream().map(KavKeyObj::toKavKeyObj).toArray(KavKeyObj[]::new);
				KavData[] kavDatas = dataProvider.loadAll(kavKeys, KavData.class);
				// If the counts differ, for example 3 keys but only 2 variants loaded, nothing is
				// returned, so partial results never reach the view.
				if(kavDatas.length == rowKeys.size()) {
					List<ITransferObject> variantTOs = new ArrayList<>();
					for(KavData data : kavDatas) {
						StructuredDataTO kavTO = new StructuredDataTO();
						kavTO.setKey(CatVariantDataLoader.getKeyRowFromKeyObject(data.getKavkeyi()));
						kavTO.setColumnData(new String[] {data.getKavbezc()});
						variantTOs.add(kavTO);
					}
					return variantTOs;
				}
			}
			return Collections.emptyList();
		}
	}

	private static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR;
	private static final String CAT_VAR_PDF_EXPORT_GROUP_ID = "CatVarPDFExportVBox";

	private static final String CAT_VAR_PDF_EXPORT_TITLE_ID = "CatVarPDFExport_Title";

	/**
	 * Size of both PDF export dialogs. prepareControlForDialog derives control widths from the
	 * width, for example 770 - 10 = 760 for list controls.
	 */
	private static final int CAT_VAR_PDF_EXPORT_WIDTH = 770;
	private static final int CAT_VAR_PDF_EXPORT_HEIGHT = 500;

	/**
	 * Size of the first confirmation dialog in askAndDelete.
	 */
	private static final int CAT_VAR_DEL_DLG_WIDTH = 700;
	private static final int CAT_VAR_DEL_DLG_HEIGHT = 120;

	/**
	 * Created on first use by the new, copy and edit model methods and reused by later calls;
	 * askAndDelete passes it on as it stands.
	 */
	private VariantSelectionTreeBuilder variantSelectionTreeBuilder = null;
	private final IEditCatalogVariantModelDataProvider dataProvider;
	private final KatKeyObj catalog;
	private IRemotelyAccessedPEModel createPEModel = null;
	/**
	 * Read once in the constructor. checkActionState uses it to switch off New and Copy.
	 */
	private final boolean mayEditCatalog;
	private final IPropertiesGroupAction stepBackAction;
	private final IRemoteAction stepBackFunction;

	private static final String ICON_EXPORT = "archiveButton";

	private static final String ICON_CREATE_CROSS_PROJECT_PDF = "createCrossProjectPDFButton";
	private static final String ACTION_SET_EXPORT = "exportActionSet";
	private static final String ICON_SHOW_VARIANT_PDF = "showPDFVariantButton";
	private IPropertiesGroupAction exportVariantPDFAction;
	private IPropertiesGroupAction exportCrossProjectPDFAction;
	private IPropertiesGroupAction showVariantPDFAction;
	/**
	 * Feature flag read once. When it is false, showVariantPDFAction stays null and its action set
	 * is never added to the toolbar.
	 */
	private final boolean isProjectArchiveEnabled;
	private static final String ACTION_SET_SHOW_VARIANT_PDF = "showVariantPDFActionSet";
	private static final String ACTION_SYNC_DOCUMENTS = "syncDocumentsActionSet";
	private IPropertiesGroupAction updateDocumentVariantAction;

	/**
	 * kavKeys may be null, in which case no variant key filter is set. navigationHelper must not
	 * be null.
	 */
	public CatalogVariantsViewModel(KtyKeyObj catalogType, KatKeyObj catalog, String viewId, IEditCatalogVariantModelDataProvider dataProvider,
			List<KavKeyObj> kavKeys, IRemoteAction stepBackFunction, AbstractNavigationHelper navigationHelper) {

		// The adapter is a static nested class that is handed the provider directly, because
		// instance fields are not yet assigned while the superclass constructor runs.
		super(LagoContext.getMasterAccessor().getLocale(), viewId, LagoContext.getModelConfigurationAccessor(),
				new CatalogVariantsViewModelSaveResultAdapter(dataProvider), StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), false);

		this.catalog = catalog;
		this.stepBackFunction = stepBackFunction;
		this.dataProvider = dataProvider;
		// The right to edit the catalog is fixed for the lifetime of this view and is not
		// rechecked later.
		mayEditCatalog = this.dataProvider.getRightsChecker().mayEditCatalog(catalog);

		isProjectArchiveEnabled = LagoFeature.PROJECT_ARCHIVE.isVisible();

		CatVariantTableInitializationTO initializationTO = new CatVariantTableInitializationTO();

		initializationTO.setCatalogTypeKey(catalogType.getKtykeyi());
		initializationTO.setCatalogKey(catalog.getKatkeyi());
		// Example: keys with ids 4 and 9 give the int array {4, 9}. With null kavKeys the
		// initialization object keeps no variant list.
		if (kavKeys != null) {
			initializationTO.setVariantKeys(kavKeys.stream().mapToInt(KavKeyObj::getKavkeyi).toArray());
		}

		// A missing helper is logged and raised as a runtime exception, which stops construction
		// before any data loader is built.
		if(navigationHelper != null) {
			this.setNavigationHelper(navigationHelper);
		} else {
			logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
		}

		CMCursorFactory cursorFactory = LagoContext.getCursorFactory();
		IMasterAccessor masterAccessor = LagoContext.getMasterAccessor();

		CatVariantDataLoader catVariantDataLoader = new CatVariantDataLoader(cursorFactory, masterAccessor.getMasterDataAccessor(),
				masterAccessor.getRightsChecker(), locale, initializationTO);

		// The catalog-specific loader is wrapped in a standard structured-data loader. The master
		// data it feeds allows multi-selection, so several rows can reach delete, export and sync
		// at once.
		IBasicDataLoader<StructuredDataTO> dataLoader = new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(catVariantDataLoader, cursorFactory, locale);
		IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(
				generateMasterDataPropertyId(), resourceMgr.getText(CertifDocListResId.TextForEmptyDisplay), dataLoader);
		masterData.setMultiselectionSupported(true);

		setMasterData(masterData);

		// All toolbar actions are created before customizeToolbar, which attaches their listeners
		// and groups them.
		stepBackAction = FACTORY.createAction("backButton", "backButton", resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));

		exportVariantPDFAction = FACTORY.createAction(PimCatalogVariantsToolbarConfigItem.ACTION_EXPORT.getId(),
				ICON_EXPORT, resourceMgr.getText(PimCatalogVariantsToolbarConfigItem.ACTION_EXPORT.getBlockTextId()));

		exportCrossProjectPDFAction = FACTORY.createAction(PimCatalogVariantsToolbarConfigItem.ACTION_CREATE_CROSS_PROJECT_PDF.getId(),
				ICON_CREATE_CROSS_PROJECT_PDF, resourceMgr.getText(PimCatalogVariantsToolbarConfigItem.ACTION_CREATE_CROSS_PROJECT_PDF.getBlockTextId()));

		if (isProjectArchiveEnabled) {
			showVariantPDFAction = FACTORY.createAction(PimCatalogVariantsToolbarConfigItem.ACTION_SHOW_VARIANT_PDF.getId(),
					ICON_SHOW_VARIANT_PDF, resourceMgr.getText(PimCatalogVariantsToolbarConfigItem.ACTION_SHOW_VARIANT_PDF.getBlockTextId()));
		}
		// The toolbar config id serves as both the action id and the icon name here.
		updateDocumentVariantAction = FACTORY.createAction(PimCatalogVariantsToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getId(),
				PimCatalogVariantsToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getId(),
				resourceMgr.getText(PimCatalogVariantsToolbarConfigItem.ACTION_UPDATE_DOCUMENTS_VARIANTS.getBlockTextId()));
		// checkActionState runs last, once every action field is set, so the initial enabled
		// states match the current selection.
		customizeToolbar();
		if (mayCheckActionState()) {
			checkActionState();
		}

		// The listener is built with this view, and no reference to it is kept here.
		new QuickSearchListener(this);
	}

	/**
	 * Adds up to five action sets in this order: view, file (from createFileActionSet), export,
	 * the optional show-PDF set and document sync. Listeners are attached here rather than when
	 * the actions are created.
	 */
	private void customizeToolbar(){

		// View
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet("ViewActionSet", resourceMgr.getText(PreLayoutViewResId.ActionSetView));
		// Back does nothing when no step-back function was passed to the constructor.
		stepBackAction.addListener(e -> {
			if (stepBackFunction != null) {
				stepBackFunction.call();
			}
		});

		viewActionSet.addAction(stepBackAction);
		addToToolbar(viewActionSet);

		createFileActionSet();

		// Export
		PropertiesGroupActionSet exportActionSet = new PropertiesGroupActionSet(ACTION_SET_EXPORT,
				resourceMgr.getText(ExportResId.TransferFunctions));
		exportVariantPDFAction.addListener(e -> exportVariantPDFs());

		exportCrossProjectPDFAction.addListener(e -> exportCrossProjectPDFs());

		exportActionSet.addAction(exportVariantPDFAction);

		exportActionSet.addAction(exportCrossProjectPDFAction);

		addToToolbar(exportActionSet);

		if (isProjectArchiveEnabled) {
			PropertiesGroupActionSet showVariantPDFActionSet = new PropertiesGroupActionSet(ACTION_SET_SHOW_VARIANT_PDF,
					resourceMgr.getText(ExportResId.TransferFunctions));
			showVariantPDFAction.addListener(e -> showVariantPDFs());

			showVariantPDFActionSet.addAction(showVariantPDFAction);

			addToToolbar(showVariantPDFActionSet);
		}
		PropertiesGroupActionSet synchDocumentsActionSet = new PropertiesGroupActionSet(ACTION_SYNC_DOCUMENTS,
				resourceMgr.getText(ExportResId.TransferFunctions));
		updateDocumentVariantAction.addListener(e -> {
			updateDocumentVariants();
		});
		synchDocumentsActionSet.addAction(updateDocumentVariantAction);

		addToToolbar(synchDocumentsActionSet);
	}

	/**
	 * Opens a document sync editor for the selected variants in place of the current editing
	 * model. Any change event it fires marks the view dirty.
	 */
	private void updateDocumentVariants() {
		DocumentSyncModel docSynchmodel = new DocumentSyncModel(catalog, getSelectedVariants());
		docSynchmodel.addModelListener(event -> {
			setDirty(true);
		});
		resetEditingModel(docSynchmodel);

	}

	private void exportVariantPDFs() {
		// Only an LFCEditCatalogVariantDataProvider supports PDF jobs. Any other provider makes
		// this throw before a dialog is built.
		if (!(dataProvider instanceof LFCEditCatalogVariantDataProvider)) {
			throw new ComoRuntimeException("Function not implemented.");
		}

		PropertiesGroup group = PropertiesGroup.createLayoutGroup(CAT_VAR_PDF_EXPORT_GROUP_ID);
		group.setWidth(CAT_VAR_PDF_EXPORT_WIDTH);
		group.setHeight(CAT_VAR_PDF_EXPORT_HEIGHT);

		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);

		// The job model is created for the catalog and the current selection. It must be
		// initialised before its property data are read below.
		CreatePDFJobModel model = dataProvider.getCreateVarPDFJobModel(catalog, getSelectedVariants());
		model.init();

		// Title
		ILabelPropertyData messageTitle = FACTORY.createLabelData(DefaultPropertyId.valueOf(CAT_VAR_PDF_EXPORT_TITLE_ID),
				resourceMgr.getText(SelectJobSettingsResId.CreatePDFJobsTitle));
		group.addPropertyData(messageTitle);

		// Description
		ILabelPropertyData messageDescription = FACTORY.createLabelData(DefaultPropertyId.valueOf(SelectJobSettingsResId.CreatePDFJobsMessage.name()),
				resourceMgr.getText(SelectJobSettingsResId.CreatePDFJobsMessage));
		group.addPropertyData(messageDescription);

		// Field for :: "Job Type"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.JobType)));

		// Field for :: "Settings"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.SettingsTable)));

		// Field for :: "Select matching pagina version"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.SelectMatchingPaginaVersion)));

		// Field for :: "Pagina version"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.PaginaVersion)));

		// Field for :: "Content variants"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.CBContentVariants)));

		// The fields are the job model's own property data, sized by prepareControlForDialog, so
		// edits made in the dialog go straight into the model. Only OK saves; a save failure is
		// logged and rethrown as a runtime exception. Cancel leaves the model unsaved.
		AbstractSimpleDialog.getInstance().showCustomDialog(resourceMgr.getText(ExportResId.CreateVariantPdfAction_text), group, AbstractSimpleDialog.OK_CANCEL, type -> {
			if (IPEDialog.ButtonId.OK.equals(type)) {
				try {
					model.saveChanges(null, null);
				} catch (ComoException e) {
					DefaultPEModel.logAndThrowRTException(e);
				}
			}
		});
	}

	/**
	 * Same dialog layout and OK handling as exportVariantPDFs, but with the cross-project job
	 * model. Settings, paginas, matching pagina version and project assignment fields replace job
	 * type, pagina version and content variants.
	 */
	private void exportCrossProjectPDFs() {
		if (!(dataProvider instanceof LFCEditCatalogVariantDataProvider)) {
			throw new ComoRuntimeException("Function not implemented.");
		}

		PropertiesGroup group = PropertiesGroup.createLayoutGroup(CAT_VAR_PDF_EXPORT_GROUP_ID);
		group.setWidth(CAT_VAR_PDF_EXPORT_WIDTH);
		group.setHeight(CAT_VAR_PDF_EXPORT_HEIGHT);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);

		CreateCrossProjectPDFJobModel model = dataProvider.getCreateCrossProjectPDFJobModel(catalog, getSelectedVariants());
		model.init();

		// Title
		ILabelPropertyData messageTitle = FACTORY.createLabelData(DefaultPropertyId.valueOf(CAT_VAR_PDF_EXPORT_TITLE_ID),
				resourceMgr.getText(SelectJobSettingsResId.CreatePDFJobsTitle));
		group.addPropertyData(messageTitle);

		// Description
		ILabelPropertyData messageDescription = FACTORY.createLabelData(DefaultPropertyId.valueOf(SelectJobSettingsResId.CreatePDFJobsMessage.name()),
				resourceMgr.getText(SelectJobSettingsResId.CreatePDFJobsMessage));
		group.addPropertyData(messageDescription);

		// Field for :: "Settings"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.SettingsTable)));

		// Field for :: "Paginas"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.PaginaForProject)));

		// Field for :: "Select matching pagina version"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.SelectMatchingPaginaVersion)));

		// Field for :: "Project assignment"
		group.addPropertyData(prepareControlForDialog(model.getPropertyData(CreatePDFJobPropertyId.ProjectAssignmentEditor)));

		AbstractSimpleDialog.getInstance().showCustomDialog(resourceMgr.getText(ExportResId.CreateCrossProjectPdfAction_text), group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (IPEDialog.ButtonId.OK.equals(type)) {
						try {
							model.saveChanges(null, null);
						} catch (ComoException e) {
							DefaultPEModel.logAndThrowRTException(e);
						}
					}
				});
	}

	/**
	 * List controls span the dialog width less 10, which gives 760. Other controls get a 342-wide
	 * label and 770 - 342 - 10 = 418 for the control. A null entry fails the instanceof test and
	 * is returned unchanged.
	 */
	private IPropertyData<?> prepareControlForDialog(IPropertyData<?> pedata) {
		if(pedata instanceof IListPropertyData) {
			final int controlWidth = CAT_VAR_PDF_EXPORT_WIDTH - 10;
			pedata.setWidth(controlWidth);
		} else {
			if(pedata != null) {
				final int labelWidth = 342;
				final int controlWidth = CAT_VAR_PDF_EXPORT_WIDTH - labelWidth - 10;
				pedata.setLabelWidth(labelWidth);
				pedata.setWidth(controlWidth);
			}
		}
		return pedata;
	}

	private void showVariantPDFs() {
		List<KavKeyObj> selectedKavKeys = getSelectedVariants();
		// Acts only when exactly one variant is selected; with none or several selected it does
		// nothing.
		if (selectedKavKeys != null && selectedKavKeys.size() == 1) {
			// Builds a file service link for the variant PDF with an auth token, so the file is read directly.
			final int tokenLifeTime = 5 * 60; // time= 300 seconds
			String url = LinkFileServiceClient.constructURL(OS.WINDOWS, selectedKavKeys.get(0).getKavkeyi(),
					FileTypes.TYPE_PROJECT_VARIANT_PDF.name, null);
			// The token lasts 300 seconds. The payload names the current session user, the
			// project-variant PDF type and the same variant id as the URL.
			LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();

			LagoUser user = LagoSession.getCurrent().getUser();
			payload.user = user.getName();
			payload.password = user.getPassword();
			payload.type = FileTypes.TYPE_PROJECT_VARIANT_PDF.name;
			payload.id = selectedKavKeys.get(0).getKavkeyi();

			url = LinkAuthTokenTools.addTokenURLForLfs(url, payload, tokenLifeTime);
			// A null result, or one of three characters or fewer, counts as no link, and nothing
			// is opened.
			if (url != null && url.length() > 3) {
				openLink(url);
			}
		}
	}

	/**
	 * Wraps the provider check so it can be used inside checkActionState. A ComoException becomes
	 * a runtime exception that propagates out of that state check.
	 */
	private boolean hasExistingVariantPdf(KavKeyObj kavKey) {
		try {
			return dataProvider.checkExistingProjectVariantPDF(kavKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}


	@Override
	public void init() {
		// initialization happens in the constructor
	}

	/**
	 * Uses the first selected row, if any, as the template for the new variant; an empty selection
	 * creates one without a template. The result is also stored in createPEModel.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		KavKeyObj templateVariant = null;
		if (!masterSelection.isEmpty()) {
			templateVariant = CatVariantDataLoader.getKeyObjectFromRowKey(masterSelection.get(0));
		}
		if (variantSelectionTreeBuilder == null) {
			variantSelectionTreeBuilder = dataProvider.getVariantSelectionTreeBuilder();
		}
		createPEModel = CatalogVariantEditorModelFactory.createForNewMode(locale, dataProvider, catalog, templateVariant, variantSelectionTreeBuilder);
		return createPEModel;
	}

	/**
	 * Copy needs exactly one selected row. With zero or several rows it returns null.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		if (masterSelection.size() == 1) {
			KavKeyObj templateVariant = CatVariantDataLoader.getKeyObjectFromRowKey(masterSelection.get(0));
			if (variantSelectionTreeBuilder == null) {
				variantSelectionTreeBuilder = dataProvider.getVariantSelectionTreeBuilder();
			}
			createPEModel = CatalogVariantEditorModelFactory.createForCopyMode(locale, dataProvider, templateVariant, variantSelectionTreeBuilder);
			return createPEModel;
		}
		return null;
	}

	/**
	 * Rights are checked before anything is loaded. Every selected variant needs both the delete
	 * and the edit right, otherwise NO_PERMISSION is thrown.
	 */
	@Override
	public void delete(List<String> masterSelection) throws ComoException {

		List<KavKeyObj> variants = masterSelection.stream().map(CatVariantDataLoader::getKeyObjectFromRowKey).toList();

		RightsChecker rightsChecker = dataProvider.getRightsChecker();

		if (variants.stream().anyMatch(variant -> !rightsChecker.mayDeleteCatalogVariant(variant) || !rightsChecker.mayEditCatalogVariant(variant))) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
		KavData[] variantArr = dataProvider.loadAll(variants.toArray(new KavKeyObj[] {}), KavData.class);

		// An empty load means the selected rows no longer exist in the data source.
		if (ArrayUtils.isEmpty(variantArr)) {
			throw ErrorsFactory.createException("The selected variants do not exist anymore.");
		}

		// All loaded variants must share the first variant's catalog key, because only that one
		// catalog record is loaded below.
		if (Arrays.stream(variantArr).anyMatch(variant -> variant.getKavkatkeyi() != variantArr[0].getKavkatkeyi())) {
			throw new IllegalArgumentException("All variants to be deleted must belong to the same catalog");
		}

		KatData refKatData = (KatData) dataProvider.load(new KatKeyObj(variantArr[0].getKavkatkeyi()));
		List<KavKeyObj> variantsList = new ArrayList<>();
		// If any selected variant equals the catalog's katkavkeyi, the list is cleared and the
		// loop stops, so the whole deletion is refused. Example: selecting 5 and 7 when the
		// catalog holds 7 gives an empty list and the error below.
		for (KavData kavData : variantArr) {
			if (kavData.getKavkeyi() == refKatData.getKatkavkeyi()) {
				variantsList.clear();
				break;
			} else if (kavData.getKavkeyi() != refKatData.getKatkavkeyi()) {
				variantsList.add(kavData.createKeyObj());
			}
		}

		if (variantsList.isEmpty()) {
			throw ErrorsFactory.createException(resourceMgr.getText(TasksResId.DeleteCatalogVariantOp_Failed_DEL_STANDARD_ONE));
		} else {

			askAndDelete(variantsList);

		}

	}

	/**
	 * The question text depends on whether the provider reports head variants among the keys. OK
	 * deletes at once, NO opens a second dialog to assign the variants first, and CANCEL does
	 * nothing.
	 */
	private void askAndDelete(List<KavKeyObj> variantsList) throws ComoException {
		KavKeyObj[] variantsToDelete = variantsList.toArray(new KavKeyObj[variantsList.size()]);
		boolean hasHeadVariants = dataProvider.checkHeadVariants(variantsToDelete);
		final String question = hasHeadVariants ? resourceMgr.getText(ActionsResId.DeleteHeadVariantsQuestion)
				: resourceMgr.getText(ActionsResId.DeleteVariantsQuestion);

		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {

			if (pressedButton == IPEDialog.ButtonId.OK) {
				deleteVariants(variantsToDelete);
			} else if (pressedButton == IPEDialog.ButtonId.NO) {
				// ask for the assignment of the variants before deleting them
				PropertiesGroup group = new PropertiesGroup(DialogFactory.DialogIds.SIMPLE_PROPERTY_DIALOG.name());
				group.setLayoutGroup(true);
				group.setHorizontalVertical(true);
				ILabelPropertyData descrLabel = IF.getPropertyDataFactory().createLabelData(DefaultPropertyId.valueOf("descrLabel"),
						resourceMgr.getText(CatalogsResId.TreeName_SelectionForKvt));
				group.addChild(descrLabel);
				// The assignment dialog is built from a deletion model over the same variants, and
				// all of its properties are added after the label. Only OK in this second dialog
				// runs the deletion.
				CatalogVariantEditorModelFactory.VariantDeletionDialogModel deleteVariantsDialogModel = CatalogVariantEditorModelFactory.createForDeleteVariantsDialog(locale,
						dataProvider, variantSelectionTreeBuilder, variantsList.toArray(new KavKeyObj[] {}));
				deleteVariantsDialogModel.init();
				deleteVariantsDialogModel.getAllProperties().forEach(property -> {
					group.addChild(deleteVariantsDialogModel.getPropertyData(property));
				});

				AbstractSimpleDialog.getInstance().showCustomDialog("DeleteVariants_AssignToProxy",
						resourceMgr.getText(CommonResourcesResId.ApplicationName), group, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), pressedButton2 -> {

							if (pressedButton2 == IPEDialog.ButtonId.OK) {
								deleteVariants(variantsToDelete);
							}
						}, null, null);
			}
		};

		PropertiesGroup group = new PropertiesGroup("DIALOG");
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);

		group.addChild(IF.getPropertyDataFactory()
				.createLabelData(
						DefaultPropertyId.valueOf(ActionsResId.DeleteHeadVariantsQuestion.name() + "_" + ActionsResId.DeleteVariantsQuestion), question));

		group.setWidth(CAT_VAR_DEL_DLG_WIDTH);
		group.setHeight(CAT_VAR_DEL_DLG_HEIGHT);

		// The dialog is shown with an empty button list. The three controls are then added to the
		// returned popup, and the listener above matches on their ids.
		IPopupWindowView dialog = AbstractSimpleDialog.getInstance().showCustomDialog("", group, new ArrayList<>(), buttonClickListener);

		dialog.addControl(IPEDialog.ButtonId.OK, resourceMgr.getText(VariantsResId.DeleteVariants));
		dialog.addControl(IPEDialog.ButtonId.NO, resourceMgr.getText(VariantsResId.AssignVariants));
		dialog.addControl(IPEDialog.ButtonId.CANCEL);

	}

	/**
	 * A failure in the erase call is passed to the progress logger and not rethrown. The refresh,
	 * the row-removed event and the tree reload still run for every requested key.
	 */
	private void deleteVariants(KavKeyObj[] variants) {
		ICMProgressMonitor progressLogger = getProgressLogger();
		progressLogger.beginTask(resourceMgr.getText(VariantsResId.AssignVariants));
		progressLogger.setItemCount(variants.length);

		try {
			dataProvider.ereaseCatalogVariant(variants);
		} catch (Exception e) {
			progressLogger.errorOccurred(e);
		}
		// Row keys are rebuilt from the requested keys, not from what the provider reports as
		// removed.
		List<String> deletedRows = Arrays.stream(variants).map(CatVariantDataLoader::getKeyRowFromKeyObject).toList();
		refreshMasterData();
		fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, deletedRows);
		progressLogger.endTask();
		navigationHelper.reloadTree(viewId, true);
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Edit mode works on every selected row at once. An empty list gives null.
		if (!editedMasterObjects.isEmpty()) {
			KavKeyObj[] kavkeys = editedMasterObjects.stream().map(CatVariantDataLoader::getKeyObjectFromRowKey).toArray(KavKeyObj[]::new);

			if (variantSelectionTreeBuilder == null) {
				variantSelectionTreeBuilder = dataProvider.getVariantSelectionTreeBuilder();
			}

			return CatalogVariantEditorModelFactory.createForEditMode(locale, dataProvider, variantSelectionTreeBuilder, kavkeys);
		}
		return null;
	}

	/**
	 * Recomputes enabled states after the standard checks. Delete and both PDF exports share one
	 * flag, which is true only when at least one variant is selected and every one may be deleted.
	 */
	@Override
	protected void checkActionState() {
		super.checkActionState();
		List<KavKeyObj> selectedVariants = getSelectedVariants();

		// Without the catalog edit right, New and Copy are switched off even if the superclass
		// enabled them.
		if (!mayEditCatalog) {
			IPropertiesGroupAction newAction = getActionById(StandardModuleViewAction.NEW.id);
			IPropertiesGroupAction copyAction = getActionById(StandardModuleViewAction.COPY.id);
			if (newAction != null) {
				newAction.setEnabled(false);
			}
			if (copyAction != null) {
				copyAction.setEnabled(false);
			}
		}

		boolean enabled = false;
		if(!selectedVariants.isEmpty()) {
			enabled = selectedVariants.stream().allMatch(kav -> dataProvider.getRightsChecker().mayDeleteCatalogVariant(kav));
		}
		IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
		if (deleteAction != null) {
			deleteAction.setEnabled(enabled);
		}
		if (exportVariantPDFAction != null) {
			exportVariantPDFAction.setEnabled(enabled);
		}
		if (exportCrossProjectPDFAction != null) {
			exportCrossProjectPDFAction.setEnabled(enabled);
		}

		if (isProjectArchiveEnabled && showVariantPDFAction != null) {
			// The short circuit means the provider's PDF lookup runs only when exactly one variant
			// is selected.
			boolean showVariantPdfEnabled = (selectedVariants.size() == 1) && hasExistingVariantPdf(selectedVariants.get(0));
			showVariantPDFAction.setEnabled(showVariantPdfEnabled);
		}
		if (updateDocumentVariantAction != null) {
			updateDocumentVariantAction.setEnabled(!selectedVariants.isEmpty());
		}
	}

	private List<KavKeyObj> getSelectedVariants() {
		// Converts each selected row key to a KavKeyObj in selection order. Stream.toList returns
		// an unmodifiable list.
		return getMasterSelection().stream().map(CatVariantDataLoader::getKeyObjectFromRowKey).toList();
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

	@Override
	public void afterSave(List<String> adaptedSaveResult) {
		super.afterSave(adaptedSaveResult);
		// After the standard save handling, the navigation tree for this view is reloaded so it
		// reflects the saved variants.
		navigationHelper.reloadTree(viewId, true);
	}

}
