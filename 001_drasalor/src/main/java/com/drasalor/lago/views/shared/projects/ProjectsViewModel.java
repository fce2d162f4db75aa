/*
 * Presents a projects table above a table of the selected project's variants, and creates project
 * editing models and search-folder actions from that selection. The constructor builds the layout,
 * derives the search-folder configuration and then the toolbar. postCreationAction fills the
 * projects table through createTable. Every master selection change re-derives selectedProjectKey,
 * swaps in a new variants table and recomputes the search-folder configuration. Editing, copying
 * and deleting projects and selecting variants only have an effect when the run context is PIM.
 * Search-folder NEW, OPEN and DELETE go through the shared catalogTableInitializationTO, which
 * also carries the quick search text.
 */
package com.drasalor.lago.views.shared.projects;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.catalog.CatalogEditorModelFactory;
import com.drasalor.lago.lfc.interaction.catalog.LFCEditCatalogDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantEditorModelFactory;
import com.drasalor.lago.lfc.interaction.catalogvariant.LFCEditCatalogVariantDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ETables;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.WhiteboardProjectsToolbarConfigItem;
import com.drasalor.lago.views.shared.SharedModuleViewFactory;
import com.drasalor.lago.views.tasks.ShowSearchFolderTask;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectsViewModel extends CustomModuleView {
	private static final String VIEW_ID = "ProjectsViewModel";
	/**
	 * Ids of the outer divided box and its two inner boxes, which createTable and
	 * setVariantDataProvider refill with new tables.
	 */
	private static final String PROJECTS_CONTENT_BOX_ID = "ProjectsContentBox";
	private static final String PROJECT_TABLE_CONTENT_BOX_ID = "ProjectTableContentBox";
	private static final String VARIANT_TABLE_CONTENT_BOX_ID = "ProjectVariantTableContentBox";
	/**
	 * Toolbar helper; it is created only after the search-folder configuration is set, and it
	 * opens a project on double click.
	 */
	private final ProjectsViewToolbar actionsHolder;
	private IFLayoutContainer projectsContent;
	private final IFVBox projectsTableContent, projectVariantsTableContent;
	protected ProjectsViewModelDataProviderLFC dataProvider;
	protected final AbstractSimpleDialog simpleDialog;
	protected final IMasterAccessor masterAccessor;
	protected final CMDataSourceAwareCursorFactory cursorFactory;
	private final String sid;
	/**
	 * Shared initialization object: its quick search text, catalog type key and search folder key
	 * drive table loading, search-folder lookups and the search action states.
	 */
	private final CatalogTableInitializationTO catalogTableInitializationTO;
	protected final KtyKeyObj catalogTypeKey;
	private final LAGOViewsEnum runContext;
	/**
	 * True only in the PIM run context; it gates project edit, new, copy and delete, and variant
	 * editing.
	 */
	private final boolean isProjectActionsEnabled;
	/**
	 * Project key from a single numeric selection or a double-clicked row, else null; delete and
	 * COPY state read it.
	 */
	private KatKeyObj selectedProjectKey;
	/**
	 * Variant picked in the variants table, or null when that table's selection is empty.
	 */
	private KavKeyObj selectedVariant;
	protected final LFCEditCatalogDataProvider catDataProvider;
	private final LFCEditCatalogVariantDataProvider catVarDataProvider;
	private final SearchFoldersDataProvider searchFoldersDataProvider;
	private final ProjectsUserConfig config;

	public ProjectsViewModel(final IMasterAccessor masterAccessor,
			final IPreferencesModelDataProvider preferencesModelDataProvider,
			final ModelConfigurationAccessor configurationAccessor, final SharedModuleViewFactory moduleViewFactory,
			final ProjectsViewModelDataProviderLFC viewDataProvider,
			final CatalogTableInitializationTO catalogTableInitializationTO,
			final CMDataSourceAwareCursorFactory cursorFactory, final KtyKeyObj catalogTypeKey, final String sid,
			final LAGOViewsEnum runContext, final AbstractNavigationHelper navigationHelper,
			final AbstractSimpleDialog simpleDialog, final ProjectsUserConfig config) {
		super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), false);
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.catalogTableInitializationTO = catalogTableInitializationTO;
		this.catalogTypeKey = catalogTypeKey;
		this.sid = sid;
		this.runContext = runContext;
		this.simpleDialog = simpleDialog;
		this.dataProvider = viewDataProvider;
		this.config = config;
		// Fixed at construction, so changing the run context later has no effect on the gated
		// actions.
		this.isProjectActionsEnabled = LAGOViewsEnum.PIM.equals(this.runContext);
		// Only loads the catalog type; a ComoException from that lookup goes to
		// logAndThrowRTException while the view is being built.
		getProjectType();
		this.catDataProvider = new LFCEditCatalogDataProvider(this.cursorFactory, this.masterAccessor,
				this.masterAccessor.getRightsChecker(), this.masterAccessor.getLocale(),
				this.masterAccessor.getUserName(), this.masterAccessor.getLFSClient());
		this.catVarDataProvider = new LFCEditCatalogVariantDataProvider();
		this.searchFoldersDataProvider = new SearchFoldersDataProvider(LagoContext.getExtendableSession(),
				this.masterAccessor, this.cursorFactory);
		// A null navigation helper is reported through logAndThrowRTException, because the toolbar
		// and hideBridge both take the helper.
		if (navigationHelper != null) {
			setNavigationHelper(navigationHelper);
		} else {
			logAndThrowRTException("The navigation helper for runContext:" + this.runContext + " is 'null'!",
					new IllegalArgumentException());
		}

		// Vertical divided box with the projects table box at 70% height stacked above the
		// variants box.
		this.projectsContent = FACTORY_LAYOUT.createVDividedBox(PROJECTS_CONTENT_BOX_ID);
		projectsContent.setPercentWidth(100);
		projectsContent.setPercentHeight(100);
		this.projectsTableContent = FACTORY_LAYOUT.createVBox(PROJECT_TABLE_CONTENT_BOX_ID);
		projectsTableContent.setPercentWidth(100);
		projectsTableContent.setPercentHeight(70);
		projectsContent.addChild(projectsTableContent);
		this.projectVariantsTableContent = FACTORY_LAYOUT.createVBox(VARIANT_TABLE_CONTENT_BOX_ID);
		projectVariantsTableContent.setPercentWidth(100);
		projectVariantsTableContent.setPercentHeight(100);
		projectsContent.addChild(projectVariantsTableContent);
		// Configuration from the stored search folder when the key is positive, else a default for
		// the catalog type.
		SearchAndThreadFolderConfigTO newSearchfolderConfigTo = getSearchAndThreadFolderConfigTO(
				catalogTableInitializationTO);
		setSearchAndThreadFolderConfigTO(newSearchfolderConfigTo);
		// create actionsHolder after search folder config is initialized
		this.actionsHolder = new ProjectsViewToolbar(moduleViewFactory, this, this.runContext, navigationHelper,
				catalogTableInitializationTO, sid);
		actionsHolder.initializeToolbar();
		getContentAreaLayout().addChild(projectsContent);

		// Outside PIM the navigation bridge is hidden; the null check repeats the guard above.
		if (!LAGOViewsEnum.PIM.equals(runContext) && navigationHelper != null) {
			navigationHelper.hideBridge();
		}
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Loads the stored folder when the init object has a positive search folder key; otherwise, or
	 * when the load returns null, it builds a default folder configuration for the catalog type.
	 * The default is editable, targets a catalog folder and is mastered by the catalog type. When
	 * the configuration already set on this view has a positive hirkey, that value becomes the
	 * parent: current hirkey 42 gives hirhirkey 42 and copies folderisglobal. Passing null always
	 * yields such a default.
	 */
	private SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO(
			CatalogTableInitializationTO catalogTableInitializationTO) {
		SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;
		if (catalogTableInitializationTO != null && catalogTableInitializationTO.getSearchFolderKey() > 0) {
			searchAndThreadFolderConfigTO = searchFoldersDataProvider
					.getSearchAndThreadFolderConfigTO(catalogTableInitializationTO.getSearchFolderKey());
		}
		if (searchAndThreadFolderConfigTO == null) {
			searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
			searchAndThreadFolderConfigTO.ktykey = catalogTypeKey.getKtykeyi();
			searchAndThreadFolderConfigTO.escapeUnderscore = true;
			searchAndThreadFolderConfigTO.allowEditOwner = true;
			searchAndThreadFolderConfigTO.allowEdit = true;
			searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_CATALOGFOLDER.value;
			searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATTYPE.value;
			searchAndThreadFolderConfigTO.hirmasterkey = catalogTypeKey.getKtykeyi(); // equals to catalogTypeKey
			if (this.searchAndThreadFolderConfigTO != null && this.searchAndThreadFolderConfigTO.hirkey > 0) {
				searchAndThreadFolderConfigTO.hirhirkey = this.searchAndThreadFolderConfigTO.hirkey;
				searchAndThreadFolderConfigTO.folderisglobal = this.searchAndThreadFolderConfigTO.folderisglobal;
			}
		}
		return searchAndThreadFolderConfigTO;
	}

	/**
	 * Variants loader with catalog key -1 and no extra keys; it stands for "no project selected".
	 */
	private IBasicDataLoader<StructuredDataTO> createEmptyVariantsDataLoader(int catType) {
		return dataProvider.createProjectVariantsDataLoader(catType, -1, new int[0]);
	}

	@Override
	public void postCreationAction(final boolean noNextPostCreationCall) {
		// The table is built only after the inherited post-creation work, then action states
		// follow the new table.
		super.postCreationAction(noNextPostCreationCall);
		createTable();

		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	protected PropertiesGroup createSearchActions() {
		// The copy entry is dropped from the search group's toolbar filter after the group is
		// created.
		createSearchActionGroup();
		removeFromToolBarFilter(StandardModuleViewSearchAction.COPY.getId());
		return searchActionGroup;
	}

	protected PropertiesGroupActionSet createFileActions() {
		createFileActionSet();
		return fileActionSet;
	}

	/**
	 * @return the file action set created by
	 *         {@link #createFileActions()} method.
	 */
	@Override
	protected PropertiesGroupActionSet getFileActionSet() {
		return fileActionSet;
	}

	/**
	 * Writes the text into the shared init object, which createTable passes to
	 * createProjectsDataLoader, so the reload sees it.
	 */
	protected void setQuickSearchTextAndReload(String quickSearchText) {
		catalogTableInitializationTO.setQuickSearchText(quickSearchText);
		createTable();
	}

	/**
	 * make all the stuff that supposed to refresh the master data property
	 */
	@Override
	protected void refreshMasterData() {
		createTable();
	}

	/**
	 * verify the appropriate actions states basing on the content of the
	 * appropriate data property (masterData).
	 */
	@Override
	protected void checkActionState() {
		// Skips all work while the inherited check forbids it; toolbar states are updated after
		// the inherited ones.
		if (!mayCheckActionState())
			return;
		super.checkActionState();
		if (actionsHolder != null) {
			actionsHolder.checkActionState();
		}
	}

	/**
	 * Rebuilds the projects table from the init TO, keeps the previous selection values, and
	 * lists the variants of a kept single project (else the empty loader).
	 */
	private void createTable() {
		// Reads the selection before masterData is replaced, so the rebuilt table keeps it.
		final List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();

		final IBasicDataLoader<StructuredDataTO> basicDataLoader = dataProvider
				.createProjectsDataLoader(catalogTableInitializationTO);

		final IDataLoaderPropertyData<StructuredDataTO> projectsTableData = FACTORY
				.createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
						resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);
		projectsTableData.setConfigurationId(ETables.PROJECTS.name());
		projectsTableData.setValue(currentSelection);
		projectsTableData.setWithSearchField(false);
		projectsTableData.setMultiselectionSupported(false);
		projectsTableData.setShowStatusBar(false);
		// Only rows with a numeric real key open a project; the key is stored first because
		// openProject works from this view's state.
		projectsTableData.addDoubleClickEventListener(event -> {
			if (event != null && event.getItem() != null && StringUtils.isNumeric(event.getItem().getRealKey())) {
				selectedProjectKey = KatKeyObj.toKatKeyObj(event.getItem().getRealKey());
				actionsHolder.openProject(null);
			}
		});
		// Old table is removed before the new one becomes masterData and is added, so the box
		// holds one table.
		projectsTableContent.removeAllChildren();
		setMasterData(projectsTableData);
		projectsTableContent.addChild(projectsTableData);
		// The variants table follows the kept selection: ["17"] lists variants of project 17,
		// while [] or ["17","18"] gives the empty loader.
		setSelectedProjectKey(currentSelection);
		setVariantDataProvider(selectedProjectKey == null ? createEmptyVariantsDataLoader(this.catalogTypeKey.getKtykeyi())
				: dataProvider.createProjectVariantsDataLoader(this.catalogTypeKey.getKtykeyi(), selectedProjectKey.getKatkeyi(), new int[0]));
	}

	/**
	 * Builds a new variants table around the given loader and replaces the old one in its box. The
	 * selection listener only acts in PIM on a real value change. It maps the first selected value
	 * to a variant key, or null when nothing is selected. Then it resets the editing model to a
	 * variant edit model, which is also rebuilt when the variant is null.
	 */
	private void setVariantDataProvider(final IBasicDataLoader<StructuredDataTO> variantsDataProvider) {
		final IDataLoaderPropertyData<StructuredDataTO> projectVariantsTableData = IF.getPropertyDataFactory()
				.createStructuredSelectForDataLoader(
						DefaultPropertyId.valueOf(ETables.PROJECT_VARIANTS.name()),
						resourceMgr.getText(ViewsResId.ViewEmpty), variantsDataProvider);
		projectVariantsTableData.setWithSearchField(false);
		projectVariantsTableData.setMultiselectionSupported(false);
		projectVariantsTableData.setShowStatusBar(false);
		projectVariantsTableData.addPropertyChangeListener(event -> {
			if (isProjectActionsEnabled && event != null && event.isValueChanged()) {
				if (projectVariantsTableData.getValue() != null && !projectVariantsTableData.getValue().isEmpty()) {
					selectedVariant = dataProvider.getKavKeyObject(projectVariantsTableData.getValue().get(0));
				} else {
					selectedVariant = null;
				}
				final IRemotelyAccessedPEModel model = CatalogVariantEditorModelFactory.createForEditMode(
						masterAccessor.getLocale(), catVarDataProvider,
						catVarDataProvider.getVariantSelectionTreeBuilder(), selectedVariant);
				resetEditingModel(model);
			}
		});
		projectVariantsTableContent.removeAllChildren();
		projectVariantsTableContent.addChild(projectVariantsTableData);
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
		// Recomputes the project from the edited objects; returns null outside PIM or unless
		// exactly one numeric key is given.
		setSelectedProjectKey(editedMasterObjects);
		if (isProjectActionsEnabled && selectedProjectKey != null) {
			return CatalogEditorModelFactory.createForEditMode(masterAccessor.getLocale(), catDataProvider,
					new KatKeyObj[] { selectedProjectKey }, masterAccessor.getUserName());
		}
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId,
			List<String> masterSelection) {
		// Ignores both arguments: a new project is built from the config and the shared init
		// object, only in PIM.
		if (isProjectActionsEnabled) {
			return CatalogEditorModelFactory.createForNewMode(catDataProvider, catVarDataProvider,
					catDataProvider.getVariantSelectionTreeBuilder(), config, this.catalogTableInitializationTO);
		}
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
		// Same gating as edit mode; the copy source is the single selected project.
		setSelectedProjectKey(masterSelection);
		if (isProjectActionsEnabled && selectedProjectKey != null) {
			return CatalogEditorModelFactory.createForCopyMode(masterAccessor.getLocale(), catDataProvider,
					selectedProjectKey, masterAccessor.getUserName());
		}
		return null;
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
		// Acts on the stored selectedProjectKey, not on masterSelection. On OK in the
		// confirmation, the project is deleted and the table rebuilt so the deleted row
		// disappears.
		if (isProjectActionsEnabled && selectedProjectKey != null) {
			simpleDialog.showConfirmDialog(resourceMgr.getText(DialogResId.Lago),
					resourceMgr.getText(ActionsResId.DeleteCatalogVersionQuestion), type -> {
						if (type == IPEDialog.ButtonId.OK) {
							catDataProvider.deleteCatalogs(new KatKeyObj[] { selectedProjectKey });
							createTable();
						}
					});
		}
	}

	/**
	 * Accepts only a one-element list whose entry passes StringUtils.isNumeric: ["123"] gives key
	 * 123, while ["12a"], an empty string, null or two entries give null.
	 */
	private void setSelectedProjectKey(List<String> masterSelection) {
		selectedProjectKey = masterSelection != null && masterSelection.size() == 1
				&& StringUtils.isNumeric(masterSelection.get(0)) ? KatKeyObj.toKatKeyObj(masterSelection.get(0)) : null;
	}

	@Override
	public void masterSelectionChanged(final List<String> masterSelection) {
		// The inherited handling runs first, then the key, the variants table and the
		// search-folder configuration are recomputed from the new selection.
		super.masterSelectionChanged(masterSelection);
		setSelectedProjectKey(masterSelection);
		IBasicDataLoader<StructuredDataTO> variantsDataProvider;
		if (selectedProjectKey == null) {
			variantsDataProvider = createEmptyVariantsDataLoader(this.catalogTypeKey.getKtykeyi());
		} else {
			variantsDataProvider = dataProvider.createProjectVariantsDataLoader(this.catalogTypeKey.getKtykeyi(),
					selectedProjectKey.getKatkeyi(), new int[0]);
		}
		setVariantDataProvider(variantsDataProvider);
		// Refreshed on every selection change, reusing the stored folder key or the default with
		// the current parent.
		setSearchAndThreadFolderConfigTO(getSearchAndThreadFolderConfigTO(catalogTableInitializationTO));
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	public KatKeyObj getSelectedProjectKey() {
		return selectedProjectKey;
	}

	/**
	 * Returns the catalog type data for catalogTypeKey; null is reached only when
	 * logAndThrowRTException returns after a ComoException.
	 */
	public KtyData getProjectType() {
		try {
			return masterAccessor.getMasterDataAccessor().getCatalogType(catalogTypeKey).getCatalogTypeData();
		} catch (ComoException e) {
			logAndThrowRTException("Cannot get project type!", e);
		}
		return null;
	}

	@Override
	protected void checkSearchActionState() {
		if (searchActionGroup != null) {
			for (final IPropertiesGroupAction groupAction : searchActionGroup.getActions()) {
				final StandardModuleViewSearchAction action = StandardModuleViewSearchAction
						.getEnum(groupAction.getObjectId());
				if (action != null) {
					boolean enabled = false;
					switch (action) {
					case NEW:
						enabled = catalogTableInitializationTO != null
								&& catalogTableInitializationTO.getCatalogTypeKey() > 0;
						break;
					case OPEN:
						enabled = getSearchAndThreadFolderConfigTO() != null && catalogTableInitializationTO != null
								&& catalogTableInitializationTO.getSearchFolderKey() > 0;
						break;
					case COPY:
						// possible only, if one project selected and search folder selected
						enabled = getSearchAndThreadFolderConfigTO() != null && selectedProjectKey != null;
						break;
					case DELETE:
						// do not allow to delete search folder without search folder
						enabled = getSearchAndThreadFolderConfigTO() != null && catalogTableInitializationTO != null
								&& catalogTableInitializationTO.getSearchFolderKey() > 0;
						break;
					default:
						enabled = true;
						break;
					}
					groupAction.setEnabled(enabled);
				}
			}
		}
	}

	@Override
	protected void handleSearchGroupAction(final PropertiesGroupActionEvent evt) {
		final StandardModuleViewSearchAction searchAction = StandardModuleViewSearchAction
				.getEnum(evt.getSource().getObjectId());
		if (searchAction != null && getSearchAndThreadFolderConfigTO() != null) {
			final KtyKeyObj projectType = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
			final SearchFoldersDataProvider sfDataProvider = new SearchFoldersDataProvider(
					LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());
			switch (searchAction) {
			case NEW: {
				// Null forces a default configuration, placed under the currently set folder when
				// it has a positive hirkey.
				SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO = getSearchAndThreadFolderConfigTO(null);
				final ShowSearchFolderTask task = new ShowSearchFolderTask(sfDataProvider, simpleDialog);
				// The view observes the task, so results of the search-folder dialog reach this
				// view.
				task.addObserver(this);
				task.run(projectType, copySearchAndThreadFolderConfigTO);
			}
				break;
			case OPEN: {
				// Passing the init object loads the existing folder, so the dialog edits it
				// instead of creating one.
				SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO = getSearchAndThreadFolderConfigTO(
						catalogTableInitializationTO);
				final ShowSearchFolderTask task = new ShowSearchFolderTask(sfDataProvider, simpleDialog);
				task.addObserver(this);
				task.run(projectType, copySearchAndThreadFolderConfigTO);
			}
				break;
			case DELETE:
				try {
					// A folder still in use is not deleted: its usages are joined with "; ", so
					// ["A","B"] shows "A; B" after the message, and the method returns.
					boolean isSearchFolderInUsage = sfDataProvider
							.isSearchFolderInUsage(catalogTableInitializationTO.getSearchFolderKey());
					if (isSearchFolderInUsage) {
						String msg = resourceMgr.getText(BooleanDialogResId.SearchFolderUsedByExportConfig) + "\n";
						List<String> hirsUsage = sfDataProvider
								.loadSearchFolderInUsage(catalogTableInitializationTO.getSearchFolderKey());
						String hirsUsageStr = String.join("; ", hirsUsage);
						simpleDialog.showMsg(msg + hirsUsageStr);
						return;
					}
				} catch (ComoException e) {
					// A failed usage lookup is wrapped with the folder key into a
					// ComoRuntimeException.
					String errMsg = getSimpleName(this) + " - cannot delete search folder hirkey:"
							+ catalogTableInitializationTO.getSearchFolderKey();
					throw new ComoRuntimeException(errMsg, e);
				}
				showDeleteSearchFolderDialog();
				break;
			default:

				break;
			}
		}
	}

	/**
	 * Does nothing unless the init object has a positive folder key. The question text depends on
	 * whether the folder has children. On OK it deletes the folder. A CANNOT_DELETE_USED error
	 * shows a message and marks the deletion failed, and other errors go to
	 * logAndThrowRTException. The finally block calls refreshAfterSFdeletion with the outcome on
	 * each path after OK, including the throwing one.
	 */
	private void showDeleteSearchFolderDialog() {
		if (catalogTableInitializationTO != null && catalogTableInitializationTO.getSearchFolderKey() > 0) {
			boolean hasChildren = searchFoldersDataProvider
					.hasChildren(catalogTableInitializationTO.getSearchFolderKey());
			final String question = SearchFoldersDataProvider.getDeleteQuestion(resourceMgr, hasChildren);
			simpleDialog.showConfirmDialog("", question, type -> {
				if (IPEDialog.ButtonId.OK.equals(type)) {
					boolean deleteSuccess = true;
					try {
						searchFoldersDataProvider.deleteSearchFolder(catalogTableInitializationTO.getSearchFolderKey());
					} catch (final ComoException e) {
						if (ErrorType.CANNOT_DELETE_USED.equals(e.getErrorType())) {
							deleteSuccess = false;
							final String msg = resourceMgr.getText(BooleanDialogResId.SearchFolderUsedByExportConfig);
							AbstractSimpleDialog.getInstance().showMsg(msg);
						} else {
							logAndThrowRTException("Cannot delete search folder!", e);
						}
					} finally {
						refreshAfterSFdeletion(deleteSuccess);
					}
				}
			});
		}
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		// Each supported run context maps to its own toolbar group; any other context throws
		// UnsupportedOperationException.
		switch (runContext) {
		case PIM:
			return ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR;
		case Whiteboard:
			return WhiteboardProjectsToolbarConfigItem.SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR;
		case Proof:
			return ConfigurableUiItem.SUBGROUP_PROOF_PROJECTS_TOOLBAR;
		case History:
			return ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR;
		default:
			throw new UnsupportedOperationException("Unspported context: " + runContext);
		}
	}

	@Override
	public List<IMenuOption> getVisibleOptions(final IPropertiesGroupAction groupAction,
			final String toolbarConfigurationId, final List<IMenuOption> ops) {
		// The whiteboard report action shows options only when its configured item exists and is
		// visible; every other action uses the inherited rules.
		if (WhiteboardProjectsToolbarConfigItem.ACTION_WHITEBOARD_PROJECTS_VIEW_REPORT.getId()
				.equals(groupAction.getObjectId())) {
			final UicConfigModelItem item = getActionItem(groupAction, toolbarConfigurationId);
			return item != null && item.isVisible() ? super.getVisibleOptions(groupAction, toolbarConfigurationId, ops)
					: Collections.emptyList();
		}
		return super.getVisibleOptions(groupAction, toolbarConfigurationId, ops);
	}
}
