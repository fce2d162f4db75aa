/*
 * Backs the article dialog's property-editor model. It can create one article in one or more
 * catalog variants, or edit a loaded set of articles together, where fields that differ between
 * the articles are shown as don't-care. A constructor loads the catalog context and the field
 * rights, then initPropertyDatas builds the property datas and groups, and init() fills their
 * values from the first loaded article. Changing the article type rebuilds the user fields and
 * clears the property-table cell caches, which getPropertyData and getHotData refill on demand,
 * keyed by row key and column id. saveChanges validates mandatory properties, creates or updates
 * the articles, saves property rows and prices, and then turns a create model into an edit model
 * over the created articles.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyPropertyId;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.EditPriceModel;
import com.drasalor.lago.lfc.interaction.price.EditPricePropertiesTools;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgeTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.PropertiesGroupConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultIndexedProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ArticlePropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IDataSetEditor;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderHelper;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ArticlePropertyId;
import com.drasalor.lago.resources.enums.ArticlesGroupViewResId;
import com.drasalor.lago.resources.enums.ArticlesResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditArticleResId;
import com.drasalor.lago.resources.enums.EditEleArtAssignmentResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.PriceListResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.enums.TabsResId;
import com.drasalor.lago.views.pim.ProjectNavigationTreeDataLoader;
import com.drasalor.lago.views.pim.article.RestoreBridgeState;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.media.MediaTableColumnValueProvider;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.tools.ArticleTOHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base with two construction paths: the public constructor prepares a create model for a
 * catalog, and the protected one prepares an edit model for existing articles. Which mode applies
 * afterwards is decided only by isNewMode(), that is, by whether originalArticles is empty.
 */
public abstract class ArticleModel extends DefaultPEModel
        implements IRemotelyAccessedPEModel, IDataSetEditor<ArtData>, IPropertyDataRequester {

    /**
     * Static factory used by the property-table cell builders; the instance field factory is
     * obtained from the same IF.getPropertyDataFactory() call and is used for the dialog's own
     * fields.
     */
    protected static final IPropertyDataFactory FACTORY_DATA = IF.getPropertyDataFactory();

    final AbstractSimpleDialog simpleDialog;

    private final Locale locale;
    private final IUserSettingsAccessor userSettingsAccessor;
    private final LagoUser user;
    /**
     * Passed on to the data provider when the asset assignments of the edited articles are loaded.
     */
    private final String restServiceUrl;
    /**
     * True only from the create constructor until the first successful save; mayAlterField reads
     * it to lock the variants field outside create mode.
     */
    private boolean isCreate;

    // cached data
    private final KavKeyObj[] defaultKavs;

    // if in article edit mode this list should contain all the articles that
    // might be edited
    protected List<ArtData> originalArticles;

    /**
     * Single source of master data, rights checkers, loading, creating and updating used by every
     * part of this model.
     */
    IEditArtDataProvider dataProvider;

    /**
     * Sorts the catalog variant options by display text, using a collator for the model's locale,
     * so the option order follows the user's language.
     */
    private final PropertyOptionComparator propertyOptionComparator;
    
    /**
     * Per-property editability computed once in each constructor before initPropertyDatas; it is
     * applied after the groups are built and again after every article type change.
     */
    private final Map<EditArticlePropertyId, Boolean> rightsMap;

    // properties
    private IPropertyData<Integer> dataId;

    /**
     * Read-only text showing the article type; its dot button opens the selection dialog, which is
     * the only way to change the type.
     */
    private ITypedPropertyData<String> dataArticleType;
    /**
     * Target variants of the article; editable only in create mode, where several variants can be
     * chosen and one article is saved per variant.
     */
    private IListPropertyData<KavKeyObj> dataVariants;
    private IPropertyData<String> dataName;
    private IPropertyData<String> dataInfo;

    private IPropertyData<String> dataArticleNumber;
    private IPropertyData<String> dataOrderNumber;

    /**
     * Created only when the UseDepartments central configuration flag is set; every use checks it
     * for null.
     */
    private IPopupPropertyData<DepKeyObj> dataDepartments;

    private ITypedPropertyData<Date> dataValidFrom;
    private ITypedPropertyData<Date> dataValidTo;
    /**
     * Created only in edit mode, together with dataChangedDate, so both stay null while creating.
     */
    private IPopupPropertyData<ArticleDeletionStatusEnum> dataDelStatus;
    private ITypedPropertyData<String> dataChangedDate;

    /**
     * Currently chosen article type; null when the edited articles have different types or no
     * preselection exists. It selects the user field definitions and the property rights context.
     */
    private AtyKeyObj selectedAtyKey;

    // central configuration
    private boolean showDepartments;
    /**
     * When set, article type display names and the preview type value get the import key appended.
     */
    private boolean showImportKey;

    // userfields
    List<IPropertyData<?>> userFields = new ArrayList<>();

    // Categories which should not be visible/accessible
    List<String> emptyCategories = new ArrayList<>();

    /**
     * Created only in edit mode when showPreview is set; initPreviewData fills it only for a
     * single edited article.
     */
    private IPreviewPropertyData previewData;

    private ITablePropertyData<MediaTO> imageAssignmentsData;
    /**
     * Price table of the edited articles; its selection drives the inline price editor.
     */
    private IDataLoaderPropertyData<StructuredDataTO> priceData;

    /**
     * Holds the original property rows and the edited property map of the property table; saving
     * and the mandatory check read both from it.
     */
    private StructuredTableDataLoaderWrapper propertyDataLoaderWrapper;
    /**
     * Outer wrapper that acts as the property data of the property table group; rebuilt on every
     * reloadArticleProperties.
     */
    private StructuredDataDataLoaderWrapper propertyDataLoaderData;

    private final ResourceMgr resourceMgr;
    /**
     * Catalog context of the model; null only on the failSafe path of the edit constructor.
     */
    private final Context context;
    /**
     * PIM style hides the ID field and the property editor group and enables the price group and
     * the price editor.
     */
    private final boolean pimContext;
    private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
    private IAccessor centralConfigAccessor;
    private boolean showAdditionalGroups = true;
    /**
     * Field initializers run in declaration order, so these copies all start as true; the edit
     * constructor may switch some off later.
     */
    private boolean showPreview = showAdditionalGroups;
    private boolean showPriceData = showAdditionalGroups;
    private boolean showAflData = showAdditionalGroups;
    private boolean showImageAssignments = showAdditionalGroups;
    private boolean showAssignedElements = showAdditionalGroups;
    /**
     * Set only when the edit constructor ends up with no articles; init() then skips loading any
     * values.
     */
    private boolean failSafe;
    public static final String ID_GROUP_IMAGE_ASSIGNMENTS = "imageAssignmentsGroup";
    public static final String ID_GROUP_PRICES = "pricesGroup";
    public static final String ID_GROUP_ELEMENTS = "AssignedElements";
    public static final String ID_GROUP_PROPS_ALL_CATS = "propsAllCatsGroup";
    private static final String ID_GROUP_PROPERTY_EDITOR = "ID_GROUP_PROPERTY_EDITOR";
    /**
     * Hidden Boolean under the DIRTY_FLAG id inside the inplace editor group; addProperties sets
     * it to true so that adding property types marks the view as changed.
     */
    protected ITypedPropertyData<Boolean> newPropertyData;

    // ID_GROUP_INPLACE_EDITOR contain all the properties which are edited in
    // the properties editor grid
    public static final String ID_GROUP_INPLACE_EDITOR = "ID_GROUP_INPLACE_EDITOR";
    // missing mandatory data templates
    static final String FTYBEZC_PLACEHOLDER = "%FTYBEZC%";
    /**
     * Placeholders replaced in the missing-property messages by the property type name and the
     * field name.
     */
    static final String FDFBEZC_PLACEHOLDER = "%FDFBEZC%";

    /**
     * User settings key under which the last article type chosen in create mode is stored.
     */
    private static final String LAST_EDITED_ARTICLE_TYPE_CFG_ID = "LAST_EDITED_ARTICLE_TYPE_CFG_ID";
    /**
     * Cell editors of the property table keyed by [row key, column id]; cleared on an article type
     * change and after saving so that stale editors are rebuilt.
     */
    final HashMap<List<String>, IPropertyData<?>> propertyDataCache = new HashMap<>();
    /**
     * Display strings for editable popup cells, kept under the same [row key, column id] keys as
     * propertyDataCache and served by getHotData.
     */
    final HashMap<List<String>, String> hotDataCache = new HashMap<>();
    /**
     * Inline price editor for the current price selection or for a new price; null until one is
     * invoked.
     */
    private EditPriceModel editPriceModel;
    /**
     * Property types marked mandatory in any article type of the context; rebuilt by
     * initMandatoryProperties.
     */
    private Set<FtyKeyObj> mandatoryProperties = new HashSet<>();

    /**
     * Property types which must have a value set. Purpose of this set is to
     * collect all ftyKeys of all properties which are mandatory in at least one
     * ArticleType which is assigned to one of the edited articles.
     *
     */
    private Set<FtyKeyObj> noneEmptyProperties = new HashSet<>();

    /**
     * Property types which must have non-empty field values. Property has a
     * field which value cannot be an empty string.<br>
     */
    private ListMap<FtyKeyObj, ILagoField> propertiesWithNoneEmptyFields = new ListMap<>();

    /**
     * Returns the live map, so changes by a caller are visible to the mandatory check.
     */
    public ListMap<FtyKeyObj, ILagoField> getPropertiesWithNoneEmptyFields() {
        return propertiesWithNoneEmptyFields;
    }

    /**
     * Set only by the edit constructor; in PIM style, without edit rights, the deletion status and
     * department fields become read-only.
     */
    private boolean pimMayEditArticles = false;
    private List<MediaTO> assetAssignments;
    /**
     * Kept in step with the image table selection by the listener registered in
     * initImageAssignmentsData.
     */
    private List<BldKeyObj> selectedAssetAssignments = new ArrayList<>();
    /**
     * Kept in step with the property table selection by the listener registered in
     * reloadArticleProperties.
     */
    private List<AflKeyObj> selectedArticleProperties = new ArrayList<>();
    /**
     * Price row keys to reselect after a reload; the create constructor leaves this null.
     */
    private RestoreBridgeState restorePriceSelection;
    private final boolean hasScriptingActive;
    /**
     * Supplies the number of additional media detail tags from central configuration, which sizes
     * the image assignments table.
     */
    private final AdditionalMediaDetails amdTool;

    /**
     * Catalog context shared by all parts of the model: catalog, catalog type, template article,
     * its article type and the variants available for the operation.
     */
    private static class Context {
        final KatData katdata;

        // template article whose values are shown; may be null in create mode
        private ArtData templateArticleData;

        /**
         * Catalog type of the catalog; used to look up article types, property types, departments
         * and user field definitions.
         */
        KtyKeyObj ktykey;

        // the article type of the template article, an empty key if there is
        // no template article
        AtyKeyObj atykey = null;

        // the catalog variants available in this context
        final List<KavData> variants;

        /**
         * Builds the variant list in one of two ways: edit mode uses the distinct variants of the
         * edited articles, create mode uses the catalog variants in which the user may create
         * articles.
         */
        Context(KatData katdata, ArtData templateArticleData, IEditArtDataProvider dataProvider, boolean isNewMode,
                List<ArtData> originalArticles) {
            this.katdata = katdata;
            this.ktykey = new KtyKeyObj(this.katdata.getKatktykeyi());

            // Without a template article the type key is an empty AtyKeyObj rather than null.
            if (templateArticleData != null) {
                this.atykey = new AtyKeyObj(templateArticleData.getArtatykeyi());
            } else {
                this.atykey = new AtyKeyObj();
            }
            this.templateArticleData = templateArticleData;

            // Example: edited articles in variants 4, 4 and 9 load variant 4 once and variant 9
            // once, giving two entries; the key is compared as an int, so duplicates are skipped
            // before loading.
            if (!isNewMode) {
                variants = new ArrayList<>();
                for (ArtData art : originalArticles) {
                    KavKeyObj artKav = new KavKeyObj(art.getArtkavkeyi());
                    if (variants.stream().noneMatch(kav -> kav.getKavkeyi() == artKav.getKavkeyi())) {
                        KavData kavData = dataProvider.load(artKav);
                        variants.add(kavData);
                    }
                }
            } else {
                ArticleRightsChecker articleRightsChecker = dataProvider.getArticleRightsChecker();
                // in the "create" mode available variants are those variants of
                // the selected catalog for which it is permitted to create new
                // articles.
                Collection<KavData> allCatalogVariants = dataProvider.getAllCatalogVariants(katdata.createKeyObj());
                // Stream.toList gives an unmodifiable list; the constructors reject an empty
                // result in create mode because there is then no permitted variant.
                variants = allCatalogVariants.stream()
                        .filter(v -> articleRightsChecker.mayCreateArticle(v.createKeyObj(), false)).toList();
            }
        }

        /**
         * Called after saving so that later template reads see the stored values of the saved
         * article.
         */
        public void setTemplateArticleData(ArtData updatedArticle) {
            this.templateArticleData = updatedArticle;
        }
    }

    /**
     * Resolves aliases when the parent has no group with the given id: the property editor id maps
     * to the internal property editor group, and both the price editor id and the literal
     * "PRICE_EDITOR" map to the prices group.
     */
    @Override
    public PropertiesGroup getGroup(String groupId) {
        PropertiesGroup group = super.getGroup(groupId);
        if (group == null && groupId.equals(EditArticlePropertyId.ID_PROPERTY_EDITOR.toString())) {
            return getGroup(ID_GROUP_PROPERTY_EDITOR);
        } else if (group == null && groupId.equals(EditArticlePropertyId.ID_PRICE_EDITOR.toString())) {
            return getGroup(ID_GROUP_PRICES);
        } else if (group == null && "PRICE_EDITOR".equals(groupId)) {
            return getGroup(ID_GROUP_PRICES);
        }
        return group;
    }

    /**
     * Creates an article model for a new article in the specified catalog,
     * defined by katkey.
     *
     * @throws ComoException
     */
    public ArticleModel(AbstractSimpleDialog simpleDialog, Locale locale, IEditArtDataProvider dataProvider,
            KatKeyObj katkey, KavKeyObj[] defaultKavs, ArtKeyObj templateArticle, boolean pimStyle,
            IUserSettingsAccessor userSettingsAccessor, LagoUser user, String restServiceUrl) throws ComoException {
        // Fields are assigned before any lookups because Context, createAtyField and
        // initPropertyDatas read the provider, locale and settings accessor.
        this.simpleDialog = simpleDialog;
        this.locale = locale;
        this.dataProvider = dataProvider;
        this.defaultKavs = defaultKavs;
        this.pimContext = pimStyle;
        this.userSettingsAccessor = userSettingsAccessor;
        this.user = user;
        this.restServiceUrl = restServiceUrl;

        this.hasScriptingActive = EditPricePropertiesTools.isScriptingActive(this.dataProvider.getMasterAccessor());
        this.amdTool = new AdditionalMediaDetails(this.dataProvider.getMasterAccessor(),
                this.dataProvider.getCursorFactory(), this.dataProvider.getPlaceHolderDataProvider());
        this.centralConfigAccessor = dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        // Configuration failures here are not caught; they propagate as ComoException out of the
        // create constructor.
        showDepartments = centralConfigAccessor.getBooleanValue("LAGO", "Admin", "UseDepartments", false);
        showImportKey = centralConfigAccessor.getBooleanValue("LAGO", "Articles", "ShowImportKeyWithName", false);
        resourceMgr = ResourceMgr.getInstance(this.locale);
        // isCreate true and an empty originalArticles put the model in new mode, which Context
        // needs in order to list creatable variants.
        isCreate = true;
        originalArticles = new ArrayList<>();
        propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

        // An optional template article supplies the preselected article type; without one, the
        // type comes from the user settings.
        ArtData templateArticleData = (null == templateArticle) ? null : this.dataProvider.load(templateArticle);
        KatData katData = this.dataProvider.load(katkey);

        context = new Context(katData, templateArticleData, this.dataProvider, this.isNewMode(), originalArticles);

        ArrayList<KavKeyObj> kavkeys = new ArrayList<>();
        for (KavData kavData : context.variants) {
            kavkeys.add(kavData.createKeyObj());
        }

        // No variant in which the user may create articles means the whole dialog is refused.
        if (context.variants.isEmpty()) {
            throw new ComoException(ErrorType.NO_PERMISSION);
        }

        if(null == context.atykey) {
            throw new ComoException(ErrorType.NO_PERMISSION);
        }
        
        // Every requested default variant must be creatable; for example defaults {3, 8} against
        // creatable {3, 5} throw NO_PERMISSION because 8 is missing.
        if (this.defaultKavs != null) {
            List<KavKeyObj> availableVariants = DataSetHelper.getPrimaryKeyList(context.variants);
            if (!availableVariants.containsAll(Arrays.asList(this.defaultKavs))) {
                throw new ComoException(ErrorType.NO_PERMISSION);
            }
        }

        // The rights map must exist before initPropertyDatas, which applies it and builds the user
        // field rights checker from it.
        rightsMap = this.initRightsMap();
        initPropertyDatas();
    }

    /**
     * Creates an article model for editing the given articles.
     *
     * @param userSettingsAccessor used to remember values for property "article
     * type" between ui calls.
     */
    protected ArticleModel(AbstractSimpleDialog simpleDialog, Locale locale, IEditArtDataProvider dataProvider,
            Collection<ArtKeyObj> artsToEdit, boolean pimStyle, boolean showPreview,
            IUserSettingsAccessor userSettingsAccessor, LagoUser user, String restServiceUrl,
            RestoreBridgeState restorePriceSelection) {
        this.simpleDialog = simpleDialog;
        this.locale = locale;
        this.dataProvider = dataProvider;
        this.pimContext = pimStyle;
        // The caller decides whether the preview group is shown in edit mode, overriding the
        // shared default.
        this.showPreview = showPreview;
        this.userSettingsAccessor = userSettingsAccessor;
        this.user = user;
        this.restServiceUrl = restServiceUrl;
        this.restorePriceSelection = restorePriceSelection;

        this.hasScriptingActive = EditPricePropertiesTools.isScriptingActive(dataProvider.getMasterAccessor());
        resourceMgr = ResourceMgr.getInstance(this.locale);
        centralConfigAccessor = dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        // Unlike the create constructor, configuration errors here are logged and the departments
        // field is then hidden.
        showDepartments = isShowDepartments();

        amdTool = new AdditionalMediaDetails(this.dataProvider.getMasterAccessor(),
                this.dataProvider.getCursorFactory(), this.dataProvider.getPlaceHolderDataProvider());

        int threshold = getThreshold();

        ArticleRightsChecker articleRightsChecker = this.dataProvider.getRightsChecker().createArticleRightsChecker();
        ArtKeyObj[] artKeys = artsToEdit.toArray(ArtKeyObj[]::new);
        // Only in PIM style does edit permission on all given article keys count; outside PIM this
        // stays false.
        this.pimMayEditArticles = this.pimContext && articleRightsChecker.mayEdit(artKeys);

        // adjust the preselected additional portlets depending on the number of
        // selected articles and on the permissions:
        final HashSet<Object> artToEditBaseKeys = new HashSet<>();
        for (ArtKeyObj artKey : artsToEdit) {
            artToEditBaseKeys.add(artKey.getArtkeyi());
        }
        if (artToEditBaseKeys.size() >= threshold) {
            this.showPriceData = this.pimContext;
            this.showAflData = false;
            this.showImageAssignments = false;
            this.showAssignedElements = false;
        }

        this.isCreate = false;

        // No predefined values
        this.defaultKavs = null;

        // Loads all requested articles; an empty result is rejected, so every edit model has at
        // least one article.
        ArtData[] artDatas = this.dataProvider.loadAll(artsToEdit.toArray(ArtKeyObj[]::new), ArtData.class);
        if (artDatas.length == 0) {
            throw new IllegalArgumentException("No article keys provided for the article model!");
        }

        // Arrays.asList gives a fixed-size list: set, used after saving, works, but add would
        // fail.
        originalArticles = Arrays.asList(artDatas);
        propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
        // Computed after originalArticles is set, because the rights objects are the keys of the
        // loaded articles.
        rightsMap = initRightsMap();

        if (originalArticles.isEmpty()) {
            this.context = null;
            this.failSafe = true;
        } else {
            // The first loaded article is the template for all shown values; its variant leads to
            // the catalog.
            ArtData templateArticleData = originalArticles.get(0);
            KavData kavData = this.dataProvider.load(new KavKeyObj(templateArticleData.getArtkavkeyi()));
            KatData katData = this.dataProvider.load(new KatKeyObj(kavData.getKavkatkeyi()));
            context = new Context(katData, templateArticleData, this.dataProvider, isNewMode(), originalArticles);

            try {
                // A failing lookup is logged and import keys stay hidden.
                showImportKey = centralConfigAccessor.getBooleanValue("LAGO", "Articles", "ShowImportKeyWithName",
                        false);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }

            initPropertyDatas();
        }
    }

    /**
     * Reads the UseDepartments flag, falling back to false if the lookup fails.
     */
    protected boolean isShowDepartments() {
        boolean showDepartments = false;
        try {
            showDepartments = centralConfigAccessor.getBooleanValue("LAGO", "Admin", "UseDepartments", false);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return showDepartments;
    }

    /**
     * Reads BridgeFullModeMaxArticles; 50 is used both as the configured default and when the
     * lookup fails.
     */
    protected int getThreshold() {
        int threshold = 50;
        try {
            threshold = this.centralConfigAccessor.getIntValue("LAGO", "MerchPlanning", "BridgeFullModeMaxArticles",
                    50);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return threshold;
    }

    /**
     * Null in create mode without a template, so callers use it only on edit-mode branches or
     * after a save.
     */
    private ArtData getTemplateArticle() {
        return this.context.templateArticleData;
    }

    /**
     * retrieves the article keys of the loaded articles, necessary during edit
     * mode
     *
     * @return the base keys of the loaded articles
     */
    public List<ArtKeyObj> getArticleKeys() {
        // Keys come from originalArticles, so in create mode the list is empty until the first
        // save.
        return Arrays.asList(DataSetHelper.getPrimaryKeyArr(originalArticles, ArtKeyObj.class));
    }

    /**
     * True while no articles are loaded; saveChanges replaces originalArticles with the created
     * articles, so a create model becomes an edit model after its first save.
     */
    public boolean isNewMode() {
        return null == originalArticles || originalArticles.isEmpty();
    }

    /**
     * && binds tighter than ||, so a blank name counts only when originalArticles is empty (create
     * mode); a missing name field always counts as empty.
     */
    public boolean isArticleNameEmpty() {
        return null == this.dataName
                || StringUtils.isBlank(this.dataName.getValue()) && null != originalArticles && originalArticles.isEmpty();
    }

    public IEditArtDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * In create mode the answer is the selected type or nothing; in edit mode it is the distinct
     * types of all edited articles.
     */
    Set<AtyKeyObj> getContextAtyKeys() {
        if (null == originalArticles || originalArticles.isEmpty()) {
            if (selectedAtyKey != null) {
                return new HashSet<>(Arrays.asList(selectedAtyKey));
            }

            return Collections.emptySet();
        } else {
            return originalArticles.stream().map(data -> new AtyKeyObj(data.getArtatykeyi()))
                    .collect(Collectors.toSet());
        }
    }

    /**
     *
     * @param isOnlyWithFaz if <code>true</code> the result will contain all
     * property types which are assigned (FAZ) to the context article types
     * (article types which are edited in this article model), otherwise the
     * result will contain all property types for the catalog type of the
     * selected catalog.
     * @return all ftyKeys for all available property types filtered by right
     * @throws ComoException
     */
    @SuppressWarnings(value = {"checkstyle:JavadocVariable"})
    private Set<FtyKeyObj> getSuperSetFtyKeys(boolean isOnlyWithFaz) throws ComoException {
        // Union over all context article types. With isOnlyWithFaz false the same catalog-type
        // property list is added for each type, and only property types the user may see remain;
        // with no context type the result is empty.
        HashSet<FtyKeyObj> superSetFtyKeys = new HashSet<>();
        IMasterDataAccessor masterDataAccessor = this.dataProvider.getMasterDataAccessor();
        for (AtyKeyObj atyKey : getContextAtyKeys()) {
            FtyKeyObj[] ftyKeys = isOnlyWithFaz
                    ? masterDataAccessor.getAssignedProperties(atyKey)
                    : Arrays.stream(masterDataAccessor.getPropertyTypes(context.ktykey).getProperties())
                            .map(propType -> new FtyKeyObj(propType.getPropertyTypeDataKey()))
                            .toArray(FtyKeyObj[]::new);

            Set<FtyKeyObj> allowedProperties = Arrays.stream(ftyKeys)
                    .filter(ftyKey -> this.dataProvider.getPropertyRightsChecker().maySee(ftyKey))
                    .collect(Collectors.toSet());

            superSetFtyKeys.addAll(allowedProperties);
        }
        return superSetFtyKeys;
    }

    /**
     * Clears and refills the mandatory and not-empty-field sets from scratch, so calling it again
     * after the context types change leaves no stale entries.
     */
    private void initMandatoryProperties() {
        try {
            this.noneEmptyProperties.clear();
            this.mandatoryProperties.clear();
            this.propertiesWithNoneEmptyFields.clear();
            for (AtyKeyObj atyKey : getContextAtyKeys()) {
                this.mandatoryProperties
                        .addAll(Arrays.asList(dataProvider.getMasterDataAccessor().getMandatoryProperties(atyKey)));

                // Collect the not-empty field flags of all assigned property
                // types
                ArticleType articleType = this.dataProvider.getMasterDataAccessor().getArticleType(atyKey);
                // Each assigned property type is checked for fields that must not be empty.
                for (FtyKeyObj assignedPropertyType : this.dataProvider.getMasterDataAccessor()
                        .getAssignedProperties(atyKey)) {
                    handleFieldFlags(articleType, assignedPropertyType);
                }
            }
        } catch (ComoException e) {
            logAndThrowRTException(e);
        }
    }

    /**
     * Resolves the property type through its own catalog type and records each field flagged
     * NOTEMPTY under the property type key.
     */
    private void handleFieldFlags(ArticleType articleType, FtyKeyObj assignedPropertyType) throws ComoException {
        PropertyTypeAccessor propertyTypeAccessor = this.dataProvider.getMasterDataAccessor()
                .getPropertyTypes(this.dataProvider.getMasterDataAccessor().getCatalogType(assignedPropertyType));
        PropertyType propertyType = propertyTypeAccessor.getPropertyType(assignedPropertyType);
        for (ILagoField field : propertyType.getFields()) {
            // Null fields and the field named by AflData field index 2 are never checked.
            if (null == field || field.getDBFieldName().equals(AflData.getAflFieldName(2))) {
                continue;
            }

            // by default use flags from field
            int fieldFlags = field.getFlags();
            // For the field at AflData index 3 the flags come from the article type's assignment
            // of this property type, not from the field definition.
            if (field.getDBFieldName().equals(AflData.getAflFieldName(3))) {
                // this field uses the assignment flags
                fieldFlags = articleType.getPropertyTypeAssignmentFlags(assignedPropertyType);
            }
            // A ListMap keeps all flagged fields of one property type, so a type with two NOTEMPTY
            // fields gets two entries.
            if (FlagTools.isFlag(fieldFlags, LagoFieldFlags.NOTEMPTY.value)) {
                propertiesWithNoneEmptyFields.put(assignedPropertyType, field);
            }
        }
    }

    /**
     * Reloads the article property table.
     */
    public void reloadArticleProperties() {
        // Rebuilds the property table loader for the current articles and variants, and swaps the
        // new table into the group when that group already exists.
        try {

            // Parallel arrays: position i holds the article key and the variant key of the i-th
            // loaded article.
            PairIntArrayTO theArtKeys = new PairIntArrayTO();
            int[] artkeyis = new int[originalArticles.size()];
            int[] artkavkeyis = new int[originalArticles.size()];

            for (int i = 0; i < this.originalArticles.size(); i++) {
                artkeyis[i] = this.originalArticles.get(i).getArtkeyi();
                artkavkeyis[i] = this.originalArticles.get(i).getArtkavkeyi();
            }
            theArtKeys.setValues(artkeyis);
            theArtKeys.setValues2(artkavkeyis);

            // Distinct variant keys in first-seen order; for articles in variants 4, 4 and 9 this
            // yields [4, 9].
            List<Integer> scopeVariants = Arrays.stream(artkavkeyis).distinct().mapToObj(id -> id)
                    .collect(Collectors.toCollection(ArrayList::new));

            HashSet<Object> atyKeys = new HashSet<>();
            for (ArtData artData : originalArticles) {
                atyKeys.add(new AtyKeyObj(artData.getArtatykeyi()));
            }

            // Uses all property types of the catalog type that the user may see, not only those
            // assigned to the article types.
            Set<FtyKeyObj> superSetFtyKeys = getSuperSetFtyKeys(false);
            int[] ftykeys = superSetFtyKeys.stream().map(FtyKeyObj::getFtykeyi).mapToInt(id -> id).toArray();
            int[] kavkeys;
            // In create mode the chosen variants win, then the default variants, and with neither
            // the single key 0 is sent.
            if (isNewMode()) {
                if ((null != this.dataVariants.getValue()) && !this.dataVariants.getValue().isEmpty()) {
                    kavkeys = this.dataVariants.getValue().stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
                } else if ((null != this.defaultKavs) && (this.defaultKavs.length > 0)) {
                    kavkeys = Arrays.stream(this.defaultKavs).mapToInt(KavKeyObj::getKavkeyi).toArray();
                } else {
                    kavkeys = new int[]{0};
                }
            } else {
                kavkeys = scopeVariants.stream().mapToInt(id -> id).toArray();
            }

            PropertyTableInitializationTO aflInitTO = new PropertyTableInitializationTO();
            aflInitTO.setArtPairIntTO(theArtKeys);
            aflInitTO.setCompressed(true);
            aflInitTO.setKavKeys(kavkeys);
            aflInitTO.setFtyKeys(ftykeys);
            aflInitTO.setHirKey(-1);

            // The wrapper is created first and gets the basic loader as its delegate afterwards;
            // the outer wrapper below reads through it.
            propertyDataLoaderWrapper = new StructuredTableDataLoaderWrapper(dataProvider, aflInitTO, context.ktykey);
            // We get the basic property table loader
            IBasicDataLoader<StructuredDataTO> dataLoader = dataProvider.createPropertyTable(aflInitTO);
            // We wrap the basic loader with our loader wrapper
            propertyDataLoaderWrapper.setDelegate(dataLoader);

            IDataLoaderPropertyData<StructuredDataTO> propPeData = factory.createStructuredSelectForDataLoader(
                    EditArticlePropertyId.ID_PROPS_ALL_CATS, resourceMgr.getText(PropertiesResId.TextForEmptyDisplay),
                    propertyDataLoaderWrapper);

            // We wrap the whole thing in another wrapper used as property data
            // of this model
            propertyDataLoaderData = new StructuredDataDataLoaderWrapper(propPeData, propertyDataLoaderWrapper);

            propertyDataLoaderData.setInplaceEditEnable(true);
            propertyDataLoaderData.setDragAllowed(false);
            propertyDataLoaderData.setReadOnly(false);
            propertyDataLoaderData.setMultiselectionSupported(true);
            propertyDataLoaderData.setWithSearchField(false);
            propertyDataLoaderData.setColumnSortEnabled(true);
            propertyDataLoaderData.setAutoSizeHeight(false);
            propertyDataLoaderData.setHeight(350);
            // Each selected row key is split into three parts and turned into an AflKeyObj, so
            // getSelectedArticleProperties reflects the current selection.
            propertyDataLoaderData.addPropertyChangeListener(event -> {
                List<String> curSel = this.propertyDataLoaderData.getValue();
                this.selectedArticleProperties.clear();
                curSel.forEach(c -> {
                    String[] parts = StringTools.stringToArray(c);
                    this.selectedArticleProperties.add(AflKeyObj.toAflKeyObj(parts[0], parts[1], parts[2]));
                });
            });

            // We exchange the old table with the new one
            final PropertiesGroup group = this.getGroup(ID_GROUP_PROPS_ALL_CATS);
            if ((group != null) && (group.getPropertyData(EditArticlePropertyId.ID_PROPS_ALL_CATS) != null)) {
                this.removeFromGroup(ID_GROUP_PROPS_ALL_CATS, this.propertyDataLoaderData);
                this.addToGroup(ID_GROUP_PROPS_ALL_CATS, propertyDataLoaderData);
            }
        } catch (ComoException e) {
            logAndThrowRTException(e);
        }
    }

    /**
     * Builds all property datas and groups in a fixed order: the general fields, the edit-only
     * parts, then the groups, the user fields for the preselected type, the hidden inplace editor
     * group, and finally the rights.
     */
    private void initPropertyDatas() {
        // ID field
        if (!this.pimContext) {
            dataId = factory.createIntegerData(EditArticlePropertyId.ID_ART_ID);
        }

        this.dataName = factory.createTextData(EditArticlePropertyId.ID_NAME);
        this.dataName.setControlType(ControlType.TEXT_EXTRA_DIALOG);
        this.dataName.setDefaultName(getDefaultDataName(EditArticlePropertyId.ID_NAME));

        dataArticleNumber = factory.createTextData(EditArticlePropertyId.ID_ART_NUMBER);
        dataArticleNumber.setDefaultName(getDefaultDataName(EditArticlePropertyId.ID_ART_NUMBER));
        dataOrderNumber = factory.createTextData(EditArticlePropertyId.ID_ORDER_NUMBER);
        dataOrderNumber.setDefaultName(getDefaultDataName(EditArticlePropertyId.ID_ORDER_NUMBER));

        dataInfo = factory.createTextData(EditArticlePropertyId.ID_INFO);
        this.dataInfo.setControlType(ControlType.TEXT_EXTRA_DIALOG);
        this.dataInfo.setDefaultName(getDefaultDataName(EditArticlePropertyId.ID_INFO));

        this.dataArticleType = createAtyField(EditArticlePropertyId.ID_TYPE);

        this.dataVariants = factory.createListPropertyData(EditArticlePropertyId.ID_VARIANTS, KavKeyObj.class);

        // Variants are locked once articles exist, because a loaded article cannot change its
        // variant here.
        dataVariants.setReadOnly(!isNewMode());
        dataValidFrom = factory.createDateTimeData(EditArticlePropertyId.ID_VALID_FROM);
        dataValidFrom.setValue(CMDate.getDefaultDate());

        dataValidTo = factory.createDateTimeData(EditArticlePropertyId.ID_VALID_TO);
        dataValidTo.setValue(CMDate.getDefaultDate());
        JobsOfWobsTableInitializationTO initializationTO = null;

        // Deletion status, change date, preview, images and prices exist only when articles are
        // loaded.
        if (!isNewMode()) {
            this.dataDelStatus = factory.createPopupPropertyData(EditArticlePropertyId.ID_DEL_STATUS,
                    ArticleDeletionStatusEnum.class);

            this.dataDelStatus.setReadOnly(this.pimContext && !this.pimMayEditArticles);
            this.dataChangedDate = factory.createTextData(EditArticlePropertyId.ID_CHANGED_DATE);

            // Non-null only in edit mode, so the property editor data below is added only then.
            initializationTO = createJobsOfWobsTableInitializationTO();
            this.initPreviewGroup();
            this.initImageAssignmentsData();
            // The price list must be built before addPriceGroup, which requires priceData.
            if (this.showPriceData){
                reloadPriceList();
            }
        }
        // The variants list may not be empty.
        dataVariants.addValidator(new MandatoryValidator<>(locale));
        // The mandatory sets are filled before the property table is loaded and before
        // getRequiredProperties may read them.
        initMandatoryProperties();
        if (this.showAflData){
            reloadArticleProperties();
        }

        this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale));
        if (null != this.dataId) {
            this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataId);
        }
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataName);
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataArticleType);
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataVariants);
        this.addDepartmentsData();

        this.addToGroup("ID_GENERAL_FIELDS_GROUP", dataArticleNumber);
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", dataOrderNumber);

        this.addToGroup("ID_GENERAL_FIELDS_GROUP", dataValidFrom);
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", dataValidTo);

        this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataInfo);
        if (null != this.dataDelStatus) {
            this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataDelStatus);
        }
        if (null != this.dataChangedDate) {
            this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataChangedDate);
        }

        // The user fields group starts empty and is filled by articleTypeChanged.
        this.addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(this.locale));
        // Runs after the general fields are in place, since it sets default names only on property
        // datas that exist.
        this.setEditArticlePropertyDefaultNames();

        // Adds the price group only for loaded articles in PIM style with a built price list.
        this.addPriceGroup();

        if (!this.isNewMode() && this.showAssignedElements) {
            this.addAssignedElementsGroup();
        }

        // Outside PIM style an extra property editor group is added; its content exists only in
        // edit mode.
        if (!this.pimContext) {
            BridgePropertiesGroup propertyEditorGroup = new BridgePropertiesGroup(ID_GROUP_PROPERTY_EDITOR,
                    resourceMgr.getText(ArticlesGroupViewResId.PropTabName));
            this.addPropertiesGroup(propertyEditorGroup);
            initAddPropertyEditorData(initializationTO);
        }

        if (null != this.imageAssignmentsData) {
            final BridgePropertiesGroup imageAssignmentsGroup = new BridgePropertiesGroup(ID_GROUP_IMAGE_ASSIGNMENTS, resourceMgr.getText(CommonResourcesResId.ImageAssignments));
            imageAssignmentsGroup.setOpened(true);
            this.addPropertiesGroup(imageAssignmentsGroup);
            this.addToGroup(ID_GROUP_IMAGE_ASSIGNMENTS, this.imageAssignmentsData);
        }

        // Forced, so the user fields are built for the preselected type even though selectedAtyKey
        // already equals it.
        this.articleTypeChanged(this.selectedAtyKey, true);

        if (null != propertyDataLoaderData) {
            BridgePropertiesGroup allCatsGroup = new BridgePropertiesGroup(ID_GROUP_PROPS_ALL_CATS, resourceMgr.getText(TabsResId.LabelPropTabName));
            this.addPropertiesGroup(allCatsGroup);
            this.addToGroup(ID_GROUP_PROPS_ALL_CATS, propertyDataLoaderData);
        }

        // Hidden group that collects the cell editors of the property table so the framework can
        // submit them.
        BridgePropertiesGroup inplaceEditorGroup = new BridgePropertiesGroup(ID_GROUP_INPLACE_EDITOR, "");
        inplaceEditorGroup.setHidden(true);
        inplaceEditorGroup.setHidable(true);
        this.addPropertiesGroup(inplaceEditorGroup);
        newPropertyData = IF.getPropertyDataFactory().createBooleanData(ViewModel.ViewModelPropertyId.DIRTY_FLAG);
        newPropertyData.setValue(false);
        newPropertyData.setVisible(false);
        addToGroup(ID_GROUP_INPLACE_EDITOR, newPropertyData);

        // Reopens the price editor when a remembered price selection survived reloadPriceList.
        if (isPriceSectionValid()) {
            // restore the price editor for the remembered price selection
            invokePriceEditor();
        }

        // Applied last so that it covers every property data created above.
        DialogUtils.applyRightsMap(rightsMap, this);
    }

    /**
     * A remembered selection counts only if it exists and is not empty.
     */
    private boolean isPriceSectionValid() {
        return null != this.restorePriceSelection && null != restorePriceSelection.getPriceSelection()
                && !restorePriceSelection.getPriceSelection().isEmpty();
    }

    /**
     * One typed key per loaded article, carrying its article key, variant key and the article
     * object type.
     */
    private JobsOfWobsTableInitializationTO createJobsOfWobsTableInitializationTO() {
        TypedKeyTO[] typedKeyTOs = new TypedKeyTO[this.originalArticles.size()];
        for (int i = 0; i < typedKeyTOs.length; i++) {
            TypedKeyTO typedKeyTO = new TypedKeyTO();
            ArtData artData = this.originalArticles.get(i);
            typedKeyTO.objectKey = artData.getArtkeyi();
            typedKeyTO.varKey = artData.getArtkavkeyi();
            typedKeyTO.type = LagoDbObjType.DBOBJTYPE_ART.value;
            typedKeyTOs[i] = typedKeyTO;
        }

        JobsOfWobsTableInitializationTO initializationTO = new JobsOfWobsTableInitializationTO();
        initializationTO.setTypedKeyTOs(typedKeyTOs);
        return initializationTO;
    }

    /**
     * Sets the localized default names on the fixed article fields that exist; user fields get
     * their names elsewhere.
     */
    private void setEditArticlePropertyDefaultNames() {
        for (EditArticlePropertyId propertyId : EditArticlePropertyId.values()) {
            if (propertyId.isUserField()) {
                continue;
            }
            IPropertyData propertyData = this.getPropertyData(propertyId);
            if (null == propertyData) {
                continue;
            }
            propertyData.setDefaultName(getDefaultDataName(propertyId));
        }
    }

    /**
     * Adds a property editor table backed by a dummy loader, only when an initialization object
     * was built (edit mode).
     */
    private void initAddPropertyEditorData(JobsOfWobsTableInitializationTO initializationTO) {
        if (initializationTO != null) {
            IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false)
                    .createDataLoaderLoaderForPaladino(IStructuredDataLoader.getDummyLoader(),
                            dataProvider.getCursorFactory(), locale);

            IDataLoaderPropertyData<StructuredDataTO> propertyEditorData = IF.getPropertyDataFactory()
                    .createStructuredSelectForDataLoader(EditArticlePropertyId.ID_PROPERTY_EDITOR, "", dl);

            propertyEditorData.setAutoSizeHeight(true);
            propertyEditorData.setColumnSortEnabled(false);
            addIdForSuppressModelChange(EditArticlePropertyId.ID_PROPS_ALL_CATS);

            this.addToGroup(ID_GROUP_PROPERTY_EDITOR, propertyEditorData);
        }
    }

    /**
     * Adds the departments popup only when departments are enabled, read-only in PIM style without
     * edit rights.
     */
    private void addDepartmentsData() {

        if (this.showDepartments) {
            this.dataDepartments = factory.createPopupPropertyData(EditArticlePropertyId.ID_DEPARTMENTS, DepKeyObj.class);
            this.dataDepartments.setReadOnly(this.pimContext && !this.pimMayEditArticles);
            this.addToGroup("ID_GENERAL_FIELDS_GROUP", dataDepartments);
        }
    }

    /**
     * Builds the read-only article type field and resolves the preselected type. Differing types
     * show "?"; in create mode the template type or the last used type is preferred; in edit mode
     * the template article's type is used. Without a match, the first root type is taken.
     */
    protected ITypedPropertyData<String> createAtyField(IPropertyId fieldPropertyId) {
        // True when the edited articles do not all share one article type.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtatykeyi);
        List<AtyData> atyDatas;
        atyDatas = new ArrayList<>();
        try {
            atyDatas.addAll(dataProvider.getArticleTypes(context.ktykey));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        AtyKeyObj currentAtyKey = null;
        if (dontCareState) {
            selectedAtyKey = null;
        } else if (isNewMode()) {
            // Use selected article type from selected article type branch as
            // preselection
            if (context.atykey != null && context.atykey.getAtykeyi() > 0) {
                selectedAtyKey = context.atykey;
            } else {
                // Value from the user settings as preselection (last selected
                // article type)
                if (userSettingsAccessor != null) {
                    currentAtyKey = getArticleTypeKeyFromUserSetAcc(userSettingsAccessor);
                    selectedAtyKey = currentAtyKey;
                } else {
                    selectedAtyKey = null;
                }
            }
        } else {
            selectedAtyKey = new AtyKeyObj(getTemplateArticle().getArtatykeyi());
        }
        IPropertiesGroupAction atyDialogBtn = factory.createAction(fieldPropertyId.getPropertyId(), "extra-dot-button",
                null);

        ITypedPropertyData<String> field = factory.createTextData(fieldPropertyId, false, atyDialogBtn);
        field.setNeverLightWay(true);
        field.setReadOnly(true);
        // Validation must run although the field is read-only, so the mandatory check still flags
        // a missing type.
        field.setValidateWhenReadOnly(true);
        field.setCurrentlyDontCare(dontCareState);
        MandatoryValidator<String> mandatoryValidatorAty = new MandatoryValidator<>(
                locale,
                null
        );
        field.addValidator(mandatoryValidatorAty);

        if (dontCareState) {
            // "?" marks differing types; selectedAtyKey stays null, so getDialogValues keeps each
            // article's own type.
            field.setValue("?");
        } else {
            // The resolved type replaces selectedAtyKey, so a remembered key that no longer exists
            // falls back to the first root type.
            final AtyData atyData = getCurrentAtyOrFirst(atyDatas);
            if (null != atyData) {
                selectedAtyKey = new AtyKeyObj(atyData.getAtykeyi());
                String displayName = ProjectNavigationTreeDataLoader.createArticleTypeDisplayName(atyData.getAtybezc(), atyData.getAtyinac(), showImportKey);
                field.setValue(displayName);
            }
        }

        // The dialog gets the same type list that was loaded here.
        atyDialogBtn.addListener(event -> showSelectAtyDlg(event, atyDatas, field));

        return field;

    }

    /**
     * Returns the selected type when found in the list, otherwise the first type whose parent key
     * is 0; for example, with no selection and types A (parent 0), B (parent A), A is returned.
     */
    private AtyData getCurrentAtyOrFirst(List<AtyData> atyDatas) {

        AtyData firstAtyData = atyDatas.stream().filter(atyD -> atyD.getAtyatykeyi() == 0).findFirst().orElse(null);
        if(null == selectedAtyKey) {
            return firstAtyData;
        }

        return atyDatas.stream().filter(atyD-> selectedAtyKey != null && atyD.getAtykeyi() == selectedAtyKey.getAtykeyi()).findFirst().orElse(firstAtyData);

    }

    /**
     * @return the last edited article type key or <code>null</code> if no
     *         previous edit is found
     */
    private AtyKeyObj getArticleTypeKeyFromUserSetAcc(IUserSettingsAccessor userSettingsAccessor) {
        // Missing settings yield -1, and only positive keys count as a previous choice.
        int atiKeyi = userSettingsAccessor.getValue(LAST_EDITED_ARTICLE_TYPE_CFG_ID, -1);
        return (atiKeyi > 0) ? new AtyKeyObj(atiKeyi) : null;
    }

    /**
     * Shows a single-selection table of all article types; on OK with a numeric row key it writes
     * the chosen type into the text field and the action source, then applies the type change.
     */
    protected void showSelectAtyDlg(PropertiesGroupActionEvent event, List<AtyData> atyDatas,
            ITypedPropertyData<String> parentTextField) {

        if (event != null) {
            List<TreeNode> rows = atyDatas
                    .stream().map(
                            atyData -> SearchFolderHelper.atyDataToTreeNode(atyData, showImportKey))
                    .toList();

            StructuredDataInfo atyDataInfo = new StructuredDataInfo(locale, Collections.emptyList(), true, false);
            atyDataInfo.addColumn("displayName", FieldTypeEnum.STRING, null);

            ITablePropertyData<TreeNode> table = factory.createTablePropertyData(
                    DefaultPropertyId.valueOf("SearchFolderSelectAtyDlgTable"), atyDataInfo.asTO(), "");
            table.setPercentWidth(100);
            table.setPercentHeight(100);
            table.setShowStatusBar(false);
            table.setMultiselectionSupported(false);
            table.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.SINGLE);

            table.setRowDataAccessor(new TreeNodeRowAccessor<>(locale));
            table.setRowData(rows);

            // OK starts enabled only if the current type could be preselected in the table.
            boolean hasSelectedValue = SearchFolderHelper.doPreselectionAty(parentTextField, table, selectedAtyKey);

            PropertiesGroup group = PropertiesGroup.createLayoutGroup("SearchFolderSelectAtyDlgGroup", true);
            group.setPercentWidth(100);
            group.addPropertyData(table);

            IPopupWindowView dialog = AbstractSimpleDialog.getInstance().showCustomDialog("", group,
                    AbstractSimpleDialog.OK_CANCEL, type -> {

                        List<String> val = table.getValue();

                        // Only a non-empty numeric first row key is accepted; any other value
                        // leaves the type unchanged.
                        if (IPEDialog.ButtonId.OK.equals(type) && null != val && !val.isEmpty()
                                && StringUtils.isNumeric(val.getFirst())) {
                            AtyKeyObj atyKey = new AtyKeyObj(Integer.parseInt(val.getFirst()));

                            AtyData atyData = atyDatas.stream()
                                    .filter(atyD -> atyD.getAtykeyi() == atyKey.getAtykeyi()).findFirst().orElse(null);

                            if (null != atyData) {
                                ArticleTypeTO atyTO = new ArticleTypeTO();
                                atyTO.setKey(atyData.getAtykeyi());
                                atyTO.setParentArticleTypeKey(atyData.getAtyatykeyi());
                                atyTO.setName(atyData.getAtybezc());
                                atyTO.setCatalogTypeKey(atyData.getAtyktykeyi());
                                atyTO.setImportKey(atyData.getAtyinac());

                                // The chosen type is also attached to the action source as an
                                // ArticleTypeTO.
                                event.getSource().setData(atyTO);

                                String displayName = ProjectNavigationTreeDataLoader.createArticleTypeDisplayName(atyTO.getName(), atyData.getAtyinac(), showImportKey);
                                parentTextField.setValue(displayName);
                            }

                            // The change is applied for any parsed key, even when it is not in the
                            // list and the text field therefore kept its old value.
                            articleTypeChanged(atyKey, false);
                        }
                    });

            dialog.setEnabled(IPEDialog.ButtonId.OK, hasSelectedValue);
            dialog.setResizable(true);

            // OK is enabled only while a row is selected.
            table.addPropertyChangeListener(evt -> {
                if (evt.isValueChanged()) {
                    List<String> val = table.getValue();
                    dialog.setEnabled(IPEDialog.ButtonId.OK, null != val && !val.isEmpty());
                }
            });
        }
    }

    /**
     * Switches the article type: stores it, remembers it in create mode, rebuilds the user fields
     * for it, reapplies the rights, updates read-only flags and resets the property table cell
     * caches. Without isForceReload an unchanged type returns early.
     */
    protected void articleTypeChanged(AtyKeyObj newAtyKey, boolean isForceReload) {

        if (!isForceReload && null != selectedAtyKey && this.selectedAtyKey.equals(newAtyKey)) {
            return;
        }

        selectedAtyKey = newAtyKey;
        AtyKeyObj currentAtyKey = selectedAtyKey;

        // Only a positive type chosen in create mode is remembered as the next preselection.
        if (isNewMode() && null != userSettingsAccessor && null != currentAtyKey && currentAtyKey.getAtykeyi() > 0) {
            userSettingsAccessor.setValue(LAST_EDITED_ARTICLE_TYPE_CFG_ID, currentAtyKey.getAtykeyi());
        }

        // Without a selected article type the article type of the context is
        // used
        if (null == currentAtyKey) {
            currentAtyKey = context.atykey;
        }

        // The user field rights come from the rights map, so user fields follow the same
        // editability as the fixed fields.
        UserfieldsTool2<ArtData> userfieldsTool = UserfieldsTool2.createForArticles(
                this.dataProvider.getMasterDataAccessor(), this.dataProvider
                        .getUserFieldsDefinitionsProvider(this.context.ktykey, currentAtyKey),
                factory, this.locale,
                UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, ArtData.class),
                this.dataProvider.getPlaceHolderDataProvider(),
                DialogUtils.createFieldRightsCheckerForRightsMap(rightsMap)
                );
        //Remove the old userfields
        for (EditArticlePropertyId propertyId : EditArticlePropertyId.values()) {
            IPropertyData oldPropertyData = this.getPropertyData(propertyId);
            if (null == oldPropertyData || !propertyId.isUserField()) {
                continue;
            }
            removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", oldPropertyData);
        }

        // New user fields are filled from the current dialog values, so values entered so far
        // carry over where the new type has the same field.
        userFields = userfieldsTool.createUserfields(EditArticlePropertyId.USERFIELDS, this.getCurrentDataState());
        for (IPropertyData<?> userfieldProperty : userFields) {
            addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
        }
        DialogUtils.applyRightsMapFixDontCareInvisibleBug(rightsMap, this);
        DialogUtils.applyRightsMap(rightsMap, this);

        // Falls back to the context type when no type is selected.
        updateReadonlyByArtFields(currentAtyKey);
        // Cached cell editors may belong to the old type, so they are discarded and the table is
        // refreshed.
        this.clearAllAddedProperties();
        translateArticleFields();
    }

    /**
     * Sets translated field labels for all properties except the user fields, based on the context
     * article type; without that type the plain catalog-type translator is used. Failures are only
     * logged.
     */
    protected void translateArticleFields() {
        try {
            List<IPropertyId> propertiesNoUserfields = this.getAllProperties().stream()
                    .filter(propId -> !EditArticlePropertyId.USERFIELDS.contains(propId)).toList();

            ArticleType articleType = this.dataProvider.getMasterDataAccessor().getArticleTypes(context.ktykey)
                    .getArticleType(context.atykey);
            ArticleFieldTranslator fieldTranslator;
            if (null != articleType) {
                fieldTranslator = new ArticleFieldTranslator(context.ktykey, articleType, locale,
                        dataProvider.getMasterAccessor().getMasterDataAccessor().getFieldsResourcesAccessor());
            } else {
                fieldTranslator = new ArticleFieldTranslator(context.ktykey, locale);
            }
            // An empty ArtData serves as the field template; each property name is mapped back to
            // its EditArticlePropertyId.
            handleFieldTranslations(fieldTranslator, new ArtData(), propertiesNoUserfields,
                    name -> EditArticlePropertyId.getEnum(name));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
    }

    public List<MediaTO> getAssetAssignments() {
        return assetAssignments;
    }

    /**
     * Reloads the asset assignments of all edited articles and reselects the rows selected before,
     * if any.
     */
    public void reloadAssetAssignents() {
        try {
            List<String> selection = imageAssignmentsData.getValue();

            this.assetAssignments = dataProvider.getAssetAssignments(this.originalArticles, this.user,
                    this.restServiceUrl,
                    true);
            imageAssignmentsData.setRowData(this.assetAssignments);

            if ((null != selection) && !selection.isEmpty()) {
                imageAssignmentsData.setValue(selection);
            }
        } catch (ComoException e) {
            logAndThrowRTException("Cannot load article asset asignments!", e);
        }
    }

    /**
     * Builds the price table for all loaded articles and restores a remembered price selection
     * when it fits these articles.
     */
    public void reloadPriceList() {
        PriceTableInitializationTO priceInitTO = new PriceTableInitializationTO();
        // Parallel arrays of article and variant keys, one position per loaded article.
        if (this.originalArticles != null) {
            int[] artKeys = new int[this.originalArticles.size()];
            int[] kavKeys = new int[this.originalArticles.size()];
            for (int i = 0; i < this.originalArticles.size(); i++) {
                artKeys[i] = this.originalArticles.get(i).getArtkeyi();
                kavKeys[i] = this.originalArticles.get(i).getArtkavkeyi();
            }
            priceInitTO.setArtKeys(artKeys);
            priceInitTO.setKavKeys(kavKeys);
        }
        IBasicDataLoader<StructuredDataTO> dataLoader = this.dataProvider.createPriceTable(priceInitTO, true);
        this.priceData = factory.createStructuredSelectForDataLoader(EditArticlePropertyId.ID_PRICES,
                resourceMgr.getText(PriceListResId.TextForEmptyDisplay), dataLoader);
        this.priceData.setOneLevelDeep(true);
        this.priceData.setMultiselectionSupported(true);
        this.priceData.setTextForEmptyDisplay(resourceMgr.getText(PriceListResId.TextForEmptyDisplay));
        this.priceData.setColumnSortEnabled(true);
        this.priceData.setWithSearchField(false);
        this.priceData.setAutoSizeHeight(false);
        this.priceData.setHeight(350);
        // Selection changes in the price table do not mark the model as changed.
        addIdForSuppressModelChange(EditArticlePropertyId.ID_PRICES);

        if ((null == this.restorePriceSelection) || (null == restorePriceSelection.getPriceSelection())
                || restorePriceSelection.getPriceSelection().isEmpty()) {
            return;
        }

        try {

            ArtData mismatch = null;
            // Each remembered entry is a comma-separated key whose first part is the price's
            // article key.
            for (String s : this.restorePriceSelection.getPriceSelection()) {
                String[] prsKey = StringTools.stringToArray(s, ",");

                int prsartkeyi = Integer.parseInt(prsKey[0]);
                // The selection is dropped if any loaded article has another article key than a
                // remembered entry; with articles 5 and 7, an entry for article 5 already finds 7,
                // so the selection is cleared.
                mismatch = this.originalArticles.stream()
                        .filter(o -> o.getArtkeyi() != prsartkeyi).findAny().orElse(null);
                if (null != mismatch) {
                    break;
                }

            }

            if (null == mismatch) {
                this.priceData.setValue(restorePriceSelection.getPriceSelection());
            } else {
                restorePriceSelection.setPriceSelection(null);
            }

        } catch (Exception e) {
            restorePriceSelection.setPriceSelection(null);
        }
    }

    /**
     * Makes the name, info, order number, article number and user fields read-only where the
     * article type's field definition marks them not editable; it never makes a field editable
     * again.
     */
    private void updateReadonlyByArtFields(AtyKeyObj articleTypeKey) {
        try {
            ArticleType currentArticleType = this.dataProvider.getMasterDataAccessor().getArticleTypes(context.ktykey)
                    .getArticleType(articleTypeKey);
            IFields fields = new DefaultFields(currentArticleType.getDefinedFields());
            fields = FieldDefHandler.removeUnusedFields(fields);
            ILagoField[] lagoFields = fields.getDefinedFields();

            Map<String, FieldDefModel> fieldDefModels = FieldDefHandler
                    .lagoFields2FieldDefModels(lagoFields, FieldDefType.ARTICLE_TYPE).stream()
                    .collect(Collectors.toMap(FieldDefModel::getDbName, Function.identity()));

            // ArtData field indexes 7, 8, 10 and 9 are the ones the name, info, order number and
            // article number fields are built from in init().
            FieldDefModel fieldModel = fieldDefModels.get(ArtData.getArtFieldName(7));
            setReadonlyByFieldModel(this.dataName, fieldModel);
            fieldModel = fieldDefModels.get(ArtData.getArtFieldName(8));
            setReadonlyByFieldModel(this.dataInfo, fieldModel);
            fieldModel = fieldDefModels.get(ArtData.getArtFieldName(10));
            setReadonlyByFieldModel(this.dataOrderNumber, fieldModel);
            fieldModel = fieldDefModels.get(ArtData.getArtFieldName(9));
            setReadonlyByFieldModel(this.dataArticleNumber, fieldModel);

            // Each user field's index is taken from its EditArticlePropertyId.
            for (IPropertyData<?> userfieldProperty : userFields) {
                EditArticlePropertyId id = EditArticlePropertyId.getEnum(userfieldProperty.getId().getPropertyId());
                fieldModel = fieldDefModels.get(ArtData.getArtFieldName(id.idx));
                setReadonlyByFieldModel(userfieldProperty, fieldModel);
            }
        } catch (ComoException e) {
            logAndThrowRTException("Cannot update read only flag by article type field definition!", e);
        }

    }

    /**
     * Only tightens: a missing field model or an editable one leaves the flag as it was.
     */
    private void setReadonlyByFieldModel(IPropertyData<?> peData, FieldDefModel fieldModel) {
        if (null != peData && null != fieldModel && !fieldModel.isEditable()) {
            peData.setReadOnly(true);
        }
    }

    /**
     * The price group needs a built price list, loaded articles and PIM style; selecting prices
     * opens the price editor for them.
     */
    private void addPriceGroup() {
        if (null != this.priceData && !this.isNewMode() && this.pimContext) {
            BridgePropertiesGroup pricesGroup = new BridgePropertiesGroup(ID_GROUP_PRICES,
                    resourceMgr.getText(ArticlesGroupViewResId.PriceTabName));
            this.addPropertiesGroup(pricesGroup);
            this.priceData.addPropertyChangeListener(event -> invokePriceEditor());
            this.addToGroup(ID_GROUP_PRICES, this.priceData);
        }
    }

    /**
     * Replaces any shown price properties by an editor for a new price of the given article and
     * variants; only in PIM style.
     */
    public void invokePriceEditorForCreation(ArtKeyObj artKey, KavKeyObj[] variants) {
        if (this.pimContext) {
            this.removePricePropertiesFromPriceGroup();
            this.editPriceModel = EditPriceModel
                    .createEditPriceModelForCreation(this.createEditPriceDataProvider(Arrays.asList(artKey)), this.locale,
                            artKey, variants,
                            this
                                    .createStructuredDataDataSetColumnValueProvider());
            this.editPriceModel.init();
            this.addPricePropertiesToPriceGroup(true);
        }
    }

    /**
     * Each price property is removed and added again so it is not listed twice, and it is made
     * editable. For a new price the price value field shows a prompt.
     */
    private void addPricePropertiesToPriceGroup(boolean setFocusToRetailPrice) {
        this.editPriceModel.getAllProperties().forEach(propertyId -> {

            IPropertyData propertyData = this.editPriceModel.getPropertyData(propertyId);
            if (setFocusToRetailPrice && propertyId.equals(LFCPricePropertyId.PriceValue)
                    && propertyData instanceof DefaultTypedPropertyData<?> dtpd) {
                dtpd.setShowPrompt(true);
            }
            this.removeFromGroup(ID_GROUP_PRICES, propertyData);
            propertyData.setReadOnly(false);
            this.addToGroup(ID_GROUP_PRICES, propertyData);
        });
    }

    /**
     * Opens the price editor for the selected price rows expanded to all variants of the catalog;
     * an empty result keeps the previous editor. Only in PIM style.
     */
    public void invokePriceEditor() {
        if (this.pimContext) {
            List<PrsKeyObj> prsKeys = new ArrayList<>(this.priceData.getValue().stream()
                    .map(rowKey -> DefaultComposedRowKeyAccessor.fromString(rowKey, PrsKeyObj.class)).toList());

            try {
                ArticleEditPriceInplaceEditorTools prsTools = new ArticleEditPriceInplaceEditorTools(dataProvider);
                prsKeys = prsTools.expandVariants(prsKeys, this.context.katdata.createKeyObj());

            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }

            if (!prsKeys.isEmpty()) {
                // remove all price editor properties from the price group
                this.removePricePropertiesFromPriceGroup();

                createEditPriceModel(prsKeys);
                this.addPricePropertiesToPriceGroup(false);
            }
        }
    }

    /**
     * The price data provider is built for the article and variant of the first selected price.
     */
    private void createEditPriceModel(List<PrsKeyObj> prsKeys) {
        this.editPriceModel = EditPriceModel.createEditPriceModelForEditing(
                        this.createEditPriceDataProvider(Arrays.asList(new ArtKeyObj(prsKeys.get(0).getPrsartkeyi(), prsKeys.get(0).getPrskavkeyi()))), this.locale,
                        prsKeys, this.createStructuredDataDataSetColumnValueProvider());
        this.editPriceModel.init();
    }


    /**
     * Value provider for the context article type and catalog type; init() reads the displayed
     * string values through it.
     */
    private StructuredDataDataSetColumnValueProvider createStructuredDataDataSetColumnValueProvider() {
        StructuredDataDataSetColumnValueProvider datasetProvider = new StructuredDataDataSetColumnValueProvider(
                this.dataProvider.getMasterDataAccessor(), this.dataProvider.getPlaceHolderDataProvider(),
                this.locale);

        datasetProvider.setArticleType(context.atykey);
        datasetProvider.setProjectType(context.ktykey);
        return datasetProvider;
    }

    /**
     * Removes every price editor property but keeps the price table itself.
     */
    public void removePricePropertiesFromPriceGroup() {
        for (IPropertyId propertyId : this.getProperties(ID_GROUP_PRICES)) {
            if (EditArticlePropertyId.ID_PRICES.equals(propertyId)) {
                continue;
            }
            this.removeFromGroup(ID_GROUP_PRICES, propertyId.getPropertyId());
        }
    }

    /**
     * Adds the preview group and fills it; a failure becomes a runtime exception.
     */
    private void initPreviewGroup() {

        if (showPreview) {
            this.previewData = factory.createPreviewPropertyData(EditArticlePropertyId.ID_PREVIEW);
            this.addPropertiesGroup(
                    BridgePropertiesGroup.previewPropertiesGroup(resourceMgr.getText(EditEleArtAssignmentResId.ArticlesTab)));
            this.addToGroup("ID_PREVIEW_FIELDS_GROUP", this.previewData);
            try {
                initPreviewData();
            } catch (ComoException e) {
                logAndThrowRTException(e);
            }
        }
    }

    /**
     * Fills the preview only for a single article, with the tokens from the ArticleDetailFields
     * setting, translated for the article type, and with the preview address of the template
     * article.
     */
    private void initPreviewData() throws ComoException {
        if ((null == this.previewData) || (this.originalArticles.size() > 1)) {
            return;
        }
        HashMap<String, String> tokenName2ValueMap = new HashMap<>();

        try {
            String ccValue = centralConfigAccessor.getValue("LAGO", "WebCommon", "ArticleDetailFields");

            ArrayList<TokenEnum> tokens = new ArrayList<>();
            // Tokens are separated by ';'; unknown names are logged and skipped, and if none
            // remain, name, number and type are used.
            String[] tokenStrings = StringTools.stringToArray(ccValue, ";");
            for (String token : tokenStrings) {
                TokenEnum tokenEnum = TokenEnum.getEnum(token);
                if (null != tokenEnum) {
                    tokens.add(tokenEnum);
                } else {
                    Logger.APPLICATION.log("Unknown placeholder defined for document preview: " + token);
                }
            }
            if (tokens.isEmpty()) {
                // backup if no token defined the defaults are used
                tokens.add(TokenEnum.TOKEN_ART_NAME);
                tokens.add(TokenEnum.TOKEN_ART_NUM);
                tokens.add(TokenEnum.TOKEN_ART_TYPE);
            }

            tokenName2ValueMap = evaluateTokensTranslationAware(getTemplateArticle(), locale,
                    new ArticleFieldTranslator(
                            context.ktykey, dataProvider.getMasterDataAccessor().getArticleTypes(context.ktykey)
                                    .getArticleType(context.atykey),
                            locale, dataProvider.getMasterAccessor().getMasterDataAccessor()
                                    .getFieldsResourcesAccessor()),
                    dataProvider.getPlaceHolderDataProvider(),
                    dataProvider.getCurrentDate(), tokens,
                    Optional.of(new DefaultFormatter()));

            // The import key is added to the type value only after the token values are computed.
            if (showImportKey) {
                addInacToArticleType(tokenName2ValueMap);
            }

            BridgeTools.configureBridgeMainPreview(centralConfigAccessor, this.previewData);
        } catch (ComoException e) {
            logAndThrowRTException(e);
        }

        this.previewData.setProperties(tokenName2ValueMap);
        this.previewData.setPreviewURL(this.dataProvider.getBozPreviewURL(getTemplateArticle().createKeyObj()));
    }

    /**
     * Builds the image assignment table and loads its rows once at creation.
     */
    private void initImageAssignmentsData() {
        if (this.showImageAssignments) {
            StructuredDataInfoTO structuredDataInfo = new StructuredDataInfoTO();
            structuredDataInfo.setAdditionalMediaDetailsCounter(amdTool.getTagsFromCentralConfig().size());
            this.imageAssignmentsData = factory.createLightTablePropertyData(EditArticlePropertyId.ID_IMAGE_ASSIGNMENTS,
                    new MediaTableColumnValueProvider(locale), structuredDataInfo,
                    resourceMgr.getText(AssemblyBridgeResId.Text_NoImageAssignmentsFound));

            this.imageAssignmentsData.setHeight(350);
            this.addIdForSuppressModelChange(EditArticlePropertyId.ID_IMAGE_ASSIGNMENTS);
            // Only value changes update the selected asset keys; each row key becomes a BldKeyObj.
            this.imageAssignmentsData.addPropertyChangeListener(event -> {
                if (!event.isValueChanged()) {
                    return;
                }
                List<String> curSelection = this.imageAssignmentsData.getValue();
                this.selectedAssetAssignments.clear();
                curSelection.forEach(c -> this.selectedAssetAssignments.add(BldKeyObj.toBldKeyObj(c)));
            });
            this.reloadAssetAssignents();
        }
    }

    /**
     * Appends the type's import key to the article type value of the preview. The token name is
     * the translated field name, else the localized token text, else the token's own value; e.g.
     * "Shirt" with import key "S1" becomes "Shirt (S1)".
     */
    private void addInacToArticleType(HashMap<String, String> tokenName2ValueMap) throws ComoException {
        ArticleType articleType = dataProvider.getMasterDataAccessor().getArticleTypes(context.ktykey)
                .getArticleType(context.atykey);
        ArticleFieldTranslator fieldTranslator = new ArticleFieldTranslator(context.ktykey, articleType, locale,
                dataProvider.getMasterAccessor().getMasterDataAccessor().getFieldsResourcesAccessor());

        String artTypeTokenName = TokenEnum.TOKEN_ART_TYPE.fieldIdx
                .flatMap(fieldIdx -> Optional.ofNullable(fieldTranslator.getFieldName(fieldIdx)))
                .filter(translation -> !translation.isEmpty())
                .orElseGet(() -> Optional.ofNullable(TokenEnum2Resource.getText(locale, TokenEnum.TOKEN_ART_TYPE))
                        .orElse(TokenEnum.TOKEN_ART_TYPE.value));

        tokenName2ValueMap.computeIfPresent(artTypeTokenName, (key, currentValue) -> {
            String atyInac = articleType.getArticleTypeData().getAtyinac();
            return StringUtils.isNotEmpty(atyInac)
                    ? currentValue + " (" + atyInac + ")"
                    : currentValue;
        });
    }

    /**
     * Builds a read-only table of the elements assigned to the edited articles, with name, variant
     * and the two range columns.
     */
    private void addAssignedElementsGroup() {
        BridgePropertiesGroup assignedElementsGroup = new BridgePropertiesGroup(ID_GROUP_ELEMENTS,
                resourceMgr.getText(TabsResId.LabelElementsTabName));

        StructuredDataInfoTO assignedElementsTableInfo = new StructuredDataInfoTO();
        assignedElementsTableInfo.setColumnIds(new String[]{"name", "variant", "wpFrom", "wpTo"});
        assignedElementsTableInfo
                .setDefaultColumnNames(new String[]{resourceMgr.getText(ElementListResId.ColumnName),
                        resourceMgr.getText(ElementListResId.ColumnCatalogVariant),
                        resourceMgr.getText(ElementListResId.ColumnWpfrom),
                        resourceMgr.getText(ElementListResId.ColumnWpto)});
        ITablePropertyData<StructuredDataTO> assignedElementsTable = factory.createTablePropertyData(
                EditArticlePropertyId.ID_ASSIGNED_ELEMENTS,
                assignedElementsTableInfo, resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));

        assignedElementsTable.setUserSelectionSupported(false);
        assignedElementsTable.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
        assignedElementsTable.setAutoSizeHeight(true);
        assignedElementsTable.setOneLevelDeep(true);
        // Element keys are built from each assignment's element and variant keys, then loaded
        // sorted.
        AezData[] elementAssignments = this.dataProvider
                .getElementAssignments(DataSetHelper.getPrimaryKeyArr(originalArticles, ArtKeyObj.class));
        ProKeyObj[] elementKeys = new ProKeyObj[elementAssignments.length];
        for (int i = 0; i < elementKeys.length; i++) {
            elementKeys[i] = new ProKeyObj(elementAssignments[i].getAezprokeyi(), elementAssignments[i].getAezkavkeyi());
        }
        ProData[] elements = this.dataProvider.loadSorted(elementKeys, ProData.class);

        HashSet<Object> variantKeys = new HashSet<>();
        for (ArtData article : originalArticles) {
            variantKeys.add(new KavKeyObj(article.getArtkavkeyi()));
        }
        KavData[] variantDatas = this.dataProvider.loadAll(variantKeys.toArray(new KavKeyObj[0]), KavData.class);

        List<StructuredDataTO> rowDatas = new ArrayList<>();
        Map<KavKeyObj, KavData> variantsMap = DataSetHelper.getKeyMap(variantDatas);

        // Filter elements to show only one variant
        if (variantKeys.size() > 1 && elements.length > 1) {
            ArrayList<ProData> filtered = new ArrayList<>();
            int kav0 = elements[0].getProkavkeyi();
            for (ProData p : elements) {
                if (p.getProkavkeyi() == kav0) {
                    filtered.add(p);
                }
            }
            elements = filtered.toArray(new ProData[]{});
        }

        for (ProData element : elements) {
            StructuredDataTO rowTO = new StructuredDataTO();
            rowTO.setKey(StringTools.intArrayToString(new int[]{element.getProkeyi(), element.getProkavkeyi()}));
            // The variant name comes from the variants of the edited articles, looked up by the
            // element's variant key.
            KavData variant = variantsMap.get(new KavKeyObj(element.getProkavkeyi()));
            rowTO.setColumnData(new String[]{element.getProbezc(), variant.getKavbezc(),
                    String.valueOf(element.getProsnei()), String.valueOf(element.getProsnli())});
            rowDatas.add(rowTO);
        }
        // With several variants the rows are compressed on the variant column.
        if (variantKeys.size() > 1) {
            StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
                    Arrays.asList(assignedElementsTableInfo.getColumnIds()), Arrays.asList("variant"),
                    new DefaultComposedRowKeyAccessor(), 1);
            rowDatas = compressor.compress(rowDatas, false);
        }
        assignedElementsTable.setRowData(rowDatas);
        addIdForSuppressModelChange(EditArticlePropertyId.ID_ASSIGNED_ELEMENTS);
        this.addPropertiesGroup(assignedElementsGroup);
        this.addToGroup(ID_GROUP_ELEMENTS, assignedElementsTable);
    }

    /**
     * Localized default label for each fixed article field; any other id, such as a user field,
     * gets an empty label.
     */
    private String getDefaultDataName(EditArticlePropertyId id) {

        switch (id) {
            case ID_ART_ID:
                return this.resourceMgr.getText(EditArticleResId.ArticleDialog_label_Id);
            case ID_TYPE:
                return this.resourceMgr.getText(EditArticleResId.ArticleDialog_label_Articletyp);
            case ID_VARIANTS:
                return this.resourceMgr.getText(CommonResourcesResId.CatalogVariant);
            case ID_NAME:
                return this.resourceMgr.getText(EditArticleResId.ArticleDialog_label_Name);
            case ID_INFO:
                return this.resourceMgr.getText(CommonStringsResId.CommonStrings_info);
            case ID_DEPARTMENTS:
                return this.resourceMgr.getText(CommonStringsResId.CommonStrings_department);
            case ID_VALID_FROM:
                return this.resourceMgr.getText(CommonStringsResId.CommonStrings_validFrom);
            case ID_VALID_TO:
                return this.resourceMgr.getText(CommonStringsResId.CommonStrings_validUntil);
            case ID_ART_NUMBER:
                return this.resourceMgr.getText(EditArticleResId.ArticleDialog_label_ArtNumber);
            case ID_ORDER_NUMBER:
                return this.resourceMgr.getText(EditArticleResId.ArticleDialog_label_OrderNumber);
            case ID_DEL_STATUS:
                return this.resourceMgr.getText(ArticleListResId.ColumnDeletionStatus);
            case ID_CHANGED_DATE:
                return this.resourceMgr.getText(ArticleListResId.ColumnModificationDate);
            default:
                return "";
        }
    }

    /**
     * Only the info column of a property has a default label here.
     */
    private String getDefaultDataName(EditPropertyPropertyId id) {
        return (EditPropertyPropertyId.Info.equals(id))
                ? this.resourceMgr.getText(CommonStringsResId.CommonStrings_info)
                : "";
    }

    // Initialization #########################################################
    @Override
    public void init() {

        // All value changes happen inside one cascading update, so listeners see one update at the
        // end.
        modelListenerSupprt.startCascadingUpdate();

        // On the failSafe path no values are loaded.
        if (!this.failSafe) {
            if (!pimContext) {

                initId();
            }

            initValidFrom();
            initValidTo();
            initDepartmentData();
            initKavsData();
            initDelStatus();
            initChangeDate();

            StructuredDataDataSetColumnValueProvider valueProvider = createStructuredDataDataSetColumnValueProvider();
            // Name
            initStringPropertyData(dataName, 7, valueProvider);
            initNamedata();
            // ArticleNumber;
            initStringPropertyData(dataArticleNumber, 9, valueProvider);
            // Order number
            initStringPropertyData(dataOrderNumber, 10, valueProvider);
            // Info
            initStringPropertyData(dataInfo, 8, valueProvider);
            // Userfields
            for (IPropertyData<?> userField : this.userFields) {
                try {
                    // A user field id that cannot be mapped to a field index stops the
                    // initialization with a runtime exception.
                    initTypedPropertyData(userField, getArtFieldIdxForUsrFields(userField.getId().getPropertyId()));
                } catch (Exception e) {
                    logAndThrowRTException("Error in initializing user fields", e);
                }
            }
        }

        modelListenerSupprt.stopCascadingUpdate();
        // A new article starts dirty; loaded articles start clean.
        dirty = this.isNewMode();
    }

    /**
     * @return the field index given the userfield id.
     *         <p>
     *         Ex. userfield10 has index 22.
     *
     * @throws IllegalArgumentException if parsing the id fails (i.e. missing
     *                                  userfield in the string)
     */
    private static int getArtFieldIdxForUsrFields(String propertyId) {
        // Maps the two-digit user field number to the ArtData field index, 01 to 13 up to 10 to
        // 22; for example "userfield03" yields 15.
        if (propertyId.contains("01")) {
            return 13;
        } else if (propertyId.contains("02")) {
            return 14;
        } else if (propertyId.contains("03")) {
            return 15;
        } else if (propertyId.contains("04")) {
            return 16;
        } else if (propertyId.contains("05")) {
            return 17;
        } else if (propertyId.contains("06")) {
            return 18;
        } else if (propertyId.contains("07")) {
            return 19;
        } else if (propertyId.contains("08")) {
            return 20;
        } else if (propertyId.contains("09")) {
            return 21;
        } else if (propertyId.contains("10")) {
            return 22;
        }

        throw new IllegalArgumentException("Parsing userfield from property id " + propertyId + " failed.");
    }

    /**
     * Initializes the editable/visible flag states.
     *
     * @return the visibility mapping for this model, be aware the
     *         {@link #createObjectsForRightsChecker()} method is invoked
     *         internally.
     */
    private Map<EditArticlePropertyId, Boolean> initRightsMap() {
        // Asks the article rights checker which article fields may be edited for all rights
        // objects and turns the result into one flag per EditArticlePropertyId.
        EnumMap<EditArticlePropertyId, Boolean> retval = new EnumMap<>(EditArticlePropertyId.class);
        HashMap<Integer, Boolean> bulkMap = new HashMap<>();
        List<ArtKeyObj> keysForRightsChecking = createObjectsForRightsChecker();
        Map<Integer, Boolean> tempList = this.getDataProvider().getArticleRightsChecker()
                .mayEditFields(keysForRightsChecking,
                        DialogUtils.getFieldIndexes(EditArticlePropertyId.values()));
        //Preserve the strictest flags
        for (Map.Entry<Integer, Boolean> entry : tempList.entrySet()) {
            // An index keeps a stored false and is overwritten otherwise.
            if (bulkMap.get(entry.getKey()) != null
                    && !Boolean.TRUE.equals(bulkMap.get(entry.getKey()))) {
                continue;
            }
            bulkMap.put(entry.getKey(), entry.getValue());
        }

        for (EditArticlePropertyId propertyId : EditArticlePropertyId.values()) {
            boolean mayEdit = mayAlterField(bulkMap, propertyId);
            retval.put(propertyId, mayEdit);
        }
        return retval;
    }

    /**
     * @param propertyId the id to check rights for
     * @return always <code>false</code> for the ID and changed date columns,
     *         else may edit given the strictest rights of the selected
     *         articles.
     */
    private boolean mayAlterField(Map<Integer, Boolean> bulkMap, EditArticlePropertyId propertyId) {
        // The ID and changed date fields are never editable; variants only while creating;
        // table-type properties always; indexed fields follow the rights result; fields without an
        // index are editable.
        if (propertyId.idx != EditArticlePropertyId.ID_ART_ID.idx
                && propertyId.idx != EditArticlePropertyId.ID_CHANGED_DATE.idx) {
            // Variants can only be chosen in create mode
            if (propertyId.idx == EditArticlePropertyId.ID_VARIANTS.idx && !isCreate) {
                return false;
            }

            if (propertyId.equals(EditArticlePropertyId.ID_PRICES)
                    || propertyId.equals(EditArticlePropertyId.ID_PRICE_EDITOR)
                    || propertyId.equals(EditArticlePropertyId.ID_PROPS_ALL_CATS)
                    || propertyId.equals(EditArticlePropertyId.ID_PROPERTY_EDITOR)
                    || propertyId.equals(EditArticlePropertyId.ID_ASSIGNED_ELEMENTS)
                    || propertyId.equals(EditArticlePropertyId.ID_IMAGE_ASSIGNMENTS)) {
                return true;
            }
            // for all other fields (incl userfields) the map
            // contains the rights
            else if (propertyId.idx > -1) {
                // The rights result is unboxed here, so every positive index must be present in
                // bulkMap.
                return bulkMap.get(propertyId.idx);
            } else {
                return true; // all other fields
            }
        } else {
            // the id field is always readonly in ui
            return false;
        }
    }

    /**
     * Creates/collects the necessary info to be forwarded to the
     * DataProvider#getArticleRightsChecker(). The DataProvider will then need
     * these objects to create a corresponding RightsChecker.
     *
     * @return the objects for rights checking, Ex. in case of "create" mode we
     *         need to collect the selected variants
     */
    private List<ArtKeyObj> createObjectsForRightsChecker() {
        // In create mode no article key exists yet, so each available variant is represented by
        // article key -1 with that variant; in edit mode the keys of the loaded articles are used.
        List<ArtKeyObj> retval = new ArrayList<>();
        if (isNewMode()) {
            //In new mode we don't know yet the data key
            for (int i = 0; i < context.variants.size(); i++) {
                retval.add(new ArtKeyObj(-1, context.variants.get(i).getKavkeyi()));
            }
        } else {
            for (int i = 0; i < originalArticles.size(); i++) {
                retval.add(originalArticles.get(i).createKeyObj());
            }
        }
        return retval;
    }

    /**
     * Differing IDs show don't-care; a single article shows its key.
     */
    private void initId() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtkeyi);
        if (dontCareState) {
            dataId.setCurrentlyDontCare(true);
        } else if (!isNewMode()) {
            int theId = getTemplateArticle().getArtkeyi();
            dataId.setValue(theId);
        }
    }

    /**
     * Valid-from keeps its default date in create mode and shows the template value in edit mode
     * unless the articles differ.
     */
    private void initValidFrom() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtvfrd);
        if (dontCareState) {
            dataValidFrom.setCurrentlyDontCare(true);
        } else if (!isNewMode()) {
            dataValidFrom.setValue(getTemplateArticle().getArtvfrd());
        }
    }

    private void initValidTo() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtvtod);
        if (dontCareState) {
            dataValidTo.setCurrentlyDontCare(true);
        } else if (!isNewMode()) {
            dataValidTo.setValue(getTemplateArticle().getArtvtod());
        }
    }

    /**
     * Differing variants select all options; create mode selects the default variants or all
     * options; edit mode selects the first option.
     */
    private void initKavsData() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtkavkeyi);
        // There must be at least one item when entering/viewing this dialog
        List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions();
        this.dataVariants.setPropertyOptions(variantsOptions);
        if (dontCareState) {
            this.dataVariants.setCurrentlyDontCare(true);
            List<KavKeyObj> kavList = variantsOptions.stream().map(IPropertyOption::getData).toList();
            this.dataVariants.setValue(kavList);
        } else if (this.isNewMode()) {
            ArrayList<KavKeyObj> value = new ArrayList<>();
            if ((null != this.defaultKavs) && (this.defaultKavs.length > 0)) {
                value.addAll(Arrays.asList(this.defaultKavs));
            } else {
                for (IPropertyOption<KavKeyObj> option : variantsOptions) {
                    value.add(option.getData());
                }
            }
            this.dataVariants.setValue(value);
        } else {
            // Without differing variants all edited articles share one variant, so the variant
            // list from Context has exactly that one entry.
            IPropertyOption<KavKeyObj> option = variantsOptions.get(0);
            this.dataVariants.setValue(Arrays.asList(new KavKeyObj[]{option.getData()}));
        }
    }

    /**
     * One option per context variant, labeled with the variant name and sorted by the locale
     * collator.
     */
    private List<IPropertyOption<KavKeyObj>> getVariantsOptions() {
        ArrayList<IPropertyOption<KavKeyObj>> retval = new ArrayList<>();
        for (KavData kavData : context.variants) {
            retval.add(new PropertyOption(kavData.getKavbezc(), kavData.createKeyObj()));
        }
        Collections.sort(retval, this.propertyOptionComparator);
        return retval;
    }

    /**
     * Differing names show empty and don't-care; the validators require a name no longer than the
     * length of ArtData field 7.
     */
    private void initNamedata() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtbezc);
        if (dontCareState) {
            dataName.setValue("");
            dataName.setCurrentlyDontCare(true);
        } else if (isNewMode()) {
            dataName.setValue("");
        } else {
            String name = getTemplateArticle().getArtbezc();
            dataName.setValue(name);

        }
        dataName.addValidator(new MandatoryValidator<>(locale));
        dataName.addValidator(MaxLengthValidator.createValidator(locale, ArtData.getArtFieldLength(7)));
    }

    /**
     * Loads a string field from the template through the value provider, empty in create mode, and
     * don't-care when the articles differ.
     */
    private void initStringPropertyData(IPropertyData<String> propData, int artFieldIdx,
                                        StructuredDataDataSetColumnValueProvider valueProvider) {
        if (null == propData) {
            return;
        }
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles,
                anObject -> anObject.getStringField(artFieldIdx));
        if (dontCareState) {
            propData.setValue("");
            propData.setCurrentlyDontCare(true);
        } else if (isNewMode()) {
            propData.setValue("");
        } else {
            String value = valueProvider.getValue(getTemplateArticle(), artFieldIdx);
            propData.setValue(value);
        }
    }

    @SuppressWarnings(value = {"checkstyle:JavadocVariable"})
    private <T> void initTypedPropertyData(IPropertyData<T> propData, int artFieldIdx) {
        if (null == propData) {
            return;
        }
        // Fields whose type code is unknown are left untouched after logging.
        Types.DbType fieldType = Types.DbType.getEnum(ArtData.getArtFieldType(artFieldIdx));
        if (null == fieldType) {
            Logger.APPLICATION.error("Cannot find field type for article field " + artFieldIdx);
            return;
        }
        // field type codes: 1 short, 2 int, 3 float, 4 double, 5/14 string,
        // 6 date, 8 date time, 16 int64
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, anObject -> {
            Object o;
            switch (ArtData.getArtFieldType(artFieldIdx)) {
                case 1 -> o = anObject.getShortField(artFieldIdx);
                case 2 -> o = anObject.getLongField(artFieldIdx);
                case 3 -> o = anObject.getFloatField(artFieldIdx);
                case 4 -> o = anObject.getDoubleField(artFieldIdx);
                case 6 -> o = anObject.getDateField(artFieldIdx);
                case 8 -> o = anObject.getDateTimeField(artFieldIdx);
                case 16 -> o = anObject.getLongLongField(artFieldIdx);
                case 5 -> o = anObject.getStringField(artFieldIdx);
                case 14 -> o = anObject.getStringField(artFieldIdx);
                default -> o = "";
            }
            return o;
        });
        if (dontCareState) {
            // The current value decides the empty form: string fields become "", all others null.
            if (propData.getValue() instanceof String) {
                propData.setValue((T) "");
            } else {
                propData.setValue(null);
            }
            propData.setCurrentlyDontCare(true);
        } else if (isNewMode()) {
            if (propData.getValue() instanceof String) {
                propData.setValue((T) "");
            } else {
                propData.setValue(null);
            }
        }
    }

    /**
     * Offers an empty department with key 0 first, which create mode selects; the departments are
     * loaded even when the field is hidden.
     */
    private void initDepartmentData() {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtdepkeyi);
        List<DepData> departments = new ArrayList<>();
        try {
            departments = this.dataProvider.getDepartments(context.ktykey);
        } catch (ComoException e) {
            logAndThrowRTException(e);
        }
        ArrayList<IPropertyOption<DepKeyObj>> propOptions = new ArrayList<>();
        propOptions.add(new PropertyOption("", new DepKeyObj(0)));
        for (DepData e : departments) {
            propOptions.add(new PropertyOption(e.getDepbezc(), e.createKeyObj()));
        }
        if (dataDepartments != null) {
            dataDepartments.setPropertyOptions(propOptions);
            if (dontCareState) {
                dataDepartments.setCurrentlyDontCare(true);
            } else if (isNewMode()) {
                dataDepartments.setValue(propOptions.get(0).getData());
            } else {
                Integer depKey = getTemplateArticle().getArtdepkeyi();
                dataDepartments.setValue(new DepKeyObj(depKey));
            }
        }
    }

    /**
     * Offers the active and marked-for-deletion states and selects the template's status,
     * converted to the enum through a short.
     */
    private void initDelStatus() {
        if (null == this.dataDelStatus) {
            return;
        }
        ArrayList<IPropertyOption<ArticleDeletionStatusEnum>> propOptions = new ArrayList<>();
        propOptions.add(new PropertyOption(this.resourceMgr.getText(ArticlesResId.Active), ArticleDeletionStatusEnum.Active));
        propOptions.add(
                new PropertyOption(this.resourceMgr.getText(ArticlesResId.MarkedForDeletion), ArticleDeletionStatusEnum.MarkedForDeletion));
        dataDelStatus.setPropertyOptions(propOptions);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtdels);
        if (dontCareState) {
            dataDelStatus.setCurrentlyDontCare(true);
        } else if (!isNewMode()) {
            int status = getTemplateArticle().getArtdels();
            dataDelStatus.setValue(ArticleDeletionStatusEnum.getEnum((short) status));
        }
    }

    /**
     * The change date is shown as formatted text and stays empty when the articles differ.
     */
    private void initChangeDate() {
        if (null == dataChangedDate) {
            return;
        }
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalArticles, ArtData::getArtdlad);
        if (dontCareState) {
            dataChangedDate.setCurrentlyDontCare(true);
        } else if (!isNewMode()) {
            Date dlad = getTemplateArticle().getArtdlad();
            dataChangedDate.setValue(dateToString(dlad));

        }
    }

    /**
     * The default date stands for no date and is shown as an empty string.
     */
    private String dateToString(Date date) {
        String text;
        if (!CMDate.isDefaultDate(date)) {
            text = CMDate.getInstance(locale).datetimeToString(date);
        } else {
            text = "";
        }
        return text;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return Collections.emptyList();
    }

    /**
     * Builds the article data to save from the dialog. Without a template a new article for the
     * catalog type is started; with one, a clone keeps every field that is not set below. Fields
     * in don't-care state keep the template value.
     */
    @NonNull
    private List<ArtData> getDialogValues(ArtData template, boolean forAllVariants) {
        ArtData retval = null == template ? new ArtData() : template.clone();
        if (null == template) {
            retval.setArtktykeyi(this.context.ktykey.getKtykeyi());
        }

        List<KavKeyObj> targetVariants = null;
        // only in create mode we allow recording more than one variant in a
        // single operation
        if (isNewMode()) {
            targetVariants = dataVariants.getValue();

            if (targetVariants != null && !targetVariants.isEmpty()) {
                retval.setArtkavkeyi(targetVariants.get(0).getKavkeyi());
            }
        }
        // A still-missing variant key falls back to the first context variant, which exists in
        // both modes.
        if (retval.getArtkavkeyi() == 0) {
            // context.variants contains all editable variants
            // use the first editable as template
            retval.setArtkavkeyi(context.variants.get(0).getKavkeyi());
            targetVariants = new ArrayList<>();
            targetVariants.add(context.variants.get(0).createKeyObj());
        }

        // object construction
        if (!dataArticleType.isCurrentlyDontCare() && selectedAtyKey != null) {
            retval.setArtatykeyi(selectedAtyKey.getAtykeyi());
        }

        if ((dataDelStatus != null) && !dataDelStatus.isCurrentlyDontCare()) {
            ArticleDeletionStatusEnum delStatus = dataDelStatus.getValue();
            retval.setArtdels((delStatus != null) ? dataDelStatus.getValue().value : (short) 0);
        }
        if ((dataInfo != null) && !dataInfo.isCurrentlyDontCare()) {
            String val = dataInfo.getValue();
            retval.setArtinfc((val != null) ? val : "");
        }
        if ((dataDepartments != null) && !dataDepartments.isCurrentlyDontCare()) {
            DepKeyObj val = dataDepartments.getValue();
            retval.setArtdepkeyi((val != null) ? val.getDepkeyi() : 0);
        }
        if ((dataName != null) && !dataName.isCurrentlyDontCare()) {
            String val = this.dataName.getValue();
            retval.setArtbezc((val != null) ? val : "");
        }
        if ((dataValidFrom != null) && !dataValidFrom.isCurrentlyDontCare()) {
            Date val = this.dataValidFrom.getValue();
            retval.setArtvfrd((val != null) ? val : CMDate.getDefaultDate());
        }
        if ((dataValidTo != null) && !dataValidTo.isCurrentlyDontCare()) {
            Date val = this.dataValidTo.getValue();
            retval.setArtvtod((val != null) ? val : CMDate.getDefaultDate());
        }
        if ((dataArticleNumber != null) && !dataArticleNumber.isCurrentlyDontCare()) {
            String val = this.dataArticleNumber.getValue();
            retval.setArtanrc((val != null) ? val : "");
        }
        if ((dataOrderNumber != null) && !dataOrderNumber.isCurrentlyDontCare()) {
            String val = this.dataOrderNumber.getValue();
            retval.setArtbnrc((val != null) ? val : "");
        }

        // userfields
        UserfieldsTool2<ArtData> userfieldsTool = UserfieldsTool2.createForArticles(
                this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFieldsDefinitionsProvider(
                        this.context.ktykey, selectedAtyKey != null ? selectedAtyKey : this.context.atykey), factory,
                this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, ArtData.class),
                this.dataProvider.getPlaceHolderDataProvider(), this.dataProvider.getArticleRightsChecker());
        ArrayList<ArtData> retVals = new ArrayList<>();
        // With forAllVariants one clone is made per target variant; choosing variants 3 and 8
        // gives two articles that differ only in their variant key.
        if (forAllVariants) {
            for (KavKeyObj k : targetVariants) {
                ArtData clonedForKav = retval.clone(); //Clone for each variant
                clonedForKav.setArtkavkeyi(k.getKavkeyi());
                retVals.add(clonedForKav);
            }
        } else {
            retVals.add(retval);
        }
        // Every user field that exists is written into each resulting article.
        for (EditArticlePropertyId propertyId : EditArticlePropertyId.values()) {
            if (propertyId.isUserField()) {
                IPropertyData userfieldData = this.getPropertyData(propertyId);
                if (null != userfieldData) {
                    userfieldsTool.saveUserFieldProperty(userfieldData, retVals);
                }
            }
        }

        return retVals;
    }

    /**
     * Resolves the property type data through the property type's own catalog type.
     */
    private final FtyData getFtyData(FtyKeyObj ftyKey) throws ComoException {
        KtyKeyObj catalogType = this.dataProvider.getMasterDataAccessor().getCatalogType(ftyKey);
        PropertyTypeAccessor propertyTypeAccessor = this.dataProvider.getMasterDataAccessor()
                .getPropertyTypes(catalogType);
        PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
        return propertyType.getPropertyTypeData();
    }

    /**
     * @return an empty string if all mandatory properties are included and
     *         filled, otherwise a warning message for the user naming the
     *         first missing or empty property.
     *
     * @throws ComoException if something goes wrong, ex. loading of the missing
     *                       data fails.
     */
    public String getCheckMandatoryPropertiesMessage() throws ComoException {
        String basicWarning = resourceMgr.getText(ArticlePropertyId.ArticlePropertyVisibilityWarning);
        // Without a property table every property counts as missing.
        Map<FtyKeyObj, AflData> propertyMap = this.propertyDataLoaderWrapper != null
                ? this.propertyDataLoaderWrapper.getPropertyMap()
                : Collections.emptyMap();
        for (FtyKeyObj mandatoryProperty : this.mandatoryProperties) {
            AflData aflData = propertyMap.get(mandatoryProperty);
            if (aflData == null) {
                if (this.noneEmptyProperties.contains(mandatoryProperty)) {
                    String message = resourceMgr.getText(ArticlePropertyId.MandatoryArticlePropertyIsMissing);
                    message = message.replace(FTYBEZC_PLACEHOLDER, getFtyData(mandatoryProperty).getFtybezc());
                    return basicWarning + "\n" + message;
                }
            }
        }
        for (FtyKeyObj noneEmptyProperty : this.noneEmptyProperties) {
            AflData aflData = propertyMap.get(noneEmptyProperty);
            if (aflData == null || aflData.getAflfldc().isEmpty()) {
                String message = resourceMgr.getText(ArticlePropertyId.ArticlePropertyMustNotBeEmpty);
                message = message.replace(FTYBEZC_PLACEHOLDER, getFtyData(noneEmptyProperty).getFtybezc());
                return basicWarning + "\n" + message;
            }
        }

        if (!isNewMode()) {
            for (FtyKeyObj propertyWithNoneEmptyFields : this.propertiesWithNoneEmptyFields.keySet()) {
                AflData aflData = propertyMap.get(propertyWithNoneEmptyFields);
                if (aflData == null) {
                    continue;
                }
                List<ILagoField> fields = propertiesWithNoneEmptyFields.get(propertyWithNoneEmptyFields);
                for (ILagoField field : fields) {
                    // Fields that the property row does not contain are skipped.
                    int indexOf = aflData.indexOf(field.getDBFieldName());
                    if (indexOf == -1) {
                        continue;
                    }
                    if (aflData.getStringField(indexOf).isEmpty()) {
                        String message = resourceMgr.getText(ArticlePropertyId.ArticlePropertyMustNotBeEmpty);
                        message = message.replace(FTYBEZC_PLACEHOLDER,
                                getFtyData(propertyWithNoneEmptyFields).getFtybezc());
                        message = message.replace(FDFBEZC_PLACEHOLDER, field.getName());
                        return basicWarning + "\n" + message;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Saves the dialog: validates mandatory properties, creates or updates the articles, converts
     * them to transfer objects, switches a create model to edit mode, saves properties and prices,
     * and reloads the property table.
     */
    @Override
    public List<ArticleTO> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {

        List<ArtData> addedOrChangedArtData = new ArrayList<>();

        List<ArtData> templateArticle = null;

        // Any message stops the save with INCONSISTENT_DATA before anything is written.
        String message = getCheckMandatoryPropertiesMessage();
        if (StringUtils.isNoneBlank(message)) {
            throw new ComoException(message,
                    ErrorType.INCONSISTENT_DATA);
        }

        // If the dialog values cannot be built, nothing is saved and an empty list is returned.
        try {
            templateArticle = getDialogValues(null, true);
        } catch (Exception e) {
            Logger.APPLICATION.error("An error occurred in getting dialog values", e);
            return Collections.emptyList();
        }

        // The mode is captured now because it changes further down once the created articles
        // become the loaded ones.
        boolean wasNewMode = isNewMode();
        List<ArtKeyObj> articleKeys = new ArrayList<>();
        if (!isNewMode()) {
            articleKeys = originalArticles.stream().map(ArtData::createKeyObj).toList();
        }

        // Read before the switch; it decides which created articles become the loaded ones.
        List<KavKeyObj> variantsToCreate = dataVariants.getValue();

        Map<FtyKeyObj, AflData> artPropFromEditor = null;
        // Fields the user may not edit are reset to their stored values before anything is
        // written.
        if ((null != this.propertyDataCache) && (null != this.propertyDataLoaderWrapper)) {
            artPropFromEditor = this.propertyDataLoaderWrapper.getPropertyMap();
            this.resetNotEditableFields(artPropFromEditor, articleKeys, this.selectedAtyKey);
        }
        if (isNewMode()) {
            ArtData[] createdArticles = dataProvider.addArticleVariants(templateArticle, artPropFromEditor, null);
            addedOrChangedArtData.addAll(Arrays.asList(createdArticles));
        } else {
            // Each loaded article is updated from its own clone, so don't-care fields keep each
            // article's own value.
            ArrayList<ArtData> editedArticles = new ArrayList<>();
            for (ArtData artData : originalArticles) {
                ArtData dialogValues = this.getDialogValues(artData, false).get(0);
                editedArticles.add(dialogValues);
            }
            ArtData[] edited = this.dataProvider
                    .updateArticles(editedArticles.toArray(new ArtData[editedArticles.size()]),
                            originalArticles.toArray(new ArtData[originalArticles.size()]));
            addedOrChangedArtData.addAll(Arrays.asList(edited));
        }

        ArrayList<ArticleTO> articleTOs = new ArrayList<>();
        for (ArtData artData : addedOrChangedArtData) {
            ArticleTO articleTO = ArticleTOHelper.convertArtData2ArticleTO(artData, dataProvider);
            // Still in create mode here, since originalArticles is replaced only further down.
            if (isNewMode()) {
                articleTO.setNew(true);
            }

            articleTOs.add(articleTO);
        }

        // Retries won't create twice the same variants
        if (isNewMode()) {
            this.isCreate = false;
            this.originalArticles = new ArrayList<>();
            for (ArtData p : addedOrChangedArtData) {
                for (KavKeyObj k : variantsToCreate) {
                    if (p.getArtkavkeyi() == k.getKavkeyi()) {
                        if (null == context.templateArticleData) {
                            context.templateArticleData = p;
                        }
                        originalArticles.add(p.clone());
                    }
                }
            }
        } else {
            // After an edit, the saved versions replace the template and the matching loaded
            // articles, matched by article and variant key.
            for (ArtData p : addedOrChangedArtData) {
                if ((context.templateArticleData != null)
                        && p.getArtkavkeyi() == context.templateArticleData.getArtkavkeyi()
                        && p.getArtkeyi() == context.templateArticleData.getArtkeyi()) {
                    context.setTemplateArticleData(p);
                }
                for (int i = 0; i < originalArticles.size(); i++) {
                    ArtData originalArticle = originalArticles.get(i);
                    if (originalArticle.getArtkavkeyi() == p.getArtkavkeyi()
                            && originalArticle.getArtkeyi() == p.getArtkeyi()) {
                        originalArticles.set(i, p.clone());
                    }
                }
            }
        }

        try {
            // After a create the property rows must go to the new article keys, which only the
            // transfer objects know.
            if (wasNewMode) {
                articleKeys = articleTOs.stream()
                        .map(artTo -> new ArtKeyObj(artTo.getArticleKey(), artTo.getVariantKey())).toList();
            }
            // Property table
            saveProperties(articleKeys);
            // Prices
            if (!isNewMode() && pimContext) {
                savePrices();
            }
        } catch (Exception e) {
            logAndThrowRTException("An error occurred saving article properties", e);
        }

        // The caches are cleared before reloading so no editor refers to the rows before the save.
        this.propertyDataCache.clear();
        this.hotDataCache.clear();
        this.reloadArticleProperties();

        return articleTOs;
    }


    /**
     * Saves the price editor only when it is dirty. The current price selection is remembered;
     * without one, the first saved price's keys are remembered, and every saved price is evicted
     * from the central cache.
     */
    private void savePrices() throws ComoException {
        if ((null != editPriceModel) && editPriceModel.isDirty()) {
            List<String> curSelection = this.priceData.getValue();
            if ((null != curSelection) && !curSelection.isEmpty()) {
                ArrayList<String> priceSelection = new ArrayList<>();
                for (String c : curSelection) {
                    priceSelection.add(c);
                }
                this.restorePriceSelection.setPriceSelection(priceSelection);
            }
            List<PriceTO> priceTOs = this.editPriceModel.saveChanges(null, null);
            if ((null != priceTOs) && !priceTOs.isEmpty()
                    && (restorePriceSelection.getPriceSelection() == null)) {
                // Only on initial saving of price the selection is set
                String selection = priceTOs.get(0).getArticleKey() + ","
                        + priceTOs.get(0).getKavKey() + "," + priceTOs.get(0).getPrsNums();
                restorePriceSelection.setPriceSelection(List.of(selection));
            }

            //Trigger central cache eviction
            if (null != priceTOs) {
                priceTOs.stream().map(PriceTO::getPrsKeyObj).forEach(dataProvider.getCache()::evict);
            }

        }
    }

    /**
     * Resets the non editable columns of the editor table to their original
     * values.
     *
     * @param propertyMap the properties to save, as it comes from the editor
     *                    table (i.e. selected columns)
     */
    @SuppressWarnings(value = {"checkstyle:JavadocVariable", "checkstyle:MethodLength"})
    protected void resetNotEditableFields(Map<FtyKeyObj, AflData> propertyMap, List<ArtKeyObj> articleKeys,
            AtyKeyObj atyKeyObj) {

        // Copies stored values back into the fields the user may not edit, for each property row
        // in the map; a row with no stored version gets 0, empty string or null in those fields.
        if (null == this.propertyDataLoaderWrapper) {
            return;
        }

        List<AflData> aflDatas = this.propertyDataLoaderWrapper.getOriginalDatas();
        ArrayList<Integer> idsList = new ArrayList<>();
        // Field indexes of all property columns that have one are checked for edit rights.
        for (EditPropertyPropertyId p : EditPropertyPropertyId.values()) {
            if (p.getFieldIndex() >= 0) {
                idsList.add(p.getFieldIndex());
            }
        }
        List<AflKeyObj> aflKeys = propertyMap.values().stream().map(AflData::createKeyObj).toList();
        Map<Integer, Boolean> editableFields = dataProvider.getPropertyRightsChecker().mayEditFields(aflKeys, idsList,
                atyKeyObj);

        // Retrieves the edited properties
        ArrayList<AflData> originalProperties = new ArrayList<>();
        ArrayList<AflData> editedProperties = new ArrayList<>();
        // Pairs each stored row with an edited clone carrying the stored article and variant keys.
        for (AflData originalAflData : aflDatas) {
            AflData fromEditor = propertyMap.get(new FtyKeyObj(originalAflData.getAflftykeyi()));
            if (null == fromEditor) {
                continue;
            }

            AflData editedAflData = fromEditor.clone();
            editedAflData.setAflartkeyi(originalAflData.getAflartkeyi());
            editedAflData.setAflkavkeyi(originalAflData.getAflkavkeyi());

            originalProperties.add(originalAflData);
            editedProperties.add(editedAflData);
        }

        Set<FtyKeyObj> editedFtyKeys = propertyMap.keySet();
        // Sets back the original values to the
        // not editable fields
        for (FtyKeyObj editedFtyKey : editedFtyKeys) {
            // The stored row is found by comparing keys with the edited row.
            AflData fromEditor = propertyMap.get(editedFtyKey);
            AflData original = null;
            // check if the property is already saved
            if (!originalProperties.isEmpty()) {
                original = originalProperties.stream()
                        .filter(o -> o.createKeyObj().equals(fromEditor.createKeyObj())).findAny().orElse(null);
            }
            for (int i = 0; i < AflData.numAflFields(); i++) {

                Boolean mayEdit = editableFields.get(i);
                // Fields with no rights entry or with edit rights keep the edited value.
                if ((null == mayEdit) || mayEdit) {
                    continue;
                }

                {
                    // Type codes as in initTypedPropertyData: 1 short, 2 int, 3 float, 4 double, 5
                    // and 14 string, 6 date, 8 date time.
                    switch (AflData.getAflFieldType(i)) {
                        case 1: {
                            short val = 0;
                            if (null != original) {
                                val = original.getShortField(i);
                            }
                            fromEditor.setShortField(i, val);
                            break;
                        }
                        case 2: {
                            int val = 0;
                            if (null != original) {
                                val = original.getLongField(i);
                            }

                            fromEditor.setLongField(i, val);
                            break;
                        }
                        case 3: {
                            float val = 0;
                            if (null != original) {
                                val = original.getFloatField(i);
                            }
                            fromEditor.setFloatField(i, val);
                            break;
                        }
                        case 4: {
                            double val = 0;
                            if (null != original) {
                                val = original.getDoubleField(i);
                            }
                            fromEditor.setDoubleField(i, val);
                            break;
                        }
                        case 5:
                        case 14: {
                            String val = "";
                            if (null != original) {
                                val = original.getString(i);
                            }
                            fromEditor.setStringField(i, val);
                            break;
                        }
                        case 6: {
                            Date val = null;
                            if (null != original) {
                                val = original.getDateField(i);
                            }
                            fromEditor.setDateField(i, val);
                            break;
                        }
                        case 8: {
                            Date val = null;
                            if (null != original) {
                                val = original.getDateTimeField(i);
                            }
                            fromEditor.setDateTimeField(i, val);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Writes the property table: stored rows are updated with the edited values of their property
     * type, then rows that do not yet exist are created for every article.
     */
    private void saveProperties(List<ArtKeyObj> articleKeys) throws ComoException {
        if (null != propertyDataLoaderWrapper) {
            Map<FtyKeyObj, AflData> propertyMap = this.propertyDataLoaderWrapper.getPropertyMap();
            List<AflData> aflDatas = this.propertyDataLoaderWrapper.getOriginalDatas();

            // Retrieves the edited properties
            ArrayList<AflData> originalProperties = new ArrayList<>();
            ArrayList<AflData> editedProperties = new ArrayList<>();
            // Each stored row gets the edited row of its property type, keeping the stored row's
            // article and variant keys.
            for (AflData originalAflData : aflDatas) {
                AflData fromEditor = propertyMap.get(new FtyKeyObj(originalAflData.getAflftykeyi()));
                if (null == fromEditor) {
                    continue;
                }

                AflData editedAflData = fromEditor.clone();
                editedAflData.setAflartkeyi(originalAflData.getAflartkeyi());
                editedAflData.setAflkavkeyi(originalAflData.getAflkavkeyi());

                originalProperties.add(originalAflData);
                editedProperties.add(editedAflData);
            }

            // Save edited properties
            if (!editedProperties.isEmpty()) {
                this.getDataProvider().updateProperties(originalProperties.toArray(new AflData[0]),
                        editedProperties.toArray(new AflData[0]));
            }

            // Create new properties
            createMissingAflProperties(articleKeys, propertyMap, aflDatas);
        }
    }

    /**
     * Creates the not existing aflData entries for each article.
     */
    private void createMissingAflProperties(List<ArtKeyObj> articleKeys, Map<FtyKeyObj, AflData> propertyMap,
            List<AflData> aflDatas) throws ComoException {
        // all existing afl from origin list
        Set<AflKeyObj> existingAflKeys = aflDatas.stream()
                .map(aflData -> new AflKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi(), aflData.getAflftykeyi()))
                .collect(Collectors.toSet());

        // Example: two articles and three edited property types with four stored rows create 2 × 3
        // − 4 = 2 new rows; each is a clone of the edited row given the article's keys.
        ArrayList<AflData> createProperties = new ArrayList<>();
        Set<FtyKeyObj> editedFtyKeys = propertyMap.keySet();
        for (FtyKeyObj editedFtyKey : editedFtyKeys) {
            AflData fromEditor = propertyMap.get(editedFtyKey);
            for (ArtKeyObj artKey : articleKeys) {
                AflKeyObj aflKey = new AflKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(),
                        editedFtyKey.getFtykeyi());
                if (existingAflKeys.contains(aflKey)) {
                    continue;
                }
                AflData createAflData = fromEditor.clone();
                createAflData.setAflartkeyi(artKey.getArtkeyi());
                createAflData.setAflkavkeyi(artKey.getArtkavkeyi());
                createProperties.add(createAflData);
            }
        }
        if (!createProperties.isEmpty()) {
            this.getDataProvider().addProperties(createProperties);
        }
    }

    /**
     * Returns a new list copy of the parent's properties.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        Collection<? extends IPropertyId> allArtps = super.getAllProperties();
        ArrayList<IPropertyId> returnList = new ArrayList<>();
        for (IPropertyId a : allArtps) {
            returnList.add(a);
        }
        return returnList;
    }

    /**
     * Create mode returns one article per chosen variant; edit mode returns each loaded article
     * with the dialog values applied. Failures in create mode are logged and give an empty list.
     */
    @Override
    public List<ArtData> getCurrentDataState() {
        List<ArtData> retval = new ArrayList<>();
        if (isNewMode()) {
            try {
                retval = this.getDialogValues(null, true);
            } catch (Exception e) {
                Logger.APPLICATION.error("An error occurred in getting dialog values", e);
            }
        } else {
            for (ArtData artData : originalArticles) {
                retval.add(this.getDialogValues(artData, false).get(0));
            }
        }
        return retval;
    }

    public AtyKeyObj getSelectedAtyKey() {
        return selectedAtyKey;
    }

    /**
     * @return the property rows loaded for the property type of the given key,
     *         each mapped to its corresponding rows
     */
    private Map<AflData, List<AflData>> getAflDatas(AflKeyObj aflKey) throws ComoException {
        // The rows are looked up by property type only; the article and variant parts of the key
        // are not used.
        return this.propertyDataLoaderWrapper.getAflDatas(new FtyKeyObj(aflKey.getAflftykeyi()));
    }

    /**
     * Builds the info cell editor, id "<property type key>_" plus the info id, read-only unless
     * the property type has the EDITABLE flag, and stores it under the given cache key.
     */
    private IPropertyData<?> createPropertyDataForInfo(List<String> key, AflKeyObj aflKey, AflData aflData,
            Map<List<String>, IPropertyData<?>> propertyDataList) throws ComoException {
        DefaultIndexedProperty propertyId = new DefaultIndexedProperty(
                aflKey.getAflftykeyi() + "_" + EditPropertyPropertyId.Info.getPropertyId(),
                EditPropertyPropertyId.Info.getFieldIndex(),
                EditPropertyPropertyId.Info.getReferncedDataSet().getClass());
        ITypedPropertyData<String> result = FACTORY_DATA.createTextData(propertyId);
        result.setDefaultName(getDefaultDataName(EditPropertyPropertyId.Info));
        result.setValue(aflData.getAflinfc());

        FtyKeyObj ftyKey = new FtyKeyObj(aflKey.getAflftykeyi());
        FtyData ftyData = getFtyData(ftyKey);
        boolean isReadOnly = !FlagTools.isFlag(ftyData.getFtyflgi(), LagoFieldFlags.EDITABLE.value);
        result.setReadOnly(isReadOnly);

        propertyDataList.put(key, result);
        return result;
    }

    /**
     * Creates editors for every row in the list and stores each under its row key and column id;
     * only the editor of the requested row's property type is returned.
     */
    private IPropertyData<?> createPropertyDataForField(AflKeyObj aflKey, AflData aflData, List<AflData> aflList,
            Map<List<String>, IPropertyData<?>> propertyDataList, String columnId) throws ComoException {
        IPropertyData<?> result = null;
        ArticleType articleType = getArticleType(aflKey);
        ArticlePropertiesTool articlePropertiesTool = new ArticlePropertiesTool(
                dataProvider.getMasterDataAccessor(),
                dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor(true), locale,
                dataProvider.getPlaceHolderDataProvider());
        for (AflData afl : aflList) {
            FtyKeyObj ftyKey = new FtyKeyObj(afl.getAflftykeyi());
            Map<FtyKeyObj, IPropertyData> propertyDataMap = articlePropertiesTool.createProperty(articleType, ftyKey,
                    aflList,
                    dataProvider);
            // we get only one property back for the specific key
            if (!propertyDataMap.isEmpty()) {
                IPropertyData<?> propertyData = propertyDataMap.get(ftyKey);
                // add mandatory validator if the fty key occurs in the not
                // empty list
                if (noneEmptyProperties.contains(ftyKey)) {
                    propertyData.addValidator(new MandatoryValidator<>(locale));
                }
                // in the result we set only that one property which belongs to
                // its column index
                if (aflData.getAflftykeyi() == afl.getAflftykeyi()) {
                    result = propertyData;
                }
                // by calculating the key with the assigned column id we
                // optimize the search
                AflKeyObj propAflKey = afl.createKeyObj();
                // The cache key uses the requested variant, so the editor is found again from the
                // row that was asked for.
                propAflKey.setAflkavkeyi(aflKey.getAflkavkeyi());
                List<String> propertyKey = Arrays.asList(StructuredTableDataLoaderWrapper.toRowKey(propAflKey), columnId);
                propertyDataList.put(propertyKey, propertyData);
            }
        }
        return result;
    }

    /**
     * Builds the editor for one of the five user field columns from the rows of the requested
     * article and property type; other columns give no editor and null.
     */
    private IPropertyData<?> createPropertyDataForUserField(List<String> key, AflKeyObj aflKey, List<AflData> aflList,
            Map<List<String>, IPropertyData<?>> propertyDataList, PropertyTableColumn tableColumn) {

        IPropertyData<?> result = null;
        ArrayList<AflData> aflForControl = new ArrayList<>();
        ArrayList<EditPropertyPropertyId> field = new ArrayList<>();

        if (tableColumn.equals(PropertyTableColumn.Userfield01)) {
            field.add(EditPropertyPropertyId.Userfield01);
        } else if (tableColumn.equals(PropertyTableColumn.Userfield02)) {
            field.add(EditPropertyPropertyId.Userfield02);
        } else if (tableColumn.equals(PropertyTableColumn.Userfield03)) {
            field.add(EditPropertyPropertyId.Userfield03);
        } else if (tableColumn.equals(PropertyTableColumn.Userfield04)) {
            field.add(EditPropertyPropertyId.Userfield04);
        } else if (tableColumn.equals(PropertyTableColumn.Userfield05)) {
            field.add(EditPropertyPropertyId.Userfield05);
        }

        for (AflData data : aflList) {
            if ((aflKey.getAflartkeyi() == data.getAflartkeyi()) && (aflKey.getAflftykeyi() == data.getAflftykeyi())) {
                aflForControl.add(data);
            }
        }

        IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
        IUserFieldsDefinitionProvider userFieldsDefinitionProvider = dataProvider
                .getUserFieldsDefinitionsProvider(context.ktykey, new FtyKeyObj(aflKey.getAflftykeyi()), locale);
        ICatalogVariantTypeResolver<AflData> variantTypeResolver = UserfieldsTool2
                .createDefaultVariantTypeResolver(dataProvider, AflData.class);
        IPlaceholderDataProvider placeHolderDataProvider = dataProvider.getPlaceHolderDataProvider();
        UserfieldsTool2<AflData> userfieldsTool = UserfieldsTool2.createForArticleProperties(masterDataAccessor,
                userFieldsDefinitionProvider, FACTORY_DATA, locale, variantTypeResolver, placeHolderDataProvider);

        // The first created editor is the cell's editor and is cached under the given key.
        List<IPropertyData<?>> createdUserFields = userfieldsTool.createUserfields(field, aflForControl);

        if (!createdUserFields.isEmpty()) {
            result = createdUserFields.get(0);
            propertyDataList.put(key, result);
        }
        return result;
    }

    /**
     * Errors are logged and yield null, so the caller gets no editor for that cell.
     */
    @Override
    public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
        IPropertyData<?> editedPropertyData = null;
        try {
            editedPropertyData = getEditArticlePropertyData(structuredPropertyDataId, rowKey, columnId,
                    editedPropertyData);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return editedPropertyData;
    }

    /**
     * Returns the cell editor for a property table cell, building and caching it on first request.
     * New editors get the column's field rights and the row rights; editable ones go to the
     * inplace editor group, get a change listener, and popup menu values are recorded as hot data.
     */
    @SuppressWarnings(value = {"checkstyle:JavadocVariable", "checkstyle:MethodLength"})
    private IPropertyData<?> getEditArticlePropertyData(String structuredPropertyDataId, String rowKey, String columnId,
            IPropertyData<?> editedPropertyData) throws ComoException {
        // Only the property table has cell editors; other tables return the passed-in value.
        if (!EditArticlePropertyId.ID_PROPS_ALL_CATS.getId().equals(structuredPropertyDataId)) {
            return editedPropertyData;
        }
        // Full key for the "AflData" of the property
        AflKeyObj aflKey = StructuredTableDataLoaderWrapper.toAflKey(rowKey);
        if (aflKey == null) {
            return editedPropertyData;
        }
        // key to access the optimized cache
        List<String> key = Arrays.asList(StructuredTableDataLoaderWrapper.toRowKey(aflKey), columnId);
        editedPropertyData = this.propertyDataCache.get(key);

        if (editedPropertyData != null) {
            return editedPropertyData;
        }

        // the property data of every property
        HashMap<List<String>, IPropertyData<?>> propertyDataList = new HashMap<>();

        AflData aflData = null;
        List<AflData> aflList = null;

        PropertyTableColumn tableColumn = PropertyTableColumn.getEnum(columnId);
        if (PropertyTableColumn.EDITED_FIELDS.contains(tableColumn)) {
            Map<AflData, List<AflData>> aflMap = getAflDatas(aflKey);
            if ((null != aflMap) && !aflMap.isEmpty()) {
                // The first key of the row map is taken as the row to edit.
                aflData = aflMap.keySet().iterator().next();
                if (null != aflData) {
                    aflList = aflMap.get(aflData);
                    switch (tableColumn) {
                        case Info:
                            editedPropertyData = createPropertyDataForInfo(key, aflKey, aflData, propertyDataList);
                            break;
                        case AflValue:
                            editedPropertyData = createPropertyDataForField(aflKey, aflData, aflList,
                                    propertyDataList, columnId);
                            break;
                        case Userfield01:
                        case Userfield02:
                        case Userfield03:
                        case Userfield04:
                        case Userfield05:
                            editedPropertyData = createPropertyDataForUserField(key, aflKey, aflList,
                                    propertyDataList, tableColumn);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        ArrayList<Integer> idsList = new ArrayList<>();
        for (EditPropertyPropertyId p : EditPropertyPropertyId.values()) {
            if (p.getFieldIndex() >= 0) {
                idsList.add(p.getFieldIndex());
            }
        }

        // Rights use the context type, or the selected type without one.
        AtyKeyObj atyKey = this.context.atykey;
        if (atyKey == null) {
            atyKey = this.selectedAtyKey;
        }

        List<AflKeyObj> articlePropertyKeys = getAflDatas(aflKey).entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()).map(AflData::createKeyObj).toList();

        Map<Integer, Boolean> editableFields = dataProvider.getPropertyRightsChecker().mayEditFields(articlePropertyKeys,
                idsList, atyKey);

        // Apply the field rights to the created property datas and register
        // the editable ones for inplace editing
        Set<List<String>> propKeys = propertyDataList.keySet();
        // Rights are applied to every editor created for the property type, not only to the
        // requested cell.
        for (List<String> propKey : propKeys) {
            IPropertyData<?> propertyData = propertyDataList.get(propKey);
            // Set readOnly
            if ((null != editedPropertyData) && propertyData.getId().getPropertyId()
                    .equals(editedPropertyData.getId().getPropertyId())) {

                if (editedPropertyData.isReadOnly()) {
                    propertyData.setReadOnly(true);
                } else {
                    // Column to rights index: value 3, info 5, user fields 01 to 05 use 7 to 11; a
                    // missing entry means read-only.
                    Boolean mayEdit = false;
                    // editable per column
                    if (propertyData.getId().getPropertyId().contains(EditPropertyPropertyId.Value.getPropertyId())) {
                        mayEdit = editableFields.get(3);
                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Info.getPropertyId())) {
                        mayEdit = editableFields.get(5);

                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Userfield01.getPropertyId())) {
                        mayEdit = editableFields.get(7);
                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Userfield02.getPropertyId())) {
                        mayEdit = editableFields.get(8);
                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Userfield03.getPropertyId())) {
                        mayEdit = editableFields.get(9);
                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Userfield04.getPropertyId())) {
                        mayEdit = editableFields.get(10);
                    } else if (propertyData.getId().getPropertyId()
                            .contains(EditPropertyPropertyId.Userfield05.getPropertyId())) {
                        mayEdit = editableFields.get(11);
                    }
                    if ((null == mayEdit) || !mayEdit) {
                        propertyData.setReadOnly(true);
                    }
                }
            }

            // Cached before the null check, so a missing editor is remembered as null as well.
            this.propertyDataCache.put(propKey, propertyData);
            if (null == propertyData) {
                continue;
            }
            if (!propertyData.isReadOnly()) {
                // Hot data is recorded only for popup editors whose value is a menu entry, using
                // the entry's name.
                if ((propertyData instanceof IPopupPropertyData) && (propertyData.getValue() instanceof MniData)) {
                    String value = null;
                    if (propertyData.getValue() instanceof MniData menuData) {
                        value = menuData.getMnibezc();
                    } else if (propertyData.getValue() instanceof Date) {
                        value = CMDate.dateToLocaleIndependentString((Date) propertyData.getValue());
                    } else {
                        if (null != propertyData.getValue()) {
                            value = propertyData.getValue().toString();
                        }
                    }
                    if (value != null) {
                        this.hotDataCache.put(propKey, value);
                    }
                }

                this.addPropertyDataToInplaceEditor(propertyData);
                propertyData.addPropertyChangeListener(
                        new ArticlePropertyChangeListener(this, aflKey, aflData, aflList, tableColumn, columnId,
                                propKey, propertyDataList));

            }
        }

        // The row-level edit right is checked against all rows of the property type.
        AflKeyObj[] aflArr = (aflList != null) ? aflList.stream().map(AflData::createKeyObj).toArray(AflKeyObj[]::new)
                : new AflKeyObj[]{};
        for (List<String> propKey : propKeys) {
            IPropertyData<?> propertyData = propertyDataList.get(propKey);
            if (!propertyData.isReadOnly()) {
                propertyData.setReadOnly(!dataProvider.getPropertyRightsChecker().mayEdit(aflArr));

            }
            this.propertyDataCache.put(propKey, propertyData);
        }
        return editedPropertyData;
    }

    /**
     * Adds the editor to the inplace group only if an equal editor is not already in it.
     */
    public void addPropertyDataToInplaceEditor(IPropertyData<?> propertyData) {
        if (this.getGroup(ID_GROUP_INPLACE_EDITOR).getChildren().stream().filter(f -> f.equals(propertyData))
                .toList().isEmpty()) {
            this.addToGroup(ID_GROUP_INPLACE_EDITOR, propertyData);
        }
    }

    /**
     * The price data provider is bound to the first given article key.
     */
    private IEditPriceDataProvider createEditPriceDataProvider(List<ArtKeyObj> artKeys) {
        return new LFCEditPriceDataProvider(this.dataProvider.getCursorFactory(), this.dataProvider.getMasterAccessor(),
                artKeys.get(0), this.dataProvider.getPlaceHolderDataProvider());
    }

    /**
     * @return the hot data for the display name/value. Only allowed
     *         for the property editor table, for all other tables the
     *         implementation is missing.
     */
    @Override
    public String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
        // Served only for the property table, from hotDataCache; any other table id is treated as
        // an error.
        List<String> key = Arrays.asList(rowKey, columnId);
        if (EditArticlePropertyId.ID_PROPS_ALL_CATS.getId().equals(structuredPropertyDataId)) {
            return this.hotDataCache.get(key);
        }
        logAndThrowRTException("StructuredPropertyDataId has to be either propsAllCats or prices.",
                new IllegalArgumentException());
        return "";
    }

    /**
     * Adds property types to the table and marks it for refresh; the dirty flag is set only when
     * the table and the flag exist and the list is not empty.
     */
    public void addProperties(List<FtyKeyObj> properties) {
        if ((null != this.propertyDataLoaderWrapper) && (null != this.propertyDataLoaderData)
                && (null != this.newPropertyData) && !properties.isEmpty()) {
            this.propertyDataLoaderWrapper.addProperties(properties);
            this.propertyDataLoaderData.setMustBeRefreshed(true);
            this.newPropertyData.setValue(true);
        }
    }

    /**
     * Drops all cached cell editors and hot data and empties the inplace group except the dirty
     * flag. In create mode the required property types are added again, and the table is marked
     * for refresh.
     */
    private void clearAllAddedProperties() {
        this.propertyDataCache.clear();
        this.hotDataCache.clear();

        for (IPropertyId propertyId : getProperties(ID_GROUP_INPLACE_EDITOR)) {
            if (ViewModel.ViewModelPropertyId.DIRTY_FLAG.equals(propertyId)) {
                continue;
            }
            removeFromGroup(ID_GROUP_INPLACE_EDITOR, propertyId.getPropertyId());
        }
        if (this.propertyDataLoaderWrapper != null) {
            this.propertyDataLoaderWrapper.clearAllAddedProperties();
        }

        if (this.isNewMode()) {
            List<FtyKeyObj> requiredPropertyKeys = this.getRequiredProperties();
            this.addProperties(requiredPropertyKeys);
        }

        if (this.propertyDataLoaderData != null) {
            this.propertyDataLoaderData.setMustBeRefreshed(true);
        }
    }

    /**
     * @return the {@link FtyKeyObj} that have to be always be visible to create
     *         articles
     */
    private List<FtyKeyObj> getRequiredProperties() {
        // Mandatory, not-empty and not-empty-field property types that the user may both see and
        // edit; duplicates are not removed.
        List<FtyKeyObj> requiredProperties = new ArrayList<>();
        requiredProperties.addAll(mandatoryProperties);
        requiredProperties.addAll(noneEmptyProperties);
        requiredProperties.addAll(propertiesWithNoneEmptyFields.keySet());

        PropertyRightsChecker propertyRightsChecker = dataProvider.getRightsChecker().createPropertyRightsChecker();
        requiredProperties = requiredProperties.stream()
                .filter(propertyRightsChecker::maySee)
                .filter(propertyRightsChecker::mayEdit)
                .toList();
        return requiredProperties;
    }

    /**
     * @return The applicable article type. In create mode the currently
     *         selected article type is returned. In all other modes the first
     *         article type of the edited articles which contains the property
     *         type of the given key is returned, or <code>null</code> if there
     *         is none.
     */
    ArticleType getArticleType(AflKeyObj aflKey) throws ComoException {
        // Returns the first article type of the context that contains the property type; in create
        // mode the first type is returned without that check. With no selected type in create
        // mode, the types of the loaded articles are used, which gives none.
        ArticleType result = null;
        Set<AtyKeyObj> atyKeys;
        if (isNewMode() && selectedAtyKey != null) {
            atyKeys = new HashSet<>();
            atyKeys.add(selectedAtyKey);
        } else {
            atyKeys = originalArticles.stream().map(art -> new AtyKeyObj(art.getArtatykeyi()))
                    .collect(Collectors.toSet());
        }
        FtyKeyObj ftyKey = new FtyKeyObj(aflKey.getAflftykeyi());
        ArticleTypeHierarchyAccessor articleTypeAccessor = this.dataProvider.getMasterDataAccessor()
                .getArticleTypes(this.context.ktykey);
        for (AtyKeyObj atyKey : atyKeys) {
            ArticleType articleType = articleTypeAccessor.getArticleType(atyKey);
            if (isNewMode() || articleType.existPropertyTypeKey(ftyKey)) {
                result = articleType;
                break;
            }
        }
        return result;
    }

    /**
     * Hides each configured group whose id is listed as an empty category by setting its visible
     * property to false, then hands on to the parent.
     */
    @Override
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
            boolean allowOverrideChildrenProperties) {
        // Make empty categories invisible
        List<String> groups = configuration.getAllGroups();
        for (String groupId : groups) {
            PropertiesGroupConfig groupConfig = configuration.getGroupConfiguration(groupId);
            if (isEmptyCategory(groupId)) {
                IFrameworkObjectProperty<Boolean> visibleProp = (IFrameworkObjectProperty<Boolean>) groupConfig
                        .getConfigurationProperty("visible");
                visibleProp.setValue(false);
                groupConfig.addConfigurationProperty(visibleProp);
            }
            configuration.setGroupConfiguration(groupConfig);
        }
        super.configure(configuration, uicModel, allowOverrideChildrenProperties);
    }

    /**
     * @return <code>true</code> if this is a category which should not be
     *         visible at all
     */
    private boolean isEmptyCategory(String groupId) {
        // A null group id is rejected before the list is searched.
        SafeGuard.notNull(groupId);
        for (String categoryId : emptyCategories) {
            if (groupId.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exposes the outer property table wrapper; null until reloadArticleProperties has run.
     */
    public StructuredDataDataLoaderWrapper getPropertyStructuredDataServiceData() {
        return this.propertyDataLoaderData;
    }

    public List<BldKeyObj> getSelectedAssetAssignments() {
        return null != this.selectedAssetAssignments ? this.selectedAssetAssignments : Collections.emptyList();
    }

    public List<AflKeyObj> getSelectedArticleProperties() {
        return selectedArticleProperties;
    }

    public boolean hasScriptingActive() {
        return this.hasScriptingActive;
    }

    /**
     * Removes the price editor only when it edits existing prices; a new unsaved price stays.
     */
    public void removePriceEditorProperties() {
        if (null != editPriceModel && !editPriceModel.isNewMode()) {
            this.removePricePropertiesFromPriceGroup();
        }
    }

    protected boolean hasNewCreatedUnsavedPrice() {
        return null != editPriceModel && editPriceModel.isNewMode();
    }

    /**
     * Cells count as edited only in columns of the EDITED_FIELDS set; the table id and index are
     * not used.
     */
    @Override
    public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx) {
        PropertyTableColumn tableColumn = PropertyTableColumn.getEnum(columnId);
        return PropertyTableColumn.EDITED_FIELDS.contains(tableColumn);
    }
}
