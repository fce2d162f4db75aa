package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.models.ChangeHistoryGroupModel;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the bridge property groups for editing element and article data. It keeps their
 * visibility and editability in step with the script-parameter mode and the viewer lock.
 */
public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent> {

    // Table containing the articles that are assigned to the current element(s).
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;

    // Toggle action to filter the assigned articles.
    private IPropertiesGroupAction filterArticlesAction;

    //Group Calculator
    private IListPropertyData<Script> calculatorScriptEditor;

    // history table model
    private ChangeHistoryGroupModel changeHistoryGroupModel;

    /**
     * Declaration order matters: the option list shows these values in reverse.
     */
    public enum CalculatorContext {ARTICLE, ELEMENTWITHARTICLES, ELEMENT}

    public enum DirtySection {CALCULATOR, REFERENCED, ARTICLEDETAILS, ARTICLEPROPS, ELEMENTS, PRICE}

    /**
     * Holds the fields a script cascade reads and writes, as returned by getScriptParameters.
     */
    private static class ScriptParameterDatas {
        List<IPropertyData> readFields;
        List<IPropertyData> writtenFields;
    }

    // states for saving current editability and visibility state of property fields in groups
    protected final Map<IPropertyId, Boolean> lastEditabilityState = new HashMap<>();
    protected final Map<IPropertyId, Boolean> lastVisibilityState = new HashMap<>();

    private boolean isCalculatorFeatureEnabled;

    //Calculator model
    protected IPopupPropertyData<CalculatorContext> calculatorContexts;
    protected IPropertiesGroupAction showScriptParameterButton;

    //Bridge groups
    protected BridgePropertiesGroup bridgeGroupElementDetails;
    protected BridgePropertiesGroup bridgeGroupArticleDetails;
    protected BridgePropertiesGroup bridgeGroupArticleProperties;
    protected BridgePropertiesGroup bridgeGroupPriceDetails;
    protected BridgePropertiesGroup bridgeGroupImageAssignments;

    /**
     * Recomputed on every rasterfield change from the document variant.
     */
    protected boolean isReadOnly;

    @Override
    public void init() {
        if (isCalculatorFeatureEnabled()) {
            initializeCalculatorBridgeGroup();
        }

        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

        String elementDetailsGroupName = dataProvider.getResourceText(
                AssemblyBridgeResId.GroupTitle_ElementDetails, "Element details");

        String articleDetailsGroupName = dataProvider.getResourceText(
                AssemblyBridgeResId.GroupTitle_ArticleDetails, "Article details");

        bridgeGroupElementDetails = new BridgePropertiesGroup("ELEMENT_DETAILS_GROUP", elementDetailsGroupName);
        bridgeGroupArticleDetails = new BridgePropertiesGroup("ARTICLE_DETAILS_GROUP", articleDetailsGroupName);

        String filterFieldName = dataProvider.getArticleFilterFieldName();
        // The filter toggle exists only when the provider gives a non-empty filter field name;
        // otherwise filterArticlesAction stays null.
        if ((filterFieldName != null) && !filterFieldName.isEmpty()) {
            filterArticlesAction = propertyDataFactory.createToggleAction(
                    "filterArticles", "up_arrow",
                    "filter articles");

            bridgeGroupArticleDetails.addAction(filterArticlesAction);
            // This dispatcher receives the toggle events as IPEActionListener.
            filterArticlesAction.addListener(this);
        }

        model.addPropertiesGroup(bridgeGroupElementDetails);
        model.addPropertiesGroup(bridgeGroupArticleDetails);

        // add side buttons to the article details group
        PropertiesGroup artDetailsGroup = model.getGroup("ARTICLE_DETAILS_GROUP");
        String artDetailsGroupToolTip = dataProvider.getResourceText(TasksResId.CreatePropertiesOp_title, "Add article properties");
        IPropertiesGroupAction artDetailsGroupAction = propertyDataFactory.createAction("ACTION_CREATE_AFL", "create_article_property", artDetailsGroupToolTip);
        artDetailsGroup.addAction(artDetailsGroupAction);

        String articlePropertiesName = dataProvider.getResourceText(
                AssemblyBridgeResId.GroupTitle_ArticleProperties, "Article properties");

        String pricesName = dataProvider.getResourceText(
                AssemblyBridgeResId.GroupTitle_PriceDetails, "Prices");

        String imageAssignmentsName = dataProvider.getResourceText(
                AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult, "Image assignments");

        bridgeGroupArticleProperties = new BridgePropertiesGroup(
                "ARTICLE_PROPERTIES_GROUP", articlePropertiesName);

        bridgeGroupPriceDetails = new BridgePropertiesGroup(
                "PRICE_DETAILS_GROUP", pricesName);
        bridgeGroupImageAssignments = new BridgePropertiesGroup("ImageAssignments", imageAssignmentsName);

        model.addPropertiesGroup(bridgeGroupArticleProperties);
        model.addPropertiesGroup(bridgeGroupPriceDetails);
        model.addPropertiesGroup(bridgeGroupImageAssignments);

        // Setting up History Table Model and Group
        changeHistoryGroupModel = new ChangeHistoryGroupModel(model);

        // Adding ChangeHistory Group
        addBridgeGroupModel(changeHistoryGroupModel);
    }

    @Override
    protected void documentContextChangedImpl(DokKeyObj currentDocumentKey) {
        // History is cleared whenever the document changes.
        clearHistoryTable();
    }

    @Override
    protected void pageContextChangedImpl(DpgKeyObj currentPageKey) {
        // History is cleared whenever the page changes.
        clearHistoryTable();
    }

    /**
     * Get all bridge {@link PropertiesGroup}s of property editor
     *
     * @return the list bridge {@link PropertiesGroup}s of property editor
     */
    protected List<PropertiesGroup> getAllBridgeGroups() {
        List<PropertiesGroup> bridgeGroups = new ArrayList<>();
        // These ids must match the ones used when the groups are created in init().
        if (isCalculatorFeatureEnabled()) {
            bridgeGroups.add(model.getGroup("GROUPID_CALCULATOR"));
        }
        bridgeGroups.add(model.getGroup("ELEMENT_DETAILS_GROUP"));
        bridgeGroups.add(model.getGroup("ARTICLE_DETAILS_GROUP"));
        bridgeGroups.add(model.getGroup("ARTICLE_PROPERTIES_GROUP"));
        bridgeGroups.add(model.getGroup("PRICE_DETAILS_GROUP"));
        bridgeGroups.add(model.getGroup("ImageAssignments"));
        return bridgeGroups;
    }

    protected List<IPropertyId> getPropertyIdsForScriptParametersMode(boolean isScriptEditorSelection) {
        List<IPropertyId> result = new ArrayList<>();
        var properties = isScriptEditorSelection ? getCurrentSelectedScriptPropertyIds()
                : getCurrentScriptFieldPropertyIds();
        result.addAll(properties);
        //add special groups
        var groupPropertyIds = model.getProperties("ARTICLE_DETAILS_GROUP");
        if (groupPropertyIds != null && !groupPropertyIds.isEmpty()) {
            // Takes the first four property ids of the article details group, so that group must
            // hold at least four fields whenever it is non-empty; with one to three entries get()
            // throws IndexOutOfBoundsException.
            IntStream.rangeClosed(0, 3)
                    .mapToObj(groupPropertyIds::get)
                    .forEach(result::add);
        }
        // The first price field is added only while at least one script is assigned. getValue()
        // must not return null here.
        if (calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()) {
            groupPropertyIds = model.getProperties("PRICE_DETAILS_GROUP");
            if (groupPropertyIds != null && !groupPropertyIds.isEmpty()) {
                result.add(groupPropertyIds.get(0));
            }
        }
        return result;
    }

    protected boolean isShowAssignedScriptParametersMode() {
        // False when the calculator feature has not created the toggle.
        return showScriptParameterButton != null && showScriptParameterButton.isSelected();
    }

    /**
     * Change visibility of elements in bridge groups. In the mode showing assigned script parameters only the
     * script parameters are visible, otherwise the last stored visibility state is restored.
     *
     * @param isScriptEditorSelection define if the selected scripts of the script editor are used instead of all assigned scripts
     */
    protected void changeBridgeGroupsVisibility(boolean isScriptEditorSelection) {
        boolean showAssignedScriptParametersMode = isShowAssignedScriptParametersMode();
        List<IPropertyId> visiblePropertyIdsInScriptParametersMode = getPropertyIdsForScriptParametersMode(
                isScriptEditorSelection);
        // The calculator group is deliberately absent, so its fields keep their visibility in
        // script-parameter mode.
        String[] affectedBridgeGroupIds = new String[]{"ELEMENT_DETAILS_GROUP",
                "ARTICLE_DETAILS_GROUP", "ARTICLE_PROPERTIES_GROUP",
                "PRICE_DETAILS_GROUP", "ImageAssignments"};
        for (String bridgeGroupId : affectedBridgeGroupIds) {
            for (IPropertyData<?> propertyData : model.getGroup(bridgeGroupId).getProperties()) {
                if (showAssignedScriptParametersMode) {
                    propertyData.setVisible(visiblePropertyIdsInScriptParametersMode.contains(propertyData.getId()));
                } else {
                    // Fields without a stored state keep their current visibility.
                    if (lastVisibilityState.containsKey(propertyData.getId())) {
                        propertyData.setVisible(lastVisibilityState.get(propertyData.getId()));
                    }
                }
            }

        }
    }

    private List<IPropertyId> getCurrentSelectedScriptPropertyIds() {
        List<IPropertyData> currentScriptFieldPropertyDatas = new ArrayList<>();

        if (calculatorScriptEditor != null) {
            List<Script> currentSelectedScripts = calculatorScriptEditor.getSelectedItems();
            // An empty selection falls back to all assigned scripts.
            if (currentSelectedScripts.isEmpty()) {
                currentSelectedScripts = calculatorScriptEditor.getValue();
            }
            ScriptCascade scriptCascade = ScriptCascade.of(currentSelectedScripts);

            ScriptParameterDatas scriptParameterDatas = getScriptParameters(scriptCascade);
            currentScriptFieldPropertyDatas.addAll(scriptParameterDatas.readFields);
            // Read fields come before written fields; a field both read and written appears twice.
            currentScriptFieldPropertyDatas.addAll(scriptParameterDatas.writtenFields);
        }

        return currentScriptFieldPropertyDatas.stream()
                .map(IPropertyData::getId)
                .toList();
    }

    /**
     * Change editability of all properties in each of the groups.
     */
    protected void changeBridgeGroupsEditability() {
        for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
            for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
                // Dispatches on the object id rather than the property id, so the cases apply in
                // every group that holds such a field.
                switch (propertyData.getObjectId()) {
                    case "ID_ARTICLE_TABLE":
                    case "ID_ELEMENTS_OF_RASTERFIELD_TABLE":
                    case "ID_IMAGE_ASSIGNMENTS_MODE":
                    case "ID_RESULT_IMAGE_ASSIGNMENTS":
                        // never allow editing of these ones
                        break;
                    case "ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR":
                        // this one must always stay editable, as long as viewer is not locked

                        IListPropertyData<Script> scriptEditor = (IListPropertyData<Script>) propertyData;
                        // The script editor is toggled through enabled rather than read-only, and
                        // follows only the viewer lock.
                        scriptEditor.setEnabled(!isReadOnly);
                        break;
                    default:
                        if (!isReadOnly) {
                            // Restores the stored read-only flag; fields with no stored state
                            // become editable.
                            propertyData.setReadOnly(lastEditabilityState.getOrDefault(propertyData.getId(), false));
                        } else {
                            propertyData.setReadOnly(true);
                        }
                }
            }
        }
    }

    public void setCalculatorContext(CalculatorContext calculatorContext) {
        calculatorContexts.setValue(calculatorContext);
    }

    public CalculatorContext getCalculatorContext() {
        return calculatorContexts.getValue();
    }

    /**
     * Obtain the parameter ids of all assigned scripts and clear the script selection.
     *
     * @return the list of parameter ids of all assigned scripts
     */
    protected List<IPropertyId> getCurrentScriptFieldPropertyIds() {
        List<IPropertyData> currentScriptFieldPropertyDatas = new ArrayList<>();

        if (calculatorScriptEditor != null) {
            ScriptCascade scriptCascade = ScriptCascade.of(calculatorScriptEditor.getValue());
            ScriptParameterDatas scriptParameterDatas = getScriptParameters(scriptCascade);
            currentScriptFieldPropertyDatas.addAll(scriptParameterDatas.readFields);
            currentScriptFieldPropertyDatas.addAll(scriptParameterDatas.writtenFields);
            // Side effect: the script selection is cleared, so any call with
            // isScriptEditorSelection false also drops the user's selection.
            calculatorScriptEditor.setSelectedItems(Collections.emptyList());
        }

        return currentScriptFieldPropertyDatas.stream()
                .map(IPropertyData::getId)
                .toList();
    }

    protected List<IPropertyOption<CalculatorContext>> createCalculatorContextsPropertyOptions(
            Map<CalculatorContext, String> calculatorContexts) {

        List<IPropertyOption<CalculatorContext>> propertyOptions = new ArrayList<>();
        if (calculatorContexts != null) {
            List<CalculatorContext> calculatorContextValues = new ArrayList<>(
                    Arrays.asList(CalculatorContext.values()));

            // appear in reverse order: ELEMENT, ELEMENTWITHARTICLES, ARTICLE
            calculatorContextValues.sort(Collections.reverseOrder());

            for (CalculatorContext eachCalculatorContext : calculatorContextValues) {
                // Contexts missing from the map or mapped to null get no option. A null map yields
                // an empty list.
                if (calculatorContexts.get(eachCalculatorContext) != null) {
                    PropertyOption<CalculatorContext> propertyOption = new PropertyOption<>(
                            calculatorContexts.get(eachCalculatorContext), eachCalculatorContext);
                    propertyOptions.add(propertyOption);
                }
            }
        }
        return propertyOptions;
    }

    /**
     * Gets the articles row keys.
     *
     * @param articleKeys the base article keys
     * @return the row keys of the given articles, otherwise the key of the first table row if there is one.
     */
    protected List<String> getAssignedArticlesRowKeys(List<Integer> articleKeys) {

        // Requires assignedArticlesTableData to be set; unlike the key getters below, there is no
        // null guard here.
        List<StructuredDataTO> rowData = assignedArticlesTableData.getRowData();
        List<String> assignedArticleRowKeys = new ArrayList<>();

        if (articleKeys != null && !articleKeys.isEmpty()) {
            // Keys are not checked against the table rows. Each base key becomes a row key with a
            // ";0" suffix, e.g. 4711 gives "4711;0".
            articleKeys.stream()
                    .map(baseArticleKey -> baseArticleKey + ";0")
                    .forEach(assignedArticleRowKeys::add);
            return assignedArticleRowKeys;
        }

        if (!rowData.isEmpty()) {
            return List.of(rowData.get(0).getRealKey());
        }

        return Collections.emptyList();

    }

    /**
     * Unlike getAssignedArticlesRowKeys, keys are matched against existing rows and unmatched ones
     * are dropped. If none match, the result is empty and the first-row fallback is not used.
     */
    protected List<String> findRowsToSelect(List<ArtKeyObj> articleKeys) {
        List<StructuredDataTO> assignedArticlesTableRows = assignedArticlesTableData.getRowData();

        if (articleKeys != null && !articleKeys.isEmpty()) {
            List<String> articleRowKeysToSelect = new ArrayList<>();
            for (ArtKeyObj artKey : articleKeys) {
                Optional<String> optKey = getArticleRow(artKey);
                if (optKey.isPresent()) {
                    articleRowKeysToSelect.add(optKey.get());
                }
            }
            return articleRowKeysToSelect;
        }

        if (!assignedArticlesTableRows.isEmpty()) {
            return List.of(assignedArticlesTableRows.get(0).getRealKey());
        }

        return Collections.emptyList();
    }

    public Optional<String> getArticleRow(ArtKeyObj artKey) {
        if (artKey != null) {
            List<StructuredDataTO> rows = assignedArticlesTableData.getRowData();
            for (StructuredDataTO row : rows) {
                // Rows whose real key cannot be parsed into an article key are skipped. The first
                // matching row wins.
                Optional<ArtKeyObj> optArtKey = getArticleKey(row.getRealKey());
                if (optArtKey.isPresent()) {
                    if (optArtKey.get().equals(artKey)) {
                        return Optional.of(row.getRealKey());
                    }
                }
            }
        }
        return Optional.empty();
    }

    protected List<ArtKeyObj> getAllArticleKeys(Boolean forceToGetAllVariants) {
        List<ArtKeyObj> selectedArtKeys = new ArrayList<>();
        // A missing table or missing rows give an empty list.
        if (assignedArticlesTableData == null || assignedArticlesTableData.getRowData() == null) {
            return selectedArtKeys;
        }

        // filter only relevant row keys
        List<ArtKeyObj> selectedArticleKeys = assignedArticlesTableData.getRowData()
                .stream()
                .map(StructuredDataTO::getRealKey)
                .filter(articleKey -> !StringUtils.isEmpty(articleKey))
                .map(this::getArticleKey)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();

        for (ArtKeyObj artKey : selectedArticleKeys) {
            List<ArtKeyObj> artKeys = new ArrayList<>();
            boolean getAllVariants = false;
            // Variants are expanded only for keys whose getArtkavkeyi() is 0; other keys pass
            // through unchanged. When expanded, the key itself is replaced by the provider's
            // variant list, so an empty list drops it.
            if (artKey.getArtkavkeyi() == 0) {
                getAllVariants = isTrueOrNull(forceToGetAllVariants);
            }
            if (getAllVariants) {
                IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
                int baseArtKey = artKey.getArtkeyi();
                List<ArtKeyObj> articleVariantKeys = dataProvider.getArticleVariants(baseArtKey);
                artKeys.addAll(articleVariantKeys);
            } else {
                artKeys.add(artKey);
            }

            selectedArtKeys.addAll(artKeys);
        }

        return selectedArtKeys;
    }

    /**
     * Gets the selected article keys.
     *
     * @param forceToGetAllVariants flag that forces to return all article keys (even those for article variants).
     * @return the selected article keys, which can be processed here.
     */
    protected List<ArtKeyObj> getSelectedArticleKeys(Boolean forceToGetAllVariants) {
        List<ArtKeyObj> selectedArtKeys = new ArrayList<>();
        // A missing table or missing selection gives an empty list.
        if (assignedArticlesTableData != null && assignedArticlesTableData.getValue() != null) {

            List<String> selectedArticleKeys = assignedArticlesTableData.getValue();

            for (String selectedArticleKey : selectedArticleKeys) {
                List<ArtKeyObj> artKeys = new ArrayList<>();

                // skip empty article keys
                if (!StringUtils.isEmpty(selectedArticleKey)) {
                    Optional<ArtKeyObj> optArtKey = getArticleKey(selectedArticleKey);

                    if (optArtKey.isPresent()) {
                        ArtKeyObj artKey = optArtKey.get();
                        boolean getAllVariants = false;
                        // Same expansion rule as getAllArticleKeys, but applied to the selected
                        // rows only.
                        if (artKey.getArtkavkeyi() == 0) {
                            getAllVariants = isTrueOrNull(forceToGetAllVariants);
                        }

                        if (getAllVariants) {
                            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
                            int baseArtKey = artKey.getArtkeyi();
                            List<ArtKeyObj> articleVariantKeys = dataProvider.getArticleVariants(baseArtKey);
                            artKeys.addAll(articleVariantKeys);
                        } else {
                            artKeys.add(artKey);
                        }
                    }
                }

                selectedArtKeys.addAll(artKeys);
            }
        }

        return selectedArtKeys;
    }

    /**
     * A null flag counts as true, so callers passing null get the variant expansion.
     */
    private boolean isTrueOrNull(Boolean value) {
        return (value == null || Boolean.TRUE.equals(value));
    }

    @Override
    public void elementContextChangedImpl(List<ProKeyObj> currentElements) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        List<ProKeyObj> elements = new ArrayList<>();
        DokKeyObj currentDokKey = model.getCurrentDocumentKey();
        // Switch-outs come before the current elements; duplicates are not removed.
        elements.addAll(dataProvider.getSwitchOuts(currentElements, currentDokKey));
        elements.addAll(currentElements);

        initElementDetailsTable(elements, true);
        initElementDetailsProperties(elements);
        updateArticleAndPriceChanges();
        // The script editor and script-parameter visibility are refreshed only when elements
        // exist. Passing false clears the script selection.
        if (!elements.isEmpty() && isCalculatorFeatureEnabled()) {
            initCalculatorScriptAssignmentEditor();
            changeBridgeGroupsVisibility(false);
        }

        updateCalculatorContextGroup();
        // clear history on element change if selected element is not a new element.
        if (!isCreateNewElement(currentElements)) {
            clearHistoryTable();
        }
    }

    private boolean isCreateNewElement(List<ProKeyObj> proKeys) {
        if ((proKeys != null) && (!proKeys.isEmpty())) {
            return proKeys.stream().allMatch(proKey -> proKey.getProkeyi() == 0);
        }
        return false;
    }

    private void updateCalculatorContextGroup() {
        // Show the calculator context dropdown only if a calculator context is given
        boolean calculatorContextGiven = isCalculatorContextGiven();
        if (calculatorContexts != null) {
            calculatorContexts.setVisible(calculatorContextGiven);
        }
        if (showScriptParameterButton != null) {
            // The script-parameter toggle is switched off on each element change, so a new element
            // never opens in filtered mode.
            showScriptParameterButton.setSelected(false);
        }
    }

    @Override
    public void articleContextChangedImpl(List<ArtKeyObj> articles) {
        // A null article list leaves the elements table visibility unchanged; an empty list shows
        // it.
        if (articles != null) {
            // show the elements table only if no articles are given
            PropertiesGroup elementsGroup = model.getGroup("ID_ELEMENTS_OF_RASTERFIELD_TABLE");
            if (elementsGroup != null) {
                elementsGroup.setVisible(articles.isEmpty());
            }
        }

        // Dirty sections are reset on every article change, including a null list.
        resetDirtyStateSections();
    }

    @Override
    protected void rasterfieldContextChangedImpl(String currentRasterField) {
        DokKeyObj dokKey = model.getCurrentDocumentKey();
        VariantInfoAccessor via = model.getVariantInfoAccessor();
        // Editability follows the document's variant. This needs a current document key, since
        // dokKey is dereferenced without a check.
        isReadOnly = !via.isEditable(new KavKeyObj(dokKey.getDokkavkeyi()));

        // Clears before the calculator structures are reset so no stale state survives the
        // rasterfield switch.
        this.clear();
        if (this.isCalculatorFeatureEnabled()) {
            resetCalculatorEditorDataStructures();
            resetDirtySection(DirtySection.CALCULATOR);
        }
        // clear history table on rasterfield change
        clearHistoryTable();
    }

    /**
     * Clear history table in history group.
     */
    private void clearHistoryTable() {
        if (changeHistoryGroupModel != null) {
            changeHistoryGroupModel.clearHistoryTable();
        }
    }

    /**
     * Save last editability state for all fields in all groups.
     */
    private void storeCurrentEditabilityState() {
        // Unlike the visibility snapshot, editability is recaptured from scratch on every call.
        lastEditabilityState.clear();

        for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
            for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
                lastEditabilityState.put(propertyData.getId(), propertyData.isReadOnly());
            }
        }
    }

    private void storeCurrentVisibilityState() {
        // Save current visibility state only once
        if (lastVisibilityState.isEmpty()) {
            IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
            // The parent view is configured with (true, false) before the snapshot, so the stored
            // visibility reflects that configuration rather than whatever was showing. The cast
            // requires the parent view to be an IWhiteboardPrelayoutInteractionModel.
            lim.configureAssemblyModels(true, false);
            for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
                for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
                    lastVisibilityState.put(propertyData.getId(), propertyData.isVisible());
                }
            }
        }
    }

}
