package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.frameworks.structureddata.StringTableBuilder;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.interaction.article.EditArticlePropertyId;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.models.ChangeHistoryGroupModel;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.price.WhiteboardPriceModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent> {
    public enum DirtySection {
        CALCULATOR,
        REFERENCED,
        ARTICLEDETAILS,
        ARTICLEPROPS,
        ELEMENTS,
        PRICE
    }

    public enum CalculatorContext {
        ARTICLE(),
        ELEMENTWITHARTICLES(),
        ELEMENT();
    }

    protected static final String TOOLTIP_CALCULATOR_SHOW_SCRIPT_PARAMETER_BUTTON = "Show only parameter fields of the assigned calculators";

    private static final Map<String, IDataSetFieldId> SPECIAL_SCRIPT_PARAMETERS = new HashMap<>();

    // maps the data set field names of all element, article and price property ids to those ids
    static {
        List<IDataSetFieldId> allSupportedIds = new ArrayList<>();

        EditElementPropertyId[] editElementPropertyIdsArray = EditElementPropertyId.values();
        List<EditElementPropertyId> editElementPropertyIds = Arrays.asList(editElementPropertyIdsArray);
        EditArticlePropertyId[] editArticlePropertyIdsArray = EditArticlePropertyId.values();
        List<EditArticlePropertyId> editArticlePropertyIds = Arrays.asList(editArticlePropertyIdsArray);
        List<LFCPricePropertyId> lfcPricePropertyIds = LFCPricePropertyId.values();

        allSupportedIds.addAll(editElementPropertyIds);
        allSupportedIds.addAll(editArticlePropertyIds);
        allSupportedIds.addAll(lfcPricePropertyIds);

        // Only ids that point at a real field of their referenced data set end up here, keyed by
        // that field's name.
        for (IDataSetFieldId id : allSupportedIds) {
            int fieldIndex = id.getFieldIndex();
            DataSet refDataSet = id.getReferncedDataSet();
            int numFields = refDataSet.numFields();
            // An index of -1, or one past the data set's last field, has no field name to look up,
            // so that id is left out of the map instead of being passed to getFieldName.
            if (fieldIndex == -1 || fieldIndex >= numFields) {
                continue;
            }
            String fieldName = refDataSet.getFieldName(fieldIndex);

            // Element ids go in first, then article ids, then price ids, so when two ids share a
            // field name the later one replaces the earlier in the map.
            SPECIAL_SCRIPT_PARAMETERS.put(fieldName, id);
        }
    }

    private static final String SHOW_ONLY_SCRIPT_PARAMS = "SHOW_ONLY_SCRIPT_PARAMS";
    public static final String ID_SHOW_SCRIPT_PARAMETER_BUTTON = "ID_SHOW_SCRIPT_PARAMETER_BUTTON";
    public static final String GROUPID_VARIANTS = "ARTICLE_VARIANTS_GROUP";
    public static final String GROUPID_ARTICLE_DETAILS = "ARTICLE_DETAILS_GROUP";
    public static final String GROUPID_ELEMENT_DETAILS = "ELEMENT_DETAILS_GROUP";
    public static final String GROUPID_PRICE_DETAILS = "PRICE_DETAILS_GROUP";
    public static final String GROUPID_CALCULATOR = "GROUPID_CALCULATOR";
    public static final String ID_ACTION_FILTER_ARTICLES = "filterArticles";
    public static final String GROUPID_ARTICLE_PROPERTIES = "ARTICLE_PROPERTIES_GROUP";
    public static final String GROUPID_ASSET_ORDER = "ASSET_ORDER_GROUP";


    public static final String ID_OPEN_PREVIEW = "ID_OPEN_PREVIEW";
    public static final String ID_SAVE_EXTERN = "ID_SAVE_EXTERN";

    // asset assignment action ids
    public static final String ID_CREATE_ARTICLE_ASSET_ASSIGNMENT = "ID_CREATE_ARTICLE_ASSET_ASSIGNMENT";
    public static final String ID_CREATE_ELEMENT_ASSET_ASSIGNMENT = "ID_CREATE_ELEMENT_ASSET_ASSIGNMENT";
    public static final String ID_DELETE_ELEMENT_ASSET_ASSIGNMENT = "ID_DELETE_ELEMENT_ASSET_ASSIGNMENT";

    public static final String GROUPID_ELEMENT_RASTERFIELD_TABLE = "ID_ELEMENTS_OF_RASTERFIELD_TABLE";
    public static final String CALCULATOR_CONTEXT = "Context";
    public static final String SEPARATOR = ",";

    public static final String GROUPID_IMAGE_ASSIGNMENTS = "ImageAssignments";
    public static final IPropertyId ID_IMAGE_ASSIGNMENTS_MODE = DefaultPropertyId.valueOf("ID_IMAGE_ASSIGNMENTS_MODE");
    public static final IPropertyId ID_ARTICLE_TABLE = DefaultPropertyId.valueOf("ID_ARTICLE_TABLE");
    public static final IPropertyId ID_PRICE_TABLE = DefaultPropertyId.valueOf("ID_PRICE_TABLE");
    /**
     * Image assignments start in mode BOTH.
     */
    private Integer currentImageAssignmentsMode = MediaAssignmentsModeEnum.BOTH.getValue();
    public static final IPropertyId ID_ARTICLES_HEADVARIANT_ONLY = DefaultPropertyId.valueOf("ID_ARTICLES_HEADVARIANT_ONLY");
    public static final IPropertyId ID_ARTICLE_EDIT_IN_ALL_VARIANTS = DefaultPropertyId.valueOf("ID_ARTICLE_EDIT_IN_ALL_VARIANTS");
    public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY = DefaultPropertyId.valueOf("ID_ARTICLE_LINKS_CATEGORY");

    private static final Integer ARTICLE_LINKS_NONE = 0;
    private static final short PRICE_NUMEBR = 1;

    /**
     * Article links start with category 0, meaning none.
     */
    private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

    private static final String MATCH_MODE_ARTICLE_VARIANT = "ArticleVariant";

    private static final String MATCH_MODE_BASE_VARIANT = "BaseVariant";

    private final ExtendableSession extendableSession;
    private IListPropertyData<Script> calculatorScriptEditor;
    private IPopupPropertyData<Integer> articleLinksCategoryPopup;

    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
    private IPropertiesGroupAction unplaceAction;
    private EditElementModel editElementModel;
    private WhiteboardPriceModel editPriceModel;
    private WhiteboardArticleModel articleModel;
    private ITablePropertyData<StructuredDataTO> elementsTableData;
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
    private ITablePropertyData<StructuredDataTO> priceTablePropertyData;
    protected final List<PrsKeyObj> currentPriceKeys;
    protected final List<ArtKeyObj> currentArticleKeys;
    private StringTableBuilder priceTableBuilder;
    private List<ProKeyObj> currentElementVariantKeys;
    private List<StructuredDataTO> articleDataCompleteList;
    private List<StructuredDataTO> articleDataFilteredList;
    private IPropertiesGroupAction filterArticlesAction;
    private ChangeHistoryGroupModel changeHistoryGroupModel;
    private final StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;
    private ScriptCascade currentCascade;

    protected final Map<DirtySection, Boolean> dirtySections;

    protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<>();
    protected final Map<IPropertyId, Boolean> lastEditabilityState = new HashMap<>();
    protected final Map<IPropertyId, Boolean> lastVisibilityState = new HashMap<>();
    private boolean isCalculatorFeatureEnabled;
    private IPlaceholderDataProvider placeholderDataProvider;

    public boolean isCalculatorFeatureEnabled() {
        return isCalculatorFeatureEnabled;
    }

    private final IPropertyChangeListener articleModelChangeListener = event -> {
        // Only real value changes mark a section dirty. Other property events are ignored.
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.ARTICLEDETAILS);
        }
    };
    private final IPropertyChangeListener elementModelChangeListener = event -> {
        if (event.isValueChanged()) {
            handleElementModelPropertyChanged(event);
        }
    };

    protected void handleElementModelPropertyChanged(PEPropertyChangeEvent propertyChangeEvent) {
        SafeGuard.notNull(propertyChangeEvent);
        // The flag is put directly rather than through setSectionDirty, so ELEMENTS is dirty only
        // while the element model has a name set and goes back to clean when it does not.
        dirtySections.put(DirtySection.ELEMENTS, this.editElementModel.isNameSet());
        // The save-needed event fires on every element value change, whether or not ELEMENTS ended
        // up dirty.
        fireSaveNeededChangedEvent();
    }

    private final IPropertyChangeListener priceModelChangeListener = event -> {
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.PRICE);
        }
    };
    private final IPropertyChangeListener articlePropertiesModelChangeListener = event -> {
        if (event.isValueChanged()) {
            // ARTICLEPROPS is marked dirty before the source is looked up, so it stays dirty even
            // when the guard below rejects the event.
            setSectionDirty(DirtySection.ARTICLEPROPS);
            ArticlePropertyWrapper articlePropertyWrapper = articleProperties.get(event.getSource()
                    .getId());
            // Every property that fires this listener must have been registered in
            // articleProperties under its id.
            SafeGuard.notNull(articlePropertyWrapper,
                    "Article property change event must not be fired from non article property!");
            articlePropertyWrapper.setChanged(true);
            // A changed article property always requires a complete save, not only a section save.
            setNeedCompleteSave(true);
        }
    };

    protected IPopupPropertyData<CalculatorContext> calculatorContexts;
    protected IPropertiesGroupAction showScriptParameterButton;
    protected final Map<TypedKey, ScriptAssignment> currentLoadedScriptAssignments;

    protected final List<ArtKeyObj> calcElementWithArticlesContextKeys;
    protected BridgePropertiesGroup bridgeGroupElementDetails;
    protected BridgePropertiesGroup bridgeGroupArticleDetails;
    protected BridgePropertiesGroup bridgeGroupArticleProperties;
    protected BridgePropertiesGroup bridgeGroupPriceDetails;
    protected BridgePropertiesGroup bridgeGroupImageAssignments;
    protected boolean isReadOnly;
    protected final List<ProKeyObj> currentSelectedElementKeys;
    protected final List<Script> availableScripts;

    public DataEditDispatcher(LayoutAssemblyInteractionModel assemblyInteractionModel,
                              ExtendableSession extendableSession) {
        // The model used below is provided by the superclass, so the super call has to come first.
        super(assemblyInteractionModel);
        this.extendableSession = extendableSession;
        this.dirtySections = new EnumMap<>(DirtySection.class);
        this.calcElementWithArticlesContextKeys = new ArrayList<>();
        AbstractPrelayoutSettings prelayoutSettings = model.getSettings();
        // The calculator feature flag is read once here. Later changes to the settings are not
        // seen by this dispatcher.
        this.isCalculatorFeatureEnabled = prelayoutSettings.isCalculatorFeatureEnabled();

        IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
        this.placeholderDataProvider = assemblyDataProvider.getPlaceholderDataProvider();
        IMasterDataAccessor masterDataAccessor = assemblyDataProvider.getMasterDataAccessor();
        Locale locale = assemblyDataProvider.getLocale();
        KtyKeyObj ktyKey = model.getCurrentProjectType();
        this.dataSetColumnValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
                placeholderDataProvider, locale);
        // The project type is taken from the model at construction and is not updated here
        // afterwards.
        this.dataSetColumnValueProvider.setProjectType(ktyKey);

        this.currentLoadedScriptAssignments = new HashMap<>();
        this.currentArticleKeys = new ArrayList<>();
        this.currentPriceKeys = new ArrayList<>();
        this.currentSelectedElementKeys = new ArrayList<>();
        this.availableScripts = new ArrayList<>();
        // This has to run last, after dirtySections has been created.
        resetDirtyStateSections();
    }

    /**
     * Only sections that are currently dirty are passed to resetDirtySection.
     */
    protected void resetDirtyStateSections() {
        Arrays.stream(DirtySection.values()).filter(this::isSectionDirty)
                .forEach(this::resetDirtySection);
    }

    /**
     * Turns a comma separated setting into contexts, for example "element, Article,element,foo"
     * gives [ELEMENT, ARTICLE]. Parts are trimmed and upper cased, repeats keep their first
     * position, and unknown parts are logged and skipped. A null or empty setting, or one with no
     * valid part, yields all contexts, so the result is never empty.
     */
    protected List<CalculatorContext> parseCalculatorContexts(String specifiedCalculatorContexts) {
        if (StringUtils.isEmpty(specifiedCalculatorContexts)) {
            // This list comes from Arrays.asList and cannot grow or shrink, unlike the list built
            // below.
            return Arrays.asList(CalculatorContext.values());
        }

        List<CalculatorContext> scriptContextList = new ArrayList<>();
        String separator = SEPARATOR;
        String[] contextParts = specifiedCalculatorContexts.split(separator);

        for (String contextPart : contextParts) {
            try {
                CalculatorContext context = CalculatorContext.valueOf(
                        contextPart.trim().toUpperCase());
                if (!scriptContextList.contains(context)) {
                    scriptContextList.add(context);
                }
            } catch (IllegalArgumentException iae) {
                Logger.APPLICATION.error(iae);
            }
        }

        if (scriptContextList.isEmpty()) {
            return Arrays.asList(CalculatorContext.values());
        }

        return scriptContextList;
    }

    /**
     * Returns an empty string for a null context.
     */
    protected String getResourceName(CalculatorContext calculatorContext) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        if (calculatorContext != null) {
            switch (calculatorContext) {
                case ARTICLE:
                    return dataProvider.getResourceText(CommonResourcesResId.Article, calculatorContext.name());
                case ELEMENTWITHARTICLES:
                    return dataProvider.getResourceText(AssemblyBridgeResId.Option_ElementWithArticles,
                            calculatorContext.name());
                case ELEMENT:
                    return dataProvider.getResourceText(CommonResourcesResId.Element, calculatorContext.name());
            }
        }

        return "";
    }

    private IPopupPropertyData<CalculatorContext> createCalculatorContextsPropertyData() {
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();

        IPopupPropertyData<CalculatorContext> calculatorContextsPropertyData
                = propertyDataFactory.createPopupPropertyData(AssemblyPricePlanningPropertyId.ID_CALCULATOR_CONTEXT,
                CalculatorContext.class);

        String resourceText = assemblyDataProvider.getResourceText(AssemblyBridgeResId.Label_Context, CALCULATOR_CONTEXT);
        calculatorContextsPropertyData.setDefaultName(resourceText);

        List<IPropertyOption<CalculatorContext>> calculatorContextOptions = createCalculatorContextsPropertyOptions(
                getCalculatorContexts());

        calculatorContextsPropertyData.setPropertyOptions(calculatorContextOptions);
        // The first option becomes the preselected context. The contexts map handed over is never
        // empty, because parsing falls back to all contexts.
        IPropertyOption<CalculatorContext> selectedOption = calculatorContextOptions.iterator()
                .next();
        calculatorContextsPropertyData.setValue(selectedOption.getData());

        return calculatorContextsPropertyData;
    }

    protected boolean isCalculatorContextGiven() {
        if (model != null) {
            String currentRasterfield = model.getCurrentRasterfield();
            List<ProKeyObj> currentElementKeys = model.getCurrentElementKeys();

            // A calculator context needs a non empty rasterfield and a first element key whose
            // prokeyi is not 0. Only the first key is checked.
            return StringUtils.isNoneEmpty(currentRasterfield) && !currentElementKeys.isEmpty()
                    && currentElementKeys.get(0)
                    .getProkeyi() != 0;
        }

        // Without a model there is never a context.
        return false;
    }

    public List<IPropertyData<?>> getEditPriceUserfields() {
        return editPriceModel.getEditPriceUserfields();

    }

    /**
     * Splits the comma separated setting and trims each name, for example "CalcA, CalcB" gives
     * [CalcA, CalcB]. Empty entries between commas are kept as empty strings. An empty setting
     * gives an empty list that the caller may modify.
     */
    protected List<String> getHiddenCalculatorScriptNames() {
        List<String> hiddenCalculatorScriptNames = new ArrayList<>();

        AbstractPrelayoutSettings prelayoutSettings = model.getSettings();
        String hiddenCalculatorNames = prelayoutSettings.getHiddenCalculatorScripts();
        if (!StringTools.isEmpty(hiddenCalculatorNames)) {
            String[] hiddenCalculatorsNamesArray = hiddenCalculatorNames.split(SEPARATOR);
            List<String> hiddenCalculators = Arrays.stream(hiddenCalculatorsNamesArray)
                    .map(String::trim)
                    .toList();
            hiddenCalculatorScriptNames.addAll(hiddenCalculators);
        }

        return hiddenCalculatorScriptNames;
    }

    protected Map<CalculatorContext, String> getCalculatorContexts() {
        // A LinkedHashMap keeps the parsed order, so the popup lists contexts in the order the
        // setting names them.
        Map<CalculatorContext, String> result = new LinkedHashMap<>();

        AbstractPrelayoutSettings prelayoutSettings = model.getSettings();
        String definedCalculatorContexts = prelayoutSettings.getSpecifiedCalculatorContexts();

        List<CalculatorContext> parsedCalculatorContexts = parseCalculatorContexts(definedCalculatorContexts);
        for (CalculatorContext scriptContext : parsedCalculatorContexts) {
            String name = getResourceName(scriptContext);
            result.put(scriptContext, name);
        }

        return result;
    }

    protected void initializeCalculatorBridgeGroup() {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        String bridgeGroupName = dataProvider.getResourceText(AssemblyBridgeResId.GroupTitle_Calculator, "Calculator");
        BridgePropertiesGroup calculatorBridgeGroup = new BridgePropertiesGroup(GROUPID_CALCULATOR, bridgeGroupName);
        // The calculator group is registered with the model first. The toggle action and context
        // popup are then attached to the group already added.
        model.addPropertiesGroup(calculatorBridgeGroup);

        // showScriptParameterButtonClicked reads this field, so the field has to be assigned here
        // before any click reaches its listener.
        showScriptParameterButton = createShowScriptParameterPropertiesGroupAction();
        calculatorBridgeGroup.addAction(showScriptParameterButton);

        calculatorContexts = createCalculatorContextsPropertyData();
        calculatorBridgeGroup.addChild(calculatorContexts);
    }

    protected IPropertiesGroupAction createShowScriptParameterPropertiesGroupAction() {
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        String buttonName = dataProvider.getResourceText(AssemblyBridgeResId.ShowCalculatorParameterFieldsTooltip,
                TOOLTIP_CALCULATOR_SHOW_SCRIPT_PARAMETER_BUTTON);
        IPropertiesGroupAction showScriptParameterButtonAction = propertyDataFactory.createToggleAction(
                ID_SHOW_SCRIPT_PARAMETER_BUTTON, "attributes", buttonName);
        showScriptParameterButtonAction.addListener(this::showScriptParameterButtonClicked);
        return showScriptParameterButtonAction;
    }

    /**
     * The toggle's selected state, not the event, decides whether the bridge groups are shown.
     */
    protected void showScriptParameterButtonClicked(PropertiesGroupActionEvent clickEvent) {
        changeBridgeGroupsVisibility(showScriptParameterButton.isSelected());
    }
}
