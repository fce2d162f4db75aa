/*
 * Drives the layout assembly mode's property panels: init builds the search group, the optional
 * media hierarchy, the logos group with its quick filter, and the component, component template
 * and image assignment tables, each filled through refreshTable from the data provider. Document
 * context changes reload logos and component templates, while element context changes and content
 * refreshes reload components and image assignments. propertyChanged turns table selections into
 * preview updates and turns edits of the logo filter into a logo refresh. The component table's
 * own listener enables the delete action and forwards decoded keys to the registered selection
 * listeners. modelChanged recomputes the replace-asset toolbar action whenever the asset or image
 * assignment tables change.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.layout;

import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data dispatcher for layout processes triggered from the Assembly Bridge
 */
public class LayoutModeDispatcher extends AbstractModeDispatcher implements IComponentContextProvider {

	/**
	 * Used as common property data ids for properties defined in different assembly modes
	 * Should correspond to the defined mode
	 */
	public static final AssemblyMode ASSEMBLY_MODE = AssemblyMode.LAYOUT;

	/**
	 * Group ids serve both as the group key given to refreshTable or addToGroup and as the
	 * parent-group argument of other tables; the asset results sit under the media hierarchy group
	 * only when the asset hierarchy feature is visible.
	 */
	public static final String GROUPID_MEDIA_HIERARCHY = "MediaHierarchyGroup";
	public static final String GROUPID_RESULT_BLD = "SearchResultBld";
	public static final String GROUPID_RESULT_LGO = "SearchResultLgo";
	public static final String GROUPID_RESULT_KOM = "SearchResultKom";
	public static final String GROUPID_RESULT_KYP = "GROUPID_RESULT_KYP";

	public static final String GROUPID_IMAGE_ASSIGNMENTS = "ImageAssignments";

	/**
	 * Id of the delete action on the components group; initDeleteComponentsAction looks it up
	 * first, so the action is created and added only once however often the component table is
	 * refreshed.
	 */
	public static final String ACTION_DELETE_COMPONENTS = "DeleteComponents";

	/**
	 * Passed with Title_Preview to getResourceText for every preview title built here.
	 */
	private static final String DEFAULT_PREVIEW_TEXT = "Preview";


	/**
	 * Unfiltered logos of the current document as last loaded by loadLogos; performLogoRefresh
	 * filters this cache by the quick filter text instead of asking the data provider again, and
	 * it stays null until the first load.
	 */
	private TableHierarchyContainer originalLogosContainer;
	/**
	 * Notified in registration order with the decoded component keys each time the component
	 * table's selection changes; a listener added twice is called twice.
	 */
	protected List<IComponentSelectionListener> componentListeners = new ArrayList<>();

	public LayoutModeDispatcher(LayoutAssemblyInteractionModel assemblyInteractionModel) {
		super(assemblyInteractionModel);
	}

	@Override
	public void documentContextChangedImpl(DokKeyObj currentDocumentKey) {
		loadLogos();
		performComponentTemplatesRefresh();
	}

	@Override
	protected void elementContextChangedImpl(List<ProKeyObj> currentElements) {
		performComponentsRefresh();
		performImageAssignmentsRefresh();
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) {
		// Only the search action of the search group is handled; every other group or action id is
		// ignored. The same action id is fired by the Enter key in the search text field, as set
		// up in init.
		if ("SearchConfigGroup".equals(groupId)) {
			// group search action clicked
			if ("PerformSearchAction".equals(actionId)) {
				performLayoutSearch();
			}
		}
	}

	@Override
	public void addComponentSelectionListener(IComponentSelectionListener listener) {
		// Duplicates are not checked, and remove drops only the first matching entry.
		componentListeners.add(listener);
	}

	@Override
	public void removeComponentSelectionListener(IComponentSelectionListener listener) {
		componentListeners.remove(listener);
	}

	protected void notifyComponentListeners(List<KomKeyObj> selectedComponents) {
		for (IComponentSelectionListener listener : componentListeners) {
			listener.componentsSelectionChanged(selectedComponents);
		}
	}

	@Override
	public void handleRefreshedContent(boolean isAfterSave) {
		performComponentsRefresh();
		performImageAssignmentsRefresh();
	}

	@Override
	public void init() {
		// The search group must exist before performMediaHierarchyRefresh runs, because the
		// hierarchy table names it as its parent group.
		BridgePropertiesGroup propertyGroup = new BridgePropertiesGroup(
				"SearchConfigGroup", model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_Search, "Search"));
		model.addPropertiesGroup(propertyGroup);

		ITypedPropertyData<Object> searchText = model.getPropertyDataFactory().createObjectData(AssemblyLayoutPropertyId.ID_SEARCH_TEXT);
		searchText.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
		searchText.setEnterKeyActionId("PerformSearchAction");
		// The search value is a pair: the first value is the typed text, starting empty, and the
		// second is the separator that performLayoutSearch hands to String.split.
		PairStringTO stringPair = new PairStringTO();
		stringPair.setFirstValue("");
		stringPair.setSecondValue(",");
		searchText.setSubmitChangeEventOnFocusLost(true);
		searchText.setValue(stringPair);
		searchText.addPropertyChangeListener(this);
		searchText.setDefaultName(model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_SearchText, "Search text"));
		model.addToGroup("SearchConfigGroup", searchText);

		// Action to perform the contents search
		propertyGroup.addAction(model.getPropertyDataFactory().createAction("PerformSearchAction", "search_16.png", model
				.getDataProvider().getResourceText(AssemblyBridgeResId.GroupAction_Search, "Start search")));

		// The hierarchy table is built only when this feature is visible; performImageSearch
		// checks the same flag to pick the parent group of the asset results.
		if (LagoFeature.ASSET_HIERARCHY_IN_ASSEMBLY_BRIDGE.isVisible()) {
			performMediaHierarchyRefresh();
		}

		// The logos group and its filter field have to be registered before loadLogos, because
		// performLogoRefresh reads the value of the ID_QS_LOGOS property.
		model.addPropertiesGroup(new BridgePropertiesGroup(GROUPID_RESULT_LGO, model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_LogosResult, "SearchResultLgo")),
				null, null);
		final ITypedPropertyData<String> qsData = model.getPropertyDataFactory().createTextData(AssemblyLayoutPropertyId.ID_QS_LOGOS);
		qsData.addPropertyChangeListener(this);
		qsData.setPrompt(model.getDataProvider().getResourceText(AssemblyBridgeResId.Prompt_LogosText, "Logos filter"));
		model.addToGroup(GROUPID_RESULT_LGO, qsData);
		loadLogos();

		// The component refresh also installs the delete action, which needs the components group
		// that refreshTable creates.
		performComponentsRefresh();
		performComponentTemplatesRefresh();
		performImageAssignmentsRefresh();
		
		
	}

	private void performImageAssignmentsRefresh() {
		refreshTable(GROUPID_IMAGE_ASSIGNMENTS,
				null, // No need to reference another property group
				AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult, AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS, model.getDataProvider().getImageAssignments(model.getCurrentElementKeys()),
				AssemblyBridgeResId.Text_NoImageAssignmentsFound, false, true, true, false, true, true, false);

	}

	/**
	 * Shows the preview of the selected component template, or removes it when the key does not
	 * decode. The preview is added to the group only when no property with its id is registered
	 * yet, so reselecting does not add it a second time. Templates pass an empty detail map and
	 * always mark the preview as valid.
	 */
	private void performComponentTemplateSelection(String encodedKey) {
		KypKeyObj kypKey = AssemblyInteractionModelTools.decodeComponentTemplateKey(encodedKey);
		if (kypKey != null) {
			// a template has been selected
			Map<String, String> properties = new HashMap<String, String>();
			String pngUrl = model.getDataProvider().getPreviewUrl(kypKey);

			IPreviewPropertyData previewData = contentToPreview(model.getDataProvider().getResourceText(
					AssemblyBridgeResId.Title_Preview, DEFAULT_PREVIEW_TEXT),
					pngUrl, properties,
					AssemblyLayoutPropertyId.ID_PREVIEW_COMPONENT_TEMPLATES,
					TypedKey.createKey(kypKey), true);
			if (null == model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_COMPONENT_TEMPLATES))	{
				model.addToGroup(GROUPID_RESULT_KYP, previewData);
			}
		} else if (null != model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_COMPONENT_TEMPLATES)) {
			model.removeFromGroup(GROUPID_RESULT_KYP, model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_COMPONENT_TEMPLATES));
		}

	}

	private void performMediaHierarchySelection(String encodedKey) {
		// When the key does not decode, folder key (0, 0) is used so the asset table is still
		// refreshed.
		HirKeyObj folderKey = AssemblyInteractionModelTools.decodeHierarchyKey(encodedKey);
		if (folderKey == null) {
			folderKey = new HirKeyObj(0, 0);
		}
		// refresh search results with specified folder contents
		refreshTable(GROUPID_RESULT_BLD,
				GROUPID_MEDIA_HIERARCHY,
				AssemblyBridgeResId.GroupTitle_AssetResults, AssemblyLayoutPropertyId.ID_RESULT_ASSETS, model.getDataProvider().getImagesOfMediaHierarchyFolder(folderKey),
				AssemblyBridgeResId.Text_NoImagesFound, false, true, true, true);
		// clear the preview
		performImageSelection(null, true);
	}

	/**
	 * Same pattern as the template preview: logos have no detail map and are always shown as
	 * valid, and a key that does not decode removes any logo preview.
	 */
	private void performLogoSelection(String encodedKey) {
		// a logo has been selected
		LvaKeyObj lvaKey = AssemblyInteractionModelTools.decodeLogoVariantKey(encodedKey);
		if (lvaKey != null) {
			Map<String, String> properties = new HashMap<String, String>();
			String pngUrl = model.getDataProvider().getPreviewUrl(lvaKey);

			IPreviewPropertyData previewData = contentToPreview(model.getDataProvider().getResourceText(
					AssemblyBridgeResId.Title_Preview, DEFAULT_PREVIEW_TEXT),
					pngUrl, properties, AssemblyLayoutPropertyId.ID_PREVIEW_LOGO,
					TypedKey.createKey(lvaKey), true);
			if (null == model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_LOGO)) {
				model.addToGroup(GROUPID_RESULT_LGO, previewData);
			}
		} else {
			if (null != model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_LOGO)) {
				model.removeFromGroup(GROUPID_RESULT_LGO, model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_LOGO));
			}
		}
	}

	/**
	 * Unlike logos and templates, an asset preview carries the provider's detail map for the asset
	 * and the valid flag chosen by the caller, which propertyChanged reads from the selected table
	 * row.
	 */
	private void performImageSelection(String encodedKey, boolean valid) {
		// an image has been selected
		BldKeyObj bldKey = AssemblyInteractionModelTools.decodeAssetKey(encodedKey);
		if (bldKey != null) {
			Map<String, String> properties = model.getDataProvider().getDetails(bldKey);
			String pngUrl = model.getDataProvider().getPreviewUrl(bldKey);

			IPreviewPropertyData previewData = contentToPreview(model.getDataProvider().getResourceText(
					AssemblyBridgeResId.Title_Preview, DEFAULT_PREVIEW_TEXT),
					pngUrl, properties,
					AssemblyLayoutPropertyId.ID_PREVIEW_ASSET,
					TypedKey.createKey(bldKey), valid);
			if (null == model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET)) {
				model.addToGroup(GROUPID_RESULT_BLD, previewData);
			}
		} else {
			if (null != model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET)) {
				model.removeFromGroup(GROUPID_RESULT_BLD, model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET));
			}
		}

	}

	private void performMediaHierarchyRefresh() {
		// the Media Hierarchy group is displayed in the search config property group
		refreshTable(GROUPID_MEDIA_HIERARCHY,
				"SearchConfigGroup",
				MediaHierarchyResId.MediaHierarchy_mediaHierarchy,
				AssemblyLayoutPropertyId.ID_MEDIA_HIERARCHY,
				model.getDataProvider().getMediaHierarchy(),
				AssemblyBridgeResId.EmtyAssetHierarchy, true, false, true, false, true);
	}

	private void performImageSearch(List<String> searchWords) {
		// With the asset hierarchy visible the result table is attached under the hierarchy group,
		// otherwise under the search group; the search is scoped to the current document.
		String parentGroupID = LagoFeature.ASSET_HIERARCHY_IN_ASSEMBLY_BRIDGE.isVisible() ? GROUPID_MEDIA_HIERARCHY
				: "SearchConfigGroup";
		refreshTable(GROUPID_RESULT_BLD,
				parentGroupID,
				AssemblyBridgeResId.GroupTitle_AssetResults,
				AssemblyLayoutPropertyId.ID_RESULT_ASSETS,
				model.getDataProvider().searchImages(
						searchWords, model.getCurrentDocumentKey()),
				AssemblyBridgeResId.Text_NoImagesFound, false, true, true, true);
	}

	/**
	 * Rebuilds the components table for the current elements and then resets its selection to an
	 * empty list, so every refresh starts with nothing selected.
	 */
	private void performComponentsRefresh() {
		refreshTable(GROUPID_RESULT_KOM,
				null,
				AssemblyBridgeResId.GroupTitle_ComponentsResult,
				AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS,
				model.getDataProvider().getComponents(model.getCurrentElementKeys()),
				AssemblyBridgeResId.Text_NoComponentsFound, false, true, false, true, true, true, false);
		IPropertyData<List<String>> componentSelect = model.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS);
		componentSelect.setValue(new ArrayList<String>());

		initDeleteComponentsAction();

		// At event time the listener reads the property and the group from the model again,
		// decodes the selected row keys, enables delete only when at least one key decodes, and
		// passes the decoded keys to the component listeners.
		componentSelect
				.addPropertyChangeListener(event -> {
					IPropertyData<List<String>> currentComponentSelect = model
							.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS);

					BridgePropertiesGroup componentsGroup = (BridgePropertiesGroup) model
							.getGroup(GROUPID_RESULT_KOM);
					List<KomKeyObj> komKeys = convertStrToKom(currentComponentSelect.getValue());
					IPropertiesGroupAction deleteComponentsAction = componentsGroup
							.getActionByID(ACTION_DELETE_COMPONENTS);
					if (deleteComponentsAction != null) {
						deleteComponentsAction.setEnabled(!komKeys.isEmpty());
					}
					notifyComponentListeners(komKeys);
				});
	}

	/**
	 * Creates the delete action only when the components group has none yet. Its first enabled
	 * state follows the current selection: a null or empty list leaves it disabled.
	 */
	protected void initDeleteComponentsAction() {
		IPropertyData<List<String>> componentSelect = model.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS);

		BridgePropertiesGroup componentsGroup = (BridgePropertiesGroup) model.getGroup(GROUPID_RESULT_KOM);
		IPropertiesGroupAction deleteComponentsAction = componentsGroup.getActionByID(ACTION_DELETE_COMPONENTS);
		if (deleteComponentsAction == null) {
			deleteComponentsAction = model.getPropertyDataFactory().createAction(
					ACTION_DELETE_COMPONENTS,
					"DeleteRow", model.getDataProvider().getResourceText(AssemblyBridgeResId.Tooltip_Delete,
							"Delete"));
			List<String> selectedComponents = componentSelect.getValue();
			deleteComponentsAction.setEnabled(selectedComponents != null && !selectedComponents.isEmpty());

			// Deletes the decoded selected components, rebuilds the table and then clears the
			// selection, so the action does not keep pointing at removed rows.
			deleteComponentsAction.addListener(event -> {
				List<KomKeyObj> komKeys = convertStrToKom(componentSelect.getValue());
				model.getDataProvider().deleteComponents(komKeys);
				performComponentsRefresh();
				componentSelect.setValue(new ArrayList<String>());
			});
			componentsGroup.addAction(deleteComponentsAction);
		}
	}

	/**
	 * The templates depend on both the current document and its document template.
	 */
	private void performComponentTemplatesRefresh() {
		TableHierarchyContainer tableHierarchyContainer = model.getDataProvider().getComponentTemplates(model.getCurrentDocumentKey(),
				model.getCurrentDocumentTemplate());
		refreshTable(GROUPID_RESULT_KYP,
				null,
				AssemblyBridgeResId.GroupTitle_ComponentTemplatesResult,
				AssemblyLayoutPropertyId.ID_RESULT_COMPONENT_TEMPLATES,
				tableHierarchyContainer,
				AssemblyBridgeResId.Text_NoComponentTemplatesFound, true, false, true, true);

	}

	// loads the logos of the current document and refreshes the logo table
	private void loadLogos() {
		// When no document is current, 0 is passed as the document id.
		originalLogosContainer = model.getDataProvider().getLogos(model.getCurrentDocumentKey() == null ?
				0 : model.getCurrentDocumentKey().getDokkavkeyi());
		performLogoRefresh();
	}

	private void performLogoRefresh() {
		// loadLogos ends by calling this method again, so a successful load finishes the refresh
		// there and execution then continues here with the cache filled.
		if (originalLogosContainer == null) {
			loadLogos();
		}
		IPropertyData<String> propertyData = model.getPropertyData(AssemblyLayoutPropertyId.ID_QS_LOGOS);
		TableHierarchyContainer filteredContainer = LogosFilter.filterElementsByTitle(originalLogosContainer, propertyData.getValue());
		// The previous logo table is detached from this dispatcher before its value is cleared, so
		// clearing the selection does not reach propertyChanged.
		IPropertyData<?> currentTableData = model.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_LOGOS);
		if (currentTableData != null) {
			currentTableData.removePropertyChangeListener(this);
			currentTableData.setValue(null);
		}
		refreshTable(
				GROUPID_RESULT_LGO,
				null,
				AssemblyBridgeResId.GroupTitle_LogosResult, AssemblyLayoutPropertyId.ID_RESULT_LOGOS, filteredContainer,
				AssemblyBridgeResId.Text_NoLogosFound, true,
				false, true, true);
	}

	/**
	 * Builds the word list from the search pair and runs an image search. If the search property
	 * is missing, the search still runs with an empty word list.
	 */
	private void performLayoutSearch() {
		List<String> searchWords = new ArrayList<>();
		IPropertyData<?> propertyData = model.getPropertyData(AssemblyLayoutPropertyId.ID_SEARCH_TEXT);
		if (null != propertyData) {
			PairStringTO pairString = (PairStringTO) propertyData.getValue();

			// split treats the separator as a regular expression. With text "red car , blue" and
			// separator "," the trimmed words are "red car" and "blue"; empty text yields one
			// empty word.
			String[] splits = pairString.getFirstValue().split(pairString.getSecondValue());
			for (String string : splits) {
				searchWords.add(string.trim());
			}
		}
		performImageSearch(searchWords);

	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// check if the current selection is affected
		IPropertyData<?> propertyData = model.getPropertyData(event.getSourceId());

		// Events whose property is missing, whose value is null, or whose id is not a layout id
		// are ignored.
		if ((event.getSourceId() instanceof AssemblyLayoutPropertyId)
				&& (null != propertyData) && (null != propertyData.getValue())) {
			AssemblyLayoutPropertyId assemblyLayoutPropertyId = (AssemblyLayoutPropertyId) event.getSourceId();
			switch (assemblyLayoutPropertyId) {
			case ID_RESULT_ASSETS:
				// get the selected image from search result
				String rowKey = getFirstSelectedRowKey((ITablePropertyData) propertyData);
				// The valid flag of the preview comes from the same row as the key.
				performImageSelection(rowKey, model.getDataProvider().getValidFlagFromTableRow((getRow((ITablePropertyData) propertyData, rowKey)) ));
				break;
			case ID_RESULT_LOGOS:
				// get the selected Logo from search result
				performLogoSelection(getFirstSelectedRowKey((ITablePropertyData) propertyData));
				break;
			case ID_RESULT_COMPONENT_TEMPLATES:
				// get the selected component-template from search result
				String selectedComponentTemplate = getFirstSelectedRowKey((ITablePropertyData) propertyData);
				performComponentTemplateSelection(selectedComponentTemplate);

				break;
			case ID_MEDIA_HIERARCHY:
				performMediaHierarchySelection(getFirstSelectedRowKey((ITablePropertyData) propertyData));
				break;
			case ID_QS_LOGOS:
				// Any logo preview is dropped before the filter is applied again to the cached
				// logos.
				model.removeFromGroup(GROUPID_RESULT_LGO, AssemblyLayoutPropertyId.ID_PREVIEW_LOGO.getPropertyId());
				performLogoRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keys that do not decode are skipped, and duplicates are kept; an empty selection gives an
	 * empty list.
	 */
	private List<KomKeyObj> convertStrToKom(List<String> selectedComponents) {
		List<KomKeyObj> komKeys = new ArrayList<KomKeyObj>();
		for (String rowKey : selectedComponents) {
			KomKeyObj komKey = AssemblyInteractionModelTools.decodeComponentKey(rowKey);
			if (komKey != null) {
				komKeys.add(komKey);
			}
		}
		return komKeys;
	}

	/**
	 * Enables the replace action only when exactly one of the two asset tables has exactly one
	 * selected row, and exactly one picture component is selected on the whiteboard. For example,
	 * one searched and one assigned row give false, while one searched and no assigned row give
	 * true. Nothing happens unless the interaction model is a whiteboard prelayout model.
	 */
	public void refreshReplaceAssetButtonState() {
		IPEView interactionModel = getInteractionModel();
		if (interactionModel instanceof IWhiteboardPrelayoutInteractionModel) {
			IWhiteboardPrelayoutInteractionModel whiteboardPrelayoutInteractionModel = (IWhiteboardPrelayoutInteractionModel) interactionModel;

			ITablePropertyData<?> assetTable = (ITablePropertyData<?>) model.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_ASSETS);
			boolean isOneSearchedAssetSelected = (assetTable != null) && (assetTable.getValue() != null) && (assetTable.getValue().size() == 1);
			ITablePropertyData<?> assetAssignmentTable = (ITablePropertyData<?>) model
					.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS);
			boolean isOneAssignedAssetSelected = (assetAssignmentTable != null) && (assetAssignmentTable.getValue() != null)
					&& (assetAssignmentTable.getValue().size() == 1);
			boolean enabled = isOneSearchedAssetSelected ^ isOneAssignedAssetSelected;
			// we can only replace when we have a selection of just one picture component
			if (enabled) {
				enabled = whiteboardPrelayoutInteractionModel.getSelectionContext()
						.getSelectedComponentsOfType(ComponentTypeEnum.TYPE_PICT).size() == 1;
			}
			whiteboardPrelayoutInteractionModel.manageAction(
					"TOOLBAR_GROUP",
					LayoutInteractionModelBuilder.ACTION_REPLACE_ASSET_IN_COMPONENT, enabled);
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent modelChangeEvent) {
		ModelChangeEvent.ModelChangeType modelChangeType = modelChangeEvent.getType();
		// Only property changes of the two asset tables are relevant; the ids are compared by
		// reference, as they are enum constants.
		if (modelChangeType == ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED) {
			PEPropertyChangeEvent propertyChangeEvent = modelChangeEvent.getPropertyChangeEvent();
			IPropertyId propertyId = propertyChangeEvent.getSource().getId();
			// affects the enablement of the replace button
			if (propertyId == AssemblyLayoutPropertyId.ID_RESULT_ASSETS
					|| propertyId == AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS) {
				refreshReplaceAssetButtonState();
			}
		}
	}
}
