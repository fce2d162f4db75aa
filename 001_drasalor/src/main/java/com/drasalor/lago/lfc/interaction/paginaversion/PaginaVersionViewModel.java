/*
 * Shows the folio versions of one project as a multi-selectable master table in a standard module
 * view. It also adds toolbar actions to step back, to run the file actions and to create folios
 * automatically. Construction first settles the project key, either passed in directly or read
 * from a given folio version through a caching loader. Only then does initialize build the master
 * data loader and the toolbar. Delete, new and edit first check the user's rights, then delegate
 * to the data provider and refresh the navigation tree. A save result adapter turns a saved key
 * into a table row with name and flag.
 */
package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ExportResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.PimPaginaToolbarConfigItem;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.webservices.common.lfc.pagina.PaginaVersionDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PaginaVersionViewModel extends StandardModuleView {
	/**
	 * Icon id passed to the factory when the automatic folio creation action is created in the
	 * constructor.
	 */
	private static final String ICON_CREATE_FOLIOS_AUTO_BUTTON = "createFoliosAutoButton";
	/**
	 * Project key used by initialize, checkRights, the channel options and autoCreate; it stays
	 * null only until the folio-key constructor resolves it.
	 */
	private KatKeyObj catalogKey;
	private IPaginaVersionDataProvider dataProvider;
	/**
	 * Wraps the data provider with a cache of 100 entries and serves the folio version lookup in
	 * the constructor and the delete-state check.
	 */
	private CachingDataSetLoader cachingDataSetLoader;
	/**
	 * Obtained from the data provider on the first new or edit model request and reused after
	 * that.
	 */
	private VariantSelectionTreeBuilder variantSelectionTreeBuilder = null;
	public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
	public static final String ACTION_SET_PAGINATE = "PaginateActionSet";
	public static final String ACTION_BUTTON_BACK = "backButton";
	/**
	 * Toolbar button whose listener, added in customizeToolbar, calls stepBackFunction if it is
	 * not null.
	 */
	private final IPropertiesGroupAction stepBackAction;
	private final IRemoteAction stepBackFunction;
	/**
	 * Opens the automatic folio creation dialog once customizeToolbar has attached its listener.
	 */
	private IPropertiesGroupAction createFoliosAutomaticalyAction;
	private static final int LABEL_WIDTH = 250;

	/**
	 * Converts the raw save result into row keys and builds the table row data for the first saved
	 * key.
	 */
	private static class PaginaVersionSaveResultAdapter implements ISaveResultAdapter<String> {

		IPaginaVersionDataProvider implDataProvider;

		public PaginaVersionSaveResultAdapter(IPaginaVersionDataProvider dataProvider) {
			implDataProvider = dataProvider;

		}

		@Override
		public List<String> adaptResult(Object saveResult) {
			// A non-null result becomes a one-element list of its string form, so 42 gives ["42"];
			// null gives an empty list.
			return saveResult != null ? Arrays.asList(saveResult.toString()) : new ArrayList<String>();
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			List<ITransferObject> pavTOs = new ArrayList<>();
			StructuredDataTO to = new StructuredDataTO();
			// With no row keys, no transfer object is returned; otherwise only the first key is
			// used.
			if (rowKeys.isEmpty()) {
				return pavTOs;
			}

			// The row key must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			PavKeyObj pavKey = new PavKeyObj(Integer.parseInt(rowKeys.get(0)));
			PavData pavdata = implDataProvider.load(pavKey);
			// If no folio version is loaded, the transfer object is still added, but without a key
			// or column data.
			if (pavdata != null) {
				to.setKey(rowKeys.get(0));
				// The columns are the folio version name, then its flag as a string.
				to.setColumnData(new String[] { pavdata.getPavbezc(), String.valueOf(pavdata.getPavflgi()) });
			}

			pavTOs.add(to);

			return pavTOs;
		}

	}

	/**
	 * Creates the model for the folio versions of the given project.
	 *
	 * @param viewId
	 *            Unique view ID
	 */
	public PaginaVersionViewModel(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
			IPaginaVersionDataProvider dataProvider, AbstractNavigationHelper navigationHelper, KatKeyObj projectKey,
			IRemoteAction remoteBackAction) {
		// The settings make the view select the first master table entry.
		super(locale, viewId, configurationAccessor,
				new PaginaVersionSaveResultAdapter(dataProvider),
				StandardModuleViewSettings.newSettings().setSelectFirstEntryInMasterTable(true),
				false);
		this.dataProvider = dataProvider;
		this.cachingDataSetLoader = new CachingDataSetLoader(dataProvider, new Cache(100));
		catalogKey = projectKey;
		stepBackFunction = remoteBackAction;

		// Built before initialize because customizeToolbar attaches its listener to this action.
		stepBackAction = createStepBackActionButton();

		// A null navigation helper aborts construction through logAndThrowRTException.
		if (navigationHelper != null) {
			setNavigationHelper(navigationHelper);
		} else {
			logAndThrowRTException("The navigation helper for instance:" + this.getSimpleName(this) + " is 'null'!",
					new IllegalArgumentException());
		}
		this.createFoliosAutomaticalyAction = FACTORY.createAction(
				PimPaginaToolbarConfigItem.ACTION_CREATE_FOLIOS_AUTO.getId(), ICON_CREATE_FOLIOS_AUTO_BUTTON,
				resourceMgr.getText(PimPaginaToolbarConfigItem.ACTION_CREATE_FOLIOS_AUTO.getBlockTextId()));

		// With a null project key, as passed by the folio-key constructor, initialization is left
		// to the caller once the key is known.
		if (this.catalogKey != null) {
			initialize();
		}

	}

	public PaginaVersionViewModel(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
			IPaginaVersionDataProvider dataProvider, AbstractNavigationHelper navigationHelper, PavKeyObj folioKey, IRemoteAction remoteBackAction) {
		// Passes a null project key so the delegated constructor skips initialize until the key
		// has been read from the folio version.
		this(locale, viewId, configurationAccessor, dataProvider, navigationHelper, (KatKeyObj) null, remoteBackAction);

		PavData pavData;
		try {
			// ComoException from the loader is rethrown unchecked, because the constructor
			// declares no checked exception.
			pavData = (PavData) this.cachingDataSetLoader.load(folioKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
		// The project key comes from the catalog reference stored in the folio version, and only
		// then can initialize run.
		catalogKey = new KatKeyObj(pavData.getPavkatkeyi());
		initialize();

	}

	/**
	 * Sets only the catalog key on the initialization object, then builds the master data and the
	 * toolbar, in that order.
	 */
	private void initialize() {
		DocumentTableInitializationTO initializationTO = new DocumentTableInitializationTO();
		initializationTO.setCatalogKey(catalogKey.getKatkeyi());

		init(initializationTO);
		customizeToolbar();
	}

	/**
	 * @return The action which is used to go back to the previous view.
	 */
	private IPropertiesGroupAction createStepBackActionButton() {
		// create the action itself
		return FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));
	}

	/**
	 * Besides the base checks, the delete action is enabled only when nothing is unsaved, the
	 * selection is not empty and no selected folio version is named like a default folio. For
	 * example, selecting keys "3" and "7" disables delete if folio version 7 carries a default
	 * folio name.
	 */
	@Override
	protected void checkFileActionState() {
		super.checkFileActionState();

		boolean dirty = isDirty();

		List<String> masterSelection = getMasterSelection();

		// Only the first delete action found is updated; the loop then stops.
		for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
			StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());

			if ((action != null) && (action.getId().equals(StandardModuleViewAction.DELETE.id))) {
				boolean enabled = !dirty && (masterSelection != null) && !masterSelection.isEmpty();

				if (enabled) {
					// Each selected row key is parsed as an integer folio version key, loaded
					// through the cache.
					List<PavKeyObj> pavKeys = masterSelection.stream().map(p -> new PavKeyObj(Integer.parseInt(p))).toList();
					try {
						List<PavData> pavDatas = this.cachingDataSetLoader.load(pavKeys);
						// default folios must not be deleted
						Set<String> defaultFolioNames = AutoJobInfoBuilder.getDefaultFolios();
						enabled = pavDatas.stream().noneMatch(p -> defaultFolioNames.contains(p.getPavbezc()));

					} catch (ComoException e) {
						throw new ComoRuntimeException(e);
					}
				}
				groupAction.setEnabled(enabled);
				break;
			}
		}
	}

	/**
	 * Adds the navigation set with the step back button, then the file action set, then the
	 * paginate set with the automatic creation action. After that it updates the action states if
	 * the view allows it.
	 */
	private void customizeToolbar() {
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
		stepBackAction.addListener(e -> {
			if (stepBackFunction != null) {
				stepBackFunction.call();
			}

		});
		viewActionSet.addAction(stepBackAction);
		addToToolbar(viewActionSet);
		createFileActionSet();
		
		PropertiesGroupActionSet paginateActionSet = new PropertiesGroupActionSet(ACTION_SET_PAGINATE,resourceMgr.getText(ExportResId.TransferFunctions));
		this.createFoliosAutomaticalyAction.addListener(e->createFoliosAutomaticaly());
		paginateActionSet.addAction(this.createFoliosAutomaticalyAction);
		addToToolbar(paginateActionSet);

		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Fills the channel options sorted by name, preceded by an entry for all channels, which is selected.
	 */
	private void initChannelsProperty(IPopupPropertyData<ChaKeyObj> listPropertyData) {
		// Channels come from the catalog type of the project, so the project data is loaded first.
		KatData katData = dataProvider.load(catalogKey);

		// Sorted by name with String.compareTo, which is case-sensitive.
		List<PropertyOption<ChaKeyObj>> options = new ArrayList<>(
				dataProvider
						.getAllChannels(new KtyKeyObj(katData.getKatktykeyi())).stream()
						.sorted((o1, o2) -> o1.getChabezc().compareTo(o2.getChabezc()))
						.map(chaData -> new PropertyOption<>(chaData.getChabezc(), chaData.createKeyObj()))
						.toList());
		// Inserted after sorting so the all-channels entry, keyed 0, stays first; it is also the
		// preselected value.
		options.add(0, new PropertyOption<>(resourceMgr.getText(FolioResId.AutoCreateFolio_AllChannels),
				new ChaKeyObj(0)));

		listPropertyData.setPropertyOptions(options);
		listPropertyData.setValue(new ChaKeyObj(0));
	}

	/**
	 * Builds a dialog with a message, an overwrite assignments flag, a channel popup and a delete
	 * empty folios flag.
	 */
	private void createFoliosAutomaticaly() {
		PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("mainGroup", true);
		mainGroup.setUseSpacingBetweenItems(true);
		mainGroup.setWidth(650);

		// Add Message label
		ILabelPropertyData messageLabel = FACTORY.createLabelData(
				DefaultPropertyId.valueOf("AutoCreateFolio_Message"),
				resourceMgr.getText(FolioResId.AutoCreateFolio_Message));
		messageLabel.setWidth(400);
		messageLabel.setLabelWidth(LABEL_WIDTH);
		messageLabel.setStyleName("mainText");
		mainGroup.addPropertyData(messageLabel);

		// Overwrite Assignments
		ITypedPropertyData<Boolean> overwriteAssignments = FACTORY.createBooleanData(
				DefaultPropertyId.valueOf("AutoCreateFolio_OverwriteAssignments"));
		overwriteAssignments.setWidth(400);
		overwriteAssignments.setLabelWidth(LABEL_WIDTH);
		overwriteAssignments.setDefaultName(resourceMgr.getText(FolioResId.AutoCreateFolio_OverwriteAssignments));
		overwriteAssignments.setValue(false);
		mainGroup.addPropertyData(overwriteAssignments);

		// Overwrite Channels
		IPopupPropertyData<ChaKeyObj> overwriteChannels = FACTORY.createPopupPropertyData(
				DefaultPropertyId.valueOf("AutoCreateFolio_OverwriteChannels"),
				ChaKeyObj.class);
		overwriteChannels.setWidth(380);
		overwriteChannels.setLabelWidth(LABEL_WIDTH);
		overwriteChannels.setDefaultName( resourceMgr.getText(FolioResId.AutoCreateFolio_SelectedChannels));
		// The channel popup starts read-only because overwrite assignments starts false.
		overwriteChannels.setReadOnly( !overwriteAssignments.getValue());
		initChannelsProperty(overwriteChannels);
		mainGroup.addPropertyData(overwriteChannels);

		// Delete empty folios
		ITypedPropertyData<Boolean> deleteEmptyFolios = FACTORY.createBooleanData(
				DefaultPropertyId.valueOf("AutoCreateFolio_DeleteEmptyFolios"));
		deleteEmptyFolios.setWidth(400);
		deleteEmptyFolios.setLabelWidth(LABEL_WIDTH);
		deleteEmptyFolios.setDefaultName(resourceMgr.getText(FolioResId.AutoCreateFolio_DeleteEmptyFolios));
		deleteEmptyFolios.setValue(false);
		// Keeps the channel popup editable only while overwrite assignments is checked.
		overwriteAssignments.addPropertyChangeListener(event -> {
			overwriteChannels.setReadOnly(!overwriteAssignments.getValue());
			
		});
		mainGroup.addPropertyData(deleteEmptyFolios);

		AbstractSimpleDialog.getInstance().showCustomDialog(
				ResourceMgr.getInstance(locale).getText(PluginResId.Lago), mainGroup,
				AbstractSimpleDialog.OK_CANCEL,
				buttonId -> {
					// Only OK triggers autoCreate with both flags and the chosen channel, then
					// refreshes the tree; cancel changes nothing.
					if (IPEDialog.ButtonId.OK.equals(buttonId)) {
						dataProvider.autoCreate(catalogKey, overwriteAssignments.getValue(),
								deleteEmptyFolios.getValue(), overwriteChannels.getValue());
						updateTreeAndList();
					}
				});
	}
	
	/**
	 * After the base save handling, the navigation tree is refreshed so it shows the saved folio
	 * versions.
	 */
	@Override
	protected void afterSave(List<String> adaptedSaveResult) {
		super.afterSave(adaptedSaveResult);
		this.updateTreeAndList();
	}
	
	/**
	 * Refreshes the documents node, then reloads the folio versions node.
	 */
	public void updateTreeAndList() {
		navigationHelper.refreshTreeNode(PIMNavigationNamespaces.NODE_DOCUMENTS.getValue());
		navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS.getValue(), true);
	}

	/**
	 * A folio version key above zero selects the loader for that single folio version; otherwise
	 * the loader works on the whole project.
	 */
	private void init(DocumentTableInitializationTO initializationTO) {

		int pavKey = initializationTO.getPaginaVersionKey();

		PaginaVersionDataLoader pvdl;
		if (pavKey > 0) {
			pvdl = new PaginaVersionDataLoader(dataProvider.getCursorFactory(), locale, new PavKeyObj(pavKey));
		} else {
			pvdl = new PaginaVersionDataLoader(dataProvider.getCursorFactory(), locale, new KatKeyObj(initializationTO.getCatalogKey()));
		}
		
		// Wraps the folio version loader into a structured data loader that feeds the
		// multi-selectable master table.
		IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(pvdl, dataProvider.getCursorFactory(), locale);

		IDataLoaderPropertyData<StructuredDataTO> masterData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", dl);
		masterData.setMultiselectionSupported(true);

		setMasterData(masterData);

	}

	/**
	 * Copy mode is not offered; null is returned as the editing model.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	/**
	 * After the rights check, the keys are parsed before the confirmation dialog, so a non-numeric
	 * key throws before anything is asked. On OK the folio versions are deleted, the selection is
	 * cleared, the master data is reloaded, a rows-removed event is sent with the original key
	 * strings and the tree is refreshed.
	 */
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		if(!checkRights()) {
			return;
		}
		List<String> keys = masterSelection;
		PavKeyObj[] pavKeys = new PavKeyObj[masterSelection.size()];
		for (int i = 0; i < masterSelection.size(); i++) {
			pavKeys[i] = new PavKeyObj(Integer.parseInt(masterSelection.get(i)));
		}

		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == (IPEDialog.ButtonId.OK)) {
				dataProvider.deletePaginaVersion(pavKeys);
				getMasterData().setValue(Collections.emptyList());
				refreshMasterData();
				fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, keys);
				updateTreeAndList();
			}
		};

		AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(ActionsResId.DeletePaginaVersionQuestion), buttonClickListener);
	}
	
	

	/**
	 * The new mode model depends only on the project key and the shared tree builder;
	 * additionalActionId and masterSelection are not used.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		if(!checkRights()) {
			return null;
		}

		if (variantSelectionTreeBuilder == null) {
			variantSelectionTreeBuilder = dataProvider.getVariantSelectionTreeBuilder();
		}
		return PaginaVersionModelFactory.createForNewMode(locale, dataProvider, catalogKey, variantSelectionTreeBuilder);

	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		if(!checkRights()) {
			return null;
		}
		if (variantSelectionTreeBuilder == null) {
			variantSelectionTreeBuilder = dataProvider.getVariantSelectionTreeBuilder();
		}
		// Only the first edited master object is opened, parsed as a folio version key.
		return PaginaVersionModelFactory.createForEditMode(locale, dataProvider, new PavKeyObj(Integer.parseInt(editedMasterObjects.get(0))), variantSelectionTreeBuilder);

	}
	
	/**
	 * Both the right to edit this project's folio versions and the right to administrate projects
	 * are required. Without them a no-permission message is shown and false is returned, so
	 * callers return null or do nothing.
	 */
	private boolean checkRights() {
		if(!dataProvider.getDocumentRightsChecker().mayEditFolioVersions(this.catalogKey) || !dataProvider.getRightsChecker().mayAdministrateProjects()) {
			AbstractSimpleDialog.getInstance().showMsg(resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
			return false;
		}
		return true;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR;
	}
}
