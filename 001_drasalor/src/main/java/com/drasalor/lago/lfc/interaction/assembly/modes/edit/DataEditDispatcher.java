/*
 * Drives the data-edit mode of the assembly property editor. It owns the calculator, element
 * details, article details, article properties, price and image assignment bridge groups in the
 * shared model, and refills them whenever the base dispatcher reports a new document, page,
 * rasterfield, element or article context. Each group is filled by building a dedicated edit model
 * (element, article or price) and copying that model's groups in through addForeignGroup, with a
 * per-section change listener that records unsaved edits in dirtySections. propertyChanged sends
 * editor events such as table selections, checkbox toggles and calculator script edits to the
 * matching rebuild step. saveChanges writes every dirty section, runs the assigned calculator
 * script cascades and pushes updated data into the layout model, and handleRefreshedContent
 * reloads the dirty sections and then clears their flags. init has to run before any context
 * callback, because the other methods look up the groups it adds.
 */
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
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.ArticleLinksMatchModeEnum;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.ArticleTableHierarchyValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.TableHierarchyValueProviderFactory;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ArticlePropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Besides the property change callbacks inherited through the base dispatcher, this class listens
 * for group actions itself: the article filter toggle and the layout toolbar's unplace action are
 * both routed to actionPerformed.
 */
public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent> {
    /**
     * One flag per editable area of the bridge; isSaveNeeded is true as soon as any flag is set,
     * and each save step in saveChanges checks only its own flag.
     */
    public enum DirtySection {
        CALCULATOR,
        REFERENCED,
        ARTICLEDETAILS,
        ARTICLEPROPS,
        ELEMENTS,
        PRICE
    }

    /**
     * Selects which objects a calculator script cascade is assigned to. Declaration order matters:
     * runCalculatorScripts walks the values in this order, and the popup lists them in reverse.
     */
    public enum CalculatorContext {
        ARTICLE(),
        ELEMENTWITHARTICLES(),
        ELEMENT();
    }

    /**
     * Fallback text for the toggle's tooltip when the resource lookup in
     * createShowScriptParameterPropertiesGroupAction finds no localized text.
     */
    protected static final String TOOLTIP_CALCULATOR_SHOW_SCRIPT_PARAMETER_BUTTON = "Show only parameter fields of the assigned calculators";

    /**
     * Maps a data set field name to the element, article or price field id that shows it;
     * getPropertyDatasForFieldNames uses it to turn field names reported by script inspection into
     * property data.
     */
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

        for (IDataSetFieldId id : allSupportedIds) {
            int fieldIndex = id.getFieldIndex();
            DataSet refDataSet = id.getReferncedDataSet();
            int numFields = refDataSet.numFields();
            // An id whose field index is -1 or lies past the last field of its data set has no
            // field name to look up, so it is left out of the map.
            if (fieldIndex == -1 || fieldIndex >= numFields) {
                continue;
            }
            String fieldName = refDataSet.getFieldName(fieldIndex);

            // A field name shared by several ids keeps the id added last; since element ids are
            // added first, then article ids, then price ids, a price id wins over an article id of
            // the same name.
            SPECIAL_SCRIPT_PARAMETERS.put(fieldName, id);
        }
    }

    /**
     * Serves both as the user-settings key for the parameter-only toggle and as the action id that
     * restoreUserSettings and saveUserSettings look up in the calculator group.
     */
    private static final String SHOW_ONLY_SCRIPT_PARAMS = "SHOW_ONLY_SCRIPT_PARAMS";
    /**
     * Group ids of the bridge. Several methods (init, getAllBridgeGroups, clearAllBridgeGroups,
     * changeBridgeGroupsVisibility and others) spell the same ids as string literals, so a changed
     * value here has to be changed there too.
     */
    public static final String ID_SHOW_SCRIPT_PARAMETER_BUTTON = "ID_SHOW_SCRIPT_PARAMETER_BUTTON";
    public static final String GROUPID_VARIANTS = "ARTICLE_VARIANTS_GROUP";
    public static final String GROUPID_ARTICLE_DETAILS = "ARTICLE_DETAILS_GROUP";
    public static final String GROUPID_ELEMENT_DETAILS = "ELEMENT_DETAILS_GROUP";
    public static final String GROUPID_PRICE_DETAILS = "PRICE_DETAILS_GROUP";
    public static final String GROUPID_CALCULATOR = "GROUPID_CALCULATOR";
    /**
     * Object id of the filter toggle; actionPerformed compares the event source's object id with
     * this text to refill the article table.
     */
    public static final String ID_ACTION_FILTER_ARTICLES = "filterArticles";
    public static final String GROUPID_ARTICLE_PROPERTIES = "ARTICLE_PROPERTIES_GROUP";
    public static final String GROUPID_ASSET_ORDER = "ASSET_ORDER_GROUP";


    /**
     * Ids of the preview and download actions offered in the image assignments table.
     */
    public static final String ID_OPEN_PREVIEW = "ID_OPEN_PREVIEW";
    public static final String ID_SAVE_EXTERN = "ID_SAVE_EXTERN";

    // asset assignment action ids
    public static final String ID_CREATE_ARTICLE_ASSET_ASSIGNMENT = "ID_CREATE_ARTICLE_ASSET_ASSIGNMENT";
    public static final String ID_CREATE_ELEMENT_ASSET_ASSIGNMENT = "ID_CREATE_ELEMENT_ASSET_ASSIGNMENT";
    public static final String ID_DELETE_ELEMENT_ASSET_ASSIGNMENT = "ID_DELETE_ELEMENT_ASSET_ASSIGNMENT";

    /**
     * Used both as the property id of the elements table and as the group id that
     * articleContextChangedImpl looks up to hide or show that table.
     */
    public static final String GROUPID_ELEMENT_RASTERFIELD_TABLE = "ID_ELEMENTS_OF_RASTERFIELD_TABLE";
    /**
     * Fallback label of the calculator context popup.
     */
    public static final String CALCULATOR_CONTEXT = "Context";
    /**
     * Separator for the comma-separated lists of calculator contexts and hidden calculator script
     * names read from the prelayout settings.
     */
    public static final String SEPARATOR = ",";

    public static final String GROUPID_IMAGE_ASSIGNMENTS = "ImageAssignments";
    /**
     * The property id strings of these ids double as keys in the DATA_EDIT user settings map.
     */
    public static final IPropertyId ID_IMAGE_ASSIGNMENTS_MODE = DefaultPropertyId.valueOf("ID_IMAGE_ASSIGNMENTS_MODE");
    public static final IPropertyId ID_ARTICLE_TABLE = DefaultPropertyId.valueOf("ID_ARTICLE_TABLE");
    public static final IPropertyId ID_PRICE_TABLE = DefaultPropertyId.valueOf("ID_PRICE_TABLE");
    /**
     * Current image assignments mode as the integer value of MediaAssignmentsModeEnum; starts at
     * BOTH and is changed by the mode popup or restored from user settings.
     */
    private Integer currentImageAssignmentsMode = MediaAssignmentsModeEnum.BOTH.getValue();
    public static final IPropertyId ID_ARTICLES_HEADVARIANT_ONLY = DefaultPropertyId.valueOf("ID_ARTICLES_HEADVARIANT_ONLY");
    public static final IPropertyId ID_ARTICLE_EDIT_IN_ALL_VARIANTS = DefaultPropertyId.valueOf("ID_ARTICLE_EDIT_IN_ALL_VARIANTS");
    public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY = DefaultPropertyId.valueOf("ID_ARTICLE_LINKS_CATEGORY");

    /**
     * Popup value meaning no link category; any other value is taken as a link category key when
     * the article table is filled.
     */
    private static final Integer ARTICLE_LINKS_NONE = 0;
    private static final short PRICE_NUMEBR = 1;

    /**
     * Link category currently chosen in the popup; createArticleLinksCategoryPopup overwrites it
     * with the stored user setting when one exists.
     */
    private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

    /**
     * Values of the Links/MatchMode central config entry that setArticleTableData recognizes; it
     * compares against the same text written as literals.
     */
    private static final String MATCH_MODE_ARTICLE_VARIANT = "ArticleVariant";

    private static final String MATCH_MODE_BASE_VARIANT = "BaseVariant";

    /**
     * Handed on to every EditElementModel created for the element details group.
     */
    private final ExtendableSession extendableSession;
    /**
     * Calculator script assignment editor; its value is the ordered script cascade the user has
     * assigned. Replaced by initCalculatorScriptAssignmentEditor and null until the first element
     * or article is selected.
     */
    private IListPropertyData<Script> calculatorScriptEditor;
    /**
     * Controls of the article details group; all three are recreated each time
     * initElementDetailsProperties runs for a non-empty element list.
     */
    private IPopupPropertyData<Integer> articleLinksCategoryPopup;

    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
    /**
     * Unplace action of the layout toolbar found by setLayoutModelToolbar; firing it deletes
     * currentCascade.
     */
    private IPropertiesGroupAction unplaceAction;
    /**
     * Edit models whose groups are copied into the bridge; clear and
     * clearModelForElementContextChange set them back to null.
     */
    private EditElementModel editElementModel;
    private WhiteboardPriceModel editPriceModel;
    private WhiteboardArticleModel articleModel;
    private ITablePropertyData<StructuredDataTO> elementsTableData;
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
    private ITablePropertyData<StructuredDataTO> priceTablePropertyData;
    /**
     * Price keys and article keys shown by the last successful initPriceDetailsGroup;
     * currentArticleKeys also drives saveChangesArticleProps and the image assignments group.
     */
    protected final List<PrsKeyObj> currentPriceKeys;
    protected final List<ArtKeyObj> currentArticleKeys;
    private StringTableBuilder priceTableBuilder;
    /**
     * Element keys of all variants of the first element in the current context, set by
     * initElementDetailsTable and reused when saveChanges and handleRefreshedContent rebuild the
     * element context.
     */
    private List<ProKeyObj> currentElementVariantKeys;
    /**
     * Rows for the article table with and without the article filter applied; fillArticleTable
     * shows one of them depending on the filter toggle.
     */
    private List<StructuredDataTO> articleDataCompleteList;
    private List<StructuredDataTO> articleDataFilteredList;
    private IPropertiesGroupAction filterArticlesAction;
    private ChangeHistoryGroupModel changeHistoryGroupModel;
    /**
     * Formats table cell values; the project type is set once in the constructor, the article type
     * each time initArticleDetailsGroup runs.
     */
    private final StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;
    /**
     * Script cascade that actionPerformed deletes when the unplace action fires.
     */
    private ScriptCascade currentCascade;

    /**
     * Dirty flag per section. A section missing from the map reads as clean through
     * isSectionDirty.
     */
    protected final Map<DirtySection, Boolean> dirtySections;

    /**
     * Article property fields by property id, each with the original rows it was built from;
     * filled by initArticlePropertiesGroup and read by saveChangesArticleProps to know what to
     * write.
     */
    protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<>();
    /**
     * Read-only flag per property as it was before the viewer was locked;
     * changeBridgeGroupsEditability restores these flags once the lock is lifted.
     */
    protected final Map<IPropertyId, Boolean> lastEditabilityState = new HashMap<>();
    /**
     * Visibility per property captured the first time storeCurrentVisibilityState runs;
     * changeBridgeGroupsVisibility restores it when the parameter-only mode is off. No method
     * shown here empties it.
     */
    protected final Map<IPropertyId, Boolean> lastVisibilityState = new HashMap<>();
    /**
     * Read once from the prelayout settings in the constructor; when false the calculator group,
     * popup and toggle are never created and the related fields stay null.
     */
    private boolean isCalculatorFeatureEnabled;
    /**
     * Reset after every save so placeholder values are read again.
     */
    private IPlaceholderDataProvider placeholderDataProvider;

    public boolean isCalculatorFeatureEnabled() {
        return isCalculatorFeatureEnabled;
    }

    /**
     * Only real value changes mark the article details section dirty; other events from the copied
     * article fields are ignored.
     */
    private final IPropertyChangeListener articleModelChangeListener = event -> {
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.ARTICLEDETAILS);
        }
    };
    private final IPropertyChangeListener elementModelChangeListener = event -> {
        if (event.isValueChanged()) {
            handleElementModelPropertyChanged(event);
        }
    };

    /**
     * The ELEMENTS flag mirrors whether the element model has a name, so edits on an element
     * without a name leave the section clean; saveElementGroupChanges skips such an element as
     * well. The save-needed event is fired in both cases.
     */
    protected void handleElementModelPropertyChanged(PEPropertyChangeEvent propertyChangeEvent) {
        SafeGuard.notNull(propertyChangeEvent);
        dirtySections.put(DirtySection.ELEMENTS, this.editElementModel.isNameSet());
        fireSaveNeededChangedEvent();
    }

    private final IPropertyChangeListener priceModelChangeListener = event -> {
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.PRICE);
        }
    };
    /**
     * Besides marking the section dirty, the listener flags the wrapper of the changed field so
     * saveChangesArticleProps writes only fields that were edited. It is only registered on fields
     * that initArticlePropertiesGroup puts into articleProperties, which the null guard relies on.
     */
    private final IPropertyChangeListener articlePropertiesModelChangeListener = event -> {
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.ARTICLEPROPS);
            ArticlePropertyWrapper articlePropertyWrapper = articleProperties.get(event.getSource()
                    .getId());
            SafeGuard.notNull(articlePropertyWrapper,
                    "Article property change event must not be fired from non article property!");
            articlePropertyWrapper.setChanged(true);
            setNeedCompleteSave(true);
        }
    };

    /**
     * Calculator context popup and parameter-only toggle; both stay null when the calculator
     * feature is disabled, which is why most calculator code checks them first.
     */
    protected IPopupPropertyData<CalculatorContext> calculatorContexts;
    protected IPropertiesGroupAction showScriptParameterButton;
    /**
     * Script assignments loaded from the database for the current context, keyed by assignment
     * key. The editor's value is compared with them to decide whether the calculator section is
     * dirty, and runCalculatorScripts replaces them with what it stores.
     */
    protected final Map<TypedKey, ScriptAssignment> currentLoadedScriptAssignments;

    protected final List<ArtKeyObj> calcElementWithArticlesContextKeys;
    protected BridgePropertiesGroup bridgeGroupElementDetails;
    protected BridgePropertiesGroup bridgeGroupArticleDetails;
    protected BridgePropertiesGroup bridgeGroupArticleProperties;
    protected BridgePropertiesGroup bridgeGroupPriceDetails;
    protected BridgePropertiesGroup bridgeGroupImageAssignments;
    /**
     * True while the current document variant may not be edited; set on rasterfield change and by
     * editabilityButtonClicked.
     */
    protected boolean isReadOnly;
    /**
     * Element keys last selected in the elements table, so the element details are rebuilt only
     * when the selection actually changes.
     */
    protected final List<ProKeyObj> currentSelectedElementKeys;
    /**
     * Scripts of the current project type, loaded once by getAvailableScripts and then served from
     * this list.
     */
    protected final List<Script> availableScripts;

    public DataEditDispatcher(LayoutAssemblyInteractionModel assemblyInteractionModel,
                              ExtendableSession extendableSession) {
        super(assemblyInteractionModel);
        this.extendableSession = extendableSession;
        this.dirtySections = new EnumMap<>(DirtySection.class);
        this.calcElementWithArticlesContextKeys = new ArrayList<>();
        // model is provided by the base class constructor, so the settings, data provider and
        // project type are read only after super has run.
        AbstractPrelayoutSettings prelayoutSettings = model.getSettings();
        this.isCalculatorFeatureEnabled = prelayoutSettings.isCalculatorFeatureEnabled();

        IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
        this.placeholderDataProvider = assemblyDataProvider.getPlaceholderDataProvider();
        IMasterDataAccessor masterDataAccessor = assemblyDataProvider.getMasterDataAccessor();
        Locale locale = assemblyDataProvider.getLocale();
        KtyKeyObj ktyKey = model.getCurrentProjectType();
        // The column value provider formats element and price table cells; it gets the project
        // type here and the article type later.
        this.dataSetColumnValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
                placeholderDataProvider, locale);
        this.dataSetColumnValueProvider.setProjectType(ktyKey);

        this.currentLoadedScriptAssignments = new HashMap<>();
        this.currentArticleKeys = new ArrayList<>();
        this.currentPriceKeys = new ArrayList<>();
        this.currentSelectedElementKeys = new ArrayList<>();
        this.availableScripts = new ArrayList<>();
        resetDirtyStateSections();
    }

    /**
     * Only sections that are currently dirty are reset, so each of them fires one save-needed
     * event and clean sections fire none.
     */
    protected void resetDirtyStateSections() {
        Arrays.stream(DirtySection.values()).filter(this::isSectionDirty)
                .forEach(this::resetDirtySection);
    }

    /**
     * Parses the configured comma-separated context list. For example "element,
     * Article,foo,ELEMENT" gives ELEMENT and ARTICLE: names are trimmed and upper-cased, the
     * unknown "foo" is logged, and the repeated ELEMENT is dropped.
     */
    protected List<CalculatorContext> parseCalculatorContexts(String specifiedCalculatorContexts) {
        // No configuration means every context is offered, in declaration order.
        if (StringUtils.isEmpty(specifiedCalculatorContexts)) {
            return Arrays.asList(CalculatorContext.values());
        }

        List<CalculatorContext> scriptContextList = new ArrayList<>();
        String separator = SEPARATOR;
        String[] contextParts = specifiedCalculatorContexts.split(separator);

        for (String contextPart : contextParts) {
            try {
                // valueOf throws IllegalArgumentException for a name that is not a constant;
                // catching it per part lets the remaining parts still be parsed.
                CalculatorContext context = CalculatorContext.valueOf(
                        contextPart.trim().toUpperCase());
                if (!scriptContextList.contains(context)) {
                    scriptContextList.add(context);
                }
            } catch (IllegalArgumentException iae) {
                Logger.APPLICATION.error(iae);
            }
        }

        // If every configured name was invalid, all contexts are offered just as for an empty
        // setting.
        if (scriptContextList.isEmpty()) {
            return Arrays.asList(CalculatorContext.values());
        }

        return scriptContextList;
    }

    /**
     * Returns the localized label of a context, using the constant's name as fallback text; a null
     * context gets an empty label.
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

    /**
     * Builds the context popup from the configured contexts. parseCalculatorContexts never returns
     * an empty list, so there is at least one option, and the first option in the reversed order
     * becomes the initial value; with every context configured that is ELEMENT.
     */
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
        IPropertyOption<CalculatorContext> selectedOption = calculatorContextOptions.iterator()
                .next();
        calculatorContextsPropertyData.setValue(selectedOption.getData());

        return calculatorContextsPropertyData;
    }

    /**
     * A context counts as given only when a rasterfield is current and its first element key is
     * non-zero, that is, an existing element rather than one being created;
     * StringUtils.isNoneEmpty with one argument just checks that the rasterfield id is not empty.
     */
    protected boolean isCalculatorContextGiven() {
        if (model != null) {
            String currentRasterfield = model.getCurrentRasterfield();
            List<ProKeyObj> currentElementKeys = model.getCurrentElementKeys();

            return StringUtils.isNoneEmpty(currentRasterfield) && !currentElementKeys.isEmpty()
                    && currentElementKeys.get(0)
                    .getProkeyi() != 0;
        }

        return false;
    }

    /**
     * Needs an existing price editing model; editPriceModel is null after clear and whenever no
     * prices could be loaded.
     */
    public List<IPropertyData<?>> getEditPriceUserfields() {
        return editPriceModel.getEditPriceUserfields();

    }

    /**
     * Reads the comma-separated list of calculator scripts to hide and trims each entry; for
     * example " a , b" gives "a" and "b". An empty setting gives an empty list.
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

    /**
     * The map keeps the parse order; labels come from getResourceName.
     */
    protected Map<CalculatorContext, String> getCalculatorContexts() {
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

    /**
     * The group is added to the model before its action and popup are attached. init calls this
     * only when the calculator feature is enabled.
     */
    protected void initializeCalculatorBridgeGroup() {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        String bridgeGroupName = dataProvider.getResourceText(AssemblyBridgeResId.GroupTitle_Calculator, "Calculator");
        BridgePropertiesGroup calculatorBridgeGroup = new BridgePropertiesGroup(GROUPID_CALCULATOR, bridgeGroupName);
        model.addPropertiesGroup(calculatorBridgeGroup);

        showScriptParameterButton = createShowScriptParameterPropertiesGroupAction();
        calculatorBridgeGroup.addAction(showScriptParameterButton);

        calculatorContexts = createCalculatorContextsPropertyData();
        calculatorBridgeGroup.addChild(calculatorContexts);
    }

    /**
     * Creates the toggle with the "attributes" icon; clicking it goes to
     * showScriptParameterButtonClicked.
     */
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
     * The toggle state is passed as the script-editor-selection flag: switching on shows the
     * parameters of the scripts selected in the editor; switching off restores the saved
     * visibility, where the flag no longer matters.
     */
    protected void showScriptParameterButtonClicked(PropertiesGroupActionEvent clickEvent) {
        changeBridgeGroupsVisibility(showScriptParameterButton.isSelected());
    }

    /**
     * Fields read and fields written by an inspected script cascade, as filled by
     * getScriptParameters.
     */
    private static class ScriptParameterDatas {
        List<IPropertyData> readFields;
        List<IPropertyData> writtenFields;
    }

    /**
     * Builds the empty bridge groups in their display order: calculator first when enabled, then
     * element details, article details, article properties, prices, image assignments and the
     * change history. The filter toggle exists only when an article filter field is configured,
     * and the dispatcher itself handles its clicks in actionPerformed.
     */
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
        if ((filterFieldName != null) && !filterFieldName.isEmpty()) {
            filterArticlesAction = propertyDataFactory.createToggleAction(
                    "filterArticles", "up_arrow",
                    "filter articles");

            bridgeGroupArticleDetails.addAction(filterArticlesAction);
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

    /**
     * A new document or page context only empties the change history; the groups are refreshed by
     * the element and rasterfield callbacks.
     */
    @Override
    protected void documentContextChangedImpl(DokKeyObj currentDocumentKey) {
        clearHistoryTable();
    }

    @Override
    protected void pageContextChangedImpl(DpgKeyObj currentPageKey) {
        clearHistoryTable();
    }

    /**
     * Get all bridge {@link PropertiesGroup}s of property editor
     *
     * @return the list bridge {@link PropertiesGroup}s of property editor
     */
    protected List<PropertiesGroup> getAllBridgeGroups() {
        List<PropertiesGroup> bridgeGroups = new ArrayList<>();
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

    /**
     * Collects the ids that stay visible in parameter-only mode: the read and written fields of
     * the scripts, the first four properties of the article details group, and, when scripts are
     * assigned, the first property of the price group. initElementDetailsProperties and
     * initPriceDetailsGroup add the article table controls and the price table to these groups
     * ahead of the copied fields. The article details group must hold at least four properties
     * when it is not empty.
     */
    protected List<IPropertyId> getPropertyIdsForScriptParametersMode(boolean isScriptEditorSelection) {
        List<IPropertyId> result = new ArrayList<>();
        var properties = isScriptEditorSelection ? getCurrentSelectedScriptPropertyIds()
                : getCurrentScriptFieldPropertyIds();
        result.addAll(properties);
        //add special groups
        var groupPropertyIds = model.getProperties("ARTICLE_DETAILS_GROUP");
        if (groupPropertyIds != null && !groupPropertyIds.isEmpty()) {
            IntStream.rangeClosed(0, 3)
                    .mapToObj(groupPropertyIds::get)
                    .forEach(result::add);
        }
        if (calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()) {
            groupPropertyIds = model.getProperties("PRICE_DETAILS_GROUP");
            if (groupPropertyIds != null && !groupPropertyIds.isEmpty()) {
                result.add(groupPropertyIds.get(0));
            }
        }
        return result;
    }

    /**
     * False while the toggle does not exist, so callers need no separate feature check.
     */
    protected boolean isShowAssignedScriptParametersMode() {
        return showScriptParameterButton != null && showScriptParameterButton.isSelected();
    }

    /**
     * Change visibility of elements in bridge groups. In the mode showing assigned script parameters only the
     * script parameters are visible, otherwise the last stored visibility state is restored.
     *
     * @param isScriptEditorSelection define if the selected scripts of the script editor are used instead of all assigned scripts
     */
    protected void changeBridgeGroupsVisibility(boolean isScriptEditorSelection) {
        // The calculator group is not in the list, so its popup and editor stay visible in either
        // mode. Outside parameter-only mode a property without a saved visibility keeps its
        // current state.
        boolean showAssignedScriptParametersMode = isShowAssignedScriptParametersMode();
        List<IPropertyId> visiblePropertyIdsInScriptParametersMode = getPropertyIdsForScriptParametersMode(
                isScriptEditorSelection);
        String[] affectedBridgeGroupIds = new String[]{"ELEMENT_DETAILS_GROUP",
                "ARTICLE_DETAILS_GROUP", "ARTICLE_PROPERTIES_GROUP",
                "PRICE_DETAILS_GROUP", "ImageAssignments"};
        for (String bridgeGroupId : affectedBridgeGroupIds) {
            for (IPropertyData<?> propertyData : model.getGroup(bridgeGroupId).getProperties()) {
                if (showAssignedScriptParametersMode) {
                    propertyData.setVisible(visiblePropertyIdsInScriptParametersMode.contains(propertyData.getId()));
                } else {
                    if (lastVisibilityState.containsKey(propertyData.getId())) {
                        propertyData.setVisible(lastVisibilityState.get(propertyData.getId()));
                    }
                }
            }

        }
    }

    /**
     * Uses the scripts selected in the editor, or every assigned script when nothing is selected.
     * Unlike getCurrentScriptFieldPropertyIds it leaves the editor's selection as it is.
     */
    private List<IPropertyId> getCurrentSelectedScriptPropertyIds() {
        List<IPropertyData> currentScriptFieldPropertyDatas = new ArrayList<>();

        if (calculatorScriptEditor != null) {
            List<Script> currentSelectedScripts = calculatorScriptEditor.getSelectedItems();
            if (currentSelectedScripts.isEmpty()) {
                currentSelectedScripts = calculatorScriptEditor.getValue();
            }
            ScriptCascade scriptCascade = ScriptCascade.of(currentSelectedScripts);

            ScriptParameterDatas scriptParameterDatas = getScriptParameters(scriptCascade);
            currentScriptFieldPropertyDatas.addAll(scriptParameterDatas.readFields);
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
        // While the viewer is locked every property except the tables, the mode popup and the
        // script editor becomes read-only. Once unlocked each property gets back its saved
        // read-only flag, and a property without one becomes editable.
        for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
            for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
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
                        scriptEditor.setEnabled(!isReadOnly);
                        break;
                    default:
                        if (!isReadOnly) {
                            propertyData.setReadOnly(lastEditabilityState.getOrDefault(propertyData.getId(), false));
                        } else {
                            propertyData.setReadOnly(true);
                        }
                }
            }
        }
    }

    /**
     * calculatorContexts exists only with the calculator feature enabled, so these accessors need
     * that feature.
     */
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
            calculatorScriptEditor.setSelectedItems(Collections.emptyList());
        }

        return currentScriptFieldPropertyDatas.stream()
                .map(IPropertyData::getId)
                .toList();
    }

    /**
     * For example, with "article,element" configured the map holds ARTICLE and ELEMENT, and the
     * options come out as ELEMENT then ARTICLE; ELEMENTWITHARTICLES is skipped because it has no
     * label in the map.
     */
    protected List<IPropertyOption<CalculatorContext>> createCalculatorContextsPropertyOptions(
            Map<CalculatorContext, String> calculatorContexts) {

        List<IPropertyOption<CalculatorContext>> propertyOptions = new ArrayList<>();
        if (calculatorContexts != null) {
            List<CalculatorContext> calculatorContextValues = new ArrayList<>(
                    Arrays.asList(CalculatorContext.values()));

            // appear in reverse order: ELEMENT, ELEMENTWITHARTICLES, ARTICLE
            calculatorContextValues.sort(Collections.reverseOrder());

            for (CalculatorContext eachCalculatorContext : calculatorContextValues) {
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

        List<StructuredDataTO> rowData = assignedArticlesTableData.getRowData();
        List<String> assignedArticleRowKeys = new ArrayList<>();

        if (articleKeys != null && !articleKeys.isEmpty()) {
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
     * Maps each article key to the row showing it; keys without a matching row are dropped, so the
     * result can be empty even when keys were passed. Without keys the first row is returned.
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

    /**
     * Scans all rows and decodes each row key until one equals the given key.
     */
    public Optional<String> getArticleRow(ArtKeyObj artKey) {
        if (artKey != null) {
            List<StructuredDataTO> rows = assignedArticlesTableData.getRowData();
            for (StructuredDataTO row : rows) {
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

    /**
     * Works on every row of the article table, not on the selection. A group row (variant key 0)
     * is replaced by all variants from the data provider when the flag is true or null; with false
     * the group key itself is kept. For example, row 42/0 with variants 42/3 and 42/5 yields 42/3
     * and 42/5.
     */
    protected List<ArtKeyObj> getAllArticleKeys(Boolean forceToGetAllVariants) {
        List<ArtKeyObj> selectedArtKeys = new ArrayList<>();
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
     * A null flag counts as true, so callers passing null get group rows expanded to their
     * variants.
     */
    private boolean isTrueOrNull(Boolean value) {
        return (value == null || Boolean.TRUE.equals(value));
    }

    /**
     * The switch-outs are placed ahead of the given elements, so elements.get(0) in the following
     * init methods is a switch-out whenever one exists. The elements table is rebuilt first
     * (clearing the dependent groups), then the element details, then articles and prices; the
     * calculator editor is only rebuilt for a non-empty element list with the feature enabled.
     */
    @Override
    public void elementContextChangedImpl(List<ProKeyObj> currentElements) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        List<ProKeyObj> elements = new ArrayList<>();
        DokKeyObj currentDokKey = model.getCurrentDocumentKey();
        elements.addAll(dataProvider.getSwitchOuts(currentElements, currentDokKey));
        elements.addAll(currentElements);

        initElementDetailsTable(elements, true);
        initElementDetailsProperties(elements);
        updateArticleAndPriceChanges();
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

    /**
     * True only for a non-empty list whose keys are all 0; an empty list counts as not new, so the
     * history is cleared.
     */
    private boolean isCreateNewElement(List<ProKeyObj> proKeys) {
        if ((proKeys != null) && (!proKeys.isEmpty())) {
            return proKeys.stream().allMatch(proKey -> proKey.getProkeyi() == 0);
        }
        return false;
    }

    /**
     * Besides showing the context popup, this switches the parameter-only toggle off on every
     * element change.
     */
    private void updateCalculatorContextGroup() {
        // Show the calculator context dropdown only if a calculator context is given
        boolean calculatorContextGiven = isCalculatorContextGiven();
        if (calculatorContexts != null) {
            calculatorContexts.setVisible(calculatorContextGiven);
        }
        if (showScriptParameterButton != null) {
            showScriptParameterButton.setSelected(false);
        }
    }

    @Override
    public void articleContextChangedImpl(List<ArtKeyObj> articles) {
        if (articles != null) {
            // show the elements table only if no articles are given
            PropertiesGroup elementsGroup = model.getGroup("ID_ELEMENTS_OF_RASTERFIELD_TABLE");
            if (elementsGroup != null) {
                elementsGroup.setVisible(articles.isEmpty());
            }
        }

        resetDirtyStateSections();
    }

    @Override
    protected void rasterfieldContextChangedImpl(String currentRasterField) {
        DokKeyObj dokKey = model.getCurrentDocumentKey();
        VariantInfoAccessor via = model.getVariantInfoAccessor();
        isReadOnly = !via.isEditable(new KavKeyObj(dokKey.getDokkavkeyi()));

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
        // Null until init has run.
        if (changeHistoryGroupModel != null) {
            changeHistoryGroupModel.clearHistoryTable();
        }
    }

    /**
     * Save last editability state for all fields in all groups.
     */
    private void storeCurrentEditabilityState() {
        // Captures the read-only flag of every property in all bridge groups, replacing the
        // previous snapshot.
        lastEditabilityState.clear();

        for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
            for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
                lastEditabilityState.put(propertyData.getId(), propertyData.isReadOnly());
            }
        }
    }

    /**
     * Captures visibility only once per dispatcher. The parent view's configureAssemblyModels runs
     * before the flags are read.
     */
    private void storeCurrentVisibilityState() {
        // Save current visibility state only once
        if (lastVisibilityState.isEmpty()) {
            IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
            lim.configureAssemblyModels(true, false);
            for (PropertiesGroup bridgeGroup : getAllBridgeGroups()) {
                for (IPropertyData<?> propertyData : bridgeGroup.getProperties()) {
                    lastVisibilityState.put(propertyData.getId(), propertyData.isVisible());
                }
            }
        }
    }

	/**
	 * Turns the selected row keys into article keys: a group row (variant key 0) stands for every
	 * key in the model's current article keys with the same base key. The HashSet drops
	 * duplicates, so the order passed to applyArticleChanges is not the selection order. Returns
	 * whether the article selection changed.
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
	 * A key with variant key 0 stands for the whole article group; null is not a group.
	 */
	protected boolean isArticleGroup(ArtKeyObj artKey) {
		if (artKey != null) {
			return artKey.getArtkavkeyi() == 0;
		}
		
		return false;
	}

	/**
	 * Does nothing unless the calculator exists and the article table has rows. With no selection
	 * the first row is selected. With head-variant-only on, the selection is replaced by the rows
	 * of its expanded variant keys, but only when that differs, so no selection event fires for an
	 * unchanged value.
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
				
				if (!articlesToSelect.isEmpty() && !assignedArticlesTableData.getValue().equals(articlesToSelect)) {
					assignedArticlesTableData.setValue(articlesToSelect);
				}
			}
		}
	}

	@Override
	public void editabilityButtonClicked() {
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
		LayoutModel layoutModel = lim.getLayoutModel();
		KavKeyObj[] selectedDocuments = lim.getSelectionDocumentContextKeys().stream().map(dokKeyObj -> new KavKeyObj(dokKeyObj.getDokkavkeyi())).toArray(KavKeyObj[]::new);
		boolean newReadOnlyState = !via.isEditable(layoutModel, selectedDocuments);

		if (!isReadOnly && newReadOnlyState) {
			storeCurrentEditabilityState();
		}
		
		isReadOnly = newReadOnlyState;
		
		changeBridgeGroupsVisibility(false);
		changeBridgeGroupsEditability();
	}

	@Override
	public boolean allowCommonGroups() {
		return false;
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
	 * Empties selections, groups and managed lists, drops the three edit models and forgets the
	 * saved editability; the saved visibility is kept.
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

	/**
	 * Of the calculator group only the script editor is removed; its popup and toggle stay. Each
	 * of the five listed groups that exists in the model is then emptied.
	 */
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

	/**
	 * Only the selections are emptied; the row data of each table stays until the table is
	 * rebuilt.
	 */
	protected void clearManagedTablePropertyDatas() {
		if (this.elementsTableData != null)
			this.elementsTableData.setValue(Collections.emptyList());
		
		if (this.assignedArticlesTableData != null)
			this.assignedArticlesTableData.setValue(Collections.emptyList());
		
		if (this.priceTablePropertyData != null)
			this.priceTablePropertyData.setValue(Collections.emptyList());
	}

	/**
	 * currentArticleKeys is final and never null; currentElementVariantKeys may still be null
	 * before the first element context.
	 */
	protected void clearManagedDataStructures() {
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
	 * Any non-empty row key is decoded; empty or null keys give an empty Optional. Decoding errors
	 * are not caught here.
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
		// Only value changes from a known source are handled.
		if (!event.isValueChanged() || event.getSource() == null)
			return;
		
		IPropertyId propertyId = event.getSourceId();
		IPropertyData<?> propertyData = this.model.getPropertyData(propertyId);
		// Events from properties no longer in the model are ignored.
		if(propertyData == null)
			return;
		// A new calculator context discards unsaved assignment edits, rebuilds the editor from the
		// database for that context, ensures a selection in the article table, reloads articles
		// and prices, and restores normal visibility.
		if(AssemblyPricePlanningPropertyId.ID_CALCULATOR_CONTEXT.equals(propertyId)) {
			this.resetDirtySection(DirtySection.CALCULATOR);
			initCalculatorScriptAssignmentEditor();
			handleArticleTableSelection();
			updateArticleAndPriceChanges();
			changeBridgeGroupsVisibility(false);
			return;
		}
		
		// The script editor is rebuilt from the database only when the article selection changed
		// and no assignment edits are pending, so unsaved edits survive a selection change.
		// Visibility is then recomputed from the editor's selected scripts.
		if (ID_ARTICLE_TABLE.equals(propertyId)) {
			if(applyArticleSelectionChanged(assignedArticlesTableData.getValue())) {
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

		// An assignment event compares the editor with the loaded cascade: the same scripts in the
		// same order, for example [A,B] against [A,B], make the section clean, while [B,A] or a
		// different length make it dirty. With nothing loaded hasSameAssignmentScriptSize is
		// false, so any assignment makes it dirty. Other event types only refresh visibility from
		// the selected scripts.
		if(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR.equals(propertyId)) {
			IListPropertyData.EventType eventType = this.calculatorScriptEditor.getEventType();
			if(IListPropertyData.EventType.ASSIGNMENT.equals(eventType)) {
				if(hasSameAssignmentScriptSize() && isSameScriptAssignment()) {
					this.resetDirtySection(DirtySection.CALCULATOR);
				}else if(!isSectionDirty(DirtySection.CALCULATOR)){
					this.setSectionDirty(DirtySection.CALCULATOR);
				}
			}
			changeBridgeGroupsVisibility(!IListPropertyData.EventType.ASSIGNMENT.equals(eventType));
			return;
		}

		ArtKeyObj flashArticleData = editElementModel != null ? editElementModel.getFlashArticleData() : null;
		
		// A new link category refreshes the article table with no previous selection, so
		// setArticleTableData selects the flash article or the first row; the choice is stored in
		// the user settings.
		if (ID_ARTICLE_LINKS_CATEGORY.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			currentArticleLinksCategory = this.articleLinksCategoryPopup.getValue();
			
			if (editElementModel != null) {
				refreshArticleTable(flashArticleData, null);
			}
			
			saveUserSettings();
		}
		
		// The mode is stored first because initImageAssignmentsGroup builds the popup and the
		// table from currentImageAssignmentsMode.
		if (ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			IPropertyData<Integer> propData = model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE);
			currentImageAssignmentsMode = propData.getValue();
			initImageAssignmentsGroup();
		}

		// On every toggle, head-variant-only on enables and checks "edit in all variants", off
		// locks and unchecks it, so after a toggle the second checkbox can only be checked
		// together with the first.
		if (ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			if (editElementModel != null) {
				refreshArticleTable(flashArticleData, null);
			}
			
			if(articleEditInAllVariantsCheckbox != null)
			{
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
		
		// Group rows of the elements table are replaced by their variant rows before comparing,
		// and the element details are rebuilt only when that selection differs from the previous
		// one.
		if (propertyData == this.elementsTableData) {
			List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(this.elementsTableData.getValue(), ProKeyObj.class, 1, this.elementsTableData.getRowData());
			if (!this.currentSelectedElementKeys.equals(selectedElements)) {
				this.currentSelectedElementKeys.clear();
				this.currentSelectedElementKeys.addAll(selectedElements);
				initElementDetailsProperties(selectedElements);
			}
		} else if (propertyData == this.priceTablePropertyData) {
			applyPriceChanges();
		}
	}

	/**
	 * The price rows are emptied first; the selected articles, with group rows expanded to their
	 * variants, then rebuild the article groups and the price editor.
	 */
	protected void updateArticleAndPriceChanges() {
		clearPriceTablePropertyData();
		List<ArtKeyObj> selectedArticleKeys = getSelectedArticleKeys(null);
		applyArticleChanges(selectedArticleKeys);
		applyPriceChanges();
	}

	/**
	 * Empties the list returned by getRowData in place instead of setting new row data.
	 */
	protected void clearPriceTablePropertyData() {
		if (this.priceTablePropertyData != null) {
			List<StructuredDataTO> priceTableRows = this.priceTablePropertyData.getRowData();
			if (priceTableRows != null && !priceTableRows.isEmpty()) {
				priceTableRows.clear();
			}
		}
	}

	/**
	 * One typed key per element key of the current context.
	 */
	protected List<TypedKey> getElementTypedKeys() {
		List<ProKeyObj> currentElementKeys = this.model.getCurrentElementKeys();

		return currentElementKeys.stream()
				.map(TypedKey::createKey)
				.collect(Collectors.toList());
	}

	/**
	 * One typed key per article assigned to the current elements, as loaded by the data provider.
	 */
	protected List<TypedKey> getArticleTypedKeys() {
		List<ProKeyObj> currentElementKeys = this.model.getCurrentElementKeys();
		
		IAssemblyInteractionModelDataProvider dataProvider = this.model.getDataProvider();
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

		// The loaded assignments are refilled from the database for the selected context. Scripts
		// of all cascades are merged through a HashSet, so a script used by several assignments
		// appears once and the cascade order is not kept.
		this.currentLoadedScriptAssignments.clear();
		Set<ScriptAssignment> scriptAssignments = getScriptAssignmentsFromDB(this.calculatorContexts.getValue());
		Set<Script> scriptList = new HashSet<>();
		scriptAssignments.forEach(scriptAssignment -> {
			scriptList.addAll(scriptAssignment.getCascade().getScripts());
			this.currentLoadedScriptAssignments.put(scriptAssignment.getKey(), scriptAssignment);
		});

		List<Script> assignedScripts = new ArrayList<>();
		scriptList.stream()
				.filter(script -> !assignedScripts.contains(script))
				.forEach(assignedScripts::add);

		// The options are all project scripts minus the hidden ones, sorted by name; value and
		// selection are both set to the assigned scripts, and the dispatcher listens to the editor
		// directly.
		List<Script> availableScrpts = getAvailableScripts();
		List<Script> uniqueAvailableScripts = removeHiddenScripts(availableScrpts);
		List<IPropertyOption<Script>> availableScriptList = createPropertyOptions(uniqueAvailableScripts);

		calculatorScriptEditorPropertyData.setPropertyOptions(availableScriptList);
		calculatorScriptEditorPropertyData.setValue(assignedScripts);
		calculatorScriptEditorPropertyData.setSelectedItems(assignedScripts);
		calculatorScriptEditorPropertyData.addPropertyChangeListener(this);
		return calculatorScriptEditorPropertyData;
	}

    /**
     * Script names are compared exactly with the trimmed configured names; null input gives an
     * empty list.
     */
    protected List<Script> removeHiddenScripts(List<Script> availableScripts) {
        if(availableScripts == null) {
            return Collections.emptyList();
        }
        
        List<String> hiddenCalculatorScriptNames = getHiddenCalculatorScriptNames();
        return availableScripts.stream().filter(script -> !hiddenCalculatorScriptNames.contains(script.getName())).collect(Collectors.toList());
    } 

    /**
     * Labels are the script names, sorted with the locale-aware comparator of the data provider's
     * locale.
     */
    protected List<IPropertyOption<Script>> createPropertyOptions(List<Script> scripts) {
        if(scripts == null) {
            return Collections.emptyList();
        }
        List<IPropertyOption<Script>> options = new ArrayList<>();
        
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        Locale locale = dataProvider.getLocale();
        CMComparator cmComparator = new CMComparator(locale);
        PropertyOptionComparator propertyOptionComparator = new PropertyOptionComparator(cmComparator);
        
        for (Script script : scripts) {
            IPropertyOption<Script> propertyOption = new PropertyOption<>(script.getName(), script);
            options.add(propertyOption);
        }
        Collections.sort(options, propertyOptionComparator);
        return options;
    }

    /**
     * The scripts are loaded once and cached in the field; if loading fails or returns nothing the
     * next call tries again. Callers get a copy, so changing the returned list does not touch the
     * cache.
     */
    protected List<Script> getAvailableScripts() {
        List<Script> availableScripts = new ArrayList<>(); 
        if(this.availableScripts.isEmpty()) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
            KtyKeyObj projectTypeKey = model.getCurrentProjectType();
            try {
                ScriptAccessor scriptAccessor = masterDataAccessor.getScripts(projectTypeKey);
                List<Script> scripts = new ArrayList<Script>(scriptAccessor.getScripts());     
                this.availableScripts.addAll(scripts);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        } 
        availableScripts.addAll(this.availableScripts); 
        return availableScripts;
    }

    @Override
    public boolean isSaveNeeded() { 
        return Arrays.stream(DirtySection.values()).anyMatch(this::isSectionDirty);
    }

    @Override
    public List<Object> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        ArrayList<Object> savedObjects = new ArrayList<>();
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        
        List<ArticleTO> resuArt = saveArticleDetailsChanges(progressMonitor, answer);
        savedObjects.add(resuArt);

        List<ElementTO> resuEle = saveElementGroupChanges(progressMonitor, answer);
        savedObjects.add(resuEle);

        boolean areArticlePropertiesSaved = saveChangesArticleProps();
        
        
        List<PriceTO> resuPrs = savePrices(progressMonitor, answer);
        savedObjects.add(resuPrs);
        
        placeholderDataProvider.reset();
        // The article properties group is reloaded only when that section was dirty, so the
        // wrappers get the stored rows as their new originals.
        if(areArticlePropertiesSaved) {
            initArticlePropertiesGroup(currentArticleKeys);  
        }
        
        Set<TypedKey> updatedData = null;
        // A script evaluation error marks the calculator and the parent view dirty, shows the
        // error and returns what was already saved; any other ComoException is rethrown after
        // logging.
        if(isCalculatorFeatureEnabled() && isBridgeDirty()) {
            try {
                updatedData = runCalculatorScripts();
            } catch (ComoException ex) {
                Logger.APPLICATION.error(ex);
                if(ex.hasCauseOfType(ErrorType.SCRIPTING_EVAL_ERROR)) {
                    IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
                    setSectionDirty(DirtySection.CALCULATOR);
                    lim.setSaveableModelDirty(true);
                    IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
                    assemblyDataSupplier.showErrorDialog(ex.getMessage()); 
                    return savedObjects;
                } else {
                    throw ex;
                }
            }
        }
        
        dataProvider.refreshRelatedContent();
        
        // When scripts changed data, the element context is rebuilt for the element variants
        // shown, so the groups show the computed values.
        if(updatedData != null && !updatedData.isEmpty()) {
            elementContextChangedImpl(currentElementVariantKeys);
        }
        
        setNeedCompleteSave(true);
        return savedObjects;
    }

    /**
     * In all-variants mode the selected keys are reduced to their base keys and every variant of
     * each base article is saved; for example, a selection of 42/3 and 42/5 saves all variants of
     * 42. The table is refreshed afterwards with the current selection, which needs
     * editElementModel to be set.
     */
    private List<ArticleTO> saveArticleDetailsChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        ArrayList<ArticleTO> savedObjects = new ArrayList<>();
        if (isSectionDirty(DirtySection.ARTICLEDETAILS) && articleModel != null) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

            List<ArticleTO> createdArticleTOs = null;
            if (isEditArticlesInAllVariantsSelected()) {
                List<ArtKeyObj> artKeys = getSelectedArticleKeys(true);
                List<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();
                List<ArtKeyObj> artKeysToSave = baseArtKeys.stream()
                        .flatMap(baseArtKey -> dataProvider.getArticleVariants(baseArtKey).stream()).toList();
                createdArticleTOs = articleModel.saveChanges(artKeysToSave, progressMonitor, answer);
            } else {
                createdArticleTOs = articleModel.saveChanges(progressMonitor, answer);
            }
            if (createdArticleTOs != null && !createdArticleTOs.isEmpty()) {
                savedObjects.addAll(createdArticleTOs);
            }
            ArtKeyObj artKey = editElementModel.getFlashArticleData();
            List<String> currentArticleSelection = getCurrentArticleSelection();
            refreshArticleTable(artKey, currentArticleSelection);
        }
        return savedObjects;
    }

    /**
     * An element without a name is skipped, matching handleElementModelPropertyChanged, which
     * keeps the section clean in that case.
     */
    private List<ElementTO> saveElementGroupChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        ArrayList<ElementTO> savedObjects = new ArrayList<>();
        if (isSectionDirty(DirtySection.ELEMENTS) && editElementModel != null) {
            if (!editElementModel.isNameSet()) {
                return savedObjects;
            }
            List<ElementTO> createdElementTOs = editElementModel.saveChanges(progressMonitor, answer);
            if (createdElementTOs != null && !createdElementTOs.isEmpty()) {
                savedObjects.addAll(createdElementTOs);
            }
        }
        return savedObjects;
    }

    /**
     * In all-variants mode each current price key is repeated for every variant of the selected
     * base articles, keeping the price's own article key and number and taking only the variant
     * key from the variant; price 42/3 number 1 with variants 3 and 5 gives 42/3/1 and 42/5/1. The
     * price table is then rebuilt for the articles of the saved prices, keeping its selection.
     */
    private List<PriceTO> savePrices(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        ArrayList<List<PriceTO>> savedObjects = new ArrayList<>();
        ArrayList<PriceTO> allSavedPrs = new ArrayList<>();
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        if (isSectionDirty(DirtySection.PRICE) && editPriceModel != null) {
            List<PriceTO> createdPriceTOs = null;
            if (isEditArticlesInAllVariantsSelected()) {
                List<PrsKeyObj> prsKeys = editPriceModel.getCurrentPrices();
                List<ArtKeyObj> artKeys = getSelectedArticleKeys(true);
                List<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();
                List<ArtKeyObj> artVarKeys = baseArtKeys.stream()
                        .flatMap(baseArtKey -> dataProvider.getArticleVariants(baseArtKey).stream()).toList();

                List<PrsKeyObj> prsKeysToSave = prsKeys.stream()
                        .flatMap(prsKey -> artVarKeys.stream().map(articleKey -> new PrsKeyObj(
                                prsKey.getPrsartkeyi(), articleKey.getArtkavkeyi(), prsKey.getPrsnums())))
                        .toList();
                createdPriceTOs = editPriceModel.saveChanges(prsKeysToSave, progressMonitor, answer);
            } else {
                createdPriceTOs = editPriceModel.saveChanges(progressMonitor, answer);
            }
            if (createdPriceTOs != null) {
                savedObjects.add(createdPriceTOs);
            }
            Set<ArtKeyObj> affectedArtKeys = new HashSet<>();
            for (List<PriceTO> priceList : savedObjects) {
                if (priceList != null) {
                    allSavedPrs.addAll(priceList);
                    for (PriceTO priceTO : priceList) {
                        affectedArtKeys.add(new ArtKeyObj(priceTO.getArticleKey(), priceTO.getKavKey()));
                    }
                }
            }
            refreshPriceTable(affectedArtKeys.stream().toList(), true);
        }
        return allSavedPrs;
    }

    /**
     * Null-safe: false while the checkbox does not exist.
     */
    private boolean isEditArticlesInAllVariantsSelected() {
        return articleEditInAllVariantsCheckbox != null
                && articleEditInAllVariantsCheckbox.getValue().equals(Boolean.TRUE);
    }
    /**
     * Walks all contexts in declaration order. The selected context evaluates the cascade shown in
     * the editor for the current keys, the others evaluate their stored assignments; every
     * non-empty set is evaluated on the server and the updated objects are pushed into the layout
     * model. Returns the keys of all updated objects.
     */
    private Set<TypedKey> runCalculatorScripts() throws ComoException {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        Set<TypedKey> updatedData = new HashSet<>();
        for (CalculatorContext calculatorContext: CalculatorContext.values()) {
            boolean isLastUsedCalculatorContext = calculatorContext.equals(calculatorContexts.getValue());
            // Built from the selected context on every pass, but only used on the pass that
            // handles that context.
            Map<TypedKey, List<TypedKey>> contextTypedKeys = getCalculatorContextTypedKeys(calculatorContexts.getValue());
            Set<ScriptAssignment> scriptAssignments;
            // the selected context takes its script assignments from the UI, all other contexts from the DB
            if(isLastUsedCalculatorContext) {
                scriptAssignments = getScriptAssignmentsFomUI(contextTypedKeys);
            } else {
                scriptAssignments = getScriptAssignmentsFromDB(calculatorContext);
            }
            if(!scriptAssignments.isEmpty()) {
                Set<TypedKey> evaluatedAndUpdated = dataProvider.evaluateAndUpdate(scriptAssignments.stream().toList());
                updateData(evaluatedAndUpdated);
                updatedData.addAll(evaluatedAndUpdated);
            }
            if(isLastUsedCalculatorContext) {
                // Stored assignments touching the current articles are replaced by one new
                // assignment per context key with the editor's cascade; when none touch them, the
                // assignments loaded into the editor are deleted instead. The loaded map then
                // holds exactly what was stored.
                List<ScriptAssignment> allScriptAssignmentsToDelete = getScriptAssignmentsOfAllSelectedArticles().isEmpty() ? 
                        currentLoadedScriptAssignments.values().stream().toList() 
                        : getScriptAssignmentsOfAllSelectedArticles();
                List<ScriptAssignment> allScriptAssignmentsToStore = getAssignedScriptAssignments(contextTypedKeys);
                if(!allScriptAssignmentsToDelete.isEmpty() 
                        || !allScriptAssignmentsToStore.isEmpty()) {
                    updateScriptAssignments(allScriptAssignmentsToDelete, allScriptAssignmentsToStore);
                    currentLoadedScriptAssignments.clear();
                    allScriptAssignmentsToStore.forEach(scriptAssignment -> currentLoadedScriptAssignments.put(scriptAssignment.getKey(), scriptAssignment));
                }
            }
        }
        return updatedData;
    }

    /**
     * Splits the updated keys by type into articles, prices and elements, loads their data sets
     * and passes each through a populator on the layout model; the secondary key becomes the price
     * number. Loading errors are logged, not rethrown, so the save goes on.
     */
    private void updateData(Set<TypedKey> data) {
        try {
            IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model.getParentView();
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            List<ArtKeyObj> artKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_ART))
                                    .map(typedKey -> new ArtKeyObj(typedKey.getObjectKey(), typedKey.getVarKey())).toList();
            if(!artKeyObjects.isEmpty()) {
                List<ArtData> artDatas = dataProvider.getArticles(artKeyObjects);
                
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(artDatas);
                for(ArtData artData: artDatas) {
                    modelPopulator.update(artData.createKeyObj());
                }
            }
            
            List<PrsKeyObj> prsKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_PRS))
                    .map(typedKey -> new PrsKeyObj(typedKey.getObjectKey(), typedKey.getVarKey(), (short)typedKey.getSecondaryKey())).toList();
            if(!prsKeyObjects.isEmpty()) {
                List<PrsData> prsDatas = dataProvider.getPricesBy(prsKeyObjects);
                
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(prsDatas);
                for(PrsData prsData: prsDatas) {
                    modelPopulator.update(prsData.createKeyObj());
                }
            }
            
            List<ProKeyObj> proKeyObjects = data.stream().filter(typedKey -> typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_PRO))
                    .map(typedKey -> new ProKeyObj(typedKey.getObjectKey(), typedKey.getVarKey())).toList();
            if(!proKeyObjects.isEmpty()) {
                List<ProData> artDatas = dataProvider.getElements(proKeyObjects);
                
                ProData[] elements = artDatas.stream().toArray(ProData[]::new);
                DefaultModelPopulator modelPopulator = new DefaultModelPopulator(lim.getLayoutModel());
                modelPopulator.setData(artDatas);
                for(ProData proData: elements) {
                    modelPopulator.update(proData.createKeyObj());
                }
            }
        } catch(ComoException ex) {
            Logger.APPLICATION.log(ex);
        } 
        
        
        
    }

    /**
     * Empty rather than null when the table or its selection does not exist.
     */
    private List<String> getCurrentArticleSelection() {
        return assignedArticlesTableData != null && assignedArticlesTableData.getValue() != null ? assignedArticlesTableData.getValue() : Collections.emptyList();
    }

    /**
     * Writes every changed article property field. With head-variant-only and all-variants both
     * checked, an original row is cloned for each variant of the current articles that has no row
     * yet; rows for variants 3 and 5 plus a missing variant 7 gain a clone for 7. Originals and
     * edited copies go to the server together, and the returned rows, grouped by field type,
     * become each wrapper's new originals. Both checkboxes must exist here.
     */
    private boolean saveChangesArticleProps() throws ComoException{
        if (isSectionDirty(DirtySection.ARTICLEPROPS)) {
            List<AflData> originalAfls = new ArrayList<AflData>();
            List<AflData> updatedAfls = new ArrayList<AflData>();
            
            boolean isShowHeadVariantsOnlyChecked = articlesHeadVariantOnlyCheckbox.getValue().booleanValue();
            boolean isChangeValuesInAllVariantsChecked = articleEditInAllVariantsCheckbox.getValue().booleanValue();

            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            
            List<ArtKeyObj> articleVariantKeys = currentArticleKeys.stream().map(ArtKeyObj::getArtkeyi)
                    .flatMap(artKey -> dataProvider.getArticleVariants(artKey).stream()).toList();
            
            List<KavKeyObj> kavKeys = articleVariantKeys.stream().map(ArtKeyObj::getArtkavkeyi)
                    .distinct().map(KavKeyObj::new).toList();

            for(Map.Entry<IPropertyId, ArticlePropertyWrapper> entry: articleProperties.entrySet()) {
                IPropertyId property = entry.getKey();
                ArticlePropertyWrapper articlePropertyWrapper = articleProperties.get(property);
                if(articlePropertyWrapper.isChanged()) {
                    FtyKeyObj ftyKey = articlePropertyWrapper.getFtyKey();
                    UserfieldsTool2<AflData> userfieldsToolAfl = dataProvider.getUserfieldsToolAfl(ftyKey);
                    List<AflData> originalDatas = articlePropertyWrapper.getOriginalDatas();
                    List<KavKeyObj> containingKavKeys = originalDatas.stream()
                            .map(AflData::getAflkavkeyi).map(KavKeyObj::new).toList();
                    
                    if(isShowHeadVariantsOnlyChecked && isChangeValuesInAllVariantsChecked) {
                        List<KavKeyObj> missingVariantKeys = kavKeys.stream().filter(kavKey -> !containingKavKeys.contains(kavKey)).toList();
                        List<AflData> missingAflDatas = originalDatas.stream().flatMap(aflData -> 
                                    missingVariantKeys.stream().map(kavKey -> { AflData aflClone = aflData.clone(); aflClone.setAflkavkeyi(kavKey.getKavkeyi()); return aflClone; }))
                                .toList();
                        
                        List<AflData> aflDatas = new ArrayList<>();
                        aflDatas.addAll(originalDatas);
                        aflDatas.addAll(missingAflDatas);
                        originalDatas = aflDatas;
                    }
                    originalAfls.addAll(originalDatas);
                    
                    // The edits are applied to clones so the originals still hold the stored
                    // values for the update call.
                    List<AflData> toBeUpdated = originalDatas.stream().map(AflData::clone).toList();
                    IPropertyData<?> aflPropertyData = articlePropertyWrapper.getPropertyData();
                    userfieldsToolAfl.saveUserFieldProperty(aflPropertyData, toBeUpdated);
                    updatedAfls.addAll(toBeUpdated);
                    articlePropertyWrapper.setChanged(false);
                }
            }
            updatedAfls = dataProvider.updateArticleProperties(originalAfls, updatedAfls);
            ListMap<FtyKeyObj, AflData> aflsByType = new ListMap<>();
            for(AflData aflData: updatedAfls) {
                FtyKeyObj key = new FtyKeyObj(aflData.getAflftykeyi());
                aflsByType.put(key, aflData);
            }
            for(ArticlePropertyWrapper wrapper: articleProperties.values()) {
                FtyKeyObj ftyKey = wrapper.getFtyKey();
                List<AflData> newOriginalDatas = aflsByType.get(ftyKey);
                if(newOriginalDatas != null && !newOriginalDatas.isEmpty()) {
                    wrapper.setOriginalDatas(newOriginalDatas);
                }
            }
        }
        // The flag is not reset here, so this reports whether the section was dirty.
        return isSectionDirty(DirtySection.ARTICLEPROPS);
    }

	/**
	 * Takes every row of the elements table, not only the selection, replaces group rows by their
	 * variant rows and removes duplicates.
	 */
	protected List<ProKeyObj> getMasterElementKeys() {
		if(elementsTableData != null){
			List<StructuredDataTO> elementDataRows = this.elementsTableData.getRowData();
			List<String> rowKeys = elementDataRows.stream().map(StructuredDataTO::getKey)
					.collect(Collectors.toList());
			List<ProKeyObj> elementKeys = getSelectedAndVariantizedKeys(rowKeys, ProKeyObj.class, 1, elementDataRows);
			return elementKeys.stream().distinct().collect(Collectors.toList());
		}else{
			return Collections.emptyList();
		}
	}

	/**
	 * Does nothing without the calculator popup; failures are logged and passed on to the caller.
	 */
	public void updateScriptAssignments(List<ScriptAssignment> deletedScripts, List<ScriptAssignment> assignedScripts) throws ComoException{
		try {
			if (calculatorContexts != null) {
				IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
				CalculatorContext currentCalculatorContext = calculatorContexts.getValue();
				dataProvider.updateScriptAssignments(currentCalculatorContext,deletedScripts , assignedScripts);
			}
		} catch (Exception ex) {
			Logger.APPLICATION.log(ex);
			throw ex;
		}
	}

	/**
	 * Liefert je Kontextschluessel die zugehoerigen Artikel- und Preisschluessel fuer den gewaehlten Kalkulationskontext.
	 */
	protected Map<TypedKey, List<TypedKey>> getCalculatorContextTypedKeys(CalculatorContext calculatorContext){
		Map<TypedKey,List<TypedKey>> contextTypedKeys = new HashMap<>();
		if(calculatorContext!= null) {
			List<ProKeyObj> proKeys = getMasterElementKeys();
			List<ArtKeyObj> artKeys = getExpectedArticleKeysByCalculatorContext(calculatorContext);
			switch (calculatorContext){
				case ARTICLE :
					List<TypedKey> articleTypedKeys = createTypedKeys(artKeys);
					articleTypedKeys.forEach(typedKey -> contextTypedKeys.put(typedKey, new ArrayList<>()));
					break;
				case ELEMENTWITHARTICLES:
					putPriceKeysToContext(artKeys, proKeys, contextTypedKeys);
					break;
				case ELEMENT:
					List<TypedKey> elementTypedKey = createTypedKeys(proKeys);
					elementTypedKey.forEach(typedKey -> contextTypedKeys.put(typedKey, new ArrayList<>()));
					putPriceKeysToContext(artKeys, proKeys, contextTypedKeys);
					break;
			}
		}
		return contextTypedKeys;
	}

	/**
	 * Articles are matched to an element only by equal variant key, and each article contributes
	 * its own key plus the key of its price number 1. For example element 7/3 with articles 42/3
	 * and 42/5 maps to article 42/3 and price 42/3/1; elements without a match are not added.
	 */
	private void putPriceKeysToContext(List<ArtKeyObj> artKeys, List<ProKeyObj> proKeys, Map<TypedKey, List<TypedKey>> contextTypedKeys) {
		Set<ArtKeyObj> articleKeys = inspectAndConvertToAvailableArticleKeys(artKeys);
		Map<ProKeyObj, List<ArtKeyObj>> assignmentMap = convertToMapAndGet(proKeys, articleKeys);
		for (Map.Entry<ProKeyObj, List<ArtKeyObj>> entry : assignmentMap.entrySet()) {
			ProKeyObj proKeyObj = entry.getKey();
			List<ArtKeyObj> artKeyObjs = entry.getValue();
			if(!artKeyObjs.isEmpty()){
				TypedKey elemTypedKey = TypedKey.createElementKey(proKeyObj);
				List<TypedKey> typedKeys = new ArrayList<>();
				for (ArtKeyObj artKeyObj : artKeyObjs) {
					TypedKey artKeyObjTypedKey = TypedKey.createKey(artKeyObj);
					typedKeys.add(artKeyObjTypedKey);
					PrsKeyObj prsKeyObj = new PrsKeyObj(artKeyObjTypedKey.getObjectKey(), artKeyObjTypedKey.getVarKey(), (short) 1);
					TypedKey prsKeyObjTypedKey = TypedKey.createKey(prsKeyObj);
					typedKeys.add(prsKeyObjTypedKey);
				}
				contextTypedKeys.put(elemTypedKey, typedKeys);
			}

		}
	}

	/**
	 * ELEMENT uses every article row; the other contexts use the selected rows. Both expand group
	 * rows to their variants.
	 */
	private List<ArtKeyObj> getExpectedArticleKeysByCalculatorContext(CalculatorContext calculatorContext){
		if(calculatorContext != null){
			switch (calculatorContext){
				case ARTICLE :
					return getSelectedArticleKeys(true);
				case ELEMENTWITHARTICLES:
					return getSelectedArticleKeys(true);
				case ELEMENT:
					return getAllArticleKeys(true);
			}
		}
		return null;
	}

	/**
	 * 1. Falls keine Gruppe enthalten ist, die ArtKeyObj direkt zurueckliefern.
	 * 2. Falls es um eine Gruppe geht, die Gruppe durch ihre Varianten ersetzen.
	 */
	protected Set<ArtKeyObj> inspectAndConvertToAvailableArticleKeys(List<ArtKeyObj> artKeys){

		Set<ArtKeyObj> resuArtKeys = new HashSet<>();
		if (artKeys != null && !artKeys.isEmpty()) {
			if (containsArticleGroup(artKeys)) {
				List<ArtKeyObj> articleKeysOther = getArticleKeys(artKeys, false);
				List<ArtKeyObj> articleGroupKeys = getArticleKeys(artKeys, true);
				List<ArtKeyObj> articleVariantKeys = articleGroupKeys.stream()
						.flatMap(artGroupKey -> getArticleVariantKeys(artGroupKey).stream())
						.collect(Collectors.toList());
				resuArtKeys.addAll(articleKeysOther);
				resuArtKeys.addAll(articleVariantKeys);
			} else {
				resuArtKeys.addAll(artKeys);
			}
		}
		return resuArtKeys;
	}

	/**
	 * Every element gets an entry, possibly with an empty list; an article goes to each element
	 * whose variant key equals the article's.
	 */
	protected Map<ProKeyObj, List<ArtKeyObj>> convertToMapAndGet(Collection<ProKeyObj> proKeys, Collection<ArtKeyObj> artKeys){
		Map<ProKeyObj,List<ArtKeyObj>> resultAssignmentMap = new HashMap<>();
		if(proKeys!=null && !proKeys.isEmpty()){
			for (ProKeyObj proKey : proKeys) {
				List<ArtKeyObj> articleKeys = new ArrayList<>();
				if(artKeys != null){
					artKeys.stream().filter(artKey -> artKey.getArtkavkeyi() == proKey.getProkavkeyi())
							.forEach(articleKeys::add);
				}
				resultAssignmentMap.put(proKey, articleKeys);
			}
		}
		return resultAssignmentMap;
	}

	/**
	 * Returns the model's current article keys with the same base key as the given group key.
	 */
	protected List<ArtKeyObj> getArticleVariantKeys(ArtKeyObj articleGroupKey){
		if (articleGroupKey!= null) {
			List<ArtKeyObj> allArticleVariantKeys = model.getCurrentArticleKeys();
			return allArticleVariantKeys.stream().filter(artKey -> artKey.getArtkeyi() == articleGroupKey.getArtkeyi()).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	/**
	 * true keeps the group keys (variant key 0), false keeps the variant keys.
	 */
	protected List<ArtKeyObj> getArticleKeys(List<ArtKeyObj> articleKeys, boolean fromArticleGroup){
		if(articleKeys != null && !articleKeys.isEmpty()){
			return articleKeys.stream().filter(artKey -> fromArticleGroup ? artKey.getArtkavkeyi() == 0 : artKey.getArtkavkeyi() != 0).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	public WhiteboardArticleModel getArticleModel() {
		return articleModel;
	}

	/**
	 * Returns the live map, so callers see and cause later changes.
	 */
	public Map<IPropertyId, ArticlePropertyWrapper> getArticlePropertieFields() {
		return articleProperties;
	}

	protected boolean containsArticleGroup(List<ArtKeyObj> articleKeys){
		if(articleKeys != null && !articleKeys.isEmpty()){
			return articleKeys.stream().anyMatch(artKey -> artKey.getArtkavkeyi() == 0);
		}
		return false;
	}

	/**
	 * Loads the stored assignments of the selected context and keeps those with any context key
	 * that, read as an article key, is among the current article keys.
	 */
	protected List<ScriptAssignment> getScriptAssignmentsOfAllSelectedArticles(){
		Set<ScriptAssignment> scriptAssignmentsFromDB = getScriptAssignmentsFromDB(this.calculatorContexts.getValue());
		Set<ArtKeyObj> artKeys = getCurrentArticleKeys().stream().collect(Collectors.toSet());
		return scriptAssignmentsFromDB.stream().filter(sa -> sa.getContext().stream().anyMatch(context -> artKeys.contains(new ArtKeyObj(context.getObjectKey(), context.getVarKey())))).collect(Collectors.toList());
	}

	/**
	 * One new assignment per context key, all sharing the editor's cascade; an empty editor yields
	 * no assignments, so runCalculatorScripts then only deletes.
	 */
	protected List<ScriptAssignment> getAssignedScriptAssignments(Map<TypedKey, List<TypedKey>> contextTypedKeys) {
		ArrayList<ScriptAssignment> scriptAssignmentsToAssign = new ArrayList<>();
		if(this.calculatorContexts != null && calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()){
			ScriptCascade newScriptCascade = ScriptCascade.of(calculatorScriptEditor.getValue());
			for (Map.Entry<TypedKey, List<TypedKey>> entry : contextTypedKeys.entrySet()) {
				ScriptAssignment scriptAssignment = new ScriptAssignment(entry.getKey(), "", newScriptCascade, entry.getValue());
				scriptAssignmentsToAssign.add(scriptAssignment);
			}
		}
		return scriptAssignmentsToAssign;
	}

	/**
	 * Same assignments as getAssignedScriptAssignments, collected in a set for evaluation.
	 */
	protected Set<ScriptAssignment>getScriptAssignmentsFomUI(Map<TypedKey, List<TypedKey>> contextTypedKeys){
		Set<ScriptAssignment> scriptAssignmentsToEvaluate = new HashSet<>();
		if(this.calculatorContexts != null && calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()){
			ScriptCascade newScriptCascade = ScriptCascade.of(calculatorScriptEditor.getValue());
			for (Map.Entry<TypedKey, List<TypedKey>> entry : contextTypedKeys.entrySet()) {
				ScriptAssignment scriptAssignment = new ScriptAssignment(entry.getKey(), "", newScriptCascade, entry.getValue());
				scriptAssignmentsToEvaluate.add(scriptAssignment);
			}
		}
		return scriptAssignmentsToEvaluate;
	}

	/**
	 * Only the first element of the elements table is used. ARTICLE queries per selected article,
	 * ELEMENTWITHARTICLES per selected article together with that element, ELEMENT for the element
	 * alone. The context must not be null whenever the popup exists, as the switch dereferences
	 * it.
	 */
	private Set<ScriptAssignment> getScriptAssignmentsFromDB(CalculatorContext calculatorContext) {
        Set<ScriptAssignment> scriptAssignments = new HashSet<>();
		if(this.calculatorContexts != null){
			IAssemblyInteractionModelDataProvider dataProvider = this.model.getDataProvider();
        	List<TypedKey> selectedElements = getMasterElementKeys().stream()
										   .map(proKey->TypedKey.createTypedKey(proKey, LagoDbObjType.DBOBJTYPE_PRO))
										   .collect(Collectors.toList());

			List<TypedKey> selectedArticles = getSelectedArticleKeys(null).stream()
										   .map(artKey->TypedKey.createTypedKey(artKey, LagoDbObjType.DBOBJTYPE_ART))
										   .collect(Collectors.toList());
			TypedKey selectedElement = null;
			if(!selectedElements.isEmpty()) {
				selectedElement = selectedElements.get(0);
			}
			switch (calculatorContext){
				case ARTICLE :
        		   if(!selectedArticles.isEmpty()){
        			   for (TypedKey selectedArticle : selectedArticles) {
        				   scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, null, selectedArticle));
   					}
        		   }
				    break;
				case ELEMENTWITHARTICLES:
        		   if(!selectedElements.isEmpty() && selectedElement != null){
 					  for (TypedKey selectedArticle : selectedArticles) {
 						 scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, selectedElement, selectedArticle));
 					  }
        		   }
				   break;
				case ELEMENT:
        		   if(!selectedElements.isEmpty() && selectedElement != null){
        			   scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, selectedElement, null));
        		   }
				   break;
				}

        }
		return scriptAssignments;
    }

	/**
	 * Lets the model tell its listeners that the save-needed state may have changed.
	 */
	protected void fireSaveNeededChangedEvent() {
		model.fireSaveNeededChanged();
	}

	private void refreshPriceTable(List<ArtKeyObj> artKeys, boolean keepSelection) {
		initPriceDetailsGroup(artKeys, keepSelection);
	}

	/**
	 * Null input gives an empty list.
	 */
	private <T extends DataSetKey> List<TypedKey> createTypedKeys(List<T> dataSetKeys){
		if(dataSetKeys!= null){
			return dataSetKeys.stream().map(TypedKey::createKey).toList();
		}
		return Collections.emptyList();
	}

	@Override
	public void restoreUserSettings(Uic2BridgeModel uic) {

		Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);

		if(settings.containsKey("SHOW_ONLY_SCRIPT_PARAMS")){
			boolean showOnlyScriptParams = Boolean.parseBoolean(settings.get("SHOW_ONLY_SCRIPT_PARAMS"));
			PropertiesGroup group = model.getGroup("GROUPID_CALCULATOR");
			IPropertiesGroupAction showOnlyScriptParamsAction = null;
			if(group != null) {
				showOnlyScriptParamsAction = group.getActionByID("SHOW_ONLY_SCRIPT_PARAMS");
			}
			if(showOnlyScriptParamsAction!=null){
				showOnlyScriptParamsAction.setSelected(showOnlyScriptParams);
			}

		}
		if(filterArticlesAction!=null) {
			String value = settings.get("filterArticles");
			if (value!=null) {
				filterArticlesAction.setSelected(Boolean.valueOf(value));
			}
		}
		if(settings.containsKey(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId())
				&& model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE) != null){
			this.currentImageAssignmentsMode = Integer.parseInt(settings.get(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId()));
			model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE).setValue(this.currentImageAssignmentsMode);
		}
	}

	@Override
	public void saveUserSettings() {
		Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
		IPropertiesGroupAction showOnlyScriptParamsAction = null;

		PropertiesGroup scriptCascadeDetailsGroup = model.getGroup("GROUPID_CALCULATOR");
		if(scriptCascadeDetailsGroup!= null) {
			showOnlyScriptParamsAction = scriptCascadeDetailsGroup.getActionByID("SHOW_ONLY_SCRIPT_PARAMS");

		}

		if (filterArticlesAction!=null) {
			settings.put("filterArticles", String.valueOf(filterArticlesAction.isSelected()));
		}
		if(null != showOnlyScriptParamsAction) {
			settings.put("SHOW_ONLY_SCRIPT_PARAMS", Boolean.toString(showOnlyScriptParamsAction.isSelected()));
		}
		if (articleLinksCategoryPopup != null) {
			settings.put(ID_ARTICLE_LINKS_CATEGORY.getPropertyId(), String.valueOf(articleLinksCategoryPopup.getValue()));
		}
		if (articlesHeadVariantOnlyCheckbox != null) {
			settings.put(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId(), Boolean.toString(articlesHeadVariantOnlyCheckbox.getValue()));
		}
		if (articleEditInAllVariantsCheckbox != null) {
			settings.put(ID_ARTICLE_EDIT_IN_ALL_VARIANTS.getPropertyId(), Boolean.toString(articleEditInAllVariantsCheckbox.getValue()));
		}
		if (model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE) != null) {
			settings.put(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId(), String.valueOf(model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE).getValue()));
		}
		model.getDataProvider().setUserSettings(settings,AssemblyMode.DATA_EDIT);
	}

	/**
	 * Fires the save-needed event even if the section was already dirty.
	 */
	public void setSectionDirty(DirtySection section) {
		dirtySections.put(section, true);
		this.fireSaveNeededChangedEvent();
	}

    /**
     * A section never set reads as clean.
     */
    public boolean isSectionDirty(DirtySection section) {
        if(section!=null && !dirtySections.isEmpty() && dirtySections.containsKey(section)) {
            return dirtySections.get(section);
        }
        return false;
    }

    /**
     * Every section except REFERENCED counts.
     */
    public boolean isBridgeDirty() {
        return (isSectionDirty(DirtySection.CALCULATOR) ||
                isSectionDirty(DirtySection.PRICE) ||
                isSectionDirty(DirtySection.ARTICLEDETAILS) ||
                isSectionDirty(DirtySection.ARTICLEPROPS) ||
                isSectionDirty(DirtySection.ELEMENTS));
    }

    public void resetDirtySection(DirtySection section) {
		dirtySections.put(section, false);
		this.fireSaveNeededChangedEvent();
	}

	/**
	 * Moves the dispatcher's listener from the previous unplace action to the first one found in
	 * the new toolbar; if no set holds one, unplaceAction ends up null.
	 */
	public void setLayoutModelToolbar(List<PropertiesGroupActionSet> layoutModelToolBar) {
		if(unplaceAction != null){
			unplaceAction.removeListener(this);
		}
		for (PropertiesGroupActionSet propertiesGroupActionSet : layoutModelToolBar) {
			unplaceAction = propertiesGroupActionSet.getAction(LayoutInteractionModelBuilder.ACTION_UNPLACE);
			if(unplaceAction !=null){
				unplaceAction.addListener(this);
				break;
			}
		}
	}

	@Override
	public void actionPerformed(PropertiesGroupActionEvent event) {
		if(event.getSource() == unplaceAction){
			model.getDataProvider().deleteScriptCascade(currentCascade);
			currentCascade = ScriptCascade.of(new ArrayList<>());
		}
		if(event.getSource().getObjectId().equals("filterArticles") && assignedArticlesTableData != null){
			fillArticleTable();
		}
	}

    /**
     * Replaces the elements table with a new one, detaching the dispatcher from the old table
     * first. With clearModel the dependent groups are emptied as well. The table shows the
     * variants of the first element as read from the database and selects the first row; it is
     * added to the group only when it has rows.
     */
    private void initElementDetailsTable(final List<ProKeyObj> elements, boolean clearModel) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        final String resourceText = dataProvider.getResourceText(
                AssemblyBridgeResId.Text_NoElementSelected, "No element selected");
        ProKeyObj elementKey = null;
        if (elementsTableData != null) {
            elementsTableData.removePropertyChangeListener(this);
            model.removeFromGroup("ELEMENT_DETAILS_GROUP", elementsTableData);
        }
        IPropertyId ID_ELEMENTS_TABLE = DefaultPropertyId.valueOf("ID_ELEMENTS_OF_RASTERFIELD_TABLE");
        StructuredDataInfoTO dummyTO = new StructuredDataInfoTO();
        elementsTableData = propertyDataFactory.
                createTablePropertyData(ID_ELEMENTS_TABLE, dummyTO, resourceText);
        styleTable(elementsTableData);
        if (clearModel) {
            clearModelForElementContextChange();
        }
        currentElementVariantKeys = new ArrayList<>();
        final VariantInfoAccessor via = model.getVariantInfoAccessor();
        final List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        final List<ProKeyObj> currentElementKeys = model.getCurrentElementKeys();
        List<ProKeyObj> editableElementKeys = currentElementKeys
                .stream()
                .filter(proKey -> editableVariantKeys
                        .contains(new KavKeyObj(proKey.getProkavkeyi())))
                .collect(Collectors.toList());
        currentElementVariantKeys.addAll(editableElementKeys);
        // The variants of the first element replace the keys collected above; an empty element
        // list leaves an empty, unmodifiable list.
        if (elements.isEmpty()) {
            currentElementVariantKeys = Collections.emptyList();
        } else {
            elementKey = elements.get(0);
            final int elementKeyAsInt = elementKey.getProkeyi();
            currentElementVariantKeys = dataProvider.getElementVariantsFromDB(elementKey).stream()
                                                    .map(kav -> new ProKeyObj(elementKeyAsInt, kav.getKavkeyi()))
                                                    .collect(Collectors.toList());
        }
        List<ProData> proDatas = dataProvider.getElements(currentElementVariantKeys);
        List<String> fieldNames = dataProvider.getElementColumns();
        // The first data set serves as template for the table columns, and the compressor is
        // configured with field index 1.
        if (!proDatas.isEmpty()) {
            StringTableBuilder proTableBuilder = new StringTableBuilder(
                    proDatas.get(0),
                    fieldNames,
                    dataSetColumnValueProvider,
                    true);
            elementsTableData.setStructuredDataInfo(proTableBuilder.buildTableInfo());
            final StructuredDataTOCompressor strcuturedDataTOCompressor = new StructuredDataTOCompressor(proTableBuilder.getFieldNames(),
                    null, new DefaultComposedRowKeyAccessor(), new int[]{1});
            final List<StructuredDataTO> rowData = proTableBuilder.buildRowsForDataSets(proDatas, strcuturedDataTOCompressor);
            elementsTableData.setRowData(rowData);
            List<StructuredDataTO> rowDatas = elementsTableData.getRowData();
            final StructuredDataTO firstRowData = rowDatas.get(0);
            elementsTableData.setValue(Arrays.asList(new String[]{firstRowData.getKey()}));
        } else {
            elementsTableData.setRowData(Collections.emptyList());
        }
        elementsTableData.addPropertyChangeListener(this);
        List<StructuredDataTO> rowDatas = elementsTableData.getRowData();
        if (!rowDatas.isEmpty()) {
            model.addToGroup("ELEMENT_DETAILS_GROUP", elementsTableData);
        }
    }

    /**
     * Builds the element edit model for the first element. A new element (key 0) gets a model in
     * new mode bound to the current rasterfield; an existing one gets a model in edit mode over
     * its variants. The model's groups are then copied into the element group, the article
     * controls and table are rebuilt, and the image assignments are refreshed.
     */
    private void initElementDetailsProperties(final List<ProKeyObj> elements) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        final VariantInfoAccessor via = model.getVariantInfoAccessor();
        clearModelForElementContextChange();
        if (!elements.isEmpty()) {
            try {
                ProKeyObj proKey = elements.get(0);
                if (proKey.getProkeyi() == 0) {

                    // The variants of all given element keys become the default variants of the
                    // new element.
                    final KavKeyObj[] defaultKavs = elements.stream()
                            .map(elementKey -> new KavKeyObj(elementKey.getProkavkeyi()))
                            .toArray(KavKeyObj[]::new);
                    String rasterFieldId = model.getCurrentRasterfield();
                    PrelayoutRasterField prelayoutRasterField = dataProvider.getRasterField(rasterFieldId);
                    PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
                    Spread spread = prelayoutPage.getSpread();
                    // Page number is the spread's first page plus the rasterfield's page offset;
                    // first page 4 and offset 1 give page 5.
                    int pageNr = spread.getFirstPage() + prelayoutRasterField.getPageOffset();

                    DokKeyObj dokKey = model.getCurrentDocumentKey();
                    int baseDokKey = dokKey.getDokkeyi();
                    IEditEleDataProvider editElementDataProvider = dataProvider.getEditEleDataProvider();
                    IMasterAccessor masterAccessor = editElementDataProvider.getMasterAccessor();
                    Locale locale = dataProvider.getLocale();
                    KatKeyObj katKey = model.getCurrentProject();
                    IAccessor ccAccessor = dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
                    short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();
                    int elementLayoutKey = prelayoutRasterField.getElementLayoutKey();
                    LagoUser lagoUser = dataProvider.getUser();
                    String restServiceUrl = dataProvider.getRestServiceUrl();
                    AbstractSimpleDialog simpleDialog = model.simpleDialog;
                    editElementModel = EditElementModel.createForNewModeWithRasterfield(
                            editElementDataProvider,
                            masterAccessor,
                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                            locale,
                            katKey,
                            defaultKavs,
                            rasterFieldNumber,
                            pageNr,
                            elementLayoutKey,
                            ccAccessor,
                            simpleDialog,
                            lagoUser,
                            restServiceUrl,
                            extendableSession
                            );
                    final RfaKeyObj rfaKey = prelayoutRasterField.getKey();
                    try {
                        final List<KavKeyObj> editableVariants = via.getEditableVariants();
                        editElementModel.initDocumentVariants(baseDokKey, editableVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }
                    int rfarfns = prelayoutRasterField.getRasterFieldNumber();
                    int rfasnrs = prelayoutRasterField.getRasterFieldPageOffset();
                    RfaData rfaData = new RfaData();
                    rfaData.setRfakeyi(rfaKey.getRfakeyi());
                    rfaData.setRfarfns((short) rfarfns);
                    rfaData.setRfasnrs((short) rfasnrs);
                    editElementModel.setRasterFieldAdjustmentData(rfaData);

                    // The table is rebuilt without clearing the model again, so the new element
                    // model created above is kept.
                    initElementDetailsTable(elements, false);
                } else {
                    IEditEleDataProvider editEleDataProvider = dataProvider.getEditEleDataProvider();
                    if (!elements.isEmpty()) {
                        final KavKeyObj elementVariant = new KavKeyObj(proKey.getProkavkeyi());
                        DokKeyObj selectedDocumentKey = model.getCurrentDocumentKey();
                        DveLevelEnum compressionLevel = dataProvider.getCompressionLevel();
                        KatKeyObj katKey = model.getCurrentProject();
                        List<KavKeyObj> editableVariants = model.getVariantInfoAccessor().getEditableVariants();
                        // Starts from the element key in every editable variant of the document
                        // and adds, for each such document variant that exists, the element keys
                        // of its equivalent variants.
                        Set<ProKeyObj> elementKeysOfEditableVariants = editableVariants.stream()
                                .map(kavKey -> new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi()))
                                .collect(Collectors.toSet());
                        List<DokKeyObj> documentKeys = editableVariants.stream()
                                .map(kavKey -> new DokKeyObj(selectedDocumentKey.getDokkeyi(), kavKey.getKavkeyi()))
                                .collect(Collectors.toList());
                        for (DokKeyObj dokKey : documentKeys) {
                            DokData dokData = dataProvider.getDocument(dokKey);
                            if (dokData != null && dokData.getDokkeyi() > 0) {
                                List<KavKeyObj> equivalences = dataProvider.getEquivalences(dokKey, compressionLevel);
                                if (!equivalences.isEmpty()) {
                                    List<ProKeyObj> equivalentElementVariants = equivalences.stream()
                                            .map(kavKey -> new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi()))
                                            .toList();
                                    elementKeysOfEditableVariants.addAll(equivalentElementVariants);
                                }
                            }
                        }
                        IEditEleDataProvider editElementDataProvider = dataProvider.getEditEleDataProvider();
                        IMasterAccessor masterAccessor = editElementDataProvider.getMasterAccessor();
                        // Only when the element's own variant is editable does the model edit all
                        // collected variant keys; otherwise it gets just the given keys.
                        if (editableVariants.contains(elementVariant)) {
                            editElementModel =
                                    EditElementModel.createForEditMode(
                                            editEleDataProvider,
                                            katKey,
                                            masterAccessor,
                                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                                            dataProvider.getLocale(),
                                            elementKeysOfEditableVariants,
                                            null,
                                            false,
                                            false,
                                            false,
                                            model.getDataProvider().getMasterDataAccessor()
                                                 .getGlobalCentralConfigAccessor(),
                                            this.isReadOnly,
                                            model.simpleDialog,
                                            model.getDataProvider().getUser(),
                                            model.getDataProvider().getRestServiceUrl(),
                                            extendableSession);
                        } else {
                            editElementModel =
                                    EditElementModel.createForEditMode(
                                            editEleDataProvider,
                                            katKey,
                                            masterAccessor,
                                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                                            dataProvider.getLocale(),
                                            elements,
                                            null,
                                            false,
                                            false,
                                            false,
                                            model.getDataProvider().getMasterDataAccessor()
                                                 .getGlobalCentralConfigAccessor(),
                                            this.isReadOnly,
                                            model.simpleDialog,
                                            model.getDataProvider().getUser(),
                                            model.getDataProvider().getRestServiceUrl(),
                                            extendableSession);
                        }
                    } else {
                        elementsTableData.setRowData(Collections.emptyList());
                    }
                }
            } catch (ComoException e) {
                // Server errors while building the element model are rethrown unchecked.
                throw new RuntimeException(e);
            }
            editElementModel.init();
            // A new element's model is put into its new-element read-only state.
            if (elements.get(0).getProkeyi() == 0) {
                editElementModel.setReadOnlyForNewElement();
            }
            addForeignGroup(editElementModel, "ID_GENERAL_FIELDS_GROUP",
                    "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            addForeignGroup(editElementModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            PropertiesGroup workflowGroup = editElementModel.getGroup("ID_GROUP_WORKFLOW");
            if (workflowGroup != null) {
                addForeignGroup(editElementModel, "ID_GROUP_WORKFLOW",
                        "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            }

            articleLinksCategoryPopup = createArticleLinksCategoryPopup();
            articlesHeadVariantOnlyCheckbox = createArticlesHeadVariantOnlyCheckbox();
            articleEditInAllVariantsCheckbox = createArticleEditInAllVariantsCheckbox();
            articlesHeadVariantOnlyCheckbox.setReadOnly(this.isReadOnly);
            articleLinksCategoryPopup.setReadOnly(this.isReadOnly);
            // "Edit in all variants" is only enabled while head-variant-only is checked and the
            // viewer is not locked.
            articleEditInAllVariantsCheckbox.setReadOnly(this.isReadOnly || !articlesHeadVariantOnlyCheckbox.getValue());

            // Read before buildArticlesTable replaces the table, so the old selection can be
            // restored by refreshArticleTable.
            final List<String> currentArticleSelection = getCurrentArticleSelection();

            buildArticlesTable();
            styleTable(assignedArticlesTableData);
            // Removing before adding keeps each control once in the group and fixes their order.
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articlesHeadVariantOnlyCheckbox);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articleEditInAllVariantsCheckbox);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articleLinksCategoryPopup);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articlesHeadVariantOnlyCheckbox);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articleEditInAllVariantsCheckbox);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articleLinksCategoryPopup);
            model.addToGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData, ID_ARTICLE_LINKS_CATEGORY);
            assignedArticlesTableData.addPropertyChangeListener(this);

            // The flash article chosen by the element model is selected when no previous selection
            // exists.
            ArtKeyObj flashArticleData = editElementModel.getFlashArticleData();
            refreshArticleTable(flashArticleData, currentArticleSelection);

            // The image assignments are built for all articles of the given elements.
            List<ArtData> artDatas = model.getDataProvider().getArticlesOfElements(elements);
            List<ArtKeyObj> artKeys = artDatas.stream()
                    .map(artData -> new ArtKeyObj(
                            artData.getArtkeyi(),
                            artData.getArtkavkeyi()
                    ))
                    .toList();

            initImageAssignmentsGroup(artKeys);
            model.configure(configuration, uicModel, false);
        }
    }

    /**
     * Creates an empty article table whose columns come from a container built for no articles;
     * setArticleTableData fills the rows later.
     */
    private void buildArticlesTable() {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        TableHierarchyBuilder builder = dataProvider.getTableHierarchyBuilder();
        TableHierarchyValueProviderFactory valueProviderFactory = builder.getValueProviderFactory();
        ArticleTableHierarchyValueProvider articleValueProvider = valueProviderFactory.createArticleValueProvider(
                new HashMap<>());
        List<String> articleColumns = dataProvider.getArticleColumns();
        TableHierarchyContainer container = builder.dataSetsToTable(new ArtData[0], new ArtData(),
                articleColumns, articleValueProvider, true);
        StructuredDataInfoTO metaFromTableContainer = getMetaFromTableContainer(container, true, true, 0);
        final String resourceText = dataProvider.getResourceText(
                ArticleListResId.TextForEmptyDisplay, "No article assignments");
        assignedArticlesTableData = propertyDataFactory.createTablePropertyData(ID_ARTICLE_TABLE,
                metaFromTableContainer, resourceText);
        assignedArticlesTableData.setOneLevelDeep(true);
    }

    /**
     * Hides grid lines, horizontal scrolling and the action column, and allows several rows to be
     * selected.
     */
    private static void styleTable(ITablePropertyData<StructuredDataTO> tableData) {
        tableData.setStyle(IFStyles.StyleProperty.HORIZONTAL_GRID_LINES.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.VERTICAL_GRID_LINES.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.HORIZONTALY_SCROLLABLE.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.SHOW_ACTION_COLUMN.makeStyle("false"));
        tableData.setMultiselectionSupported(true);
    }

    /**
     * The elements table stays in the element group while everything else there is removed; the
     * article, property, price and image groups are emptied with their listeners detached.
     */
    private void clearModelForElementContextChange() {
        if (elementsTableData != null) {
            IPropertyId elementDetailsPropertyId = elementsTableData.getId();
            clearGroup("ELEMENT_DETAILS_GROUP", elementModelChangeListener, elementDetailsPropertyId);
        }
        articleModel = null;
        editElementModel = null;
        articleProperties.clear();
        if (assignedArticlesTableData != null) {
            assignedArticlesTableData.removePropertyChangeListener(this);
        }
        clearGroup("ARTICLE_DETAILS_GROUP", articleModelChangeListener);
        clearGroup("ARTICLE_PROPERTIES_GROUP", articlePropertiesModelChangeListener);
        clearGroup("PRICE_DETAILS_GROUP", priceModelChangeListener);
        clearGroup("ImageAssignments", null);
    }

    /**
     * Properties not yet in the model are added to the target group and get the listener. For
     * properties already there only the value is copied, with the listener removed meanwhile so
     * the copy does not mark the section dirty. Nothing happens when the source group is missing;
     * a missing target group skips every property.
     */
    private void addForeignGroup(IPEModel sourceModel, String sourceGroupId, String targetGtoupId, IPropertyChangeListener listenerToAdd) {
        PropertiesGroup sourceGroup = sourceModel.getGroup(sourceGroupId);
        if (sourceGroup == null)
            return;
        List<IPropertyData> properties = sourceGroup.getProperties();
        for (IPropertyData propertyData : properties) {
            PropertiesGroup targetGroup = model.getGroup(targetGtoupId);
            if (targetGroup == null)
                continue; // target group not existing yet
            IPropertyData modelPropertyData = model.getPropertyData(propertyData.getId());
            if (modelPropertyData == null) {
                model.addToGroup(targetGtoupId, propertyData);
                propertyData.addPropertyChangeListener(listenerToAdd);
            } else {
                modelPropertyData.removePropertyChangeListener(listenerToAdd);
                modelPropertyData.setValue(propertyData.getValue());
                modelPropertyData.addPropertyChangeListener(listenerToAdd);
            }
        }
    }

    /**
     * Removes from the target group every property whose object id appears in the source group, so
     * addForeignGroup afterwards adds fresh properties instead of copying values.
     */
    private void removeFromGroup(IPEModel sourceModel, String sourceGroupId, String targetGroupId) {
        PropertiesGroup sourceGroup = sourceModel.getGroup(sourceGroupId);
        if (sourceGroup == null)
            return;
        PropertiesGroup tarGetGroup = model.getGroup(targetGroupId);
        if (tarGetGroup == null)
            return;

        for (IPropertyData<?> propertyData : sourceGroup.getProperties()) {
            model.removeFromGroup(targetGroupId, propertyData.getObjectId());
        }
    }

    /**
     * Refreshes the table of the articles assigned to the selected element.
     *
     * @param flashArticleKey
     *            the article key to flash after setting the data into the table
     */
    private void refreshArticleTable(final ArtKeyObj flashArticleKey, List<String> currentArticleSelection) {
        // No element table means no element selection to take articles from.
        if (elementsTableData == null) {
            return;
        }

        // determine the element data
        List<ArtData> articleDataOfSelectedElement = getArticleDataOfSelectedElement();
        setArticleTableData(flashArticleKey, articleDataOfSelectedElement, currentArticleSelection);

    }

    /**
     * Determines the article data that is assigned to the selected element and that matches the criterion "All variants" / "This variant".
     *
     * @return The list of articles.
     */
    public List<ArtData> getArticleDataOfSelectedElement() {
        List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(elementsTableData.getValue(), ProKeyObj.class, 1, elementsTableData.getRowData());

        if (Boolean.TRUE.equals(articlesHeadVariantOnlyCheckbox.getValue())) {
            DokKeyObj currDoc = model.getCurrentDocumentKey();
            selectedElements = selectedElements.stream().filter(proKey -> proKey.getProkavkeyi() == currDoc.getDokkavkeyi()).toList();
        }
        // determine the element data
        return model.getDataProvider().getArticlesOfElements(selectedElements);
    }

    /**
     * Sets the article data into the table and selects the given article.
     *
     * @param flashArticleKey        the article to flash
     * @param artDatas               the article data
     * @param currentArticleSelection the article selection to restore
     */
    public void setArticleTableData(final ArtKeyObj flashArticleKey, final List<ArtData> artDatas, List<String> currentArticleSelection) {
        // determine the linked articles, if a category has been selected
        Map<ArtKeyObj, List<ArtData>> linkedArticles = new HashMap<ArtKeyObj, List<ArtData>>();
        articleDataCompleteList = new ArrayList<StructuredDataTO>();
        articleDataFilteredList = new ArrayList<StructuredDataTO>();
        String filterFieldName = model.getDataProvider().getArticleFilterFieldName();

        // A selected link category reads the match mode from central config; a missing or unknown
        // value falls back to article-variant matching. Without a category each article maps to an
        // empty list of linked articles.
        try {
            if (currentArticleLinksCategory != ARTICLE_LINKS_NONE) {
                IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
                IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
                IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
                String matchModeStr = centralConfigAccessor.getValue("LAGO", "Links", "MatchMode");
                ArticleLinksMatchModeEnum matchMode;
                if ("ArticleVariant".equals(matchModeStr)) {
                    matchMode = ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
                } else if ("BaseVariant".equals(matchModeStr)) {
                    matchMode = ArticleLinksMatchModeEnum.BASE_VARIANT;
                } else {
                    matchMode = ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
                }

                linkedArticles = model.getDataProvider().getLinkedArticles(artDatas.stream().map(data -> data
                                .createKeyObj())
                        .collect(Collectors.toList()), model.getCurrentProject(), new LcaKeyObj(currentArticleLinksCategory), matchMode);
            } else {
                // linked articles are not expected
                for (ArtData artData : artDatas) {
                    linkedArticles.put(artData.createKeyObj(), new ArrayList<ArtData>());
                }
            }

            // Without articles both row lists stay empty, so the table is emptied.
            if (!linkedArticles.isEmpty()) {
                TableHierarchyBuilder builder = model.getDataProvider().getTableHierarchyBuilder();
                TableHierarchyContainer container = new TableHierarchyContainer();

                container = builder.dataSetsToTable(artDatas.toArray(new ArtData[0]), new ArtData(), model.getDataProvider()
                                .getArticleColumns(),
                        builder.getValueProviderFactory().createArticleValueProvider(linkedArticles), true);
                articleDataCompleteList = model.getDataProvider().getRowsFromTableContainer(container);

                // Prepare filtered data
                if (filterFieldName != null && !filterFieldName.isEmpty()) {
                    try {
                        // determine article field index to be applied for article filter
                        int fieldIndex = ArtData.findArtField(filterFieldName);

                        List<ArtData> filtered = new ArrayList<ArtData>();
                        for (ArtData artData : artDatas) {
                            String content = artData.getStringField(fieldIndex);
                            if (content.length() > 0) {
                                filtered.add(artData);
                            }
                        }
                        container = builder.dataSetsToTable(filtered.toArray(new ArtData[0]), new ArtData(), model.getDataProvider().getArticleColumns(),
                                builder.getValueProviderFactory().createArticleValueProvider(linkedArticles), true);
                        articleDataFilteredList = model.getDataProvider()
                                .getRowsFromTableContainer(container);
                    } catch (Exception e) {
                        Logger.APPLICATION.error("Illegal field configured for article filtering: " + filterFieldName);
                        Logger.APPLICATION.error(e.getMessage());
                    }
                }
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error("Can't get the assigned articles", e);
            throw new RuntimeException("Can't get the assigned articles", e);
        }

        fillArticleTable();

        // Select prev selected articles, the flashArticleKey or the first article
        List<String> articleSelection = new ArrayList<>();
        if (currentArticleSelection != null && !currentArticleSelection.isEmpty()) {
            articleSelection.addAll(currentArticleSelection);
        } else if (flashArticleKey != null && flashArticleKey.getArtkeyi() > 0) {
            articleSelection.add(AssemblyInteractionModelTools.encodeArticleKey(flashArticleKey, "0"));
        } else if (!assignedArticlesTableData.getRowData().isEmpty()) {
            articleSelection.add(assignedArticlesTableData.getRowData().get(0).getKey());
        }
        // The table is taken out of the group and the dispatcher detached while the selection is
        // set, so the new selection does not come back as a property change event.
        assignedArticlesTableData.removePropertyChangeListener(this);
        model.removeFromGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData);
        assignedArticlesTableData.setValue(articleSelection);
        model.addToGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData, ID_ARTICLE_LINKS_CATEGORY);
        assignedArticlesTableData.addPropertyChangeListener(this);

    }

    /**
     * Sets the list of article key strings of the selected article.<br>
     * Note, in case the table has been set up in multiselect mode, passing several key string will result in having
     * several articles selected. The first article of the list is inidcated in the table as the one begin selected.
     *
     * @param articles
     *            A list of one or more identifying strings of the currently selected articles.
     */
    public void setAssignedArticlesTableDataValue(List<String> articles) {
        // Sets the selection directly; the dispatcher is not detached, so a change event may
        // follow.
        assignedArticlesTableData.setValue(articles);
    }

    /**
     * Clears the specified group of all properties. For performance reasons, the registered property change listener has to be passed, which is about to be
     * removed from the model. Properties, which must not be cleared can be specified in the propertysToKeep variable.
     *
     * @param groupId                The group to cleareup
     * @param listener               The listener for the property change events
     * @param propertysToKeep        Properties, which must not be cleared.
     */
    private void clearGroup(String groupId, IPropertyChangeListener listener, IPropertyId... propertysToKeep) {
        // Properties listed in propertysToKeep stay; with a null listener only the removal from
        // the group happens.
        List<IPropertyId> properties = model.getProperties(groupId);
        for (IPropertyId pid : properties) {
            IPropertyData<?> prop = model.getPropertyData(pid);
            if (prop != null) {
                if (propertysToKeep == null || propertysToKeep.length <= 0 ||
                        !containsPropertyId(propertysToKeep, pid)) {
                    if (listener != null) {
                        prop.removePropertyChangeListener(listener);
                    }
                    model.removeFromGroup(groupId, prop);
                }
            }
        }
    }

    /**
     * Fills the table with the data depending on the filter state.
     */
    private void fillArticleTable() {
        // The filtered rows are shown only while the filter toggle exists and is selected.
        if (filterArticlesAction != null && filterArticlesAction.isSelected()) {
            assignedArticlesTableData.setRowData(articleDataFilteredList);
        } else {
            assignedArticlesTableData.setRowData(articleDataCompleteList);
        }
    }

    /**
     * A null or empty array, or a null id, counts as contained.
     */
    private static boolean containsPropertyId(IPropertyId[] properties, IPropertyId propertyId) {
        if (properties == null || properties.length == 0 || propertyId == null) {
            return true;
        }

        return Arrays.stream(properties).anyMatch((propId) -> propId.equals(propertyId));
    }

    /**
     * Adds of selected articles to the ARTICLE_DETAILS property group. View content like features etc. get calculated on update.
     *
     * @param articleKeys The article keys for which data should be displayed in the property editor.
     * @return Returns <code>true</code> if the article selection has been changed compared to the previous selection, <code>false</code> otherwise
     */
    private boolean applyArticleChanges(List<ArtKeyObj> articleKeys) {
        // The selection counts as changed when keys are given and there is no article model yet,
        // or the model's keys differ in content or count; [a,b] against [b,a] is unchanged, [a]
        // against [a,b] is changed. Only a change rebuilds the details and image groups, while
        // properties and prices are rebuilt for every non-empty list.
        boolean articleSelectionChanged = false;

        try {
            articleSelectionChanged = articleKeys != null
                    && !articleKeys.isEmpty()
                    && (this.articleModel == null ||
                    !this.articleModel.getArticleKeys().containsAll(articleKeys) ||
                    this.articleModel.getArticleKeys().size() != articleKeys.size());

            if (articleSelectionChanged) {
                // article selection has been modified -> no articles currently selected or currently selected articles differ from the previous ones
                initArticleDetailsGroup(articleKeys);
                initImageAssignmentsGroup(articleKeys);
            }

            if (articleKeys != null && !articleKeys.isEmpty()) {
                initArticlePropertiesGroup(articleKeys);
                // Price details group is always initialized, no matter if the group is shown
                initPriceDetailsGroup(articleKeys, false);
            }

            return articleSelectionChanged;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Initializes the ARTICLE_DETAILS property group for the selected articles.
     *
     * @param articleKeys A list of article keys for which data should be displayed in the property editor.
     * @throws ComoException exception which can occur when communicating with the server
     */
    private void initArticleDetailsGroup(List<ArtKeyObj> articleKeys) throws ComoException {
        // Clears the previous article model, its property fields and the article type used for
        // column values before anything new is built.
        this.articleModel = null;
        articleProperties.clear();
        dataSetColumnValueProvider.setArticleType(null);

        // the properties to add will be isolated in a brand new model (later added to this editor model)
        if (articleKeys != null && !articleKeys.isEmpty()) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            IEditArtDataProvider editArtDataProvider = dataProvider.getEditArtDataProvider();
            AbstractSimpleDialog simpleDialog = model.simpleDialog;
            Locale locale = dataProvider.getLocale();
            LagoUser user = dataProvider.getUser();
            String restServiceUrl = dataProvider.getRestServiceUrl();
            IUserSettingsAccessor userSettingAccessor = model.userSettingsAccessor;
            this.articleModel = new WhiteboardArticleModel(simpleDialog, locale, editArtDataProvider, articleKeys, false, userSettingAccessor, user, restServiceUrl);
            this.articleModel.init();

            // The article type of the new model is used for formatting table columns.
            AtyKeyObj atyKey = articleModel.getSelectedAtyKey();
            if (atyKey != null) {
                dataSetColumnValueProvider.setArticleType(atyKey);
            }

            // General fields are merged unless the script parameter button exists and is
            // selected. User fields are always merged.
            if (showScriptParameterButton == null || !showScriptParameterButton.isSelected()) {
                // Removing first makes addForeignGroup add the new model's properties rather than
                // copy values into old ones.
                removeFromGroup(articleModel, "ID_GENERAL_FIELDS_GROUP",
                        "ARTICLE_DETAILS_GROUP");
                addForeignGroup(articleModel, "ID_GENERAL_FIELDS_GROUP", "ARTICLE_DETAILS_GROUP",
                        articleModelChangeListener);
            }
            removeFromGroup(articleModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ARTICLE_DETAILS_GROUP");
            addForeignGroup(articleModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ARTICLE_DETAILS_GROUP", articleModelChangeListener);
        }
    }

    /**
     * Initializes the editor for the assignment of scripts to master data elements and articles. It is only created when
     * master data elements or articles are selected.
     */
    private void initCalculatorScriptAssignmentEditor() {
        // Nothing is built without the article table or the calculator, or when neither elements
        // nor selected articles exist.
        if (assignedArticlesTableData == null || calculatorContexts == null || (getMasterElementKeys()
                .isEmpty() && getSelectedArticleKeys(null).isEmpty())) {
            return;
        }

        removeCalculatorPropertyData(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR);
        this.calculatorScriptEditor = createCalculatorScriptEditor();
        model.addToGroup("GROUPID_CALCULATOR", calculatorScriptEditor);
    }

    /**
     * Initializes the Article Properties group for the selected articles.
     *
     * @param articleKeys A list of article keys for which data should be displayed in the property editor.
     * @throws ComoException exception which can occur when communicating with the server
     */
    public void initArticlePropertiesGroup(List<ArtKeyObj> articleKeys) throws ComoException {
        articleProperties.clear();
        if (articleKeys == null || articleKeys.isEmpty()) {
            return;
        }

        AtyKeyObj atyKey = articleModel.getSelectedAtyKey();
        if (atyKey == null) {
            return;
        }

        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
        IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
        KtyKeyObj projectTypeKey = model.getCurrentProjectType();
        ArticleTypeHierarchyAccessor articleTypeHierarchyAccessor = masterDataAccessor.getArticleTypes(projectTypeKey);
        ArticleType articleType = articleTypeHierarchyAccessor.getArticleType(atyKey);
        Locale locale = dataProvider.getLocale();

        List<AflData> aflData = dataProvider.getPropertiesOfArticles(articleKeys);
        ArticlePropertiesTool articlePropertiesTool = new ArticlePropertiesTool(masterDataAccessor, centralConfigAccessor, locale, placeholderDataProvider);
        ListMap<FtyKeyObj, AflData> aflByType = createFtyToAflDataAssignmentListMap(aflData);

        IEditArtDataProvider editArtDataProvider = dataProvider.getEditArtDataProvider();

        // now let's add all data from the data package to the model
        Map<FtyKeyObj, IPropertyData> propertyDatas = articlePropertiesTool.create(articleType, aflData, editArtDataProvider);
        for (Map.Entry<FtyKeyObj, IPropertyData> entry : propertyDatas.entrySet()) {
            FtyKeyObj ftyKey = entry.getKey();
            IPropertyData propertyData = entry.getValue();
            propertyData.addPropertyChangeListener(articlePropertiesModelChangeListener);
            IPropertyId propertyId = propertyData.getId();
            List<AflData> aflDatas = aflByType.get(ftyKey);
            ArticlePropertyWrapper articlePropertyWrapper = new ArticlePropertyWrapper(propertyData, aflDatas, ftyKey);
            articleProperties.put(propertyId, articlePropertyWrapper);
            updateArticlePropertiesBridgeGroup(aflData, propertyData);
        }
    }

    /**
     * A field is shown when any article has property rows and the UI configuration is the default
     * or marks this field visible. An existing entry is replaced, and while locked the field is
     * shown as a label.
     */
    private void updateArticlePropertiesBridgeGroup(List<AflData> aflDataList, IPropertyData<?> propertyData) {
        if (aflDataList == null || propertyData == null) {
            return;
        }

        IPropertyId propertyId = propertyData.getId();
        String strPropertyId = propertyId.getPropertyId();
        String configItemId = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE.getId();
        String configId = IConfigurationModel.createId(configItemId, strPropertyId, "ARTICLE_PROPERTIES_GROUP");
        UicConfigModelItem item = uicModel.getItem(configId, null);

        if (!aflDataList.isEmpty() && (uicModel.isDefault() || (item != null && item.isVisible()))) {
            List<IPropertyId> artProperties = model.getProperties("ARTICLE_PROPERTIES_GROUP");
            if (artProperties.contains(propertyId)) {
                model.removeFromGroup("ARTICLE_PROPERTIES_GROUP", strPropertyId);
            }
            if (isReadOnly) {
                propertyData.setControlType(ControlType.LABEL);
            }
            model.addToGroup("ARTICLE_PROPERTIES_GROUP", propertyData);
        }
    }

    /**
     * Groups the property rows by their field type key.
     */
    private ListMap<FtyKeyObj, AflData> createFtyToAflDataAssignmentListMap(List<AflData> aflDataList) {
        ListMap<FtyKeyObj, AflData> aflByType = new ListMap<>();

        if (aflDataList != null) {
            aflDataList.forEach(aflData -> aflByType.put(new FtyKeyObj(aflData.getAflftykeyi()), aflData));
        }

        return aflByType;
    }

    /**
     * Removes all properties of the PRICE_DETAILS_GROUP group.
     */
    private void clearGroupPriceDetails() {
        // Removes the properties without detaching their listeners.
        PropertiesGroup bgpd = model.getGroup("PRICE_DETAILS_GROUP");
        if (bgpd != null) {
            List<IPropertyData> properties = bgpd.getProperties();
            properties.forEach(property -> model.removeFromGroup("PRICE_DETAILS_GROUP", property));
        }
    }

	/**
	 * Rebuilds the price table for the given articles. Without a price editing model the method
	 * ends before the table is added and before the current keys are updated. Rows come from the
	 * editing model's original prices and are compressed on field indexes 0 and 1. With
	 * keepPriceTableSelection the previous selection is restored when all of its rows still exist.
	 */
	private void initPriceDetailsGroup(List<ArtKeyObj> articleKeys, boolean keepPriceTableSelection) {
		clearGroupPriceDetails();

		List<String> selectionToKeep = new ArrayList<>();
		if (priceTablePropertyData != null && keepPriceTableSelection) {
			List<String> values = priceTablePropertyData.getValue();
			if (values != null) {
				selectionToKeep.addAll(values);
			}
		}

		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
		IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

		List<String> priceColumns = dataProvider.getPriceColumns();

		// The table builder is created once and reused for later calls.
		if (priceTableBuilder == null) {
			priceTableBuilder = new StringTableBuilder(new PrsData(), priceColumns, dataSetColumnValueProvider);
		}

		StructuredDataInfoTO tableInfo = priceTableBuilder.buildTableInfo();
		priceTablePropertyData = propertyDataFactory.createTablePropertyData(ID_PRICE_TABLE, tableInfo, "");
		styleTable(priceTablePropertyData);

		List<PrsData> prsDatas = dataProvider.getPrices(articleKeys);
		List<PrsKeyObj> currPrsKeys = prsDatas.stream().map(PrsData::createKeyObj).toList();

		initPriceEditingModel(currPrsKeys);
		if (editPriceModel == null) {
			return;
		}
		prsDatas = editPriceModel.getOriginalPrices();

		List<String> fieldNames = priceTableBuilder.getFieldNames();
		int[] priceFields = { 0, 1 };
		StructuredDataTOCompressor strcuturedDataTOCompression = new StructuredDataTOCompressor(fieldNames, null,
				new DefaultComposedRowKeyAccessor(), priceFields);
		List<StructuredDataTO> rowDatas = priceTableBuilder.buildRowsForDataSets(prsDatas, strcuturedDataTOCompression);

		priceTablePropertyData.setRowData(rowDatas);

		setPriceTableSelection(selectionToKeep);

		// The table is added before the price editor's fields, so it stays the group's first
		// property.
		model.addToGroup("PRICE_DETAILS_GROUP", priceTablePropertyData);
		priceTablePropertyData.addPropertyChangeListener(this);

		addForeignGroup(editPriceModel, "PRICE_EDITOR", "PRICE_DETAILS_GROUP", priceModelChangeListener);

		setCurrentArticleKeys(articleKeys);
		setCurrentPriceKeys(currPrsKeys);
	}

	/**
	 * A requested selection is applied only if every requested row exists, otherwise nothing is
	 * selected; with no request the first row is selected.
	 */
	private void setPriceTableSelection(List<String> rowIdsToSelect) {
		if (priceTablePropertyData == null) {
			return;
		}
		List<StructuredDataTO> rowDatas = priceTablePropertyData.getRowData();
		List<String> rowKeys = rowDatas.stream().map(ITransferObject::getRealKey).toList();
		if (rowIdsToSelect != null && !rowIdsToSelect.isEmpty()) {
			if (rowKeys.containsAll(rowIdsToSelect)) {
				priceTablePropertyData.setValue(rowIdsToSelect, true);
			}

		} else if (!rowKeys.isEmpty()) {
			String rowKey = rowKeys.get(0);
			priceTablePropertyData.setValue(List.of(rowKey), true);
		}
	}

	/**
	 * Without given keys the price keys are collected from the model's current articles, or the
	 * articles of the current elements, restricted to the current document's variant. The article
	 * context of the editing model is taken from the first price key. A failure leaves
	 * editPriceModel null; no keys at all return without touching it.
	 */
	private void initPriceEditingModel(List<PrsKeyObj> prsKeys) {
		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

		List<PrsKeyObj> affectedPrsKeys = new ArrayList<>();

		if (prsKeys == null || prsKeys.isEmpty()) {
			DokKeyObj dokKey = model.getCurrentDocumentKey();
			List<ArtKeyObj> currArtKeys = model.getCurrentArticleKeys();

			if (currArtKeys.isEmpty()) {
				List<ArtData> articleDataSets = dataProvider.getArticlesOfElements(model.getCurrentElementKeys());
				currArtKeys = articleDataSets.stream().map(ArtData::createKeyObj).toList();
			}

			List<Integer> baseArtKeys = currArtKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();

			List<ArtKeyObj> affectedArtKeys = currArtKeys.stream()
					.filter(artKey -> baseArtKeys.contains(artKey.getArtkeyi())
							&& dokKey.getDokkavkeyi() == artKey.getArtkavkeyi())
					.toList();

			for (ArtKeyObj artKey : affectedArtKeys) {
				List<PrsData> pricesDataSets = dataProvider.getPrices(artKey);
				List<PrsKeyObj> priceKeys = pricesDataSets.stream().map(PrsData::createKeyObj).toList();
				affectedPrsKeys.addAll(priceKeys);
			}
		} else {
			affectedPrsKeys.addAll(prsKeys);
		}

		if (affectedPrsKeys.isEmpty()) {
			return;
		}

		try {
			IEditPriceDataProvider editPrsDataProvider = dataProvider.getEditPrsDataProvider();
			PrsKeyObj anyPrice = affectedPrsKeys.get(0);
			ArtKeyObj artKey = new ArtKeyObj(anyPrice.getPrsartkeyi(), anyPrice.getPrskavkeyi());
			editPrsDataProvider.setArticleContext(artKey);
			Locale locale = dataProvider.getLocale();
			editPriceModel = WhiteboardPriceModel.createEditPriceModelForEditing(editPrsDataProvider, locale,
					affectedPrsKeys, dataSetColumnValueProvider, isSectionDirty(DirtySection.PRICE));

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			editPriceModel = null;
		}

		if (editPriceModel != null) {
			editPriceModel.init();
		}
	}

	/**
	 * Copies into the final list so its identity stays the same.
	 */
	private void setCurrentArticleKeys(List<ArtKeyObj> newArticleKeys) {
		currentArticleKeys.clear();
		if (newArticleKeys != null) {
			currentArticleKeys.addAll(newArticleKeys);
		}

	}

	private void setCurrentPriceKeys(List<PrsKeyObj> currentPriceKeys) {
		this.currentPriceKeys.clear();
		if (currentPriceKeys != null) {
			this.currentPriceKeys.addAll(currentPriceKeys);
		}
	}

	/**
	 * Returns the live list.
	 */
	protected List<ArtKeyObj> getCurrentArticleKeys() {
		return currentArticleKeys == null ? Collections.emptyList() : currentArticleKeys;
	}

	private void initImageAssignmentsGroup() {
		initImageAssignmentsGroup(getCurrentArticleKeys());
	}

	/**
	 * The popup offers Articles, Elements and Both. Preview and download open the first and second
	 * image URL of the clicked row. Creating an article assignment uses the parent keys of the
	 * selected article rows, so only variant rows under a group count; creating or deleting an
	 * element assignment uses the variantized element selection. Deleting needs ELEMENTS mode and
	 * the right to delete, and asks for confirmation first.
	 */
	private void initImageAssignmentsGroup(List<ArtKeyObj> articleKeys) {
		// The group is rebuilt unless the toggle button exists and is selected.
		if (showScriptParameterButton == null || !showScriptParameterButton.isSelected()) {
			clearGroup("ImageAssignments", this);

			IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
			IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

			IPopupPropertyData<Integer> modePopup = propertyDataFactory
					.createPopupPropertyData(ID_IMAGE_ASSIGNMENTS_MODE, Integer.class);
			List<IPropertyOption<Integer>> optionsList = new ArrayList<>();

			optionsList.add(new PropertyOption(dataProvider.getResourceText(
					AssemblyBridgeResId.ImageAssignmentsMode_Articles, "Articles"),
					MediaAssignmentsModeEnum.ARTICLES.getValue()));

			optionsList.add(new PropertyOption(dataProvider.getResourceText(
					AssemblyBridgeResId.ImageAssignmentsMode_Elements, "Elements"),
					MediaAssignmentsModeEnum.ELEMENTS.getValue()));

			optionsList.add(new PropertyOption(
					dataProvider.getResourceText(AssemblyBridgeResId.ImageAssignmentsMode_Both, "Both"),
					MediaAssignmentsModeEnum.BOTH.getValue()));

			modePopup.setPropertyOptions(optionsList);
			modePopup.setValue(currentImageAssignmentsMode);

			modePopup.addPropertyChangeListener(this);

			modePopup.setDefaultName(dataProvider
					.getResourceText(AssemblyBridgeResId.Label_ImageAssignmentsModeText, "Assignments mode"));

			IPropertiesGroupAction previewAction = IF.getPropertyDataFactory()
					.createAction("ID_OPEN_PREVIEW", "openPreview", "Preview");
			previewAction.addListener(e -> {
				if (model.simpleDialog != null) {
					if (e.getData() instanceof StructuredDataTO structuredDataTO) {
						String[] columnImages = structuredDataTO.getColumnImages();
						String previewUrl = columnImages != null && columnImages.length > 0 ? columnImages[0] : "";
						if (StringUtils.isNotBlank(previewUrl)) {
							model.simpleDialog.openLink(previewUrl);
						}
					}
				}
			});

			IPropertiesGroupAction saveExternAction = IF.getPropertyDataFactory()
					.createAction("ID_SAVE_EXTERN", "saveExtern", "Download");
			saveExternAction.addListener(e -> {
				if (model.simpleDialog != null) {
					if (e.getData() instanceof StructuredDataTO structuredDataTO) {
						String[] columnImages = structuredDataTO.getColumnImages();
						String hiResUrl = columnImages != null && columnImages.length > 1 ? columnImages[1] : "";
						if (StringUtils.isNotBlank(hiResUrl)) {
							model.simpleDialog.openLink(hiResUrl);
						}
					}
				}
			});

			IPropertiesGroupAction articleAction = IF.getPropertyDataFactory()
					.createAction("ID_CREATE_ARTICLE_ASSET_ASSIGNMENT", "createArticleAssetAssignment",
							model.getDataProvider().getResourceText(
									AssemblyBridgeResId.Label_CreateArticleAssetAssignment,
									"Create article asset assignment"));
			articleAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO structuredDataTO) {
					Integer assetKey = Integer.valueOf(structuredDataTO.getKey());

					List<StructuredDataTO> rows = assignedArticlesTableData.getRowData();
					List<String> selectedRows = assignedArticlesTableData.getValue();

					List<ArtKeyObj> parentKeys = new ArrayList<>();
					for (StructuredDataTO row : rows) {
						for (String selKey : selectedRows) {
							if (row.getKey().equals(selKey) && !StringUtils.isBlank(row.getParentKey())) {
								parentKeys.add(AssemblyInteractionModelTools.decodeArticleKey(row.getParentKey()));
							}
						}
					}

					if (!parentKeys.isEmpty()) {
						try {
							model.getDataProvider().assignMediaToArticles(new BldKeyObj(assetKey.intValue()),
									parentKeys);
						} catch (ComoException ex) {
							throw new RuntimeException(ex);
						}
					}
				}
			});

			IPropertiesGroupAction elementAction = IF.getPropertyDataFactory()
					.createAction("ID_CREATE_ELEMENT_ASSET_ASSIGNMENT", "createElementAssetAssignment",
							dataProvider.getResourceText(AssemblyBridgeResId.Label_CreateElementAssetAssignment,
									"Create element asset assignment"));
			elementAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO) {
					Integer assetKey = Integer.valueOf(((StructuredDataTO) e.getData()).getKey());
					List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(elementsTableData.getValue(),
							ProKeyObj.class, 1, elementsTableData.getRowData());
					try {
						model.getDataProvider().assignMediaToElements(new BldKeyObj(assetKey.intValue()),
								selectedElements);
					} catch (ComoException ex) {
						throw new RuntimeException(ex);
					}
				}
			});

			IPropertiesGroupAction unassignElementAction = IF.getPropertyDataFactory()
					.createAction("ID_DELETE_ELEMENT_ASSET_ASSIGNMENT", "deleteElementAssetAssignment",
							dataProvider.getResourceText(AssemblyBridgeResId.Label_DeleteElementAssetAssignment,
									"Delete element asset assignment"));
			unassignElementAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO structData) {
					if (currentImageAssignmentsMode == MediaAssignmentsModeEnum.ELEMENTS.getValue()) {
						IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model
								.getParentView();
						RightsChecker rightsChecker = lim.getLayoutDataProvider().getRightsChecker();
						ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();
						if (elementRightsChecker.mayDeleteAssetToElementAssignment()) {
							Integer assetKey = Integer.valueOf(structData.getKey());
							List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(
									elementsTableData.getValue(), ProKeyObj.class, 1,
									elementsTableData.getRowData());
							String message = dataProvider.getResourceText(
									AssemblyBridgeResId.Confirmation_DeleteElementAssetAssignment,
									"Do you really want to remove the element asset assignment?");
							LayoutInteractionDialogFactory.showConfirmDialog(lim, message, assetKey, selectedElements,
									this::handleUnassignMediaFromElement);

						} else {
							String message = dataProvider.getResourceText(RightsResId.NoRightsDlg_NoPermFuncMsg,
									"You do not have permission to carry out this function.");
							LayoutInteractionDialogFactory.showInfoDialog(lim, message);
						}

					}
				}
			});

			// An empty article list falls back to the model's current article keys.
			TableHierarchyContainer imageAssignments = model.getDataProvider().getImageAssignments(
					model.getCurrentElementKeys(),
					articleKeys.isEmpty() ? model.getCurrentArticleKeys() : articleKeys,
					MediaAssignmentsModeEnum.valueOf(currentImageAssignmentsMode.intValue()));
			refreshTable("ImageAssignments", "PRICE_DETAILS_GROUP",
					AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult,
					AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS,
					imageAssignments, AssemblyBridgeResId.Text_NoImageAssignmentsFound, false, true, true, false, true,
					true, false, previewAction, saveExternAction, articleAction, elementAction, unassignElementAction);
			IPropertyId modePopupPropertyId = modePopup.getId();
			if (model.getProperties("ImageAssignments").contains(modePopupPropertyId)) {
				model.removeFromGroup("ImageAssignments", modePopupPropertyId.getPropertyId());
			}
			// The popup goes to position 0, above the image table.
			model.addToGroup("ImageAssignments", modePopup, 0);
			if (showScriptParameterButton != null && showScriptParameterButton.isSelected()) {
				clearGroup("ImageAssignments", null);
			}

		}
	}

	/**
	 * On success the group is rebuilt so the removed assignment disappears; failures are only
	 * logged.
	 */
	private void handleUnassignMediaFromElement(int assetKey, List<ProKeyObj> selectedElements) {
		try {
			model.getDataProvider().unassignMediaFromElements(new BldKeyObj(assetKey), selectedElements);
			initImageAssignmentsGroup();
		} catch (ComoException ex) {
			Logger.APPLICATION.error(ex);
		}
	}

	/**
	 * Price rows are matched to the current price keys by price number only, so one row selects
	 * that number for every current article variant; row number 2 with keys 42/3/1, 42/3/2 and
	 * 42/5/2 selects the last two. The group is then emptied except for the table and, if prices
	 * were selected, filled with a new price editor.
	 */
	private void applyPriceChanges() {
		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

		List<PrsKeyObj> selectedPrices = new ArrayList<>();
		if (priceTablePropertyData != null && (priceTablePropertyData.getValue() != null)) {
			List<String> selectedValues = priceTablePropertyData.getValue();
			for (String rowKey : selectedValues) {
				if ((rowKey == null) || "-1".equals(rowKey)) {
					continue;
				}
				PrsKeyObj decodedPrsKey = DefaultComposedRowKeyAccessor.fromString(rowKey, PrsKeyObj.class);
				List<PrsKeyObj> currPriceKeys = currentPriceKeys != null ? currentPriceKeys : Collections.emptyList();
				currPriceKeys.stream().filter(prsKey -> prsKey.getPrsnums() == decodedPrsKey.getPrsnums())
						.forEach(selectedPrices::add);
			}
		}

		clearGroup("PRICE_DETAILS_GROUP", priceModelChangeListener, ID_PRICE_TABLE);

		if (selectedPrices.isEmpty()) {
			return;
		}

		try {
			IEditPriceDataProvider editPrsDataProvider = dataProvider.getEditPrsDataProvider();
			PrsKeyObj anyPrice = selectedPrices.get(0);
			ArtKeyObj artKey = new ArtKeyObj(anyPrice.getPrsartkeyi(), anyPrice.getPrskavkeyi());
			editPrsDataProvider.setArticleContext(artKey);
			Locale locale = dataProvider.getLocale();
			editPriceModel = WhiteboardPriceModel.createEditPriceModelForEditing(editPrsDataProvider, locale,
					selectedPrices, dataSetColumnValueProvider, isSectionDirty(DirtySection.PRICE));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			editPriceModel = null;
		}
		if (editPriceModel == null) {
			return;
		}
		editPriceModel.init();
		addForeignGroup(editPriceModel, "PRICE_EDITOR", "PRICE_DETAILS_GROUP",
				priceModelChangeListener);
	}

    /**
     * Keys with a variant field above 0 are kept; others are cloned once per editable variant of
     * the current document; 42/0 with editable variants 3 and 5 becomes 42/3 and 42/5.
     */
    private <T extends DataSetKey> List<T> variantizeSelection(List<T> keys, int variantKeyInd) {
        List<T> variantized = new ArrayList<>();

        for (T key : keys) {
            if (key.getNumericField(variantKeyInd) > 0) {
                variantized.add(key);
            } else {
                List<KavKeyObj> editableVariantsOfContext =
                        model.getDataProvider().getEditableVariantsOfContext(model.getCurrentDocumentKey().getDokkeyi(),
                        LagoDbObjType.DBOBJTYPE_DOK);
                for (KavKeyObj variant : editableVariantsOfContext) {

                    @SuppressWarnings("unchecked")
                    T clone = (T) key.clone();
                    clone.setNumericField(variantKeyInd, variant.getKavkeyi());
                    variantized.add(clone);
                }
            }
        }

        return variantized;
    }

    /**
     * Rows whose key has variant 0 are replaced by the rows whose parent key equals that row key;
     * these come after the directly selected keys. Rows keyed "-1" are skipped. Selecting 7/0 with
     * child rows 7/3 and 7/5 plus row 8/2 gives 8/2, 7/3, 7/5.
     */
    @SuppressWarnings("unchecked")
    private static <T extends DataSetKey> List<T> getSelectedAndVariantizedKeys(List<String> rowKeys, Class<T> keyClass,
                                                                                int variantKeyInd, List<StructuredDataTO> allRows) {
        List<T> keys = new ArrayList<>();

        if (rowKeys == null) return keys;

        List<String> variantizedRows = new ArrayList<>();

        for (String rowKey : rowKeys) {
            if ("-1".equals(rowKey)) continue;

            T dataSetKey = DefaultComposedRowKeyAccessor.fromString(rowKey, keyClass);
            if (dataSetKey.getNumericField(variantKeyInd) == 0) {
                for (StructuredDataTO row : allRows) {
                    if (rowKey.equals(row.getParentKey())) {
                        variantizedRows.add(row.getKey());
                    }
                }
            } else {
                keys.add(dataSetKey);
            }
        }

        for (String rowKey : variantizedRows) {
            T dataSetKey = DefaultComposedRowKeyAccessor.fromString(rowKey, keyClass);
            keys.add(dataSetKey);
        }

        return keys;
    }

    /**
     * Options are the link categories sorted by name with the "none" entry put on top. A stored
     * setting replaces the current category before the value is set, and loading errors are
     * rethrown unchecked.
     */
    private IPopupPropertyData<Integer> createArticleLinksCategoryPopup() {
        IPopupPropertyData<Integer> linksPopup =
                model.getPropertyDataFactory().createPopupPropertyData(ID_ARTICLE_LINKS_CATEGORY, Integer.class);
        List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
        try {
            for (LcaData data : model.getDataProvider().getArticleLinksCategories())
                optionsList.add(new PropertyOption<Integer>(data.getLcabezc(), data.getLcakeyi()));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException("Error during loading the article links categories", e);
        }
        Collections.sort(optionsList,
                new PropertyOptionComparator(new CMComparator(model.getDataProvider().getLocale())));
        optionsList.add(0, new PropertyOption<Integer>(
                model.getDataProvider().getResourceText(AssemblyBridgeResId.ArticleLinks_None, "<None>"),
                ARTICLE_LINKS_NONE));
        linksPopup.setPropertyOptions(optionsList);
        Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
        if (settings.containsKey(ID_ARTICLE_LINKS_CATEGORY.getPropertyId())) {
            currentArticleLinksCategory = Integer.parseInt(settings.get(ID_ARTICLE_LINKS_CATEGORY.getPropertyId()));
        }
        linksPopup.setValue(currentArticleLinksCategory);
        linksPopup.addPropertyChangeListener(this);
        linksPopup.setDefaultName(
                model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_ShowArticleLinksText, "Show linked articles"));

        return linksPopup;
    }

    /**
     * Unchecked unless the user settings store a value.
     */
    private ITypedPropertyData<Boolean> createArticlesHeadVariantOnlyCheckbox() {
        ITypedPropertyData<Boolean> data = model.getPropertyDataFactory().createBooleanData(ID_ARTICLES_HEADVARIANT_ONLY);
        boolean value = false;

        Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
        if (settings.containsKey(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId())) {
            String tempStr = settings.get(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId());
            if (tempStr != null) {
                value = Boolean.valueOf(tempStr);
            }
        }

        data.setValue(value);
        data.addPropertyChangeListener(this);
        data.setDefaultName(model.getDataProvider()
                .getResourceText(AssemblyBridgeResId.Label_ArticleHeadVariantOnly, "Show headvariant only"));

        return data;
    }

    /**
     * A stored value is restored as it is; without one the checkbox is read-only unless
     * head-variant-only is checked, so the head-variant checkbox has to be created first.
     */
    private ITypedPropertyData<Boolean> createArticleEditInAllVariantsCheckbox() {
        ITypedPropertyData<Boolean> data = model.getPropertyDataFactory().createBooleanData(ID_ARTICLE_EDIT_IN_ALL_VARIANTS);
        boolean value = false;

        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        final Map<String, String> settings = dataProvider.getUserSettings(AssemblyMode.DATA_EDIT);
        final String propertyId = ID_ARTICLE_EDIT_IN_ALL_VARIANTS.getPropertyId();
        if (settings.containsKey(propertyId)) {
            String tempStr = settings.get(propertyId);
            value = tempStr != null && Boolean.valueOf(tempStr);
        } else {
            data.setReadOnly(!articlesHeadVariantOnlyCheckbox.getValue());
        }

        data.setValue(value);
        data.addPropertyChangeListener(this);
        final String resourceText = dataProvider.getResourceText(AssemblyBridgeResId.Label_ArticleEditInAllVariants,
                "Write changes to all variants");
        data.setDefaultName(resourceText);
        return data;
    }

    @Override
    public void handleRefreshedContent(boolean isAfterSave) {
        if (isSectionDirty(DirtySection.CALCULATOR)) {
            initCalculatorScriptAssignmentEditor();
        }

        if (isSectionDirty(DirtySection.ELEMENTS)) {
            initElementDetailsProperties(currentElementVariantKeys);
        }

        if (isSectionDirty(DirtySection.ELEMENTS) || isSectionDirty(DirtySection.ARTICLEDETAILS)
                || isSectionDirty(DirtySection.ARTICLEPROPS)) {
            updateArticleAndPriceChanges();
        }

        if (isSectionDirty(DirtySection.PRICE)) {
            clearPriceTablePropertyData();
            applyPriceChanges();
        }

        resetDirtyStateSections();

        elementContextChangedImpl(model.getCurrentElementKeys());
    }

    /**
     * Compares only the first loaded assignment's script count with the editor's; the HashMap
     * decides which one is first. With nothing loaded the answer is false.
     */
    protected boolean hasSameAssignmentScriptSize() {
        final Optional<Map.Entry<TypedKey, ScriptAssignment>> optEntry =
                currentLoadedScriptAssignments.entrySet().stream().findFirst();

        if (optEntry.isPresent()) {
            final Map.Entry<TypedKey, ScriptAssignment> entry = optEntry.get();
            final ScriptAssignment scriptAssignment = entry.getValue();
            if (scriptAssignment != null) {
                final ScriptCascade scriptCascade = scriptAssignment.getCascade();
                final List<Script> cascadeScripts = scriptCascade.getScripts();
                if (calculatorScriptEditor != null) {
                    return cascadeScripts.size() == calculatorScriptEditor.getValue().size();
                }
            }
        }

        return false;
    }

    /**
     * The method compares the assigned cascade of scripts with the
     * cascade that is represented in the GUI (calculatorScriptEditor).
     *
     * @return
     * <ul>
     * <li><code>true</code> if the assigned cascade of scripts matches the cascade of scripts that is currently represented by the UI.</li>
     * <li><code>false</code> if the above statement is <code>false</code>.</li>
     * </ul>
     *
     * When there are no script assigments, the method returns <code>true</code>,
     * since the cascade should be empty at that point.
     */
    protected boolean isSameScriptAssignment() {
        final Optional<Map.Entry<TypedKey, ScriptAssignment>> optEntry =
                currentLoadedScriptAssignments.entrySet().stream().findFirst();

        if (optEntry.isPresent()) {
            final Map.Entry<TypedKey, ScriptAssignment> entry = optEntry.get();

            try {
                final ScriptAssignment scriptAssignment = entry.getValue();
                if (scriptAssignment != null) {
                    final ScriptCascade assignedScriptCascade = scriptAssignment.getCascade();
                    final List<Script> assignedScripts = assignedScriptCascade.getScripts();

                    if (calculatorScriptEditor == null) return false;

                    for (int idx = 0; idx < calculatorScriptEditor.getValue().size(); idx++) {
                        final Script currentAssignedScript = calculatorScriptEditor.getValue().get(idx);
                        final Script scriptToVerify = assignedScripts.get(idx);

                        if (!currentAssignedScript.equals(scriptToVerify)) {
                            return false;
                        }
                    }

                    return true;
                }
            } catch (Throwable t) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void modelChanged(ModelChangeEvent modelChangeEvent) {
        final ModelChangeEvent.ModelChangeType modelChangeType = modelChangeEvent.getType();
        switch (modelChangeType) {
        case PROPERTIES_CHANGED:
            final PEPropertyChangeEvent propertyChangeEvent = modelChangeEvent.getPropertyChangeEvent();
            if (propertyChangeEvent.getSource().getId() == AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR) {
                break; /* no handling for the script assignments needed */
            }

            propertyChanged(propertyChangeEvent);
            break;
        default:
            break;
        }

    }

    /**
     * Editability is captured on every call and visibility only on the first; a locked viewer then
     * forces the groups read-only.
     */
    public void handleBridgeFieldsState() {
        storeCurrentEditabilityState();
        storeCurrentVisibilityState();

        if (isReadOnly) {
            changeBridgeGroupsEditability();
        }
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }
}
