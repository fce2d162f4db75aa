/*
 * Backs a property-editor dialog that either creates new documents in one or more catalog variants
 * or edits several existing documents at once. Each constructor builds a Context (catalog,
 * template document, allowed variants), an EditWobModel when workflow is enabled, and then
 * initPropertyDatas, which creates the property datas, validators, listeners and groups. Callers
 * must then run init(), which fills the values, the don't-care states and the read-only flags, and
 * later saveChanges, which writes everything through IEditDocDataProvider. An empty
 * originalDocuments list marks new mode, and most methods branch on it. Page userfields are kept
 * per page number in pagenumberToPages and propDatasToPages, and a drag-and-drop pagination action
 * is added only when a folio key greater than 0 is given.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.IntPair;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.page.PageUpdateChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.KeyValidator;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.impl.util.DataSetKeySerializer;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgeAggregationPropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgeTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultIndexedProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IDataSetEditor;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.adapter.TokenAdapter;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.LayoutAppMaxPageNumberUtil;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.DocPosNumberType;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.resources.enums.FolioPagesResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsOfWobsTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.PaginationTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Property editor model for creating and editing documents.
 */
public class EditDocumentModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IDataSetEditor<DokData>  {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE;
    /**
     * Group ids such as this one are used by callers and by getGroup to find groups, so renaming a
     * value changes the contract with the client side.
     */
    public static final String PAGINA_VERSIONS_GROUP = "PAGINA_VERSIONS_GROUP";
    public static final String KVT_ALL = "kvtAll";
    public static final String ID_GROUP_WOBJOB_EDITOR = "groupWobJobEditorGroup";
    public static final String ID_GROUP_JOBS = "ID_GROUP_JOBS";
    public static final String ID_GROUP_ELEMENTS = "ID_GROUP_ELEMENTS";
    public static final String DOCUMENTS_PAGES_USERFIELDS = "DocumentsPagesUSERFIELDS";
    public static final String ID_GROUP_PAGINATION = "ID_GROUP_PAGINATION";
    public static final String ASSIGNED_CHANNELS_GROUP = "ASSIGNED_CHANNELS_GROUP";
    public static final String ID_GROUP_ACTIONS = "ID_GROUP_ACTIONS";
    /**
     * The lock, unlock and apply-page-layout ids name hidden actions in the actions group; clients
     * trigger them by id and read the outcome from the actionResultData property.
     */
    public static final String ID_ACTION_LOCK = "LockAction";
    public static final String ID_ACTION_UNLOCK = "UnlockAction";
    public static final String ID_ACTION_APPLY_PAGE_LAYOUT = "ApplyPageLayoutAction";
    /**
     * Fallback pages-per-document value for new mode when the central config value is empty or the
     * first/last page range is not complete yet.
     */
    private static final int DEFAULT_PER_PAGE_DOC = 1;
    /**
     * Used only by getSelectedPavDatas to split row keys: the part before the first "_" is
     * compared with KVT and the last part is parsed as the key.
     */
    private static final String separator = "_";
    private static final String KVT = "kvt";
    public static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";

    /**
     * Stays null when the data provider reports workflow as disabled; every delegation to it
     * (properties, listeners, dirty state, saving) is guarded by a null check.
     */
    private EditWobModel editWobModel;
    /**
     * Empty in new mode, which is exactly what isNewMode tests, and holds the loaded documents in
     * edit mode; its first element becomes the template document whose values fill the
     * single-value fields.
     */
    private List<DokData> originalDocuments;
    private final Locale locale;
    private IEditDocDataProvider dataProvider;
    private final PropertyOptionComparator propertyOptionComparator;
    /**
     * Filled in init() with the result of mayEdit for every EditDocumentPropertyId, and kept
     * separately from the read-only flags that later init steps may change again.
     */
    private final Map<IPropertyId, Boolean> rightsMap;
    private PropertiesGroup actionsGroup;

    // Actual property datas for this Model
    private IListPropertyData<KavKeyObj> variantsData;
    private IPopupPropertyData<VgbKeyObj> templateData;
    private IPopupPropertyData<StrKeyObj> sectionData;
    private IPopupPropertyData<BnuKeyObj> responsibleData;
    /**
     * The first and last page values feed each other through the listeners in initPropertyDatas
     * and are written to doksnei and doksnli by getDialogValues.
     */
    private IPropertyData<Integer> firstPageData;
    private IPropertyData<Integer> lastPageData;
    private IPropertyData<Integer> pagesPerDocData;
    private IPopupPropertyData<DocPosNumberType> positionNumberTypeData;
    private IPropertyData<String> layoutVariantData;
    private IPropertyData<String> infoData;
    private IDataLoaderPropertyData<StructuredDataTO> elementsData ;
    private IPreviewPropertyData previewData;
    private ITypedPropertyData<PaginationTO> paginationCommandData;
    private ITypedPropertyData<StringArrayTO> paginationResultData;
    private ITypedPropertyData<String> paginationPrefixData;
    private ITypedPropertyData<Integer> paginationStartPageData;
    private ITypedPropertyData<String> paginationPostfixData;
    private ITypedPropertyData<Boolean> deletePaginationData;
    private ITablePropertyData<StructuredDataTO> variantTreeSearchData;
    private ITablePropertyData<StructuredDataTO> jobsData;
    private ITablePropertyData<StructuredDataTO> certifData;
    
    /**
     * These flags are fixed at construction and decide which optional groups initPropertyDatas
     * builds: certificates, assigned elements and the actions group.
     */
    private final boolean addCertifGroup;
    private final boolean showAssignedElements;
    private final boolean addActionsGroup;

    /**
     * The last first-page and last-page values the user entered; they stay null until the
     * listeners fire, and initPagesPerDocData uses them in new mode to decide read-only state and
     * the default.
     */
    private Integer fromVal = null;
    private Integer toVal = null;

    private NewModeSettings newModeSettings;
    private final ResourceMgr resourceMgr;
    private final Context context;
    private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
    /**
     * The pages of the edited documents, grouped by their page number within the document.
     */
    private Map<Short, List<DpgData>> pagenumberToPages = new HashMap<>();
    /**
     * Userfield property datas per page number, created by createDocPagesUserfields under key 0 in
     * new mode; getDocPagesDialogValues reads them back into page clones when saving.
     */
    private Map<Short, List<IPropertyData<?>>> propDatasToPages = new HashMap<>();

    private BridgeAggregationPropertiesGroup pageGroupsAggregator;
    /**
     * Null in new mode and for createForEditMode; the pagination group and pagination saving exist
     * only when this key is non-null and its pavkeyi is greater than 0.
     */
    private final PavKeyObj folioKey;
    private ITablePropertyData<StructuredDataTO> assignedFolioData;
    private VariantSelectionTreeBuilder treeBuilder;
    private IListPropertyData<ChaKeyObj> assignedChannelsData;
    
    /**
     * Set by the template listener when a change of template affects existing pages; it is
     * returned by getPreSaveMessage, and nothing in this class resets it to null.
     */
    private String preSaveMessage = null;
    /**
     * The pages of all edited documents in edit mode; an empty immutable list in new mode.
     */
    private final List<DpgData> pages;
    private IDataLoaderPropertyData<StructuredDataTO> wobJobEditorData;
    private final LAGOViewsEnum runContext;
    /**
     * True only when the run context is PIM; it gates editing of most fields, page userfields and
     * pagination.
     */
    protected final boolean editable;

	
	/**
	 * New-mode constructor, reached only through createForNewMode. It loads the optional template
	 * document and the catalog, then builds the Context with isNewMode true so that only variants
	 * the user may create documents in remain.
	 */
	private EditDocumentModel(IEditDocDataProvider dataProvider, Locale locale, NewModeSettings newModeSettings,
			boolean addActionsGroup, LAGOViewsEnum runContext, boolean addCertifGroup) throws ComoException {
		this.dataProvider = dataProvider;
		// The empty list must be in place before Context is built, because isNewMode() is passed
		// to it and reads this list.
		this.originalDocuments = new ArrayList<>();
		this.locale = locale;
		resourceMgr = ResourceMgr.getInstance(this.locale);
		this.newModeSettings = newModeSettings;
		showAssignedElements = false;
		this.addActionsGroup = addActionsGroup;
		this.runContext = runContext;
		this.addCertifGroup = addCertifGroup;

		editable = LAGOViewsEnum.PIM.equals(this.runContext);

		propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

		// Create Context object:
		DokData templateDocument = this.newModeSettings.templateDocument != null ? (DokData) this.dataProvider.load(this.newModeSettings.templateDocument) : null;
		KatData katData = (KatData) this.dataProvider.load(this.newModeSettings.catalogContext);
        // No folio in new mode, so initPropertyDatas never builds the pagination group here.
        folioKey = null;
		context = new Context(katData, templateDocument, this.dataProvider, this.isNewMode());

		List<KavKeyObj> kavkeys = new ArrayList<>();
		for (KavData kavData : this.context.variants) {
			kavkeys.add(kavData.createKeyObj());
		}
		// Fixed to an empty immutable list; new-mode page userfields are built from dummy pages
		// instead (see createDocPagesUserfields).
		pages = Collections.emptyList();

		// Check if we have at least one document variant for creation:
		if (this.context.variants.isEmpty()) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}

		// Create Workflow Model
		if (this.dataProvider.isWorkflowEnabled()) {
			// The workflow model for new documents is keyed by the template's typed key (or null)
			// and by the keys of the allowed variants collected above.
			this.editWobModel = EditWobModel.createForNewMode(dataProvider.getEditWobDataProvider(), WorkflowObjType.DBOBJTYPE_DOK, templateDocument != null ? TypedKey.createKey(templateDocument.createKeyObj()) : null, kavkeys, this.locale, IF.getPropertyDataFactory(), this.newModeSettings.catalogContext, this.runContext);
		}

		// The map must exist before initPropertyDatas runs; it is only filled later, in init().
		rightsMap = new HashMap<>();
		this.initPropertyDatas();
	}

    protected List<StructuredDataTO> getStructuredDataTO(){
    	return jobsData != null ? this.jobsData.getRowData() : null ;
    }

    protected void updateJobListData(List<StructuredDataTO> rowDatas){
    	if(this.jobsData != null){
    		this.jobsData.setRowDataToUpdate(rowDatas);
    	}
    }
    /**
     * Creates an Instance of EditDocumentModel for editing existing documents.
     *
     * The context (Catalog-Context, Template Document) is determined based on docsToEdit.
     *
     * @param showAssignedElements - whether the elements assigned to the documents are shown
     * @param runContext -  if equals {@linkplain LAGOViewsEnum#PIM pim} then fields are editable
     */
    public EditDocumentModel(IEditDocDataProvider dataProvider, Locale locale, Collection<DokKeyObj> docsToEdit, KatKeyObj catalogKey, PavKeyObj folioKey, boolean showAssignedElements, boolean addActionsGroup, LAGOViewsEnum runContext, boolean addCertifGroup) {
        // Edit-mode constructor. It expands master keys over all catalog variants, loads the
        // documents, takes the first loaded one as template, builds Context and the workflow
        // model, loads the pages, and finally calls initPropertyDatas.
        this.dataProvider = dataProvider;
        this.locale = locale;
        this.folioKey = folioKey;

        this.resourceMgr = ResourceMgr.getInstance(this.locale);
        this.newModeSettings = null;
        this.showAssignedElements = showAssignedElements;
        this.addActionsGroup = addActionsGroup;
        this.runContext = runContext;
        this.addCertifGroup = addCertifGroup;
        editable = LAGOViewsEnum.PIM.equals(this.runContext);

        // Init documents to edit:
        this.rightsMap = new HashMap<>();
        // A HashSet removes duplicate keys, so the load order that follows from toArray is not the
        // order of docsToEdit; which document becomes the template is therefore not tied to the
        // caller's order.
        Set<DokKeyObj> allDokKeysToEdit = new HashSet<>();
        List<Integer> docMasterKeys = new ArrayList<>();
        // A variant key of 0 stands for the document in all variants of the catalog
        for (DokKeyObj dokKey : docsToEdit) {
        	if (dokKey.getDokkavkeyi() == 0) {
        		docMasterKeys.add(dokKey.getDokkeyi());
        	} else {
        		allDokKeysToEdit.add(dokKey);
        	}
        }
        // Expansion example: docsToEdit {(5,0),(7,2)} in a catalog with variants 1 and 2 gives
        // {(5,1),(5,2),(7,2)}, so master document 5 is edited in every variant.
        if (!docMasterKeys.isEmpty()) {
        	Collection<KavData> allCatalogVariants = dataProvider.getAllCatalogVariants(catalogKey);
        	for (Integer docMasterKey : docMasterKeys) {
        		for (KavData kavData : allCatalogVariants) {
					allDokKeysToEdit.add(new DokKeyObj(docMasterKey, kavData.getKavkeyi()));
				}
        	}
        }

        DokData[] docDatas = dataProvider.loadAll(allDokKeysToEdit.toArray(new DokKeyObj[allDokKeysToEdit.size()]), DokData.class);
        // Arrays.asList gives a fixed-size list; refreshOriginalDocuments replaces the whole list
        // instead of changing it.
        this.originalDocuments = Arrays.asList(docDatas);

        // Create Context object:
        DokData templateDocument = this.originalDocuments.get(0);
        KatData katData = (KatData) dataProvider.load(new KatKeyObj(templateDocument.getDokkatkeyi()));
        // Here originalDocuments is not empty, so Context restricts variants to the template
        // document's variant only.
        this.context = new Context(katData, templateDocument, dataProvider, this.isNewMode());

        // Create Workflow Model
        TypedKey[] typedKeys = TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(this.originalDocuments, DokKeyObj.class), LagoDbObjType.DBOBJTYPE_DOK);
        if (dataProvider.isWorkflowEnabled()) {            
            this.editWobModel = EditWobModel.createForEditMode(dataProvider.getEditWobDataProvider(), Arrays.asList(typedKeys), locale, IF.getPropertyDataFactory(), new KatKeyObj(templateDocument.getDokkatkeyi()), this.runContext);
        }
        
        propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
        // The pages of every edited document variant, later grouped by page number in
        // createDocPagesUserfields.
        this.pages = dataProvider.getDpgDatas(new ArrayList<>(allDokKeysToEdit));
        
        // Properties:
        initPropertyDatas();
    }
    
	/**
	 * reloads {@link #originalDocuments} which contains the document data before
	 * it is changed in the dialog
	 */
	public void refreshOriginalDocuments() {
		// Reloads the documents by their current keys, so the comparison base passed to
		// updateDocuments matches the database again; the property data values are not
		// re-initialized by this.
		List<DokKeyObj> docKeys = originalDocuments.stream().map(DokData::createKeyObj).toList();
		DokData[] docDatas = dataProvider.loadAll(docKeys.toArray(new DokKeyObj[docKeys.size()]), DokData.class);
		this.originalDocuments = Arrays.asList(docDatas);
	}

    /**
     * Lets callers ask for the workflow job editor by its property id and get the jobs group
     * instead; when neither group exists the result is null.
     */
    @Override
    public PropertiesGroup getGroup(String groupId) {
        PropertiesGroup group = super.getGroup(groupId);

        if (group == null && groupId.equals(EditDocumentPropertyId.WobJobEditor.toString())) {
            return getGroup(ID_GROUP_JOBS);
        }

        return group;
    }
    /**
     * Builds every property data, its validators and listeners, and adds them to groups. Values
     * are not filled here; init() does that later, so each lambda registered here reads field
     * values only when it fires.
     */
    private void initPropertyDatas() {

    	// Properties for GenFields
        this.variantsData = factory.createListPropertyData(EditDocumentPropertyId.CatalogVariant, KavKeyObj.class);
        this.firstPageData = factory.createIntegerData(EditDocumentPropertyId.FirstPage);
        this.lastPageData = factory.createIntegerData(EditDocumentPropertyId.LastPage);
        this.pagesPerDocData = factory.createIntegerData(EditDocumentPropertyId.PagesPerDoc);
        this.pagesPerDocData.setNeverLightWay(true);
        this.layoutVariantData = factory.createTextData(EditDocumentPropertyId.LayoutVariants);
        this.infoData = factory.createTextData(EditDocumentPropertyId.Info);
        this.positionNumberTypeData = factory.createPopupPropertyData(EditDocumentPropertyId.PosNumberType, DocPosNumberType.class);
        this.sectionData = factory.createPopupPropertyData(EditDocumentPropertyId.Section, StrKeyObj.class);
        this.responsibleData = factory.createPopupPropertyData(EditDocumentPropertyId.Responsible, BnuKeyObj.class);
        this.templateData = factory.createPopupPropertyData(EditDocumentPropertyId.DocTemplate, VgbKeyObj.class);

        // The job editor starts with a dummy structured loader, so it shows nothing until the
        // client sets data; it exists only when workflow is enabled.
        if (this.isWorkflowEnabled()) {
        	// create structured data provider
			IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false)
					.createDataLoaderLoaderForPaladino(IStructuredDataLoader.getDummyLoader(),
							this.dataProvider.getCursorFactory(), this.locale);
			this.wobJobEditorData = this.factory.createStructuredSelectForDataLoader(EditDocumentPropertyId.WobJobEditor, "", dl);
			this.wobJobEditorData.setAutoSizeHeight(true);
        }

        // Edit mode only. On a real value change, only the first page in pages is examined (the
        // loop breaks after one element); if it is linked (dpgraskeyi non-zero) and the chosen
        // template differs from the template document's, a pre-save warning is set. A null
        // template value skips every page.
        if (!this.isNewMode()) {
            this.templateData.addPropertyChangeListener(event -> {
				if (!event.isValueChanged()) {
					return;
				}

				for (DpgData dpg : this.pages) {
					if (this.templateData.getValue() == null) {
						continue;
					}
					if (dpg.getDpgraskeyi() != 0 &&  this.templateData.getValue().getVgbkeyi() != this.getTemplateDoc().getDokvgbkeyi()) {
						this.preSaveMessage = this.resourceMgr.getText(DocumentsResId.Change_DocTemplate);
					}
					break;
				}
			});
        }

        VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(dataProvider.getMasterDataAccessor());
        if (this.treeBuilder == null) {
            this.treeBuilder = dataProvider.getVariantSelectionTreeBuilder();
        }

        // The variant tree table is created in both modes, but rows, multi-selection and
        // validators are set only in new mode, where it replaces the plain variant list.
        this.variantTreeSearchData = factory.createTablePropertyData(EditDocumentPropertyId.VariantTypesAssignment, this.treeBuilder.getTableInfoTO(), this.resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));

        if (isNewMode()) {
            // Only the variants left in Context after the mayCreateDocument check become
            // selectable rows of the tree.
            List<KavKeyObj> allowedVariants = DataSetHelper.getPrimaryKeyList(context.variants);
            variantTreeSearchData.setRowData(this.treeBuilder.buildVariantSelectionTreeData(allowedVariants));
            variantTreeSearchData.setMultiselectionSupported(true);
            variantTreeSearchData.addValidator(new MandatoryValidator<>(locale));
            // KeyValidator rejects tree selections that do not resolve to valid variants, with the
            // localized NotValidSelectionForKvt text as message.
            variantTreeSearchData.addValidator(KeyValidator.createForVariantSelectionTree(resourceMgr.getText(CatalogsResId.NotValidSelectionForKvt), true));
        }

        // Properties for Jobs / Elements
        if (!isNewMode()) {
        	// One TypedKeyTO per loaded document (master key, variant key, document type); they
        	// are serialized into the elements table request below.
        	TypedKeyTO[] typedKeyTOs = new TypedKeyTO[originalDocuments.size()];
        	for (int i = 0; i < typedKeyTOs.length; i++) {
        		TypedKeyTO typedKeyTO = new TypedKeyTO();
        		DokData dokData = originalDocuments.get(i);
        		typedKeyTO.objectKey = dokData.getDokkeyi();
            	typedKeyTO.varKey = dokData.getDokkavkeyi();
            	typedKeyTO.type = LagoDbObjType.DBOBJTYPE_DOK.value;
            	typedKeyTOs[i] = typedKeyTO;
        	}

            // Jobs List
            if (dataProvider.isWorkflowEnabled()) {
                // The jobs table lists the open jobs of all edited documents; selection is
                // switched off, so it is a read-only list in the dialog.
                StructuredDataInfo dataInfo = new StructuredDataInfo(locale, Arrays.asList(JobTableRowFieldsEnum.jobValues), false);
                this.jobsData = factory.createTablePropertyData(EditDocumentPropertyId.Jobs, dataInfo.asTO(), resourceMgr.getText(JobsListResId.TextForEmptyDisplay));
                jobsData.setUserSelectionSupported(false);
                jobsData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
                try {
					// A loading failure is rethrown as PaladinoException, so the model cannot be
					// built without its jobs list.
					jobsData.setRowData(JobsOfWobsTableDataLoader.getData(dataInfo, dataProvider.getOpenJobsForDocuments(DataSetHelper.getPrimaryKeyList(this.originalDocuments)), locale));
				} catch (ComoException e) {
					throw new PaladinoException(e);
				}
            }

            // Elements List
            if (showAssignedElements) {
                ElementTableInitializationTO eleTableInitTO = new ElementTableInitializationTO();
                try {
                	// The element table receives the document keys as serialized XML together with
                	// the catalog and catalog type keys; deleted elements are not hidden.
                	eleTableInitTO.setMasterDocsSerialized_TypedKeyTOs(Serializer.toXML(typedKeyTOs));// Serialize doc keys
                	eleTableInitTO.setCatalogKey(this.context.catalog.createKeyObj().getKatkeyi());
                	eleTableInitTO.setProjectType(this.context.catalogType.getKtykeyi());
                	eleTableInitTO.setHideDeletedElements(false);
				} catch (Exception e) {
					throw new PaladinoException(e);
				}

                //create data loader for propertyId Elements
                IBasicDataLoader<StructuredDataTO> dataLoader = this.dataProvider.getElemDataProvider().createElementTable(eleTableInitTO, true);
                elementsData = factory.createStructuredSelectForDataLoader(EditDocumentPropertyId.Elements, resourceMgr.getText(ElementListResId.TextForEmptyDisplay), dataLoader);
                elementsData.setUserSelectionSupported(false);
                elementsData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
                elementsData.setAutoSizeHeight(true);
            }

            // The certificate table is built only in edit mode and only when addCertifGroup is
            // set, which both edit factories do and createForNewMode does not.
            if (addCertifGroup) {
            	SquinchModelDbAccLfc squinchDbAcc = dataProvider.getSquinchModelDbAccLfc();

            	this.certifData = squinchDbAcc.createCertificatesTable(DocumentCertModel.certifPropId,
            			resourceMgr.getText(CertifDocListResId.TextForEmptyDisplay));

            	this.certifData.setUserSelectionSupported(false);
            	this.certifData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
            	this.certifData.setAutoSizeHeight(true);

                // Only the certificates of the first document are loaded, even when several
                // documents are edited.
                if (this.originalDocuments != null && !this.originalDocuments.isEmpty()) {
                	// The list is loaded only for the first selected document
                    DokKeyObj docKey = this.originalDocuments.get(0).createKeyObj();
                    List<StructuredDataTO> rows = squinchDbAcc.getCertificatesAsRowData(docKey);
                    this.certifData.setRowData(rows);
                }
            }
        }

       // A single validator instance is shared by six properties, so these fields must have a
       // value before the model validates.
       MandatoryValidator mandatoryValidator = new MandatoryValidator<>(this.locale, null);
       this.firstPageData.addValidator(mandatoryValidator);
       this.lastPageData.addValidator(mandatoryValidator);
       this.pagesPerDocData.addValidator(mandatoryValidator);
       this.variantsData.addValidator(mandatoryValidator);
       this.positionNumberTypeData.addValidator(mandatoryValidator);
       this.templateData.addValidator(mandatoryValidator);
       // First and last page must lie between 0 and the maximum page number from
       // LayoutAppMaxPageNumberUtil; pages per document use the separate per-document maximum.
       this.firstPageData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
       this.lastPageData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
       this.pagesPerDocData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil
				.getMaxPageCountPerDocument()));
       // This validator is given the first and last page datas, so it can check the
       // pages-per-document value against the current range.
       this.pagesPerDocData.addValidator(new PagesPerDocumentValidator<>(locale, firstPageData, lastPageData));

       // The config value is read once here and captured by both listeners below;
       // initPagesPerDocData reads it again on each call.
       String confVal = getPerDocumentFromCentralConfigValue();
       // Rights are evaluated once at construction; the listeners reuse this value each time they
       // reset the read-only flag.
       boolean mayEdit = this.editable && mayAlterField((EditDocumentPropertyId)this.pagesPerDocData.getId());
       
       // Listener to implement automatic PagesPerDoc determination
		this.firstPageData.addPropertyChangeListener(event -> {
			if (!event.isValueChanged()) {
				return;
			}

			this.fromVal = this.firstPageData.getValue();

			// Read-only is reset here first; initPagesPerDocData, when it runs, sets it again and
			// keeps the field locked until both bounds are known.
			this.pagesPerDocData.setReadOnly(!mayEdit);

			if (this.isNewMode() && confVal != null && !confVal.equals("")) {
				this.initPagesPerDocData();
			}
		});

		// Mirror of the first-page listener for the last page, storing the value in toVal.
		this.lastPageData.addPropertyChangeListener(event -> {
			if (!event.isValueChanged()) {
				return;
			}

			this.toVal = this.lastPageData.getValue();

			this.pagesPerDocData.setReadOnly(!mayEdit);

			if (this.isNewMode() && confVal != null && !confVal.equals("")) {
				this.initPagesPerDocData();
			}
		});


        // Add Properties to appropriate groups
        if (!isNewMode()) {
            addPropertiesGroup(BridgePropertiesGroup.previewPropertiesGroup(resourceMgr.getText(CommonResourcesResId.Document)));
            previewData = factory.createPreviewPropertyData(EditDocumentPropertyId.Preview);
            addToGroup("ID_PREVIEW_FIELDS_GROUP", previewData);
            addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
            addToGroup("ID_GENERAL_FIELDS_GROUP", variantsData);
        }else {
        	BridgePropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT, this.resourceMgr.getText(CatVarResId.SelectionForKav_Creation));
            this.addPropertiesGroup(group);
            this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale), null, group.getObjectId());
            this.buildVariantTypesSearchPanel(this.getGroup(KVT_ASSIGNMENT));
            this.addToGroup(KVT_ASSIGNMENT, this.variantTreeSearchData);
        }
        // These general fields are shared by both modes and are added in the order they appear in
        // the dialog.
        addToGroup("ID_GENERAL_FIELDS_GROUP", templateData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", sectionData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", responsibleData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", firstPageData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", lastPageData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", pagesPerDocData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", positionNumberTypeData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", layoutVariantData);
        addToGroup("ID_GENERAL_FIELDS_GROUP", infoData);
        // Page userfields go into an aggregation group registered with the document userfields
        // group's id; createDocPagesUserfields fills it during init().
        addPropertiesGroup(new BridgePropertiesGroup("ID_USERFIELDS_FIELDS_GROUP", this.resourceMgr.getText(DocumentsResId.DocumentFields), null));
        this.pageGroupsAggregator = new BridgeAggregationPropertiesGroup(DOCUMENTS_PAGES_USERFIELDS,
        		this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields));
        addPropertiesGroup(this.pageGroupsAggregator, null, "ID_USERFIELDS_FIELDS_GROUP");

        // Folio version assignment is shown only for exactly one document; new mode has none, so
        // it is skipped there.
        if (this.originalDocuments.size() == 1) {
        	this.buildAssignedPavData();
        }
        this.buildChannelsAssignments();

        // The workflow group is always added but stays empty until init() copies the workflow
        // model's properties into it.
        addPropertiesGroup(BridgePropertiesGroup.workflowPropertiesGroup(locale));
        if (!isNewMode()) {
            if (this.jobsData != null) {
                BridgePropertiesGroup jobsGroup = new BridgePropertiesGroup(ID_GROUP_JOBS, resourceMgr.getText(ElementsGroupViewResId.WobJob));
                this.addIdForSuppressModelChange(EditDocumentPropertyId.Jobs);
                addPropertiesGroup(jobsGroup);
                addToGroup(ID_GROUP_JOBS, jobsData);
            }

            if (this.showAssignedElements) {
                BridgePropertiesGroup elementsGroup = new BridgePropertiesGroup(ID_GROUP_ELEMENTS, resourceMgr.getText(ElementsResId.AssignedElements));
                this.addIdForSuppressModelChange(EditDocumentPropertyId.Elements);
                addPropertiesGroup(elementsGroup);
                addToGroup(ID_GROUP_ELEMENTS, this.elementsData);
            }

            if (this.certifData != null) {
                BridgePropertiesGroup certifDocsGroup = new BridgePropertiesGroup("ID_GROUP_CERTIF_DOCS", resourceMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));
                certifDocsGroup.setOpened(false);
                this.addIdForSuppressModelChange(DocumentCertModel.certifPropId);
                addPropertiesGroup(certifDocsGroup);
                addToGroup("ID_GROUP_CERTIF_DOCS", this.certifData);
            }
        }

        // Pagination is only possible against a real folio version, which needs a positive key.
        if (this.folioKey != null && this.folioKey.getPavkeyi() > 0) {
        	this.createPaginationGroup();
        }

        // Default names are set after all groups exist; getPropertyData may hand back
        // workflow-model data, and ids without data are skipped.
        for (EditDocumentPropertyId propertyId : EditDocumentPropertyId.values()) {
        	/**
        	 * Ignore userfields because they have a name already.
        	 * Setting the default name would shadow the real name.
        	 */
        	if (!propertyId.isUserField()) {
        		IPropertyData<?> propertyData = getPropertyData(propertyId);
    			if (propertyData != null) {
    				propertyData.setDefaultName(getDefaultDataName(propertyId));
    			}
        	}
        }

		// Workflow Model
		if (this.wobJobEditorData != null) {
			BridgePropertiesGroup groupWobJob = new BridgePropertiesGroup(ID_GROUP_WOBJOB_EDITOR,
					this.resourceMgr.getText(ElementsGroupViewResId.WobJobEditor));
			this.addPropertiesGroup(groupWobJob);
			this.addToGroup(ID_GROUP_WOBJOB_EDITOR, this.wobJobEditorData);
		}
        // Actions
        createActionsGroup();
    }

    private boolean isWorkflowEnabled() {
    	return dataProvider.isWorkflowEnabled();
    }

    /**
     * Builds a hidden group whose actions report their outcome through the hidden text property
     * actionResultData instead of by return value; clients invoke the actions by id and read that
     * property afterwards.
     */
    private void createActionsGroup() {
        actionsGroup = new PropertiesGroup(ID_GROUP_ACTIONS);
        actionsGroup.setVisible(false);


        ITypedPropertyData<String> actionResultData = factory.createTextData(DefaultPropertyId.valueOf("actionResultData"));
        actionsGroup.addPropertyData(actionResultData);

        // The lock and unlock actions are hidden.
        IPropertiesGroupAction lockAction = factory.createAction(ID_ACTION_LOCK, "new", "");
        lockAction.setVisible(false);
        // Locks all original documents and stores the provider's result string; a ComoException is
        // rethrown unchecked so the action call fails.
        lockAction.addListener(event -> {
        	try {
				actionResultData.setValue(dataProvider.lockDocuments(DataSetHelper.getPrimaryKeyList(originalDocuments)));
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
        });
        IPropertiesGroupAction unlockAction = factory.createAction(ID_ACTION_UNLOCK, "new", "");
        unlockAction.setVisible(false);
        unlockAction.addListener(event -> {
        	try {
				actionResultData.setValue(dataProvider.unlockDocuments(DataSetHelper.getPrimaryKeyList(originalDocuments)));
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
        });

        actionsGroup.addAction(lockAction);
        actionsGroup.addAction(unlockAction);

        IPropertiesGroupAction appplyPageLayoutAction = factory.createAction(ID_ACTION_APPLY_PAGE_LAYOUT, "applyPagelayout", resourceMgr.getText(PreLayoutViewResId.ActionPageLayoutTooltip));
        List<IMenuOption> options = new ArrayList<>();
        options.add(MenuOption.createMenuOption(resourceMgr.getText(PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts),  ID_ACTION_APPLY_PAGE_LAYOUT + "_enforceElementLayout"));
        appplyPageLayoutAction.setAdditionalOptions( options);
        appplyPageLayoutAction.setVisible(false);

        appplyPageLayoutAction.addListener(event ->{
        	try{

        		// Element layouts are enforced only when the user picked the extra menu option,
        		// whose id is the action id plus "_enforceElementLayout".
        		boolean forceElementLayout = event.getAdditionalOption() != null && (ID_ACTION_APPLY_PAGE_LAYOUT + "_enforceElementLayout").equals(event.getAdditionalOption().getObjectId());
        		List<DokKeyObj> documents = DataSetHelper.getPrimaryKeyList(originalDocuments);

        		//create variant lists for the master-ids (target variants)
        		ListMap<Integer, KavKeyObj> documentVariantsMap = new ListMap<>();
        		for(DokKeyObj document : documents){
        			documentVariantsMap.add(document.getDokkeyi(), new KavKeyObj(document.getDokkavkeyi()));
        		}

        		//now apply page layouts individually per master-id
        		for(Integer documentBaseKey : documentVariantsMap.keySet()){
        			// Called once per master key with the first variant as source and all of that
        			// master's variants as targets, e.g. (5,1) with [1,2] and (7,1) with [1].
        			List<KavKeyObj> targetVariants = documentVariantsMap.get(documentBaseKey);
        			dataProvider.applyPageLayout(new DokKeyObj(documentBaseKey, targetVariants.get(0).getKavkeyi()), targetVariants, forceElementLayout);
        		}

        		//unlock all target documents
        		List<DokKeyObj> documentsToBeUnlocked = new ArrayList<>();
        		// Unlocks every catalog variant of each master key, not only the targets; with
        		// three catalog variants, masters 5 and 7 give six keys.
        		for(Integer documentBaseKey : documentVariantsMap.keySet()) {
        			for (KavData variant : this.context.allCatalogVariants) {
						documentsToBeUnlocked.add(new DokKeyObj(documentBaseKey.intValue(), variant.getKavkeyi()));
					}
        		}

        		dataProvider.unlockDocuments(documentsToBeUnlocked);
        		// Result codes: "0" success, "-1" NO_PERMISSION, "-2" DOC_LOCKED; any other error
        		// is rethrown. Page layouts applied before an error stay applied.
        		actionResultData.setValue("0"); // no error
        	}catch (ComoException e) {
        		if( e.getErrorType() == ErrorType.NO_PERMISSION) {
        			actionResultData.setValue("-1");
        		} else if (e.getErrorType() == ErrorType.DOC_LOCKED) {
        			actionResultData.setValue("-2");
        		} else {
        			throw new RuntimeException(e);
        		}
        	}

        });

		actionsGroup.addAction(appplyPageLayoutAction);
		if (this.addActionsGroup) {
			addPropertiesGroup(actionsGroup);
		}
	}

	/**
	 * Builds the pagination fields (prefix, start page, postfix, delete flag), fills them from the
	 * current pagination of the documents in this folio, and adds the hidden command/result pair
	 * and the PaginateAction used by drag and drop.
	 */
	private void createPaginationGroup() {
		boolean mayPaginate = this.editable
				&& this.dataProvider.getDocumentRightsChecker().mayPaginate(this.context.catalog.createKeyObj());

		this.paginationPrefixData = factory.createTextData(PaginationPropertyId.PaginationPrefix);
		this.paginationPrefixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Prefix));
		this.paginationStartPageData = factory.createIntegerData(PaginationPropertyId.PaginationStrartPage);
		this.paginationStartPageData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Page));
		this.paginationPostfixData = factory.createTextData(PaginationPropertyId.PaginationPostfix);
		this.paginationPostfixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Postfix));
		this.deletePaginationData = factory.createBooleanData(PaginationPropertyId.DeletePagination);
		this.deletePaginationData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.DelPageNo));
		this.deletePaginationData.addPropertyChangeListener(this::deletePaginationAction);

		// Only the delete flag is locked here; the other pagination fields are locked by
		// deletePaginationAction when the delete flag changes.
		if (!mayPaginate) {
			this.deletePaginationData.setReadOnly(true);
		}

		BridgePropertiesGroup paginationPropertiesGroup = new BridgePropertiesGroup(ID_GROUP_PAGINATION,
				this.resourceMgr.getText(DocumentsResId.Pagina));
		this.addPropertiesGroup(paginationPropertiesGroup);
		this.addToGroup(ID_GROUP_PAGINATION, this.paginationPrefixData);
		this.addToGroup(ID_GROUP_PAGINATION, this.paginationStartPageData);
		this.addToGroup(ID_GROUP_PAGINATION, this.paginationPostfixData);
		this.addToGroup(ID_GROUP_PAGINATION, this.deletePaginationData);

        if (this.originalDocuments.size() == 1) {
            // A missing pagination for the document is treated as an empty PagData, so the fields
            // show its default values.
            PagData documentPagination = this.dataProvider.getDocumentPagination(this.originalDocuments.get(0).getDokkeyi(), this.folioKey);
            if (documentPagination == null) {
                documentPagination = new PagData();
            }
            this.paginationPrefixData.setValue(documentPagination.getPagprec());
            int pagpags = documentPagination.getPagpags();
            this.paginationStartPageData.setValue(pagpags == 0 ? 0 : pagpags);
            this.paginationPostfixData.setValue(documentPagination.getPagposc());
        } else if (this.originalDocuments.size() > 1) {
        	List<DokKeyObj> docKeys = this.originalDocuments.stream().map(DokData::createKeyObj).toList();
        	List<PagData> docPaginations = this.dataProvider.getDocumentPaginations(docKeys, this.folioKey);
        	LinkedHashSet<String> pagprec = new LinkedHashSet<>(docPaginations.stream().map(PagData::getPagprec).toList());
        	this.paginationPrefixData.setValue(pagprec.size() == 1 ? pagprec.iterator().next() : "");
        	this.paginationPrefixData.setCurrentlyDontCare(pagprec.size() > 1);
        	LinkedHashSet<Short> pagpags = new LinkedHashSet<>(docPaginations.stream().map(PagData::getPagpags).toList());
        	// The start page shows the smallest distinct start page, e.g. {3,10} shows 3, and is
        	// marked don't-care whenever more than one start page exists.
        	Optional<Short> minPage = pagpags.stream().min(Short::compare);
        	this.paginationStartPageData.setValue(minPage.orElse((short) 0).intValue());
        	this.paginationStartPageData.setCurrentlyDontCare(pagpags.size() > 1);
        	LinkedHashSet<String> pagposc = new LinkedHashSet<>(docPaginations.stream().map(PagData::getPagposc).toList());
        	this.paginationPostfixData.setValue(pagposc.size() == 1 ? pagposc.iterator().next() : "");
        	this.paginationPostfixData.setCurrentlyDontCare(pagposc.size() > 1);
        } else {
        	// when there are no documents, we initialize with empty values
            this.paginationPrefixData.setValue("");
            this.paginationStartPageData.setValue(0);
            this.paginationPostfixData.setValue("");
        }
        // The delete flag always starts unchecked.
        this.deletePaginationData.setValue(false);

        // The client writes a PaginationTO into the command property before firing PaginateAction
        // and reads the paginated keys back from the result property.
        this.paginationCommandData = factory.createObjectData(PaginationPropertyId.PaginationCommand);
        this.paginationCommandData.setVisible(false);
        this.paginationResultData = factory.createObjectData(PaginationPropertyId.PaginationResult);
        this.paginationResultData.setVisible(false);

        IPropertiesGroupAction paginateAction = this.factory.createAction("PaginateAction", "new", "");
        paginateAction.setVisible(false);

        // The paginateAction is invoked by drag n' drop.
        paginateAction.addListener(this::paginateAction);

		paginationPropertiesGroup.addAction(paginateAction);
		this.addToGroup(ID_GROUP_PAGINATION, this.paginationCommandData);
		this.addToGroup(ID_GROUP_PAGINATION, this.paginationResultData);
	}

	/**
	 * Keeps prefix, start page and postfix editable only when the user may paginate and the delete
	 * flag is unchecked. The null checks return early when the pagination fields do not exist.
	 */
	private void deletePaginationAction(PEPropertyChangeEvent event) {
		if (!event.isValueChanged()) {
			return;
		}
		if (deletePaginationData == null ||  paginationPrefixData == null || paginationStartPageData == null || paginationPostfixData == null) {
			return;
		}
		// Editing of pagination values is not allowed if rights are missing or if the delete option is checked
		boolean mayPaginate = this.editable
				&& this.dataProvider.getDocumentRightsChecker().mayPaginate(this.context.catalog.createKeyObj());
		boolean deletePagination = this.deletePaginationData.getValue();
		paginationPrefixData.setReadOnly(!mayPaginate || deletePagination);
		paginationStartPageData.setReadOnly(!mayPaginate || deletePagination);
		paginationPostfixData.setReadOnly(!mayPaginate || deletePagination);

	}

	/**
	 * Runs the drag-and-drop pagination and writes the keys of all re-paginated documents, as
	 * strings, into the result property, e.g. [12,15] becomes ["12","15"]. Without the pagination
	 * right it throws a NO_PERMISSION runtime exception.
	 */
	private void paginateAction(PropertiesGroupActionEvent e) {
		boolean mayPaginate = this.editable
				&& this.dataProvider.getDocumentRightsChecker().mayPaginate(this.context.catalog.createKeyObj());
		if (!mayPaginate) {
			throw new ComoRuntimeException(new ComoException(ErrorType.NO_PERMISSION));
		}

		final int[] paginatedDocumentKeys = this.paginateByDnD(this.paginationCommandData.getValue());

		// The result data contains the keys of the paginated documents.
        StringArrayTO result = new StringArrayTO();
        String[] rowKeys = new String[paginatedDocumentKeys.length];
        for (int i = 0; i < rowKeys.length; i++) {
            rowKeys[i] = String.valueOf(paginatedDocumentKeys[i]);
        }
        result.setValues(rowKeys);
        this.paginationResultData.setValue(result);

	}

	/**
	 * These read the template document's first and last page (doksnei and doksnli), not the
	 * current dialog values.
	 */
	public int getFirstPageValue() {
		return this.context.templateDocument.getDoksnei();
	}

    public int getLastPageValue() {
    	return this.context.templateDocument.getDoksnli();
    }

	/**
	 * Builds the page userfields. Edit mode groups pages by their page number within the document
	 * and creates one labeled set of userfields per number. New mode creates one set, under key 0,
	 * from a dummy page per selected variant.
	 */
	private void createDocPagesUserfields() {

		// distribute pages into dpg data maps
		List<DpgData> dpgDatas = this.pages;
		// Finds the highest page number, so the loop below visits every number from 0 up to it.
		int max = 0;
		for(DpgData dpg : dpgDatas) {
			if(dpg.getDpgsnrs() > max) {
				max = dpg.getDpgsnrs();
			}
		}
		// Each number gets a fresh list that is put into the map only when some page has that
		// number; pages numbered 0, 0 and 2 give keys 0 (two pages) and 2 (one page), and 1 gets
		// no entry.
		for(int i = 0 ; i <= max; i++) {
			List<DpgData> list = new ArrayList<>();
			for(DpgData dpg : dpgDatas) {
				if(dpg.getDpgsnrs() == i) {
					list.add(dpg);
					this.pagenumberToPages.put(dpg.getDpgsnrs(), list);
				}
			}
		}
		// get real pagenumbers : == document.pagenumber + dpg.pagenumber
		Map<Short, String> realPagesNumbers = new HashMap<>();
        /* If different documents are selected, their first pages may differ,
		so one page number maps to several real page numbers.*/
		if (this.originalDocuments.size() > 0 && this.isDifferentPages()) {
			for (Short dpgSrc : pagenumberToPages.keySet()) {
				String value = "";
				// Pages are matched by master key only, so several variants of one master give the
				// same number, and the set keeps it once.
				Set<Integer> nrs = new HashSet<>(); //to check and throw out duplicate page numbers
				for (int j = 0; j < this.originalDocuments.size(); j++) {
					int num = 0;
					num = this.originalDocuments.get(j).getDoksnei();
					List<DpgData> datas = pagenumberToPages.get(dpgSrc);
					for (int i = 0; i < datas.size(); i++) {
						if (this.originalDocuments.get(j).getDokkeyi() == datas.get(i).getDpgdokkeyi()) {
							nrs.add(num + datas.get(i).getDpgsnrs()); // one page number maps to possibly multiple dpgs
						}
					}
				}
				List<Integer> sortedNrs = new ArrayList<>(nrs);
				Collections.sort(sortedNrs);
				for (Integer nr : sortedNrs) {
					value += nr + ",";
				}
				realPagesNumbers.put(dpgSrc, value.substring(0, value.length() - 1)); // remove last comma
			}
		}

		UserfieldsTool2<DpgData> userfieldsToolDPG = UserfieldsTool2.createForDocumentPages(
                this.dataProvider.getMasterDataAccessor(),
                this.dataProvider.getDocPagesUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
                this.factory,
                this.locale,
                UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DpgData.class),
                this.dataProvider.getPlaceholderDataProvider(), this.dataProvider.getDocumentPageRightsChecker());

		// initialize DpgData-Collections
		if(!isNewMode()) {

                /* If different documents are selected, the page numbers are shown
				relative to the document instead of absolute.*/
            	int firstPage = !isDifferentPages() ? this.firstPageData.getValue() : 0;

			List<Short> sortedkeys = new ArrayList<>(this.pagenumberToPages.keySet());
			Collections.sort(sortedkeys);
			for(Short number : sortedkeys) {
				List<DpgData> toEditPagesDocs = pagenumberToPages.get(number);
				// The label's id embeds the page number, so each page-number section gets its own
				// heading property.
				String groupId = DOCUMENTS_PAGES_USERFIELDS + "_" + String.valueOf(number);

				String pagesUserFieldsBridgeName =  null;
				if (!isDifferentPages()) {
				pagesUserFieldsBridgeName = this.resourceMgr
						.getText(DocumentPageResId.DocumentPages_userfields)
							+ " " + (number + firstPage);
				} else {
					pagesUserFieldsBridgeName = this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields) + " " + realPagesNumbers.get(number);
				}
				addToGroup(DOCUMENTS_PAGES_USERFIELDS,
						this.factory.createLabelData(DefaultPropertyId.valueOf(groupId), pagesUserFieldsBridgeName));
				List<IDataSetFieldId> ids = new ArrayList<>();
				// The property ids are prefixed with the page number, e.g. "2_" plus the field id,
				// so the same userfield can exist once per page number without id clashes.
				for(LFCDocumentPagePropertyId pagePropertyId : LFCDocumentPagePropertyId.USERFIELDS) {
					DefaultIndexedProperty id = new DefaultIndexedProperty(String.valueOf(number) + "_" + pagePropertyId.getPropertyId(), pagePropertyId.getFieldIndex(), pagePropertyId.getReferncedDataSet().getClass());
					ids.add(id);
				}
				List<IPropertyData<?>> docPagesUserfields = userfieldsToolDPG.createUserfields(ids, toEditPagesDocs);
				// Stored by page number so getDocPagesDialogValues can write these values back
				// onto the pages with the same number.
				this.propDatasToPages.put(number, docPagesUserfields);

				List<DpgKeyObj> keys = new ArrayList<>();
                for (DpgData data : toEditPagesDocs) {
                    keys.add(data.createKeyObj());
                }
                if(toEditPagesDocs.size()>0) {
	                for (IPropertyData<?> userfieldProperty : docPagesUserfields) {
	                	// A userfield stays editable only if the model is editable and the
	                	// userfields tool did not already mark it read-only.
	                	userfieldProperty.setReadOnly(!editable || userfieldProperty.isReadOnly());
	                    // insert in docpage userfields group only if the id belongs to this page
	                    for (IDataSetFieldId idat : ids) {
	                        // Only property datas whose id belongs to this page number's ids are
	                        // added to the group.
	                        if (idat.getPropertyId().equals(userfieldProperty.getId().getPropertyId())) {
	                            addToGroup(DOCUMENTS_PAGES_USERFIELDS, userfieldProperty);
	                        }
	                    }
	                }
                }
			}
		}else {
				List<IDataSetFieldId> ids = new ArrayList<>();
				for(LFCDocumentPagePropertyId pagePropertyId : LFCDocumentPagePropertyId.USERFIELDS) {
					DefaultIndexedProperty id = new DefaultIndexedProperty("0" + "_" + pagePropertyId.getPropertyId(), pagePropertyId.getFieldIndex(), pagePropertyId.getReferncedDataSet().getClass());
					ids.add(id);
				}
				// One dummy page per selected variant lets placeholder-based userfields resolve
				// per variant. This relies on initVariantsData having set the tree selection
				// earlier in init().
				List<DpgData> dummyDpgDatas = new ArrayList<>(); // for getting the correct placeholder values
				Set<KavKeyObj> selectedKavs = this.getSelectedKavDatas(this.variantTreeSearchData.getValue());
    			for (KavKeyObj kavKeyObj : selectedKavs) {
    				DpgData dummyDpg = new DpgData();
    				dummyDpg.setDpgkavkeyi(kavKeyObj.getKavkeyi());
    				dummyDpgDatas.add(dummyDpg);
    			}
				List<IPropertyData<?>> docPagesUserfields = userfieldsToolDPG.createUserfields(ids,dummyDpgDatas, this.getCurrentDataState());
				this.propDatasToPages.put((short)0, docPagesUserfields);
				for (IPropertyData<?> userfieldProperty : docPagesUserfields) {
					userfieldProperty.setReadOnly(!editable || userfieldProperty.isReadOnly());
                    for (IDataSetFieldId idat : ids) {
                        // Without the mayEditDocuments right the new-mode page userfields are
                        // created and stored, but not shown; their values are still applied when
                        // pages are saved.
                        if (idat.getPropertyId().equals(userfieldProperty.getId().getPropertyId()) && this.dataProvider.getDocumentRightsChecker().mayEditDocuments()) {
                            addToGroup(DOCUMENTS_PAGES_USERFIELDS, userfieldProperty);
                        }
                    }
        	}
		}
    }

    /**
     * Maps each general field to its localized label; any id not listed, such as userfields or
     * tables, gets "".
     */
    private String getDefaultDataName(EditDocumentPropertyId id) {
		switch (id) {
		case CatalogVariant:
			return this.resourceMgr.getText(CommonResourcesResId.CatalogVariant);
		case DocTemplate:
			return this.resourceMgr.getText(DocumentsResId.DocTemplate);
		case FirstPage:
			return this.resourceMgr.getText(DocumentsResId.FirstPage);
		case Info:
			return this.resourceMgr.getText(DocumentsResId.Info);
		case LastPage:
			return this.resourceMgr.getText(DocumentsResId.LastPage);
		case PosNumberType:
			return this.resourceMgr.getText(DocumentsResId.PositionNumberType);
		case PagesPerDoc:
			return this.resourceMgr.getText(DocumentsResId.PagesPerDocument);
		case Responsible:
			return this.resourceMgr.getText(DocumentsResId.Responsible);
		case Section:
			return this.resourceMgr.getText(DocumentsResId.Section);
		case LayoutVariants:
			return this.resourceMgr.getText(DocumentsResId.LayoutVariants);
        case ASSIGNED_CHANNEL_KEYS:
            return this.resourceMgr.getText(TypesResId.ChannelAssignments);
		default:
			return "";
		}
	}

	/**
	 * Fills the model after construction, wrapped in a cascading update so listeners see one batch
	 * of changes. The order matters: rights first, then the single-value fields, then
	 * initVariantsData (which sets the tree selection), then document userfields from
	 * getCurrentDataState, and finally the page userfields, which read that selection.
	 */
	@Override
    public void init() {
        modelListenerSupprt.startCascadingUpdate();

		// The workflow model is initialized first and its properties are copied into the workflow
		// group created in initPropertyDatas.
		if (this.editWobModel != null) {
			this.editWobModel.init();
			for (IPropertyId id : editWobModel.getAllProperties()) {
				IPropertyData<?> propertyData = editWobModel.getPropertyData(id);
				if (propertyData != null) {
                    this.addToGroup("ID_GROUP_WORKFLOW", propertyData);
				}
			}
		}

		// Rights set the read-only flags here, but later init steps may lock fields again, e.g.
		// pages per document in edit mode, first/last page across several masters, and layout
		// variants.
		for (EditDocumentPropertyId propertyId : EditDocumentPropertyId.values()) {
			boolean mayEdit = this.mayEdit(propertyId);
			this.rightsMap.put(propertyId, mayEdit);
			IPropertyData<?> propertyData = this.getPropertyData(propertyId);
			if (propertyData != null) {
				propertyData.setReadOnly(!mayEdit);
			}
		}

		this.initPreviewData();

		this.initResponsibleData();
		this.initSectionData();
		this.initFirstPageData();
		this.initLastPageData();
		this.initPagesPerDocData();
		this.initPositionNumberTypeData();
		this.initTemplateData();
		this.initInfodata();
		this.initLayoutVariantData();

		this.initVariantsData();

		UserfieldsTool2<DokData> userfieldsTool = UserfieldsTool2.createForDocuments(
            this.dataProvider.getMasterDataAccessor(),
            this.dataProvider.getUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
            this.factory,
            this.locale,
            UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DokData.class),
            this.dataProvider.getPlaceholderDataProvider(), this.dataProvider.getDocumentRightsChecker());

		// Document userfields are derived from the current dialog state, so the general fields
		// must be initialized before this step.
		List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(EditDocumentPropertyId.USERFIELDS, this.getCurrentDataState());
		for (IPropertyData<?> userfieldProperty : userfields) {
			userfieldProperty.setReadOnly(!this.editable || userfieldProperty.isReadOnly());
			this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
		}
		this.createDocPagesUserfields();

        modelListenerSupprt.stopCascadingUpdate();
    }

    /**
     * Save the current state of this model to the database.
     * @return a change log
     * @throws ComoException
     */
    public DocumentChangeLog saveChanges(IPEModel.AnswerOption answer) throws ComoException {
        // New mode always creates documents, whatever the answer. Edit mode writes only when
        // answer is null or YES. Workflow and channel assignments are saved for the created or
        // updated documents under the same answer condition.
        DocumentChangeLog log = new DocumentChangeLog();
        List<DokData> editedDocuments = this.getCurrentDataState();

        if (this.isNewMode()) {
			Set<KavKeyObj> selectedKavs = this.getSelectedKavDatas(this.variantTreeSearchData.getValue());
            // The first per-variant state serves as template for all new documents; this relies on
            // at least one selected variant, which the tree's mandatory validator asks for.
            DokData template = editedDocuments.get(0);
            int pagesPerDoc = this.pagesPerDocData.getValue();
			// The page range and pages-per-document value are passed on separately with the
			// selected variants, and the provider returns the created documents.
			DokData[] createdDocs = this.dataProvider.addDocuments(template, template.getDoksnei(), template.getDoksnli(), pagesPerDoc, selectedKavs.toArray(new KavKeyObj[selectedKavs.size()]));
            log.addCreated(DataSetHelper.getPrimaryKeyList(createdDocs));

			// Layout variant names typed as "A;B" become DvaData rows for the created documents,
			// and the provider creates them with the same variant selection.
			DvaData[] layoutVariants = this.createLayoutVariants(createdDocs, this.layoutVariantData.getValue());
            if (layoutVariants.length > 0) {
                DvaData[] createdLayoutVariants = this.dataProvider.addDocumentVariants(layoutVariants, true, selectedKavs.toArray(new KavKeyObj[selectedKavs.size()]));
                log.addCreated(DataSetHelper.getPrimaryKeyList(createdLayoutVariants));
            }
        } else if (answer == null || answer == IPEModel.AnswerOption.YES) {
            // Original and edited arrays line up index by index, because getCurrentDataState walks
            // originalDocuments in order.
            this.dataProvider.updateDocuments(this.originalDocuments.toArray(new DokData[this.originalDocuments.size()]), editedDocuments.toArray(new DokData[editedDocuments.size()]));
            log.addModified(DataSetHelper.getPrimaryKeyList(editedDocuments));
            /**
             * The page range is only updated if all selected documents share the same master document.
			 */
            log.addAll(this.updatePageRange());
			// The returned document keys are not used here; pagination is written as a side
			// effect.
			this.updatePagination();
        }

        if (answer == null || answer == IPEModel.AnswerOption.YES) {
			List<DokKeyObj> handledDocuments;
			if (this.isNewMode()) {
				handledDocuments = log.getCreatedDocuments();
			} else {
				handledDocuments = log.getUpdatedDocuments();
			}

        	// The created or updated documents are turned into typed document keys, which the
        	// workflow model saves against.
        	List<TypedKey> docs = new ArrayList<>();

        	for (DokKeyObj docKey : handledDocuments) {
        		docs.add(TypedKey.createDocumentKey(docKey));
			}

			if (this.editWobModel != null) {
				WorkflowLog workflowLog = this.editWobModel.saveChanges(docs);
				log.addAll(workflowLog);
			}

			// Update Channel Assignments
			updateDocumentChannelAssignments(handledDocuments);
		}

        return log;
    }

    /**
     * Writes channels only when the user changed them; a null value is saved as an empty list,
     * which replaces the current assignments with none.
     */
    private void updateDocumentChannelAssignments(List<DokKeyObj> docKeys) {
        if (assignedChannelsData != null && assignedChannelsData.isChanged()) {
            List<ChaKeyObj> chaKeys = assignedChannelsData.getValue() != null ? assignedChannelsData.getValue() : Collections.emptyList();
            dataProvider.updateDocumentChannelAssignments(docKeys, chaKeys);
        }
    }

    /**
     * Compares the channels of the given documents <code>docChaKeys</code> with the channels of the selected folios.
     *
     * @param docChaKeys - channels of the selected documents
     * @return <code>true</code> if the document channels match the selected folio channels
     */
    private boolean isDocumentAndFolioChannelsSound(Set<ChaKeyObj> docChaKeys) {
        // Each selected folio version's channel must be 0 or one of the document channels. With
        // document channels {3}, folios on channels 0 and 3 pass, but a folio on channel 4 fails.
        // An empty channel set or no folio table returns true.
        if (!docChaKeys.isEmpty() && assignedFolioData != null) {
            List<String> selectedFolios = assignedFolioData.getValue();
            List<PavKeyObj> pavKeys = selectedFolios.stream().map(Integer::parseInt).map(PavKeyObj::new).distinct().toList();
            try {
                List<PavData> pavDatas = dataProvider.load(pavKeys);
                return pavDatas.stream()
                               .map(p -> new ChaKeyObj(p.getPavchakeyi()))
                               .allMatch(folioChannel -> (folioChannel.getChakeyi() == 0 || docChaKeys.contains(folioChannel)));
            } catch (ComoException e) {
                throw new ComoRuntimeException("Problems loading folio to channel assignments", e);
            }
        }

        return true;
    }
    
    /**
     * Called before any write in the remote saveChanges, so a channel mismatch aborts the save
     * with INVALID_USER_INPUT and a localized message.
     */
    private void checkChannelAssignments() throws ComoException {
        if (assignedChannelsData != null) {
            List<ChaKeyObj> chaKeys = assignedChannelsData.getValue() != null ? assignedChannelsData.getValue() : Collections.emptyList();
            if (!isDocumentAndFolioChannelsSound(new HashSet<>(chaKeys))) {
                throw new ComoException(resourceMgr.getText(DocumentsResId.ChannelMismatch), ErrorType.INVALID_USER_INPUT);
            }
        }
    }

    /**
     * When any pagination field changed, first clears the pagination of all distinct master keys
     * (start 0) and then, unless deleting, renumbers them from the chosen start page via
     * paginationImpl. Returns the re-paginated keys, or an empty array when nothing changed.
     */
    private int[] updatePagination() throws ComoException {
        if (this.updatePaginaRequired()) {
        	// An emptied start page is treated as a request to delete the pagination.
        	if (this.paginationStartPageData.getValue() == null) {
        		this.deletePaginationData.setValue(true, true);
        		this.paginationStartPageData.setValue(0, true);
        	}
            int paginationStartPage = Boolean.TRUE.equals(this.deletePaginationData.getValue()) ? 0
                    : this.paginationStartPageData.getValue();
            // Several variants of one master document share one key here, so each master is
            // paginated once.
            int[] intArr = this.originalDocuments.stream().mapToInt(DokData::getDokkeyi).distinct().toArray();
    		this.dataProvider.setPagination(intArr, this.folioKey, 0, this.paginationPrefixData.getValue(),
    				this.paginationPostfixData.getValue());
    		// If we delete the pagination, we have to return here.
    		if (paginationStartPage == 0) {
    			return intArr;
    		}

    		IndexedHashMap<Integer, FolioData> paginationMap = this.dataProvider.getPagination(this.folioKey,
    				this.paginationPrefixData.getValue(), this.paginationStartPageData.getValue(),
    				this.paginationPostfixData.getValue());
    		return this.paginationImpl(this.folioKey, paginationMap, intArr, this.paginationPrefixData.getValue(),
    				this.paginationStartPageData.getValue(), this.paginationPostfixData.getValue());
    	}
	    return new int[0];

    }

	/**
	 * True only with a folio and at least one changed pagination field.
	 */
	private boolean updatePaginaRequired() {
        return this.folioKey != null && (this.paginationPrefixData.isChanged() || this.paginationStartPageData.isChanged() || this.paginationPostfixData.isChanged() || this.deletePaginationData.isChanged());
    }

    /**
     * Creates one DvaData per distinct master key and per ";"-separated name, all with the first
     * document's template key. For names "A;B" and master keys 10, 10, 11 the keys become [10,11],
     * giving (10,A), (10,B), (11,A), (11,B) at index i*names+j.
     */
    private DvaData[] createLayoutVariants(DokData[] documents, String docVariantNames) {
        if (docVariantNames != null && docVariantNames.length() > 0 && documents.length > 0) {
            String[] names = docVariantNames.split(";");
            int vgbKey = documents[0].getDokvgbkeyi();
            // Collect the distinct master document keys
            IntArray intDocKeys = new IntArray();
            for (int i = 0; i < documents.length; i++) {
				intDocKeys.addUni(documents[i].getDokkeyi());
			}
            DvaData[] dvaDatas = new DvaData[names.length * intDocKeys.size()];
            for (int i = 0; i < intDocKeys.size(); i++) {
            	for (int j = 0; j < names.length; j++) {
					DvaData dvaData  = new DvaData();
					dvaData.setDvadokkeyi(intDocKeys.get(i));
					dvaData.setDvavgbkeyi(vgbKey);
					dvaData.setDvabezc(names[j]);
					dvaDatas[i * names.length + j] = dvaData.clone();
				}
            }

            return dvaDatas;
        }

        return new DvaData[0];
    }

	/**
	 * Updates the page range of the template document, if it has been changed in the dialog.
	 *
	 * @return the change log of the page range update
	 * @throws ComoException
	 */
	private DocumentChangeLog updatePageRange() throws ComoException {
		// Runs only when every edited document has the same master key; then the template's old
		// and new page ranges go to the provider, but only if either bound changed.
		DocumentChangeLog retval = new DocumentChangeLog();
		if (this.originalDocuments != null && !this.isDifferentPages()) {

			DokData dokData = this.getTemplateDoc();
			Integer editedFirstPage = this.firstPageData.getValue();
			Integer editedLastPage= this.lastPageData.getValue();
			if ((dokData != null && dokData.getDoksnei() != editedFirstPage)
					|| (dokData != null && dokData.getDoksnli() != editedLastPage)) {
				DocumentChangeLog log = this.dataProvider.updateDocumentPageRange(this.context.catalog.createKeyObj(),
						dokData.getDokkeyi(), dokData.getDoksnei(), dokData.getDoksnli(), editedFirstPage, editedLastPage);
				retval.addAll(log);
			}
		}
		return retval;
	}

    /**
     * Starts from a clone of the template (or a new DokData) and overwrites only the fields that
     * are not in don't-care state, so in multi-edit a mixed field keeps each document's own value.
     * Null values become 0 or "".
     */
    private DokData getDialogValues(DokData template) {
        DokData retval = (template == null ? new DokData() : template.clone());

        if (!firstPageData.isCurrentlyDontCare()) {
            Integer wpFrom = this.firstPageData.getValue();
            retval.setDoksnei(wpFrom != null ? wpFrom : 0);
        }
        if (!this.lastPageData.isCurrentlyDontCare()) {
            Integer wpTo = this.lastPageData.getValue();
            retval.setDoksnli(wpTo != null ? wpTo : 0);
        }
        if (!this.infoData.isCurrentlyDontCare()) {
            String value = this.infoData.getValue();
            retval.setDokinfc(value != null ? value : "");
        }
        if (!this.sectionData.isCurrentlyDontCare()) {
            StrKeyObj value = this.sectionData.getValue();
            retval.setDokstrkeyi(value != null ? value.getStrkeyi() : 0);
        }
        if (!this.templateData.isCurrentlyDontCare()) {
            VgbKeyObj value = this.templateData.getValue();
            retval.setDokvgbkeyi(value != null ? value.getVgbkeyi() : 0);
        }
        if (!this.positionNumberTypeData.isCurrentlyDontCare()) {
            DocPosNumberType posNumberType = this.positionNumberTypeData.getValue();
            retval.setDokpods(posNumberType != null ? posNumberType.value : 0);
        }
        if (!this.responsibleData.isCurrentlyDontCare()) {
            BnuKeyObj user = this.responsibleData.getValue();
            retval.setDokownc(user != null ? user.getBnunamc() : "");
        }
        if (!this.layoutVariantData.isCurrentlyDontCare()) {
            String value = this.layoutVariantData.getValue();
            retval.setDoklaic(value != null ? value : "");
        }

        // The userfields tool is created on each call and writes each existing userfield property
        // into the single result object.
        UserfieldsTool2<DokData> userfieldsTool = UserfieldsTool2.createForDocuments(
            this.dataProvider.getMasterDataAccessor(),
            this.dataProvider.getUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
            this.factory,
            this.locale,
            UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DokData.class),
            this.dataProvider.getPlaceholderDataProvider(), this.dataProvider.getDocumentRightsChecker());

        for (IDataSetFieldId propertyId : EditDocumentPropertyId.USERFIELDS) {
        	IPropertyData<?> userfieldData = this.getPropertyData(propertyId);
            if (userfieldData != null) {
                userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(retval));
            }
        }

        return retval;
    }

    /**
     * Elements and Jobs are always allowed, even outside PIM, so their tables are never locked by
     * init; every other field needs editable plus the field right.
     */
    private boolean mayEdit(EditDocumentPropertyId propertyId) {

        if (EditDocumentPropertyId.Elements.equals(propertyId) || EditDocumentPropertyId.Jobs.equals(propertyId)) {
            return true;
        }

        return this.editable && this.mayAlterField(propertyId);
    }

    /**
     * Decides field rights: the variant tree only in new mode; pages per document follows the
     * first-page field's right; Elements, Jobs and channels are always allowed; other fields with
     * a document field index of 0 or more go to the rights checker; the rest are denied.
     */
    private boolean mayAlterField(EditDocumentPropertyId id) {
        if (id == EditDocumentPropertyId.VariantTypesAssignment) {
            return this.isNewMode(); // Variant selection (for new docs only)
        }

        // PagesPerDoc may be edited if the first page field may be edited
        if (id == EditDocumentPropertyId.PagesPerDoc) {
        	return this.dataProvider.getDocumentRightsChecker().mayEditField(this.createObjectsForRightsChecker(), EditDocumentPropertyId.FirstPage.docFieldIdx);
        }

        if(id == EditDocumentPropertyId.Elements) {
        	return true;
        }

        if(id == EditDocumentPropertyId.Jobs || id == EditDocumentPropertyId.ASSIGNED_CHANNEL_KEYS) {
        	return true;
        }

        if (-1 < id.docFieldIdx) {
        	return this.dataProvider.getDocumentRightsChecker().mayEditField(this.createObjectsForRightsChecker(), id.docFieldIdx);
        }

        return false;
    }

    /**
     * The rights checker gets placeholder keys with master key -1 for each allowed variant in new
     * mode, and the real document keys in edit mode.
     */
    private DokKeyObj[] createObjectsForRightsChecker() {
        DokKeyObj[] retval;
        if (isNewMode()) {
            retval = new DokKeyObj[this.context.variants.size()];
            for (int i=0; i<retval.length; ++i) {
                retval[i] = new DokKeyObj(-1, this.context.variants.get(i).getKavkeyi());
            }
        } else {
            retval = new DokKeyObj[this.originalDocuments.size()];
            for (int i=0; i<retval.length; ++i) {
                retval[i] = this.originalDocuments.get(i).createKeyObj();
            }
        }
        return retval;
    }

    /**
     * In edit mode the option list holds only the template's variant, because Context restricts
     * variants to it, and that option is selected. If the documents differ in variant, the list is
     * empty and don't-care. New mode preselects tree rows instead.
     */
    private void initVariantsData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Object getValue(DokData anObject) {
						return anObject.getDokkavkeyi();
					}
				});

        List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions(dontCareState);
        variantsData.setPropertyOptions(variantsOptions);

    	if (dontCareState) {
    		variantsData.setCurrentlyDontCare(true);
    	} else if (isNewMode()) {
    	    List<String> initValues = null;
    	    // Preselect the default variant if exactly one is given, otherwise all variants.
    	    if (newModeSettings.defaultVariants != null && newModeSettings.defaultVariants.length == 1) {
                initValues = treeBuilder.createVariantsSelection(Arrays.asList(newModeSettings.defaultVariants));
    	    } else {
    	        initValues = treeBuilder.createAllVariantsSelection();
    	    }

    	    this.variantTreeSearchData.setValue(initValues);
    	} else {
    	    IPropertyOption<KavKeyObj> option = variantsOptions.get(0);
    		variantsData.setValue(Arrays.asList(option.getData()));
    	}
	}

	/**
	 * Edit mode shows the existing layout variant names joined by ";" (e.g. "A;B") for a single
	 * document, or don't-care for several, and is read-only. In new mode the field stays editable
	 * and its text is split by createLayoutVariants when saving.
	 */
	private void initLayoutVariantData() {
        if (!isNewMode()) {
			if (this.originalDocuments.size() > 1) {
				layoutVariantData.setCurrentlyDontCare(true);
			} else {
				List<DvaData> docVarDatas = this.getDokVarDatasFromDoks(this.originalDocuments);
				String bezc = "";
				if (!docVarDatas.isEmpty()) {
					for (DvaData data : docVarDatas) {
						bezc += data.getDvabezc() + ";";
					}
					bezc = bezc.substring(0, bezc.length() - 1);
				}

				layoutVariantData.setValue(bezc);
			}
            layoutVariantData.setReadOnly(true);
        }
	}

	private void initInfodata() {
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Object getValue(DokData anObject) {
						return anObject.getDokinfc();
					}
				});

		if (dontCareState) {
			infoData.setCurrentlyDontCare(true);
		} else if (!isNewMode()) {
			infoData.setValue(this.getTemplateDoc().getDokinfc());
		}
	}

	/**
	 * Fills the preview only for a single edited document: placeholder tokens listed in central
	 * config (";"-separated) are evaluated against the template document, and unknown tokens are
	 * logged and skipped. Without any valid token the work page range and workplan tokens are
	 * used.
	 */
	private void initPreviewData() {
    	if (this.previewData == null) {
    		return;
    	}

        // When multiple documents are selected, there is no preview
		if (this.originalDocuments.size() > 1) {
			return;
		}

    	// Fill Preview
    	Map<String, String> tokenName2ValueMap = new LinkedHashMap<>();
        try {
        	IAccessor configAccessor = this.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        	String ccValue = configAccessor.getValue("LAGO", "WebCommon", "DocPreviewPlaceholders");
        	List<TokenEnum> tokens = new ArrayList<>();
        	if (ccValue != null) {
        		String[] tokenStrings = StringTools.stringToArray(ccValue, ";");
        		for (String token : tokenStrings) {
        			TokenEnum tokenEnum = TokenEnum.getEnum(token);
        			if (tokenEnum != null) {
        				tokens.add(tokenEnum);
        			} else {
        				Logger.APPLICATION.log("Unknown placeholder defined for document preview: " + token);
        			}
        		}
        	}

        	// If no custom tokens has been found set some defaults.
        	if (tokens.isEmpty()) {
        		tokens.add(TokenEnum.TokenDocWorkPageRange);
        		tokens.add(TokenEnum.TokenDocWorkplan);
        	}

        	IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "-", false);
        	IPlaceholderDataProvider placeHolderDataProvider = this.dataProvider.getPlaceholderDataProvider();
        	com.drasalor.lago.lfc.placeholder.context.Context evaluationContext = new com.drasalor.lago.lfc.placeholder.context.Context(new DefaultContextRevisor(), placeHolderDataProvider,
        			this.dataProvider.getEditWobDataProvider().getCurrentDate(), this.locale);
        	evaluationContext.setDok(this.getTemplateDoc());

        	DefaultFormatter formatter = new DefaultFormatter();

        	for (TokenEnum token : tokens) {
        		String value = evaluator.evaluate(new TokenAdapter(token, 0, 0, (short) 0), placeHolderDataProvider,
        				evaluationContext, formatter);
        		// The token's localized name is the display key, with the raw token value as
        		// fallback, so two tokens with the same name keep only the later value in the map.
        		String name = TokenEnum2Resource.getText(this.locale, token);
        		if (name == null) {
        			name = token.value;
        		}
        		tokenName2ValueMap.put(name, value);
        	}

        	// The thumbnail URL, when present, also configures the main preview from central
        	// config; the URL is set even when null.
        	String url = this.dataProvider.getDocumentThumbnailURL(this.getTemplateDoc().createKeyObj());
        	if (url != null) {
				BridgeTools.configureBridgeMainPreview(configAccessor, this.previewData, url);
			}
        	this.previewData.setProperties(tokenName2ValueMap);
			this.previewData.setPreviewURL(url);
        } catch (ComoException e) {
        	throw new RuntimeException(e);
        }
	}

	/**
	 * New mode preselects the template document's template, otherwise the catalog's default
	 * template, and leaves the value null when neither key is set. Edit mode loads the template
	 * document's template.
	 */
	private void initTemplateData() {
    	List<IPropertyOption<VgbKeyObj>> options = getTemplateOptions();
    	templateData.setPropertyOptions(options);
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Object getValue(DokData anObject) {
						return anObject.getDokvgbkeyi();
					}
				});

		if (dontCareState) {
			templateData.setCurrentlyDontCare(true);
    	} else if (this.isNewMode()) {
			VgbData value = null;
			DokData templateDoc = this.getTemplateDoc();
			if (templateDoc != null && templateDoc.getDokvgbkeyi() != 0) {
				value = (VgbData) dataProvider.load(new VgbKeyObj(templateDoc.getDokvgbkeyi()));
			} else if (this.context.catalog.getKatvgbkeyi() != 0){
				value = (VgbData) dataProvider.load(new VgbKeyObj(this.context.catalog.getKatvgbkeyi()));
			}

			this.templateData.setValue(value != null ? value.createKeyObj() : null);

    	} else {
			VgbData vgbData = (VgbData) this.dataProvider
					.load(new VgbKeyObj(this.getTemplateDoc().getDokvgbkeyi()));
			this.templateData.setValue(vgbData != null ? vgbData.createKeyObj() : null);
    	}
    }

	/**
	 * New documents default to single-page position numbering; edit mode maps dokpods through
	 * DocPosNumberType.valueOf.
	 */
	private void initPositionNumberTypeData() {
		this.positionNumberTypeData.setPropertyOptions(this.getPositionNumberTypeOptions());
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Object getValue(DokData anObject) {
                        return DocPosNumberType.valueOf(anObject.getDokpods());
					}
				});

		if (dontCareState) {
			this.positionNumberTypeData.setCurrentlyDontCare(true);
    	} else if (this.isNewMode()) {
			this.positionNumberTypeData.setValue(DocPosNumberType.SinglePage);
    	} else {
			this.positionNumberTypeData.setValue(DocPosNumberType.valueOf(this.getTemplateDoc().getDokpods()));
    	}
    }

	/**
	 * Also called from the first/last page listeners. In new mode the field stays read-only until
	 * both bounds are known; a range with from <= to takes the central config value, e.g. from 1,
	 * to 16, config "8" gives 8, while from 10, to 5 keeps 1. In edit mode it shows last - first +
	 * 1 and is read-only.
	 */
	private void initPagesPerDocData() {
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Integer getValue(DokData anObject) {
						return getPagesPerDoc(anObject);
					}
				});

		if (dontCareState) {
			pagesPerDocData.setCurrentlyDontCare(true);
		}

		// When creating a new document we use the central Config value.
		// not for editing.
		else if (this.isNewMode()) {
			int initValue = DEFAULT_PER_PAGE_DOC;

			boolean mayEdit = this.editable && this.mayAlterField((EditDocumentPropertyId)this.pagesPerDocData.getId());
			// This local shadows the field of the same name and only means that both page bounds
			// have been entered.
			boolean editable = this.fromVal != null && this.toVal != null;
			this.pagesPerDocData.setReadOnly(!mayEdit || !editable);

			if (this.fromVal != null && this.toVal != null && this.fromVal <= this.toVal) {
				String ccValue = getPerDocumentFromCentralConfigValue();
				if (ccValue == null || ccValue.equals("")) {
					initValue = DEFAULT_PER_PAGE_DOC;
				} else {
					// A non-numeric config value makes Integer.parseInt throw
					// NumberFormatException.
					initValue = Integer.parseInt(ccValue);
				}
			}

			this.pagesPerDocData.setValue(initValue);
		} else {
			pagesPerDocData.setValue(this.getPagesPerDoc(this.getTemplateDoc()));
			this.pagesPerDocData.setReadOnly(true);
		}
    }

	/**
	 * Reads LAGO/Document/DefaultPageRange from the global central config; a config error becomes
	 * an unchecked exception.
	 */
	private String getPerDocumentFromCentralConfigValue() {
		try {
			IAccessor configAccessor = this.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			return configAccessor.getValue("LAGO", "Document", "DefaultPageRange");
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * New mode leaves the first page empty for the user. When several master documents are edited
	 * the field is locked, since one value cannot stand for all of them.
	 */
	private void initFirstPageData() {
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Integer getValue(DokData anObject) {
						return anObject.getDoksnei();
					}
				});

		if (dontCareState) {
			this.firstPageData.setCurrentlyDontCare(true);
    	} else if (!this.isNewMode()) {
			int firstPage = this.getTemplateDoc().getDoksnei();
			this.firstPageData.setValue(firstPage);
    	}
		if (this.isDifferentPages()) {
			this.firstPageData.setReadOnly(true);
		}
    }

	/**
	 * Same rules as the first page, applied to doksnli.
	 */
	private void initLastPageData() {
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Integer getValue(DokData anObject) {
						return anObject.getDoksnli();
					}
				});

		if (dontCareState) {
			this.lastPageData.setCurrentlyDontCare(true);
    	} else if (!this.isNewMode()) {
			int lastPage = this.getTemplateDoc().getDoksnli();
			this.lastPageData.setValue(lastPage);
    	}
		if (this.isDifferentPages()) {
			this.lastPageData.setReadOnly(true);
		}
    }


    /**
     * In edit mode the template document's owner name is selected only if it is among the user
     * options, otherwise the empty entry. New mode preselects the current user.
     */
    private void initResponsibleData() {
    	responsibleData.setPropertyOptions(getResponsibleOptions());
    	boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Object getValue(DokData anObject) {
						return anObject.getDokownc();
					}
				});

    	if (dontCareState) {
    		responsibleData.setCurrentlyDontCare(dontCareState);
    	} else {
			if (!this.isNewMode()) {
				BnuKeyObj user = new BnuKeyObj(this.getTemplateDoc().getDokownc());
				boolean found = false;

				for (IPropertyOption<BnuKeyObj> options : responsibleData.getPropertyOptions()) {
					if (options.getData().equals(user)) {
						found = true;
						break;
					}
				}

				if (found) {
					responsibleData.setValue(user);
				} else {
					// Default to the empty entry
					responsibleData.setValue(new BnuKeyObj());
				}
			} else {
				BnuKeyObj user = this.dataProvider.getCurrentUser();
                responsibleData.setValue(user);
			}
    	}

    }


    /**
     * New mode preselects the given section if any; edit mode selects the template document's
     * section key even if it is 0, which matches the empty entry.
     */
    private void initSectionData() {
    	sectionData.setPropertyOptions(getSectionOptions());
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
				new IFieldValueProvider<DokData>() {
					@Override
					public Integer getValue(DokData anObject) {
						return anObject.getDokstrkeyi();
					}
				});

    	if (dontCareState) {
    		sectionData.setCurrentlyDontCare(dontCareState);
    	} else {
			if (this.isNewMode()) {
				if (newModeSettings.sectionPreselection != null) {
					StrKeyObj section = newModeSettings.sectionPreselection;
					sectionData.setValue(section);
				}
			} else {
				StrKeyObj section = new StrKeyObj(this.getTemplateDoc().getDokstrkeyi());
				sectionData.setValue(section);
			}
    	}
    }

    /**
     * Fixed order, not sorted, so the numbering types always appear in the same sequence.
     */
    private List<IPropertyOption<DocPosNumberType>> getPositionNumberTypeOptions() {
    	List<IPropertyOption<DocPosNumberType>> retval = new ArrayList<>();
        retval.add(new PropertyOption(resourceMgr.getText(CommonResourcesResId.PosNumSinglePage), DocPosNumberType.SinglePage));
        retval.add(new PropertyOption(resourceMgr.getText(CommonResourcesResId.PosNumDoublePage), DocPosNumberType.DoublePage));
        retval.add(new PropertyOption(resourceMgr.getText(CommonResourcesResId.PosNumDocumentWide), DocPosNumberType.DocumentWide));
        return retval;
	}

    /**
     * Lists the templates for the catalog type, limited to the cluster filter. Special templates
     * (vgbspes 1) are hidden unless they are the current template of all edited documents; in new
     * mode or with mixed templates the preselection is an empty key, so every special template is
     * hidden.
     */
    private List<IPropertyOption<VgbKeyObj>> getTemplateOptions() {
    	List<IPropertyOption<VgbKeyObj>> retval = new ArrayList<>();
    	Collection<VgbData> vgbDatas = this.dataProvider.getDocumentTemplates(this.context.catalogType, this.createClusterFilter());
		VgbKeyObj preselection = new VgbKeyObj();
		if (!this.isNewMode()) {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments,
					new IFieldValueProvider<DokData>() {
                        @Override
					    public Object getValue(DokData anObject) {
							return anObject.getDokvgbkeyi();
						}
					});
			if (!dontCareState) {
				preselection = new VgbKeyObj(this.getTemplateDoc().getDokvgbkeyi());
			}
		}
		for (VgbData vgbData : vgbDatas) {
			// Skip special templates unless they are the current one.
			if (vgbData.getVgbspes() == 1 && !vgbData.createKeyObj().equals(preselection)) {
				continue;
			}
			TemplateData templateData = TemplateData.valueOf(vgbData);
            retval.add(new PropertyOption(templateData.toString(), vgbData.createKeyObj()));
		}
        Collections.sort(retval, this.propertyOptionComparator);

		return retval;
    }

    /**
     * Sorted by localized collation; the empty entry is inserted after sorting so it stays first.
     */
    private List<IPropertyOption<StrKeyObj>> getSectionOptions() {
    	List<IPropertyOption<StrKeyObj>> retval = new ArrayList<>();

        Collection<StrData> sections = this.dataProvider.getSections(this.context.catalog.createKeyObj());
        for (StrData section : sections) {
            retval.add(new PropertyOption(section.getStrbezc(), section.createKeyObj()));
        }
        Collections.sort(retval, this.propertyOptionComparator);
        // Add empty entry
        retval.add(0, new PropertyOption("", new StrKeyObj()));
        return retval;
    }

    /**
     * Same pattern as sections: users limited by the cluster filter, sorted, then an empty entry
     * at the top.
     */
    private List<IPropertyOption<BnuKeyObj>> getResponsibleOptions() {
    	List<IPropertyOption<BnuKeyObj>> retval = new ArrayList<>();

        Collection<BnuData> users = this.dataProvider.getAllUsers(this.createClusterFilter());
        for (BnuData bnuData : users) {
            retval.add(new PropertyOption(bnuData.getBnunamc(), bnuData.createKeyObj()));
        }
        Collections.sort(retval, this.propertyOptionComparator);
        // Add empty entry
        retval.add(0, new PropertyOption("", new BnuKeyObj()));
        return retval;
    }

    /**
     * Returns an empty list in don't-care state, so no single variant can be picked for mixed
     * documents.
     */
    private List<IPropertyOption<KavKeyObj>> getVariantsOptions(boolean isDontCare) {
    	List<IPropertyOption<KavKeyObj>> retval = new ArrayList<>();

    	if (isDontCare ) {
    		return retval;
    	}

        for (KavData kavData : this.context.variants) {
            retval.add(new PropertyOption(kavData.getKavbezc(), kavData.createKeyObj()));
        }
        Collections.sort(retval, this.propertyOptionComparator);
    	return retval;
    }


    /**
     * Inclusive page count, e.g. pages 3 to 10 give 8.
     */
    int getPagesPerDoc(DokData dokData) {
    	return dokData.getDoksnli() - dokData.getDoksnei() + 1;
    }


    /**
     * A null list does not count as new mode; only an empty list does.
     */
    public boolean isNewMode() {
    	return this.originalDocuments != null && this.originalDocuments.isEmpty();
    }

    public boolean hasDifferentWorkflow() {
    	return this.editWobModel != null && this.editWobModel.hasDifferentWorkflow();
    }

    /**
     * Paginates the dropped documents directly after the drop target. The first number of each row
     * key is taken as master key; with no pagination for the target nothing happens. The new range
     * starts after the target's pages, e.g. start 20 with pages 5 to 8 gives 20 + 8 - 5 + 1 = 24.
     */
    private int[] paginateByDnD(PaginationTO paginationCommand) {
        if (paginationCommand.getTargetRowKey() != null && paginationCommand.getPavkeyi() > 0) {
            int[] targetDokKeyParts = StringTools.stringToIntArray(paginationCommand.getTargetRowKey());
            PavKeyObj pavKey = new PavKeyObj(paginationCommand.getPavkeyi());
            int targetDocumentMasterKey = targetDokKeyParts[0];
            PagData targetDocumentPagination = this.dataProvider.getDocumentPagination(targetDocumentMasterKey, pavKey);
            if (targetDocumentPagination == null) {
                return new int[0];
            }
			// Get the dokKeys of the moved documents
			int[] docKeysToBePaginated = new int[paginationCommand.getInsertedRowKeys().length];
			for (int i = 0; i < docKeysToBePaginated.length; i++) {
				int[] dokKeyParts = StringTools.stringToIntArray(paginationCommand.getInsertedRowKeys()[i]);
				docKeysToBePaginated[i] = dokKeyParts[0];
			}

            IndexedHashMap<Integer, FolioData> paginationMap = this.dataProvider.getPagination(pavKey,
                    targetDocumentPagination.getPagprec(), targetDocumentPagination.getPagpags(),
                    targetDocumentPagination.getPagposc());
            FolioData targetDocumentFolioData = paginationMap.get(targetDocumentMasterKey);
            int paginaRangeStart = targetDocumentPagination.getPagpags() + targetDocumentFolioData.getDoksnli()
                    - targetDocumentFolioData.getDoksnei() + 1;
			// The target is removed so it is not renumbered together with the documents that
			// follow it.
			paginationMap.remove(targetDocumentMasterKey);
            return this.paginationImpl(pavKey, paginationMap, docKeysToBePaginated, targetDocumentPagination.getPagprec(), paginaRangeStart,
                    targetDocumentPagination.getPagposc());
		}
		return new int[0];
	}

	/**
	 * Collects the documents to renumber: the moved documents, sorted by their range start, plus
	 * every existing document whose current page number lies below the running page counter.
	 * Example: start 24, moved M with 4 pages, existing X at 24 (2 pages), Y at 26 (3), Z at 40:
	 * the counter runs 28, 30, 33, so X and Y are added and Z stops the walk.
	 */
	private int[] paginationImpl(PavKeyObj pavKey, IndexedHashMap<Integer, FolioData> paginationMap, int[] docKeysToBePaginated,
			String pagprec, int paginaRangeStart, String pagposc) {
		ArrayList<Integer> documentsToPaginate = new ArrayList<>();
		// Add the document of the moved folio
		for (int docKey : docKeysToBePaginated) {
			documentsToPaginate.add(docKey);
		}

		// Add the documents that are in MoveBelow Ranges
		// Add the documents after the last page of the target document to the list
		Map<Integer, IntPair> documentRangesMap = this.dataProvider.getDocumentRangesMap(docKeysToBePaginated);
		// The comparator assumes documentRangesMap has an entry for every moved key; a missing
		// entry would make the lookup return null.
		Collections.sort(documentsToPaginate, (docKey1, docKey2) -> {
            IntPair documentRange1 = documentRangesMap.get(docKey1); 
            IntPair documentRange2 = documentRangesMap.get(docKey2);
            return Integer.compare(documentRange1.getV1(), documentRange2.getV1());
        });

		List<FolioData> sortedPagination = new ArrayList<>(paginationMap.values());

		// remove the paginated documents from the list
		for (int i = 0; i < docKeysToBePaginated.length; i++) {
			// Breaking right after remove ends the for-each before its iterator moves on, so the
			// list is not changed under a running iteration.
			for (FolioData folioData : sortedPagination) {
				if (folioData.getPagdata().getPagdokkeyi() == docKeysToBePaginated[i]) {
					sortedPagination.remove(folioData);
					break;
				}
			}
		}
		// sort documents by their page number
		Collections.sort(sortedPagination, (o1, o2) -> o1.getPagdata().getPagpags() - o2.getPagdata().getPagpags());

		// Each moved document goes in as a dummy entry with page number 0 at the front, in the
		// order of docKeysToBePaginated, so the walk below counts its page range first.
		for (int i = 0; i < docKeysToBePaginated.length; i++) {
			IntPair documentRange = documentRangesMap.get(docKeysToBePaginated[i]);

			PagData dummyPagData = new PagData();
			dummyPagData.setPagdokkeyi(docKeysToBePaginated[i]);
			dummyPagData.setPagpags((short) 0);
			FolioData dummyFolio = new FolioData();
			dummyFolio.setPagdata(dummyPagData);
			dummyFolio.setDoksnei(documentRange.getV1());
			dummyFolio.setDoksnli(documentRange.getV2());
			sortedPagination.add(i, dummyFolio);
		}

		int actPagina = paginaRangeStart;
		for (FolioData folioData : sortedPagination) {
			int docKey = folioData.getPagdata().getPagdokkeyi();
			// The first entry already at or beyond the counter has no overlap, so it and
			// everything after it keep their pagination.
			if (folioData.getPagdata().getPagpags() >= actPagina) {
				break;
			} else if (!documentsToPaginate.contains(docKey)) {
				documentsToPaginate.add(docKey);
			}
			actPagina += folioData.getDoksnli() - folioData.getDoksnei() + 1;
        }
        try {
            List<Integer> dokkeyis = documentsToPaginate;
            int[] dokkeyisAr = new int[dokkeyis.size()];
            for (int j = 0; j < dokkeyisAr.length; j++) {
                dokkeyisAr[j] = dokkeyis.get(j);
            }
			// The provider is called only when there is something to renumber; the keys are
			// returned either way.
			if (dokkeyisAr.length > 0) {
				this.dataProvider.setPagination(dokkeyisAr, pavKey, paginaRangeStart, pagprec, pagposc);
			}
			return dokkeyisAr;
		} catch (ComoException e) {
			throw new PaladinoException(e);
        }
    }

    /**
     * Null in new mode without a template document; in edit mode it is the first loaded document.
     */
    private DokData getTemplateDoc() {
        return this.context.templateDocument;
    }




    /**
     * New-mode factory; it never adds the certificates group and fails with ComoException when no
     * variant may be created.
     */
    public static EditDocumentModel createForNewMode(IEditDocDataProvider dataProvider, Locale locale, KatKeyObj catalog, KavKeyObj[] defaultVariants, StrKeyObj sectionPreselection, DokKeyObj template, boolean addActionsGroup, LAGOViewsEnum runContext) throws ComoException {
    	NewModeSettings newModeSettings = new NewModeSettings(catalog, defaultVariants,
    			sectionPreselection, template);
        return new EditDocumentModel(dataProvider, locale, newModeSettings, addActionsGroup, runContext, false);
    }
    /**
     * Edit factory without a folio key, so no pagination group is built.
     */
    public static EditDocumentModel createForEditMode(IEditDocDataProvider dataProvider, Locale locale, Collection<DokKeyObj> docsToEdit, KatKeyObj catalogKey, boolean showAssignedElements, boolean addActionsGroup, LAGOViewsEnum runContext) {
        return new EditDocumentModel(dataProvider, locale, docsToEdit, catalogKey, null, showAssignedElements, addActionsGroup, runContext, true);
    }
    public static EditDocumentModel createForEditingAndPaginationMode(IEditDocDataProvider dataProvider, Locale locale, Collection<DokKeyObj> docsToEdit, KatKeyObj catalogKey, PavKeyObj folioKey, boolean showAssignedElements, boolean addActionsGroup, LAGOViewsEnum runContext) {
        return new EditDocumentModel(dataProvider, locale, docsToEdit, catalogKey, folioKey, showAssignedElements, addActionsGroup, runContext, true);
    }

    /**
     * Workflow properties belong to the workflow model and are looked up there.
     */
    private boolean isWobProperty(IPropertyId id) {
    	if (this.editWobModel != null) {
    		return this.editWobModel.getAllProperties().contains(id);
    	}
    	return false;
    }

    /**
     * Returns a new list of this model's own properties; workflow properties are not added here.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
    	List<IPropertyId> retval = new ArrayList<>();
    	retval.addAll(super.getAllProperties());
    	return retval;
    }

    public IEditDocDataProvider getDataProvider() {
    	return this.dataProvider;
    }

    /**
     * Replaces the provider in this model and in the workflow model; the Context and property
     * datas built from the old provider stay as they are.
     */
    public void setDataProvider(IEditDocDataProvider dataProvider) {
    	this.dataProvider = dataProvider;
    	if (this.editWobModel != null) {
    		this.editWobModel.setDataProvider(this.dataProvider.getEditWobDataProvider());
    	}
    }

    /**
     * Workflow property ids are answered by the workflow model; all other ids by this model's own
     * registry.
     */
    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
    	// Workflow properties are provided by the workflow model
    	if (this.editWobModel != null && this.isWobProperty(id)) {
    		return this.editWobModel.getPropertyData(id);
    	}
    	return super.getPropertyData(id);
    }

    /**
     * With the cluster feature off, null is returned and no cluster filtering is applied;
     * otherwise the filter holds only the catalog's cluster.
     */
    private CltKeyObj[] createClusterFilter() {
    	boolean isClusterFeatureOn = this.dataProvider.getEditWobDataProvider().getCentralConfigAccessor()
    			.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    	if (!isClusterFeatureOn) {
    		return null;
    	}
    	return new CltKeyObj[] { new CltKeyObj(this.context.catalog.getKatcltkeyi()) };
    }

	/**
	 * Immutable holder of the new-mode inputs; fields may be null except catalogContext, which the
	 * constructor loads.
	 */
	private static class NewModeSettings {
		final StrKeyObj sectionPreselection;
		final KatKeyObj catalogContext;
		final KavKeyObj[] defaultVariants;
		final DokKeyObj templateDocument;

		public NewModeSettings(KatKeyObj catalogContext, KavKeyObj[] defaultVariants, StrKeyObj sectionPreselection, DokKeyObj templateDocument) {
			this.sectionPreselection = sectionPreselection;
			this.catalogContext = catalogContext;
			this.defaultVariants = defaultVariants;
			this.templateDocument = templateDocument;
		}
	}

    /**
     * Shared lookup data: catalog, catalog type, all catalog variants and the variants this model
     * may work in. Edit mode keeps only the template document's variant, so a template document is
     * required there; new mode keeps every variant that passes mayCreateDocument.
     */
    private static class Context {
		final KatData catalog;
		final DokData templateDocument;
		final KtyKeyObj catalogType;
		final Collection<KavData> allCatalogVariants;
		final List<KavData> variants;

		Context(KatData catalog, DokData templateDocument, IEditDocDataProvider dataProvider, boolean isNewMode) {
			this.catalog = catalog;
			this.catalogType = new KtyKeyObj(this.catalog.getKatktykeyi());
            this.templateDocument = templateDocument;
            this.allCatalogVariants = dataProvider.getAllCatalogVariants(catalog.createKeyObj());
			this.variants = new ArrayList<>();
			if (!isNewMode) {	// Only the template document's variant
				KavData kavData = (KavData) dataProvider.load(new KavKeyObj(this.templateDocument.getDokkavkeyi()));
				this.variants.add(kavData);
			} else {
				// Only allow document variants for which the user may create documents
				this.variants.addAll(this.allCatalogVariants);
				// The iterator's remove deletes variants during the loop without a concurrent
				// modification error.
				Iterator<KavData> iterator = this.variants.iterator();
				while (iterator.hasNext()) {
					KavData kavData = iterator.next();
					if (!dataProvider.getDocumentRightsChecker().mayCreateDocument(kavData.createKeyObj())) {
						iterator.remove();
					}
				}
			}
		}
	}

	//Custom property option data class for the document templates
	private static class TemplateData {

		/**
		 * Wraps VgbData as the template option's value; its label is the template's vgbbezc, and
		 * equality and hash code follow VgbData.
		 */
		final VgbData vgbData;

		public static TemplateData valueOf(VgbData vgbData) {
			return vgbData != null ? new TemplateData(vgbData) : null;
		}

		private TemplateData(VgbData vgbData) {
			this.vgbData = vgbData != null ? vgbData : new VgbData();
		}

		@Override
		public String toString() {
			return this.vgbData.getVgbbezc();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.vgbData == null) ? 0 : this.vgbData.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			TemplateData other = (TemplateData) obj;
			if (this.vgbData == null) {
				if (other.vgbData != null) {
					return false;
				}
			} else if (!this.vgbData.equals(other.vgbData)) {
				return false;
			}
			return true;
		}
	}

    /**
     * Only workflow properties ask for other properties to be submitted; document properties
     * return an empty list.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
    	if (this.editWobModel != null && this.isWobProperty(changedProperty)) {
    		return this.editWobModel.getPropertiesToSubmitOnChange(changedProperty);
    	}
    	return Collections.emptyList();
    }

	/**
	 * Serializes a TemplateData as its VgbKeyObj key only. Deserializing builds a VgbData holding
	 * just that key, so the label is not restored. Both directions reject null with
	 * IllegalArgumentException.
	 */
	static class TemplateDataSerializer implements IValueSerializer {
		@Override
		public Object deserialize(String serialized) {
			if (serialized == null) {
				throw new IllegalArgumentException("The parameter serialized may not be NULL!");
			}

			// Map the deserialized VgbKeyObj to the TemplateData representation:
			VgbKeyObj deserialized = DataSetKeySerializer.create(VgbKeyObj.class).deserialize(serialized);
			VgbData vgbData = new VgbData();
			vgbData.setVgbkeyi(deserialized.getVgbkeyi());
			return TemplateData.valueOf(vgbData);
		}

		@Override
		public String serialize(Object value) {
			if (value == null) {
				throw new IllegalArgumentException("The parameter value may not be NULL!");
			}

			TemplateData templateData = (TemplateData) value;
			return DataSetKeySerializer.create(VgbKeyObj.class).serialize(templateData.vgbData.createKeyObj());
		}
	}

	/**
	 * Listeners are registered on both models, so workflow changes reach the same listener.
	 */
	@Override
	public void addModelListener(IPEModelListener listener) {
		super.addModelListener(listener);
		if (this.editWobModel != null) {
			this.editWobModel.addModelListener(listener);
		}
	}

	@Override
	public void removeModelListener(IPEModelListener listener) {
		super.removeModelListener(listener);
		if (this.editWobModel != null) {
			this.editWobModel.removeModelListener(listener);
		}
	}


	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		return true;
	}

	/**
	 * New mode is dirty from the start, so creation can be saved without changes; edit mode
	 * becomes dirty only on change.
	 */
	@Override
	public PEModelMode getMode() {
		return this.isNewMode() ? PEModelMode.DIRTY_WHEN_INITIALIZED : PEModelMode.DIRTY_WHEN_CHANGED;
	}

	@Override
	public String getPreSaveMessage() {
		return this.preSaveMessage;
	}

	/**
	 * Remote save entry point. It checks channels first, saves documents, workflow and channels,
	 * then the page userfields, clears the dirty flag and returns the saved document keys as
	 * parallel arrays. Known page-range errors are rethrown with a localized message.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		try {
			
			checkChannelAssignments();
			
			DocumentChangeLog log = this.saveChanges(answer);

			List<DokKeyObj> result;
			if (this.isNewMode()) {
				// Sort the created documents by their key
				result = log.getCreatedDocuments();
				// Created documents are returned in ascending master key order; updated ones keep
				// the order of the change log.
				Collections.sort(result, new Comparator<DokKeyObj>() {
					@Override
					public int compare(DokKeyObj o1, DokKeyObj o2) {

						return o1.getDokkeyi() - o2.getDokkeyi();
					}
				});
			} else {
				result = log.getUpdatedDocuments();
			}

			PairIntArrayTO retval = new PairIntArrayTO();
			int[] dokKeyis = new int[result.size()];
			int[] dokKavKeyis = new int[result.size()];
			for (int i = 0; i < dokKavKeyis.length; i++) {
				DokKeyObj dokKeyObj = result.get(i);
				dokKeyis[i] = dokKeyObj.getDokkeyi();
				dokKavKeyis[i] = dokKeyObj.getDokkavkeyi();
			}

			retval.setValues(dokKeyis);
			retval.setValues2(dokKavKeyis);
			// Page userfields are written after the document save, regardless of the answer value.
			this.saveDocPagesChanges(log);
			
			this.dirty = false;

			LinkedHashSet<DokKeyObj> deletedDocKeys = new LinkedHashSet<>(Arrays.asList(log.getAllDeletedDocuments()));
			// If any returned document was deleted during the save (e.g. by a page range change),
			// both result arrays are emptied so the client does not select deleted documents.
			boolean selectionDefect = result.stream().anyMatch(curentDocKey -> deletedDocKeys.contains(curentDocKey));
			if (selectionDefect) {
				retval.setValues(new int[0]);
				retval.setValues2(new int[0]);
			}
			// The workflow model is also asked to save with the monitor and answer after the
			// document save.
			if (this.editWobModel != null) {
				this.editWobModel.saveChanges(progressMonitor, answer);
			}
			return retval;
		} catch (ComoException e) {

			String text = null;

			// Only the page-range-exists and invalid-pages-per-document causes get a localized
			// text; the error type and cause are kept, and all other errors are rethrown
			// unchanged.
			if (e.hasCauseOfType(ErrorType.DOC_PAGE_RANGE_EXISTS)) {
				text = this.resourceMgr.getText(DocumentsResId.ErrPageRangeExists);
			} else if (e.hasCauseOfType(ErrorType.DOC_PAGES_PER_DOC_INVALID)) {
				text = this.resourceMgr.getText(DocumentsResId.ErrPageRangeInvalid);
			}

			if (text != null) {
				throw new ComoException(text, e.getErrorType(), e.getCause());
			}

			throw e;
		}
	}

	/**
	 * True when the edited documents span more than one master key: (5,1),(5,2) gives false and
	 * (5,1),(7,1) gives true. An empty list gives false.
	 */
	private boolean isDifferentPages() {

		if (this.originalDocuments.isEmpty()) {
			return false;
		}
		DokData ref = this.originalDocuments.get(0);
		for (DokData dokData : this.originalDocuments) {
			if (ref.getDokkeyi() != dokData.getDokkeyi()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads and concatenates the layout variants of each given document variant; null or empty
	 * input gives an empty list.
	 */
	private List<DvaData> getDokVarDatasFromDoks(List<DokData> dokDatas) {
		List<DvaData> dvaDatas = new ArrayList<>();

		if (dokDatas != null && !dokDatas.isEmpty()) {
			for (DokData data : dokDatas) {
				DvaData[] loadDocumentVariants = this.dataProvider
						.loadDocumentVariants(new DokKeyObj(data.getDokkeyi(), data.getDokkavkeyi()));
				dvaDatas.addAll(Arrays.asList(loadDocumentVariants));
			}
		}
		return dvaDatas;
	}


	/**
	 * Applies the page userfield values of the dialog to clones of the given pages.
	 * The given templates are not modified.
	 * @param templates
	 * @return the modified clones
	 */
	private List<DpgData> getDocPagesDialogValues(List<DpgData> templates) {

        // A userfields tool for pages is built per call with the page rights checker, matching the
        // one used when the fields were created.
        UserfieldsTool2<DpgData> userfieldsToolDPG = UserfieldsTool2.createForDocumentPages(
                this.dataProvider.getMasterDataAccessor(),
                this.dataProvider.getDocPagesUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
                this.factory,
                this.locale,
                UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DpgData.class),
                this.dataProvider.getPlaceholderDataProvider(), this.dataProvider.getDocumentPageRightsChecker());

		// Works on clones, so the original pages stay unchanged and serve as the comparison base
		// in updateDocumentsPages.
		List<DpgData> ret = templates.stream().map(DpgData::clone).toList();
		if (!this.isNewMode()) {
			// convert userfields property data back into PageDatas, per page number
			for (Short number : this.pagenumberToPages.keySet()) {
				// Each page number's userfields are written only to the clones with that number;
				// every key in pagenumberToPages has an entry in propDatasToPages, since both are
				// filled in the same loop.
				List<DpgData> filteredRet = ret.stream().filter(data -> (data.getDpgsnrs() == number)).toList();
				for (IPropertyData<?> userfieldData : this.propDatasToPages.get(number)) {
					if (userfieldData != null && !filteredRet.isEmpty()) {
						userfieldsToolDPG.saveUserFieldProperty(userfieldData, filteredRet);
					}
				}
			}
        } else {
            // variant are selected, but no document exists yet -> retrieve userfields
            for (IPropertyData<?> userfieldData : this.propDatasToPages.get((short)0)) {
                if (userfieldData != null) {
                    userfieldsToolDPG.saveUserFieldProperty(userfieldData, ret);
                }
            }
        }
		return ret;
	}

	/**
	 * Edit mode takes the original pages from the page-number map; new mode reloads the pages of
	 * the documents just created. Original and edited arrays are then passed together to the
	 * provider.
	 */
	public PageUpdateChangeLog saveDocPagesChanges(DocumentChangeLog log) throws ComoException {
        List<DpgData> originalPages = new ArrayList<>();
        List<DpgData> editedPages = new ArrayList<>();
        if (!this.isNewMode()) {
            for (Map.Entry<Short, List<DpgData>> pageEntry : this.pagenumberToPages.entrySet()) {
                originalPages.addAll(this.pagenumberToPages.get(pageEntry.getKey()));
            }
        } else {
            originalPages = this.getDataProvider().getDpgDatas(Arrays.asList(log.getAllCreatedDocuments()));
        }

		editedPages.addAll(this.getDocPagesDialogValues(originalPages));

        return this.dataProvider.updateDocumentsPages(originalPages.toArray(new DpgData[originalPages.size()]),
				editedPages.toArray(new DpgData[editedPages.size()]));
	}

    public enum PaginationPropertyId implements IPropertyId {
        PaginationCommand, PaginationResult, PaginationPrefix, PaginationStrartPage, PaginationPostfix, DeletePagination;

        @Override
        public String getPropertyId() {
            return name();
        }
    }

    /**
     * Lists every folio version of the catalog as a row keyed by its pavkeyi; a version is
     * preselected when the first document's master key occurs in its pagination. The hidden flag
     * column is left empty.
     */
    private void buildAssignedPavData() {
        PropertiesGroup group = new BridgePropertiesGroup(PAGINA_VERSIONS_GROUP,
                resourceMgr.getText(CommonStringsResId.CommonStrings_folioVersions));
        List<StructuredDataTO> rowList = new ArrayList<>();
        StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
        structuredData.setShowHeaders(false);
        structuredData.setColumnIds(new String[] { "name", "flag" });
        structuredData.setDefaultColumnNames(new String[] { "name", "flag" });
        // 'flag' is an invisible column.
        structuredData.setInvisibleDataColumnIds(new String[] { "flag" });

        PavData[] allPavs = dataProvider.getAllFolioVersionsForCatalog(context.catalog.createKeyObj());
        List<String> initialValue = new ArrayList<>();

        for (PavData pav : allPavs) {
            StructuredDataTO rowTO = new StructuredDataTO();
            rowTO.setKey(String.valueOf(pav.getPavkeyi()));
            PagData[] pags = this.dataProvider.getAllPagination(pav.createKeyObj());
            rowTO.setColumnData(new String[] { pav.getPavbezc(), "" });
            if (this.isDocumentAssignedToPav(pags, this.originalDocuments.get(0))) {
                initialValue.add(rowTO.getKey());
            }
            rowTO.setMayHaveChildren(false);
            rowList.add(rowTO);
        }
        this.assignedFolioData = factory.createAssignmentData(EditDocumentPropertyId.PaginaVersions, structuredData,
                new StructuredRowDataAccessor(structuredData),
                resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu), "name");
        assignedFolioData.setRowData(rowList);
        assignedFolioData.setMultiselectionSupported(true);
        assignedFolioData.setValue(initialValue);
        addPropertiesGroup(group);

        addToGroup(PAGINA_VERSIONS_GROUP, this.assignedFolioData);
    }
    
    /**
     * The channel group exists only when the CHANNELS feature is visible; otherwise
     * assignedChannelsData stays null and channel checks and updates are skipped.
     */
    private void buildChannelsAssignments() {
        if (LagoFeature.CHANNELS.isVisible()) {
            PropertiesGroup group = new BridgePropertiesGroup(ASSIGNED_CHANNELS_GROUP, resourceMgr.getText(AdminViewResId.Label_channels));

            assignedChannelsData = factory.createListPropertyData(EditDocumentPropertyId.ASSIGNED_CHANNEL_KEYS, ChaKeyObj.class);

            // set values
            this.initAssignedChannelsData();

            addPropertiesGroup(group);
            addToGroup(ASSIGNED_CHANNELS_GROUP, this.assignedChannelsData);
        }
    }

    /**
     * The value is don't-care unless assignments = documents × distinct channels. Two documents
     * both on {1,2} give 4 = 2×2, so {1,2} is shown; {1} and {1,2} give 3 ≠ 4, so don't-care. New
     * mode has no documents, so 0 = 0 and the value is an empty list.
     */
    protected void initAssignedChannelsData() {
        if (assignedChannelsData != null) {
            assignedChannelsData.setPropertyOptions(this.loadAvailableChannelsOptions());

            List<DokKeyObj> docKeys = originalDocuments.stream().map(DokData::createKeyObj).toList();
            List<ChzData> channelAssignments = dataProvider.loadDocumentChannelAssignments(docKeys);

            List<ChaKeyObj> assignedChannels = channelAssignments.stream().map(ca -> new ChaKeyObj(ca.getChzchakeyi())).distinct().toList();
            // Don't care unless every document has the same channels assigned
            boolean dontCare = !(channelAssignments.size() == (docKeys.size() * assignedChannels.size()));

            assignedChannelsData.setValue(dontCare ? Collections.emptyList() : assignedChannels);
            assignedChannelsData.setCurrentlyDontCare(dontCare);
        }
    }

    /**
     * Offers every channel of the catalog type, sorted by localized name.
     */
    protected List<IPropertyOption<ChaKeyObj>> loadAvailableChannelsOptions() {
        ArrayList<IPropertyOption<ChaKeyObj>> retval = new ArrayList<>();

        List<ChaData> channels = this.dataProvider.getAllChannels(new KtyKeyObj(this.context.catalog.getKatktykeyi()));
        for (ChaData chaData : channels) {
            retval.add(new PropertyOption(chaData.getChabezc(), chaData.createKeyObj()));
        }

        Collections.sort(retval, this.propertyOptionComparator);

        return retval;
    }

    /**
     * Matches by master key only, so any variant of the document counts as assigned.
     */
    private boolean isDocumentAssignedToPav(PagData[] pags, DokData dokdata) {
        List<Integer> dokkeysInPags = new ArrayList<>();
        for (PagData data : pags) {
            dokkeysInPags.add(data.getPagdokkeyi());
        }
        return dokkeysInPags.contains(dokdata.getDokkeyi());
    }

    /**
     * Parses row keys split by "_": the first part is the prefix, the last part the numeric key,
     * and only rows whose prefix equals "kvt" produce a PavKeyObj.
     */
    private Set<PavKeyObj> getSelectedPavDatas(List<String> rowKeys) {
        Set<PavKeyObj> pavList = new HashSet<>();
		if (rowKeys != null) {
			for (String rowKey : rowKeys) {
				String[] keySplit = rowKey.split(EditDocumentModel.separator);
				String prefix = keySplit[0];
				int objKey = Integer.parseInt(keySplit[keySplit.length - 1]);

				if (prefix.equals(KVT)) {
					pavList.add(new PavKeyObj(objKey));
				}
			}
		}
        return pavList;
    }

    /**
     * Resolves selected tree row keys to variants through the tree builder, using the tree's
     * current rows.
     */
    private Set<KavKeyObj> getSelectedKavDatas(List<String> rowKeys) {
    	return this.treeBuilder.getSelectedVariants(this.variantTreeSearchData.getRowData(), rowKeys);
    }

    protected void buildVariantTypesSearchPanel(PropertiesGroup group) {
        VariantTypeSearchPanelBuilder.buildVariantSearchPanel(group, this.locale, this.context.catalogType, this.dataProvider);
    }

	/**
	 * New mode yields one DokData per selected variant, carrying the variant key and the catalog
	 * context key plus the dialog values. Edit mode yields each original with dialog values but
	 * with its original page range, so page range changes go only through updatePageRange.
	 */
	@Override
	public List<DokData> getCurrentDataState() {
		List<DokData> retval = new ArrayList<>();

		if (this.isNewMode()) {
			Set<KavKeyObj> selectedKavs = this.getSelectedKavDatas(this.variantTreeSearchData.getValue());
			for (KavKeyObj kavKeyObj : selectedKavs) {
				DokData template = new DokData();
				template.setDokkavkeyi(kavKeyObj.getKavkeyi());
				template.setDokkatkeyi(this.newModeSettings.catalogContext.getKatkeyi());
				template = getDialogValues(template);
				retval.add(template);
            }
        } else {
			for (DokData dokData : this.originalDocuments) {
				DokData dialogValues = getDialogValues(dokData);
				dialogValues.setDoksnli(dokData.getDoksnli());
				dialogValues.setDoksnei(dokData.getDoksnei());
				retval.add(dialogValues);
			}
		}

		return retval;
	}

    /**
     * Builds a single editable cell property for a jobs table row. The cell type comes from the
     * column's default field type, and the sort key column and unknown rows return null. A change
     * is written back into the row's column data and pushed through updateJobListData.
     */
    public IPropertyData<?> getPropertyData(String rowKey, String columnId, int idx) {
    	JobTableRowFieldsEnum columnTypeEnum = JobTableRowFieldsEnum.getEnumByColumnId(columnId);

    	FieldTypeEnum fieldTypeEnum = columnTypeEnum.getDefaultType();
    	IPropertyId propertyId = DefaultPropertyId.valueOf(rowKey + "_" + columnId);
    	List<StructuredDataTO> structDatas = this.getStructuredDataTO().stream().filter(obj -> obj.getKey().equals(rowKey)).toList();
    	if(!structDatas.isEmpty() && !JobTableRowFieldsEnum.JobSortKey_Key.equals(columnTypeEnum)) {
    		DefaultPropertyData<?> peData;
    		switch (fieldTypeEnum) {
    		case INTEGER:
    			DefaultPropertyData<Integer> intData = (DefaultPropertyData<Integer>) IF.getPropertyDataFactory().createIntegerData(propertyId);
    			if (intData != null) {
    				// A non-numeric cell text makes Integer.valueOf throw NumberFormatException.
    				intData.setValue(Integer.valueOf(structDatas.get(0).getColumnData()[idx]));
    			}
    			peData = intData;
    			break;

    		case DATE:
    			DefaultPropertyData<Date> dateData = (DefaultPropertyData<Date>) IF.getPropertyDataFactory().createDateData(propertyId);
    			if (dateData != null) {
    				try {
    					dateData.setValue(CMDate.stringLocaleIndependentToDate(structDatas.get(0).getColumnData()[idx]));
    				} catch (IllegalArgumentException e) {
    					dateData.setValue(CMDate.getDefaultDate());
    				}
    			}
    			peData = dateData;
    			break;

    		default:
    			DefaultPropertyData<String> stringData = (DefaultPropertyData<String>) factory.createTextData(propertyId);
    			if (stringData != null) {
    				stringData.setValue(structDatas.get(0).getColumnData()[idx]);
    			}
    			peData = stringData;
    			break;
    		}

    		// update StructuredData if a value changed
    		if(peData != null) {
    			peData.addPropertyChangeListener(event ->{
    				List<StructuredDataTO> datas = this.getStructuredDataTO();
    				for (StructuredDataTO data : datas) {
    					if (data.getKey().equals(rowKey)) {
    						Object sourceValue = event.getSource().getValue();
    						if (sourceValue instanceof Date date) {
    							// Dates are written back in the locale-independent form, so the
    							// value can be parsed again by this method.
    							data.getColumnData()[idx] = CMDate.dateToLocaleIndependentString(date);
    						} else {
    							data.getColumnData()[idx] = event.getSource().getValue().toString();
    						}
    						this.updateJobListData(Arrays.asList(data));
    					}
    				}
    			});
    		}
    		return peData;
    	}
    	return null;
    }

    /**
     * The workflow model is configured with the same configuration, but it may never override
     * children properties.
     */
    @Override
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
		if (this.editWobModel != null) {
			this.editWobModel.configure(configuration, uicModel, false);
		}
    }


	public EditWobModel getEditWobModel() {
		return this.editWobModel;
	}

	/**
	 * Dirty if either this model or the workflow model has changes.
	 */
	@Override
	public boolean isDirty() {
		return super.isDirty() || (this.editWobModel != null && this.editWobModel.isDirty());
	}

	/**
	 * Picks the UI configuration by run context; any context other than Proof, PIM and Whiteboard
	 * throws UnsupportedOperationException.
	 */
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		switch (this.runContext) {
		case Proof:
			return ConfigurableUiItem.SUBGROUP_PROOF_DOC_BRIDGE;
		case PIM:
			return ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_BRIDGE;
		case Whiteboard:
			return WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE;
		default:
			throw new UnsupportedOperationException("Unsupported type: " + this.runContext);
		}

    }

    @Override
    public String getModelModus() {
    	return "";
    }
}
