/*
 * Serves a document list view by turning its requests into database reads, remote service calls
 * and ready-made models for document data, layout variants and correction documents. It stores the
 * session's accessors, cursor factory, locale, user, service URL and the user's compressed-list
 * preference; most methods then open a short-lived cursor from the factory, do one task and close
 * it. Checked ComoExceptions are mostly rethrown as ComoRuntimeException, though some methods log
 * and return an empty result. The job-status maps filled by setDocumentJobStatusCode and the table
 * loader built by getTableLoader are kept as state, so a status refresh only reaches the table
 * when the loader is built after it.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.automatjobs.AutoJobsChecker;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLockHandler;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantEraser;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.document.proof.squinch.ElementRatingUpdater;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfigurationStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.managers.docjobstatus.DocumentJobStatusDataLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.document.CorrectionDocumentRestResourceClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.corrdocs.CorrDocsLoader;
import com.drasalor.webservices.common.lfc.document.DocumentTableColumn;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader2;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.pagina.PaginaLoader;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantsLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.model.pagina.Paginas;
import com.drasalor.webservices.common.model.section.Section;
import com.drasalor.webservices.common.model.section.Sections;
import com.drasalor.webservices.common.transfers.enums.CorrDocsPrintMode;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyListModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyValueModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class DocumentsDataProvider {

	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ExtendableSession extendableSession;
	private RightsChecker rightsChecker;
	private final Locale locale;
	private final String restServiceUrl;
	/**
	 * Holds the loader built by the most recent getTableLoader call; it is null before the first
	 * call and replaced on every later one.
	 */
	private DocumentsDataLoader2 documentsDataLoader;
	private final LagoUser lagoUser;
	private final String sid;
	/**
	 * Read once in the constructor, so a preference changed later only takes effect in a new
	 * provider.
	 */
	private final boolean compressedSetting;
	private final IDocumentVariantFilter documentVariantFilter;
	private final PreferencesHolder preferencesHolder;
	/**
	 * Both job-status maps stay null until setDocumentJobStatusCode runs, and getTableLoader
	 * passes whatever they hold at that moment into the new loader.
	 */
	private Map<DokKeyObj, String> documentJobStatus;
	private Map<String, DokKeyObj> documentSkippedjobStatus;

	/**
	 * The preferences holder must be stored before getUserConfig is called, because getUserConfig
	 * only returns that field.
	 */
	public DocumentsDataProvider(IMasterAccessor masterAccessor, IPreferencesModelDataProvider preferencesModelDataProvider,
			CMCursorFactory cursorFactory, ExtendableSession extendableSession, IDocumentVariantFilter documentVariantFilter,
			String restServiceUrl, LagoUser lagoUser, String sid) {
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.extendableSession = extendableSession;
		this.lagoUser = lagoUser;
		this.restServiceUrl = restServiceUrl;
		this.locale = masterAccessor.getLocale();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.sid = sid;
		this.documentVariantFilter = documentVariantFilter;
		preferencesHolder = preferencesModelDataProvider.getPreferencesHolder();
		PreferencesHolder prefStore = getUserConfig();
		// Reads the showDataInCompressedMode flag of the list preferences page, passing false as
		// the fallback value.
		compressedSetting = prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
				PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
	}

	public DocumentsDataLoader2 getDocumentsDataLoader() {
		return documentsDataLoader;
	}

	/**
	 * Looks up the text for the provider's locale and fills its placeholders from params in order.
	 */
	public String getLocalized(BlockTextId textId, Object... params) {
		ResourceMgr mgr = ResourceMgr.getInstance(locale);
		String msg = mgr.getText(textId);
		msg = CMResourceFormat.bind(msg, params);
		return msg;
	}

	/**
	 * Builds the row loader for the document table from a copy of the given transfer object, so
	 * the caller's object keeps its own keys. Each call also replaces the stored
	 * documentsDataLoader.
	 */
	public IBasicDataLoader<StructuredDataTO> getTableLoader(DocumentTableInitializationTO to,
			List<KavKeyObj> variants, boolean doNotCompress, List<DokKeyObj> docKeys, boolean isDontClearCache,boolean compressByAppendForAll) {
		DocumentTableInitializationTO newOne = to.copy();
		if(docKeys != null && !docKeys.isEmpty()) {
			// Keeps only documents whose variant is among the requested variants. The check relies
			// on KavKeyObj equality, e.g. document (10, 3) survives only if variants holds a key
			// for variant 3.
			List<DokKeyObj> filterdDocKeys = docKeys.stream().filter(dokKey -> variants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))).toList();

			// docs and docKavs are parallel arrays: index i of each gives the document key and
			// variant key of the same filtered document. When docKeys is null or empty, the copied
			// keys are left unchanged.
			int[] docs = filterdDocKeys.stream().mapToInt(DokKeyObj::getDokkeyi).toArray();
				int[] docKavs = filterdDocKeys.stream().mapToInt(DokKeyObj::getDokkavkeyi).toArray();

			newOne.setDokkeyis(docs);
			newOne.setDokkavkeyis(docKavs);
		}
		int[] kavs = variants.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
		newOne.setVariantKeys(kavs);
		// Compression needs three things: the user preference, more than one variant on the copy
		// (set just above), and no doNotCompress flag. With the preference on and variants [1, 2],
		// doNotCompress false gives a compressing loader; a single variant or doNotCompress true
		// gives the standard loader.
		boolean compressed = isCompressedView(newOne) && !doNotCompress;
		// The job-status maps are handed over as they are now, so setDocumentJobStatusCode has to
		// run before this call for the table to see current statuses.
		documentsDataLoader = new DocumentsDataLoader2(cursorFactory, masterAccessor, null, newOne, compressed, restServiceUrl,
                lagoUser, extendableSession,documentJobStatus,documentSkippedjobStatus);
		if (compressed) {
			// With compressByAppendForAll every table column id is passed as append-compressible;
			// otherwise the list is empty.
			List<String> compressByAppendColumnIds = compressByAppendForAll ? Arrays.stream(DocumentTableColumn.values()).map(DocumentTableColumn::getId).toList() : new ArrayList<>();
			return new StructuredDataLoaderFactory(null, false)
					.createCompressingDataLoaderLoaderForPaladino(documentsDataLoader, cursorFactory, locale, to.getVariantKeys(), 1,compressByAppendColumnIds
							, DocumentTableColumn.values(), isDontClearCache);
		}
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(documentsDataLoader,
				cursorFactory, locale);
	}

	/**
	 * Turns a table row key string back into a document key. getDokKeyObjectAsRow is the reverse,
	 * built from the document key and its variant key.
	 */
	public static DokKeyObj getDokKeyObject(String rowKey) {
		return DocumentsDataLoader2.getKeyObjectFromRowKey(rowKey);
	}

	public static String getDokKeyObjectAsRow(DokKeyObj key) {
		return DocumentsDataLoader2.getRowKeyFromKeyObject(key.getDokkeyi(), key.getDokkavkeyi());
	}

	/**
	 * Returns an empty string when the catalog is not found. Checked lookup errors become
	 * ComoRuntimeException.
	 */
	public String getProjectName(DocumentTableInitializationTO to) {
		try {
			KatData data = masterAccessor.getMasterDataAccessor().getCatalog(new KatKeyObj(to.getCatalogKey()));
			String name = data == null ? "" : data.getKatbezc();
			return name;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	public EditDocumentCertModel getEditDocumentsModel(DocumentTableInitializationTO to, List<DokKeyObj> selected, LAGOViewsEnum runContext) {
		return new EditDocumentCertModel(cursorFactory, masterAccessor, getLFCEditDocDataProvider(), locale,
				new KatKeyObj(to.getCatalogKey()), selected,runContext);
	}

	/**
	 * Builds a new edit-document data provider on each call, sharing this provider's cursor
	 * factory, accessor, service URL, user, session and preferences.
	 */
	public IEditDocDataProvider getLFCEditDocDataProvider() {
		return new LFCEditDocDataProvider(cursorFactory, masterAccessor, restServiceUrl, null, lagoUser, null,
				extendableSession,preferencesHolder);
	}

	/**
	 * Builds and initialises the variant-type selection model for a project and attaches a
	 * quick-search listener to it.
	 */
	public IRemotelyAccessedPEModel createCatVarTypesSelectionModel(int catalogTypeKey, DocumentTableInitializationTO to) {
		IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(masterAccessor, cursorFactory);
		int[] preselectedVariants = to.getDokkavkeyis();
		// An empty preselection array is turned into null, so empty and missing preselections are
		// passed on the same way.
		if (preselectedVariants != null && preselectedVariants.length == 0) {
			preselectedVariants = null;
		}
		// A variant filter is built only when a pagina version key is set (greater than zero).
		// Otherwise the predicate below accepts every variant.
		Set<KavKeyObj> filterVariants = to.getPaginaVersionKey() > 0 ? loadPaginaVersionVariants(new KatKeyObj(to.getCatalogKey()),
				new PavKeyObj(to.getPaginaVersionKey())) : null;
		IRemotelyAccessedPEModel model = new CatVarTypesSelectionModel(provider, new KtyKeyObj(catalogTypeKey), null,
				new KatKeyObj(to.getCatalogKey()), preselectedVariants, true, variant -> filterVariants == null || filterVariants.contains(variant));
		model.init();
		// The listener is created for its effect on the model; the instance itself is not kept
		// here.
		new QuickSearchListener(model);
		return model;
	}

	/**
	 * Collects the variants that belong to a pagina version. It returns an empty set when the
	 * version record is missing, and on a load error it logs and returns what has been collected.
	 */
	public Set<KavKeyObj> loadPaginaVersionVariants(KatKeyObj projectKey, PavKeyObj paginaVersionKey) {
		HashSet<KavKeyObj> values = new HashSet<>();
		PaginaVersionDataProvider paginaDP = new PaginaVersionDataProvider(masterAccessor, cursorFactory);
		PavData pavData = (PavData) paginaDP.load(paginaVersionKey);
		if (pavData != null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				boolean isGlobal = FolioFlags.isGlobal(pavData.getPavflgi());
				List<KavKeyObj> kavs;
				// A global pagina version covers every variant of the project. Any other version
				// uses only the variants linked to it.
				if (isGlobal) {
					// getProjectVariants opens a second cursor from the factory while sqlAcc is
					// still open.
					CatalogVariantTO[] catVarTos = getProjectVariants(cursorFactory, masterAccessor, projectKey);
					kavs = Arrays.stream(catVarTos).map(catVarTo -> new KavKeyObj(catVarTo.getKey())).toList();
				}
				else {
					KavKeyObj[] pavKavs = CatalogVariantLoader.getKavsOfFolioersion(sqlAcc, paginaVersionKey);
					kavs = Arrays.stream(pavKavs).toList();
				}
				values.addAll(kavs);
			} catch (ComoException e) {
				Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Cannot load pagina version variants!", e);
			}
		}
		return values;
	}

	/**
	 * Loads the project's catalog variants with its own cursor, using the master accessor's data
	 * accessor, locale and rights checker.
	 */
	public static CatalogVariantTO[] getProjectVariants(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			KatKeyObj projectKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogVariantsLoader cvl = new CatalogVariantsLoader(sqlAcc, masterAccessor.getMasterDataAccessor(),
					masterAccessor.getLocale(), masterAccessor.getRightsChecker());
			return cvl.getCatalogVariants(projectKey, new int[0]);
		}
	}

	/**
	 * Loads the layout variant records of one document through a cursor that is closed on return.
	 * The instance overload below wraps checked errors in ComoRuntimeException.
	 */
	public static DvaData[] getLayoutDataByDocuments(CMCursorFactory cursorFactory, DokKeyObj docKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return DocumentVariantLoader.loadDocumentVariants(sqlAcc, docKey);
		}
	}

	public DvaData[] getLayoutDataByDocuments(DokKeyObj docKey) {
		try {
			return getLayoutDataByDocuments(cursorFactory, docKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Loads the correction documents for a layout variant, variant and document. On a load error
	 * it logs and returns an empty list instead of throwing.
	 */
	public List<CorrectionDocTO> getCorrectionDocumentsByLayoutData(DvaKeyObj key, KavKeyObj kavKey, int dockeyi) {
		List<CorrectionDocTO> corrDocs;
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CorrDocsLoader loader = new CorrDocsLoader(sqlAcc, rightsChecker);
			corrDocs = loader.getCorrDocs(key, kavKey, dockeyi);
		} catch (ComoException e) {
			corrDocs = Collections.emptyList();
			Logger.APPLICATION.log(e);
		}
		return corrDocs;
	}

	/**
	 * Returns an initialised selection model for the correction documents of one document.
	 */
	public CorrDocsSelectionModel getCorrDocsSelectionModel(DokKeyObj key) {
		CorrDocsSelectionModel model = new CorrDocsSelectionModel(rightsChecker, cursorFactory, locale, key);
		model.init();
		return model;
	}

	/**
	 * Asks the correction-document web service, under this session id, for the certificate URL.
	 * Errors become ComoRuntimeException here, while the file-type overload below throws
	 * PaladinoException.
	 */
	public String getCertificateUrl(int kdcKey, int sdsKey) {
		try {
			WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
			CorrectionDocumentRestResourceClient correctionClient = wsfactory.newCorrectionDocumentRestResourceClient(sid);
			return correctionClient.openCertificate(kdcKey, sdsKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	public String getCertificateUrl(int kdcKey, int sdsKey, FileTypes fileType) {
		try {
			WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
			CorrectionDocumentRestResourceClient correctionClient = wsfactory.newCorrectionDocumentRestResourceClient(sid);
			return correctionClient.openCertificate(kdcKey, sdsKey, fileType);
		} catch (ComoException e) {
			throw new PaladinoException("Cannot load url for Certificate!", e);
		}
	}

	/**
	 * Creates an edit model in new-document mode with the given variants as defaults and an empty
	 * section key. init runs only when doInit is set, so otherwise the caller must initialise it.
	 */
	public EditDocumentModel getCreateDocumentsModel(DokKeyObj docKey, KatKeyObj catalogKey, List<KavKeyObj> defaultVariants,
			boolean addActionsGroup, boolean doInit,LAGOViewsEnum runContext) throws ComoException {
		EditDocumentModel model = EditDocumentModel.createForNewMode(getLFCEditDocDataProvider(), locale, catalogKey,
				defaultVariants.toArray(new KavKeyObj[0]), new StrKeyObj(), docKey, addActionsGroup, runContext);
		if (doInit) {
			model.init();
		}
		return model;
	}
	
	public EditDocumentModel getEditDocumentsModel(List<DokKeyObj> keys, KatKeyObj katKey, PavKeyObj folioKey, boolean showAssignedElements,
			boolean addActionsGroup, boolean doInit, LAGOViewsEnum runContext) {
		// Pagination mode is chosen only when a pagina version key is given and is not zero. A
		// null key or key 0 gives plain edit mode.
		EditDocumentModel model = folioKey != null && folioKey.getPavkeyi() != 0
				? EditDocumentModel.createForEditingAndPaginationMode(getLFCEditDocDataProvider(), locale, keys, katKey, folioKey,
						showAssignedElements, addActionsGroup,runContext)
				: EditDocumentModel.createForEditMode(getLFCEditDocDataProvider(), locale, keys, katKey, showAssignedElements,
						addActionsGroup, runContext);
		if (doInit) {
			model.init();
		}
		return model;
	}

	public String mergeCorrectionDocuments(CorrDocsPrintMode printMode, List<DokKeyObj> selectedDocumentKeys) {
		// Sort them according to the correct order to merge.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Maps variant key to variant name, loaded once for the distinct variants of the
			// selection. It is used to build the sort ids below.
			HashMap<Object, Object> variantNames = new HashMap<>();
			List<KavData> kavDatas = DataSetTools.getRows(sqlAcc,
					new ArrayList(selectedDocumentKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
							.collect(Collectors.toSet())));
			kavDatas.forEach(kavData -> {
				variantNames.put(kavData.getKavkeyi(), kavData.getKavbezc());
			});
			DokData[] dokDataArr = loadDokDatas(selectedDocumentKeys.toArray(new DokKeyObj[0]));
			ArrayList<DokData> dokDatas = new ArrayList<>(Arrays.asList(dokDataArr));
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			// The catalog is read from the first document only, and its standard pagina version is
			// then used for every document in the list.
			KatData katData = !dokDatas.isEmpty() ? (KatData) loader.load(new KatKeyObj(dokDatas.get(0).getDokkatkeyi())) : null;
			LinkedHashMap<String, DokKeyObj> idToKey = new LinkedHashMap<>();
			ArrayList<String> ids = new ArrayList<>();
			for (DokData dok : dokDatas) {
				PavKeyObj folioKey = katData != null ? new PavKeyObj(katData.getKatpavkeyi()) : null;
				// Looks up the document's pagina row under the catalog's standard pagina version.
				// A missing catalog leaves currFolio null.
				PagData currFolio = katData != null ? (PagData) loader.load(new PagKeyObj(dok.getDokkeyi(), 0, folioKey.getPavkeyi())) : null;
				String id;
				// Each sort id is "page section-number variant-name". For example, page 12, value
				// 3 and variant "DE" give "12 3 DE". Documents without a positive page use
				// Integer.MAX_VALUE as the leading part.
				if (currFolio != null && currFolio.getPagpags() > 0) {
					id = "" + currFolio.getPagpags() + " " + dok.getDoksnei() + " " + variantNames.get(dok.getDokkavkeyi());
				}
				else {
					id = "" + Integer.MAX_VALUE + " " + dok.getDoksnei() + " " + variantNames.get(dok.getDokkavkeyi());
				}
				ids.add(id);
				// If two documents produce the same id, the map keeps only the later key, and both
				// list entries resolve to it.
				idToKey.put(id, dok.createKeyObj());
			}
			CMComparator cp = new CMComparator(locale);
			// Sorts the id strings with the locale-aware comparator, then replaces the caller's
			// order with the keys in sorted order.
			Collections.sort(ids, cp);
			selectedDocumentKeys = ids.stream().map(idToKey::get).toList();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// Each key becomes a SimpleKeyModel with the document key as key1 and the variant key as
		// key2, in the sorted order.
		ArrayList<SimpleKeyModel> keyModelList = new ArrayList<>();
		for (DokKeyObj key : selectedDocumentKeys) {
			SimpleKeyModel data = new SimpleKeyModel();
			data.setKey1(key.getDokkeyi());
			data.setKey2(key.getDokkavkeyi());
			keyModelList.add(data);
		}
		try {
			SimpleKeyListModel model = new SimpleKeyListModel();
			model.setKeys(keyModelList);

			WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
			CorrectionDocumentRestResourceClient correctionWsClient = wsfactory.newCorrectionDocumentRestResourceClient(sid);
			// The service prints the documents in the mode given and returns a single value, which
			// is passed back unchanged.
			SimpleKeyValueModel response = correctionWsClient.printCorrectionDocuments(printMode, model);
			return response.getValue();
		} catch (ComoException e) {
			throw new ComoRuntimeException("Cannot merge correction documents!", e);
		}
	}

	public String getUserName() {
		return lagoUser.getName();
	}

	public LagoUser getLagoUser() {
		return lagoUser;
	}

	public String getRestServiceUrl() {
		return restServiceUrl;
	}

	/**
	 * Returns a new database-backed configuration storage accessor on each call.
	 */
	public IModelConfigurationStorageAccessor getConfigurationStorageAccessor() {
		return new DBStorageAccessor(cursorFactory);
	}

	public Paginas getPaginas(int catKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				return new PaginaLoader(sqlAcc).getPaginas(new KatKeyObj(catKey));
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns null instead of an empty Sections object when the catalog has no sections. Otherwise
	 * it copies each section's key and name in loader order.
	 */
	public Sections getSections(int catKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				SectionReader loader = new SectionReader(sqlAcc);
				StrData[] datas = loader.getAll(new KatKeyObj(catKey));
				if (datas == null || datas.length == 0) {
					return null;
				}
				Section[] sections = new Section[datas.length];
				for (int i = 0; i < datas.length; i++) {
					Section section = new Section();
					section.setKey(datas[i].getStrkeyi());
					section.setName(datas[i].getStrbezc());
					sections[i] = section;
				}
				Sections sectionsObject = new Sections();
				sectionsObject.setSections(sections);
				return sectionsObject;
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private PreferencesHolder getUserConfig() {
		return preferencesHolder;
	}

	/**
	 * True only when the preference is on and the transfer object has more than one variant key.
	 * For example, with the preference on, 2 keys give true and 1 key gives false.
	 */
	public boolean isCompressedView(DocumentTableInitializationTO to) {
		return compressedSetting && to.getVariantKeys().length > 1;
	}

	/**
	 * Creates one correction job per document that has a layout variant (dokdvakeyi not 0), on
	 * behalf of the current user. Documents without one are skipped.
	 */
	public void createDocCorrectionJobs(List<DokKeyObj> dokKeys) throws ComoException {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);

				DataSetLoader loader = new DataSetLoader(sqlAcc);
				DokData[] dokDatas = loader.loadAll(dokKeys.toArray(new DokKeyObj[0]), DokData.class);
				for (DokData dokData : dokDatas) {
					if (dokData.getDokdvakeyi() != 0) {
						creator.newDocCorrectionJob(new DvaKeyObj(dokData.getDokdvakeyi()), new KavKeyObj(dokData.getDokkavkeyi()),
								null, false, getUserName());
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Loads the document records for the keys. Although ComoException is declared, load errors are
	 * logged and rethrown as ComoRuntimeException; loadKavDatas behaves the same way for variants.
	 */
	public DokData[] loadDokDatas(DokKeyObj[] dokKeys) throws ComoException {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				return loader.loadAll(dokKeys, DokData.class);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	public KavData[] loadKavDatas(KavKeyObj[] kavKeys) throws ComoException {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				return loader.loadAll(kavKeys, KavData.class);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Delegates to the document rights checker; isStdLayoutVariant tells it whether the document
	 * is in its standard layout variant.
	 */
	public boolean mayOpenDocument(DokKeyObj documentKey, boolean isStdLayoutVariant) {
		return rightsChecker.createDocumentRightsChecker().mayOpenCorrectionDocument(documentKey, isStdLayoutVariant);
	}

	/**
	 * Returns the variant keys that match the pattern, with case sensitivity chosen by
	 * isSensitive.
	 */
	public List<Integer> loadKavKeys(String pattern, boolean isSensitive) throws ComoException {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				CatVariantsLoader loader = new CatVariantsLoader(sqlAcc);
				return loader.loadKavKeys(pattern, isSensitive);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns the catalog's standard pagina version key, or empty when the catalog is missing, has
	 * no positive key, or fails to load. Load failures are logged, not thrown.
	 */
	public Optional<PavKeyObj> loadStandartPaginaVersionKey(KatKeyObj katKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				KatData katData = masterAccessor.getMasterDataAccessor().getCatalog(katKey);
				return katData != null && katData.getKatpavkeyi() > 0 ? Optional.of(new PavKeyObj(katData.getKatpavkeyi()))
						: Optional.empty();
			}
		} catch (ComoException e) {
			String msg = AbstractStandardModuleView.getSimpleName(this) + " - Cannot load project for key:" + katKey;
			Logger.APPLICATION.error(msg, e);
			return Optional.empty();
		}
	}

	/**
	 * Resets the element ratings of one variant for the page range given, using a cursor that is
	 * closed afterwards.
	 */
	public void resetElementRatings(KavKeyObj kavKeyObj, int firstPageValue, int lastPageValue) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				ElementRatingUpdater.resetRatings(sqlAcc, kavKeyObj, firstPageValue, lastPageValue);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Locks or unlocks all given documents in the current user's name, using the variant filter
	 * and rights checker. It returns the handler's message unchanged, which may be null.
	 */
	public String setDocumentLock(List<DokKeyObj> documentKeys, boolean lock){
		try(SQLAccess sqlAcc = cursorFactory.getCursor()){
			String message = null;
			if (lock) {
				message = DocumentLockHandler.lockDocuments(documentKeys,lagoUser.getName(), documentVariantFilter, rightsChecker, sqlAcc);
			}else {
				message = DocumentLockHandler.unlockDocuments(documentKeys,lagoUser.getName(), documentVariantFilter, rightsChecker, sqlAcc);
			}
			return message;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Throws at once on a null transfer object, then checks for a pending e-proof job on that
	 * object's layout variant and variant.
	 */
	public boolean hasPendingEProofJob(CorrectionDocTO to) {
		SafeGuard.notNull(to);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return AutoJobsChecker.hasPendingEProofJob(sqlAcc, new DvaKeyObj(to.getDvaKey()), new KavKeyObj(to.getKavkey()));
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Uses the document's own size only when both its width and height are positive; otherwise it
	 * takes the size of the linked record. For example, 0 x 500 falls through to the linked
	 * record. A missing document or linked record gives 0 x 0.
	 */
	public Dimension getDocumentDimensions(DokKeyObj documentKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				DokData dokData = (DokData) loader.load(documentKey);
				if (dokData == null) {
					return new Dimension(0, 0);
				}
				if (dokData.getDokpwii() > 0 && dokData.getDokphei() > 0) {
					return new Dimension(dokData.getDokpwii(), dokData.getDokphei());
				}
				VgbData vgbData = (VgbData) loader.load(new VgbKeyObj(dokData.getDokvgbkeyi()));
				if (vgbData == null) {
					return new Dimension(0, 0);
				}
				return new Dimension(vgbData.getVgbpwii(), vgbData.getVgbphei());
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Starts from the document size and adjusts it with the settings of the correction document
	 * currently held by the selection model.
	 */
	public Dimension getCorrectionDocumentDimensions(DokKeyObj documentKey) {
		Dimension dimension = getDocumentDimensions(documentKey);

		IRemotelyAccessedPEModel model = getCorrDocsSelectionModel(documentKey);
		CorrectionDocTO to = (CorrectionDocTO) model.getPropertyData(CorrDocsSelectionPropertyId.CorrectionDocuments).getValue();
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				KdcData kdcData = (KdcData) loader.load(new KdcKeyObj(to.getKey(), 0));
				// The width is multiplied by the inclusive count from kdcabsi to kdcabei, then
				// twice kdchmri is added; the height gets twice kdcvmri. Example: width 100,
				// kdcabsi 3, kdcabei 5 and kdchmri 10 give 100*3+20 = 320; height 200 with kdcvmri
				// 15 gives 230.
				dimension.width = (dimension.width * (kdcData.getKdcabei() - kdcData.getKdcabsi() + 1)) + (2 * kdcData.getKdchmri());
				dimension.height = dimension.height + (2 * kdcData.getKdcvmri());
				return dimension;
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}
	/**
	 * Builds a download file name per document in the form "catalog-snei-snli-variant.jpeg", e.g.
	 * "Spring-4-2-DE.jpeg". A variant whose record was not loaded appears as "null", because
	 * string concatenation prints a null name that way.
	 */
	public Map<DokKeyObj, String> getDownloadFileNames(KatKeyObj katKey, List<DokKeyObj> documentKeys) {
		Map<Integer, String> variantNames = new HashMap<>();
		Map<DokKeyObj, String> downloadFileNames = new HashMap<>();
		IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		List<DokData> dokDataList = new ArrayList<>();
		List<KavData> kavDataList = new ArrayList<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			dokDataList = DataSetTools.getRows(sqlAcc, documentKeys);

			// Variant records are loaded once per distinct variant key, not once per document.
			kavDataList = DataSetTools.getRows(sqlAcc,
					documentKeys.stream().map(item -> new KavKeyObj(item.getDokkavkeyi())).distinct().toList());
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}

		kavDataList.forEach(kavData -> variantNames.put(kavData.getKavkeyi(), kavData.getKavbezc()));

		String katName = "";
		try {
			katName = masterDataAccessor.getCatalog(katKey).getKatbezc() + "-";
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}

		for (DokData dokData : dokDataList) {
			String downloadFileName = katName + dokData.getDoksnei() + "-" + dokData.getDoksnli() + "-"
			+ variantNames.get(dokData.getDokkavkeyi()) + ".jpeg";

			downloadFileNames.put(dokData.createKeyObj(), downloadFileName);

		}

		return downloadFileNames;
	}

	/**
	 * Reads the FolioReport flag in the LAGO Features group of the global central config, passing
	 * true as the last argument.
	 */
	public boolean isButtonTbcReportVisible() throws ComoException {
		IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		return centralConfigAccessor.getBooleanValue("LAGO", "Features", "FolioReport", true);
	}

	// for getting quick preview
	public Map<DokKeyObj, String> getPreviewUrls(LagoUser lagoUser, String restServiceUrl,
			Map<DokKeyObj, String> documentFileNames) throws ComoException {
		Map<DokKeyObj, String> lookUp = new HashMap<>();
		Set<DokKeyObj> baseDocKeys = documentFileNames.keySet();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// SqlTools splits the key set into one or more IN clauses, and each clause is run as a
			// separate query. A document falls into one clause only, so the ordering by dvsspns
			// holds within each document's rows.
			for (String inDok : SqlTools.getInClauses(baseDocKeys, new SqlTools.DataSetKeyDescriptor<>(DokKeyObj.class))) {
				sqlAccess.compile("SELECT dokkeyi, dokkavkeyi, dvskeyi FROM dok, dvs WHERE dokdvakeyi = dvsdvakeyi "
						+ "AND dokkavkeyi = dvskavkeyi AND (dokkeyi, dokkavkeyi) IN " + inDok + " ORDER BY dvsspns");
				sqlAccess.execute();
				while (sqlAccess.fetch()) {
					DokKeyObj docKey = new DokKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
					// Because rows come ordered by dvsspns, the first row seen per document is the
					// one with the lowest dvsspns, and its dvskeyi is the one used.
					if (!lookUp.containsKey(docKey)) { // only the first row per document is used
						int lfsKey = sqlAccess.getLongValue(2);
						LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_DOCPRV, lfsKey);
						descriptor.setLagoUser(lagoUser);
						String downloadFileName = documentFileNames.get(docKey);
						if (downloadFileName != null) {
							// The download name is set only when one was supplied for that
							// document; otherwise the descriptor keeps its own default.
							descriptor.setDownloadName(downloadFileName);
						}
						String previewUrl = RestUrlFactory.getLfsUrl(restServiceUrl, descriptor, masterAccessor.getPwCrypt());
						lookUp.put(docKey, previewUrl);
					}
				}
			}
		}

		return lookUp;
	}

	/**
	 * Replaces both status maps with fresh results for the given documents and catalog. The locale
	 * parameter, not the provider's locale, goes to the loader. Only table loaders built after
	 * this call receive the new maps.
	 */
	public void setDocumentJobStatusCode(List<DokKeyObj> dokKeyList, Locale locale, KatKeyObj catalogKey) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()){
			documentJobStatus = new HashMap<>();
			documentSkippedjobStatus = new HashMap<>();
			DocumentJobStatusDataLoader docJobStatus = new DocumentJobStatusDataLoader(sqlAcc, locale);
			documentJobStatus = docJobStatus.generateDocumentJobStatusValues(dokKeyList,catalogKey);
			documentSkippedjobStatus = docJobStatus.getSkippedStatussesResult();
		}
	}

	public void compressDocuments(List<DokKeyObj> documents, boolean deleteEqualDoc) {
		// Groups the keys by document key so that each compress call gets all variants of one
		// document. For example, (5,1), (5,2) and (7,1) lead to two calls: [(5,1),(5,2)] and
		// [(7,1)].
		ListMap<Integer, DokKeyObj> docsByKey = new ListMap<>();
		documents.forEach(d -> docsByKey.add(d.getDokkeyi(),d));

		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// The file-server login is built from the master accessor's LFS URL, user name and
				// password, and the same compressor is used for every group.
				LfsloginData lfsLogin = new LfsloginData();
				lfsLogin.setLfsURL(masterAccessor.getLFSUrl());
				lfsLogin.setLfsUser(masterAccessor.getUserName());
				lfsLogin.setLfsPassword(masterAccessor.getUserPassword());
				DocumentCompressor misterCompress = new DocumentCompressor(sqlAcc, lfsLogin, masterAccessor.getUserName());
				for(Integer dokKey : docsByKey.keySet()) {
					misterCompress.compress(docsByKey.get(dokKey).toArray(DokKeyObj[]::new), deleteEqualDoc);
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * For each document, removes its additional layout variants using the master accessor's LFS
	 * URL and credentials. The first error stops the loop and is rethrown as ComoRuntimeException.
	 */
	public void deleteOtherLayoutVariants(List<DokKeyObj> dokKeys) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DocumentVariantEraser ereaser = new DocumentVariantEraser(sqlAcc);
				for(DokKeyObj dokKey : dokKeys) {
					ereaser.eraseAdditionalLayoutVariants(dokKey, masterAccessor.getLFSUrl(), masterAccessor.getUserName(), masterAccessor.getUserPassword());
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}
}
