/*
 * Builds the whiteboard prelayout view and its property model, and forwards most model work to a
 * LayoutInteractionModelBuilder that shares the same WhiteboardPrelayoutViewModel. The constructor
 * sets up the property data factory and the model builder, then creates the five view parts and
 * stores them on the model. buildInitialStructure registers the properties groups and the starting
 * property data that the views and model builder later fill. initPrelayoutView applies default
 * settings, initializes every view, applies the model configuration and then refreshes the views.
 * createAdditionalViewsSettings and restoreAdditionalViewsSettings save and restore the chosen
 * secondary view through the user settings map, using the same key.
 */
package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelTreeDataBuilder;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutViewBuilder;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewBridge;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.RasterfieldDetailsModeConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IWhiteboardPrelayoutViewBuilder partly itself (structure, view creation,
 * initialization, secondary view settings) and forwards the rest to modelBuilder.
 */
public class WhiteboardPrelayoutViewBuilder implements IWhiteboardPrelayoutViewBuilder
{
	/**
	 * Taken from IF in the constructor and handed to modelBuilder; buildInitialStructure does not
	 * use it and gets its own factory from the prelayout manager.
	 */
	private final IPropertyDataFactory propDataFactory;
	private final LayoutInteractionModelBuilder modelBuilder;
	/**
	 * Shared with modelBuilder and with every view part built in buildPrelayoutView, so all of
	 * them read and write the same groups, property data and settings.
	 */
	private final WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel;

	/**
	 * The model's prelayout settings must be available here, because they are passed to the model
	 * builder before the views are created.
	 */
	public WhiteboardPrelayoutViewBuilder(WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel) {
		propDataFactory = IF.getPropertyDataFactory();
		this.whiteboardPrelayoutViewModel = whiteboardPrelayoutViewModel;
		WhiteboardPrelayoutSettings prelayoutSettings = this.whiteboardPrelayoutViewModel.getPrelayoutSettings();

		modelBuilder = new LayoutInteractionModelBuilder(this.whiteboardPrelayoutViewModel, propDataFactory, prelayoutSettings);

		// Runs during construction, so viewsCreated returns true as soon as the constructor
		// returns, unless one of the view constructors throws.
		buildPrelayoutView(whiteboardPrelayoutViewModel);
	}

	/**
	 * Registers the group inside the parent group named by the second argument; the third argument
	 * is passed through as the group to position it relative to, and this class always passes
	 * null.
	 */
	private void addPropertiesGroup(PropertiesGroup propertiesGroup, String groupidAdditionalViews,
			String relativeToGroupId) {
		whiteboardPrelayoutViewModel.addPropertiesGroup(propertiesGroup, groupidAdditionalViews, relativeToGroupId);
	}

	/**
	 * A null groupId is passed on unchanged; buildInitialStructure uses it for properties that
	 * belong to no group.
	 */
	private void addToGroup(String groupId, IPropertyData<?> propData) {
		whiteboardPrelayoutViewModel.addToGroup(groupId, propData);
	}

	private void addPropertiesGroup(PropertiesGroup propertiesGroup) {
		whiteboardPrelayoutViewModel.addPropertiesGroup(propertiesGroup);
	}

	/**
	 * Initializes the properties structure of the view with necessary properties
	 * groups and properties for later filling.
	 *
	 * @throws ComoException
	 */
	public void buildInitialStructure() throws ComoException {
		// This local factory hides the field of the same name, so every property created below
		// comes from the prelayout manager's factory.
		IPropertyDataFactory propDataFactory = whiteboardPrelayoutViewModel.getPrelayoutManager()
				.getPropertyDataFactory();
		WhiteboardPrelayoutSettings prelayoutSettings = whiteboardPrelayoutViewModel.getPrelayoutSettings();

		// Miscellaneous group
		PropertiesGroup miscActionGroup = new PropertiesGroup("MiscellaneousGroup");
		// action types
		miscActionGroup.addAction(propDataFactory.createAction("CancelDialog", "", ""));
		// The group is registered before its last two actions are added; those actions still end
		// up in the group because the same PropertiesGroup object is changed after registration.
		addPropertiesGroup(miscActionGroup);
		miscActionGroup.addAction(propDataFactory.createAction("PollDocPreviewJobAction", "", ""));
		miscActionGroup.addAction(propDataFactory.createAction("ResetPollDocPreviewJobAction", "", ""));

		// Spread group
		PropertiesGroup spreadGroup = new PropertiesGroup("SpreadGroup");
		addPropertiesGroup(spreadGroup);

		// ViewSettings group
		PropertiesGroup viewSettingsGroup = new PropertiesGroup("ViewSettingGroup");
		addPropertiesGroup(viewSettingsGroup);

		// CanvasView group
		PropertiesGroup canvasViewGroup = new PropertiesGroup("CanvasViewGroup");
		addPropertiesGroup(canvasViewGroup);

		// AdditionalViews group
		PropertiesGroup additionalViewsGroup = new PropertiesGroup("AdditionalViewsGroup");
		addPropertiesGroup(additionalViewsGroup);

		// Variants group
		PropertiesGroup variantsViewGroup = new PropertiesGroup("VariantsViewGroup");
		// Variants, planning and assembly groups are nested under AdditionalViewsGroup, so
		// AdditionalViewsGroup must be registered first, as it is just above.
		addPropertiesGroup(variantsViewGroup, "AdditionalViewsGroup", null);

		// Planning group
		PropertiesGroup planningViewGroup = new PropertiesGroup("PlanningViewGroup");
		addPropertiesGroup(planningViewGroup, "AdditionalViewsGroup", null);

		// Assembly group
		PropertiesGroup assemblyViewGroup = new PropertiesGroup("AssemblyViewGroup");
		addPropertiesGroup(assemblyViewGroup, "AdditionalViewsGroup", null);

		// Selection property
		IPropertyData<?> propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_SELECTION);
		StringArrayTO selection = new StringArrayTO();
		// Starts with an empty String array rather than no value, so the selection holds an empty
		// list before anything is selected.
		selection.setValues(new String[0]);
		((ITypedPropertyData) propData).setValue(selection);
		// Only the selection and layout command properties get the model listener, so only changes
		// to these two reach the model through it.
		propData.addPropertyChangeListener(whiteboardPrelayoutViewModel.getModelListener());
		addToGroup(null, propData);

		// Layout command property
		propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_COMMAND);
		propData.addPropertyChangeListener(whiteboardPrelayoutViewModel.getModelListener());
		addToGroup(null, propData);

		// Print Output URL property
		propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
		addToGroup(null, propData);

		// WebText URL property
		propData = propDataFactory.createTextData(LayoutInteractionPropertyId.ID_LAYOUT_WEB_TEXT_URL);
		addToGroup(null, propData);

		// Navigation property
		propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_PROGRAM_NAVIGATION_PARAMS);
		addToGroup(null, propData);

		// Layout Dirty property
		propData = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
		((ITypedPropertyData) propData).setValue(Boolean.FALSE);
		// The dirty flag starts as FALSE, meaning a freshly built structure counts as unchanged.
		addToGroup(null, propData);

		// Model rebuilded property
		propData = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
		((ITypedPropertyData) propData).setValue(Boolean.FALSE);
		addToGroup("MiscellaneousGroup", propData);

		// user has open jobs property
		propData = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS);
		((ITypedPropertyData) propData).setValue(Boolean.FALSE);
		addToGroup("MiscellaneousGroup", propData);
		// The text for the open-jobs flag is registered under that property's id, so it can be
		// found by the same key as the property.
		whiteboardPrelayoutViewModel.setTextResource(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS.getPropertyId(),
				whiteboardPrelayoutViewModel.getLayoutDataProvider()
						.getResourceText(PreLayoutViewResId.Dialog_userHasOpenJobs));

		// RasterFieldTable configuration data
		LayoutTableConfigurationTO tableConfigurationTO = new LayoutTableConfigurationTO();
		tableConfigurationTO.setAlphaValue(prelayoutSettings.getRasterFieldTableAlphaValue());
		tableConfigurationTO.setBackgroundColor(prelayoutSettings.getRasterFieldTableBackgroundColor());
		tableConfigurationTO.setFontName(prelayoutSettings.getRasterFieldTableFontName());
		tableConfigurationTO.setFontSize(prelayoutSettings.getRasterFieldTableFontSize());
		tableConfigurationTO.setMaxHeightFactor(prelayoutSettings.getRasterFieldTableHeight());
		tableConfigurationTO.setMaxWidthFactor(prelayoutSettings.getRasterFieldTableWidth());
		tableConfigurationTO.setTextColor(prelayoutSettings.getRasterFieldTableFontForegroundColor());
		propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION);
		((ITypedPropertyData) propData).setValue(tableConfigurationTO);
		addToGroup("ViewSettingGroup", propData);

		// RasterfieldDetailsMode configuration data
		RasterfieldDetailsModeConfigurationTO rasterfieldDetailsModeConfigurationTO = new RasterfieldDetailsModeConfigurationTO();
		// Only font name, default text size and asset caption size are carried over for the raster
		// field details mode.
		rasterfieldDetailsModeConfigurationTO.setFontName(prelayoutSettings.getRasterfieldDetailsFontName());
		rasterfieldDetailsModeConfigurationTO
				.setDefaultTextSize(prelayoutSettings.getRasterfieldDetailsDefaultTextSize());
		rasterfieldDetailsModeConfigurationTO
				.setAssetCaptionSize(prelayoutSettings.getRasterfieldDetailsAssetCaptionSize());
		propData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_DETAILS_MODE_CONFIGURATION);
		((ITypedPropertyData) propData).setValue(rasterfieldDetailsModeConfigurationTO);
		addToGroup("ViewSettingGroup", propData);

		// CurrentSecondaryView property
		IPopupPropertyData<String> secondaryViewData = propDataFactory.createPopupPropertyData(
				LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW, String.class);
		// Each option pairs a resource text label with a group id as its value, so the chosen
		// value names the group to show: VariantsViewGroup or PlanningViewGroup. The assembly
		// group has no option here.
		List<PropertyOption<String>> secondaryViewOptions = new ArrayList<PropertyOption<String>>();
		secondaryViewOptions.add(new PropertyOption<String>(
				whiteboardPrelayoutViewModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.VariantsView),
				"VariantsViewGroup"));
		secondaryViewOptions.add(new PropertyOption<String>(
				whiteboardPrelayoutViewModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.PlanningView),
				"PlanningViewGroup"));
		secondaryViewData.setPropertyOptions(secondaryViewOptions);
		// The variants view is the default secondary view until restoreAdditionalViewsSettings
		// puts back a saved choice.
		secondaryViewData.setValue("VariantsViewGroup");
		// The listener does nothing, so changing the secondary view triggers no action from this
		// class.
		secondaryViewData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
			}
		});
		addToGroup("ViewSettingGroup", secondaryViewData);

		// Variants property
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		// The three lists run in parallel, one entry per column; the table has a single column
		// "name" with width 130.
		List<String> columnIDs = new ArrayList<String>();
		List<String> columnNames = new ArrayList<String>();
		List<Integer> columnWidths = new ArrayList<Integer>();

		columnIDs.add("name");
		columnNames.add("name");
		columnWidths.add(130);

		structuredData.setColumnIds(columnIDs.toArray(new String[0]));
		structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));
		// Unboxes the widths into an int array of the same length as the column ids; with the
		// single column this gives {130}.
		int[] colWidths = new int[columnIDs.size()];
		for (int i = 0; i < colWidths.length; i++)
		{
			colWidths[i] = columnWidths.get(i).intValue();
		}
		structuredData.setColumnWidths(colWidths);
		// Rows form a tree without a header row; parent and child links come from the row accessor
		// below.
		structuredData.setTreeStructure(true);
		structuredData.setShowHeaders(false);

		// The third argument is the resource text used by the table when it has no rows.
		ITablePropertyData<VariantChooserRowTO> resultTable = propDataFactory.createTablePropertyData(LayoutInteractionPropertyId.ID_VARIANTS_DATA, structuredData,
				whiteboardPrelayoutViewModel.getLayoutDataProvider()
						.getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
		// Tells the table how to read and edit VariantChooserRowTO rows: keys build the tree and
		// the "name" column holds the row name.
		resultTable.setRowDataAccessor(new IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO>()
		{

			@Override
			public String getParentRowKey(VariantChooserRowTO rowData) {
				return rowData.getParentRowKey();
			}

			@Override
			public String getRowKey(VariantChooserRowTO rowData) {
				return rowData.getRowKey();
			}

			@Override
			public String getText(String columnId, VariantChooserRowTO rowData) {
				if ("name".equals(columnId))
				{
					return rowData.getName();
				}
				// Any column other than "name" is read as an empty string instead of failing,
				// unlike setText below.
				return "";
			}

			@Override
			public boolean hasChildren(VariantChooserRowTO rowData) {
				// Answers with the row's own may-have-children flag, so a row that may have
				// children is shown as having them before they are loaded.
				return mayHaveChildren(rowData);
			}

			@Override
			public boolean mayHaveChildren(VariantChooserRowTO rowData) {
				return rowData.isMayHaveChildren();
			}

			// Calls are ignored, so the child state always comes from the row's own flag.
			@Override
			public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren) {
				// intentionally empty
			}

			@Override
			public void setText(String columnId, VariantChooserRowTO rowData, String text) {
				if ("name".equals(columnId))
				{
					rowData.setName(text);
				}
				else
				{
					// Writing to an unknown column throws, while reading one gives an empty
					// string.
					throw new IllegalArgumentException("Unknown column " + columnId);
				}
			}
		});
		addToGroup("VariantsViewGroup", resultTable);

		// SaveRequestDataOptional property
		List<String> actionIDs = new ArrayList<String>();
		// Holds the optional save request actions; each action id is both the label and the value
		// of its option.
		propData = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_OPTIONAL,
				String.class);

		actionIDs.add(LayoutInteractionModelBuilder.ACTION_REMOVE_DOCUMENT);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_REFRESH_ALL);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_COMPRESS_DOCUMENTS);
		List<IPropertyOption<String>> options = new ArrayList<IPropertyOption<String>>();
		for (String actionId : actionIDs)
		{
			options.add(new PropertyOption<String>(actionId, actionId));
		}
		((IListPropertyData<String>) propData).setPropertyOptions(options);
		((IListPropertyData<String>) propData).setValue(actionIDs);
		addToGroup("ViewSettingGroup", propData);

		// SaveRequestDataMandatory property
		actionIDs = new ArrayList<String>();
		propData = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_MANDATORY,
				String.class);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_SPLIT_ELEMENT);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_OPTION_PRINT);
		actionIDs.add(LayoutInteractionModelBuilder.ACTION_OPTION_PRINT_PREVIEW);
		// The document preview job action is mandatory only when the settings ask for a refresh
		// before preview generation, so this list holds four or five actions.
		if (prelayoutSettings.isRefrshBeforePreviewGeneration())
		{
			actionIDs.add(LayoutInteractionModelBuilder.ACTION_CREATE_DOC_PREVIEW_JOB);
		}
		options = new ArrayList<IPropertyOption<String>>();
		for (String actionId : actionIDs)
		{
			options.add(new PropertyOption<String>(actionId, actionId));
		}
		((IListPropertyData<String>) propData).setPropertyOptions(options);
		((IListPropertyData<String>) propData).setValue(actionIDs);
		addToGroup("ViewSettingGroup", propData);
	}


	@Override
	public List<VariantChooserRowTO> buildPlanningModeViewContent(Set<DokKeyObj> documentKeys) {
		return modelBuilder.buildPlanningModeViewContent(documentKeys);
	}


	@Override
	public void buildPlanningModeViewSkeleton() {
		modelBuilder.buildPlanningModeViewSkeleton();
	}

	@Override
	public void buildPlanningViewSkeleton() {
		modelBuilder.buildPlanningViewSkeleton();
	}

	@Override
	public void buildPrelayoutView(WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel) {
		this.whiteboardPrelayoutViewModel.prelayoutToolbar = new WhiteboardPrelayoutViewToolbar(whiteboardPrelayoutViewModel);
		this.whiteboardPrelayoutViewModel.prelayoutSidebar = new WhiteboardPrelayoutViewSidebar(whiteboardPrelayoutViewModel);
		this.whiteboardPrelayoutViewModel.prelayoutContent = new WhiteboardPrelayoutViewContent(whiteboardPrelayoutViewModel);		
		this.whiteboardPrelayoutViewModel.prelayoutBridge = new WhiteboardPrelayoutViewBridge(whiteboardPrelayoutViewModel);
		this.whiteboardPrelayoutViewModel.prelayoutNavigation = new WhiteboardPrelayoutViewNavigation(whiteboardPrelayoutViewModel);
	}

	@Override
	public List<VariantChooserRowTO> buildVariantViewSkeleton() throws ComoException {
		return modelBuilder.buildVariantViewSkeleton();
	}

	@Override
	public void cleanupModel() {
		modelBuilder.cleanupModel();
	}

	@Override
	public Map<String, String> createAdditionalViewsSettings() {
		Map<String, String> settings = new HashMap<String, String>();
		// The cast assumes the secondary view property was created as popup data, as
		// buildInitialStructure does.
		IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) whiteboardPrelayoutViewModel.getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
		// Before buildInitialStructure has run the property is missing, and the returned map is
		// empty.
		if (propertyData != null) {
			// The key is the enum constant's name, the same key restoreAdditionalViewsSettings
			// looks up.
			settings.put(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name(), propertyData.getValue());
		}
		return settings;
	}

	@Override
	public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName,
			RasterFieldTableDescriptor.RasterFieldTableType type) {
		return modelBuilder.createRasterFieldTableDescriptor(componentName, type);
	}


	@Override
	public List<KavKeyObj> getAllHeadVariants() {
		return modelBuilder.getAllHeadVariants();
	}


	@Override
	public LayoutInteractionModelBuilder getModelBuilder() {
		return modelBuilder;
	}

	@Override
	public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors() {
		return modelBuilder.getRasterFieldTableMatrixDescriptors();
	}

	@Override
	public LayoutModelTreeDataBuilder getTreeDataBuilder() {
		return modelBuilder.getTreeDataBuilder();
	}

	/**
	 * Changes the shared prelayout settings directly; initPrelayoutView calls this before
	 * initializing the views, so the views start with these defaults.
	 */
	@Override
	public void initDefaultSettings() {
		//Show switchouts depending on Switchout feature
		whiteboardPrelayoutViewModel.getPrelayoutSettings().setShowSwitchOuts(LagoFeature.SWITCHOUT.isVisible());
		//Show document info by default
		whiteboardPrelayoutViewModel.getPrelayoutSettings().setShowDocumentInfo(true);
		//Prefer article images by default
		whiteboardPrelayoutViewModel.getPrelayoutSettings().setPreferArticleImagesDefault(true);
		// Document locks are kept rather than rolled back when an operation fails.
		whiteboardPrelayoutViewModel.getPrelayoutSettings().setRollbackDocumentLocksOnFail(false);
	}

	@Override
	public void initPrelayoutView() {
		// Order matters: settings first, then init and configuration of the views, then refresh,
		// so views refresh with configured settings.
		initDefaultSettings();
		initViews();
		initViewsSettings();
	}

	@Override
	public void initViews()
	{
		//Batch init all views
		List<WhiteboardPrelayoutView> allWhiteboardPrelayoutViews = whiteboardPrelayoutViewModel.getAllViews();

		for (WhiteboardPrelayoutView view : allWhiteboardPrelayoutViews) {
			// Every view is initialized before applyConfiguration runs once for the whole model.
			view.init();
		}
		whiteboardPrelayoutViewModel.applyConfiguration();
	}

	@Override
	public void initViewsSettings()
	{
		//Refresh all views
		for (WhiteboardPrelayoutView view : whiteboardPrelayoutViewModel.getAllViews()) {
			//bridge views are not refreshed here
			if (!(view instanceof WhiteboardPrelayoutViewBridge)) {
				// Every view part except the bridge is refreshed; the bridge is only initialized
				// in initViews.
				view.refresh();
			}
		}
	}

	@Override
	public boolean isPlanningViewAvailable() {
		return modelBuilder.isPlanningViewAvailable();
	}


	@Override
	public void refreshRasterFieldTableMatrixes(IPropertiesGroupAction action) {
		modelBuilder.refreshRasterFieldTableMatrixes(action);
	}

	@Override
	public void rebuildOpenInPIMButton(boolean hasDocumentContext, boolean hasElementContext, boolean hasArticleContext) {
		modelBuilder.rebuildOpenInPIMButton(hasDocumentContext, hasElementContext, hasArticleContext);
	}

	@Override
	public void refreshPopulationStates(Collection<Integer> documentBaseKeys) {
		modelBuilder.refreshPopulationStates(documentBaseKeys);
	}

	@Override
	public void resetRasterFieldTableMeta() {
		// Forwards to the model builder's resetTableMeta, a different name from this method's.
		modelBuilder.resetTableMeta();		
	}

	@Override
	public boolean viewsCreated() {

		// True only when all five view parts set in buildPrelayoutView are present on the model.
		return 
				whiteboardPrelayoutViewModel.prelayoutNavigation 	!= null &&
				whiteboardPrelayoutViewModel.prelayoutToolbar 		!= null &&
				whiteboardPrelayoutViewModel.prelayoutSidebar		!= null && 
				whiteboardPrelayoutViewModel.prelayoutContent 		!= null && 
				whiteboardPrelayoutViewModel.prelayoutBridge 		!= null;
	}

	@Override
	public void restoreAdditionalViewsSettings() {
		// Reads the saved user settings; only the secondary view entry written under the key from
		// createAdditionalViewsSettings is used.
		Map<String, String> settings = whiteboardPrelayoutViewModel.getPrelayoutSettings().getUserSettings(); 
		if (settings.containsKey(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name())) {
			IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) whiteboardPrelayoutViewModel.getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
			if (propertyData != null) {
				// The saved string is set as it stands, without checking it against the popup
				// options, which hold group ids.
				propertyData.setValue(settings.get(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name()));
			}
		}
	}
}
