package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.price.WhiteboardPriceModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObject;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DataEditDispatcher extends ArticleContextDispatcher
implements IPEActionListener<PropertiesGroupActionEvent> {

	public static final IPropertyId ID_ARTICLES_HEADVARIANT_ONLY;
	public static final IPropertyId ID_ARTICLE_EDIT_IN_ALL_VARIANTS;
	private static final Map<String, IDataSetFieldId> SPECIAL_SCRIPT_PARAMETERS = new HashMap<>();

	public static final IPropertyId ID_IMAGE_ASSIGNMENTS_MODE;
	public static final IPropertyId ID_ARTICLE_TABLE;
	private Integer currentImageAssignmentsMode = MediaAssignmentsModeEnum.BOTH.getValue();
	protected final List<ProKeyObj> currentSelectedElementKeys;
	public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY;
	private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

	private IListPropertyData<Script> calculatorScriptEditor;

	protected IPopupPropertyData<CalculatorContext> calculatorContexts;

	private IPopupPropertyData<Integer> articleLinksCategoryPopup;

	private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
	private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
	protected IPropertiesGroupAction showScriptParameterButton;

	private ITablePropertyData<StructuredDataTO> elementsTableData;
	private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
	private ITablePropertyData<StructuredDataTO> priceTablePropertyData;
	protected final List<ArtKeyObj> currentArticleKeys;
	private List<ProKeyObj> currentElementVariantKeys;
	private List<StructuredDataTO> articleDataCompleteList;
	private EditElementModel editElementModel;
	private WhiteboardPriceModel editPriceModel;
	private WhiteboardArticleModel articleModel;
	
	protected final Map<IPropertyId, Boolean> lastEditabilityState = new HashMap<>();

	protected boolean isReadOnly;
	
	/**
	 * List of the possible dirty states of the changed data.
	 */
	public enum DirtySection{
		CALCULATOR, //The calculator scripts were changed
		REFERENCED,
		ARTICLEDETAILS,
		ARTICLEPROPS,
		ELEMENTS,
		PRICE
	}

	/**
	 * Decodes each selected row key and returns the result of applyArticleChanges. A group row
	 * expands to every current article key with the same artkeyi. The set drops duplicates, so the
	 * list passed on has no defined order. A null or empty selection passes an empty list.
	 */
	public boolean applyArticleSelectionChanged(List<String> currSelectedArticleRowKeys) {
		Set<ArtKeyObj> affectedArticleKeys = new HashSet<ArtKeyObj>();
		
		if (currSelectedArticleRowKeys != null && !currSelectedArticleRowKeys.isEmpty()) {
			for (String currSelectedArticleRowKey : currSelectedArticleRowKeys) {
				Optional<ArtKeyObj> optArtKey = getArticleKey(currSelectedArticleRowKey);
				
				if (optArtKey.isPresent()) {
					ArtKeyObj currSelectedArticleKey = optArtKey.get();
					
					if (isArticleGroup(currSelectedArticleKey)) {
						int baseArticleKey = currSelectedArticleKey.getArtkeyi();
						
						List<ArtKeyObj> articleKeys = model
								.getCurrentArticleKeys()
								.stream()
								.filter(artKey -> artKey.getArtkeyi() == baseArticleKey)
								.toList();
						
						affectedArticleKeys.addAll(articleKeys);
					} else {
						affectedArticleKeys.add(currSelectedArticleKey);
					}
				}
			}
		}
		
		return applyArticleChanges(affectedArticleKeys.stream().collect(Collectors.toList()));
	}
	
	/**
	 * A kav key of 0 marks a group row rather than a single variant. A null key is never a group.
	 */
	protected boolean isArticleGroup(ArtKeyObj artKey) {
		if (artKey != null) {
			return artKey.getArtkavkeyi() == 0;
		}
		
		return false;
	}
	
	/**
	 * Runs only when the article table has rows and a calculator context popup exists. If nothing
	 * is selected, the first row is selected so that later steps always have a non-empty
	 * selection.
	 */
	public void handleArticleTableSelection() {
		if (assignedArticlesTableData != null
				&& calculatorContexts != null && !assignedArticlesTableData.getRowData().isEmpty()) {
			
			if (assignedArticlesTableData.getValue() == null || assignedArticlesTableData.getValue().isEmpty()) {
				StructuredDataTO firstRow = assignedArticlesTableData.getRowData().get(0);
				
				assignedArticlesTableData.setValue(List.of(firstRow.getRealKey()));
			}
			
			if (articlesHeadVariantOnlyCheckbox != null && articlesHeadVariantOnlyCheckbox.getValue()) {
				List<ArtKeyObj> currentSelectedArticleKeys =  getSelectedArticleKeys(null);
				List<String> articlesToSelect = findRowsToSelect(currentSelectedArticleKeys);
				
				// The selection is replaced only when the computed rows differ and are not empty,
				// so an empty result keeps the current selection.
				if (!articlesToSelect.isEmpty() && !assignedArticlesTableData.getValue().equals(articlesToSelect)) {
					assignedArticlesTableData.setValue(articlesToSelect);
				}
			}
		}
	}
	
	@Override
	public void editabilityButtonClicked() {
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		// The parent view must be an IWhiteboardPrelayoutInteractionModel, or this cast throws
		// ClassCastException.
		IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
		LayoutModel layoutModel = lim.getLayoutModel();
		KavKeyObj[] selectedDocuments = lim.getSelectionDocumentContextKeys().stream().map(dokKeyObj -> new KavKeyObj(dokKeyObj.getDokkavkeyi())).toArray(KavKeyObj[]::new);
		boolean newReadOnlyState = !via.isEditable(layoutModel, selectedDocuments);

		// The editability state is stored only on the change from editable to read-only. A
		// repeated click while already read-only does not record the locked state again.
		if (!isReadOnly && newReadOnlyState) {
			storeCurrentEditabilityState();
		}
		
		isReadOnly = newReadOnlyState;
		
		changeBridgeGroupsVisibility(false);
		changeBridgeGroupsEditability();
	}

	protected final Map<TypedKey, ScriptAssignment> currentLoadedScriptAssignments;

	@Override
	public boolean allowCommonGroups() {
		return false;
	}

	private static class ScriptParameterDatas{
		/**
		 * The {@link IPropertyData}s that are read by the inspected scripts.
		 */
		List<IPropertyData> readFields;

		/**
		 * The {@link IPropertyData}s that are written by the inspected scripts.
		 */
		List<IPropertyData> writtenFields;
	}

	/**
	 * Inspects the given script cascade and collects the {@link IPropertyData}s of the fields it reads and writes.
	 * @param scriptCascade the script cascade to inspect
	 * @return the read and written {@link IPropertyData}s
	 */
	protected ScriptParameterDatas getScriptParameters(ScriptCascade scriptCascade) {
		ScriptParameterDatas retval = new ScriptParameterDatas();
		ScriptInterpreter interpreter = LagoContext.getScriptInterpreter();
		List<ScriptResult> scriptResult = interpreter.inspect(scriptCascade);

		ListMap<String, String> readFields = new ListMap<>();
		// The read and written field lists of all results are merged per table into one map each.
		for (ScriptResult result : scriptResult) {
			ListMap<String, String> fields = result.getReadFields();
			readFields.addAll(fields);
		}

		ListMap<String, String> writtenFields = new ListMap<>();
		for (ScriptResult result : scriptResult) {
			ListMap<String, String> fields = result.getWrittenFields();
			writtenFields.addAll(fields);
		}

		retval.readFields = getPropertyDatasForFieldNames(readFields);
		retval.writtenFields = getPropertyDatasForFieldNames(writtenFields);
		return retval;
	}

	/**
	 * Takes the given {@link ListMap listMap} and converts the list entries to {@link IPropertyData}s
	 * @param fieldNames A map with table names as keys and field names as values
	 * @return A list of the {@link IPropertyData} objects with the given field names
	 */
	private List<IPropertyData> getPropertyDatasForFieldNames(ListMap<String, String> fieldNames) {
		// Matches a property by its default name against the field names of any table, so the
		// table name plays no part here. Order follows model.getAllProperties().
		List<IPropertyData> retval = new ArrayList<>();
		Set<IPropertyId> allPropertyIds = new LinkedHashSet<>();
		allPropertyIds.addAll(model.getAllProperties());

		for (IPropertyId propertyId : allPropertyIds) {
			IPropertyData<?> propertyData = model.getPropertyData(propertyId);
			String defaultName = propertyData.getDefaultName();
			if (fieldNames.containsValue(defaultName)) {
				retval.add(propertyData);
			}
		}

		// A second pass adds properties for script field names listed in
		// SPECIAL_SCRIPT_PARAMETERS. A property found in both passes is added twice.
		for (String tableName : fieldNames.keySet()) {
			for (String fieldName : fieldNames.get(tableName)) {
				IDataSetFieldId fieldId = SPECIAL_SCRIPT_PARAMETERS.get(fieldName);
				if(fieldId != null) {
					IPropertyData<?> propertyData = model.getPropertyData(fieldId);
					if(propertyData != null) {
						retval.add(propertyData);
					}
				}
			}
		}

		return retval;
	}


	/**
	 * The tables are emptied and the groups cleared before the models are dropped. The last
	 * editability state is also discarded.
	 */
	protected void clear() {
		clearManagedTablePropertyDatas();
		clearAllBridgeGroups();
		clearManagedDataStructures();
		this.editElementModel = null;
		this.articleModel = null;
		this.editPriceModel = null;
		lastEditabilityState.clear();
	}

	protected void clearAllBridgeGroups() {
		List<String> bridgeGroups = new ArrayList<>();
		bridgeGroups.add("ELEMENT_DETAILS_GROUP");
		bridgeGroups.add("ARTICLE_DETAILS_GROUP");
		bridgeGroups.add("ARTICLE_PROPERTIES_GROUP");
		bridgeGroups.add("PRICE_DETAILS_GROUP");
		bridgeGroups.add("ImageAssignments");
		removeCalculatorPropertyData(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR);
		model.getAvailableGroups(bridgeGroups.toArray(String[]::new)).stream()
		.map(FrameworkObject::getObjectId).toList().forEach(model::clearGroup);
	}

	protected void clearManagedTablePropertyDatas() {
		if (this.elementsTableData != null)
			this.elementsTableData.setValue(Collections.emptyList());
		
		if (this.assignedArticlesTableData != null)
			this.assignedArticlesTableData.setValue(Collections.emptyList());
		
		if (this.priceTablePropertyData != null)
			this.priceTablePropertyData.setValue(Collections.emptyList());
	}

	protected void clearManagedDataStructures() {
		// Lists are cleared in place, never replaced, so holders of the same list see the change.
		if (this.articleDataCompleteList != null && !this.articleDataCompleteList.isEmpty()) {
			this.articleDataCompleteList.clear();
		}
		if (this.currentArticleKeys != null && !this.currentArticleKeys.isEmpty()) {
			this.currentArticleKeys.clear();
		}
		if (this.currentElementVariantKeys != null && !this.currentElementVariantKeys.isEmpty()) {
			this.currentElementVariantKeys.clear();
		}
	}

	/**
	 * Resets the data structures that were used by the current Calculator Script Editor and needs to be cleared in case of a new change.
	 */
	protected void resetCalculatorEditorDataStructures() {
		this.currentLoadedScriptAssignments.clear();
		if (this.calculatorScriptEditor != null) {
			this.calculatorScriptEditor.getValue().clear();
			this.calculatorScriptEditor.getSelectedItems().clear();
		}
	}

	/**
	 * Removes the property data for the given list of  {@link AssemblyPricePlanningPropertyId}s 
	 * @param propertyIds
	 */
	protected void removeCalculatorPropertyData(AssemblyPricePlanningPropertyId ... propertyIds) {
		// Only ids present in GROUPID_CALCULATOR are touched. The listener is removed before the
		// property leaves the group. A null array is ignored.
		if (propertyIds != null) {
			for (IPropertyId propertyId : propertyIds) {
				List<IPropertyId> properties = this.model.getProperties("GROUPID_CALCULATOR");
				if(properties.contains(propertyId)) {
					IPropertyData<?> propertyData = this.model.getPropertyData(propertyId);
					propertyData.removePropertyChangeListener(this);
					this.model.removeFromGroup("GROUPID_CALCULATOR", propertyId.getPropertyId());
				}
			}
		}
	}

	/**
	 * A null or empty selection gives an empty Optional and is never decoded.
	 */
	protected Optional<ArtKeyObj> getArticleKey(String articleDetailsSelection) {
		if (!StringUtils.isEmpty(articleDetailsSelection)) {
			ArtKeyObj artKey = AssemblyInteractionModelTools.decodeArticleKey(articleDetailsSelection);
			
			return Optional.of(artKey);
		}
		
		return Optional.empty();
	}

	/*
	 * This method is called if a property in the property editor changes its value
	 */
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Events without a value change or a source are ignored, as are ids without property data.
		if (!event.isValueChanged() || event.getSource() == null)
			return;
		
		IPropertyId propertyId = event.getSourceId();
		IPropertyData<?> propertyData = this.model.getPropertyData(propertyId);
		if(propertyData == null)
			return;
		// A new calculator context drops the calculator dirty state and rebuilds the script editor
		// first. Only then are the article selection and the article and price data refreshed.
		if(AssemblyPricePlanningPropertyId.ID_CALCULATOR_CONTEXT.equals(propertyId)) {
			this.resetDirtySection(DirtySection.CALCULATOR);
			initCalculatorScriptAssignmentEditor();
			handleArticleTableSelection();
			updateArticleAndPriceChanges();
			changeBridgeGroupsVisibility(false);
			return;
		}
		
		if (ID_ARTICLE_TABLE.equals(propertyId)) {
			if(applyArticleSelectionChanged(assignedArticlesTableData.getValue())) {
				// The script editor is rebuilt only when the calculator is not dirty, so unsaved
				// script assignment edits survive a change of article selection.
				if (!isSectionDirty(DirtySection.CALCULATOR))
					initCalculatorScriptAssignmentEditor();
				updateArticleAndPriceChanges();
			}
			
			if (showScriptParameterButton != null) {
				changeBridgeGroupsVisibility(true);
			}
			
			model.configure(configuration, uicModel, false);
			return;
		}

		if(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR.equals(propertyId)) {
			IListPropertyData.EventType eventType = this.calculatorScriptEditor.getEventType();
			if(IListPropertyData.EventType.ASSIGNMENT.equals(eventType)) {
				// If the assignments equal the ones loaded from the database again, the calculator
				// section becomes clean again. Otherwise it is marked dirty once.
				if(hasSameAssignmentScriptSize() && isSameScriptAssignment()) {
					this.resetDirtySection(DirtySection.CALCULATOR);
				}else if(!isSectionDirty(DirtySection.CALCULATOR)){
					this.setSectionDirty(DirtySection.CALCULATOR);
				}
			}
			// Assignment events hide the bridge groups, and any other editor event shows them.
			changeBridgeGroupsVisibility(!IListPropertyData.EventType.ASSIGNMENT.equals(eventType));
			return;
		}

		// The flash article is null when no element is being edited.
		ArtKeyObj flashArticleData = editElementModel != null ? editElementModel.getFlashArticleData() : null;
		
		// The following checks are not exclusive: each compares the property id string, and more
		// than one block may run for one event.
		if (ID_ARTICLE_LINKS_CATEGORY.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			currentArticleLinksCategory = this.articleLinksCategoryPopup.getValue();
			
			if (editElementModel != null) {
				refreshArticleTable(flashArticleData, null);
			}
			
			saveUserSettings();
		}
		
		if (ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			IPropertyData<Integer> propData = model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE);
			currentImageAssignmentsMode = propData.getValue();
			initImageAssignmentsGroup();
		}

		if (ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			if (editElementModel != null) {
				refreshArticleTable(flashArticleData, null);
			}
			
			if(articleEditInAllVariantsCheckbox != null)
			{
				// Boolean.TRUE.equals treats a null checkbox value as false. With head variant
				// only, edit in all variants becomes editable and checked. Without it, the box is
				// locked and unchecked.
				if(Boolean.TRUE.equals(articlesHeadVariantOnlyCheckbox.getValue()))
				{
					this.articleEditInAllVariantsCheckbox.setReadOnly(false);
					this.articleEditInAllVariantsCheckbox.setValue(true);
				} else {
					this.articleEditInAllVariantsCheckbox.setReadOnly(true);
					this.articleEditInAllVariantsCheckbox.setValue(false);
				}
			}

			saveUserSettings();
		}

		if (ID_ARTICLE_EDIT_IN_ALL_VARIANTS.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			saveUserSettings();
		}
		
		// article selection changed
		if (propertyData == this.assignedArticlesTableData
				&& this.assignedArticlesTableData != null && this.assignedArticlesTableData.getValue() != null) {
			List<String> value = this.assignedArticlesTableData.getValue();
			if (value != null && !value.isEmpty()) {
				List<ArtKeyObj> selectedArticles = value.
						stream().
						map(AssemblyInteractionModelTools::decodeArticleKey).
						toList();

				List<ArtKeyObj> variantizedSelection = variantizeSelection(selectedArticles, 1);

				applyArticleChanges(variantizedSelection);
			}
		}
		
		if (propertyData == this.elementsTableData) {
			List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(this.elementsTableData.getValue(), ProKeyObj.class, 1, this.elementsTableData.getRowData());
			// Element details are rebuilt only when the selection really changed. The final list
			// is refilled in place.
			if (!this.currentSelectedElementKeys.equals(selectedElements)) {
				this.currentSelectedElementKeys.clear();
				this.currentSelectedElementKeys.addAll(selectedElements);
				initElementDetailsProperties(selectedElements);
			}
		} else if (propertyData == this.priceTablePropertyData) {
			applyPriceChanges();
		}
	}

	protected void updateArticleAndPriceChanges() {
		// Old price rows are dropped before the article changes are applied and the prices
		// recomputed.
		clearPriceTablePropertyData();
		List<ArtKeyObj> selectedArticleKeys = getSelectedArticleKeys(null);
		applyArticleChanges(selectedArticleKeys);
		applyPriceChanges();
	}

	protected void clearPriceTablePropertyData() {
		if (this.priceTablePropertyData != null) {
			List<StructuredDataTO> priceTableRows = this.priceTablePropertyData.getRowData();
			if (priceTableRows != null && !priceTableRows.isEmpty()) {
				// The row list is cleared in place, not replaced.
				priceTableRows.clear();
			}
		}
	}
	
	protected List<TypedKey> getElementTypedKeys() {
		List<ProKeyObj> currentElementKeys = this.model.getCurrentElementKeys();

		return currentElementKeys.stream()
				.map(TypedKey::createKey)
				.collect(Collectors.toList());
	}
	
	protected List<TypedKey> getArticleTypedKeys() {
		List<ProKeyObj> currentElementKeys = this.model.getCurrentElementKeys();
		
		IAssemblyInteractionModelDataProvider dataProvider = this.model.getDataProvider();
		// Article keys come from the articles of the current elements, not from the article table
		// selection.
		List<ArtData> articleData = dataProvider.getArticlesOfElements(currentElementKeys);
		
		return articleData.stream()
				.map(ArtData::createKeyObj)
				.map(TypedKey::createKey)
				.collect(Collectors.toList());
	}

	/**
	 * Creates the property data of the calculator script assignment editor, filled with the scripts
	 * assigned in the currently selected calculator context.
	 */
	protected IListPropertyData<Script> createCalculatorScriptEditor() {
		IPropertyDataFactory propertyDataFactory = this.model.getPropertyDataFactory();
		IListPropertyData<Script> calculatorScriptEditorPropertyData = propertyDataFactory.createListPropertyData(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR);
		calculatorScriptEditorPropertyData.setDragAllowed(true);
		calculatorScriptEditorPropertyData.setDropAllowed(true);
		calculatorScriptEditorPropertyData.setControlType(ControlType.ASSIGNMENT_SORTABLE);
		calculatorScriptEditorPropertyData.setEnabled(true);

		// The loaded assignments are rebuilt for the selected context and keyed by assignment key.
		// Later assignment events compare the editor against them to decide the dirty state.
		this.currentLoadedScriptAssignments.clear();
		Set<ScriptAssignment> scriptAssignments = getScriptAssignmentsFromDB(this.calculatorContexts.getValue());
		// Scripts shared by several assignments appear once, and their order is not defined.
		Set<Script> scriptList = new HashSet<>();
		scriptAssignments.forEach(scriptAssignment -> {
			scriptList.addAll(scriptAssignment.getCascade().getScripts());
			this.currentLoadedScriptAssignments.put(scriptAssignment.getKey(), scriptAssignment);
		});

		List<Script> assignedScripts = new ArrayList<>();
		scriptList.stream()
				.filter(script -> !assignedScripts.contains(script))
				.forEach(assignedScripts::add);

		List<Script> availableScrpts = getAvailableScripts();
		// Hidden scripts are not offered as options, even when they are assigned.
		List<Script> uniqueAvailableScripts = removeHiddenScripts(availableScrpts);
		List<IPropertyOption<Script>> availableScriptList = createPropertyOptions(uniqueAvailableScripts);

		calculatorScriptEditorPropertyData.setPropertyOptions(availableScriptList);
		calculatorScriptEditorPropertyData.setValue(assignedScripts);
		// All assigned scripts start out selected.
		calculatorScriptEditorPropertyData.setSelectedItems(assignedScripts);
		calculatorScriptEditorPropertyData.addPropertyChangeListener(this);
		return calculatorScriptEditorPropertyData;
	}
}
