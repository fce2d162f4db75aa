/*
 * Backs a property editor that either creates new DokData records for a catalog or edits loaded
 * ones; it is in new mode exactly when no original documents were loaded. A constructor loads the
 * catalog context and builds the property datas and groups, then init() sets read-only flags from
 * rights and fills values, marking a field don't-care when DontCareStateHelper reports so for the
 * originals. getCurrentDataState turns field values into DokData records, which saveChanges passes
 * to the IEditDocDataProvider before page userfields and the WobModel are saved. Several overrides
 * use the WobModel without a null check, so setWobModel must be called before them.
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
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.KeyValidator;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.impl.util.DataSetKeySerializer;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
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
import com.drasalor.lago.lfc.interaction.workflow.WobModel;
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
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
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
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.ActionsResId;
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
import com.drasalor.lago.resources.enums.FolioPagesResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Subclasses pick one of two constructors. New mode versus edit mode depends only on whether
 * originalDocuments is empty, so each constructor assigns that list before anything calls
 * isNewMode, including the Context constructor and initPropertyDatas.
 */
@SuppressWarnings({ "PMD.GodClass" })
public abstract class DocumentModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IDataSetEditor<DokData> {

	// Id of the aggregation group that holds one child group of page userfields per page number;
	// createDocPagesUserfields attaches its child groups under it.
	public static final String DOCUMENTS_PAGES_USERFIELDS_AGGREGATION = "DocPagesUSERFIELDS_AGGREGATION";
	// Id of the group holding the folio-version assignment table, which is built only when exactly
	// one document is edited.
	public static final String PAGINA_VERSIONS_GROUP = "PAGINA_VERSIONS_GROUP";
	public static final String KVT_ALL = "kvtAll";
	

	// Id of the group that initAddWobJobEditorData adds when workflow is enabled.
	public static final String ID_GROUP_WOBJOB_EDITOR = "groupWobJobEditorGroup";
	// getGroup falls back to this jobs group when the WobJobEditor group id is requested and
	// neither this model nor the WobModel has it.
	public static final String ID_GROUP_JOBS = "ID_GROUP_JOBS";
	private static final String ID_GROUP_ELEMENTS = "ID_GROUP_ELEMENTS";
	// Prefix of the per-page userfield group ids; a page number is appended with an underscore,
	// for example page 2 gives "DocumentsPagesUSERFIELDS_2".
	private static final String DOCUMENTS_PAGES_USERFIELDS = "DocumentsPagesUSERFIELDS";
	private static final String ID_GROUP_PAGINATION = "ID_GROUP_PAGINATION";
	private static final String ID_GROUP_ACTIONS = "ID_GROUP_ACTIONS";
	// Pages-per-document value used in new mode when the central config entry "DefaultPageRange"
	// is null or empty.
	private static final int DEFAULT_PER_PAGE_DOC = 1;
	// Id of the new-mode group that holds the variant-type search panel and the variant selection
	// tree; the general group is placed relative to it.
	private static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";

	// Set after construction through setWobModel, so it is always null while the constructors and
	// initPropertyDatas run.
	private WobModel wobModel;

	

	// Ids of the pagination fields and of the hidden command and result datas; getPropertyId
	// returns the constant name, so the id string is, for example, "PAGINATIONCOMMAND".
	private enum PaginationPropertyId implements IPropertyId {
		PAGINATIONCOMMAND, PAGINATIONRESULT, 
		PAGINATIONPREFIX, PAGINATIONSTRARTPAGE, PAGINATIONPOSTFIX, DELETEPAGINATION;
		
		@Override
		public String getPropertyId() {
			return name();
		}
	}



	// Returns the jobs table rows, or null when no jobs table exists, which is the case in new
	// mode and when workflow is disabled.
	protected List<StructuredDataTO> getStructuredDataTO() {
		return jobsData!=null?jobsData.getRowData():null;
	}

	// Hands rows to the jobs table as rows to update; does nothing when there is no jobs table.
	protected void updateJobListData(List<StructuredDataTO> rowDatas) {
		if (jobsData!=null) {
			jobsData.setRowDataToUpdate(rowDatas);
		}
	}

	// Inputs of the new-mode constructor. catalogContext is loaded unconditionally, so it must be
	// non-null; a null or empty defaultVariants array selects every variant, and templateDocument
	// and sectionPreselection may be null.
	protected static class NewModeSettings {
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

	// Catalog-derived data resolved once in a constructor and shared by the option builders,
	// rights checks and save logic.
	private static class Context {
		final KatData catalog;
		final DokData templateDocument;
		final KtyKeyObj catalogType;

		/**
		 * Every variant of the catalog, unfiltered; the apply-page-layout action unlocks a
		 * document in each of these variants.
		 */
		final Collection<KavData> allCatalogVariants;
		/**
		 * In edit mode only the template document's variant; in new mode the catalog variants the
		 * rights checker allows documents to be created in. The new-mode constructor throws
		 * NO_PERMISSION when this ends up empty.
		 */
		final List<KavData> variants;

		/**
		 * In edit mode templateDocument must be non-null because its variant key is loaded; in new
		 * mode it may be null.
		 */
		Context(KatData catalog, DokData templateDocument, IEditDocDataProvider dataProvider, boolean isNewMode) {
			this.catalog = catalog;
			this.catalogType = new KtyKeyObj(this.catalog.getKatktykeyi());
			this.templateDocument = templateDocument;
			this.allCatalogVariants = dataProvider.getAllCatalogVariants(catalog.createKeyObj());
			this.variants = new ArrayList<>();
			if (!isNewMode) {
				KavData kavData = dataProvider.load(new KavKeyObj(this.templateDocument.getDokkavkeyi()));
				this.variants.add(kavData);
			} else {
				this.variants.addAll(this.allCatalogVariants);
				// Removes, through the iterator, each variant for which mayCreateDocument fails,
				// so a catalog with variants 3, 5 and 9 where only 5 is allowed leaves just 5.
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

	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();

	private final ResourceMgr resourceMgr;
	private final Context context;
	private IEditDocDataProvider dataProvider;

	// Empty in new mode; isNewMode tests exactly this. In edit mode it is the fixed-size list from
	// Arrays.asList over the loaded records.
	private final List<DokData> originalDocuments;

	private final Locale locale;

	private final PropertyOptionComparator propertyOptionComparator;

	// Filled in init with the mayAlterField result for each EditDocumentPropertyId.
	private final Map<IPropertyId, Boolean> rightsMap;

	private IListPropertyData<KavKeyObj> variantsData;
	private IPopupPropertyData<VgbKeyObj> templateData;

	private IPopupPropertyData<StrKeyObj> sectionData;
	private IPopupPropertyData<BnuKeyObj> responsibleData;

	private IPropertyData<Integer> firstPageData;
	private IPropertyData<Integer> lastPageData;
	private IPropertyData<Integer> pagesPerDocData;
	private IPopupPropertyData<DocPosNumberType> positionNumberTypeData;
	private IPropertyData<String> layoutVariantData;
	private IPropertyData<String> infoData;
	private IDataLoaderPropertyData<StructuredDataTO> elementsData;
	private IPreviewPropertyData previewData;
	private ITypedPropertyData<PaginationTO> paginationCommandData;
	private ITypedPropertyData<StringArrayTO> paginationResultData;
	private ITypedPropertyData<String> paginationPrefixData;
	private ITypedPropertyData<Integer> paginationStartPageData;
	private ITypedPropertyData<String> paginationPostfixData;
	private ITypedPropertyData<Boolean> deletePaginationData;

	// Holds the selected row keys of the variant selection tree; getSelectedKavDatas resolves them
	// to KavKeyObj. Rows, validators and multiselection are set only in new mode.
	private ITablePropertyData<StructuredDataTO> variantTreeSearchData;

	// Non-null only in edit mode with workflow enabled; getStructuredDataTO and updateJobListData
	// depend on that.
	private ITablePropertyData<StructuredDataTO> jobsData;
	// Non-null only in edit mode when addCertifGroup is true.
	private ITablePropertyData<StructuredDataTO> certifData;
	private final boolean addCertifGroup;



	// Never set by the new-mode constructor, so it stays false there.
	private boolean showAssignedElements;
	// Last first-page and last-page values seen by the page listeners; initPagesPerDocData makes
	// pages-per-doc editable only when both are non-null.
	private Integer fromVal = null;
	private Integer toVal = null;

	private NewModeSettings newModeSettings;

	// Maps a page number from getDpgsnrs to the DpgData of all edited documents with that number;
	// filled in createDocPagesUserfields during init.
	private Map<Integer, List<DpgData>> pagenumberToPages = new HashMap<>();
	// Maps a page number to the userfield datas built for that page group; new mode uses key 0
	// only. It gets an entry for each key of pagenumberToPages.
	private Map<Integer, List<IPropertyData<?>>> propDatasToPages = new HashMap<>();
	private BridgeAggregationPropertiesGroup pageGroupsAggregator;

	// Null in new mode; the pagination group is built only when it is non-null.
	private final PavKeyObj folioKey;

	private final VariantSelectionTreeBuilder treeBuilder;

	// Set by the template-change listener and returned by getPreSaveMessage.
	private String preSaveMessage = null;
	

	// New-mode constructor: loads the optional template document and the catalog from
	// newModeSettings, leaves folioKey null and pages empty, and fails with NO_PERMISSION when no
	// variant may receive a new document.
	protected DocumentModel(IEditDocDataProvider dataProvider, Locale locale, NewModeSettings newModeSettings, boolean addCertifGroup) throws ComoException {
		this.dataProvider = dataProvider;
		this.treeBuilder = this.dataProvider.getVariantSelectionTreeBuilder();
		this.originalDocuments = new ArrayList<>();
		this.locale = locale;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.newModeSettings = newModeSettings;
		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

		DokData templateDocument = this.newModeSettings.templateDocument != null ?
			this.dataProvider.load(this.newModeSettings.templateDocument) : null;
		KatData katData = this.dataProvider.load(this.newModeSettings.catalogContext);
		this.folioKey = null;
		// isNewMode reads originalDocuments, which was assigned above, so Context sees new mode
		// here.
		this.context = new Context(katData, templateDocument, this.dataProvider, isNewMode());
		this.addCertifGroup = addCertifGroup;
		// The final pages field is declared further down and must be assigned in both
		// constructors; new mode has no pages yet.
		this.pages = Collections.emptyList();

		// Checked before initPropertyDatas so no property data or group is built for a user who
		// may not create documents in any variant.
		if (this.context.variants.isEmpty()) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
		rightsMap = new HashMap<>();
		initPropertyDatas();
	}

	public WobModel getWobModel() {
		return wobModel;
	}

	// Plain setter; listeners already registered through addModelListener before this call are not
	// passed on to the new WobModel.
	public void setWobModel(WobModel wobModel) {
		this.wobModel = wobModel;
	}

	// Edit-mode constructor. A key whose variant key is 0 stands for a master document and expands
	// to one key per variant of catalogKey; other keys are taken as given, and the set drops
	// duplicates. Example: keys (7,0) and (8,3) with catalog variants 3 and 5 give (7,3), (7,5)
	// and (8,3).
	protected DocumentModel(IEditDocDataProvider dataProvider, Locale locale, Collection<DokKeyObj> docsToEdit, KatKeyObj catalogKey, PavKeyObj folioKey, boolean showAssignedElements, boolean addCertifGroup) {
		this.dataProvider = dataProvider;
		this.treeBuilder = this.dataProvider.getVariantSelectionTreeBuilder();
		this.locale = locale;
		this.folioKey = folioKey;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.newModeSettings = null;
		this.showAssignedElements = showAssignedElements;
		this.addCertifGroup = addCertifGroup;
		this.rightsMap = new HashMap<>();

		Set<DokKeyObj> allDokKeysToEdit = new HashSet<>();
		List<Integer> docMasterKeys = new ArrayList<>();
		for (DokKeyObj dokKey : docsToEdit) {
			if (dokKey.getDokkavkeyi() == 0) {
				docMasterKeys.add(dokKey.getDokkeyi());
			} else {
				allDokKeysToEdit.add(dokKey);
			}
		}

		if (!docMasterKeys.isEmpty()) {
			Collection<KavData> allCatalogVariants = this.dataProvider.getAllCatalogVariants(catalogKey);
			for (Integer docMasterKey : docMasterKeys) {
				for (KavData kavData : allCatalogVariants) {
					allDokKeysToEdit.add(new DokKeyObj(docMasterKey, kavData.getKavkeyi()));
				}
			}
		}

		// The key array comes from a HashSet, so its order, and therefore which loaded record
		// becomes the template at index 0, need not follow docsToEdit.
		DokData[] docDatas = this.dataProvider.loadAll(allDokKeysToEdit.toArray(new DokKeyObj[allDokKeysToEdit.size()]), DokData.class);
		this.originalDocuments = Arrays.asList(docDatas);
		// At least one record must be loaded, otherwise get(0) throws. The catalog is taken from
		// this record; catalogKey only serves the master-key expansion above.
		DokData templateDocument = this.originalDocuments.get(0);
		KatData katData = this.dataProvider.load(new KatKeyObj(templateDocument.getDokkatkeyi()));
		// originalDocuments is already non-empty here, so Context runs in edit mode and loads the
		// template's variant.
		this.context = new Context(katData, templateDocument, this.dataProvider, isNewMode());
		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
		// Pages of every edited document; they feed the page userfield groups and the
		// template-change check.
		this.pages = dataProvider.getDpgDatas(new ArrayList<>(allDokKeysToEdit));

		initPropertyDatas();
	}

	// Looks in this model first, then in the WobModel, which must be set whenever this model lacks
	// the group.
	@Override
	public PropertiesGroup getGroup(String groupId) {
		PropertiesGroup group = super.getGroup(groupId);
		if (group == null) {
			group = wobModel.getGroup(groupId);
		}
		// The workflow editor id maps to the jobs group when the editor group was not created,
		// which happens when workflow is disabled.
		if (group == null && groupId.equals(EditDocumentPropertyId.WobJobEditor.toString()))
			return getGroup(ID_GROUP_JOBS);
		return group;
	}


	// Runs from both constructors: creates the field datas, then validators and listeners, then
	// the groups in display order, and finally default names and the hidden actions group. In new
	// mode the job, element and certificate tables are never created.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initPropertyDatas() {
		this.variantsData = this.factory.createListPropertyData(EditDocumentPropertyId.CatalogVariant, KavKeyObj.class);
		this.firstPageData = this.factory.createIntegerData(EditDocumentPropertyId.FirstPage);
		this.lastPageData = this.factory.createIntegerData(EditDocumentPropertyId.LastPage);
		this.pagesPerDocData = this.factory.createIntegerData(EditDocumentPropertyId.PagesPerDoc);
		this.layoutVariantData = this.factory.createTextData(EditDocumentPropertyId.LayoutVariants);
		this.infoData = this.factory.createTextData(EditDocumentPropertyId.Info);
		this.positionNumberTypeData = this.factory.createPopupPropertyData(EditDocumentPropertyId.PosNumberType, DocPosNumberType.class);
		this.sectionData = this.factory.createPopupPropertyData(EditDocumentPropertyId.Section, StrKeyObj.class);
		this.responsibleData = this.factory.createPopupPropertyData(EditDocumentPropertyId.Responsible, BnuKeyObj.class);
		this.templateData = this.factory.createPopupPropertyData(EditDocumentPropertyId.DocTemplate, VgbKeyObj.class);
		// Attaches the template listener only in edit mode, before any value is set; init assigns
		// values later.
		initTemplateDataListener();
		VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(this.dataProvider.getMasterDataAccessor());
		initVariantTreeSearchData();
		if (!isNewMode()) {
			initJobsData();
			initAssignedElements();
			initCertifData();
		}

		// One MandatoryValidator instance is shared by six fields.
		MandatoryValidator mandatoryValidator = new MandatoryValidator<>(this.locale, null);
		this.firstPageData.addValidator(mandatoryValidator);
		this.lastPageData.addValidator(mandatoryValidator);
		this.pagesPerDocData.addValidator(mandatoryValidator);
		this.variantsData.addValidator(mandatoryValidator);
		this.positionNumberTypeData.addValidator(mandatoryValidator);
		this.templateData.addValidator(mandatoryValidator);

		// Page numbers must lie between 0 and the maximum from LayoutAppMaxPageNumberUtil;
		// pages-per-doc uses the separate per-document maximum.
		this.firstPageData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
		this.lastPageData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
		this.pagesPerDocData.addValidator(new NumericInputValidator<>(this.locale, 0, LayoutAppMaxPageNumberUtil.getMaxPageCountPerDocument()));

		this.pagesPerDocData.addValidator(new PagesPerDocumentValidator<>(this.locale, this.firstPageData, this.lastPageData));
		

		// These listeners fire when init sets the page values, so fromVal and toVal are updated
		// before initPagesPerDocData runs.
		this.firstPageData.addPropertyChangeListener(this::firstPageListener);

		this.lastPageData.addPropertyChangeListener(this::lastPageListener);

		// Edit mode shows a preview group and the variant list; new mode shows the KVT_ASSIGNMENT
		// group with the search panel and selection tree instead, and places the general group
		// relative to it.
		if (!isNewMode()) {
			addPropertiesGroup(BridgePropertiesGroup.previewPropertiesGroup(this.resourceMgr.getText(CommonResourcesResId.Document)));
			this.previewData = this.factory.createPreviewPropertyData(EditDocumentPropertyId.Preview);
			addToGroup("ID_PREVIEW_FIELDS_GROUP", this.previewData);
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", this.variantsData);
		} else {
			BridgePropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT, this.resourceMgr.getText(CatVarResId.SelectionForKav_Creation));
			addPropertiesGroup(group);
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale), null, group.getObjectId());
			buildVariantTypesSearchPanel(getGroup(KVT_ASSIGNMENT));
			addToGroup(KVT_ASSIGNMENT, this.variantTreeSearchData);
		}
		// These fields go into the general group in both modes, in this order.
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.templateData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.sectionData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.responsibleData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.firstPageData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.lastPageData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.pagesPerDocData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.positionNumberTypeData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.layoutVariantData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", this.infoData);

		
		// The document userfields group is added first and the page aggregation group is placed
		// relative to it; the local variable shadows the field, which is assigned just after.
		addPropertiesGroup(new BridgePropertiesGroup("ID_USERFIELDS_FIELDS_GROUP", this.resourceMgr.getText(DocumentsResId.DocumentFields), null));
		BridgeAggregationPropertiesGroup pageGroupsAggregator = new BridgeAggregationPropertiesGroup(DOCUMENTS_PAGES_USERFIELDS_AGGREGATION, this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields));
		addPropertiesGroup(pageGroupsAggregator, null, "ID_USERFIELDS_FIELDS_GROUP");
		this.pageGroupsAggregator = pageGroupsAggregator;

		// New mode has no documents and multi-document editing has no single document to check, so
		// the folio-version table appears only for exactly one document.
		if (this.originalDocuments.size() == 1) {
			buildAssignedPavData();
		}

		if (!isNewMode()) {
			if (this.jobsData != null) {
				PropertiesGroup jobsGroup = new BridgePropertiesGroup(ID_GROUP_JOBS, this.resourceMgr.getText(ElementsGroupViewResId.WobJob));
				addIdForSuppressModelChange(EditDocumentPropertyId.Jobs);
				addPropertiesGroup(jobsGroup);
				addToGroup(jobsGroup.getObjectId(), this.jobsData);
			}
			// elementsData exists exactly when showAssignedElements is true, as
			// initAssignedElements shows.
			if (this.showAssignedElements) {
				PropertiesGroup elementsGroup = new BridgePropertiesGroup(ID_GROUP_ELEMENTS, this.resourceMgr.getText(ActionsResId.Elements_toolTip));
				addIdForSuppressModelChange(EditDocumentPropertyId.Elements);
				addPropertiesGroup(elementsGroup);
				addToGroup(elementsGroup.getObjectId(), this.elementsData);
			}

			if (this.certifData != null) {
				BridgePropertiesGroup certifDocsGroup = new BridgePropertiesGroup("ID_GROUP_CERTIF_DOCS", this.resourceMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));
				// The certificate group starts collapsed.
				certifDocsGroup.setOpened(false);
				addIdForSuppressModelChange(DocumentCertModel.certifPropId);
				addPropertiesGroup(certifDocsGroup);
				addToGroup(certifDocsGroup.getObjectId(), this.certifData);
			}
		}

		// Only the edit-mode constructor can supply a folio key, so pagination never appears in
		// new mode.
		if (this.folioKey != null) {
			createPaginationGroup();
		}

		initAddWobJobEditorData();

		// Names are set after all groups are built so every data in place receives one; wobModel
		// is still null here, so only this model's datas are named.
		setDefaultNamesByPeDatas();
		
		// Built last; the hidden actions group is reached through action ids, not through layout.
		createActionsGroup();
	}




	// Runs only when workflow is enabled; rows come from the open jobs of all original document
	// keys. ComoException is wrapped because the edit-mode constructor that reaches this does not
	// declare it.
	@SuppressWarnings("unchecked")
	private void initJobsData() {
		if (dataProvider.isWorkflowEnabled()) {
			StructuredDataInfo dataInfo = new StructuredDataInfo(this.locale, Arrays.asList(JobTableRowFieldsEnum.values()), false);
			this.jobsData = this.factory.createTablePropertyData(EditDocumentPropertyId.Jobs, dataInfo.asTO(), this.resourceMgr.getText(JobsListResId.TextForEmptyDisplay));
			// The jobs table is display-only: no user selection and selection mode NONE.
			this.jobsData.setUserSelectionSupported(false);
			this.jobsData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
			try {
				this.jobsData.setRowData(JobsOfWobsTableDataLoader.getData(dataInfo, dataProvider.getOpenJobsForDocuments(DataSetHelper.getPrimaryKeyList(this.originalDocuments)), this.locale));
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		}
	}



	// Builds one TypedKeyTO per original document (object key, variant key, document type),
	// serializes them to XML into the table initialization object along with catalog and
	// catalog-type keys, and wraps the loader the element provider returns.
	private void initAssignedElements() {
		if (this.showAssignedElements) {
			TypedKeyTO[] typedKeyTOs = new TypedKeyTO[this.originalDocuments.size()];
			for (int i = 0; i < typedKeyTOs.length; i++) {
				TypedKeyTO typedKeyTO = new TypedKeyTO();
				DokData dokData = this.originalDocuments.get(i);
				typedKeyTO.objectKey = dokData.getDokkeyi();
				typedKeyTO.varKey = dokData.getDokkavkeyi();
				typedKeyTO.type = LagoDbObjType.DBOBJTYPE_DOK.value;
				typedKeyTOs[i] = typedKeyTO;
			}

			ElementTableInitializationTO eleTableInitTO = new ElementTableInitializationTO();
			try {
				eleTableInitTO.setMasterDocsSerialized_TypedKeyTOs(Serializer.toXML(typedKeyTOs));
				eleTableInitTO.setCatalogKey(this.context.catalog.createKeyObj().getKatkeyi());
				eleTableInitTO.setProjectType(this.context.catalogType.getKtykeyi());
				eleTableInitTO.setHideDeletedElements(false);
		
			} catch (Exception e) {
				throw new ComoRuntimeException(e);
			}
			IBasicDataLoader<StructuredDataTO> dataLoader = this.dataProvider.getElemDataProvider().createElementTable(eleTableInitTO, true);

			this.elementsData = this.factory.createStructuredSelectForDataLoader(EditDocumentPropertyId.Elements, this.resourceMgr.getText(ElementListResId.TextForEmptyDisplay), dataLoader);
			this.elementsData.setUserSelectionSupported(false);
			this.elementsData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
			this.elementsData.setAutoSizeHeight(true);
		}
	}

	// Builds a display-only certificate table; its rows are loaded for the first original
	// document's key only.
	private void initCertifData() {
		if (this.addCertifGroup) {
			SquinchModelDbAccLfc squinchDbAcc = this.dataProvider.getSquinchModelDbAccLfc();
			this.certifData = squinchDbAcc.createCertificatesTable(DocumentCertModel.certifPropId, this.resourceMgr.getText(CertifDocListResId.TextForEmptyDisplay));
			this.certifData.setUserSelectionSupported(false);
			this.certifData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
			this.certifData.setAutoSizeHeight(true);

			if (this.originalDocuments != null && !this.originalDocuments.isEmpty()) {
				DokKeyObj docKey = this.originalDocuments.get(0).createKeyObj();
				List<StructuredDataTO> rows = squinchDbAcc.getCertificatesAsRowData(docKey);
				this.certifData.setRowData(rows);
			}
		}
	}

	// Ignores events without a value change. It stores the new first page and resets pages-per-doc
	// to read-only unless rights allow edits; in new mode with a configured DefaultPageRange it
	// reruns initPagesPerDocData, so with config "4" and pages 1 to 10 the value becomes 4.
	private void firstPageListener(PEPropertyChangeEvent event) {
		if (!event.isValueChanged()) {
			return;
		}
		String confVal = getPerDocumentFromCentralConfigValue();
		boolean mayEdit = mayAlterField((EditDocumentPropertyId) this.pagesPerDocData.getId());
		this.fromVal = this.firstPageData.getValue();
		this.pagesPerDocData.setReadOnly(!mayEdit);

		if (isNewMode() && confVal != null && !confVal.equals("")) {
			initPagesPerDocData();
		}

	}

	// Counterpart of firstPageListener for the last page, tracking toVal.
	private void lastPageListener(PEPropertyChangeEvent event) {
		if (!event.isValueChanged()) {
			return;
		}
		String confVal = getPerDocumentFromCentralConfigValue();
		boolean mayEdit = mayAlterField((EditDocumentPropertyId) this.pagesPerDocData.getId());
		this.toVal = this.lastPageData.getValue();
		this.pagesPerDocData.setReadOnly(!mayEdit);
		if (isNewMode() && confVal != null && !confVal.equals("")) {
			initPagesPerDocData();
		}

	}

	// Edit mode only: when the chosen template key differs from the template document's and at
	// least one page has a nonzero getDpgraskeyi, it stores the change-template message for
	// getPreSaveMessage. Pages that all have 0 there leave it unset.
	private void initTemplateDataListener() {
		if (!isNewMode()) {
			this.templateData.addPropertyChangeListener(event -> {
				if (!event.isValueChanged() || this.templateData.getValue() == null) {
					return;
				}
				for (DpgData dpg : this.pages) {
					if (dpg.getDpgraskeyi() != 0
							&& this.templateData.getValue().getVgbkeyi() != getTemplateDocument().getDokvgbkeyi()) {
						this.preSaveMessage = this.resourceMgr.getText(DocumentsResId.Change_DocTemplate);
						break;
					}
				}
			});
		}
	}

	// Created in both modes because initPropertyDatas, saveChanges and getCurrentDataState
	// reference it; only new mode fills it with the allowed variants, allows several selections
	// and adds a mandatory check and a tree key check.
	private void initVariantTreeSearchData() {
		this.variantTreeSearchData = this.factory.createTablePropertyData(EditDocumentPropertyId.VariantTypesAssignment, this.treeBuilder.getTableInfoTO(), this.resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
		if (isNewMode()) {
			List<KavKeyObj> allowedVariants = DataSetHelper.getPrimaryKeyList(this.context.variants);
			this.variantTreeSearchData.setRowData(this.treeBuilder.buildVariantSelectionTreeData(allowedVariants));
			this.variantTreeSearchData.setMultiselectionSupported(true);
			this.variantTreeSearchData.addValidator(new MandatoryValidator<>(this.locale));
			this.variantTreeSearchData.addValidator(KeyValidator.createForVariantSelectionTree(this.resourceMgr.getText(CatalogsResId.NotValidSelectionForKvt), true));
		}
	}
	
	// With workflow enabled, adds the workflow job editor group holding an unnamed structured
	// select backed by IStructuredDataLoader.getDummyLoader().
	private void initAddWobJobEditorData() {
		if (isWorkflowEnabled()) {
			IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false)
				.createDataLoaderLoaderForPaladino(IStructuredDataLoader.getDummyLoader(),
						this.dataProvider.getCursorFactory(), this.locale);
			IDataLoaderPropertyData<StructuredDataTO> wobJobEditorData =  IF.getPropertyDataFactory()
					.createStructuredSelectForDataLoader(EditDocumentPropertyId.WobJobEditor, "", dl);
			wobJobEditorData.setAutoSizeHeight(true);
			BridgePropertiesGroup groupWobJob = 
				new BridgePropertiesGroup(ID_GROUP_WOBJOB_EDITOR, this.resourceMgr.getText(ElementsGroupViewResId.WobJobEditor));
			addPropertiesGroup(groupWobJob);
			addToGroup(ID_GROUP_WOBJOB_EDITOR, wobJobEditorData);
		}
	}

	// Skips userfield ids and ids without a data; ids without a case in getDefaultDataName get an
	// empty name.
	private void setDefaultNamesByPeDatas() {
		for (EditDocumentPropertyId propertyId : EditDocumentPropertyId.values()) {
			if (propertyId.isUserField()) continue;
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if (propertyData != null) {
				propertyData.setDefaultName(getDefaultDataName(propertyId));
			}
		}
	}

	private boolean isWorkflowEnabled() {
		return dataProvider.isWorkflowEnabled();
	}

	// Builds an invisible group with a hidden text data, actionResultData, and three hidden
	// actions. Each action reports its outcome only by setting that text data, so a caller fires
	// an action and then reads actionResultData.
	private void createActionsGroup() {
		PropertiesGroup actionsGrroup = new PropertiesGroup(ID_GROUP_ACTIONS);
		actionsGrroup.setVisible(false);
		addPropertiesGroup(actionsGrroup);

		ITypedPropertyData<String> actionResultData = 
			this.factory.createTextData(DefaultPropertyId.valueOf("actionResultData"));
		actionsGrroup.addPropertyData(actionResultData);

		IPropertiesGroupAction lockAction = 
			this.factory.createAction("LockAction", "new", "");
		lockAction.setVisible(false);
		lockAction.addListener(event -> {
				try {
					// Stores the string returned by lockDocuments for all original document keys.
					actionResultData.setValue(this.dataProvider.lockDocuments(DataSetHelper.getPrimaryKeyList(this.originalDocuments)));
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
		});

		IPropertiesGroupAction unlockAction = 
			this.factory.createAction("UnlockAction", "new", "");
		unlockAction.setVisible(false);
		unlockAction.addListener(event -> {
			try {
				actionResultData.setValue(this.dataProvider.unlockDocuments(DataSetHelper.getPrimaryKeyList(this.originalDocuments)));
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});

		actionsGrroup.addAction(lockAction);
		actionsGrroup.addAction(unlockAction);
		
		// The additional option "ApplyPageLayoutAction_enforceElementLayout" switches on
		// forceElementLayout; any other option or none leaves it false.
		IPropertiesGroupAction appplyPageLayoutAction = 
				this.factory.createAction("ApplyPageLayoutAction", "applyPagelayout", this.resourceMgr.getText(PreLayoutViewResId.ActionPageLayoutTooltip));
		
		List<IMenuOption> options = new ArrayList<>();
		options.add(MenuOption.createMenuOption(this.resourceMgr.getText(PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts), "ApplyPageLayoutAction_enforceElementLayout"));
		appplyPageLayoutAction.setAdditionalOptions(options);
		appplyPageLayoutAction.setVisible(false);
		appplyPageLayoutAction.addListener(event -> {
			try {
				boolean forceElementLayout = event.getAdditionalOption() != null &&
						("ApplyPageLayoutAction_enforceElementLayout").equals(event.getAdditionalOption().getObjectId());
				List<DokKeyObj> documents = DataSetHelper.getPrimaryKeyList(this.originalDocuments);
				// group the variants of each document by its base key
				ListMap<Integer, KavKeyObj> documentVariantsMap = new ListMap<>();
				for (DokKeyObj document : documents) {
					documentVariantsMap.add(document.getDokkeyi(), new KavKeyObj(document.getDokkavkeyi()));
				}

				// For each base key the first listed variant is the source and all listed variants
				// are targets. Example: documents (7,3), (7,5) and (8,3) give calls for (7,3) with
				// [3,5] and (8,3) with [3].
				for (Integer documentBaseKey : documentVariantsMap.keySet()) {
					List<KavKeyObj> targetVariants = documentVariantsMap.get(documentBaseKey);
					this.dataProvider.applyPageLayout(new DokKeyObj(documentBaseKey, targetVariants.get(0).getKavkeyi()), targetVariants, forceElementLayout);
				}
				List<DokKeyObj> documentsToBeUnlocked = new ArrayList<>();
				// Unlocks each base document in every catalog variant, not only the edited ones;
				// with catalog variants 3, 5 and 9 base key 7 unlocks (7,3), (7,5) and (7,9).
				for (Integer documentBaseKey : documentVariantsMap.keySet()) {
					for (KavData variant : this.context.allCatalogVariants) {
						documentsToBeUnlocked.add(new DokKeyObj(documentBaseKey, variant.getKavkeyi()));
					}
				}
				
				this.dataProvider.unlockDocuments(documentsToBeUnlocked);
				actionResultData.setValue("0");
			} catch (ComoException e) {
				// Result codes: "0" on success, "-1" for NO_PERMISSION, "-2" for DOC_LOCKED; other
				// errors are rethrown unchecked. An exception from any applyPageLayout call skips
				// the unlock loop.
				if (e.getErrorType() == ErrorType.NO_PERMISSION) {
					actionResultData.setValue("-1");
				} else if (e.getErrorType() == ErrorType.DOC_LOCKED) {
					actionResultData.setValue("-2");
				} else {
					throw new ComoRuntimeException(e);
				}
			}
		});
		actionsGrroup.addAction(appplyPageLayoutAction);
	}

	// The pagination right is checked once for the catalog. Prefix, start page and postfix are
	// read-only when the right is missing or delete is ticked; the delete box itself is read-only
	// without the right. A hidden command data, result data and PaginateAction let a caller send a
	// PaginationTO and read back the paginated document keys.
	private void createPaginationGroup() {
		boolean mayPaginate = dataProvider.getDocumentRightsChecker().mayPaginate(this.context.catalog.createKeyObj());
		
		this.paginationPrefixData = this.factory.createTextData(PaginationPropertyId.PAGINATIONPREFIX);
		this.paginationPrefixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Prefix));
		
		this.paginationStartPageData = this.factory.createIntegerData(PaginationPropertyId.PAGINATIONSTRARTPAGE);		
		this.paginationStartPageData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Page));
		
		this.paginationPostfixData = this.factory.createTextData(PaginationPropertyId.PAGINATIONPOSTFIX);
		this.paginationPostfixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Postfix));
		
		this.deletePaginationData = this.factory.createBooleanData(PaginationPropertyId.DELETEPAGINATION);		
		this.deletePaginationData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.DelPageNo));
		
		this.deletePaginationData.addPropertyChangeListener(event -> {
			if (event.isValueChanged()) {
				boolean deletePagination = this.deletePaginationData.getValue();
				this.paginationPrefixData.setReadOnly(!mayPaginate || deletePagination);
				this.paginationStartPageData.setReadOnly(!mayPaginate || deletePagination);
				this.paginationPostfixData.setReadOnly(!mayPaginate || deletePagination);
			}
		});
		if (!mayPaginate) {
			this.deletePaginationData.setReadOnly(true);
		}

		PropertiesGroup paginationPropertiesGroup = new BridgePropertiesGroup(ID_GROUP_PAGINATION, this.resourceMgr.getText(DocumentsResId.Pagina));
		addPropertiesGroup(paginationPropertiesGroup);
		
		addToGroup(ID_GROUP_PAGINATION,this.paginationPrefixData);
		addToGroup(ID_GROUP_PAGINATION,this.paginationStartPageData);
		addToGroup(ID_GROUP_PAGINATION,this.paginationPostfixData);
		addToGroup(ID_GROUP_PAGINATION,this.deletePaginationData);
		
		// Only a single edited document shows its stored pagination, defaulting to an empty
		// PagData; several documents start blank.
		if (this.originalDocuments.size() == 1) {
			PagData documentPagination = this.dataProvider.getDocumentPagination(this.originalDocuments.get(0).getDokkeyi(), this.folioKey);
			if (documentPagination == null) {
				documentPagination = new PagData();
			}
			this.paginationPrefixData.setValue(documentPagination.getPagprec());
			int pagpags = documentPagination.getPagpags();
			// A stored start page of 0 is shown as an empty field.
			this.paginationStartPageData.setValue(pagpags == 0 ? null : pagpags);
			this.paginationPostfixData.setValue(documentPagination.getPagposc());
		} else {
			this.paginationPrefixData.setValue("");
			this.paginationStartPageData.setValue(null);
			this.paginationPostfixData.setValue("");
		}
		
		this.deletePaginationData.setValue(false);

		this.paginationCommandData = this.factory.createObjectData(PaginationPropertyId.PAGINATIONCOMMAND);
		this.paginationCommandData.setVisible(false);
		this.paginationResultData = this.factory.createObjectData(PaginationPropertyId.PAGINATIONRESULT);
		this.paginationResultData.setVisible(false);

		IPropertiesGroupAction paginateAction = this.factory.createAction("PaginateAction", "new", "");
		paginateAction.setVisible(false);
		paginateAction.addListener(event -> {
			// The action refuses with NO_PERMISSION when the right is missing.
			if (!mayPaginate) {
				throw new ComoRuntimeException(new ComoException(ErrorType.NO_PERMISSION));
			}
			// The document keys returned by paginateByDnD are written to the result data as
			// decimal strings.
			int[] paginatedDocumentKeys = paginateByDnD(this.paginationCommandData.getValue());
			StringArrayTO result = new StringArrayTO();
			String[] rowKeys = new String[paginatedDocumentKeys.length];
			for (int i = 0; i < rowKeys.length; i++) {
				rowKeys[i] = String.valueOf(paginatedDocumentKeys[i]);
			}
			result.setValues(rowKeys);
			this.paginationResultData.setValue(result);
		});
		paginationPropertiesGroup.addAction(paginateAction);
		
		addToGroup(ID_GROUP_PAGINATION, this.paginationCommandData);
		addToGroup(ID_GROUP_PAGINATION, this.paginationResultData);
	}

	// Empty in new mode; in edit mode the pages of all edited document keys.
	private final List<DpgData> pages;
	

	// Reads from the template document, which is null in new mode without a template, so these two
	// need one.
	public int getFirstPageValue() {
		return this.context.templateDocument.getDoksnei();
	}

	public int getLastPageValue() {
		return this.context.templateDocument.getDoksnli();
	}

	// Groups pages by page number from 0 to the highest found, creates one userfield group per
	// number under the aggregation group, and builds its userfield datas. New mode instead builds
	// a single group 0 over placeholder pages, one per selected variant.
	private void createDocPagesUserfields() {
		List<DpgData> dpgDatas = this.pages;
		// With no pages the maximum falls back to 0, so the loop runs once and leaves the map
		// empty.
		int max = dpgDatas.stream().max(Comparator.comparingInt(DpgData::getDpgsnrs)).map(DpgData::getDpgsnrs).orElse((short) 0);
		
		for (int i = 0; i <= max; i++) {
			List<DpgData> list = new ArrayList<>();
			for (DpgData dpg : dpgDatas) {
				if (dpg.getDpgsnrs() == i) {
					list.add(dpg);
					// The put happens only when a page matches, so numbers without pages get no
					// entry; pages numbered 0, 0 and 2 give keys 0 and 2.
					this.pagenumberToPages.put(i, list);
				}
			}
			
		}
		
		Map<Integer, String> realPagesNumbers = new HashMap<>();
		// When several base documents are edited, each group label lists real page numbers: a
		// document's first page plus the page number, deduplicated, sorted and comma-joined.
		// Documents starting at 10 and 20 with page number 1 give "11,21".
		if (!this.originalDocuments.isEmpty() && isDifferentPages()) {
			for (Entry<Integer, List<DpgData>> entry : this.pagenumberToPages.entrySet()) {
				Set<Integer> nrs = new HashSet<>();
				for (int j = 0; j < this.originalDocuments.size(); j++) {
					int num = this.originalDocuments.get(j).getDoksnei();
					List<DpgData> datas = entry.getValue();
					for (int i = 0; i < datas.size(); i++) {
						if (this.originalDocuments.get(j).getDokkeyi() == datas.get(i).getDpgdokkeyi()) {
							nrs.add(num + datas.get(i).getDpgsnrs());
						}
					}
				}
				List<Integer> sortedNrs = new ArrayList<>(nrs);
				Collections.sort(sortedNrs);
				StringBuilder value = new StringBuilder();
				for (Integer nr : sortedNrs) {
					value.append(nr).append(",");
				}
				// substring drops the trailing comma left by the append loop.
				realPagesNumbers.put(entry.getKey(), value.substring(0, value.length() - 1));
			}
		}
		
		UserfieldsTool2<DpgData> userfieldsToolDPG = UserfieldsTool2.createForDocumentPages(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getDocPagesUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
				this.factory, this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DpgData.class),
				dataProvider.getPlaceholderDataProvider(), dataProvider.getDocumentPageRightsChecker());
		
		if (!isNewMode()) {
			// With one base document the label is first page plus page number, so first page 5 and
			// number 2 give 7; init sets the first page before this runs. For several base
			// documents the 0 is unused because realPagesNumbers supplies the label.
			int firstPage = !isDifferentPages() ? this.firstPageData.getValue() : 0;
			// Numbers are handled in ascending order, so for contiguous numbers the group named as
			// relative for number n, which is n-1, is added before n.
			List<Integer> sortedkeys = new ArrayList<>(this.pagenumberToPages.keySet());
			Collections.sort(sortedkeys);
			for (Integer number :  sortedkeys) {
				List<DpgData> toEditPagesDocs = this.pagenumberToPages.get(number);
				String groupId = DOCUMENTS_PAGES_USERFIELDS + "_" + number;
				String pagesUserFieldsBridgeName = null;
				if (!isDifferentPages()) {
					pagesUserFieldsBridgeName = this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields) + " " + (firstPage + number);
				}
				else {
					pagesUserFieldsBridgeName = this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields) + " " + realPagesNumbers.get(number);
				}

				PropertiesGroup groupChild = new BridgePropertiesGroup(groupId, pagesUserFieldsBridgeName);
				
				if (number == 0) {
					addPropertiesGroup(groupChild, this.pageGroupsAggregator.getObjectId(), null);
				}
				else {
					String relativGroupId = DOCUMENTS_PAGES_USERFIELDS + "_" + (number - 1);
					addPropertiesGroup(groupChild, this.pageGroupsAggregator.getObjectId(), relativGroupId);
				}
				
				// Prefixing each field id with the page number keeps the datas of different page
				// groups apart, for example "2_" followed by the field id.
				List<IDataSetFieldId> ids = new ArrayList<>();
				for (LFCDocumentPagePropertyId pagePropertyId : LFCDocumentPagePropertyId.USERFIELDS) {
					DefaultIndexedProperty id = new DefaultIndexedProperty(String.valueOf(number) + "_" + pagePropertyId.getPropertyId(),
							pagePropertyId.getFieldIndex(), pagePropertyId.getReferncedDataSet().getClass());
					ids.add(id);
				}
				
				List<IPropertyData<?>> docPagesUserfields = userfieldsToolDPG.createUserfields(ids, toEditPagesDocs);
				this.propDatasToPages.put(number, docPagesUserfields);
				
				// Groups whose page list is empty get no fields; only datas whose id matches a
				// generated id are added.
				if (!toEditPagesDocs.isEmpty()) {
					for (IPropertyData<?> userfieldProperty : docPagesUserfields) {
						for (IDataSetFieldId idat : ids) {
							if (idat.getPropertyId().equals(userfieldProperty.getId().getPropertyId())) {
								addToGroup(groupId, userfieldProperty);
							}
						}
					}
				}
			}
		} else {
			String groupId = DOCUMENTS_PAGES_USERFIELDS + "_0";
			PropertiesGroup groupChild = new BridgePropertiesGroup(groupId, this.resourceMgr.getText(DocumentPageResId.DocumentPages_userfields));
			addPropertiesGroup(groupChild, this.pageGroupsAggregator.getObjectId(), null);
			
			List<IDataSetFieldId> ids = new ArrayList<>();
			for (LFCDocumentPagePropertyId pagePropertyId : LFCDocumentPagePropertyId.USERFIELDS) {
				DefaultIndexedProperty id = new DefaultIndexedProperty("0" + "_" + pagePropertyId.getPropertyId(),
						pagePropertyId.getFieldIndex(), pagePropertyId.getReferncedDataSet().getClass());
				ids.add(id);
			}
			
			// Placeholder pages carry only the variant key; the selection read here is the one
			// initVariantsData set earlier in init.
			List<DpgData> dummyDpgDatas = new ArrayList<>();
			Set<KavKeyObj> selectedKavs = getSelectedKavDatas(this.variantTreeSearchData.getValue());
			for (KavKeyObj kavKeyObj : selectedKavs) {
				DpgData dummyDpg = new DpgData();
				dummyDpg.setDpgkavkeyi(kavKeyObj.getKavkeyi());
				dummyDpgDatas.add(dummyDpg);
			}
			
			List<IPropertyData<?>> docPagesUserfields = userfieldsToolDPG.createUserfields(ids, dummyDpgDatas, getCurrentDataState());
			this.propDatasToPages.put(0, docPagesUserfields);
			for (IPropertyData<?> userfieldProperty : docPagesUserfields) {
				for (IDataSetFieldId idat : ids) {
					if (idat.getPropertyId().equals(userfieldProperty.getId().getPropertyId())) {
						// New-mode page fields are added only when the rights checker allows
						// editing documents at all.
						if (!this.dataProvider.getDocumentRightsChecker().mayEditDocuments()) {
							continue;
						}
						addToGroup(groupId, userfieldProperty);
					}
				}
			}
			
		}
	}

	// Ids not listed, such as userfields or workflow ids, get an empty name.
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
		default:
			return "";
		}
	}

	// Runs inside a cascading-update bracket. Rights are applied before values are filled, and the
	// page fields are filled before pages-per-doc. initVariantsData must precede the userfield
	// creation, because getCurrentDataState and createDocPagesUserfields read the variant
	// selection in new mode.
	@Override
	public void init() {
		this.modelListenerSupprt.startCascadingUpdate();
		if (this.wobModel != null) {
			this.wobModel.init();
		}
		// getPropertyData may route an id to the WobModel when it owns it, so read-only flags are
		// also applied there.
		for (EditDocumentPropertyId propertyId : EditDocumentPropertyId.values()) {
			boolean mayEdit = mayAlterField(propertyId);
			this.rightsMap.put(propertyId, mayEdit);
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if (propertyData != null) {
				propertyData.setReadOnly(!mayEdit);
			}
		}

		initPreviewData();
		initResponsibleData();
		initSectionData();
		initFirstPageData();
		initLastPageData();
		initPagesPerDocData();
		initPositionNumberTypeData();
		initTemplateData();
		initInfodata();
		initLayoutVariantData();
		initVariantsData();

		UserfieldsTool2<DokData> userfieldsTool = UserfieldsTool2.createForDocuments(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFieldsDefinitionsProvider( new KtyKeyObj(this.context.catalog.getKatktykeyi())),
				this.factory, this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DokData.class),
				dataProvider.getPlaceholderDataProvider(), dataProvider.getDocumentRightsChecker());
		List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(EditDocumentPropertyId.USERFIELDS, getCurrentDataState());
		for (IPropertyData<?> userfieldProperty : userfields) {
			addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
		}
		createDocPagesUserfields();
		this.modelListenerSupprt.stopCascadingUpdate();
	}

	// New mode creates documents from the first edited record for all selected variants, whatever
	// the answer, then adds layout variants. Edit mode updates documents and page range only for a
	// null or YES answer. The WobModel is then saved for the created or updated document keys
	// under the same answer rule.
	public DocumentChangeLog saveChanges(IPEModel.AnswerOption answer) throws ComoException {
		DocumentChangeLog log = new DocumentChangeLog();
		List<DokData> editedDocuments = getCurrentDataState();
		if (isNewMode()) {

			Set<KavKeyObj> selectedKavs = getSelectedKavDatas(this.variantTreeSearchData.getValue());

			// getCurrentDataState returns one record per selected variant, so at least one variant
			// must be selected; the first record supplies the field values for all created
			// documents.
			DokData template = editedDocuments.get(0);

			// Unboxed, so pages-per-doc must hold a value here.
			int pagesPerDoc = this.pagesPerDocData.getValue();
			DokData[] createdDocs = this.dataProvider.addDocuments(template, template.getDoksnei(), template.getDoksnli(), pagesPerDoc,
					selectedKavs.toArray(new KavKeyObj[selectedKavs.size()]));
			log.addCreated(DataSetHelper.getPrimaryKeyList(createdDocs));
				
			// Layout variants are created only when the layout field holds names; otherwise the
			// empty array skips the call.
			DvaData[] layoutVariants = createLayoutVariants(createdDocs, this.layoutVariantData.getValue());

			if (layoutVariants.length > 0) {
				DvaData[] createdLayoutVariants = this.dataProvider.addDocumentVariants(layoutVariants,true, selectedKavs.toArray(new KavKeyObj[selectedKavs.size()]));
				log.addCreated(DataSetHelper.getPrimaryKeyList(createdLayoutVariants));
			}
		} else if (answer == null || answer == IPEModel.AnswerOption.YES) {// Edit mode

			this.dataProvider.updateDocuments(this.originalDocuments.toArray(new DokData[this.originalDocuments.size()]), editedDocuments.toArray(new DokData[editedDocuments.size()]));
			log.addModified(DataSetHelper.getPrimaryKeyList(editedDocuments));
			log.addAll(updatePageRange());
		}

		if (answer == null || answer == IPEModel.AnswerOption.YES) {
			List<DokKeyObj> handledDocuments;
			// New mode hands created keys to the workflow; edit mode hands updated keys.
			if (isNewMode()) {
				handledDocuments = log.getCreatedDocuments();
			} else {
				handledDocuments = log.getUpdatedDocuments();
			}
			List<TypedKey> docs = new ArrayList<>();
			for (DokKeyObj docKey : handledDocuments) {
				docs.add(TypedKey.createDocumentKey(docKey));
			}
			if (this.wobModel != null) {
				WorkflowLog workflowLog = this.wobModel.saveChanges(docs);
				log.addAll(workflowLog);
			}
		}

		return log;
	}

	// Splits the names on ";" and builds one DvaData per document key and name, all using the
	// first document's template key. String.split drops trailing empty names, so "A;B;" gives two
	// names; keys 40 and 41 with "A;B" fill indexes 0 to 3 as (40,A), (40,B), (41,A), (41,B).
	private DvaData[] createLayoutVariants(DokData[] documents, String docVariantNames) {
		if (docVariantNames != null && !docVariantNames.isEmpty() && documents.length > 0) {
			String[] names = docVariantNames.split(";");
			int vgbKey = documents[0].getDokvgbkeyi();
			IntArray intDocKeys = new IntArray();
			for (int i = 0; i < documents.length; i++) {
				intDocKeys.addUni(documents[i].getDokkeyi());
			}

			DvaData[] dvaDatas = new DvaData[names.length*intDocKeys.size()];
			for (int i = 0; i < intDocKeys.size(); i++) {
				for (int j = 0; j < names.length; j++) {
					DvaData dvaData = new DvaData();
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

	// Runs only when all originals share one base key. It compares the template's range with the
	// edited first and last page and, if either differs, asks the provider to move the range;
	// template 10 to 13 edited to 10 to 15 passes 10, 13, 10, 15.
	@SuppressWarnings("PMD.NPathComplexity")
	private DocumentChangeLog updatePageRange() throws ComoException {
		DocumentChangeLog retval = new DocumentChangeLog();
		if (this.originalDocuments != null && !isDifferentPages()) {
			DokData dokData = getTemplateDocument();
			Integer editedFirstPage = this.firstPageData.getValue();
			Integer editedLastPage = this.lastPageData.getValue();

			if (dokData != null && dokData.getDoksnei() != editedFirstPage || dokData != null && dokData.getDoksnli() != editedLastPage) {
				DocumentChangeLog log = this.dataProvider.updateDocumentPageRange(
						this.context.catalog.createKeyObj(), dokData.getDokkeyi(), dokData.getDoksnei(), dokData.getDoksnli(), editedFirstPage, editedLastPage);
				retval.addAll(log);
			}
		}
		return retval;
	}

	// Maps a null value to an empty string.
	private static String getStringValue(IPropertyData<String> propertyData) {
		String value = propertyData.getValue();
		return value != null ? value : "";
	}

	// Starts from a clone of the template, or a fresh record, and writes each field only when it
	// is not don't-care, so don't-care fields keep each document's own value.
	private DokData getDialogValues(DokData template) {
		DokData retval = template == null ? new DokData() : template.clone();
		savePageRange(retval);
			
		if (!this.infoData.isCurrentlyDontCare()) {
			retval.setDokinfc(getStringValue(this.infoData));
		}

		if (!this.sectionData.isCurrentlyDontCare()) {
			retval.setDokstrkeyi(getIntValue(this.sectionData, StrKeyObj::getStrkeyi));
		}

		if (!this.templateData.isCurrentlyDontCare()) {
			retval.setDokvgbkeyi(getIntValue(this.templateData, VgbKeyObj::getVgbkeyi));
		}

		if (!this.positionNumberTypeData.isCurrentlyDontCare()) {
			// Stores the enum's short value; no selection writes 0.
			retval.setDokpods(getValue(this.positionNumberTypeData, v -> v.value, (short) 0));
		}

		if (!this.responsibleData.isCurrentlyDontCare()) {
			// Stores the responsible user's name; no selection writes an empty string.
			retval.setDokownc(getValue(this.responsibleData, BnuKeyObj::getBnunamc, ""));
		}

		if (!this.layoutVariantData.isCurrentlyDontCare()) {
			retval.setDoklaic(getStringValue(this.layoutVariantData));
		}

		saveUserFieldProperty(retval);
		return retval;
	}

	// Maps a null value to 0.
	private static Integer getIntValue(IPropertyData<Integer> propertyData) {
		Integer value = propertyData.getValue();
		return value != null ? value : 0;
	}

	// Applies the key extractor to a non-null value; a null value gives 0.
	private static <T> Integer getIntValue(IPropertyData<T> propertyData, ToIntFunction<T> consumer) {
		T value = propertyData.getValue();
		return value != null ? consumer.applyAsInt(value) : 0;
	}

	private static <T, V> V getValue(IPropertyData<T> propertyData, Function<T,V> consumer, V defaultValue) {
		T value = propertyData.getValue();
		return value != null ? consumer.apply(value) : defaultValue;
	}

	private void savePageRange(DokData retval) {
		if (!this.firstPageData.isCurrentlyDontCare()) {
			retval.setDoksnei(getIntValue(this.firstPageData));
		}
		if (!this.lastPageData.isCurrentlyDontCare()) {
			retval.setDoksnli(getIntValue(this.lastPageData));
		}
	}



	// Writes every document userfield data that exists into this single record; getDialogValues
	// calls it once per record.
	private void saveUserFieldProperty(DokData retval) {
		UserfieldsTool2<DokData> userfieldsTool = UserfieldsTool2.createForDocuments(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFieldsDefinitionsProvider(
				new KtyKeyObj(this.context.catalog.getKatktykeyi())),
				this.factory, this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DokData.class),
				this.dataProvider.getPlaceholderDataProvider(), this.dataProvider.getDocumentRightsChecker());

		for (IDataSetFieldId propertyId : EditDocumentPropertyId.USERFIELDS) {
			IPropertyData<?> userfieldData = getPropertyData(propertyId);
			if (userfieldData != null) {
				userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(retval));
			}
		}
	}

	// Rules: variant-type assignment is editable only in new mode, pages-per-doc follows the
	// rights of the first-page field, jobs are always editable, other fields with a document field
	// index of 0 or more ask the rights checker, and fields with a negative index are read-only.
	private boolean mayAlterField(EditDocumentPropertyId id) {
		if (id == EditDocumentPropertyId.VariantTypesAssignment) {
			return isNewMode();
		}
		if (id == EditDocumentPropertyId.PagesPerDoc) {
			return this.dataProvider.getDocumentRightsChecker().mayEditField(createObjectsForRightsChecker(), EditDocumentPropertyId.FirstPage.docFieldIdx);
		}
		if (id == EditDocumentPropertyId.Jobs) {
			return true;
		}
		if (- 1 < id.docFieldIdx) {
			return this.dataProvider.getDocumentRightsChecker().mayEditField(createObjectsForRightsChecker(), id.docFieldIdx);
		}
		return false;
	}

	// New mode has no document keys yet, so it builds placeholder keys with document key -1, one
	// per allowed variant; edit mode uses the originals' keys.
	private DokKeyObj[] createObjectsForRightsChecker() {
		DokKeyObj[] retval;
		if (isNewMode()) {
			retval = new DokKeyObj[this.context.variants.size()];

			for (int i = 0; i < retval.length; i++) {
				retval[i] = new DokKeyObj(-1, this.context.variants.get(i).getKavkeyi());
			}
		} else {
			retval = new DokKeyObj[this.originalDocuments.size()];
			for (int i = 0; i < retval.length; i++) {
				retval[i] = this.originalDocuments.get(i).createKeyObj();
			}
		}
		return retval;
	}

	// A don't-care state gets no options. In new mode the tree is preselected with defaultVariants
	// or, when none are given, every variant; in edit mode the single option from the template's
	// variant is selected.
	private void initVariantsData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokkavkeyi);
		List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions(dontCareState);
		this.variantsData.setPropertyOptions(variantsOptions);
		if (dontCareState) {
			this.variantsData.setCurrentlyDontCare(true);
		} else if (isNewMode()) {

			List<String> initValues = this.newModeSettings.defaultVariants == null || this.newModeSettings.defaultVariants.length<= 0?
				this.treeBuilder.createAllVariantsSelection():
				this.treeBuilder.createVariantsSelection(Arrays.asList(this.newModeSettings.defaultVariants));
			this.variantTreeSearchData.setValue(initValues);
		} else {
			IPropertyOption<KavKeyObj> option = variantsOptions.get(0);
			this.variantsData.setValue(Arrays.asList(option.getData()));
		}
	}

	// Edit mode only, and always read-only there. Several documents show don't-care; one document
	// shows its layout variant names joined by ";", the same format createLayoutVariants splits,
	// so names A and B give "A;B".
	private void initLayoutVariantData() {
		if (!isNewMode()) {
			if (this.originalDocuments.size() > 1) {
				this.layoutVariantData.setCurrentlyDontCare(true);
			} else {
				List<DvaData> docVarDatas = getDokVarDatasFromDoks(this.originalDocuments);
				StringBuilder bezc = new StringBuilder();
				for (DvaData data : docVarDatas) {
					bezc.append(data.getDvabezc()).append(";");
				}
				String layoutVarBezc = bezc.length() > 0 ? bezc.substring(0, bezc.length()-1) : "";
				this.layoutVariantData.setValue(layoutVarBezc);
			}
			this.layoutVariantData.setReadOnly(true);
		}
	}

	// New mode leaves the info field empty unless don't-care applies.
	private void initInfodata() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokinfc);
		if (dontCareState) {
			this.infoData.setCurrentlyDontCare(true);
		} else if (!isNewMode()) {
			this.infoData.setValue(getTemplateDocument().getDokinfc());
		}
	}

	// Runs only in edit mode with one document. Token names come from the ";"-separated central
	// config value; unknown ones are logged and skipped, and when none remain two default tokens
	// are used. Each token is evaluated against the template document into a label-to-value map
	// that keeps token order.
	private void initPreviewData() {
		if (this.previewData == null) {
			return;
		}

		if (this.originalDocuments.size() > 1) {
			return;
		}

		Map<String, String> tokenName2ValueMap = new LinkedHashMap<>();

		try {
			// Configure preview placeholders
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

			// Defaults apply both when the config value is missing and when every listed token was
			// unknown.
			if (tokens.isEmpty()) { //Use defaults
				tokens.add(TokenEnum.TokenDocWorkPageRange);
				tokens.add(TokenEnum.TokenDocWorkplan);
			}

			IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "-", false);
			IPlaceholderDataProvider placeHolderDataProvider = this.dataProvider.getPlaceholderDataProvider();
			com.drasalor.lago.lfc.placeholder.context.Context evaluationContext = new com.drasalor.lago.lfc.placeholder.context.Context(new DefaultContextRevisor(), placeHolderDataProvider,
				this.dataProvider.getEditWobDataProvider().getCurrentDate(), this.locale);
			evaluationContext.setDok(getTemplateDocument());
			DefaultFormatter formatter = new DefaultFormatter();

			for (TokenEnum token : tokens) {
				String value = evaluator.evaluate(new TokenAdapter(token, 0, 0, (short)0),
					placeHolderDataProvider, evaluationContext, formatter);
				// Falls back to the token's own value when no localized label exists.
				String name = TokenEnum2Resource.getText(this.locale, token);
				if (name == null) {
					name = token.value;
				}
				tokenName2ValueMap.put(name, value);
			}

			String url = this.dataProvider.getDocumentThumbnailURL(getTemplateDocument().createKeyObj());
			BridgeTools.configureBridgeMainPreview(configAccessor, this.previewData, url);
			this.previewData.setProperties(tokenName2ValueMap);
			this.previewData.setPreviewURL(url);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	// Options are set before the value. New mode prefers the template document's template key,
	// then the catalog's, and leaves the field empty when both are 0; edit mode loads the template
	// document's key and leaves it empty if nothing is loaded.
	private void initTemplateData() {
		List<IPropertyOption<VgbKeyObj>> options = getTemplateOptions();
		this.templateData.setPropertyOptions(options);
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokvgbkeyi);
		if (dontCareState) {
			this.templateData.setCurrentlyDontCare(true);
		} else if (isNewMode()) {
			VgbData value = null;
			DokData templateDoc = getTemplateDocument();
			if (templateDoc != null && templateDoc.getDokvgbkeyi() != 0) {
				value = this.dataProvider.load(new VgbKeyObj(templateDoc.getDokvgbkeyi()));
			} else if (this.context.catalog.getKatvgbkeyi() != 0) {
				value = this.dataProvider.load(new VgbKeyObj(this.context.catalog.getKatvgbkeyi()));
			}
			this.templateData.setValue(value != null ? value.createKeyObj() : null);
		} else {
			VgbData vgbData = this.dataProvider.load(new VgbKeyObj(getTemplateDocument().getDokvgbkeyi()));
			this.templateData.setValue(vgbData != null ? vgbData.createKeyObj() : null);
		}

	}

	// New mode defaults to SinglePage; edit mode converts the template document's stored short
	// value.
	private void initPositionNumberTypeData() {
		this.positionNumberTypeData.setPropertyOptions(getPositionNumberTypeOptions());
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, anObject -> DocPosNumberType.valueOf(anObject.getDokpods()));
		if (dontCareState) {
			this.positionNumberTypeData.setCurrentlyDontCare(true);
		} else if (isNewMode()) {
			this.positionNumberTypeData.setValue(DocPosNumberType.SinglePage);
		} else {
			this.positionNumberTypeData.setValue(DocPosNumberType.valueOf(getTemplateDocument().getDokpods()));
		}
	}

	// New mode starts at 1 and stays read-only until both page bounds are set and editing is
	// allowed. With both set and first not above last, the configured DefaultPageRange is parsed,
	// so a non-numeric value throws NumberFormatException, otherwise 1 is used; first 5 and last 3
	// keep 1. Edit mode shows the template's page count read-only.
	private void initPagesPerDocData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, this::getPagesPerDoc);
		if (dontCareState) {
			this.pagesPerDocData.setCurrentlyDontCare(true);
		} else if (isNewMode()) {
			int initValue = 1;
			boolean mayEdit = mayAlterField((EditDocumentPropertyId) this.pagesPerDocData.getId());
			boolean editable = this.fromVal != null && this.toVal != null;
			this.pagesPerDocData.setReadOnly(!mayEdit || !editable);

			if (this.fromVal != null && this.toVal != null && this.fromVal <= this.toVal) {
				String ccValue = getPerDocumentFromCentralConfigValue();
				if (ccValue != null && !ccValue.equals("")) {
					initValue = Integer.parseInt(ccValue);
				} else {
					initValue = DEFAULT_PER_PAGE_DOC;
				}

			}
			this.pagesPerDocData.setValue(initValue);

		} else {
			this.pagesPerDocData.setValue(getPagesPerDoc(getTemplateDocument()));
			this.pagesPerDocData.setReadOnly(true);
		}
	}

	// Reads LAGO/Document/DefaultPageRange from the global central config; a ComoException becomes
	// unchecked because listeners call this.
	private String getPerDocumentFromCentralConfigValue() {
		try {
			IAccessor configAccessor = this.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			return configAccessor.getValue("LAGO", "Document", "DefaultPageRange");
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	// New mode leaves the first page empty; with several base documents the field is read-only
	// because each document keeps its own range.
	private void initFirstPageData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDoksnei);
		if (dontCareState) {
			this.firstPageData.setCurrentlyDontCare(true);
		} else if (!isNewMode()) {
			int firstPage = getTemplateDocument().getDoksnei();
			this.firstPageData.setValue(firstPage);
		}
		
		if (isDifferentPages()) {
			this.firstPageData.setReadOnly(true);
		}
	}

	// Same rules as the first page, for the last page.
	private void initLastPageData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDoksnli);
		if (dontCareState) {
			this.lastPageData.setCurrentlyDontCare(true);
		} else if (!isNewMode()) {
			int lastPage = getTemplateDocument().getDoksnli();
			this.lastPageData.setValue(lastPage);
		}
		if (isDifferentPages()) {
			this.lastPageData.setReadOnly(true);
		}
	}
	

	// New mode selects the current user. Edit mode selects the template's owner only if it is
	// among the options; otherwise it selects an empty BnuKeyObj, the same kind of key as the
	// blank option getResponsibleOptions puts first.
	private void initResponsibleData() {
		this.responsibleData.setPropertyOptions(getResponsibleOptions());

		// set default value
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokownc);
		if (dontCareState) {
			this.responsibleData.setCurrentlyDontCare(dontCareState);
		} else {
			if (!isNewMode()) {
				BnuKeyObj user = new BnuKeyObj(getTemplateDocument().getDokownc());
				boolean found = false;
				for (IPropertyOption<BnuKeyObj> options : this.responsibleData.getPropertyOptions()) {
					if (options.getData().equals(user)) {
						found = true;
						break;
					}
				}
				if (!found){
					this.responsibleData.setValue(new BnuKeyObj());
				} else {
					this.responsibleData.setValue(user);
				}
			} else {
				BnuKeyObj user = this.dataProvider.getCurrentUser();
				this.responsibleData.setValue(user);
			}
		}
	}

	// New mode sets a section only when one was preselected.
	private void initSectionData() {
		this.sectionData.setPropertyOptions(getSectionOptions());
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokstrkeyi);
		if (dontCareState) {
			this.sectionData.setCurrentlyDontCare(dontCareState);
		} else if (isNewMode()) {
			if (this.newModeSettings.sectionPreselection != null) {
				StrKeyObj section = this.newModeSettings.sectionPreselection;
				this.sectionData.setValue(section);
			}
			
		} else {
			StrKeyObj section = new StrKeyObj(getTemplateDocument().getDokstrkeyi());
			this.sectionData.setValue(section);
		}
	}

	// Fixed order of three options, not sorted.
	private List<IPropertyOption<DocPosNumberType>> getPositionNumberTypeOptions() {
		List<IPropertyOption<DocPosNumberType>> retval = new ArrayList<>();
		retval.add(new PropertyOption(this.resourceMgr.getText(CommonResourcesResId.PosNumSinglePage), DocPosNumberType.SinglePage));
		retval.add(new PropertyOption(this.resourceMgr.getText(CommonResourcesResId.PosNumDoublePage), DocPosNumberType.DoublePage));
		retval.add(new PropertyOption(this.resourceMgr.getText(CommonResourcesResId.PosNumDocumentWide), DocPosNumberType.DocumentWide));
		return retval;
	}

	// Lists templates of the catalog type under the cluster filter. Templates with getVgbspes()
	// equal to 1 are kept only when they equal the preselection, which is the edited documents'
	// shared template in edit mode and an empty VgbKeyObj otherwise. Labels come from TemplateData
	// and sort with the locale collator.
	private List<IPropertyOption<VgbKeyObj>> getTemplateOptions() {
		List<IPropertyOption<VgbKeyObj>> retval = new ArrayList<>();

		Collection<VgbData> vgbDatas = this.dataProvider.getDocumentTemplates(this.context.catalogType, createClusterFilter());
		
		VgbKeyObj preselection = new VgbKeyObj();
		if (!isNewMode()) {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalDocuments, DokData::getDokvgbkeyi);
			if (!dontCareState) {
				preselection = new VgbKeyObj(getTemplateDocument().getDokvgbkeyi());
			}
		}

		for (VgbData vgbData : vgbDatas) {
			if (vgbData.getVgbspes() == 1 && !vgbData.createKeyObj().equals(preselection)) {
				continue;
			}
			TemplateData tempTemplateData = TemplateData.valueOf(vgbData);
			retval.add(new PropertyOption(tempTemplateData.toString(), vgbData.createKeyObj()));
		}

		Collections.sort(retval, this.propertyOptionComparator);
		return retval;
	}

	// Sorted by the locale collator first, then the blank option is inserted at index 0 so it
	// stays on top.
	private List<IPropertyOption<StrKeyObj>> getSectionOptions() {
		List<IPropertyOption<StrKeyObj>> retval = new ArrayList<>();
		Collection<StrData> sections = this.dataProvider.getSections(this.context.catalog.createKeyObj());
		for (StrData section : sections) {
			retval.add(new PropertyOption(section.getStrbezc(), section.createKeyObj()));
		}
		Collections.sort(retval, this.propertyOptionComparator);
		retval.add(0, new PropertyOption("", new StrKeyObj()));

		return retval;
	}

	// Same pattern as sections: sorted names, then a blank first entry.
	private List<IPropertyOption<BnuKeyObj>> getResponsibleOptions() {
		List<IPropertyOption<BnuKeyObj>> retval = new ArrayList<>();

		Collection<BnuData> users = this.dataProvider.getAllUsers(createClusterFilter());
		for (BnuData bnuData : users) {
			retval.add(new PropertyOption(bnuData.getBnunamc(), bnuData.createKeyObj()));
		}

		Collections.sort(retval, this.propertyOptionComparator);
		retval.add(0, new PropertyOption("", new BnuKeyObj()));
		return retval;
	}

	// Returns an empty list for don't-care, so no variant can be picked.
	private List<IPropertyOption<KavKeyObj>> getVariantsOptions(boolean isDontCare) {
		List<IPropertyOption<KavKeyObj>> retval = new ArrayList<>();
		if (isDontCare) {
			return retval;
		}

		for (KavData kavData : this.context.variants) {
			retval.add(new PropertyOption(kavData.getKavbezc(), kavData.createKeyObj()));
		}

		Collections.sort(retval, this.propertyOptionComparator);
		return retval;
	}

	// Counts pages inclusively, so pages 10 to 13 give 4.
	int getPagesPerDoc(DokData dokData) {
		return dokData.getDoksnli() - dokData.getDoksnei() + 1;
	}

	public boolean isNewMode() {
		return this.originalDocuments.isEmpty();
	}


	// Returns the internal list itself, not a copy.
	public List<DokData> getOriginalDocuments() {
		return this.originalDocuments;
	}

	// Returns no keys when the command lacks a target row key or a positive folio key, or when the
	// target has no pagination there. The first integer of each row key is the document master
	// key. The new range starts right after the target: start pagina 5 with document pages 10 to
	// 13 gives 9.
	private int[] paginateByDnD(PaginationTO paginationCommand) {
		if (paginationCommand.getTargetRowKey() == null || paginationCommand.getPavkeyi() <= 0) {
			return new int[0];
		}
		
		int[] targetDokKeyParts = StringTools.stringToIntArray(paginationCommand.getTargetRowKey());
		final PavKeyObj pavKey = new PavKeyObj(paginationCommand.getPavkeyi());
		final int targetDocumentMasterKey = targetDokKeyParts[0];
		
		PagData targetDocumentPagination = this.dataProvider.getDocumentPagination(targetDocumentMasterKey, pavKey);
		if (targetDocumentPagination == null) return new int[0];
		
		int[] docKeysToBePaginated = new int[paginationCommand.getInsertedRowKeys().length];
		for (int i = 0; i < docKeysToBePaginated.length; i++) {
			int[] dokKeyParts = StringTools.stringToIntArray(paginationCommand.getInsertedRowKeys()[i]);
			docKeysToBePaginated[i] = dokKeyParts[0];
		}
		IndexedHashMap<Integer, FolioData> paginationMap = 
				this.dataProvider.getPagination(pavKey, targetDocumentPagination.getPagprec(),
					targetDocumentPagination.getPagpags(), targetDocumentPagination.getPagposc());
		
		// The target must appear in the pagination map; it is removed so it is not paginated
		// again.
		FolioData targetDocumentFolioData = paginationMap.get(targetDocumentMasterKey);
		int paginaRangeStart = targetDocumentPagination.getPagpags() + 
				targetDocumentFolioData.getDoksnli() - targetDocumentFolioData.getDoksnei() + 1;
		paginationMap.remove(targetDocumentMasterKey);
		return paginationImpl(pavKey, paginationMap, docKeysToBePaginated, targetDocumentPagination.getPagprec(), 
				paginaRangeStart, targetDocumentPagination.getPagposc());
	}

	// Puts the inserted documents, with start 0, in front of the remaining paginated documents
	// sorted by start pagina, then walks them with a running pagina. Each document starting before
	// the running value is added and advances it by its page count; the walk stops at the first
	// that does not.
	private int[] paginationImpl(PavKeyObj pavKey, IndexedHashMap<Integer, FolioData> paginationMap, 
			int[] docKeysToBePaginated, String pagprec, int paginaRangeStart, String pagposc) {
		List<Integer> documentsToPaginate = new ArrayList<>();
		for (int docKey : docKeysToBePaginated) {
			documentsToPaginate.add(docKey);
		}
		Map<Integer, IntPair> documentRangesMap = this.dataProvider.getDocumentRangesMap(docKeysToBePaginated);

		// Sorts the inserted documents by the first page of their range; this order, followed by
		// the documents pulled in below, is what setPagination receives.
		Collections.sort(documentsToPaginate, (docKey1, docKey2) -> {
				IntPair documentRange1 = documentRangesMap.get(docKey1);
				IntPair documentRange2 = documentRangesMap.get(docKey2);
				return documentRange1.getV1() - documentRange2.getV1();
			});

		List<FolioData> sortedPagination = new ArrayList<>(paginationMap.values());
		for (int i = 0; i < docKeysToBePaginated.length; i++) {
			for (FolioData folioData : sortedPagination) {
				if (folioData.getPagdata().getPagdokkeyi() == docKeysToBePaginated[i]) {
					// Breaking right after the removal is required, because continuing the
					// for-each over the modified ArrayList would throw
					// ConcurrentModificationException.
					sortedPagination.remove(folioData);
					break;
				}
			}
		}
		
		Collections.sort(sortedPagination, (o1, o2) -> o1.getPagdata().getPagpags() - o2.getPagdata().getPagpags());
		
		for (int i = 0; i < docKeysToBePaginated.length; i++) {
			IntPair documentRange = documentRangesMap.get(docKeysToBePaginated[i]);
			PagData dummyPagData = new PagData();
			dummyPagData.setPagdokkeyi(docKeysToBePaginated[i]);
			dummyPagData.setPagpags((short)0);
			FolioData dummyFolio = new FolioData();
			dummyFolio.setPagdata(dummyPagData);
			dummyFolio.setDoksnei(documentRange.getV1());
			dummyFolio.setDoksnli(documentRange.getV2());
			// Inserting at index i keeps the inserted documents at the front in their input order.
			sortedPagination.add(i, dummyFolio);
		}
		
		int actPagina = paginaRangeStart;
		for (FolioData folioData : sortedPagination) {
			int docKey = folioData.getPagdata().getPagdokkeyi();
			
			// Example: start 9, inserted document of 2 pages moves the running value to 11; a
			// document at pagina 10 is pulled in and, with 3 pages, moves it to 14; a document at
			// 14 stops the walk.
			if (folioData.getPagdata().getPagpags() >= actPagina) {
				break;
			}
			
			// The contains check keeps an inserted document from being listed twice.
			if (!documentsToPaginate.contains(docKey)) {
				documentsToPaginate.add(docKey);
			}
			actPagina = actPagina + folioData.getDoksnli() - folioData.getDoksnei() + 1;
		}

		try {
			List<Integer> dokkeyis = documentsToPaginate;
			int[] dokkeyisAr = new int[dokkeyis.size()];
			for (int j = 0; j < dokkeyisAr.length; j++) {
				dokkeyisAr[j] = dokkeyis.get(j);
			}
			// The provider is called only when there is something to paginate; the keys are
			// returned either way.
			if (dokkeyisAr.length > 0) {
				this.dataProvider.setPagination(dokkeyisAr, pavKey, paginaRangeStart, pagprec, pagposc);
			}
			return dokkeyisAr;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	// Null in new mode when no template document was given.
	public DokData getTemplateDocument() {
		return this.context.templateDocument;
	}

	public List<KavData> getVariants() {
		return this.context.variants;
	}

	// False whenever no WobModel is set.
	private boolean isWobProperty(IPropertyId id) {
		if (this.wobModel != null) {
			return this.wobModel.getAllProperties().contains(id);
		}
		return false;
	}

	// Puts WobModel properties first; needs the WobModel.
	@Override
	public List<IPropertyId> getAllProperties() {
		List<IPropertyId> retval = new ArrayList<>();
		retval.addAll(this.wobModel.getAllProperties());
		retval.addAll(super.getAllProperties());
		return retval;
	}

	// Extends the list returned by the WobModel in place, so that list must be mutable.
	@Override
	public List<IPropertyId> getProperties(String groupId) {
		List<IPropertyId> ids =  this.wobModel.getProperties(groupId);
		ids.addAll(super.getProperties(groupId));
		return ids;
	}

	public IEditDocDataProvider getDataProvider() {
		return this.dataProvider;
	}

	// Also passes the workflow data provider on to the WobModel; context and treeBuilder were
	// built from the constructor's provider and are not rebuilt.
	public void setDataProvider(IEditDocDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		if (this.wobModel != null) {
			this.wobModel.setDataProvider(this.dataProvider.getEditWobDataProvider());
		}
	}

	// Ids owned by the WobModel are served by it; everything else by this model.
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		if (this.wobModel != null && isWobProperty(id)) {
			return this.wobModel.getPropertyData(id);
		}
		return super.getPropertyData(id);
	}



	// Returns null when the cluster feature is off, otherwise a one-element filter with the
	// catalog's cluster key.
	private CltKeyObj[] createClusterFilter() {
		boolean isClusterFeatureOn = this.dataProvider.getEditWobDataProvider().getCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		if (!isClusterFeatureOn) {
			return null;
		}
		return new CltKeyObj[] {new CltKeyObj(this.context.catalog.getKatcltkeyi())};
	}

	// Wraps a VgbData so its getVgbbezc serves as the option label; valueOf maps null to null, and
	// equality follows the wrapped VgbData.
	private static class TemplateData {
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
			result = prime * result + (this.vgbData == null ? 0 : this.vgbData.hashCode());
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

	// Only changes to WobModel properties trigger submission of other properties; all others give
	// an empty list.
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		if (this.wobModel != null && isWobProperty(changedProperty)) {
			return this.wobModel.getPropertiesToSubmitOnChange(changedProperty);
		}
		return Collections.emptyList();
	}

	// Round-trips a TemplateData through its VgbKeyObj only, so a deserialized value carries just
	// the template key and no label; both directions reject null.
	static class TemplateDataSerializer implements IValueSerializer {

		@Override
		public Object deserialize(String serialized) {
			if (serialized == null) {
				throw new IllegalArgumentException("The parameter serialized may not be NULL!");
			}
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
	
	// Forwarded to the WobModel only if one is already set at this moment.
	@Override
	public void addModelListener(IPEModelListener listener) {
		super.addModelListener(listener);
		if (this.wobModel != null) {
			this.wobModel.addModelListener(listener);
		}
	}
	
	@Override
	public void removeModelListener(IPEModelListener listener) {
		super.removeModelListener(listener);
		if (this.wobModel != null) {
			this.wobModel.removeModelListener(listener);
		}
	}
	
	// Returns true for every property and validator.
	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		return true;
	}
	
	// New mode counts as dirty from initialization, edit mode only after a change.
	@Override
	public IPEModel.PEModelMode getMode() {
		return isNewMode() ? IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED : IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
	}
	
	@Override
	public String getPreSaveMessage() {
		return this.preSaveMessage;
	}
	
	// Returns parallel arrays of document keys and variant keys; new-mode results are sorted by
	// document key ascending. Page userfields are saved after the documents so that pages of newly
	// created documents can be loaded. Page-range errors are rethrown with a localized message,
	// all other errors unchanged.
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		try {
			DocumentChangeLog log = saveChanges(answer);
			List<DokKeyObj> result;
			if (isNewMode()) {
				result = log.getCreatedDocuments();
				Collections.sort(result, (o1, o2) -> o1.getDokkeyi() - o2.getDokkeyi());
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

			saveDocPagesChanges(log);
			this.wobModel.saveChanges(progressMonitor, answer);

			// Cleared only after every save step succeeded.
			this.dirty = false;
			return retval;
		} catch (ComoException e) {
			String text = null;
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
	
	// True when the originals span more than one base key: (7,3) with (7,5) gives false, (7,3)
	// with (8,3) gives true; false when there are none.
	private boolean isDifferentPages() {
		if (this.originalDocuments.isEmpty()) {
			return false;
		}
		DokData ref = this.originalDocuments.get(0);
		for (DokData dokData : this.originalDocuments) {
			if (ref.getDokkeyi() != dokData.getDokkeyi()){
				return true;
			}
		}
		
		return false;
	}
	
	// Collects the layout variants of each document key in list order.
	private List<DvaData> getDokVarDatasFromDoks(List<DokData> dokDatas) {
		List<DvaData> dvaDatas = new ArrayList<>();
		if (dokDatas != null && !dokDatas.isEmpty()) {
			for (DokData data : dokDatas) {
				dvaDatas.addAll(Arrays.asList(this.dataProvider.loadDocumentVariants(new DokKeyObj(data.getDokkeyi(), data.getDokkavkeyi()))));
			}
		}
		return dvaDatas;
	}
	// Edit mode writes each page group's userfield datas into that group's pages; new mode writes
	// the group 0 datas into every given page.
	private DpgData[] getDocPagesDialogValues(DpgData[] templates) {
		UserfieldsTool2<DpgData> userfieldsToolDPG = UserfieldsTool2.createForDocumentPages(this.dataProvider.getMasterDataAccessor(),
				this.dataProvider.getDocPagesUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.catalog.getKatktykeyi())),
				this.factory, this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, DpgData.class),
				dataProvider.getPlaceholderDataProvider(), dataProvider.getDocumentPageRightsChecker());
		
		if (!isNewMode()) {
			for (int i = 0; i < templates.length; i++) {
				for (Entry<Integer, List<DpgData>> entry : this.pagenumberToPages.entrySet()) {
					// createDocPagesUserfields puts both maps under the same page numbers, so this
					// lookup finds an entry for each key.
					for (IPropertyData<?> userfieldData : this.propDatasToPages.get(entry.getKey())) {
						if (userfieldData != null) {
							
							userfieldsToolDPG.saveUserFieldProperty(userfieldData, entry.getValue());
						}
					}
				}
			}
		} else {
			for (IPropertyData<?> userfieldData : this.propDatasToPages.get(0)) {
				if (userfieldData != null) {
					userfieldsToolDPG.saveUserFieldProperty(userfieldData, Arrays.asList(templates));
				}
			}
		}
		return templates;
	}
	
	// Edit mode takes the pages grouped in pagenumberToPages; new mode loads the pages of all
	// documents created in the log.
	public PageUpdateChangeLog saveDocPagesChanges(DocumentChangeLog log) throws ComoException {
		List<DpgData> originalPages = new ArrayList<>();
		List<DpgData> editedPages = new ArrayList<>();
		
		if (!isNewMode()) {
			for (Entry<Integer, List<DpgData>> entry : this.pagenumberToPages.entrySet()) {
				originalPages.addAll(entry.getValue());
			}
		} else {
			originalPages = getDataProvider().getDpgDatas(Arrays.asList(log.getAllCreatedDocuments()));
		}

		editedPages.addAll(Arrays.asList(getDocPagesDialogValues(originalPages.toArray(new DpgData[originalPages.size()]))));
		
		return this.dataProvider.updateDocumentsPages(originalPages.toArray(new DpgData[originalPages.size()]), editedPages.toArray(new DpgData[editedPages.size()]));
	}


	// Builds one row per folio version of the catalog, keyed by version key, with the name column
	// shown and an empty hidden flag column, and preselects the versions whose pagination includes
	// the single edited document. Called only when exactly one document is edited.
	private void buildAssignedPavData() {
		PropertiesGroup group = new BridgePropertiesGroup(PAGINA_VERSIONS_GROUP,
			this.resourceMgr.getText(CommonStringsResId.CommonStrings_folioVersions));
		List<StructuredDataTO> rowList = new ArrayList<>();
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		structuredData.setShowHeaders(false);
		structuredData.setColumnIds(new String[] { "name", "flag" });
		structuredData.setDefaultColumnNames(new String[] { "name", "flag" });
		structuredData.setInvisibleDataColumnIds(new String[] { "flag" });

		PavData[] allPavs = this.dataProvider.getAllFolioVersionsForCatalog(this.context.catalog.createKeyObj());
		List<String> initialValue = new ArrayList<>();
		for (PavData pav : allPavs) {
			StructuredDataTO rowTO = new StructuredDataTO();
			rowTO.setKey(String.valueOf(pav.getPavkeyi()));
			// Loads each version's pagination separately, so the number of calls grows with the
			// number of versions.
			PagData[] pags = this.dataProvider.getAllPagination(pav.createKeyObj());
			rowTO.setColumnData(new String[] { pav.getPavbezc(), "" });
			if (isDocumentAssignedToPav(pags, this.originalDocuments.get(0))) {
				initialValue.add(rowTO.getKey());
			}
			rowTO.setMayHaveChildren(false);
			rowList.add(rowTO);
		}

		IAssignmentPropertyData<StructuredDataTO> assignedKvtsData = this.factory.createAssignmentData(
				EditDocumentPropertyId.PaginaVersions, structuredData, new StructuredRowDataAccessor(structuredData),
				this.resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu), "name");
		assignedKvtsData.setRowData(rowList);
		assignedKvtsData.setMultiselectionSupported(true);
		assignedKvtsData.setValue(initialValue);

		addPropertiesGroup(group);
		addToGroup(PAGINA_VERSIONS_GROUP, assignedKvtsData);
	}

	// Compares base document keys only, so any variant of the document counts as assigned.
	private boolean isDocumentAssignedToPav(PagData[] pags, DokData dokdata) {
		List<Integer> dokkeysInPags = new ArrayList<>();
		for (PagData data : pags) {
			dokkeysInPags.add(data.getPagdokkeyi());
		}
		return dokkeysInPags.contains(dokdata.getDokkeyi());
	}
	
	// Resolves the given row keys against the tree's current rows.
	private Set<KavKeyObj> getSelectedKavDatas(List<String> rowKeys) {
		return this.treeBuilder.getSelectedVariants(this.variantTreeSearchData.getRowData(), rowKeys);
	}

	protected void buildVariantTypesSearchPanel(PropertiesGroup group) {
		VariantTypeSearchPanelBuilder.buildVariantSearchPanel(group, this.locale, this.context.catalogType, this.dataProvider);
	}

	// New mode builds one record per selected variant with its variant and catalog key, then
	// applies the dialog values. Edit mode applies them to each original but restores its stored
	// page range, since range changes go through updatePageRange instead.
	@Override
	public List<DokData> getCurrentDataState() {
		List<DokData> retval = new ArrayList<>();
		if (isNewMode()) {
			Set<KavKeyObj> selectedKavs = getSelectedKavDatas(this.variantTreeSearchData.getValue());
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
	
	// Builds an editable data for one jobs-table cell, with id rowKey_columnId and the column's
	// default field type. It returns null when the row is absent or the column is the sort key;
	// integer cells throw NumberFormatException on non-numeric text. Edits are written back into
	// the row and pushed as an update.
	@SuppressWarnings("unchecked")
	public IPropertyData<?> getPropertyData(String rowKey, String columnId, int idx) {
		JobTableRowFieldsEnum columnType = JobTableRowFieldsEnum.getEnumByColumnId(columnId);
		FieldTypeEnum fieldTypeEnum = columnType.getDefaultType();
		IPropertyId propertyId = DefaultPropertyId.valueOf(rowKey + "_" + columnId);

		List<StructuredDataTO> structData = getStructuredDataTO().stream().filter(obj -> obj.getKey().equals(rowKey))
				.toList();
		if (!structData.isEmpty() && !JobTableRowFieldsEnum.JobSortKey_Key.equals(columnType)) {

			DefaultPropertyData<?> peData;
			switch (fieldTypeEnum) {
			default:
				DefaultPropertyData<String> stringData = (DefaultPropertyData<String>) IF.getPropertyDataFactory()
						.createTextData(propertyId);
				if (stringData != null) {
					stringData.setValue(structData.get(0).getColumnData()[idx]);
				}
				peData = stringData;
				break;
			case INTEGER:
				DefaultPropertyData<Integer> intData = (DefaultPropertyData<Integer>) IF.getPropertyDataFactory()
						.createIntegerData(propertyId);
				if (intData != null) {
					intData.setValue(Integer.valueOf(structData.get(0).getColumnData()[idx]));
				}
				peData = intData;
				break;
			case DATE:
				DefaultPropertyData<Date> dateData = (DefaultPropertyData<Date>) IF.getPropertyDataFactory()
						.createDateData(propertyId);
				if (dateData != null) {
					try {
						dateData.setValue(CMDate.stringLocaleIndependentToDate(structData.get(0).getColumnData()[idx]));
					} catch (IllegalArgumentException e) {
						dateData.setValue(CMDate.getDefaultDate());
					}
				}
				peData = dateData;
				break;
			}
			if (peData == null) {
				throw new IllegalStateException("peData is null after processing field type: " + fieldTypeEnum); 
			}
			peData.addPropertyChangeListener(event -> {
				List<StructuredDataTO> datas = getStructuredDataTO();
				for (StructuredDataTO data : datas) {
					if (data.getKey().equals(rowKey)) {
						 Object value = event.getSource().getValue();
						 // Dates are stored as locale-independent strings; other values through
						 // toString.
						 if(value instanceof Date dateValue) {
							 data.getColumnData()[idx] = CMDate.dateToLocaleIndependentString(dateValue);
						 }else {
							 data.getColumnData()[idx] = event.getSource().getValue().toString();
						 }
						
						updateJobListData(Arrays.asList(data));						
					}
				}

			});

			return peData;

		}
		return null;
	}
	
	// Own groups first, then WobModel groups; needs the WobModel.
	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		List<PropertiesGroup> groups = super.getGroups(parentGroupId);
		groups.addAll(this.wobModel.getGroups(parentGroupId));
		return groups;
		
	}
	
	// The WobModel is always configured with overriding of children properties switched off.
	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
		this.wobModel.configure(configuration, uicModel, false);		
	}
	
	// Dirty when either this model or the WobModel is dirty.
	@Override
	public boolean isDirty() {
		return super.isDirty() || this.wobModel.isDirty();
	}

	public PavKeyObj getFolioKey() {
		return this.folioKey;
	}
}
