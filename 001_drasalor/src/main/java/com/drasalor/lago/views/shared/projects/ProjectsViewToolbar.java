/*
 * Builds and drives the toolbar of a projects list: it creates the action buttons once, attaches
 * them and their menu options to the view model according to the run context (PIM or Whiteboard)
 * and central-configuration switches, and routes each click to a handler that opens dialogs,
 * queries the database or creates background jobs for the selected project. initializeToolbar must
 * run once after construction, because it reads the configuration flags and wires listeners;
 * checkActionState is then called to enable or disable every button from the current selection,
 * dirty state and user rights. Handlers and enablers share the selected project key from the
 * model, lazily filled report caches and dialog-scoped table fields that a dialog's OK callback
 * reads back.
 */
package com.drasalor.lago.views.shared.projects;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.catalog.LFCEditCatalogDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportPropertyId;
import com.drasalor.lago.lfc.interaction.lowesmfexport.LowesExportToMfExportModel;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.report.ReportDataProviderLFC;
import com.drasalor.lago.lfc.interaction.updatelogocmps.UpdateLogoCmpsModel;
import com.drasalor.lago.lfc.interaction.updatelogocmps.UpdateLogoCmpsPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.transfer.jobs.LowesControlType;
import com.drasalor.lago.lfc.transfer.jobs.LowesTransferJobsHandler;
import com.drasalor.lago.lfc.webreports.Report;
import com.drasalor.lago.lfc.webreports.ReportConfigurationProvider;
import com.drasalor.lago.lfc.webreports.ReportsLoader;
import com.drasalor.lago.lfc.webshops.woo.WooCommerceExport;
import com.drasalor.lago.managers.LinksMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CleanUpResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.Dialogs2ResId;
import com.drasalor.lago.resources.enums.PickupCatalogsResId;
import com.drasalor.lago.resources.enums.ProjectsListResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelDataProviderLFC;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.PimProjectsToolbarConfigItem;
import com.drasalor.lago.views.history.HistoryNavigationNamespaces;
import com.drasalor.lago.views.history.HistoryNavigationTreeDataLoader;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.shared.SharedModuleViewFactory;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lowes.webservices.LowesFinalPricingResponse;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.task.WsTaskStatusLog;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Manages the toolbar for the Projects view.
 */

public class ProjectsViewToolbar {
	/**
	 * One property-data factory shared by all instances; every action, text field, label and popup
	 * built directly in this class comes from it or from the same IF factory.
	 */
	protected static final IPropertyDataFactory	FACTORY						= IF.getPropertyDataFactory();
	private final IMasterAccessor masterAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final SharedModuleViewFactory moduleViewFactory;
	/**
	 * Source of the current selection, the toolbar containers, dialogs and the shared accessors
	 * copied into the fields below; most handlers read the selected project key from it at click
	 * time rather than caching it.
	 */
	private final ProjectsViewModel model;
	private final AbstractSimpleDialog simpleDialog;
	protected final ResourceMgr resourceMgr;
	/**
	 * Decides which button groups are built and enabled: PIM gets the project actions, Whiteboard
	 * gets the history-report menu, and History changes how openProject picks its first node.
	 */
	private final LAGOViewsEnum runContext;

	private final AbstractNavigationHelper navigationHelper;

	private final CatalogTableInitializationTO 	catalogTableInitializationTO;
	/**
	 * Session identifier passed to the project cache, the export job creation and the task-status
	 * polling, so all three refer to the same session.
	 */
	private final String									sid;

	private final IPropertiesGroupAction		openProjectAction;
	private final IPropertiesGroupAction		exportToMainframeAction;
	private final IPropertiesGroupAction		archiveAction;
	private final IPropertiesGroupAction		viewReportAction;
	private final IPropertiesGroupAction 		generateExportJobAction;
	private final IPropertiesGroupAction		viewHistoryReportsAction;
	private final IPropertiesGroupAction		wooCommerceExportAction;

	/**
	 * Drop-down button whose menu holds the special tasks; the cleanup entry is looked up on it by
	 * id in checkActionState.
	 */
	private final IPropertiesGroupAction		specialOptionsAction;
	/**
	 * Free-text project filter; each value change reloads the list through the model.
	 */
	private final ITypedPropertyData<String>quickSearch;

	/**
	 * Stays false until initializeToolbar reads the project-archive feature flag; the archive
	 * button is only wired and enabled when it is true.
	 */
	private boolean											archivePDFs						= false;
	/**
	 * Stays false until initializeToolbar reads the reports-module flag; it gates both the report
	 * menu and the generate-export-job button.
	 */
	private boolean											viewReport						= false;
	/**
	 * Fixed at construction: true only in the PIM run context, where initProjectActions adds file,
	 * export, archive and special actions.
	 */
	private final boolean									isProjectActionsEnabled;
	/**
	 * Cache of reports filtered by type, filled by loadReportsData and read by the report dialog;
	 * both lists are refilled together whenever either is empty.
	 */
	private final List<RptData>							configuredCatalogReport			= new ArrayList<>();
	private final List<RptData>							configuredCatalogTypeReport		= new ArrayList<>();

	/**
	 * Used as a percent width for the read-only description box in the report dialog.
	 */
	private static final int								REPORT_DESCRIPTION_FIELD_MAX_WIDTH	= 25;
	/**
	 * Pixel height for the same description box.
	 */
	private static final int								REPORT_DESCRIPTION_FIELD_HEIGHT		= 75;

	private final LFCEditCatalogDataProvider catDataProvider;

	/**
	 * Assigned each time the update-logos dialog opens; the dialog's OK callback saves through
	 * this same instance.
	 */
	private UpdateLogoCmpsModel logoModel;

	/**
	 * Rebuilt whenever the variant drop-down changes; the OK callback reads the selected rows from
	 * whichever table was built last.
	 */
	private ITablePropertyData<StructuredDataTO> logoTable;

	private final HistoryNavigationTreeDataLoader historyNavigationTreeDataLoader;

	/**
	 * Generate export job
	 *
	 */
	private ITablePropertyData<StructuredDataTO> automatJobSettingsTable;
	/**
	 * Filled by createVariantsTreeSelector; it stays null when the selection model does not expose
	 * a table property for the variant-type selection.
	 */
	private ITablePropertyData<StructuredDataTO> variantsTreeData;

	/**
	 * Ids shared by the cleanup dialog's checkboxes and by cleanUpArticlesAndElements, which looks
	 * the checkboxes up again by these ids to read their values.
	 */
	private static final String DELETE_ELEMENTS_PROPERTY_ID = "deleteElementsPropertyId";
	private static final String DELETE_ARTICLES_PROPERTY_ID = "deleteArticlesPropertyId";

	/**
	 * Copies the shared accessors out of the model and creates all actions up front, so every
	 * final action field is non-null even when initializeToolbar never adds it to a group.
	 */
	public ProjectsViewToolbar(SharedModuleViewFactory moduleViewFactory, ProjectsViewModel model,
			LAGOViewsEnum runContext, AbstractNavigationHelper navigationHelper,
		CatalogTableInitializationTO catalogTableInitializationTO, String sid) {
		masterAccessor = model.masterAccessor;
		this.cursorFactory = model.cursorFactory;
		this.moduleViewFactory = moduleViewFactory;
		this.model = model;
		this.simpleDialog = model.simpleDialog;
		this.resourceMgr = model.resourceMgr;
		this.runContext = runContext;
		this.navigationHelper = navigationHelper;
		this.catDataProvider = model.catDataProvider;
		this.catalogTableInitializationTO = catalogTableInitializationTO;
		this.sid = sid;

		// Evaluated once; a later change of run context would not rewire the toolbar.
		isProjectActionsEnabled = LAGOViewsEnum.PIM.equals(this.runContext);

		// Each control's style string is passed as the first two arguments, and its tooltip text
		// is resolved through the resource manager at construction time.
		openProjectAction = FACTORY.createAction(EControls.BUTTON_OPEN_PROJECT.getStyle(),
				EControls.BUTTON_OPEN_PROJECT.getStyle(),
				resourceMgr.getText(EControls.BUTTON_OPEN_PROJECT.getTooltipTextId()));

		exportToMainframeAction = FACTORY.createAction(EControls.BUTTON_EXPORT_TO_MAINFRAME.getStyle(),
				EControls.BUTTON_EXPORT_TO_MAINFRAME.getStyle(),
				resourceMgr.getText(EControls.BUTTON_EXPORT_TO_MAINFRAME.getTooltipTextId()));

		archiveAction = FACTORY.createAction(EControls.BUTTON_ARCHIVE.getStyle(), EControls.BUTTON_ARCHIVE.getStyle(),
				resourceMgr.getText(EControls.BUTTON_ARCHIVE.getTooltipTextId()));

		// The report action is keyed by the toolbar config item's id instead of a control style,
		// and its label is that item's block text.
		viewReportAction = FACTORY.createAction(
				PimProjectsToolbarConfigItem.ACTION_PIM_PROJETCS_VIEW_REPORT.getId(),
				PimProjectsToolbarConfigItem.ACTION_PIM_PROJETCS_VIEW_REPORT.getId(),
				resourceMgr.getText(PimProjectsToolbarConfigItem.ACTION_PIM_PROJETCS_VIEW_REPORT.getBlockTextId()));

		// Unlike the other actions, this one is created with two extra arguments, an empty string
		// and true, and it carries the special-task menu built in showSpecialTaskButton.
		specialOptionsAction =  FACTORY.createAction(EControls.BUTTON_PIM_PROJECTS_SPECIAL_OPTIONS.getStyle(),
				EControls.BUTTON_PIM_PROJECTS_SPECIAL_OPTIONS.getStyle(),
				resourceMgr.getText(EControls.BUTTON_PIM_PROJECTS_SPECIAL_OPTIONS.getTooltipTextId()),
				"", true);

		// The filter's property id is derived from the filter control's style, which also names
		// the group it is placed in.
		quickSearch = FACTORY.createTextData(DefaultPropertyId.valueOf(EControls.FILTER_PROJECT.getStyle()));

		viewHistoryReportsAction = FACTORY.createAction(EControls.BUTTON_WHITEBOARD_PROJECTS_VIEW_REPORT.getStyle(),
				EControls.BUTTON_WHITEBOARD_PROJECTS_VIEW_REPORT.getStyle(),
				resourceMgr.getText(EControls.BUTTON_WHITEBOARD_PROJECTS_VIEW_REPORT.getTooltipTextId()));

		// Bound to the session's current catalog type and user at construction; initializeToolbar
		// reads its history configuration entries to build the history-report menu.
		historyNavigationTreeDataLoader = new HistoryNavigationTreeDataLoader(masterAccessor, cursorFactory,
				new KtyKeyObj(LagoSession.getCurrent().getCatalogType()), null, LagoSession.getCurrent().getUser());
		
		generateExportJobAction = FACTORY.createAction(EControls.BUTTON_PIM_PROJECTS_GENERATE_EXPORT_JOB.getStyle(),
				EControls.BUTTON_PIM_PROJECTS_GENERATE_EXPORT_JOB.getStyle(),
				resourceMgr.getText(EControls.BUTTON_PIM_PROJECTS_GENERATE_EXPORT_JOB.getTooltipTextId()));
		
		wooCommerceExportAction = FACTORY.createAction(EControls.BUTTON_PIM_PROJECTS_WOO_COMMERCE_EXPORT.getStyle(),
				EControls.BUTTON_PIM_PROJECTS_WOO_COMMERCE_EXPORT.getStyle(),
				resourceMgr.getText(EControls.BUTTON_PIM_PROJECTS_WOO_COMMERCE_EXPORT.getTooltipTextId()));
	}

	/**
	 * Order matters: the two configuration flags are read first because initProjectActions uses
	 * them to decide which buttons exist, and groups appear on the toolbar in the order they are
	 * added, so the history group, when present, comes before the special group.
	 */
	public void initializeToolbar() {
		viewReport = hasModuleReportActive();
		archivePDFs = isArchiveProjectsActive();

		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(
			EControls.GROUP_BUTTONS_PROJECT_OPEN.name(),
			resourceMgr.getText(EControls.GROUP_BUTTONS_PROJECT_OPEN.getTooltipTextId()));
		viewActionSet.addAction(openProjectAction);
		// The open button is always added and listened to, in every run context; whether it can be
		// clicked depends only on checkActionState.
		openProjectAction.addListener(this::openProject);
		model.addToToolbar(viewActionSet);

		// The special group is created empty here, filled by initProjectActions, and only attached
		// to the toolbar after the optional history group.
		PropertiesGroupActionSet viewActionSetSpecial = new PropertiesGroupActionSet(
			EControls.GROUP_BUTTONS_SPECIAL_BUTTONS_PIM.name(), null);

		// Search actions are created on the model before the project actions so that they are in
		// place before the file actions and special buttons are added.
		model.createSearchActions();
		initProjectActions(viewActionSetSpecial);

		if (LAGOViewsEnum.Whiteboard.equals(runContext)) {
			PropertiesGroupActionSet historyReportsActionSet = new PropertiesGroupActionSet(
					EControls.GROUP_BUTTONS_HISTORY_REPORTS.name(),
					resourceMgr.getText(EControls.GROUP_BUTTONS_HISTORY_REPORTS.getTooltipTextId()));

			// Each configuration entry's label serves as both menu text and object id;
			// handleViewHistoryReport later passes the chosen option's text into the URL.
			List<XcgData> reports = historyNavigationTreeDataLoader.getHistoryConfigEntries();
			List<IMenuOption> specialOptions = new ArrayList<>();
			for (XcgData eachReport : reports) {
				specialOptions.add(MenuOption.createMenuOption(eachReport.getXcgbezc(), eachReport.getXcgbezc()));
			}
			viewHistoryReportsAction.setAdditionalOptions(specialOptions);
			historyReportsActionSet.addAction(viewHistoryReportsAction);

			model.addToToolbar(historyReportsActionSet);

			viewHistoryReportsAction.addListener(this::handleViewHistoryReport);
		}
		// Added even when no action went into it, for example outside the PIM context.
		model.addToToolbar(viewActionSetSpecial);

		PropertiesGroup quickSearchGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
		quickSearch.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
		// Only real value changes reload, so events that do not change the text do not trigger a
		// query.
		quickSearch.addPropertyChangeListener(event -> {
			if (event.isValueChanged()) {
				model.setQuickSearchTextAndReload(quickSearch.getValue());
			}
		});
		quickSearchGroup.addPropertyData(quickSearch);
		model.addToToolBarFilter(quickSearchGroup);
	}

	/**
	 * Does nothing unless the context is PIM; the file action set it obtains from the model
	 * receives the mainframe menu only for one named customer.
	 */
	private void initProjectActions(final PropertiesGroupActionSet viewActionSetSpecial) {
		if (this.isProjectActionsEnabled) {
 			PropertiesGroupActionSet viewActionSet = model.createFileActions();

			try {
				// The customer name is read from central configuration through a database cursor;
				// a ComoException from that lookup is logged and rethrown unchecked by
				// logAndThrowRTException, so initialization does not continue silently.
				if (LAGOViewsEnum.PIM.equals(this.runContext)
					&& "Lowes".equals(CustomerName.get(cursorFactory))) {
					ArrayList<IMenuOption> lowesGroups = new ArrayList<>();
					// Each menu option carries an enum constant name as its object id;
					// exportImportFromToMainframe maps that id back to the constant to choose
					// between export and import.
					lowesGroups.add(MenuOption.createMenuOption(resourceMgr.getText(CatalogsResId.PriceExport),
						LowesControlType.ACTION_PRICE_EXPORT.name()));
					lowesGroups.add(MenuOption.createMenuOption(resourceMgr.getText(CatalogsResId.EventSetup),
						LowesControlType.ACTION_EVENT_SETUP.name()));
					lowesGroups.add(MenuOption.createMenuOption(resourceMgr.getText(CatalogsResId.PriceImport),
						LowesControlType.ACTION_PRICE_IMPORT.name()));
					exportToMainframeAction.setAdditionalOptions(lowesGroups);
					exportToMainframeAction.addListener(this::exportImportFromToMainframe);
					viewActionSet.addAction(exportToMainframeAction);
				}
			} catch (ComoException e) {
				DefaultPEModel.logAndThrowRTException(e);
			}
 			// Archive is offered only when the project-archive feature flag was true at
 			// initialization.
 			if (this.archivePDFs) {
				archiveAction.addListener(event -> archiveProject());
				viewActionSetSpecial.addAction(archiveAction);
			}

 			// The web-shop export button is added only when its own configuration switch is on;
 			// its enable state is still updated in checkActionState in PIM either way.
 			if (this.isWooCommerceExportEnabled()) {
 				this.wooCommerceExportAction.addListener(this::handleWooCommerceExport);
 				viewActionSetSpecial.addAction(this.wooCommerceExportAction);
 			}

 			// The report menu and the export-job button are both added only when the reports
 			// module flag is on.
 			if (LAGOViewsEnum.PIM.equals(this.runContext)) {
 				if (this.viewReport) {
 					this.showViewReportButtons(viewActionSetSpecial);
 				}
 			}

			// Special tasks are always offered in PIM, independently of the report flag.
			if (LAGOViewsEnum.PIM.equals(this.runContext)) {
				showSpecialTaskButton(viewActionSetSpecial);
			}
		}
	}

	/**
	 * Adds two report menu entries, one per report type, whose enabled state checkActionState
	 * later derives from the configured reports.
	 */
	private void showViewReportButtons(final PropertiesGroupActionSet viewActionSetSpecial) {
		List<IMenuOption> options = new ArrayList<>();
		options.add(MenuOption.createMenuOption(
			resourceMgr.getText(PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT.getBlockTextId()),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT));
		options.add(MenuOption.createMenuOption(
			resourceMgr
				.getText(PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT_TYPE.getBlockTextId()),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT_TYPE));
		this.viewReportAction.setAdditionalOptions(options);
		this.viewReportAction.addListener(this::viewProjectReport);
		viewActionSetSpecial.addAction(this.viewReportAction);
		
		// The export-job button is wired here, so it only exists on the toolbar when the reports
		// module is active.
		generateExportJobAction.addListener(this::handleGenerateExportJob);
		viewActionSetSpecial.addAction(generateExportJobAction);
	}

	/**
	 * Builds the special-task menu: the fixed options, then the component cleanup only for users
	 * who may administrate user data, then scoping as the last entry for everyone.
	 */
	private void showSpecialTaskButton(final PropertiesGroupActionSet viewActionSetSpecial) {
		final List<IMenuOption> specialOptions = this.createSpecialTaskOptions();
		// Checked once at initialization; a rights change during the session does not add or
		// remove the cleanup entry.
		if (this.masterAccessor.getRightsChecker().mayAdministrateUserData()) {
			specialOptions.add(MenuOption.createMenuOption(resourceMgr.getText(TasksResId.CleanUpComponents_Title),
				PimProjectsToolbarConfigItem.ACTION_PIM_CLEANUP_COMPONENTS));
		}

		specialOptions.add(MenuOption.createMenuOption(
			resourceMgr.getText(ProjectsListResId.Button_Whiteboard_View_Apply_Scoping),
			PimProjectsToolbarConfigItem.ACTION_PIM_APPLY_SCOPING));
		this.specialOptionsAction.setAdditionalOptions(specialOptions);
		this.specialOptionsAction.addListener(this::handleSpecialOptions);
		viewActionSetSpecial.addAction(this.specialOptionsAction);
	}

	/**
	 * Builds both selector tables before the export right is checked, because each builder also
	 * assigns the field the OK callback reads; without export rights a warning is shown and no
	 * dialog opens.
	 */
	private void handleGenerateExportJob(final PropertiesGroupActionEvent event) {
		final PropertiesGroup group = new PropertiesGroup("exportJobDlgGroup");
		group.setLayoutGroup(true);

		final IFVBox jobTypeSelector = createAutomatJobsSettingSelector();
		group.addChild(jobTypeSelector);

		final IFVBox varTypeSelector = createVariantsTreeSelector();
		group.addChild(varTypeSelector);
		
		group.setHeight(400);
		group.setWidth(650);
		
		if (!masterAccessor.getRightsChecker().mayExport()) {
			this.model.showNoPermissionWarning();
			return;
		}

		// Returns at once; the callback runs when a button is pressed and reads the two tables as
		// the user left them.
		final IPopupWindowView dialog = simpleDialog.showCustomDialog(
				resourceMgr.getText(ActionsResId.LagoMobileExportAction_text), group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (!type.equals(IPEDialog.ButtonId.OK)) {
						return;
					}					
					this.model.getSelectedProjectKey();
					// Both tables must have a non-null, non-empty selection; otherwise the user
					// gets a message and nothing is created.
					if (this.automatJobSettingsTable.getValue() != null && this.variantsTreeData.getValue() != null && !this.automatJobSettingsTable.getValue().isEmpty() && !this.variantsTreeData.getValue().isEmpty()) {
						try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
							// The first selected row's value string is parsed as the integer
							// job-setting key, so only one job setting is used even if several
							// rows are selected.
							String selectedJobSetting = this.automatJobSettingsTable.getValue().get(0);
							final JseKeyObj jobSettings = new JseKeyObj(Integer.parseInt(selectedJobSetting));

							// Uses the same cursor as the job creator below, so document lookup
							// and job creation share one database session.
							final List<DokData> docs = this.getSelectedDocs(sqlAccess);
							               
							AutoJobsCreator creator = new AutoJobsCreator(sqlAccess);	                
							// One mobile-export job is created per matching document; with three
							// documents in the chosen variants, three jobs with the same job
							// setting and user are created.
							for (DokData eachDoc : docs) {
								DvaKeyObj dvaKeyObj = new DvaKeyObj(eachDoc.getDokdvakeyi());
								KavKeyObj kavKeyObj = new KavKeyObj(eachDoc.getDokkavkeyi());
								creator.newLagoMobileExportJob(dvaKeyObj, kavKeyObj,
						                    jobSettings, masterAccessor.getUserName());
							}
						} catch (ComoException e) {
							// A database failure is only logged, so jobs created before it remain
							// and the user sees no message.
							Logger.APPLICATION.error(e.getMessage());
						}
					} else {
						simpleDialog.showMessage("Missing selection", "Please select job settings and variants");
					}
				});

		dialog.setResizable(false);

	}

	/**
	 * Asks for confirmation first; only a YES click loads the selected project and runs the
	 * export, and any exception is logged and rethrown unchecked with a fixed message.
	 */
	private void handleWooCommerceExport(final PropertiesGroupActionEvent event) {
		final AbstractSimpleDialog.IButtonClickListener onConfirm = type -> {
			if (IPEDialog.ButtonId.YES.equals(type)) {
				try {
					final KatKeyObj katKey = this.model.getSelectedProjectKey();
					final KatData katData = (KatData) this.catDataProvider.load(katKey);
					new WooCommerceExport(this.masterAccessor).export(katData);
				} catch (final Exception e) {
					DefaultPEModel.logAndThrowRTException("Cannot export project to WooCommerce!", e);
				}
			}
		};

		this.simpleDialog.showConfirmDialog("", this.resourceMgr.getText(ProjectsListResId.ExportToWooQuestion), onConfirm,
			AbstractSimpleDialog.YES_NO);
	}

	/**
	 * Turns the tree selection into variant keys, then reads each document of the selected project
	 * that belongs to one of those variants, returning its two keys only.
	 */
	private List<DokData> getSelectedDocs(SQLAccess sqlAccess) throws ComoException {
		final IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor,
				cursorFactory);

		List<String> selectedVariantsKeys = variantsTreeData.getValue();
		final VariantSelectionTreeBuilder treeBuilder = provider.getVariantSelectionTreeBuilder();

		// The tree builder maps the selected row keys of the variant tree back to variant keys,
		// using the table's current row data.
		final Set<KavKeyObj> selectedVariants = treeBuilder.getSelectedVariants(variantsTreeData.getRowData(), selectedVariantsKeys);
		// Collects every selected variant key into one condition on the document's variant column,
		// which is appended to the WHERE clause below.
		final InClauseCreator variantsInClauseCreator = new InClauseCreator("(dokkavkeyi)");

		for (KavKeyObj eachVariantKey : selectedVariants) {
			variantsInClauseCreator.addkey(eachVariantKey.getKavkeyi());
		}

		// Placeholder :1 is bound through index 0, the selected project key; the variant condition
		// is inlined rather than bound.
		final String c = "SELECT DOKDVAKEYI" + " , " + "DOKKAVKEYI" + " FROM dok" + " WHERE DOKKATKEYI = :1"
				+ " AND " + variantsInClauseCreator.getClause();
		sqlAccess.compile(c);
		sqlAccess.bind(0, this.model.getSelectedProjectKey().getKatkeyi());
		sqlAccess.execute();

		List<DokData> docs = new ArrayList<>();
		// Column 0 is the document's first key, stored as the dva key, and column 1 is its variant
		// key, matching the SELECT order.
		while (sqlAccess.fetch()) {
			DokData docData = new DokData();
			docData.setDokdvakeyi(sqlAccess.getLongValue(0));
			docData.setDokkavkeyi(sqlAccess.getLongValue(1)); //Variant Key
			docs.add(docData);
		}

		// Closes the select on this cursor so the caller can reuse the same cursor for job
		// creation.
		sqlAccess.endSelect();

		return docs;
	}

	/**
	 * Builds a one-column table of automatic-job settings, labelled and boxed at a fixed size, and
	 * stores the table in a field so the dialog callback can read the selection.
	 */
	private IFVBox createAutomatJobsSettingSelector() {
		final AutoJobSettingsViewModelDataProviderLFC viewModelDataProvider = new AutoJobSettingsViewModelDataProviderLFC(
				this.masterAccessor.getLocale(), this.cursorFactory, this.masterAccessor.getRightsChecker(),
				this.masterAccessor.getMasterDataAccessor());

		// The column list starts empty and only the Name column is added, so each row shows just
		// the setting's name while its value is the row key.
		final StructuredDataInfo dataInfo = new StructuredDataInfo(this.masterAccessor.getLocale(),
				Collections.emptyList(), false, false);
		final String columnId = "Name";

		// Name
		dataInfo.addColumn(columnId, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);

		final StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
		this.automatJobSettingsTable = IF.getPropertyDataFactory()
				.createTablePropertyData(DefaultPropertyId.valueOf("automatJobSettings"),
						new StructuredRowDataAccessor(structuredDataInfoTO), structuredDataInfoTO, "");

		final ILabelPropertyData message = IF.getPropertyDataFactory()
				.createLabelData(DefaultPropertyId.valueOf("AutomatJobsSettingsLabel"), "Automat Job Settings");
		message.setHeight(50);
		
		final IFVBox automatJobsTable = IF.getLayoutComponentFactory().createVBox("AutomatJobSettings");
		automatJobsTable.setPercentWidth(100);
		automatJobsTable.setHeight(300);
		automatJobsTable.setWidth(300);
		automatJobsTable.addChild(message);
		automatJobsTable.addChild(this.automatJobSettingsTable);

		final AutoJobSettingsDataLoader dataLoader = viewModelDataProvider.createDataLoader();
		// Rows are loaded already sorted by the loader's initial sorting column.
		this.automatJobSettingsTable.setRowData(dataLoader.loadRowDatas(dataLoader.getInitialSorting().getColumnId()));
		this.automatJobSettingsTable.setShowStatusBar(false);
		
		return automatJobsTable;
	}
	
	/**
	 * Creates a variant-type selection model for the selected project and its type, and takes its
	 * selection property as the variants table when that property is a table.
	 */
	private IFVBox createVariantsTreeSelector() {
		final IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor,
				cursorFactory);
		provider.getVariantSelectionTreeBuilder();
		// The model is built for the currently selected project, so the tree reflects the project
		// selected when the dialog opens.
		final IRemotelyAccessedPEModel catVariantsModel = new CatVarTypesSelectionModel(provider,
				new KtyKeyObj(model.getProjectType().getKtykeyi()), null, this.model.getSelectedProjectKey(), null,
				true, null);

		this.variantsTreeData = catVariantsModel.getPropertyData(
				CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData
						? (ITablePropertyData) catVariantsModel
								.getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection)
						: null;

		// Only the height is set when the table exists; the box below still receives the field as
		// a child whether or not it is null.
		if (this.variantsTreeData != null) {
			variantsTreeData.setHeight(300);
		}

		final IFVBox variantsTree = IF.getLayoutComponentFactory().createVBox("VariantsTreeSelector");
		
		variantsTree.setPercentWidth(100);	
		variantsTree.setHeight(300);
		variantsTree.setWidth(300);
		
		final ILabelPropertyData message = IF.getPropertyDataFactory()
				.createLabelData(DefaultPropertyId.valueOf("VariantsTreeSelectorLabel"), "Variants Tree Selector");
		message.setHeight(50);
		variantsTree.addChild(message);
		variantsTree.addChild(this.variantsTreeData);

		return variantsTree;
	}

	/**
	 * Recomputes every toolbar state from the current selection, the details model's dirty and
	 * valid flags and the user's rights; every handler assumes it has run after the selection
	 * changed.
	 */
	public void checkActionState() {
		openProjectAction.setEnabled(isProjectSelected());
		exportToMainframeAction.setEnabled(isProjectSelected());

		// This first DELETE value holds only when there is no catalog table initialization;
		// otherwise it is replaced below by the rights-checked value.
		model.setFileActionEnable(StandardModuleViewAction.DELETE, isProjectSelected());

		// The cleanup entry is only present for users who could administrate user data at
		// initialization, so null means there is nothing to update.
		final IMenuOption cleanupCmpAction = this.specialOptionsAction
			.getAdditionalOption(PimProjectsToolbarConfigItem.ACTION_PIM_CLEANUP_COMPONENTS.getId());
		if (cleanupCmpAction != null) {
			final KatKeyObj selProjKey = this.model.getSelectedProjectKey();
			cleanupCmpAction.setEnabled(selProjKey != null
				&& this.masterAccessor.getRightsChecker().mayCleanupComponents(selProjKey));
		}

		// Without a details model or table initialization, the defaults mean clean and valid.
		boolean dirty = false;
		boolean valid = true;

		if (model.getDetailsModel() != null && catalogTableInitializationTO != null) {
			dirty = model.getDetailsModel().isDirty();
			valid = model.getDetailsModel().isModelValid();
		}

		if (catalogTableInitializationTO != null) {
			// Creating needs a clean, valid details model and the right to create catalogs of the
			// initialized catalog type.
			boolean mayCreate = !dirty && valid && masterAccessor.getRightsChecker()
				.mayCreateCatalog(new KtyKeyObj(catalogTableInitializationTO.getCatalogTypeKey()));
			model.setFileActionEnable(StandardModuleViewAction.NEW, mayCreate);

			// Worked cases: dirty and valid enables SAVE and RESET; clean and invalid enables only
			// RESET; clean and valid enables neither.
			model.setFileActionEnable(StandardModuleViewAction.SAVE, dirty && valid);
			model.setFileActionEnable(StandardModuleViewAction.RESET, dirty || !valid);

			model.setFileActionEnable(StandardModuleViewAction.COPY,
				model.getSelectedProjectKey() != null && mayCreate);

			// Deleting also needs a clean model, so a selected project with unsaved edits cannot
			// be deleted.
			boolean mayDelete = model.getSelectedProjectKey() != null && !dirty
				&& masterAccessor.getRightsChecker().mayDeleteCatalog(model.getSelectedProjectKey());
			model.setFileActionEnable(StandardModuleViewAction.DELETE, mayDelete);
		} else {
			model.setFileActionEnable(StandardModuleViewAction.NEW, false);
			model.setFileActionEnable(StandardModuleViewAction.COPY, false);
			model.setFileActionEnable(StandardModuleViewAction.SAVE, false);
			model.setFileActionEnable(StandardModuleViewAction.RESET, false);
		}

		// The dirty flag passed on is the one computed above, false when there is no details
		// model.
		enableArchivePDF(dirty);
		enableViewReportButtons();
		enableSpecialTaskButtons();
		enableGenerateExportJobButton();
		enableWooCommerceExportButton();
	}

	/**
	 * Reads the reports-module switch from global central configuration; a missing value gives
	 * false, and a lookup failure is logged and also gives false.
	 */
	private boolean hasModuleReportActive() {
		try {
			return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
					.getBooleanValue("LAGO", "Modules", "Reports", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return false;
		}
	}

	/**
	 * The configuration switch itself is evaluated by the export class against the global central
	 * configuration.
	 */
	private boolean isWooCommerceExportEnabled() {
		return WooCommerceExport.isExportEnabled(
			this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
	}

	/**
	 * Same pattern as the reports switch, for the project-archive feature; failures count as
	 * disabled.
	 */
	private boolean isArchiveProjectsActive() {
		try {
			return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
					.getBooleanValue("LAGO", "Features", "ProjectArchive", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return false;
		}
	}

	/**
	 * The report button follows the selection; its two menu entries are enabled only when at least
	 * one report of their type exists in the database.
	 */
	private void enableViewReportButtons() {
		if (model != null && catalogTableInitializationTO != null
				&& viewReport && LAGOViewsEnum.PIM.equals(runContext)) {
			viewReportAction.setEnabled(isProjectSelected());
			List<IMenuOption> options = viewReportAction.getOptions();
			// The menu only has options when showViewReportButtons ran, so this guard keeps the
			// entry lookups from running on an unconfigured action.
			if (options != null && !options.isEmpty()) {
				viewReportAction
					.getAdditionalOption(PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT.getId())
					.setEnabled(hasReportsForTypeConfigured(ReportTypeEnum.CATALOG_REPORT));
				viewReportAction.getAdditionalOption(
						PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT_TYPE.getId())
						.setEnabled(hasReportsForTypeConfigured(ReportTypeEnum.CATALOG_TYPE_REPORT));
			}
		}
		
		if (model != null && LAGOViewsEnum.Whiteboard.equals(runContext)) {
			viewHistoryReportsAction.setEnabled(isProjectSelected());
		}
	}

	/**
	 * Only in PIM with a catalog table initialization; otherwise the special-task button keeps its
	 * previous state.
	 */
	private void enableSpecialTaskButtons() {
		if (this.model != null && this.catalogTableInitializationTO != null && LAGOViewsEnum.PIM.equals(this.runContext)) {
			this.specialOptionsAction.setEnabled(isProjectSelected());
		}
	}

	/**
	 * Archiving deletes a catalog's working data in effect, so it requires the delete-catalog
	 * right on the selected project, a selection and no unsaved edits.
	 */
	private void enableArchivePDF(boolean dirty) {
		if (archivePDFs) {
			boolean enabled = isProjectSelected()
					&& !dirty && masterAccessor.getRightsChecker().mayDeleteCatalog(model.getSelectedProjectKey());
			archiveAction.setEnabled(enabled);
		}
	}
	
	/**
	 * Enabled whenever a project is selected in PIM; the export right is checked later, when the
	 * button is pressed.
	 */
	private void enableGenerateExportJobButton() {
		if (this.model != null && LAGOViewsEnum.PIM.equals(runContext)) {
			this.generateExportJobAction.setEnabled(isProjectSelected());
		}
	}

	/**
	 * The action field is always set by the constructor, so the inner check does not change the
	 * outcome here.
	 */
	private void enableWooCommerceExportButton() {
		if (model != null && LAGOViewsEnum.PIM.equals(runContext)) {
			if(wooCommerceExportAction != null) {
				this.wooCommerceExportAction.setEnabled(isProjectSelected());
			}
		}
	}

	/**
	 * A key whose catalog number is 0 is treated the same as no selection.
	 */
	private boolean isProjectSelected() {
		return model.getSelectedProjectKey() != null && model.getSelectedProjectKey().getKatkeyi() != 0;
	}

	/*
	 * Checks if reports of the given type are configured
	 */
	private boolean hasReportsForTypeConfigured(ReportTypeEnum reportType) {
		// Reloads both lists whenever either is empty, so when reports exist for only one type,
		// each call queries the database again.
		if (this.configuredCatalogReport.isEmpty() || this.configuredCatalogTypeReport.isEmpty()) {
			loadReportsData();
		}
		if (reportType == ReportTypeEnum.CATALOG_REPORT) {
			return !this.configuredCatalogReport.isEmpty();
		} else {
			return !this.configuredCatalogTypeReport.isEmpty();
		}
	}

	/*
	 * Loads all reports from DB Filters them by CATALOG_REPORT and CATALOG_TYPE_REPORT report types
	 */
	private void loadReportsData() {
		// A ComoException is logged and leaves both lists as they were at that point.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final ReportsLoader reportsLoader = new ReportsLoader(sqlAccess);
			// All reports are loaded once and split by their type value into the two caches, each
			// cleared before refilling.
			List<RptData> loadedRptData = Arrays.asList(reportsLoader.getAllReports());
			this.configuredCatalogReport.clear();
			this.configuredCatalogReport.addAll(loadedRptData.stream()
					.filter(rptData -> rptData.getRpttyps() == ReportTypeEnum.CATALOG_REPORT.value).toList());
			this.configuredCatalogTypeReport.clear();
			this.configuredCatalogTypeReport.addAll(loadedRptData.stream()
					.filter(rptData -> rptData.getRpttyps() == ReportTypeEnum.CATALOG_TYPE_REPORT.value).toList());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * Opens the selected project: it records it as recently opened, builds its navigation tree
	 * loader and drop handler, then hands them to the navigation helper with a node to select.
	 */
	void openProject(PropertiesGroupActionEvent event) {
		KatKeyObj katKey = this.model.getSelectedProjectKey();
		KatData katData = (KatData) catDataProvider.load(katKey);
		// Recorded before any view switch, so the project is listed as recently opened even if no
		// node can be selected.
		this.moduleViewFactory.addToLastOpenedProjects(this.catalogTableInitializationTO, katKey.getKatkeyi());
		BasicDataLoader<TreeNode> dataLoader = this.moduleViewFactory.createProjectNavigationTreeDataLoader(katKey);

		IIFDropListener dropHandler = this.moduleViewFactory.createProjectTreeViewDropListener(katKey);
		IViewModelFactory viewModelFactory;
		String nodeToSelect; 
		// In the History context with a history loader, the first node that loader can show is
		// selected; if none exists, the view switches to an empty content view instead.
		if (LAGOViewsEnum.History.equals(this.runContext) && dataLoader instanceof HistoryNavigationTreeDataLoader) {
			HistoryNavigationTreeDataLoader dp = (HistoryNavigationTreeDataLoader)dataLoader;
			viewModelFactory = moduleViewFactory.createProjectModuleViewFactory(dataLoader, katKey, this::defaultStepBackAction);
			HistoryNavigationNamespaces firstNode = dp.getFirstAvailableNode();
			nodeToSelect = firstNode != null ? firstNode.getValue() : null;
		} else {
			viewModelFactory = moduleViewFactory.createProjectModuleViewFactory(dataLoader, katKey, this::defaultStepBackAction);
			nodeToSelect = PIMNavigationNamespaces.NODE_DOCUMENTS.getValue();
		}
		
		this.navigationHelper.propagateSubPresenter(dataLoader, dropHandler, viewModelFactory, nodeToSelect);
		// The project cache is stored in the session only when a node is selected;
		// defaultStepBackAction clears it again.
		if (nodeToSelect != null) {
			this.navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE,
				new ProjectCache(this.sid, LagoContext.getExtendableSession()));
		} else {
			this.navigationHelper.switchContentView("EMPTY", Collections.emptyList());
		}
		// The project name shown comes from the project record loaded at the start of this method.
		this.navigationHelper.setProjectName(katData.getKatbezc());
	}

	/**
	 * Step-back callback for the project view: restores the previous presenter and clears both
	 * session variables that belong to an open project.
	 */
	private void defaultStepBackAction(ITransferObject pram) {
		this.navigationHelper.restoreSubPresenter();
		this.navigationHelper.setSessionVariable(RuntimeFields.PROJECT_CACHE, null);
		this.navigationHelper.setSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES, null);
	}

	/**
	 * The fixed special tasks, in menu order; showSpecialTaskButton appends the optional cleanup
	 * and the scoping entries after these.
	 */
	private List<IMenuOption> createSpecialTaskOptions() {
		final ArrayList<IMenuOption> specialOptions = new ArrayList<>();
		specialOptions.add(MenuOption.createMenuOption(
			this.resourceMgr.getText(ProjectsListResId.Button_PIM_Projects_Update_Logos),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_UPDATE_LOGOS));
		specialOptions.add(MenuOption.createMenuOption(
			this.resourceMgr.getText(ActionsResId.PickupCatalogSearchFolders_text),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_PICKUP_SEARCH_FOLDERS));
		specialOptions.add(MenuOption.createMenuOption(
			this.resourceMgr.getText(ActionsResId.CopyReferences_text),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_COPY_REFERENCES));
		specialOptions.add(MenuOption.createMenuOption(
			this.resourceMgr.getText(ActionsResId.LinkGeneration_text),
			PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_CREATE_LINK_GENERATION_JOB));
		specialOptions.add(MenuOption.createMenuOption(this.resourceMgr.getText(ActionsResId.CleanUpElementsAndArticlesAction_tooltiptext),
			PimProjectsToolbarConfigItem.ACTION_PIM_CLEANUP_ARTICLES_AND_ELEMENTS));
		return specialOptions;
	}

	/**
	 * Dispatches on the chosen menu option; all branches except logo update and component cleanup
	 * also require a selected project, and a click without a chosen option does nothing.
	 */
	private void handleSpecialOptions(final PropertiesGroupActionEvent event) {
		final IMenuOption selected = event.getAdditionalOption();
		KatKeyObj source = this.model.getSelectedProjectKey();
		if (selected != null) {
			if (PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_UPDATE_LOGOS.getId().equals(selected.getObjectId())) {
				this.showUpdateLogosDialog();
			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_PICKUP_SEARCH_FOLDERS.getId().equals(selected.getObjectId())
					&& source != null) {
				this.showCopySearchFoldersDialog(source);
			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_CLEANUP_COMPONENTS.getId().equals(selected.getId())) {
				final CleanupComponentsTask cleanupCmpTask = new CleanupComponentsTask(model.getSelectedProjectKey(),
					Optional.empty(), this.masterAccessor, this.cursorFactory,
					this.simpleDialog, this.catDataProvider, Optional.empty());
				cleanupCmpTask.handleCleanupCmpAction();

			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_COPY_REFERENCES.getId().equals(selected.getObjectId())
					&& source != null) {
				this.copyReferences(source);
			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_APPLY_SCOPING.getId().equals(selected.getObjectId())
				&& source != null) {
				this.applyScoping(source);
			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_PROJECTS_CREATE_LINK_GENERATION_JOB.getId()
					.equals(selected.getObjectId()) && source != null) {
				this.generateLinks();
			} else if (PimProjectsToolbarConfigItem.ACTION_PIM_CLEANUP_ARTICLES_AND_ELEMENTS.getId()
				.equals(selected.getObjectId()) && source != null) {
				this.showCleanUpArticlesAndElementsDialog();
			}
		}
	}

	/**
	 * Lists elements and articles of the selected project marked for deletion, checks the
	 * physical-delete rights for each list, and opens a dialog whose checkboxes are read-only for
	 * whichever kind the user may not delete.
	 */
	private void showCleanUpArticlesAndElementsDialog() {
		final ArticleRightsChecker rightsCheckerArt =
			this.masterAccessor.getRightsChecker().createArticleRightsChecker();
		final ElementRightsChecker rightsCheckerPro =
			this.masterAccessor.getRightsChecker().createElementRightsChecker();
		try {
			List<ProKeyObj> elementsToDelete =
				getAllElementsLogicallyDeletedFromCatalog(this.model.getSelectedProjectKey());
			// The rights check covers the whole list at once, so one disallowed element makes the
			// whole element cleanup unavailable.
			boolean mayPro = rightsCheckerPro.mayDeleteElementsPhysically(elementsToDelete.toArray(new ProKeyObj[0]));

			List<ArtKeyObj> articlesToDelete =
				getAllArticlesLogicallyDeletedFromCatalog(this.model.getSelectedProjectKey());
			boolean mayArt = rightsCheckerArt.mayDeleteArticlesPhysically(articlesToDelete.toArray(new ArtKeyObj[0]));
			// Without either right the dialog is not shown; with only one, a message names the
			// missing kind and the dialog still opens.
			if (!mayPro && !mayArt) {
				model.showNoPermissionWarning();
				return;
			}
			if (!mayPro) {
				AbstractSimpleDialog.getInstance().showMessage("Elements",
					"You don't have permissions to cleanup elements");
			}
			if (!mayArt) {
				AbstractSimpleDialog.getInstance().showMessage("Articles",
					"You don't have permissions to cleanup articles");
			}

			// The keys found here are captured by the OK callback, so the cleanup acts on the
			// records found when the dialog opened.
			final PropertiesGroup group = createCleanUpElementsAndArticlesDialogGroup(mayPro, mayArt);

			this.simpleDialog.showCustomDialog(resourceMgr.getText(CleanUpResId.Info1), group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (type.equals(IPEDialog.ButtonId.OK)) {
						cleanUpArticlesAndElements(group, elementsToDelete, articlesToDelete);
					}
				});
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage(), e);
		}
	}

	/**
	 * Reads the two checkboxes, erases only the checked kinds and then shows a count for each kind
	 * that was checked.
	 */
	private void cleanUpArticlesAndElements(final PropertiesGroup group, List<ProKeyObj> elementsToDelete,
		List<ArtKeyObj> articlesToDelete) {
		try {
			boolean deleteElements = false;
			boolean deleteArticles = false;

			List<ProKeyObj> deletedElementsList = new ArrayList<ProKeyObj>();
			List<ArtKeyObj> deletedArticlesList = new ArrayList<ArtKeyObj>();

			IPropertyData<Boolean> deleteElementsValue =
				(IPropertyData<Boolean>) group.getPropertyData(
					DefaultPropertyId.valueOf(DELETE_ELEMENTS_PROPERTY_ID));
			// An unset checkbox has a null value and counts as unchecked.
			if (deleteElementsValue.getValue() != null && deleteElementsValue.getValue()) {
				deleteElements = true;
				deletedElementsList = deleteElements(elementsToDelete);
			}

			IPropertyData<Boolean> deleteArticlesValue =
				(IPropertyData<Boolean>) group.getPropertyData(
					DefaultPropertyId.valueOf(DELETE_ARTICLES_PROPERTY_ID));
			if (deleteArticlesValue.getValue() != null && deleteArticlesValue.getValue()) {
				deleteArticles = true;
				deletedArticlesList = deleteArticles(articlesToDelete);
			}
			// The boolean flags distinguish "not checked" from "checked but nothing erased", so a
			// checked kind with zero results still gets a line.
			showResultsFromCleanUpElementsAndArticles(deletedElementsList, deletedArticlesList, deleteElements,
				deleteArticles);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage(), e);
		}
	}

	/**
	 * Builds the cleanup dialog with the two checkboxes whose ids cleanUpArticlesAndElements uses
	 * to read them back.
	 */
	private PropertiesGroup createCleanUpElementsAndArticlesDialogGroup(boolean mayPro, boolean mayArt) {
		PropertiesGroup group = PropertiesGroup.createLayoutGroup("Cleanup", true);
		group.setWidth(500);
		group.setUseSpacingBetweenItems(true);

		ITypedPropertyData<Boolean> deleteElements =
			IF.getPropertyDataFactory().createBooleanData(DefaultPropertyId.valueOf(
				DELETE_ELEMENTS_PROPERTY_ID));
		deleteElements.setDefaultName(resourceMgr.getText(CleanUpResId.Checkbox1));
		if (!mayPro) {
			deleteElements.setReadOnly(true);
		}
		group.addPropertyData(deleteElements);

		ITypedPropertyData<Boolean> deleteArticles =
			IF.getPropertyDataFactory().createBooleanData(DefaultPropertyId.valueOf(
				DELETE_ARTICLES_PROPERTY_ID));
		deleteArticles.setDefaultName(resourceMgr.getText(CleanUpResId.Checkbox2));
		if (!mayArt) {
			deleteArticles.setReadOnly(true);
		}
		group.addPropertyData(deleteArticles);
		return group;
	}

	/**
	 * Shows one line per checked kind, titled with the project name; when neither was checked no
	 * dialog is shown.
	 */
	private void showResultsFromCleanUpElementsAndArticles(List<ProKeyObj> deletedElementsList,
		List<ArtKeyObj> deletedArticlesList, boolean elements, boolean articles) {
		KatData katData = (KatData) catDataProvider.load(this.model.getSelectedProjectKey());

		PropertiesGroup group = PropertiesGroup.createLayoutGroup("CleanupResults", true);
		group.setWidth(500);
		group.setUseSpacingBetweenItems(true);

		if (elements) {
			final int numberEle = deletedElementsList.size();
			ILabelPropertyData elementLabel =
				IF.getPropertyDataFactory().createLabelData(
					DefaultPropertyId.valueOf("ElementLabel"), infoEle(numberEle));
			elementLabel.setHeight(30);
			group.addChild(elementLabel);
		}

		if (articles) {
			final int numberArt = deletedArticlesList.size();
			ILabelPropertyData elementLabel =
				IF.getPropertyDataFactory().createLabelData(
					DefaultPropertyId.valueOf("ArticlesLabel"), infoArt(numberArt));
			elementLabel.setHeight(30);
			group.addChild(elementLabel);
		}

		if (elements || articles) {
			this.simpleDialog.showCustomDialog(resourceMgr.getText(TasksResId.CleanUpEleArt_Number) +
				"  " + katData.getKatbezc(), group, List.of(IPEDialog.ButtonId.OK), type -> {
			});
		}
	}

	/**
	 * Picks the text for 0, 1 or more elements; for 7, the plural text has {0} replaced by "7".
	 */
	private String infoEle(int number) {
		String infoE;
		if (number == 0) {
			infoE = this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfElements_No);
		} else if (number == 1) {
			infoE = this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfElements_Single);
		} else {
			infoE =
				this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfElements_Plural).replace("{0}",
					Integer.toString(number));
		}
		return infoE;
	}

	/**
	 * Same rule for articles: 0 and 1 use their own texts, larger counts fill {0} in the plural
	 * text.
	 */
	private String infoArt(int number) {
		String infoE;
		if (number == 0) {
			infoE = this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfArticles_No);
		} else if (number == 1) {
			infoE = this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfArticles_Single);
		} else {
			infoE =
				this.resourceMgr.getText(TasksResId.CleanUpEleArt_NumberOfArticles_Plural).replace("{0}",
					Integer.toString(number));
		}
		return infoE;
	}

	/**
	 * Lists every element of the catalog whose deletion status is marked for deletion;
	 * placeholders :1 and :2 are bound through indexes 0 and 1.
	 */
	private List<ProKeyObj> getAllElementsLogicallyDeletedFromCatalog(KatKeyObj catalog) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			Query<ProKeyObj> query =
				new Query<ProKeyObj>("SELECT %A FROM pro WHERE prokatkeyi = :1 AND prodels = :2",
					ProKeyObj.class, sqlAccess);
			query.bind(0, catalog.getKatkeyi());
			query.bind(1, ElementDeletionStatusEnum.MarkedForDeletion.value);
			return query.list();
		}
	}

	/**
	 * Returns what the eraser returns for the given keys, not the input list; an empty input skips
	 * the eraser and yields an empty list.
	 */
	public List<ProKeyObj> deleteElements(List<ProKeyObj> delKeys) throws ComoException {
		List<ProKeyObj> result = new ArrayList<>();
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			if (!delKeys.isEmpty()) {
				PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAccess);
				delKeys = eraser.erase(delKeys, false);
				result.addAll(delKeys);
			}
		}

		return result;
	}

	/**
	 * Articles are linked to the catalog through their variant, so the query joins variants on the
	 * article's variant key and filters by the variant's catalog.
	 */
	private List<ArtKeyObj> getAllArticlesLogicallyDeletedFromCatalog(KatKeyObj catalog) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			Query<ArtKeyObj> query =
				new Query<ArtKeyObj>("SELECT %A FROM art"
					+ ", kav" + " WHERE artkavkeyi = kavkeyi" + " AND kavkatkeyi = :1"
					+ " AND artdels = :2", ArtKeyObj.class, sqlAccess);
			query.bind(0, catalog.getKatkeyi());
			query.bind(1, ArticleDeletionStatusEnum.MarkedForDeletion.value);
			return query.list();
		}
	}

	/**
	 * Returns the same keys it was given after the eraser processes them; an empty list does
	 * nothing.
	 */
	public List<ArtKeyObj> deleteArticles(List<ArtKeyObj> delKeys) throws ComoException {
		List<ArtKeyObj> result = new ArrayList<>();
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			if (!delKeys.isEmpty()) {
				PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAccess);
				eraser.eraseVariant(delKeys);
				result.addAll(delKeys);
			}
		}
		return result;
	}

	/**
	 * Requires rights to create both elements and articles before asking for the source project.
	 */
	private void copyReferences(KatKeyObj targetPrj) {
		if (!this.hasRightCopyReferences()) {
			this.model.showNoPermissionWarning();
			return;
		}

		this.showCopyReferencesDialog(targetPrj);
	}

	/**
	 * Needs the link-generation right for the selected project; otherwise only the permission
	 * warning is shown.
	 */
	private void generateLinks() {
		if (!this.hasRightLinkGeneration()) {
			this.model.showNoPermissionWarning();
			return;
		}

		this.showLinkGenerationConfirmationDialog();
	}

	private boolean hasRightLinkGeneration() {
		final RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
		return rightsChecker.mayGenerateArticleAndElementLinks(this.model.getSelectedProjectKey());
	}

	/**
	 * Only OK creates the job, for the project selected at the time of the click, on a cursor
	 * closed when done; failures are logged without a message.
	 */
	private void showLinkGenerationConfirmationDialog() {
		this.simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
				resourceMgr.getText(ActionsResId.CreateLinkGenerationJob_confirm), pressedButton -> {
					if (pressedButton == IPEDialog.ButtonId.OK) {
						try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
							AutoJobsCreator creator = new AutoJobsCreator(sqlAccess);
							String userName = masterAccessor.getUserName();
							creator.newGenerateLinks(this.model.getSelectedProjectKey(), userName);
						} catch (ComoException e) {
							Logger.APPLICATION.error(e.getMessage());
						}
					}
				});

	}

	/**
	 * The source project is chosen in a second dialog; the copy then runs as a progress task and
	 * reports how many search folders were copied into the target.
	 */
	private void showCopySearchFoldersDialog(KatKeyObj targetPrj) {
		final SelectProjectDialog selectProjectDialog = new SelectProjectDialog(this.model);
		selectProjectDialog.show(PickupCatalogsResId.MessagePickupSearchFolders, sourcePrj -> {
			if (sourcePrj != null) {
				Runnable taskCopySF = () -> {
					try {
						List<HirKeyObj> copiedSFs = this.model.catDataProvider.copySearchfolders(sourcePrj,
								targetPrj);
						this.model.simpleDialog.showMessage("", StringTools.searchAndReplace(
								this.resourceMgr.getText(TasksResId.PickupCatalogSearchFolders_copied), "{0}",
								Integer.toString(copiedSFs.size())));
					} catch (Exception e) {
						// The class's simple name prefixes the error text so the log shows where
						// the copy failed.
						String context = AbstractStandardModuleView.getSimpleName(this);
						DefaultPEModel.logAndThrowRTException(
								context + " - Cannot copy project search folders!", e);
					}
				};
				this.model.simpleDialog.showProgressDialog(
						this.resourceMgr.getText(TasksResId.CopyThreadingfolderTitle),
						this.resourceMgr.getText(TasksResId.CopyThreadingfolderProgress), null, taskCopySF);
			}
		});
	}

	/**
	 * Same flow as copying search folders: pick a source project, then copy its article and
	 * element links into the target inside a progress task.
	 */
	private void showCopyReferencesDialog(KatKeyObj targetPrj) {
		final SelectProjectDialog selectProjectDialog = new SelectProjectDialog(this.model);
		selectProjectDialog.show(PickupCatalogsResId.MessageCopyReferences, sourcePrj -> {
			if (sourcePrj != null) {
				Runnable taskCopySF = () -> {
					try (SQLAccess sqlAcc = model.cursorFactory.getCursor()) {

						// The returned array holds the article link count first and the element
						// link count second, as getCopiedArticleElementLinksMsg reads it.
						int[] copiedAELinks = LinksMgr.copyLinks(sqlAcc, targetPrj, sourcePrj);
						String msg = this.getCopiedArticleElementLinksMsg(copiedAELinks);

						this.model.simpleDialog.showMessage("", msg);
					} catch (Exception e) {
						String context = AbstractStandardModuleView.getSimpleName(this);
						DefaultPEModel.logAndThrowRTException(
								context + " - Cannot copy project article & element links! "
										+ e.getLocalizedMessage(),
								e);
					}
				};
				this.model.simpleDialog.showProgressDialog(
						this.resourceMgr.getText(ActionsResId.CopyReferences_text),
						this.resourceMgr.getText(TasksResId.CopyReferencesProgress), null, taskCopySF);
			}
		});
	}

	/**
	 * Fills {0} and {1} in the finished text; for {5, 2} that gives 5 articles and 2 elements, {5}
	 * gives 5 and 0, and null or empty gives 0 and 0.
	 */
	private String getCopiedArticleElementLinksMsg(final int[] copiedAELinks) {
		final int artCount = copiedAELinks != null && copiedAELinks.length > 0 ? copiedAELinks[0] : 0;
		final int eleCount = copiedAELinks != null && copiedAELinks.length > 1 ? copiedAELinks[1] : 0;

		String msg = StringTools.searchAndReplace(
				this.resourceMgr.getText(TasksResId.CopyingLinks_finished), "{0}", Integer.toString(artCount));
		msg = StringTools.searchAndReplace(msg, "{1}", Integer.toString(eleCount));
		return msg;
	}

	private boolean hasRightCopyReferences() {
		final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
		return rightsChecker.createElementRightsChecker().mayCreateElement()
				&& rightsChecker.createArticleRightsChecker().mayCreateArticle();
	}

	/**
	 * Shows a variant drop-down and a logo table for the selected project; changing the variant
	 * rebuilds the table, and OK saves the rows selected in the last built table.
	 */
	private void showUpdateLogosDialog() {

		final int mainGroupWidth = 760;
		final int controlWidth = 750;
		final int dropDownHeight = 32;
		final int tableHeight = 360;

		// An unsaved variant named global supplies the key used to preselect the drop-down.
		final KavData globalVariant = new KavData();
		globalVariant.setKavbezc("global");

		final PropertiesGroup group = PropertiesGroup.createLayoutGroup("Logos", true);

		group.setWidth(mainGroupWidth);
		group.setUseSpacingBetweenItems(true);

		final ILabelPropertyData message = FACTORY.createLabelData(DefaultPropertyId.valueOf("messageId"),
				resourceMgr.getText(ProjectsListResId.Pim_Update_Logos_Popup_Text));
		message.setWidth(controlWidth);
		group.addPropertyData(message);

		try {
			// The logo model is kept in a field so the OK callback saves through the same instance
			// that built the table.
			this.logoModel = this.catDataProvider.getUpdateLogoModel(this.model.getSelectedProjectKey());
			this.logoModel.init();

			final IPopupPropertyData<KavKeyObj> variantsDropdown = this.logoModel.createVariantsdata();
			variantsDropdown.setWidth(controlWidth);
			variantsDropdown.setHeight(dropDownHeight);

			group.addPropertyData(variantsDropdown);

			final PropertiesGroup innerPanel = PropertiesGroup.createLayoutGroup("innerPanel", true);

			innerPanel.setWidth(controlWidth);
			innerPanel.setHeight(tableHeight);

			// Each change loads that variant's logos, builds a fresh table and places it in the
			// inner panel.
			variantsDropdown.addPropertyChangeListener(e -> {
				KavKeyObj kavKeyObj = variantsDropdown.getValue();

				final TableHierarchyContainer logoData = this.logoModel.getLogosAsTable(kavKeyObj);
				final StructuredDataInfoTO infoTo = this.logoModel.createDataInfoTo(logoData);

				this.logoTable = this.logoModel.createLogoTree(infoTo);

				if (!(innerPanel.getPropertyData(UpdateLogoCmpsPropertyId.LogoTree) == null)) {
					innerPanel.removeChild(this.logoTable);
				}

				this.logoTable.setRowData(this.logoModel.getRowsFromTableContainer(logoData));
				logoTable.setVisible(true);
				logoTable.setShowStatusBar(false);
				logoTable.setWidth(controlWidth);
				logoTable.setHeight(tableHeight);

				innerPanel.addChild(logoTable);
			});
			group.addChild(innerPanel);

			// The listener is registered first, so a value change raised by this preselection goes
			// through it and builds the table.
			variantsDropdown.setValue(globalVariant.createKeyObj());
		} catch (ComoException e) {
			// On a ComoException the error is logged and the dialog is still shown, with whatever
			// part of the group was built.
			Logger.APPLICATION.error(e.getMessage(), e);
		}

		this.simpleDialog.showCustomDialog(
				this.resourceMgr.getText(ProjectsListResId.Pim_Update_Logos_Popup_Header), group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (type.equals(IPEDialog.ButtonId.OK)) {
						final List<String> selLvas = this.logoTable.getValue();
						try {
							this.logoModel.saveChanges(selLvas);
						} catch (ComoException e) {
							Logger.APPLICATION.error(e.getMessage(), e);
						}
					}
				});
	}

	/**
	 * Opens the report dialog for the chosen report type; an unknown or missing option does
	 * nothing.
	 */
	private void viewProjectReport(final PropertiesGroupActionEvent event) {
		IMenuOption selected = event.getAdditionalOption();
		if (selected != null && ProjectsListResId.Button_PIM_Projects_View_Report_Project.name()
				.equals(selected.getObjectId())) {
			this.createAndShowReportDialog(ProjectsListResId.Button_PIM_Projects_View_Report_Project,
					ProjectsListResId.PIM_Projects_View_Report_Project_Dialog_Label, ReportTypeEnum.CATALOG_REPORT);
		} else if (selected != null && ProjectsListResId.Button_PIM_Projects_View_Report_Project_Type.name()
				.equals(selected.getObjectId())) {

			this.createAndShowReportDialog(ProjectsListResId.Button_PIM_Projects_View_Report_Project_Type,
					ProjectsListResId.PIM_Projects_View_Report_Project_Dialog_Label,
					ReportTypeEnum.CATALOG_TYPE_REPORT);
		}
	}

	/**
	 * Builds the history URL from the session user's credentials, catalog type, selected project
	 * and the chosen option's text, then navigates to the History module internally.
	 */
	private void handleViewHistoryReport(final PropertiesGroupActionEvent event) {
		IMenuOption selected = event.getAdditionalOption();
		try {
			String historyUrlParams = WebModuleURLTools.buildHistoryBaseUrl(null,
					LagoSession.getCurrent().getUser().getCredentials(), this.masterAccessor.getPwCrypt(),
					new KtyKeyObj(LagoSession.getCurrent().getCatalogType()), this.model.getSelectedProjectKey(),
					selected == null ? null : selected.getText());
			navigationHelper.navigateInternal("History", historyUrlParams);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * Offers the cached reports of one type in a sorted popup with a read-only description, and on
	 * OK opens the report URL for the project or, for type reports, for its catalog type.
	 */
	private void createAndShowReportDialog(final ProjectsListResId labelId, final ProjectsListResId labelText,
			final ReportTypeEnum reportType) {
		PropertiesGroup group = PropertiesGroup.createLayoutGroup(this.resourceMgr.getText(labelId));
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);
		group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(labelId.name()),
				this.resourceMgr.getText(labelText)));
		// Copies the cache, which hasReportsForTypeConfigured filled when the menu entries were
		// enabled.
		ArrayList<RptData> foundReports = new ArrayList<>();
		if (reportType == ReportTypeEnum.CATALOG_REPORT) {
			foundReports.addAll(this.configuredCatalogReport);
		} else {
			foundReports.addAll(this.configuredCatalogTypeReport);
		}

		IPopupPropertyData<RptKeyObj> popupReport = FACTORY.createPopupPropertyData(ReportPopupPropertyIds.REPORT,
				RptKeyObj.class);

		// Options are sorted by report name, so reports named "Stock" and "Audit" are listed as
		// Audit, then Stock.
		List<PropertyOption<RptKeyObj>> popupReportOptions = foundReports.stream()
				.map(report -> new PropertyOption<RptKeyObj>(report.getRptbezc(), report.createKeyObj()))
				.sorted(Comparator.comparing(PropertyOption::getText)).toList();
		popupReport.setPropertyOptions(popupReportOptions);
		// The first sorted report is preselected and its description is shown initially.
		popupReport.setValue(popupReportOptions.get(0).getData());
		// On a new selection the matching report's description is written into the description
		// field, found by its property id.
		popupReport.addPropertyChangeListener(popupSelectionChangedEvent -> {
			RptKeyObj reportKey = popupReport.getValue();
			String descriptionToUpdate = foundReports.stream().filter(
					reportData -> reportData.getRptkeyi() == reportKey.getRptkeyi())
					.findFirst().get().getRptdesc();
			group.getProperties().forEach(propertyData -> {
				if (propertyData.getId().equals(ReportPopupPropertyIds.REPORT_DESCRIPTION)) {
					propertyData.setValue(descriptionToUpdate);
				}
			});
		});
		group.addPropertyData(popupReport);

		ITypedPropertyData<String> reportDescription = FACTORY
				.createMultilineTextData(ReportPopupPropertyIds.REPORT_DESCRIPTION);
		reportDescription.setPercentWidth(REPORT_DESCRIPTION_FIELD_MAX_WIDTH);
		reportDescription.setHeight(REPORT_DESCRIPTION_FIELD_HEIGHT);

		List<RptData> selectedReportDescription = foundReports.stream()
				.filter(report -> report.getRptkeyi() == popupReportOptions.get(0).getData().getRptkeyi()).toList();

		reportDescription.setInputText(selectedReportDescription.get(0).getRptdesc());

		reportDescription.setReadOnly(true);
		group.addPropertyData(reportDescription);

		this.simpleDialog.showCustomDialog(this.resourceMgr.getText(labelId), group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (IPEDialog.ButtonId.OK.equals(type)) {
						try {
							RptKeyObj reportKey = popupReport.getValue();
							RptData selectedReport = foundReports.stream().filter(
									reportData -> reportData.getRptkeyi() == reportKey.getRptkeyi())
									.findFirst().get();
							// The configuration provider gets all reports of this type, not only
							// the chosen one.
							ReportConfigurationProvider configProvider = new ReportConfigurationProvider(
								foundReports.toArray(RptData[]::new));
							Report preparedReport = ReportDataProviderLFC.createReportData(selectedReport,
									configProvider);

							DataSetKey katOrKtyKey = this.model.getSelectedProjectKey();
							KatData katData = (KatData) this.catDataProvider
								.load(this.model.getSelectedProjectKey());
							// For a catalog-type report the key is replaced by the project's
							// catalog type key, loaded from the project record.
							if (reportType == ReportTypeEnum.CATALOG_TYPE_REPORT) {
								katOrKtyKey = new KtyKeyObj(katData.getKatktykeyi());
							}

							ReportDataProviderLFC reportDataProviderLFC = new ReportDataProviderLFC(cursorFactory,
									this.masterAccessor.getLocale(), this.masterAccessor.getMasterDataAccessor());
							String link = reportDataProviderLFC.createURL(preparedReport, katOrKtyKey);
							this.model.openLink(link);
						} catch (ComoException e) {
							// Any ComoException while preparing the report or its URL is logged
							// and shown as one fixed error message.
							Logger.APPLICATION.error(e);
							simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
									this.resourceMgr.getText(
											ProjectsListResId.PIM_Projects_View_Report_Error_Dialog_Messge));
						}
					}
				});
	}

	/**
	 * Creates export jobs for the archived variants of the selected project; an empty result is
	 * reported to the user as no jobs created.
	 */
	private void archiveProject() {
		try {
			IntArrayTO jobKeys = CatalogUtils.createExportJobsForArchivedProjectVariants(
					this.model.getSelectedProjectKey(), null, true, this.cursorFactory, this.masterAccessor);
			if (jobKeys.getValues().length == 0) {
				simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
						resourceMgr.getText(ProjectsListResId.NoArchiveJobsCreated));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.log("Cannot create export jobs! " + e.getMessage());
			simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage());
		}
	}

	/**
	 * Maps the chosen option's object id back to its control type: the two export types share one
	 * path and import has its own.
	 */
	private void exportImportFromToMainframe(final PropertiesGroupActionEvent event) {
		IMenuOption selected = event.getAdditionalOption();
		if (selected != null) {
			LowesControlType conrolType = LowesControlType.getEnum(selected.getObjectId());
			switch (conrolType) {
			case ACTION_PRICE_EXPORT:
			case ACTION_EVENT_SETUP:
				exportToMainframe(conrolType);
				break;
			case ACTION_PRICE_IMPORT:
				importFromMainframe();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the pricing import for the selected project and shows the file name with either the
	 * success text or the error message from the response.
	 */
	private void importFromMainframe() {
		try{
			LowesTransferJobsHandler handler = new LowesTransferJobsHandler(this.cursorFactory, this.masterAccessor);
			LowesFinalPricingResponse resp = handler.getIPT_Info(this.model.getSelectedProjectKey());
			String msg = this.resourceMgr.getText(CatalogsResId.ImportSucceed);
			if(resp.getErrorMessage() != null){
				msg = resp.getErrorMessage();
			}
			simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), "File: " + resp.getFilename() + "\nMessage: " + msg);
		}catch(Exception e){
			Logger.APPLICATION.log(e);
			simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), e.getMessage());
		}
	}

	/**
	 * Creates an export job and its task, shows a progress dialog with the job number, and when
	 * the task is ready opens the login dialog for that job.
	 */
	private void exportToMainframe(LowesControlType conrolType) {
		try {
			LowesTransferJobsHandler handler = new LowesTransferJobsHandler(this.cursorFactory, this.masterAccessor);
			Pair<TsjKeyObj, String> jobTask = handler.createLowesStdExportJob(conrolType.type,
					this.model.getSelectedProjectKey(), null,
					this.sid, this.masterAccessor.getUserName());
			String caption = resourceMgr.getText(CatalogsResId.Exporting);
			// %ID% is replaced by the new job's key, so job 42 shows as 42 in the message.
			String message = resourceMgr.getText(CatalogsResId.ExportingData).replace("%ID%",
					Integer.toString(jobTask.getFirst().getTsjkeyi()));
			final IPopupProgressWindowView progressView = simpleDialog.showProgressDialog(caption, message,
					windowView -> {
						showLoginDialog(jobTask.getFirst(), conrolType.type);
					},
					() -> {
						try {
							// The second value of the pair is the task id polled for this session
							// until its status is ready.
							while (!WsTaskStatusLog.getStatusOfTask(this.sid, jobTask.getSecond()).isReady()) {
								continue;
							}
						} catch (Exception e1) {
							Logger.APPLICATION.error(e1);
							simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), e1.getMessage());
						}
					});
			// Cancel is disabled, so the progress dialog closes only when the task finishes.
			progressView.setEnabled(IPEDialog.ButtonId.CANCEL, false);
		} catch (Exception e) {
			Logger.APPLICATION.log(e);
			simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), e.getMessage(), null);
		}
	}

	/**
	 * Needs the right to administrate master data; after confirmation the scoping runs as a
	 * progress task with the project name in its message.
	 */
	private void applyScoping(final KatKeyObj katKey) {
		if(!this.masterAccessor.getRightsChecker().mayAdministrateStammData()){
			this.model.showNoPermissionWarning();
			return;
		}
		this.simpleDialog.showLagoConfirmDialog(this.resourceMgr.getText(ProjectsListResId.Query_Apply_Scoping), type->{
			if(type == IPEDialog.ButtonId.OK){
				final KatData katData = (KatData)catDataProvider.load(katKey);

				final String caption = this.resourceMgr.getText(
					ProjectsListResId.Button_Whiteboard_View_Apply_Scoping);
				final String message = this.resourceMgr.getText(
					ProjectsListResId.Button_Whiteboard_View_Apply_Scoping_DATA).replace(
					"%KATBEZC%", katData.getKatbezc());
				// Errors inside the task are logged and shown in an error dialog.
				final Runnable task = () -> {
					try {
						catDataProvider.applyScoping(katKey);
					} catch (Exception e) {
						Logger.APPLICATION.error(e);
						simpleDialog.showErrorDialog(e.getMessage(), e);
					}
				};
				// The finish callback shows the completion message; cancel is disabled as for the
				// export.
				final IPopupProgressWindowView progressView = this.simpleDialog.showProgressDialog(caption, message,
					windowView -> this.simpleDialog
						.showMessage(this.resourceMgr.getText(DialogResId.Lago),
							this.resourceMgr.getText(ProjectsListResId.ResultApplyScopingFinished)),
					task);
				progressView.setEnabled(IPEDialog.ButtonId.CANCEL, false);
			}
		});
	}

	/**
	 * Shows the login form of the export model for the given job; OK starts disabled and is
	 * enabled only while both user name and password validate.
	 */
	private void showLoginDialog(TsjKeyObj tsjKey, String expType) {
		final Locale locale = masterAccessor.getLocale();
		final LowesExportToMfExportModel lowesModel = new LowesExportToMfExportModel(cursorFactory, tsjKey, expType,
				locale, masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(),
				masterAccessor.getMasterDataAccessor());
		lowesModel.init();
		String title = resourceMgr.getText(Dialogs2ResId.LoginDialog_title);
		PropertiesGroup group = lowesModel.getRoot();
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);
		final IPopupWindowView windowView = simpleDialog.showCustomDialog(title, group,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (IPEDialog.ButtonId.OK.equals(type)) {
						try {
							String result = lowesModel.saveChanges(null, null);
							// A result containing "rror" or "Mainframe" is shown as returned; any
							// other result shows the success message.
							if (result.indexOf("rror") < 0 && result.indexOf("Mainframe") < 0) {
								simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago),
										"Authentification successful.");
							} else {
								simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), result);
							}
						} catch (Exception e) {
							Logger.APPLICATION.log(e);
							simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), e.getMessage());
						}
					}
				});

		windowView.setEnabled(IPEDialog.ButtonId.OK, false);
		ITypedPropertyData<?> userPropertyData = (ITypedPropertyData<?>) lowesModel
			.getPropertyData(LowesExportPropertyId.Username);
		ITypedPropertyData<?> passwordPropertyData = (ITypedPropertyData<?>) lowesModel
			.getPropertyData(LowesExportPropertyId.Password);
		// One listener serves both fields and re-evaluates both validation states, so editing
		// either field updates the OK button.
		IPropertyChangeListener listener = event -> {
			boolean ebable = userPropertyData.getValidationResult().getState() == IValidationResult.State.VALID
					&& passwordPropertyData.getValidationResult().getState() == IValidationResult.State.VALID;
			windowView.setEnabled(IPEDialog.ButtonId.OK, ebable);
		};
		userPropertyData.addPropertyChangeListener(listener);
		passwordPropertyData.addPropertyChangeListener(listener);
	}
}
